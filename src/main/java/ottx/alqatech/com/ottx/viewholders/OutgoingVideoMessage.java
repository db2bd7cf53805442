/*
 * Binds an outgoing video message row and runs its self-destruct countdown. The constructor looks
 * up the child views and sizes the date header from the user font setting. It routes clicks and
 * long presses from five views to the base class, each reporting baseView's tag. updateTimer
 * depends on the public timing and flag fields being set before each call. While time remains it
 * writes HH:MM:SS into video_timer_text_me; after expiry it may delete the stored message or
 * update its timer status and hide the timer.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class OutgoingVideoMessage extends BaseViewHolder  implements View.OnLongClickListener, View.OnClickListener {
	public CardView item_card;
	public RelativeLayout timer_me_video;
	public RelativeLayout me_video_message_layout;
	public RelativeLayout reply_layout_sender_video;
	public RelativeLayout baseView;
	public LinearLayout inner_view;
	public ShapeableImageView  me_video_message_thumbnail;
	public RelativeLayout mainImageBg;
	public TextView video_timer_text_me;
	public TextView text_out_date_header_type_tv;
	public TextView reply_layout_sender_video_name;
	public TextView reply_layout_sender_video_text_body;
	public TextView me_video_message_caption;
	public TextView video_size_me;
	public TextView time_video;
	public LinearLayout image_reply_text_body_container_video;
	public LinearLayout private_message_deleted;
	public ImageView me_video_message;
	public ImageView me_favourite_video;
	public ImageView img_delivery_status_me_image_video;
	public ProgressBar me_video_message_progressbar;
	public ImageView reply_layout_sender_video_inidcator;
	public ImageView reply_layout_sender_video_imageview;
	public ImageView identifier_video_me;
	public ImageView img_delivery_status_me_txt;
	public TextView time_txt;
	/**
	 * Epoch milliseconds. When non-zero, a received message's deadline counts from here instead of
	 * from messageTime.
	 */
	public long seenTime;
	public long messageTime;
	public String jidIdTodelete;
	public int rowID;
	/**
	 * Kept so updateTimer can pass it to the XmppUtils database calls.
	 */
	final Context mContext;
	public String packetIdOfHolder;
	public boolean isStatusSeen;
	public boolean isMyMessage;
	public boolean timerOver;
	public boolean shouldDelete;
	/**
	 * Lifetime in seconds. Zero is replaced by 60 and stored back on the first updateTimer call.
	 */
	public int expireTime;
	/**
	 * Only "1" or "2" trigger the expiry handling. Null, empty or other values leave the message
	 * alone.
	 */
	public String secretMessage;
	public int secretType;
	/**
	 * Default only. The constructor replaces it before the header size is set.
	 */
	private int fontSize = 16;


	public OutgoingVideoMessage(View itemView, Context context) {
		super(itemView,context);
		mContext = context;
		item_card = (CardView) itemView.findViewById(R.id.item_card);
		timer_me_video = (RelativeLayout) itemView.findViewById(R.id.timer_me_video);
		me_video_message_layout = (RelativeLayout) itemView.findViewById(R.id.me_video_message_layout);
		reply_layout_sender_video = (RelativeLayout) itemView.findViewById(R.id.reply_layout_sender_video);
		baseView = (RelativeLayout) itemView.findViewById(R.id.baseView);
		inner_view = (LinearLayout) itemView.findViewById(R.id.inner_view);
		mainImageBg = (RelativeLayout) itemView.findViewById(R.id.mainImageBg);
		video_timer_text_me = (TextView) itemView.findViewById(R.id.video_timer_text_me);
		text_out_date_header_type_tv = (TextView) itemView.findViewById(R.id.text_out_date_header_type_tv);
		reply_layout_sender_video_name = (TextView) itemView.findViewById(R.id.reply_layout_sender_video_name);
		reply_layout_sender_video_text_body = (TextView) itemView.findViewById(R.id.reply_layout_sender_video_text_body);
		me_video_message_caption = (TextView) itemView.findViewById(R.id.me_video_message_caption);
		video_size_me = (TextView) itemView.findViewById(R.id.video_size_me);
		time_video = (TextView) itemView.findViewById(R.id.time_video);
		image_reply_text_body_container_video =(LinearLayout) itemView.findViewById(R.id.image_reply_text_body_container_video);
		private_message_deleted = (LinearLayout) itemView.findViewById(R.id.private_message_deleted);
		reply_layout_sender_video_inidcator = (ImageView) itemView.findViewById(R.id.reply_layout_sender_video_inidcator);
		reply_layout_sender_video_imageview = (ImageView) itemView.findViewById(R.id.reply_layout_sender_video_imageview);
		me_video_message_thumbnail = (ShapeableImageView) itemView.findViewById(R.id.me_video_message_thumbnail);
		me_video_message = (ImageView) itemView.findViewById(R.id.me_video_message);
		me_favourite_video = (ImageView) itemView.findViewById(R.id.me_favourite_video);
		img_delivery_status_me_image_video = (ImageView) itemView.findViewById(R.id.img_delivery_status_me_image_video);
		me_video_message_progressbar = (ProgressBar) itemView.findViewById(R.id.me_video_message_progressbar);
		identifier_video_me = (ImageView) itemView.findViewById(R.id.identifier_video_me);
		img_delivery_status_me_txt = (ImageView) itemView.findViewById(R.id.img_delivery_status_me_txt);
		time_txt = (TextView) itemView.findViewById(R.id.time_txt);
		// Has to come after the lookups, since setFontSize writes into the date header view.
		fontSize = Utilities.getFontSize();
		setFontSize();

		// The reply strip, mainImageBg, me_video_message, the thumbnail and baseView share one
		// listener, so each press reports the same row tag.
		reply_layout_sender_video.setOnLongClickListener(this);
		mainImageBg.setOnLongClickListener(this);
		me_video_message.setOnLongClickListener(this);
		me_video_message_thumbnail.setOnLongClickListener(this);
		baseView.setOnLongClickListener(this);
		reply_layout_sender_video.setOnClickListener(this);
		mainImageBg.setOnClickListener(this);
		me_video_message.setOnClickListener(this);
		me_video_message_thumbnail.setOnClickListener(this);
		baseView.setOnClickListener(this);

	}

	// Shows the remaining time; returns true once an expired secret message has been deleted.
	public boolean updateTimer() {
		long diffMillis = 0L;
		boolean bool = false;
		long now = System.currentTimeMillis();
		if (expireTime == 0){
			expireTime = 60;
		}
		long millisFriendTime = TimeUnit.SECONDS.toMillis(expireTime);
		long millisMyTime = TimeUnit.SECONDS.toMillis(expireTime);
		// Only a seen, received message counts from seenTime. All other cases count from
		// messageTime, and the two millis values are always equal.
		if (seenTime != 0){
			if (!isMyMessage){
				diffMillis = (seenTime + millisFriendTime) - now;
			}else {
				diffMillis = (messageTime + millisMyTime) - now;
			}
		}else {
			if (!isMyMessage){
				diffMillis = (messageTime + millisFriendTime) - now;
			}else {
				diffMillis = (messageTime + millisMyTime) - now;
			}

		}
		// Example: 59,999 ms left gives diffSeconds 59, which is 0 h, 0 min and 59 s, shown as
		// 00:00:59. Once diffMillis reaches 0 the expiry branch runs instead.
		if (diffMillis > 0) {
			long diffSeconds = diffMillis / 1000;
			long hours = diffSeconds / (60 * 60);
			long minutes = (diffSeconds % (60 * 60)) / 60;
			long seconds = diffSeconds % 60;

			String hourText = hours >= 0 && hours < 10 ? "0" + hours : hours + "";
			String mText = minutes >= 0 && minutes < 10 ? "0" + minutes : minutes + "";
			String sText = seconds >= 0 && seconds < 10 ? "0" + seconds : seconds + "";
			video_timer_text_me.setText(hourText + ":" + mText + ":" + sText);
		} else {
			if (!TextUtils.isEmpty(secretMessage)){
				if (secretMessage.equalsIgnoreCase("1") ||secretMessage.equalsIgnoreCase("2")){
					// An own message is deleted only when timerOver and isStatusSeen are both
					// true. Otherwise its timer status is updated and timer_me_video is made
					// INVISIBLE, which keeps its layout space, and false is returned.
					if (isMyMessage ){
						if (timerOver && isStatusSeen){
							XmppUtils.detechatmessageToDatabase(mContext, rowID, jidIdTodelete);
							bool = true;
						}else {
							XmppUtils.UpdateTimerStatus(mContext, packetIdOfHolder);
							timer_me_video.setVisibility(View.INVISIBLE);
						}
					}else {
						// A received message is deleted only when shouldDelete is true. Otherwise
						// nothing happens and false is returned.
						if (shouldDelete ){
							XmppUtils.detechatmessageToDatabase(mContext, rowID, jidIdTodelete);
							bool = true;
						}
					}
				}
			}
		}
		return bool;
	}

	private void setFontSize(){

		// Only the date header follows the user font size. The caption and size text keep their
		// layout sizes.
		text_out_date_header_type_tv.setTextSize(fontSize);

	}

	@Override
	public void onClick(View view) {
		// baseView's tag must hold an Integer, or this cast throws ClassCastException.
		performSimpleClick(view, (Integer) baseView.getTag());
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning true consumes the long press, so the click listener does not also fire.
		performLongClick(view, (Integer) baseView.getTag());
		return true;

	}
}
