/*
 * Binds the widgets of an incoming location message row and drives its self-destruct countdown.
 * The constructor looks up every view, reads the user's font size and routes clicks and long
 * clicks from the reply block, the base view and the map image to the base holder's handlers. The
 * row position for those handlers comes from baseView's tag. The adapter fills the public timing
 * fields and then calls updateTimer again and again. Each call either redraws the hh:mm:ss text
 * or, once time has run out, may delete the message row and return true.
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
import ottx.alqatech.com.ottx.activities.MainActivityNew;

public class IncomingLocationMessage extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener {
    public CardView item_card;
    public TextView text_out_date_header_type_tv;
    public RelativeLayout baseView,timer_friend_location,reply_layout_receiver_location,friend_location_message;
    public LinearLayout inner_view,location_reply_text_body_container ;
    public ImageView reply_layout_receiver_location_inidcator,reply_layout_receiver_location_imageview,friend_location_message_iv,f_favourite_lcoation;
    public TextView location_friend_time,reply_layout_receiver_location_name,reply_layout_receiver_location_text_body,text_timer_location;

    public String secretMessage, packetIdOfHolder, jidIdTodelete;
    public long messageTime;
    public int expireTime;
    public long seenTime;
    public boolean isMyMessage;
    public int secretType, rowID;
    public boolean timerOver;
    public boolean shouldDelete;
    /**
     * Kept so that updateTimer can hand a Context to the database delete call.
     */
    final  Context contextMain;
    /**
     * The default of 16 is replaced in the constructor by Utilities.getFontSize before setFontSize
     * runs.
     */
    private int fontSize = 16;
    public IncomingLocationMessage(View view,Context context) {
        super(view, context);

        contextMain=context;
        timer_friend_location = (RelativeLayout) view.findViewById(R.id.timer_friend_location);
        item_card = (CardView) view.findViewById(R.id.item_card);
        friend_location_message  = (RelativeLayout) view.findViewById(R.id.friend_location_message);
        reply_layout_receiver_location = (RelativeLayout) view.findViewById(R.id.reply_layout_receiver_location);
        text_timer_location = (TextView) view.findViewById(R.id.text_timer_location);
        text_out_date_header_type_tv = (TextView) view.findViewById(R.id.text_out_date_header_type_tv);
        location_friend_time = (TextView) view.findViewById(R.id.location_friend_time);
        reply_layout_receiver_location_name = (TextView) view.findViewById(R.id.reply_layout_receiver_location_name);
        reply_layout_receiver_location_text_body = (TextView) view.findViewById(R.id.reply_layout_receiver_location_text_body);
        friend_location_message_iv = (ImageView) view.findViewById(R.id.friend_location_message_iv);
        f_favourite_lcoation = (ImageView) view.findViewById(R.id.f_favourite_lcoation);
        reply_layout_receiver_location_inidcator = (ImageView) view.findViewById(R.id.reply_layout_receiver_location_inidcator);
        reply_layout_receiver_location_imageview = (ImageView) view.findViewById(R.id.reply_layout_receiver_location_imageview);
        location_reply_text_body_container = (LinearLayout) view.findViewById(R.id.location_reply_text_body_container);
        inner_view = (LinearLayout) view.findViewById(R.id.inner_view);
        baseView = (RelativeLayout) view.findViewById(R.id.baseView);

        fontSize = Utilities.getFontSize();
        setFontSize();

        // All three views share this holder as their listener, so the views differ only in the
        // View argument passed on to the base handlers.
        reply_layout_receiver_location.setOnLongClickListener(this);
        baseView.setOnLongClickListener(this);
        friend_location_message_iv.setOnLongClickListener(this);

        reply_layout_receiver_location.setOnClickListener(this);
        baseView.setOnClickListener(this);
        friend_location_message_iv.setOnClickListener(this);

    }

    /**
     * Returns true only when the expired message row has just been deleted, so the caller can
     * remove the item. Every other path returns false. messageTime and seenTime are added to
     * millisecond spans and compared with System.currentTimeMillis, so both must be epoch
     * milliseconds.
     */
    public boolean updateTimer() {

        long currentTime = System.currentTimeMillis();
        // A zero expiry is treated as 60 seconds. The field itself is overwritten, so later calls
        // see 60 as well.
        if (expireTime == 0) {
            expireTime = 60;
        }
        long expiryMillis = TimeUnit.SECONDS.toMillis(expireTime);
        long myMessageMillis = TimeUnit.SECONDS.toMillis(expireTime);
        long secretMilli;
        // The countdown starts from seenTime only for an incoming message that has been seen.
        // Otherwise it starts from messageTime.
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


            // Worked example: secretMilli 3,725,400 gives s = 3725, so hours = 1, minutes = 125 /
            // 60 = 2 and seconds = 5, which shows "01:02:05".
            long s = secretMilli/1000;
            long seconds = s % 60;
            long minutes = (s % 3600) / 60;
            long hours = s / 3600;

            String hrs = "";
            String mints = "";
            String sec = "";
            // Each part is padded to two digits. Hours of 10 or more are printed as they are, so
            // 100 hours shows "100".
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


            text_timer_location.setText(hrs + ":" + mints + ":" + sec);

        } else {
            // When time is up, the row is deleted only if secretMessage equals "1" or "2"
            // (ignoring case) and shouldDelete is set. A null or empty secretMessage just returns
            // false and leaves the last timer text in place.
            if (!TextUtils.isEmpty(secretMessage)) {
                if (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2")) {
                    if (shouldDelete){
                        int rowId = rowID;
                        // Removes the stored message by rowID and jidIdTodelete before reporting
                        // true.
                        XmppUtils.detechatmessageToDatabase(contextMain,rowId, jidIdTodelete );
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        return false;
    }

    private void setFontSize(){
    }
    /**
     * Stretches the location card to the shared image width kept by MainActivityNew.
     */
    private void setHeightWidth(){
        friend_location_message.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
    }

    @Override
    public boolean onLongClick(View view) {
        // baseView must carry an Integer tag set by the adapter. Any other tag fails the cast, and
        // a null tag fails on unboxing.
        performLongClick(view, (Integer) baseView.getTag());
        // Returning true consumes the press, so Android does not also fire onClick for it.
        return true;
    }

    @Override
    public void onClick(View view) {
        performSimpleClick(view, (Integer) baseView.getTag());
    }
}
