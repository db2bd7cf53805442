/*
 * Binds an incoming image row: thumbnail, caption, size and time, reply preview, download icon,
 * favourite mark and a secret-message countdown. The constructor applies the app font size to the
 * caption. It also routes clicks and long clicks from the reply preview, the image and baseView to
 * the host, with baseView's tag as the position. Unlike the contact row, updateTimer does not
 * count down until the message has a seen time. On expiry it records a deletion receipt before
 * removing the message from the database.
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

import com.google.android.material.imageview.ShapeableImageView;

import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.MainActivityNew;

public class IncomingImageMessage extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener {
    public TextView text_out_date_header_type_tv;
    public CardView item_card;
    public RelativeLayout timer_friend_image;
    public RelativeLayout friend_image_message_layout;
    public RelativeLayout reply_layout_receiver_image;
    public RelativeLayout baseView;
    public TextView text_timer_image;
    public RelativeLayout friend_image_message_secret;
    public TextView friend_image_message_caption;
    public TextView reply_layout_receiver_image_name;
    public TextView reply_layout_receiver_image_text_body, image_size_friend, image_friend_time;
    public ShapeableImageView friend_image_message;
    public ImageView friend_download_media;
    public ImageView reply_layout_receiver_image_inidcator, reply_layout_receiver_image_imageview, f_favourite_image;
    public View reply_layout_receiver_image_left_line;
    public LinearLayout image_reply_text_body_container_receiver;
    public LinearLayout inner_view;
    public int rowID, expireTime, secretType;
    private int fontSize = 16;
    public boolean isMyMessage, timerOver, shouldDelete;
    public String jidIdTodelete, packetIdOfHolder, secretMessage;
    public long messageTime;
    public long seenTime;

    /**
     * Kept for the database deletion in updateTimer.
     */
    final Context contextMain;

    public IncomingImageMessage(View itemView, Context mContext) {
        super(itemView, mContext);
        contextMain = mContext;
        text_out_date_header_type_tv = (TextView) itemView.findViewById(R.id.text_out_date_header_type_tv);
        item_card = (CardView) itemView.findViewById(R.id.item_card);

        timer_friend_image = (RelativeLayout) itemView.findViewById(R.id.timer_friend_image);
        friend_image_message_layout = (RelativeLayout) itemView.findViewById(R.id.friend_image_message_layout);
        reply_layout_receiver_image = (RelativeLayout) itemView.findViewById(R.id.reply_layout_receiver_image);
        baseView = (RelativeLayout) itemView.findViewById(R.id.baseView);
        text_timer_image = (TextView) itemView.findViewById(R.id.text_timer_image);
        friend_image_message_secret = (RelativeLayout) itemView.findViewById(R.id.friend_image_message_secret);
        friend_image_message_caption = (TextView) itemView.findViewById(R.id.friend_image_message_caption);
        reply_layout_receiver_image_name = (TextView) itemView.findViewById(R.id.reply_layout_receiver_image_name);
        reply_layout_receiver_image_text_body = (TextView) itemView.findViewById(R.id.reply_layout_receiver_image_text_body);
        image_size_friend = (TextView) itemView.findViewById(R.id.image_size_friend);
        image_friend_time = (TextView) itemView.findViewById(R.id.image_friend_time);
        friend_image_message = (ShapeableImageView) itemView.findViewById(R.id.friend_image_message);
        friend_download_media = (ImageView) itemView.findViewById(R.id.friend_download_media);


        reply_layout_receiver_image_inidcator = (ImageView) itemView.findViewById(R.id.reply_layout_receiver_image_inidcator);
        reply_layout_receiver_image_imageview = (ImageView) itemView.findViewById(R.id.reply_layout_receiver_image_imageview);
        f_favourite_image = (ImageView) itemView.findViewById(R.id.f_favourite_image);
        reply_layout_receiver_image_left_line = (View) itemView.findViewById(R.id.reply_layout_receiver_image_left_line);
        image_reply_text_body_container_receiver = (LinearLayout) itemView.findViewById(R.id.image_reply_text_body_container_receiver);
        inner_view = (LinearLayout) itemView.findViewById(R.id.inner_view);

        // The font size is read once per holder, so later setting changes reach only newly created
        // holders.
        fontSize = Utilities.getFontSize();
        setFontSize();
        reply_layout_receiver_image.setOnLongClickListener(this);
        friend_image_message.setOnLongClickListener(this);
        baseView.setOnLongClickListener(this);
        reply_layout_receiver_image.setOnClickListener(this);
        friend_image_message.setOnClickListener(this);
        baseView.setOnClickListener(this);
    }

    public boolean updateTimer() {
        boolean isTimeExpired = false;

        long now = System.currentTimeMillis();
        // A zero seenTime means the image has not been seen. The label stays at "00:00:00",
        // nothing is deleted, and the method returns false.
        if (seenTime == 0) {
            text_timer_image.setText("00:00:00");
        } else {
            /*default expire time*/
            if (expireTime == 0) {
                // A zero expiry becomes 60 seconds and is written back to the field.
                expireTime = 60;
            }
            long expireTimeInMilliseconds = TimeUnit.SECONDS.toMillis(expireTime);
            long expireTimeInMilliSecondsForMine = TimeUnit.SECONDS.toMillis(expireTime);
            // Here seenTime is nonzero, so incoming images count from seenTime and own images from
            // messageTime. Example: expireTime 60, seenTime 5,000,000 and now 5,045,200 leave
            // 14,800 ms, shown as "00:00:14".
            long countDownMillies = seenTime != 0 ? (!isMyMessage ? seenTime + expireTimeInMilliseconds - now : messageTime + expireTimeInMilliSecondsForMine - now) : (!isMyMessage ? messageTime + expireTimeInMilliseconds - now : messageTime + expireTimeInMilliSecondsForMine - now);
            if (countDownMillies > 0) {

                long totalSeconds = countDownMillies / 1000;
                long hours = totalSeconds / 3600;
                long minutes = totalSeconds % 3600 / 60;
                long seconds = totalSeconds % 60;

                String hoursTxt, minsTxt, secsTxt;
                // Values under 10 get a leading zero, and hours of 100 or more print in full. The
                // negative branches cannot run, because the countdown is positive here.
                hoursTxt = hours < 10 ? hours >= 0 ? "0" + hours : "" + hours : "" + hours;
                minsTxt = minutes < 10 ? minutes >= 0 ? "0" + minutes : "" + minutes : "" + minutes;
                secsTxt = seconds < 10 ? seconds >= 0 ? "0" + seconds : "" + seconds : "" + seconds;

                text_timer_image.setText(hoursTxt + ":" + minsTxt + ":" + secsTxt);
            } else if (!TextUtils.isEmpty(secretMessage) && (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2"))) {
                if (shouldDelete) {
                    isTimeExpired = true;
                    int rowId = rowID;
                    // The receipt for rowId is recorded first, then the message is removed from
                    // the database. The true result tells the caller that the row's message is
                    // gone.
                    Utilities.addStanzaIdOfReceiptForDeletedMessage(rowId);


                    XmppUtils.detechatmessageToDatabase(contextMain, rowId, jidIdTodelete);
                }
            }
        }
        return isTimeExpired;
    }

    private void setFontSize() {
        // Only the caption follows the app font size. The other texts keep their layout sizes.
        friend_image_message_caption.setTextSize(fontSize);
    }


    private void setHeightWidth() {
        friend_image_message_layout.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
        friend_image_message.getLayoutParams().height = MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW;
    }


    @Override
    public boolean onLongClick(View v) {

        // The position comes from baseView's tag even when the reply preview or the image was
        // pressed. Returning true keeps onClick from firing on release.
        performLongClick(v, ((int) baseView.getTag()));
        return true;
    }

    @Override
    public void onClick(View v) {
        // The adapter must store an Integer in baseView's tag, or this unboxing cast fails.
        performSimpleClick(v, ((int) baseView.getTag()));
    }
}
