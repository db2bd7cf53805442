/*
 * Binds the views of one outgoing location message row and runs its self-destruct countdown. The
 * constructor looks up the child views and applies the user font size. It sends clicks and long
 * presses from the reply strip, the location image and baseView to the base class, together with
 * baseView's tag. updateTimer is meant to be called repeatedly. It reads the public timing and
 * flag fields, which must be set before each call, and either redraws the countdown or acts on
 * expiry.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class OutgoingLocationMessage extends BaseViewHolder  implements View.OnLongClickListener, View.OnClickListener {
	public CardView item_card;
	public RelativeLayout timer_me_video;
	public RelativeLayout me_location_message;
	public RelativeLayout reply_layout_sender_location;
	public RelativeLayout baseView;
	public LinearLayout inner_view;
	public TextView text_out_date_header_type_tv;
	public TextView time_location;
	public TextView reply_layout_sender_location_name;
	public TextView reply_layout_sender_location_text_body;
	public TextView location_timer_text_me;
	public ImageView me_location_message_iv;
	public ImageView img_delivery_status_me_image_lcoaiton;
	public ImageView me_favourite_location;
	public ImageView reply_layout_sender_location_inidcator;
	public ImageView reply_layout_sender_location_imageview;
	/**
	 * Epoch milliseconds. A non-zero value moves the deadline of a received message from
	 * messageTime to this seen time.
	 */
	public long seenTime;
	/**
	 * Send time in epoch milliseconds. updateTimer adds the expiry in milliseconds and compares
	 * the sum with System.currentTimeMillis.
	 */
	public long messageTime;
	public String jidIdTodelete;
	public int rowID;
	private Context mContext;
	public String packetIdOfHolder;
	public boolean isStatusSeen;
	public boolean isMyMessage;
	public boolean timerOver;
	public boolean shouldDelete;
	/**
	 * Lifetime in seconds. updateTimer treats zero as 60 and writes 60 back here.
	 */
	public int expireTime;
	/**
	 * After expiry, only the values "1" and "2" lead to a delete or a status update. Null, empty
	 * or any other text leaves the message as it is.
	 */
	public String secretMessage;
	public int secretType;
	/**
	 * Default only. The constructor replaces it with Utilities.getFontSize() before any text size
	 * is applied.
	 */
	private int fontSize = 16;



	public OutgoingLocationMessage(View itemView, Context context) {
		super(itemView,context);
		mContext = context;
		item_card = (CardView) itemView.findViewById(R.id.item_card);
		me_location_message = (RelativeLayout) itemView.findViewById(R.id.me_location_message);
		baseView = (RelativeLayout) itemView.findViewById(R.id.baseView);
		timer_me_video = (RelativeLayout) itemView.findViewById(R.id.timer_me_video);
		reply_layout_sender_location = (RelativeLayout) itemView.findViewById(R.id.reply_layout_sender_location);
		text_out_date_header_type_tv = (TextView) itemView.findViewById(R.id.text_out_date_header_type_tv);
		time_location = (TextView) itemView.findViewById(R.id.time_location);
		reply_layout_sender_location_name = (TextView) itemView.findViewById(R.id.reply_layout_sender_location_name);
		reply_layout_sender_location_text_body = (TextView) itemView.findViewById(R.id.reply_layout_sender_location_text_body);
		me_location_message_iv = (ImageView) itemView.findViewById(R.id.me_location_message_iv);
		img_delivery_status_me_image_lcoaiton = (ImageView) itemView.findViewById(R.id.img_delivery_status_me_image_lcoaiton);
		me_favourite_location = (ImageView) itemView.findViewById(R.id.me_favourite_location);
		reply_layout_sender_location_inidcator = (ImageView) itemView.findViewById(R.id.reply_layout_sender_location_inidcator);
		reply_layout_sender_location_imageview = (ImageView) itemView.findViewById(R.id.reply_layout_sender_location_imageview);
		inner_view = (LinearLayout) itemView.findViewById(R.id.inner_view);
		// Must run after the header view is found, because setFontSize writes straight into that
		// view.
		fontSize = Utilities.getFontSize();
		setFontSize();

		// All three views share one listener, so a press on any of them reports the same row tag.
		reply_layout_sender_location.setOnLongClickListener(this);
		me_location_message_iv.setOnLongClickListener(this);
		baseView.setOnLongClickListener(this);
		reply_layout_sender_location.setOnClickListener(this);
		me_location_message_iv.setOnClickListener(this);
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
		// Only a received message that has been seen counts from seenTime. Every other case counts
		// from messageTime, and both millis values are always equal.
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
		// Example: 3,725,400 ms left gives diffSeconds 3725, which is 1 h, 2 min and 5 s, shown as
		// 01:02:05. Leftover milliseconds are dropped, and hours above 99 print in full.
		if (diffMillis > 0) {
			long diffSeconds = diffMillis / 1000;
			long hours = diffSeconds / (60 * 60);
			long minutes = (diffSeconds % (60 * 60)) / 60;
			long seconds = diffSeconds % 60;

			String hourText = hours >= 0 && hours < 10 ? "0" + hours : hours + "";
			String mText = minutes >= 0 && minutes < 10 ? "0" + minutes : minutes + "";
			String sText = seconds >= 0 && seconds < 10 ? "0" + seconds : seconds + "";
			location_timer_text_me.setText(hourText + ":" + mText + ":" + sText);
		} else {
			if (!TextUtils.isEmpty(secretMessage)){
				if (secretMessage.equalsIgnoreCase("1") ||secretMessage.equalsIgnoreCase("2")){
					// An own message is deleted only once timerOver and isStatusSeen are both
					// true. Otherwise its timer status is updated by packet id, the timer view is
					// hidden and false is returned, so a later call can delete it.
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
						// nothing changes and false is returned.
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

		text_out_date_header_type_tv.setTextSize(fontSize);

	}


	@Override
	public void onClick(View view) {
		// baseView's tag must hold an Integer, or this cast throws ClassCastException.
		performSimpleClick(view, (Integer) baseView.getTag());
	}

	@Override
	public boolean onLongClick(View view) {
		performLongClick(view, (Integer) baseView.getTag());
		return true;

	}
}
