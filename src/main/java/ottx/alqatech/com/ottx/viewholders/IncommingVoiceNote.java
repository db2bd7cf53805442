/*
 * Binds one incoming voice-note row of a chat list: the constructor looks up each child view once
 * and routes taps and long presses on them to the base holder's click handlers, and updateTimer
 * drives a countdown for expiring messages. The caller fills the public state fields (messageTime,
 * seenTime, expireTime, isWatched, secretMessage, shouldDelete, rowID, jidIdTodelete) before
 * calling updateTimer, and its boolean result tells whether the expiry calls into Utilities and
 * XmppUtils were made for the row. baseView must carry an Integer tag before any press arrives,
 * because both handlers read the row position from it.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class IncommingVoiceNote extends BaseViewHolder
        implements View.OnLongClickListener, View.OnClickListener {
    private int fontSize = 16;
    /**
     * Only the value 1 turns the countdown on; any other value makes updateTimer show 00:00:00 and
     * return false.
     */
    public int isWatched = 0;
    public final Context mContext;
    public CardView item_card;
    public CircularImageView incoming_voice_dp;
    public RelativeLayout audio_container;
    public RelativeLayout timer_friend_audio;
    public RelativeLayout inner_view;
    public RelativeLayout reply_layout_sender_audio;
    public LinearLayout audio_reply_text_body_container_audio;
    public ImageView btn_friend_audio_play;
    public ImageView text_lock_audio;
    public ImageView music;
    public LinearLayout baseView;
    public ImageView f_favourite_audio;
    public ImageView reply_layout_sender_audio_imageview;
    public ImageView reply_layout_sender_audio_inidcator;
    public TextView txt_friend_audio_duration;
    public TextView text_out_date_header_type_tv;
    public TextView text_timer_audio;
    public TextView audio_friend_time;
    public TextView reply_layout_sender_audio_name;
    public TextView reply_layout_sender_audio_text_body;
    public boolean shouldDelete;
    /**
     * Milliseconds since the epoch, since updateTimer adds a millisecond duration to it and
     * compares the sum with System.currentTimeMillis().
     */
    public long messageTime;
    /**
     * Lifetime in seconds; updateTimer treats 0 as 60 and writes 60 back into this field.
     */
    public int expireTime;
    public boolean isMyMessage;
    public SeekBar friend_seekbar;
    public ProgressBar friend_audio_message_progressbar;
    public String packetIdOfHolder;
    public String secretMessage;
    public boolean timerOver;
    public String jidIdTodelete;
    public int rowID;
    public int secretType;
    /**
     * Milliseconds since the epoch; 0 means not yet seen, and an incoming message then counts down
     * from messageTime instead.
     */
    public long seenTime;


    public IncommingVoiceNote(View view, Context mContext2) {
        super(view,mContext2);
        this.mContext = mContext2;
        this.item_card = (CardView) view.findViewById(R.id.item_card);
        this.incoming_voice_dp = (CircularImageView) view.findViewById(R.id.incoming_voice_dp);
        this.audio_container = (RelativeLayout) view.findViewById(R.id.audio_container);
        this.timer_friend_audio = (RelativeLayout) view.findViewById(R.id.timer_friend_audio);
        this.inner_view = (RelativeLayout) view.findViewById(R.id.inner_view);
        this.reply_layout_sender_audio = (RelativeLayout) view.findViewById(R.id.reply_layout_sender_audio);
        this.audio_reply_text_body_container_audio = (LinearLayout) view.findViewById(R.id.audio_reply_text_body_container_audio);
        this.btn_friend_audio_play = (ImageView) view.findViewById(R.id.btn_friend_audio_play);
        this.text_lock_audio = (ImageView) view.findViewById(R.id.text_lock_audio);
        this.music = (ImageView) view.findViewById(R.id.music);
        this.baseView = (LinearLayout) view.findViewById(R.id.baseView);
        this.f_favourite_audio = (ImageView) view.findViewById(R.id.f_favourite_audio);
        this.reply_layout_sender_audio_imageview = (ImageView) view.findViewById(R.id.reply_layout_sender_audio_imageview);
        this.reply_layout_sender_audio_inidcator = (ImageView) view.findViewById(R.id.reply_layout_sender_audio_inidcator);
        this.txt_friend_audio_duration = (TextView) view.findViewById(R.id.txt_friend_audio_duration);
        this.text_out_date_header_type_tv = (TextView) view.findViewById(R.id.text_out_date_header_type_tv);
        this.text_timer_audio = (TextView) view.findViewById(R.id.text_timer_audio);
        this.audio_friend_time = (TextView) view.findViewById(R.id.audio_friend_time);
        this.reply_layout_sender_audio_name = (TextView) view.findViewById(R.id.reply_layout_sender_audio_name);
        this.reply_layout_sender_audio_text_body = (TextView) view.findViewById(R.id.reply_layout_sender_audio_text_body);
        this.friend_seekbar = (SeekBar) view.findViewById(R.id.friend_seekbar);
        this.friend_audio_message_progressbar = (ProgressBar) view.findViewById(R.id.friend_audio_message_progressbar);
        fontSize = Utilities.getFontSize();
        // One listener pair is attached to seven views, so presses on the reply preview, player
        // area, music icon, seek bar, play button, time label or outer container all end in the
        // same two handlers.
        reply_layout_sender_audio.setOnLongClickListener(this);
        audio_container.setOnLongClickListener(this);
        music.setOnLongClickListener(this);
        friend_seekbar.setOnLongClickListener(this);
        this.btn_friend_audio_play.setOnLongClickListener(this);
        this.audio_friend_time.setOnLongClickListener(this);
        this.baseView.setOnLongClickListener(this);
        reply_layout_sender_audio.setOnClickListener(this);
        audio_container.setOnClickListener(this);
        music.setOnClickListener(this);
        friend_seekbar.setOnClickListener(this);
        this.btn_friend_audio_play.setOnClickListener(this);
        this.audio_friend_time.setOnClickListener(this);
        this.baseView.setOnClickListener(this);
    }
    private void setFontSize() {

    }

    @Override
    public boolean onLongClick(View v) {

        // The position is read from baseView's tag whichever child was pressed, so every child
        // reports the same row, and a null tag throws on unboxing. Returning true means no click
        // follows the long press.
        performLongClick(v, (Integer) baseView.getTag());
        return true;
    }
    @Override
    public void onClick(View v) {
        performSimpleClick(v, (Integer) baseView.getTag());
    }

    /**
     * Returns true only when an expired incoming message with a secretMessage of 1 or 2 and
     * shouldDelete set reaches the two deletion calls; every other path, a running countdown
     * included, returns false.
     */
    public boolean updateTimer() {
        boolean results = true;
        if (isWatched != 1) {
            text_timer_audio.setText("00:00:00");
            results = false;
        } else {
            long diffe;
            String strH;
            String strM;
            String strS;
            long currentMillis = System.currentTimeMillis();
            // Writing the default back means later calls skip this branch and use 60 directly.
            if (expireTime == 0)
            {
                expireTime=60;
            }
            long secndsForAutoDownloadFriend = TimeUnit.SECONDS.toMillis((long) expireTime);
            long secndsForAutoDownloadMe1 = TimeUnit.SECONDS.toMillis((long) expireTime);

            // An incoming message that has been seen counts from seenTime; an unseen one, and any
            // own message, counts from messageTime.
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
                // Example: with expireTime 60 and seenTime 14,500 ms in the past, diffe is 45,500,
                // totalSeconds 45, and the label reads 00:00:45; a diffe of 3,725,000 gives 3725
                // seconds, shown as 01:02:05.
                long totalSeconds = (diffe / 1000);
                long hours = totalSeconds / 3600;
                long minutes = (totalSeconds % 3600) / 60;
                long seconds = totalSeconds % 60;
                String str_h = "";
                String str_m = "";
                String str_s = "";

                // Only values below 10 get a leading zero, so 12 hours prints as 12 and 100 hours
                // as 100.
                if (hours >= 0 && hours < 10) str_h = "0";
                strH = str_h + hours;

                if (minutes >= 0 && minutes < 10) str_m = "0";
                strM = str_m + minutes;

                if (seconds >= 0 && seconds < 10) str_s = "0";
                strS = str_s + seconds;

                text_timer_audio.setText(strH + ":" + strM + ":" + strS);
                results = false;

            } else if (TextUtils.isEmpty(this.secretMessage) || !(this.secretMessage.equalsIgnoreCase("1") || this.secretMessage.equalsIgnoreCase("2"))) {
                results = false;
            } else if (!this.isMyMessage) {
                if (shouldDelete) {
                    Utilities.addStanzaIdOfReceiptForDeletedMessage(rowID);
                    XmppUtils.detechatmessageToDatabase(mContext,this.rowID, this.jidIdTodelete);

                } else {
                    results = false;
                }
            } else {
                results = false;
            }

        }
        return results;
    }


}
