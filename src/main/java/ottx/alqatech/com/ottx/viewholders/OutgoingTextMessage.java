/*
 * Binds an outgoing text message row and runs its self-destruct countdown. The row holds separate
 * secret, reply and two link-preview sub-layouts. The constructor resolves the views, including
 * children that reuse the same ids inside each sub-layout, and sets the body text size. It wires
 * only baseView to the base class's click handlers. updateTimer reads public timing and flag
 * fields set before each call. It writes HH:MM:SS into text_timer_text_me while time remains, and
 * after expiry may delete the stored message through XmppUtils. deleteTimer deletes a given row
 * directly, without checking the timer.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class OutgoingTextMessage extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener {
	public Context mContext;
	public CardView item_card;
	public ImageView me_favourite_text,me_favourite_text_secret,me_favourite_reply_layout,edit_image,edit_image_secret,edit_image_reply,img_delivery_status_me_txt,img_delivery_status_me_txt_secret,img_delivery_status_me_txt_reply;
	public TextView text_out_date_header_type_tv,private_message_deleted_body,time_txt_reply_layout,time_txt_secret,time_txt_simple;
	public LinearLayout private_message_deleted,text_message_with_reply_layout_container,bottom_content_messages_reply,bottom_content_messages_secret;
	public RelativeLayout baseView,internal_view,secret_message_container;
	public FrameLayout sender_reply_layout_text;
	public EmojiconTextView me_msg_body_secret, me_msg_body_reply_layout;
	public ImageView reply_txt_sender_indicator,image_preview_reply;
	public TextView reply_name,sender_reply_txt_body;
	public TextView text_timer_text_me;
	public int rowID;
	public String packetIdOfHolder;
	public boolean isStatusSeen;
	public boolean isMyMessage;
	public long seenTime;
	/**
	 * Send time in epoch milliseconds, compared against System.currentTimeMillis in updateTimer.
	 */
	public long messageTime;
	public String jidIdTodelete;
	public boolean timerOver;
	public boolean shouldDelete;
	/**
	 * Lifetime in seconds. updateTimer turns zero into 60 and stores it back here.
	 */
	public int expireTime;
	/**
	 * Only "1" or "2" let an expired timer delete or update the message. Null or empty values skip
	 * the expiry handling entirely.
	 */
	public String secretMessage;
	public int secretType;
	/**
	 * Default only. The constructor overwrites it from Utilities.getFontSize() before setFontSize
	 * runs.
	 */
	private int fontSize = 16;
	public int position = 0;
	public RelativeLayout rel_url_content;
	public AppCompatImageView imageViewUrl;
	public AppCompatTextView urlTitle;
	public AppCompatTextView urlDescription;
	public AppCompatTextView urlValue;
	public RelativeLayout rel_url_content1;
	public AppCompatImageView imageViewUrl1;
	public AppCompatTextView urlTitle1;
	public AppCompatTextView urlDescription1;
	public AppCompatTextView urlValue1;

	public OutgoingTextMessage(View view, Context context) {
		super(view,context);
		mContext = context;
		item_card = (CardView) view.findViewById(R.id.item_card);
		text_out_date_header_type_tv = (TextView) view.findViewById(R.id.text_out_date_header_type_tv);
		private_message_deleted_body = (TextView) view.findViewById(R.id.private_message_deleted_body);
		baseView = (RelativeLayout) view.findViewById(R.id.baseView);
		internal_view = (RelativeLayout) view.findViewById(R.id.internal_view);
		bottom_content_messages_reply = (LinearLayout) view.findViewById(R.id.bottom_content_messages_reply);
		bottom_content_messages_secret = (LinearLayout) view.findViewById(R.id.bottom_content_messages_secret);
		private_message_deleted = (LinearLayout) view.findViewById(R.id.private_message_deleted);
		text_message_with_reply_layout_container = (LinearLayout) view.findViewById(R.id.text_message_with_reply_layout_container);
		secret_message_container = (RelativeLayout) view.findViewById(R.id.secret_message_container);
		sender_reply_layout_text = (FrameLayout) view.findViewById(R.id.sender_reply_layout_text);
		text_timer_text_me = (TextView) view.findViewById(R.id.text_timer_text_me);
		me_msg_body_secret = (EmojiconTextView) view.findViewById(R.id.me_msg_body_secret);
		me_msg_body_reply_layout = (EmojiconTextView) view.findViewById(R.id.me_msg_body_reply_layout);
		// The secret and reply footers reuse the same child ids. Each lookup is scoped to its own
		// container so the two footers yield distinct time, favourite, edit and status views.
		time_txt_secret = (TextView) bottom_content_messages_secret.findViewById(R.id.time_txt);
		time_txt_reply_layout = (TextView) bottom_content_messages_reply.findViewById(R.id.time_txt);
		me_favourite_text_secret = (ImageView) bottom_content_messages_secret.findViewById(R.id.me_favourite_text);
		me_favourite_reply_layout = (ImageView) bottom_content_messages_reply.findViewById(R.id.me_favourite_text);

		rel_url_content = (RelativeLayout) view.findViewById(R.id.relUrl);
		// relUrl and relUrl1 contain the same child ids, so each preview's image and text views
		// are found inside their own container.
		imageViewUrl = rel_url_content.findViewById(R.id.imageViewUrl);
		urlTitle = rel_url_content.findViewById(R.id.textViewTitle);
		urlDescription = rel_url_content.findViewById(R.id.textViewDescription);
		urlValue = rel_url_content.findViewById(R.id.textViewUrl);

		rel_url_content1 = (RelativeLayout) view.findViewById(R.id.relUrl1);
		imageViewUrl1 = rel_url_content1.findViewById(R.id.imageViewUrl);
		urlTitle1 = rel_url_content1.findViewById(R.id.textViewTitle);
		urlDescription1 = rel_url_content1.findViewById(R.id.textViewDescription);
		urlValue1 = rel_url_content1.findViewById(R.id.textViewUrl);

		edit_image_secret = (ImageView) bottom_content_messages_secret.findViewById(R.id.edit_image);
		edit_image_reply = (ImageView) bottom_content_messages_reply.findViewById(R.id.edit_image);

		img_delivery_status_me_txt_secret = (ImageView) bottom_content_messages_secret.findViewById(R.id.img_delivery_status_me_txt);
		img_delivery_status_me_txt_reply = (ImageView) bottom_content_messages_reply.findViewById(R.id.img_delivery_status_me_txt);
		reply_txt_sender_indicator = (ImageView)	view.findViewById(R.id.reply_txt_sender_indicator);
		reply_name = (TextView)view.findViewById(R.id.reply_name);
		sender_reply_txt_body  = (TextView)view.findViewById(R.id.sender_reply_txt_body);
		image_preview_reply  = (ImageView)view.findViewById(R.id.image_preview_reply);


		// Only baseView gets listeners in this class. The inner text, reply and preview views are
		// not wired here.
		baseView.setOnLongClickListener(this);
		baseView.setOnClickListener(this);
		// Must follow the lookups above, because setFontSize writes into both body views.
		fontSize = Utilities.getFontSize();
		setFontSize();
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
		// A received message counts from seenTime once seen. Otherwise, and always for an own
		// message, it counts from messageTime. The two millis values are identical.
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
		// Example: 7,384,999 ms left gives diffSeconds 7384, which is 2 h, 3 min and 4 s, shown as
		// 02:03:04. The trailing 999 ms are lost to integer division.
		if (diffMillis > 0) {
			long diffSeconds = diffMillis / 1000;
			long hours = diffSeconds / (60 * 60);
			long minutes = (diffSeconds % (60 * 60)) / 60;
			long seconds = diffSeconds % 60;

			String hourText = hours >= 0 && hours < 10 ? "0" + hours : hours + "";
			String mText = minutes >= 0 && minutes < 10 ? "0" + minutes : minutes + "";
			String sText = seconds >= 0 && seconds < 10 ? "0" + seconds : seconds + "";
			text_timer_text_me.setText(hourText + ":" + mText + ":" + sText);
		} else {
			if (!TextUtils.isEmpty(secretMessage)){
				if (secretMessage.equalsIgnoreCase("1") ||secretMessage.equalsIgnoreCase("2")){
					// An own message is deleted only when timerOver and isStatusSeen are both
					// true. Otherwise only the timer status for packetIdOfHolder is updated.
					// Unlike the media holders, no view is hidden here, and false is returned.
					if (isMyMessage ){
						if (timerOver && isStatusSeen){
							XmppUtils.detechatmessageToDatabase(mContext, rowID, jidIdTodelete);
							bool = true;
						}else {
							XmppUtils.UpdateTimerStatus(mContext, packetIdOfHolder);
						}
					}else {
						// A received message is deleted only when shouldDelete is true. Otherwise
						// the method does nothing and returns false.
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

	/**
	 * Uses its arguments, not the rowID and jidIdTodelete fields, and deletes whatever the timer
	 * state.
	 */
	public void deleteTimer(int rowID, String jidIdTodelete) {
		XmppUtils.detechatmessageToDatabase(mContext, rowID, jidIdTodelete);
	}

	private void setFontSize(){
		// Only the secret and reply bodies follow the user font size. This class never sets the
		// date header's size.
		me_msg_body_secret.setTextSize(fontSize);
		me_msg_body_reply_layout.setTextSize(fontSize);


	}

	@Override
	public void onClick(View view) {
		// baseView's tag must be an Integer, or this cast throws ClassCastException.
		performSimpleClick(view, (Integer) baseView.getTag());
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning true consumes the long press, so no click is delivered after it.
		performLongClick(view, (Integer) baseView.getTag());
		return true;

	}
}
