/*
 * Binds the widgets of an incoming video message row and runs its expiry countdown. The
 * constructor looks up the views, applies the user's font size to the caption and sends clicks and
 * long clicks from the base view, the video icon, the video layout and the reply block to the base
 * holder. The row position comes from baseView's tag. The adapter sets the public timing fields
 * and isWatched, then calls updateTimer repeatedly. Until isWatched is 1 the timer shows zeros.
 * After that it counts down and, at expiry, may record and delete the message row and return true.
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

public class IncomingVideoMessage extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener {
    public CardView item_card;
    public TextView text_out_date_header_type_tv;
    public RelativeLayout baseView,timer_friend_video, friend_video_message_layout, reply_layout_receiver_video;
    public LinearLayout inner_view,video_reply_text_body_container_receiver;
    public TextView text_timer_video,reply_layout_receiver_video_name, reply_layout_receiver_video_text_body,video_size_friend,friend_video_message_caption;
    public TextView video_friend_time;
    public ImageView friend_video_message,reply_layout_receiver_video_inidcator,reply_layout_receiver_video_imageview,friend_video_message_thumbnail,f_favourite_video,identifier_video,friend_download_media;

    public String secretMessage, packetIdOfHolder, jidIdTodelete;
    public long messageTime;
    public int expireTime;
    public long seenTime;
    public boolean isMyMessage;
    public int secretType, rowID;
    public boolean timerOver;
    public boolean shouldDelete;
    private int fontSize = 16;
    /**
     * Passed to the database delete in updateTimer.
     */
    final Context mContext;
    /**
     * Only the value 1 starts the countdown. Any other value keeps the timer at "00:00:00".
     */
    public int isWatched=0;
    public IncomingVideoMessage(View view, Context context) {
        super(view, context);

        mContext=context;
        timer_friend_video = (RelativeLayout) view.findViewById(R.id.timer_friend_video);

        item_card = (CardView) view.findViewById(R.id.item_card);
        friend_video_message_layout  = (RelativeLayout) view.findViewById(R.id.friend_video_message_layout);
        reply_layout_receiver_video = (RelativeLayout) view.findViewById(R.id.reply_layout_receiver_video);
        baseView = (RelativeLayout) view.findViewById(R.id.baseView);
        text_timer_video = (TextView) view.findViewById(R.id.text_timer_video);
        text_out_date_header_type_tv = (TextView) view.findViewById(R.id.text_out_date_header_type_tv);
        video_friend_time  = (TextView) view.findViewById(R.id.video_friend_time);
        reply_layout_receiver_video_name = (TextView) view.findViewById(R.id.reply_layout_receiver_video_name);
        reply_layout_receiver_video_text_body = (TextView) view.findViewById(R.id.reply_layout_receiver_video_text_body);
        friend_video_message_caption = (TextView) view.findViewById(R.id.friend_video_message_caption);
        video_size_friend = (TextView) view.findViewById(R.id.video_size_friend);



        video_reply_text_body_container_receiver = (LinearLayout) view.findViewById(R.id.video_reply_text_body_container_receiver);
        inner_view = (LinearLayout) view.findViewById(R.id.inner_view);
        reply_layout_receiver_video_inidcator  = (ImageView) view.findViewById(R.id.reply_layout_receiver_video_inidcator);
        reply_layout_receiver_video_imageview = (ImageView) view.findViewById(R.id.reply_layout_receiver_video_imageview);
        friend_video_message_thumbnail = (ImageView) view.findViewById(R.id.friend_video_message_thumbnail);
        friend_video_message = (ImageView) view.findViewById(R.id.friend_video_message);
        friend_download_media = (ImageView) view.findViewById(R.id.friend_download_media);
        f_favourite_video  = (ImageView) view.findViewById(R.id.f_favourite_video);
        identifier_video = (ImageView) view.findViewById(R.id.identifier_video);


        // Read before setFontSize so the caption uses the user's size rather than the default 16.
        fontSize = Utilities.getFontSize();
        setFontSize();

        // All four views forward to the same handlers. The view that was touched reaches the base
        // holder as the View argument.
        baseView.setOnLongClickListener(this);
        friend_video_message.setOnLongClickListener(this);
        friend_video_message_layout.setOnLongClickListener(this);
        reply_layout_receiver_video.setOnLongClickListener(this);

        baseView.setOnClickListener(this);
        friend_video_message.setOnClickListener(this);
        friend_video_message_layout.setOnClickListener(this);
        reply_layout_receiver_video.setOnClickListener(this);
    }

    /**
     * Returns true only right after deleting the expired row. Every other path, including each
     * redraw, returns false.
     */
    public boolean updateTimer() {

        if(isWatched==1) {
            long currentTime = System.currentTimeMillis();
            // Zero means 60 seconds, and the field keeps that value for the following calls.
            if (expireTime == 0) {
                expireTime = 60;
            }
            long expiryMillis = TimeUnit.SECONDS.toMillis(expireTime);
            long myMessageMillis = TimeUnit.SECONDS.toMillis(expireTime);
            long secretMilli;
            // An incoming message that has been seen counts from seenTime. An unseen one, or the
            // user's own, counts from messageTime. Both times are epoch milliseconds, since they
            // are compared with System.currentTimeMillis.
            if (seenTime != 0) {
                if (!isMyMessage) {
                    secretMilli = seenTime + expiryMillis - currentTime;
                } else {
                    secretMilli = messageTime + myMessageMillis - currentTime;
                }

            } else {
                if (!isMyMessage) {
                    secretMilli = messageTime + expiryMillis - currentTime;
                } else {
                    secretMilli = messageTime + myMessageMillis - currentTime;
                }
            }

            if (secretMilli > 0) {


                // Example: secretMilli 59,999 gives s = 59 and "00:00:59". The final 999 ms show
                // "00:00:00" while the value is still positive.
                long s = secretMilli / 1000;
                long seconds = s % 60;
                long minutes = (s % 3600) / 60;
                long hours = s / 3600;

                String hrs = "";
                String mints = "";
                String sec = "";
                // Each part is zero-padded to two digits. Hours above 9 are printed without
                // padding.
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


                text_timer_video.setText(hrs + ":" + mints + ":" + sec);

            } else {
                // At expiry the row is deleted only when secretMessage equals "1" or "2" ignoring
                // case and shouldDelete is set. Unlike the text row, this check does not look at
                // isMyMessage.
                if (!TextUtils.isEmpty(secretMessage)) {
                    if (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2")) {
                        if (shouldDelete) {
                            int rowId = rowID;
                            // The row id is recorded before the stored message is deleted by rowID
                            // and jidIdTodelete.
                            Utilities.addStanzaIdOfReceiptForDeletedMessage(rowId);
                            XmppUtils.detechatmessageToDatabase(mContext, rowId, jidIdTodelete);
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }

            return false;
        }else {
             // Reached whenever isWatched is not 1.
             text_timer_video.setText("00:00:00");
             return false;
            }
        }

    /**
     * Only the caption follows the user's font size.
     */
    private void setFontSize(){
        friend_video_message_caption.setTextSize(fontSize);
    }
    /**
     * Sizes the video card width and the thumbnail height from the image dimensions kept by
     * MainActivityNew.
     */
    private void setHeightWidth(){
        friend_video_message_layout.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
        friend_video_message_thumbnail.getLayoutParams().height = MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW;
    }

    @Override
    public boolean onLongClick(View view) {
        // baseView's tag must be a non-null Integer position, or the cast or unboxing fails.
        // Returning true consumes the long press so no click follows.
        performLongClick(view, (Integer) baseView.getTag());
        return true;

    }

    @Override
    public void onClick(View view) {
       performSimpleClick(view, (Integer) baseView.getTag());

    }
}
