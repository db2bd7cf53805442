/*
 * Holds the views of one outgoing image row in a chat list, applies the user's font size to the
 * caption, and forwards presses on the image, caption, container and reply preview to the base
 * holder with the position from baseView's tag. updateTimer counts down the remaining lifetime of
 * an expiring message from public fields the caller sets, and shows the result as HH:MM:SS. Once
 * time runs out, it either updates the timer status for the packet or calls XmppUtils for the row.
 * There is no watched flag, so the countdown runs on every call.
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

public class OutgoingImageMessage extends BaseViewHolder
        implements View.OnLongClickListener, View.OnClickListener {

    final Context mContext;
    public RelativeLayout timer_me_image;
    public RelativeLayout me_image_message_layout;
    public CardView item_card;
    public LinearLayout inner_view;
    public LinearLayout private_message_deleted;
    public RelativeLayout reply_layout_sender_image;
    public RelativeLayout baseView;
    public TextView image_timer_text_me;
    public TextView text_out_date_header_type_tv;
    public TextView me_image_message_caption;
    public TextView reply_layout_sender_image_name;
    public TextView reply_layout_sender_image_text_body;
    public TextView image_size_me;
    public TextView time_image;
    public ShapeableImageView me_image_message;
    public ImageView reply_layout_sender_image_imageview;
    public ImageView me_favourite_image;
    public ImageView img_delivery_status_me_image;
    public ImageView reply_layout_sender_image_inidcator;
    public ImageView identifier_pic_me;
    public ProgressBar me_image_message_progressbar;
    public View reply_layout_sender_image_left_line;
    public LinearLayout image_reply_text_body_container;
    public ImageView img_delivery_status_me_txt;
    public TextView time_txt;
    /**
     * Milliseconds since the epoch, compared with System.currentTimeMillis() in updateTimer.
     */
    public long messageTime;
    /**
     * Lifetime in seconds; updateTimer replaces 0 with 60 and keeps that value in the field.
     */
    public int expireTime;
    public boolean isMyMessage;
    public String packetIdOfHolder;
    public String secretMessage;
    /**
     * Read only after the countdown ends for an own message; together with isStatusSeen it selects
     * the branch that returns true.
     */
    public boolean timerOver;
    public String jidIdTodelete;
    public int rowID;
    public int secretType;
    public boolean isStatusSeen;
    /**
     * 0 means not seen; only an incoming message uses a non-zero value as its countdown start.
     */
    public long seenTime;
    public boolean shouldDelete;
    private int fontSize = 16;

    public OutgoingImageMessage(View view,Context mContext2) {
        super(view,mContext2);
        this.mContext = mContext2;
        this.timer_me_image = (RelativeLayout) view.findViewById(R.id.timer_me_image);
        this.me_image_message_layout = (RelativeLayout) view.findViewById(R.id.me_image_message_layout);
        this.item_card = (CardView) view.findViewById(R.id.item_card);
        this.inner_view = (LinearLayout) view.findViewById(R.id.inner_view);
        this.private_message_deleted = (LinearLayout) view.findViewById(R.id.private_message_deleted);
        this.reply_layout_sender_image = (RelativeLayout) view.findViewById(R.id.reply_layout_sender_image);
        this.baseView = (RelativeLayout) view.findViewById(R.id.baseView);
        this.image_timer_text_me = (TextView) view.findViewById(R.id.image_timer_text_me);
        this.text_out_date_header_type_tv = (TextView) view.findViewById(R.id.text_out_date_header_type_tv);
        this.me_image_message_caption = (TextView) view.findViewById(R.id.me_image_message_caption);
        this.reply_layout_sender_image_name = (TextView) view.findViewById(R.id.reply_layout_sender_image_name);
        this.reply_layout_sender_image_text_body = (TextView) view.findViewById(R.id.reply_layout_sender_image_text_body);
        this.image_size_me = (TextView) view.findViewById(R.id.image_size_me);
        this.time_image = (TextView) view.findViewById(R.id.time_image);
        this.me_image_message = (ShapeableImageView) view.findViewById(R.id.me_image_message);
        this.reply_layout_sender_image_imageview = (ImageView) view.findViewById(R.id.reply_layout_sender_image_imageview);
        this.me_favourite_image = (ImageView) view.findViewById(R.id.me_favourite_image);
        this.img_delivery_status_me_image = (ImageView) view.findViewById(R.id.img_delivery_status_me_image);
        this.reply_layout_sender_image_inidcator = (ImageView) view.findViewById(R.id.reply_layout_sender_image_inidcator);
        this.identifier_pic_me = (ImageView) view.findViewById(R.id.identifier_pic_me);
        this.me_image_message_progressbar = (ProgressBar) view.findViewById(R.id.me_image_message_progressbar);
        this.reply_layout_sender_image_left_line = view.findViewById(R.id.reply_layout_sender_image_left_line);
        this.image_reply_text_body_container = (LinearLayout) view.findViewById(R.id.image_reply_text_body_container);
        this.img_delivery_status_me_txt = (ImageView) view.findViewById(R.id.img_delivery_status_me_txt);
        this.time_txt = (TextView) view.findViewById(R.id.time_txt);
        this.time_image = (TextView) view.findViewById(R.id.time_image);
        fontSize = Utilities.getFontSize();
        setFontSize();
        this.me_image_message.setOnLongClickListener(this);
        this.me_image_message_caption.setOnLongClickListener(this);
        this.baseView.setOnLongClickListener(this);
        this.reply_layout_sender_image.setOnLongClickListener(this);
        this.me_image_message.setOnClickListener(this);
        this.me_image_message_caption.setOnClickListener(this);
        this.baseView.setOnClickListener(this);
        this.reply_layout_sender_image.setOnClickListener(this);

    }

    /**
     * Returns true only when an expired message with a secretMessage of 1 or 2 reaches a
     * detechatmessageToDatabase call: an own message needs timerOver and isStatusSeen, an incoming
     * one needs shouldDelete. All other paths end at the final return false.
     */
    public boolean updateTimer() {
        boolean results = true;
        long currentMillis = System.currentTimeMillis();

        if (expireTime == 0)
        {
            expireTime=60;
        }
        long secndsForAutoDownloadFriend = TimeUnit.SECONDS.toMillis((long) expireTime);
        long secndsForAutoDownloadMe1 = TimeUnit.SECONDS.toMillis((long) expireTime);

        long diffe;
        // Own messages always count from messageTime, so seenTime only shifts the deadline of
        // incoming ones.
        if(seenTime != 0){
            if (!isMyMessage) {
                diffe = (this.seenTime + secndsForAutoDownloadFriend) - currentMillis;
            } else {
                diffe = (this.messageTime + secndsForAutoDownloadMe1) - currentMillis;
            }
        }
        else {
            if (!isMyMessage) {
                diffe = (this.messageTime + secndsForAutoDownloadFriend) - currentMillis;
            } else {
                diffe = (this.messageTime + secndsForAutoDownloadMe1) - currentMillis;
            }

        }
        if (diffe > 0) {
            // Example: messageTime 90,000 ms ago and expireTime 120 give diffe 30,000, so the
            // label reads 00:00:30; padding is added only below 10, so a 12-hour remainder prints
            // as 12.
            long totalSeconds = (diffe / 1000);
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;
            String str_h = "";
            String str_m = "";
            String str_s = "";

            if (hours >= 0 && hours < 10) str_h = "0";
            String strH = str_h + hours;

            if (minutes >= 0 && minutes < 10) str_m = "0";
            String strM = str_m + minutes;

            if (seconds >= 0 && seconds < 10) str_s = "0";
            String strS = str_s + seconds;

            image_timer_text_me.setText(strH + ":" + strM + ":" + strS);

        } else if (!TextUtils.isEmpty(secretMessage) && (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2"))) {
            if (this.isMyMessage) {
                if (timerOver && isStatusSeen) {

                    XmppUtils.detechatmessageToDatabase(mContext,this.rowID, this.jidIdTodelete);
                    return results;
                } else {
                    // An own message that has not met both conditions gets its timer status
                    // updated for packetIdOfHolder and its timer hidden; INVISIBLE keeps the
                    // timer's space in the layout, and the method still returns false.
                    XmppUtils.UpdateTimerStatus(mContext,this.packetIdOfHolder);
                    this.timer_me_image.setVisibility(View.INVISIBLE);
                }
            } else if (shouldDelete) {

                XmppUtils.detechatmessageToDatabase(mContext,this.rowID, this.jidIdTodelete);
                return results;
            }

        }

        return false;
    }

    private void setFontSize() {
        // Runs once from the constructor, so the caption keeps the size that was read at
        // construction.
        this.me_image_message_caption.setTextSize(fontSize);
    }

    @Override
    public boolean onLongClick(View v) {

        // The position comes from baseView's tag rather than from the pressed child, and returning
        // true ends the gesture at the long press.
        performLongClick(v, (Integer) baseView.getTag());
        return true;
    }
    @Override
    public void onClick(View v) {
        performSimpleClick(v, (Integer) baseView.getTag());
    }
}
