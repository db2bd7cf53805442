/*
 * Binds the widgets of an incoming text message row and runs its countdown. The row has a secret
 * body, a reply body with a quoted sender block, and two link previews. The constructor looks up
 * these views, sizes the two emoji text bodies from the user's font setting and sends clicks and
 * long clicks on the base view to the base holder, using the row position stored in baseView's
 * tag. The adapter sets the public timing fields and then calls updateTimer repeatedly. Until
 * seenTime is set the timer shows zeros. After that it counts down and, on expiry of an incoming
 * message, records the row and deletes it.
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

public class IncomingTextMessage extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener {
    public CardView item_card;
    public TextView text_out_date_header_type_tv;
    public RelativeLayout baseView,internal_view , transparent_layer,rel_url_content,rel_url_content1;
    public LinearLayout  bottom_content_messages_secret, private_message_deleted, bottom_content_messages_reply,text_message_with_reply_layout_container;
    public RelativeLayout  secret_message_container;
    public ImageView img_delivery_status_me_txt_secret,me_favourite_reply_layout,img_delivery_status_me_txt_reply,
                     img_delivery_status_me_txt,edit_image_secret,edit_image_reply,edit_image,me_favourite_text_secret,me_favourite_text,image_preview_reply;
    public EmojiconTextView   me_msg_body_secret,me_msg_body_reply_layout;
    public TextView time_txt_secret,time_txt_reply_layout,time_txt_simple;

    public FrameLayout sender_reply_layout_text;
    public TextView text_timer_text_me,reply_name,sender_reply_txt_body;
    public ImageView reply_txt_sender_indicator;
    public AppCompatImageView imageViewUrl,imageViewUrl1;
    public AppCompatTextView urlTitle,urlDescription,urlValue,urlTitle1,urlDescription1,urlValue1;

    public String secretMessage,  packetIdOfHolder, jidIdTodelete;
    public long messageTime;
    public long seenTime;
    public int expireTime;
    public int secretType,rowID;
    public boolean timerOver;
    public boolean shouldDelete;
    public boolean isMyMessage;
    private int fontSize = 16;
    /**
     * Passed to the database delete in updateTimer.
     */
    final Context mContext;
    public IncomingTextMessage(View view, Context context) {
        super(view, context);

        mContext=context;

        item_card = (CardView) view.findViewById(R.id.item_card);
        text_out_date_header_type_tv = (TextView) view.findViewById(R.id.text_out_date_header_type_tv);
        baseView = (RelativeLayout) view.findViewById(R.id.baseView);
        internal_view = (RelativeLayout) view.findViewById(R.id.internal_view);
        bottom_content_messages_reply = (LinearLayout) view.findViewById(R.id.bottom_content_messages_reply);
        bottom_content_messages_secret = (LinearLayout) view.findViewById(R.id.bottom_content_messages_secret);
        private_message_deleted = (LinearLayout) view.findViewById(R.id.private_message_deleted);
        text_message_with_reply_layout_container = (LinearLayout) view.findViewById(R.id.text_message_with_reply_layout_container);
        secret_message_container = (RelativeLayout) view.findViewById(R.id.secret_message_container);
        transparent_layer = (RelativeLayout) view.findViewById(R.id.transparent_layer);
        sender_reply_layout_text = (FrameLayout) view.findViewById(R.id.sender_reply_layout_text);
        text_timer_text_me = (TextView) view.findViewById(R.id.text_timer_text_me);
        rel_url_content = (RelativeLayout) view.findViewById(R.id.relUrl);
        // Both preview containers use the same child ids, so each lookup is scoped to its own
        // container to get two separate sets of views.
        imageViewUrl = rel_url_content.findViewById(R.id.imageViewUrl);
        urlTitle = rel_url_content.findViewById(R.id.textViewTitle);
        urlDescription = rel_url_content.findViewById(R.id.textViewDescription);
        urlValue = rel_url_content.findViewById(R.id.textViewUrl);
        rel_url_content1 = (RelativeLayout) view.findViewById(R.id.relUrl1);
        imageViewUrl1 = rel_url_content1.findViewById(R.id.imageViewUrl);
        urlTitle1 = rel_url_content1.findViewById(R.id.textViewTitle);
        urlDescription1 = rel_url_content1.findViewById(R.id.textViewDescription);
        urlValue1 = rel_url_content1.findViewById(R.id.textViewUrl);

        me_msg_body_secret = (EmojiconTextView) view.findViewById(R.id.me_msg_body_secret);
        me_msg_body_reply_layout = (EmojiconTextView) view.findViewById(R.id.me_msg_body_reply_layout);

        // The secret and reply footers also share child ids. Searching inside each footer keeps
        // their time, favourite, edit and delivery icons apart.
        time_txt_secret = (TextView) bottom_content_messages_secret.findViewById(R.id.time_txt);
        time_txt_reply_layout = (TextView) bottom_content_messages_reply.findViewById(R.id.time_txt);

        me_favourite_text_secret = (ImageView) bottom_content_messages_secret.findViewById(R.id.me_favourite_text);
        me_favourite_reply_layout = (ImageView) bottom_content_messages_reply.findViewById(R.id.me_favourite_text);
        edit_image_secret = (ImageView) bottom_content_messages_secret.findViewById(R.id.edit_image);
        edit_image_reply = (ImageView) bottom_content_messages_reply.findViewById(R.id.edit_image);
        img_delivery_status_me_txt_secret = (ImageView) bottom_content_messages_secret.findViewById(R.id.img_delivery_status_me_txt);
        img_delivery_status_me_txt_reply = (ImageView) bottom_content_messages_reply.findViewById(R.id.img_delivery_status_me_txt);
        reply_txt_sender_indicator = (ImageView) view.findViewById(R.id.reply_txt_sender_indicator);
        reply_name = (TextView) view.findViewById(R.id.reply_name);
        sender_reply_txt_body = (TextView) view.findViewById(R.id.sender_reply_txt_body);
        image_preview_reply = (ImageView) view.findViewById(R.id.image_preview_reply);

        // Only baseView gets listeners in this holder, unlike the location and video rows.
        baseView.setOnLongClickListener(this);
        baseView.setOnClickListener(this);

        // The font size must be read before setFontSize, and both body views must already be
        // looked up, or setTextSize has nothing to apply.
        fontSize = Utilities.getFontSize();
        setFontSize();

    }

    /**
     * Returns true only right after the expired row has been deleted. Every tick that merely
     * redraws, and every expiry that does not qualify for deletion, returns false.
     */
    public boolean updateTimer() {
        // A message not yet seen shows "00:00:00" and stops here, so the countdown starts only
        // once seenTime is set.
        if(seenTime==0){
            text_timer_text_me.setText("00:00:00");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Zero falls back to 60 seconds, and the field keeps that value for later calls.
        if (expireTime == 0) {
            expireTime = 60;
        }
        long expiryMillis = TimeUnit.SECONDS.toMillis(expireTime);
        long myMessageMillis = TimeUnit.SECONDS.toMillis(expireTime);
        long secretMilli;
        // With seenTime set, an incoming message counts from when it was seen and the user's own
        // message counts from messageTime. Example: expireTime 0 becomes 60 s, and 15,000 ms after
        // seenTime secretMilli is 45,000, shown as "00:00:45".
        if (seenTime != 0) {
            if (!isMyMessage){
                secretMilli = seenTime + expiryMillis - currentTime;
            } else{
                secretMilli = messageTime + myMessageMillis - currentTime;
            }

        }else {
            if (!isMyMessage) {
                secretMilli = messageTime + expiryMillis - currentTime;
            } else {
                secretMilli = messageTime + myMessageMillis - currentTime;
            }
        }

        if (secretMilli > 0) {


            // Integer division drops the partial second, so 45,999 ms still shows "00:00:45".
            long s = secretMilli/1000;
            long seconds = s % 60;
            long minutes = (s % 3600) / 60;
            long hours = s / 3600;

            String hrs = "";
            String mints = "";
            String sec = "";
            if (hours >= 0 && hours < 10) {
                hrs = "0" + hours;
            } else {
                hrs = hours + "";
            }

            if (minutes >= 0 && minutes < 10) {
                mints = "0" + minutes;
            } else {
                mints = minutes + "";
            }
            if (seconds >= 0 && seconds < 10)
                sec = "0" + seconds;
            else {
                sec = seconds + "";
            }

                text_timer_text_me.setText(hrs + ":" + mints + ":" + sec);
            return false;


        } else {
            // Deletion needs all of these: secretMessage equal to "1" or "2" ignoring case, a
            // message that is not the user's own, and shouldDelete true.
            if (!TextUtils.isEmpty(secretMessage)) {
                if (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2")) {
                    if (!isMyMessage){
                        if (shouldDelete){

                            int rowId = rowID;
                            // The row id is passed to addStanzaIdOfReceiptForDeletedMessage before
                            // the database row is removed.
                            Utilities.addStanzaIdOfReceiptForDeletedMessage(rowId);
                            XmppUtils.detechatmessageToDatabase(mContext,rowId, jidIdTodelete );
                            return true;
                        }else {
                            return false;
                        }
                    }
                    else {
                    return false;}
                }
                return false;
            }
            return false;
        }
    }
    /**
     * Applies the font size only to the secret and reply message bodies. The time and link preview
     * texts keep their layout sizes.
     */
    private void setFontSize(){
        me_msg_body_secret.setTextSize(fontSize);
        me_msg_body_reply_layout.setTextSize(fontSize);

    }


    @Override
    public boolean onLongClick(View view) {
        // The position comes from baseView's tag, which must be a non-null Integer. Returning true
        // stops a following onClick.
        performLongClick(view, (Integer) baseView.getTag());
        return true;
    }

    @Override
    public void onClick(View view) {
        performSimpleClick(view, (Integer) baseView.getTag());
    }
}
