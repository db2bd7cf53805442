/*
 * Binds a chat row showing a contact shared by the other party, with reply preview, favourite icon
 * and a secret-message countdown. The constructor finds the views and sends long clicks on several
 * areas, plus plain clicks on baseView, to this holder. Both kinds of click are forwarded with the
 * position stored as baseView's tag. Before calling updateTimer repeatedly, the owner sets
 * expireTime, seenTime, messageTime, isMyMessage, secretMessage, shouldDelete, rowID and
 * jidIdTodelete.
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

/**
 * ChatBoard view holder for an incoming contact message
 */
public class InComingContactMessage extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public TextView text_out_date_header_type_tv;
    public CardView item_card;
    public RelativeLayout timer_friend_location;
    public RelativeLayout reply_layout_receiver_contact;
    public RelativeLayout upper_area, below_area;
    public TextView reply_layout_receiver_contact_name;
    public TextView reply_layout_receiver_contact_text_body;
    public TextView text_timer_location, txt_friend_shared_contact, contact_friend_time, txt_friend_shared_invite, txt_friend_shared_add_contact;
    public LinearLayout friend_contact_message;
    public LinearLayout inner_view, contact_reply_text_body_container_receiver,baseView;
    public ImageView reply_layout_receiver_contact_inidcator, reply_layout_receiver_contact_imageview, dp_picture, f_favourite_contact;
    public int rowID, expireTime, secretType;
    private int fontSize = 16;
    public boolean isMyMessage;
    Context contextMain;
    public boolean timerOver, shouldDelete;
    public String jidIdTodelete, packetIdOfHolder, secretMessage;
    public long messageTime;
    public long seenTime;

    public InComingContactMessage(View itemView, Context mContext) {
        super(itemView, mContext);
        contextMain = mContext;
        text_out_date_header_type_tv = (TextView) itemView.findViewById(R.id.text_out_date_header_type_tv);
        item_card = (CardView) itemView.findViewById(R.id.item_card);

        timer_friend_location = (RelativeLayout) itemView.findViewById(R.id.timer_friend_image);
        reply_layout_receiver_contact = (RelativeLayout) itemView.findViewById(R.id.reply_layout_receiver_contact);
        upper_area = (RelativeLayout) itemView.findViewById(R.id.upper_area);
        below_area = (RelativeLayout) itemView.findViewById(R.id.below_area);
        text_timer_location = (TextView) itemView.findViewById(R.id.text_timer_location);
        reply_layout_receiver_contact_name = (TextView) itemView.findViewById(R.id.reply_layout_receiver_contact_name);
        reply_layout_receiver_contact_text_body = (TextView) itemView.findViewById(R.id.reply_layout_receiver_contact_text_body);
        txt_friend_shared_contact = (TextView) itemView.findViewById(R.id.txt_friend_shared_contact);
        contact_friend_time = (TextView) itemView.findViewById(R.id.contact_friend_time);
        txt_friend_shared_invite = (TextView) itemView.findViewById(R.id.txt_friend_shared_invite);
        txt_friend_shared_add_contact = (TextView) itemView.findViewById(R.id.txt_friend_shared_add_contact);
        friend_contact_message = (LinearLayout) itemView.findViewById(R.id.friend_contact_message);
        contact_reply_text_body_container_receiver = (LinearLayout) itemView.findViewById(R.id.contact_reply_text_body_container_receiver);
        baseView = (LinearLayout) itemView.findViewById(R.id.baseView);
        inner_view = (LinearLayout) itemView.findViewById(R.id.inner_view);
        reply_layout_receiver_contact_inidcator = (ImageView) itemView.findViewById(R.id.reply_layout_receiver_contact_inidcator);
        reply_layout_receiver_contact_imageview = (ImageView) itemView.findViewById(R.id.reply_layout_receiver_contact_imageview);
        dp_picture = (ImageView) itemView.findViewById(R.id.dp_picture);
        f_favourite_contact = (ImageView) itemView.findViewById(R.id.f_favourite_contact);


        fontSize = Utilities.getFontSize();

        // These views are used without null checks, so every row layout given to this holder must
        // contain them.
        upper_area.setOnLongClickListener(this);
        baseView.setOnLongClickListener(this);
        baseView.setOnClickListener(this);
        below_area.setOnLongClickListener(this);
        txt_friend_shared_add_contact.setOnLongClickListener(this);
        txt_friend_shared_invite.setOnLongClickListener(this);


    }

    /**
     * Shows the remaining time of a secret message, or deletes it once the time is over.
     * Returns true if the message was deleted.
     */
    public boolean updateTimer() {
        boolean isTimeExpired = false;
        long now = System.currentTimeMillis();

          /*default expire time*/
        if (expireTime == 0) {
            expireTime = 60;
        }
        long expireTimeInMilliseconds = TimeUnit.SECONDS.toMillis(expireTime);
        long expireTimeInMillisecondsForMine = TimeUnit.SECONDS.toMillis(expireTime);
        // Both expiry values are equal, so only the start time varies. An incoming message that
        // has been seen counts from seenTime, and every other case counts from messageTime.
        // Example: seenTime 1,000,000, expireTime 60 and now 1,030,500 give 29,500 ms left.
        long countDownMillies = seenTime != 0 ? (!isMyMessage ? seenTime + expireTimeInMilliseconds - now : messageTime + expireTimeInMillisecondsForMine - now) : (!isMyMessage ? messageTime + expireTimeInMilliseconds - now : messageTime + expireTimeInMillisecondsForMine - now);
        if (countDownMillies > 0) {

            // Integer division rounds down to whole seconds. For example, 3,725 s splits into 1 h,
            // 2 min and 5 s.
            long totalSeconds = countDownMillies / 1000;
            long hours = totalSeconds / 3600;
            long minutes = totalSeconds % 3600 / 60;
            long seconds = totalSeconds % 60;

            String hoursTxt, minsTxt, secsTxt;
            // Values under 10 get a leading zero, so 3,725 s shows as "01:02:05". Hours of 100 or
            // more print in full. The negative branches cannot run here, because countDownMillies
            // is positive.
            hoursTxt = hours < 10 ? hours >= 0 ? "0" + hours : "" + hours : "" + hours;
            minsTxt = minutes < 10 ? minutes >= 0 ? "0" + minutes : "" + minutes : "" + minutes;
            secsTxt = seconds < 10 ? seconds >= 0 ? "0" + seconds : "" + seconds : "" + seconds;
            text_timer_location.setText(hoursTxt + ":" + minsTxt + ":" + secsTxt);
        } else if (!TextUtils.isEmpty(secretMessage) && (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2"))) {
            if (shouldDelete) {
                isTimeExpired = true;
                int rowId = rowID;
                // rowID and jidIdTodelete go to the database deletion, and the true result tells
                // the caller that this row's message was removed.
                XmppUtils.detechatmessageToDatabase(contextMain, rowId, jidIdTodelete);
            }
        }
        return isTimeExpired;
    }

    @Override
    public void onClick(View v) {
        // The position always comes from baseView's tag, whichever view was clicked. The adapter
        // must store an Integer there, or the unboxing cast fails.
        performSimpleClick(v, (int) baseView.getTag());
    }

    @Override
    public boolean onLongClick(View v) {

        performLongClick(v, ((int) baseView.getTag()));
        // Returning true consumes the press, so the same touch does not also deliver onClick on
        // release.
        return true;
    }
}
