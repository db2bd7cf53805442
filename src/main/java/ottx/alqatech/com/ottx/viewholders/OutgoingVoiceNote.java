/*
 * Binds one outgoing voice-note row of a chat list. The constructor looks up every child view and
 * applies the configured font size to the date header. It also makes the holder the click and
 * long-click listener of six views, and each press is forwarded to BaseViewHolder with the row's
 * Integer tag. updateTimer is meant to be called repeatedly. It turns the expiry fields into an
 * hh:mm:ss countdown and, once time runs out, may remove the message and report that by returning
 * true. Whoever binds the row fills the public fields before the timer or clicks are used.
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

public class OutgoingVoiceNote extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener {
    /**
     * Text size for the date header; the constructor replaces this default with
     * Utilities.getFontSize() before setFontSize applies it.
     */
    private int fontSize = 16;
    public final Context mContext;
    public RelativeLayout meAudioMessage, timer_me_text, reply_layout_receiver_audio, innerBase;
    public LinearLayout audio_reply_text_body_container_receiver, baseView, private_message_deleted, inner_view;
    /**
     * State read by updateTimer once the countdown reaches zero, to decide between deleting the
     * message and updating its timer status.
     */
    public boolean timerOver, isStatusSeen, isMyMessage, shouldDelete;
    /**
     * secretMessage must be "1" or "2" for expiry to act; packetIdOfHolder identifies the message
     * for timer status updates.
     */
    public String packetIdOfHolder, jidIdTodelete, secretMessage;
    /**
     * expireTime is in seconds and updateTimer treats 0 as 60; rowID goes with jidIdTodelete when
     * the message is deleted.
     */
    public int rowID, expireTime,secretType;
    /**
     * Both are epoch milliseconds compared against System.currentTimeMillis; a seenTime of 0 means
     * no seen time is recorded.
     */
    public long seenTime,messageTime;
    public TextView txt_me_audio_duration, audio_timer_text_me, txtMeMessageTime_me_audio, text_out_date_header_type_tv, reply_layout_receiver_audio_name,reply_layout_receiver_audio_text_body;
    public View reply_layout_receiver_audio_left_line;
    public ImageView btn_me_audio_play, mic_me, me_favourite_audio,
            img_delivery_status_me_audio, audio_lock_text_me,img_delivery_status_me_txt,reply_layout_receiver_audio_imageview,reply_layout_receiver_audio_inidcator;
    public SeekBar me_seekbar;
    public ProgressBar me_audio_message_progressbar;
    public CardView item_card;
    public CircularImageView CircularImageView;
    public TextView time_txt;

    public OutgoingVoiceNote(View view, Context context) {
        super(view,context);

        mContext =context;

        CircularImageView = view.findViewById(R.id.me_voice_dp);
        meAudioMessage = view.findViewById(R.id.meAudioMessage);
        item_card = view.findViewById(R.id.item_card);
        reply_layout_receiver_audio =view.findViewById(R.id.reply_layout_receiver_audio);
        baseView = view.findViewById(R.id.baseView);
        private_message_deleted = view.findViewById(R.id.private_message_deleted);
        inner_view = view.findViewById(R.id.inner_view);
        timer_me_text = view.findViewById(R.id.timer_me_text);
        innerBase = view.findViewById(R.id.innerBase);
        reply_layout_receiver_audio_left_line=view.findViewById(R.id.reply_layout_receiver_audio_left_line);
        reply_layout_receiver_audio_name= view.findViewById(R.id.reply_layout_receiver_audio_name);
        text_out_date_header_type_tv = view.findViewById(R.id.text_out_date_header_type_tv);
        audio_reply_text_body_container_receiver =view.findViewById(R.id.audio_reply_text_body_container_receiver);
        reply_layout_receiver_audio_text_body = view.findViewById(R.id.reply_layout_receiver_audio_text_body);
        txt_me_audio_duration = view.findViewById(R.id.txt_me_audio_duration);
        txtMeMessageTime_me_audio = view.findViewById(R.id.txtMeMessageTime_me_audio);
        audio_timer_text_me = view.findViewById(R.id.audio_timer_text_me);
        reply_layout_receiver_audio_inidcator=view.findViewById(R.id.reply_layout_receiver_audio_inidcator);
        reply_layout_receiver_audio_imageview=view.findViewById(R.id.reply_layout_receiver_audio_imageview);
        btn_me_audio_play = view.findViewById(R.id.btn_me_audio_play);
        me_favourite_audio = view.findViewById(R.id.me_favourite_audio);
        mic_me = view.findViewById(R.id.mic_me);
        img_delivery_status_me_audio = view.findViewById(R.id.img_delivery_status_me_audio);
        audio_lock_text_me = view.findViewById(R.id.audio_lock_text_me);
        me_seekbar = view.findViewById(R.id.me_seekbar);
        me_audio_message_progressbar = view.findViewById(R.id.me_audio_message_progressbar);
        img_delivery_status_me_txt = view.findViewById(R.id.img_delivery_status_me_txt);
        time_txt = view.findViewById(R.id.time_txt);



        // The field must be set before setFontSize, which reads it.
        this.fontSize = Utilities.getFontSize();

        setFontSize();

        // Every interactive part of the bubble routes presses to the same two handlers, so the row
        // reacts alike wherever it is touched.
        reply_layout_receiver_audio.setOnLongClickListener(this);
        innerBase.setOnLongClickListener(this);
        baseView.setOnLongClickListener(this);
        me_seekbar.setOnLongClickListener(this);
        mic_me.setOnLongClickListener(this);
        btn_me_audio_play.setOnLongClickListener(this);


        reply_layout_receiver_audio.setOnClickListener(this);
        innerBase.setOnClickListener(this);
        baseView.setOnClickListener(this);
        me_seekbar.setOnClickListener(this);
        mic_me.setOnClickListener(this);
        btn_me_audio_play.setOnClickListener(this);

    }
    /**
     * Recomputes the remaining lifetime from the wall clock on each call rather than counting
     * down, so missed calls cause no drift. Returns true only when this call has just asked
     * XmppUtils to delete the row, otherwise false.
     */
    public boolean updateTimer() {

        long currentTime = System.currentTimeMillis();
        // A zero expiry is replaced by 60 seconds and written back to the field, so later calls
        // also see 60.
        if(expireTime==0){
            expireTime=60;
        }
        long milliSec =TimeUnit.SECONDS.toMillis(expireTime);

        long blinkedTime = 0;
        long fullTimerTime = TimeUnit.SECONDS.toMillis(expireTime);

        // milliSec and fullTimerTime hold the same value, so only the start point differs: a seen
        // incoming message counts from seenTime, every other case from messageTime. Example:
        // expireTime 60, messageTime 1,000,000 and now 1,045,000 leave 15,000 ms.
        if (seenTime != 0) {
            if(!isMyMessage) {
                blinkedTime = seenTime + milliSec - currentTime;
            }else {
                blinkedTime = messageTime + fullTimerTime - currentTime;
            }
        } else {
            if(!isMyMessage) {
                blinkedTime = messageTime + milliSec - currentTime;
            }else {
                blinkedTime = messageTime + fullTimerTime - currentTime;
            }
        }
        // Example: 3,725,000 ms left gives 3725 s, 62 min and 1 h, then the remainders 5 s and 2
        // min, shown as 01:02:05. Each part is zero-padded to two digits, and hours of 100 or more
        // print in full.
        if (blinkedTime > 0) {
            long seconds = blinkedTime / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;

            seconds = seconds % 60;
            minutes = minutes % 60;

            String seconds_text = "";
            String minutes_text = "";
            String hours_text = "";
            if (hours >= 0) {
                if (hours < 10) {
                    hours_text = "0" + hours;
                } else {
                    hours_text = "" + hours;
                }
            }
            if (minutes >= 0) {
                if (minutes < 10) {
                    minutes_text = "0" + minutes;
                } else {
                    minutes_text = "" + minutes;
                }
            }

            if (seconds >= 0) {
                if (seconds < 10) {
                    seconds_text = "0" + seconds;
                } else {
                    seconds_text = "" + seconds;
                }
            }

            audio_timer_text_me.setText(hours_text + ":" + minutes_text + ":" + seconds_text);
        } else {

            // At or past expiry the row acts only when secretMessage is "1" or "2"; any other
            // value, including null or empty, changes nothing and returns false.
            if (!TextUtils.isEmpty(secretMessage) && (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2"))) {
                if (isMyMessage) {
                    // For an own message the row is deleted only after the timer has run out and
                    // the seen status is set. Until then each call updates the timer status for
                    // packetIdOfHolder and hides the timer text.
                    if (timerOver && isStatusSeen) {
                        XmppUtils.detechatmessageToDatabase(mContext, rowID, jidIdTodelete);
                        return true;
                    } else {
                        XmppUtils.UpdateTimerStatus(mContext, packetIdOfHolder);
                        timer_me_text.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // For an incoming message, deletion depends only on shouldDelete.
                    if (shouldDelete) {
                        XmppUtils.detechatmessageToDatabase(mContext, rowID, jidIdTodelete);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void setFontSize() {
        text_out_date_header_type_tv.setTextSize(fontSize);
    }


    /**
     * The tag on baseView must already be an Integer; a missing or non-Integer tag throws here.
     * Returning true consumes the long press, so no plain click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        performLongClick(v, (Integer) baseView.getTag());
        return true;
    }

    /**
     * Forwards with the same Integer tag as the long-click path.
     */
    @Override
    public void onClick(View v) {
        performSimpleClick(v, (Integer) baseView.getTag());
    }
}
