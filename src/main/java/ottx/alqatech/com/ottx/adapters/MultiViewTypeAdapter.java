/*
 * Turns a list of chat Message rows into RecyclerView rows, choosing one of many layouts per
 * message from its direction, its message type and whether it ends a run of messages.
 * getItemViewType computes a numeric type, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder copies text, times, secret-timer values, reply quotes, link
 * previews and download state into that holder. The context must be a ChatActivityExtended,
 * because the adapter reaches through it for the shared MediaPlayer, the list of selected
 * messages, the RecyclerView and scrolling. updateAdapter swaps in a new list through DiffUtil,
 * and one Handler drives both the one-second secret-message tick and the voice-note progress loop.
 */
package ottx.alqatech.com.ottx.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.room.Message;
import ottx.alqatech.com.ottx.viewholders.InComingContactMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingDeletedMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingImageMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingLocationMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingTextMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingVideoMessage;
import ottx.alqatech.com.ottx.viewholders.IncommingVoiceNote;
import ottx.alqatech.com.ottx.viewholders.OutGoingingContactMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingDeletedMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingImageMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingLocationMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingTextMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingVideoMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingVoiceNote;
import ottx.alqatech.com.ottx.viewholders.YellowBubbleHeaderChat;

import xyz.neocrux.suziloader.SuziLoader;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.ImagePreviewScreen;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.room.BlockedContacts;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.TextView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import io.github.ponnamkarthik.richlinkpreview.MetaData;
import java.io.File;

// Adapter for chat message lists with one view type per message kind and direction.
public class MultiViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sentinel for mPlayingPosition meaning no voice note row is playing. Adapter positions start
     * at 0, so -1 never matches a real row, and stopPlayback writes the same value as a literal.
     */
    private static final int NOT_PLAYING = -1;
    /**
     * The rows shown, indexed by adapter position. The constructor stores the caller's list object
     * itself and updateAdapter replaces it, so binding, clicks and selection always read whichever
     * list was installed last. updateSelectionCounter changes the selected flag on the Message
     * objects held here.
     */
    private List<Message> dataSet;
    /**
     * Cast to ChatActivityExtended throughout the adapter (media player, selection list,
     * scrolling, counters), so any other Context ends in a ClassCastException at the first such
     * call.
     */
    private Context mContext;
    /**
     * Holds the size of the list given to the constructor; updateAdapter does not refresh it.
     */
    int total_types;
    /**
     * Keeps at most one secretTick queued: onBindViewHolder sets it when posting the tick, and the
     * tick clears it as its first step.
     */
    boolean isUpdateTimerRunning = false;

    /**
     * Turns true the first time a secret row (type "1" or "2") is bound; nothing in this class
     * sets it back to false.
     */
    boolean isContainsSecretMessage = false;

    /**
     * The no-argument Handler attaches to the looper of the thread that builds the adapter, so the
     * adapter has to be created on the main thread for secretTick and PlaybackUpdater to touch
     * views from their callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Moves the seek bar of the playing voice note by posting itself again on mHandler. One shared
     * instance, mProgressUpdater, serves all rows, so only one bar moves at a time.
     */
    private class PlaybackUpdater implements Runnable {
        /**
         * Seek bar of the row that is playing. bindVoiceNote sets it, rebinding that bar for
         * another row or stopPlayback sets it back to null, and null stops the loop at its next
         * run.
         */
        SeekBar mBarToUpdate = null;

        @Override
        public void run() {
            try {
                // The loop goes on only while a row is marked playing and a bar is attached; when
                // either check fails the runnable simply does not post itself again, which is how
                // the loop ends.
                if (mPlayingPosition != NOT_PLAYING) {
                    if (mBarToUpdate != null) {
                        // Progress is a percentage in integer math: at 15000 ms of a 60000 ms
                        // note, 15000 * 100 / 60000 = 25.
                        mBarToUpdate.setProgress(getMediaPlayerInstance().getCurrentPosition() * 100 / getMediaPlayerInstance().getDuration());
                        // Posts itself again after 50 ms, about twenty updates a second while a
                        // note plays.
                        mHandler.postDelayed(this, 50);
                    }

                }
            } catch (IllegalStateException e) {
                // MediaPlayer throws IllegalStateException when asked for its position in a state
                // that does not allow it, such as after stop; the exception also skips the repost,
                // so the loop ends there.
                e.printStackTrace();
            }

        }
    }

    /**
     * Binds the secret rows again once a second while any is shown: their holders count down and
     * delete the expired ones (binding a secret row starts the next tick).
     */
    private final Runnable secretTick = new Runnable() {
        @Override
        public void run() {
            // Cleared before the rows are notified: each notifyItemChanged leads to a rebind, and
            // binding a secret row posts the next tick only while this flag is false. Once no
            // secret row is bound any more, no new tick is posted and the countdown stops by
            // itself.
            isUpdateTimerRunning = false;
            for (int i = 0; i < dataSet.size(); i++) {
                // Same test for secret rows as in onBindViewHolder, so exactly the rows that
                // scheduled the tick are refreshed.
                if ("1".equals(dataSet.get(i).getSecretType()) || "2".equals(dataSet.get(i).getSecretType())) {
                    // The rebind runs the holder's updateTimer again with fresh values, which is
                    // what advances each countdown once a second.
                    notifyItemChanged(i);
                }
            }
        }
    };

    /**
     * "HH" is the 24-hour clock, so morning and evening hours parse apart without an AM/PM
     * marker.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z",Locale.UK);
    private int previousState =-2;
    /**
     * Draws a "mini" frame from a local video file for loadVideoThumbnail when the message has no
     * stored thumbnail.
     */
    SuziLoader thumbnailLoader = new SuziLoader();
    /**
     * Lets the first insertion reported to updateAdapter's callback skip the activity's
     * incrementTotalNumber call; every later insertion calls it.
     */
    boolean firstTime = true;
    /**
     * Position of the row to blink once, set by updateAdapter. It is -2 before any update and -1
     * after setFadeAnimation has fired, and neither negative value can equal a real position.
     */
    private int favrtMsgAnimation = -2;
    /**
     * Single updater shared by all voice note rows; bindVoiceNote points it at the playing row's
     * bar.
     */
    private PlaybackUpdater mProgressUpdater = new PlaybackUpdater();

    /**
     * Adapter position of the voice note being played, written by the activity through
     * setmPlayingPosition and cleared by stopPlayback.
     */
    private int mPlayingPosition = NOT_PLAYING;

    /**
     * Cached play state, refreshed from the player only while the playing row is bound and read
     * for that row's play or pause icon.
     */
    private boolean isPlaying = false;


    /**
     * Only stores the position; rows change their icon and seek bar at their next bind.
     */
    public void setmPlayingPosition(int mPlayingPosition) {
        this.mPlayingPosition = mPlayingPosition;
    }


    /**
     * The MediaPlayer belongs to the activity; the adapter only queries, seeks and stops it, and
     * isThisRowPlaying checks it for null before use.
     */
    private MediaPlayer getMediaPlayerInstance()
    {
       return  ((ChatActivityExtended)mContext).getMediaPlayer();
    }
    /**
     * Pausing goes through the activity, which owns the player.
     */
    private void pauseMediaPlayer()
    {
        ((ChatActivityExtended)mContext).pauseMediPlayer();
    }
    /**
     * Resuming also goes through the activity; it is called after a seek bar drag ends.
     */
    private void startMediaPlayer()
    {
        ((ChatActivityExtended)mContext).startMediaPlayer();
    }

    /**
     * Keeps the very list object the caller passes; mContext must be the ChatActivityExtended that
     * hosts the list.
     */
    public MultiViewTypeAdapter(List<Message> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        total_types = dataSet.size();
    }

    /**
     * Loads the blink animation and starts it on the row 100 ms later. Setting favrtMsgAnimation
     * to -1 first means later binds of that position no longer match it, so the row blinks once
     * per updateAdapter call that names it.
     */
    public void setFadeAnimation(View view) {
        final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
        // When reached from onBindViewHolder the position equals favrtMsgAnimation, a value of 0
        // or more, so the guard passes there.
        if (favrtMsgAnimation != -1) {
            favrtMsgAnimation = -1;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(anim);
                }
            }, 100);
        }
    }


    /**
     * Incoming text, image, video, voice, location, contact and deleted messages get 0, 1, 2, 3,
     * 4, 5 and 15, or 17, 1153, 22, 33, 44, 55 and 155 when the message ends a run; outgoing ones
     * get 6 to 11 and 16, or 66, 77, 88, 99, 100, 111 and 166. Notices give 12, direction 14 gives
     * 14, anything else -1. Message types map as "1" text, "2" image, "4" video, "3" voice; an
     * incoming "2" at the last position gives 1153.
     */
    @Override
    public int getItemViewType(int position) {

        // Direction 0 is incoming and 1 outgoing; directions 12 and 14 are handled after both
        // blocks.
        if (dataSet.get(position).getChatDirection() == 0) // incoming messages
        {
            // True when this message ends a run: the next one is outgoing, falls on another day,
            // or there is no next one. That choice selects the chunk layout with the wider bubble.
            boolean showSectionheader = false;
            if(position != dataSet.size() -1)
            {
                if(position < dataSet.size() - 1)
                {
                    // Example: incoming text at position 3 followed by an outgoing message at 4
                    // gives 17 without comparing days.
                    if (dataSet.get(position+1).getChatDirection() == 1 ) {
                        showSectionheader = true;
                    } else if (position < dataSet.size() - 1) {
                        // A next row of any direction other than 1, notices included, lands here
                        // and only the day decides; showDate is true when the formatted days
                        // differ or the next one formats empty, and false on any exception.
                        showSectionheader = showDate(dataSet.get(position).getChatDatetime(), dataSet.get(position + 1).getChatDatetime());

                    }
                }
            }
            else
                showSectionheader = true;


            // A type string that matches no case leaves the switch and ends at the final return of
            // -1.
            switch (dataSet.get(position).getMessageType()) {

                case "1":
                    if (showSectionheader == true)
                        return 17;
                    else
                        return 0;

                case "2":
                    if (showSectionheader == true)
                        return 1153;
                    else
                        return 1;

                case "4":
                    if (showSectionheader == true)
                        return 22;
                    else
                        return 2;

                case "3":
                    if (showSectionheader == true)
                        return 33;
                    else
                        return 3;

                case "Location":
                    if (showSectionheader == true)
                        return 44;
                    else
                        return 4;

                case "Contact":
                    if (showSectionheader == true)
                        return 55;
                    else
                        return 5;

                case "Deleted":
                    if (showSectionheader == true)
                        return 155;
                    else
                        return 15;

                // The yellow header bubble ignores the header flag and always uses type 12, as do
                // the group changes another member made (XmppUtils.parseGroupChange).
                case "header_yellow_bubble":
                case "add_participants":
                case "group_admin_granted":
                case "group_admin_revoked":
                case "group_kicked":
                    return 12;


            }
        } else if (dataSet.get(position).getChatDirection() == 1)// outgoing messages
        {
            // Mirror of the incoming case, with an incoming next message (direction 0) ending the
            // run.
            boolean showSectionheader = false;
            if(position != dataSet.size() -1)
            {
                if(position < dataSet.size() - 1)
                {
                    // Example: an outgoing image at position 5 followed by an incoming message
                    // gives 77.
                    if (dataSet.get(position+1).getChatDirection() == 0 ) {
                        showSectionheader = true;
                    } else if (position < dataSet.size() - 1) {
                        showSectionheader = showDate(dataSet.get(position).getChatDatetime(), dataSet.get(position + 1).getChatDatetime());

                    }
                }
            }
            else
                showSectionheader = true;


            // This switch has no "header_yellow_bubble" case, so that type on an outgoing row ends
            // at -1.
            switch (dataSet.get(position).getMessageType())
            {

                case "1":
                    if(showSectionheader == true)
                        return 66;
                    else
                        return 6;

                case "2":
                    if(showSectionheader == true)
                        return 77;
                    else
                        return 7;

                case "4":
                    if(showSectionheader == true)
                        return 88;
                    else
                        return 8;

                case "3":
                    if(showSectionheader == true)
                        return 99;
                    else
                        return 9;

                case "Location":
                    if(showSectionheader == true)
                        return 100;
                    else
                        return 10;

                case "Contact":
                    if(showSectionheader == true)
                        return 111;
                    else
                        return 11;

                case "Deleted":
                    if(showSectionheader == true)
                        return 166;
                    else
                        return 16;

                // The group's system messages (MessageUtils: members added, admin granted or
                // revoked, member removed) have no bubble of their own: their text shows as a notice.
                case "add_participants":
                case "group_admin_granted":
                case "group_admin_revoked":
                case "group_kicked":
                    return 12;

            }
        } else if (dataSet.get(position).getChatDirection() == 12) {
            return 12;
        }
        else if (dataSet.get(position).getChatDirection() == 14) {
            return 14;
        }
        // Reached for any other direction and for type strings no case matched.
        return -1;
    }

    /**
     * Pairs each plain type with its chunk type and inflates the layout for it. Inflating with the
     * parent but attachToRoot false gives the row the parent's layout params while leaving the
     * attaching to RecyclerView. Every holder except YellowBubbleHeaderChat also receives
     * mContext.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each message kind has two view types: one for the full bubble layout and one for the chunk layout.
        if(viewType == 12)
        {
            // Type 12 serves both the yellow bubble and the group notices; onBindViewHolder fills
            // only its text view.
            View rootView =  LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_chat_activity,
                            parent,
                            false);
            return new YellowBubbleHeaderChat(rootView);
        }
        else if ((viewType == 0)  || ( viewType == 17)) {
            View rootView =  null;
            // In each pair, the plain layout is for a message inside a run and the chunk layout
            // for the one that ends it.
            if(viewType == 0)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_text_message_simple,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_text_message_chunk_new,
                                parent,
                                false);
            }
            return new IncomingTextMessage(rootView, mContext);

        } else if ((viewType == 6) || (viewType == 66)) {
            View rootView = null;
            if(viewType == 6)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_text_message_simple,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_text_message_chunk_new,
                                parent,
                                false);
            }
            return new OutgoingTextMessage(rootView, mContext);

        } else if ((viewType == 9) || (viewType == 99)) {
            View rootView = null;
            if(viewType == 9)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_voice_note_new,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_voice_message_chunk,
                                parent,
                                false);
            }

            return new OutgoingVoiceNote(rootView,mContext);

        } else if ((viewType == 3) || (viewType == 33)) {
            View rootView = null;
            if(viewType == 3)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_voice_note_new,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_voice_note_chunk,
                                parent,
                                false);
            }

            return new IncommingVoiceNote(rootView,mContext);

        } else if ((viewType == 1) || (viewType == 1153)) {
            View rootView = null;
            if(viewType == 1)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_image_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_image_message_chunk,
                                parent,
                                false);
            }

            return new IncomingImageMessage(rootView,mContext);

        } else if ((viewType == 7) || (viewType == 77)) {
            View rootView = null;
            if(viewType == 7)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_image_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_image_message_chunk,
                                parent,
                                false);
            }

            return new OutgoingImageMessage(rootView,mContext);

        } else if ((viewType == 8) || (viewType == 88)) {
            View rootView = null;
            if(viewType == 8)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_video_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_video_message_chunk,
                                parent,
                                false);
            }

            return new OutgoingVideoMessage(rootView,mContext);

        }
        else if ((viewType == 2) || (viewType == 22)) {
            View rootView = null;
            if(viewType == 2)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_video_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_video_message_chunk,
                                parent,
                                false);
            }
            return new IncomingVideoMessage(rootView,mContext);

        }
        else if ((viewType == 4) || (viewType == 44)) {
            View rootView = null;
            if(viewType == 4)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_location_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_location_message_chunk,
                                parent,
                                false);
            }
            return new IncomingLocationMessage(rootView,mContext);
        }
        else if ((viewType == 10) || (viewType == 100)) {
            View rootView = null;
            if(viewType == 10)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_location_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_location_message_chunk,
                                parent,
                                false);
            }
            return new OutgoingLocationMessage(rootView,mContext);
        }
        else if ((viewType == 5)     ||  (viewType == 55)) {
            View rootView = null;
            if(viewType == 5)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_contact_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_conatct_message_chunk,
                                parent,
                                false);
            }

            return new InComingContactMessage(rootView,mContext);
        }
        else if ((viewType == 11)     ||  (viewType == 111)) {
            View rootView = null;
            if(viewType == 11)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_contact_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_contact_message_chunk,
                                parent,
                                false);
            }

            return new OutGoingingContactMessage(rootView,mContext);
        }

        else if ((viewType == 15)  || viewType == 155)
        {
            // Deleted messages use 15 and 155 when incoming, 16 and 166 when outgoing; their
            // binding sets only the tag and, for incoming ones, the time.
            View rootView = null;
            if(viewType == 15)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.deleted_incoming_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.incoming_delete_chunk,
                                parent,
                                false);
            }

            return new IncomingDeletedMessage(rootView,mContext);
        }
        else if ((viewType == 16)  || viewType == 166)
        {
            View rootView = null;
            if(viewType == 16)
            {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.deleted_outgoing_message,
                                parent,
                                false);
            }
            else {
                rootView =  LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.outgoing_delete_chunk,
                                parent,
                                false);
            }

            return new OutgoingDeletedMessage(rootView,mContext);
        }

        return null;

    }

    /**
     * Fills the row from dataSet.get(position). Taps and long presses on a row reach the activity
     * through the holder, which reads the position from the tag set here. A tap on a reply quote
     * scrolls to the quoted message, and a tap on a picture opens it (or downloads it first);
     * while messages are selected, both toggle the selection instead.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The message is read by the bound position; listeners set below look the position up
        // again when they fire, since rows can move after binding.
        Message message = dataSet.get(position);
        // Notice rows show only their text and return before timers, date header, selection color
        // or blink.
        if (holder instanceof YellowBubbleHeaderChat) {
            if (!TextUtils.isEmpty(message.getChatMessage())) {
                ((YellowBubbleHeaderChat) holder).first_bubble_tv.setText(message.getChatMessage());
            }
            return;
        }
        // Chunk layouts (view types above 16) end a run of messages and are 10 dp wider.
        boolean tail = holder.getItemViewType() > 16;
        // Time of day shown in the bubble, formatted from the chat datetime string.
        String time = DateUtils.getTimeForRecentChat(message.getChatDatetime());
        String secretType = message.getSecretType();
        // Types "1" and "2" are the ones secretTick refreshes; any other value, null included, is
        // an ordinary message.
        boolean secret = "1".equals(secretType) || "2".equals(secretType);
        if (secret) {
            isContainsSecretMessage = true;
            // The first secret row bound starts the one-second tick; later binds before it fires
            // add nothing.
            if (!isUpdateTimerRunning) {
                isUpdateTimerRunning = true;
                mHandler.postDelayed(secretTick, 1000);
            }
        }
        int secretTypeValue = 0;
        int expire = 0;
        // Both values stay 0 when parsing fails. A null or non-numeric secret type throws before
        // the expire time is read, while a bad expire time after a good type keeps the type.
        // Example: an expire time of "9.6" rounds to 10.
        try {
            secretTypeValue = Integer.parseInt(secretType);
            expire = (int) Math.round(Double.parseDouble(message.getExpireTime()));
        } catch (Exception e) {
            Log.d("MultiViewTypeAdapter", "no secret settings: " + e.getMessage());
        }
        // Incoming messages count from the parsed chat time, own ones from the stored send millis.
        long sentTime = 0;
        // Incoming messages parse the chat datetime with sdf; outgoing ones read the stored send
        // time in milliseconds. Either failure leaves 0.
        try {
            sentTime = message.getChatDirection() == 0 ? sdf.parse(message.getChatDatetime()).getTime()
                    : Long.parseLong(message.getMessageSentMillis());
        } catch (Exception e) {
            Log.d("MultiViewTypeAdapter", "no send time: " + e.getMessage());
        }
        // 0 for unseen messages, whatever seen time is stored.
        long seenTime = message.getIsSeen() == 0 ? 0 : message.getMessageSeenTime();
        // Delivery status 3 is the seen state, the same code bindDeliveryStatus draws as the seen
        // tick.
        boolean seenByOther = message.getChatDeliveryStatus() == 3;
        boolean favourite = message.getFAVOURITE() == 1;

        // Every row looks the header up by one shared id; a layout without it yields null, which
        // bindDateHeader ignores.
        bindDateHeader((TextView) holder.itemView.findViewById(R.id.text_out_date_header_type_tv), position);
        // Set in both cases because holders are recycled: without the reset to 0, which is
        // transparent, a reused view would keep an earlier message's selection color.
        holder.itemView.setBackgroundColor(message.isSelected()
                ? mContext.getResources().getColor(R.color.selected_msg_background_color) : 0);
        // Only the row named in the last updateAdapter call blinks.
        if (position == favrtMsgAnimation) {
            setFadeAnimation(holder.itemView);
        }

        // Both text holders use the same layout logic; the outgoing branch adds the position
        // field, the seen state and the delivery ticks.
        if (holder instanceof IncomingTextMessage || holder instanceof OutgoingTextMessage) {
            boolean reply = message.getIsReply() == 1;
            // The timer counts as over only for secret messages; a timerOver flag on an ordinary
            // message leaves its text shown.
            boolean over = secret && message.getTimerOver() != 0;
            if (holder instanceof IncomingTextMessage) {
                IncomingTextMessage h = (IncomingTextMessage) holder;
                h.baseView.setTag(position);
                h.secretMessage = secretType;
                h.secretType = secretTypeValue;
                h.expireTime = expire;
                h.messageTime = sentTime;
                h.seenTime = seenTime;
                h.isMyMessage = false;
                h.shouldDelete = message.getIsSeen() != 0;
                h.timerOver = message.getTimerOver() != 0;
                h.packetIdOfHolder = message.getChatPacketId();
                h.rowID = message.getId();
                h.jidIdTodelete = message.getChatContactJid();
                // Exactly one of the three containers stays visible: the deleted notice when over,
                // else the reply layout for replies, else the plain one. Example: a secret reply
                // whose timer is not over shows only the reply layout.
                show(h.private_message_deleted, over);
                show(h.secret_message_container, !reply && !over);
                show(h.text_message_with_reply_layout_container, reply && !over);
                (reply ? h.me_msg_body_reply_layout : h.me_msg_body_secret).setText(message.getChatMessage());
                (reply ? h.time_txt_reply_layout : h.time_txt_secret).setText(time);
                // Favourite and edited marks go to whichever layout is showing.
                show(reply ? h.me_favourite_reply_layout : h.me_favourite_text_secret, favourite);
                show(reply ? h.edit_image_reply : h.edit_image_secret, message.getTypeEdited() == 1);
                // Incoming bubbles hide both delivery ticks.
                show(h.img_delivery_status_me_txt_secret, false);
                show(h.img_delivery_status_me_txt_reply, false);
                show(h.text_timer_text_me, secret);
                // The preview is bound into the layout in use, and the other layout's preview is
                // hidden right after, so a recycled row cannot keep a preview from another
                // message.
                bindLinkPreview(message, reply ? h.rel_url_content : h.rel_url_content1, reply ? h.urlTitle : h.urlTitle1,
                        reply ? h.urlDescription : h.urlDescription1, reply ? h.imageViewUrl : h.imageViewUrl1);
                show(reply ? h.rel_url_content1 : h.rel_url_content, false);
                bindReply(holder, message, h.sender_reply_layout_text, h.reply_name, h.sender_reply_txt_body, h.image_preview_reply);
                // Started only after every timer field of the holder holds this message's values.
                if (secret) {
                    h.updateTimer();
                }
            } else {
                OutgoingTextMessage h = (OutgoingTextMessage) holder;
                h.baseView.setTag(position);
                // The outgoing holder keeps the bound position in a field as well as in the tag.
                h.position = position;
                h.secretMessage = secretType;
                h.secretType = secretTypeValue;
                h.expireTime = expire;
                h.messageTime = sentTime;
                h.seenTime = seenTime;
                h.isMyMessage = true;
                h.shouldDelete = message.getIsSeen() != 0;
                h.timerOver = message.getTimerOver() != 0;
                // Delivery status 3 marks the message as seen by the other side.
                h.isStatusSeen = seenByOther;
                h.packetIdOfHolder = message.getChatPacketId();
                h.rowID = message.getId();
                h.jidIdTodelete = message.getChatContactJid();
                show(h.private_message_deleted, over);
                show(h.secret_message_container, !reply && !over);
                show(h.text_message_with_reply_layout_container, reply && !over);
                (reply ? h.me_msg_body_reply_layout : h.me_msg_body_secret).setText(message.getChatMessage());
                (reply ? h.time_txt_reply_layout : h.time_txt_secret).setText(time);
                show(reply ? h.me_favourite_reply_layout : h.me_favourite_text_secret, favourite);
                show(reply ? h.edit_image_reply : h.edit_image_secret, message.getTypeEdited() == 1);
                // Only the tick in the layout in use is updated.
                bindDeliveryStatus(reply ? h.img_delivery_status_me_txt_reply : h.img_delivery_status_me_txt_secret, message);
                show(h.text_timer_text_me, secret);
                bindLinkPreview(message, reply ? h.rel_url_content : h.rel_url_content1, reply ? h.urlTitle : h.urlTitle1,
                        reply ? h.urlDescription : h.urlDescription1, reply ? h.imageViewUrl : h.imageViewUrl1);
                show(reply ? h.rel_url_content1 : h.rel_url_content, false);
                bindReply(holder, message, h.sender_reply_layout_text, h.reply_name, h.sender_reply_txt_body, h.image_preview_reply);
                if (secret) {
                    h.updateTimer();
                }
            }
        } else if (holder instanceof IncomingImageMessage) {
            IncomingImageMessage h = (IncomingImageMessage) holder;
            h.baseView.setTag(position);
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = false;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            // Rows ending a run get a bubble 10 dp wider than the standard image width.
            setWidth(h.friend_image_message_layout, tail);
            // A stored thumbnail path is preferred over the full local file; loadPicture reads
            // either one as a file on disk.
            loadPicture(TextUtils.isEmpty(message.getTHUMBNAIL()) ? message.getLocalMediaUrl() : message.getTHUMBNAIL(), h.friend_image_message);
            // The download button shows only while the picture is not on the device.
            bindDownload(message, h.friend_download_media);
            // The listener reads the position at tap time, so it stays correct after rows move.
            h.friend_image_message.setOnClickListener(v -> onPictureClick(holder, v, h, null));
            bindCaption(h.friend_image_message_caption, message.getChatMessage());
            h.image_friend_time.setText(time);
            h.image_size_friend.setText(fileSize(message));
            show(h.f_favourite_image, favourite);
            show(h.timer_friend_image, secret);
            // The extra secret marker shows only for secret type "2"; type "1" shows just the
            // timer.
            show(h.friend_image_message_secret, "2".equals(secretType));
            bindReply(holder, message, h.reply_layout_receiver_image, h.reply_layout_receiver_image_name,
                    h.reply_layout_receiver_image_text_body, h.reply_layout_receiver_image_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof OutgoingImageMessage) {
            OutgoingImageMessage h = (OutgoingImageMessage) holder;
            h.baseView.setTag(position);
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = true;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.isStatusSeen = seenByOther;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            setWidth(h.me_image_message_layout, tail);
            loadPicture(TextUtils.isEmpty(message.getTHUMBNAIL()) ? message.getLocalMediaUrl() : message.getTHUMBNAIL(), h.me_image_message);
            // Own pictures pass null for the incoming holder, which skips the download step in
            // onPictureClick.
            h.me_image_message.setOnClickListener(v -> onPictureClick(holder, v, null, h));
            bindCaption(h.me_image_message_caption, message.getChatMessage());
            // The time goes into both views; setText skips whichever one is null in the inflated
            // layout.
            setText(h.time_image, time);
            setText(h.time_txt, time);
            h.image_size_me.setText(fileSize(message));
            show(h.me_favourite_image, favourite);
            // Two tick views get the same state; a null one is skipped.
            bindDeliveryStatus(h.img_delivery_status_me_image, message);
            bindDeliveryStatus(h.img_delivery_status_me_txt, message);
            show(h.timer_me_image, secret);
            bindReply(holder, message, h.reply_layout_sender_image, h.reply_layout_sender_image_name,
                    h.reply_layout_sender_image_text_body, h.reply_layout_sender_image_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof IncomingVideoMessage) {
            IncomingVideoMessage h = (IncomingVideoMessage) holder;
            h.baseView.setTag(position);
            // The watched flag is copied only for incoming video and voice rows.
            h.isWatched = message.getIsWatched();
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = false;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            setWidth(h.friend_video_message_layout, tail);
            // Stored video thumbnail first, otherwise a frame drawn from the local file.
            loadVideoThumbnail(message, h.friend_video_message_thumbnail);
            bindDownload(message, h.friend_download_media);
            bindCaption(h.friend_video_message_caption, message.getChatMessage());
            h.video_friend_time.setText(time);
            h.video_size_friend.setText(fileSize(message));
            show(h.f_favourite_video, favourite);
            show(h.timer_friend_video, secret);
            bindReply(holder, message, h.reply_layout_receiver_video, h.reply_layout_receiver_video_name,
                    h.reply_layout_receiver_video_text_body, h.reply_layout_receiver_video_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof OutgoingVideoMessage) {
            OutgoingVideoMessage h = (OutgoingVideoMessage) holder;
            h.baseView.setTag(position);
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = true;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.isStatusSeen = seenByOther;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            setWidth(h.me_video_message_layout, tail);
            loadVideoThumbnail(message, h.me_video_message_thumbnail);
            bindCaption(h.me_video_message_caption, message.getChatMessage());
            setText(h.time_video, time);
            setText(h.time_txt, time);
            h.video_size_me.setText(fileSize(message));
            show(h.me_favourite_video, favourite);
            bindDeliveryStatus(h.img_delivery_status_me_image_video, message);
            bindDeliveryStatus(h.img_delivery_status_me_txt, message);
            show(h.timer_me_video, secret);
            bindReply(holder, message, h.reply_layout_sender_video, h.reply_layout_sender_video_name,
                    h.reply_layout_sender_video_text_body, h.reply_layout_sender_video_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof IncommingVoiceNote) {
            IncommingVoiceNote h = (IncommingVoiceNote) holder;
            h.baseView.setTag(position);
            h.isWatched = message.getIsWatched();
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = false;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            // Voice bubbles take three quarters of the screen width, plus 10 dp on the row ending
            // a run.
            setWidthVoiceNote(h.audio_container, voiceNoteWidth(), tail);
            // Group messages (a jid containing "@conference") use the sender's name for the
            // picture lookup; one-to-one chats use the part of the jid before "@", so "N@server"
            // gives "N".
            setProfilePicture(message.getChatContactJid().contains("@conference") ? message.getFromName()
                    : message.getChatContactJid().split("@")[0], mContext, h.incoming_voice_dp);
            // Play icon, seek bar and duration depend on whether this position is the one playing.
            bindVoiceNote(holder, position, message, h.btn_friend_audio_play, h.friend_seekbar, h.txt_friend_audio_duration);
            h.audio_friend_time.setText(time);
            show(h.f_favourite_audio, favourite);
            show(h.timer_friend_audio, secret);
            bindReply(holder, message, h.reply_layout_sender_audio, h.reply_layout_sender_audio_name,
                    h.reply_layout_sender_audio_text_body, h.reply_layout_sender_audio_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof OutgoingVoiceNote) {
            OutgoingVoiceNote h = (OutgoingVoiceNote) holder;
            h.baseView.setTag(position);
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = true;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.isStatusSeen = seenByOther;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            setWidthVoiceNote(h.meAudioMessage, voiceNoteWidth(), tail);
            // Own voice notes show the user's own picture, looked up by Settings.UserMSISDN.
            setProfilePicture(Settings.UserMSISDN, mContext, h.CircularImageView);
            bindVoiceNote(holder, position, message, h.btn_me_audio_play, h.me_seekbar, h.txt_me_audio_duration);
            h.txtMeMessageTime_me_audio.setText(time);
            setText(h.time_txt, time);
            show(h.me_favourite_audio, favourite);
            bindDeliveryStatus(h.img_delivery_status_me_audio, message);
            bindDeliveryStatus(h.img_delivery_status_me_txt, message);
            show(h.timer_me_text, secret);
            bindReply(holder, message, h.reply_layout_receiver_audio, h.reply_layout_receiver_audio_name,
                    h.reply_layout_receiver_audio_text_body, h.reply_layout_receiver_audio_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof IncomingLocationMessage) {
            IncomingLocationMessage h = (IncomingLocationMessage) holder;
            h.baseView.setTag(position);
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = false;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            setWidth(h.friend_location_message, tail);
            // Location bubbles show a stored picture, thumbnail first, then the local file.
            loadPicture(TextUtils.isEmpty(message.getTHUMBNAIL()) ? message.getLocalMediaUrl() : message.getTHUMBNAIL(), h.friend_location_message_iv);
            h.location_friend_time.setText(time);
            show(h.f_favourite_lcoation, favourite);
            show(h.timer_friend_location, secret);
            bindReply(holder, message, h.reply_layout_receiver_location, h.reply_layout_receiver_location_name,
                    h.reply_layout_receiver_location_text_body, h.reply_layout_receiver_location_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof OutgoingLocationMessage) {
            OutgoingLocationMessage h = (OutgoingLocationMessage) holder;
            h.baseView.setTag(position);
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = true;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.isStatusSeen = seenByOther;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            setWidth(h.me_location_message, tail);
            loadPicture(TextUtils.isEmpty(message.getTHUMBNAIL()) ? message.getLocalMediaUrl() : message.getTHUMBNAIL(), h.me_location_message_iv);
            h.time_location.setText(time);
            show(h.me_favourite_location, favourite);
            bindDeliveryStatus(h.img_delivery_status_me_image_lcoaiton, message);
            show(h.timer_me_video, secret);
            bindReply(holder, message, h.reply_layout_sender_location, h.reply_layout_sender_location_name,
                    h.reply_layout_sender_location_text_body, h.reply_layout_sender_location_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof InComingContactMessage) {
            InComingContactMessage h = (InComingContactMessage) holder;
            h.baseView.setTag(position);
            h.secretMessage = secretType;
            h.secretType = secretTypeValue;
            h.expireTime = expire;
            h.messageTime = sentTime;
            h.seenTime = seenTime;
            h.isMyMessage = false;
            h.shouldDelete = message.getIsSeen() != 0;
            h.timerOver = message.getTimerOver() != 0;
            h.packetIdOfHolder = message.getChatPacketId();
            h.rowID = message.getId();
            h.jidIdTodelete = message.getChatContactJid();
            h.txt_friend_shared_contact.setText(message.getvCardName());
            // The second line reads one string when XmppUtils finds the vCard already exists and
            // the invite string otherwise.
            h.txt_friend_shared_invite.setText(XmppUtils.isVCardAlreadyExist(message.getvCardDetail())
                    ? R.string.favourit_messages_message : R.string.favourit_messages_invite);
            h.contact_friend_time.setText(time);
            show(h.f_favourite_contact, favourite);
            // This holder's timer view is the field named timer_friend_location.
            show(h.timer_friend_location, secret);
            bindReply(holder, message, h.reply_layout_receiver_contact, h.reply_layout_receiver_contact_name,
                    h.reply_layout_receiver_contact_text_body, h.reply_layout_receiver_contact_imageview);
            if (secret) {
                h.updateTimer();
            }
        } else if (holder instanceof OutGoingingContactMessage) {
            // Own contact rows bind only the tag, contact name, invite text, time, favourite, tick
            // and quote; no timer values are set.
            OutGoingingContactMessage h = (OutGoingingContactMessage) holder;
            h.baseView.setTag(position);
            h.txt_me_shared_contact.setText(message.getvCardName());
            h.txt_me_shared_contact_invite.setText(XmppUtils.isVCardAlreadyExist(message.getvCardDetail())
                    ? R.string.favourit_messages_message : R.string.favourit_messages_invite);
            h.time_contact.setText(time);
            show(h.me_favourite_contact, favourite);
            bindDeliveryStatus(h.img_delivery_status_me_contact, message);
            bindReply(holder, message, h.reply_layout_sender_contact, h.reply_layout_sender_contact_name,
                    h.reply_layout_sender_contact_text_body, h.reply_layout_sender_contact_imageview);
        } else if (holder instanceof IncomingDeletedMessage) {
            IncomingDeletedMessage h = (IncomingDeletedMessage) holder;
            // Deleted rows carry the position tag, and incoming ones also show the time.
            h.incomingDeletedMessage.setTag(position);
            h.time_txt_deleted_other.setText(time);
        } else if (holder instanceof OutgoingDeletedMessage) {
            ((OutgoingDeletedMessage) holder).deleted_message_me.setTag(position);
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden parts take no space; a null view, from a layout that
     * lacks it, is ignored.
     */
    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null views are skipped so callers can pass fields that a layout may not have.
     */
    private static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * The date header is shown above the first message of each day.
     */
    private void bindDateHeader(TextView header, int position) {
        // Rows whose layout has no header view skip the date work entirely.
        if (header == null) {
            return;
        }
        String current = dataSet.get(position).getChatDatetime();
        Message previous = position > 0 ? dataSet.get(position - 1) : null;
        // A header shows for the first row, after a notice row (direction other than 0 or 1), or
        // when showDate sees another day. Example: a message right after a yellow bubble always
        // gets a header.
        boolean firstOfDay = previous == null
                || (previous.getChatDirection() != 0 && previous.getChatDirection() != 1)
                || showDate(previous.getChatDatetime(), current);
        show(header, firstOfDay);
        if (firstOfDay) {
            // Text is set only when shown; a hidden header keeps whatever text it had.
            header.setText(setDate(current, mContext));
        }
    }

    /**
     * Own messages only: 0 waiting, 2 delivered, 3 seen, anything else sent.
     */
    private void bindDeliveryStatus(ImageView status, Message message) {
        // Rows without a tick view pass null here and are skipped.
        if (status == null) {
            return;
        }
        switch (message.getChatDeliveryStatus()) {
            case 0:
                status.setImageResource(R.drawable.clock_gray);
                break;
            case 2:
                status.setImageResource(R.drawable.img_tick_sent_delivered);
                break;
            case 3:
                status.setImageResource(R.drawable.img_tick_seen);
                break;
            // Status 1, and any value outside 0, 2 and 3, shows the single sent tick.
            default:
                status.setImageResource(R.drawable.img_tick_sent);
                break;
        }
    }

    /**
     * A null or empty caption hides the view instead of leaving a blank line.
     */
    private static void bindCaption(TextView caption, String text) {
        show(caption, !TextUtils.isEmpty(text));
        setText(caption, text);
    }

    /**
     * Shows the quoted message of a reply: its author and text, and a picture when a thumbnail
     * is stored (a file path or Base64 data).
     */
    private void bindReply(RecyclerView.ViewHolder holder, Message message, View quote, TextView name, TextView body, ImageView picture) {
        // Non-replies hide the quote and return before any other work, the click listener
        // included.
        boolean reply = message.getIsReply() == 1;
        show(quote, reply);
        if (!reply || quote == null) {
            return;
        }
        // The user part before "@" of the quoted sender's jid; a null jid is read as no number.
        String number = message.getReplyMessageJid() == null ? "" : message.getReplyMessageJid().split("@")[0];
        // The quoted sender is the user when that number equals Settings.UserMSISDN.
        if (number.equals(Settings.UserMSISDN)) {
            setText(name, mContext.getString(R.string.favourit_messages_me));
        } else {
            String contactName = XmppUtils.getContactNameFromContacts(number, mContext);
            // Without a saved contact name the raw number shows with a plus, so "N" reads "+N".
            setText(name, TextUtils.isEmpty(contactName) ? "+" + number : contactName);
        }
        setText(body, message.getReplyText());
        String thumbnail = message.getReplyThumbnail();
        show(picture, !TextUtils.isEmpty(thumbnail));
        if (picture != null && !TextUtils.isEmpty(thumbnail)) {
            // A thumbnail naming an existing file loads from disk; otherwise it is taken as Base64
            // image data.
            if (new File(thumbnail).exists()) {
                loadPicture(thumbnail, picture);
            } else {
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input, which
                    // hides the picture; bytes that decode but are no image give a null bitmap,
                    // which clears the view.
                    byte[] bytes = Base64.decode(thumbnail, Base64.DEFAULT);
                    picture.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                } catch (IllegalArgumentException e) {
                    show(picture, false);
                }
            }
        }
        // Tapping the quote reads the position at tap time; NO_POSITION, for a row no longer in
        // the adapter, is ignored.
        quote.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // While any message is selected, a tap toggles this row's selection instead of
            // jumping.
            if (!((ChatActivityExtended) mContext).selectedMessagesArrayList.isEmpty()) {
                updateSelectionCounter(pos, dataSet.get(pos));
            } else {
                goToMessage(dataSet.get(pos), v);
            }
        });
    }

    /**
     * Link previews are stored as MetaData JSON (title, description, image URL).
     */
    private void bindLinkPreview(Message message, View preview, TextView title, TextView description, ImageView image) {
        MetaData metaData = null;
        // A preview appears only when the flag is 1 and metadata JSON is stored.
        if (message.getLinkPreview() == 1 && !TextUtils.isEmpty(message.getLinkMetaData())) {
            try {
                // Malformed JSON makes Gson throw a RuntimeException subtype; it is logged and
                // metaData stays null, which hides the preview.
                metaData = new Gson().fromJson(message.getLinkMetaData(), MetaData.class);
            } catch (RuntimeException e) {
                Log.d("MultiViewTypeAdapter", "bad link preview: " + e.getMessage());
            }
        }
        show(preview, metaData != null);
        if (metaData == null) {
            return;
        }
        setText(title, metaData.getTitle());
        setText(description, metaData.getDescription());
        if (image != null) {
            // The image view hides when the metadata has no image URL.
            show(image, !TextUtils.isEmpty(metaData.getImageurl()));
            if (!TextUtils.isEmpty(metaData.getImageurl())) {
                // Picasso loads the remote image asynchronously and shows the error drawable on
                // failure.
                Picasso.get().load(metaData.getImageurl()).error(R.drawable.error_image_loading).into(image);
            }
        }
    }

    /**
     * Static, so it uses the global Picasso instance. An empty path shows the error image at once;
     * otherwise the file is decoded, center-cropped to the screen image size and only ever scaled
     * down, so small pictures are not enlarged.
     */
    private static void loadPicture(String path, ImageView view) {
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(R.drawable.error_image_loading);
            return;
        }
        Picasso.get().load(Uri.fromFile(new File(path))).error(R.drawable.error_image_loading)
                .resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW, MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW)
                .centerCrop().onlyScaleDown().into(view);
    }

    /**
     * The stored thumbnail is used when there is one, otherwise a frame of the local video.
     */
    private void loadVideoThumbnail(Message message, ImageView view) {
        // A stored video thumbnail is a file path and loads like any picture.
        if (!TextUtils.isEmpty(message.getVideoThumbnail())) {
            loadPicture(message.getVideoThumbnail(), view);
        } else if (!TextUtils.isEmpty(message.getLocalMediaUrl())) {
            // SuziLoader draws a frame from the local video file in its "mini" type.
            thumbnailLoader.with(mContext).load(message.getLocalMediaUrl()).into(view).type("mini").show();
        }
    }

    /**
     * An incoming picture or video that is not downloaded yet shows the download button, which
     * fetches it off the main thread.
     */
    private void bindDownload(Message message, ImageView download) {
        // DOWNLOADED equal to 0 means the media is not on the device yet.
        boolean needed = message.getDOWNLOADED() == 0;
        show(download, needed);
        if (download != null && needed) {
            // A new listener on each bind, so a recycled button downloads the message it now
            // shows.
            download.setOnClickListener(v -> startDownload(message));
        }
    }

    /**
     * Packet id, server URL and type are read on the calling thread; AsyncTask.execute runs the
     * download on AsyncTask's default serial executor, so downloads started this way run one after
     * another.
     */
    private void startDownload(Message message) {
        final String packetId = message.getChatPacketId();
        final String url = message.getServerMediaUrl();
        final String type = message.getMessageType();
        AsyncTask.execute(() -> {
            // Type "4" is video and goes to the video download routine; every other type uses the
            // general one.
            if ("4".equals(type)) {
                XmppUtils.DownloadAndReadVideoMessageOnclick(packetId, mContext, url, type);
            } else {
                XmppUtils.DownloadAndReadMessageOnclick(packetId, mContext, url, type);
            }
        });
    }

    private void onPictureClick(RecyclerView.ViewHolder holder, View view, IncomingImageMessage incoming, OutgoingImageMessage outgoing) {
        // Position at tap time; NO_POSITION means the row is gone and the tap is dropped.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        Message message = dataSet.get(pos);
        // Order matters: selection mode wins, then an incoming picture not yet downloaded starts
        // its download, and only then does a picture whose timer is not over open in the preview.
        // Example: an outgoing picture with DOWNLOADED 0 and its timer not over still opens the
        // preview.
        if (!((ChatActivityExtended) mContext).selectedMessagesArrayList.isEmpty()) {
            updateSelectionCounter(pos, message);
        } else if (incoming != null && message.getDOWNLOADED() == 0) {
            startDownload(message);
        } else if (message.getTimerOver() == 0) {
            imageTransitionAnimation(incoming != null, message, incoming, outgoing);
        }
    }

    /**
     * 1572864 bytes show as "1 MB", 524288 as "512 KB". The local file's length is used when it
     * exists, otherwise the stored size in bytes.
     */
    private static String fileSize(Message message) {
        // Division truncates: 2000000 bytes gives 2000000 / 1048576 = 1, so "1 MB"; 1023 bytes
        // gives "0 KB".
        long bytes = 0;
        File file = TextUtils.isEmpty(message.getLocalMediaUrl()) ? null : new File(message.getLocalMediaUrl());
        if (file != null && file.exists()) {
            bytes = file.length();
        } else {
            try {
                // A null or non-numeric stored size returns an empty string, so the size label
                // shows nothing.
                bytes = Long.parseLong(message.getFileSize());
            } catch (NumberFormatException e) {
                return "";
            }
        }
        long megabytes = bytes / (1024 * 1024);
        return megabytes > 0 ? megabytes + " MB" : (bytes / 1024) + " KB";
    }

    /**
     * A voice note bubble takes three quarters of the screen width.
     */
    private static int voiceNoteWidth() {
        // Integer math: a 1080 px screen gives 1080 - 270 = 810 px.
        return MainActivityNew.SCREEN_WIDTH - MainActivityNew.SCREEN_WIDTH / 4;
    }

    /**
     * The activity plays a voice note when its play button is tapped and marks the row with
     * setmPlayingPosition. The playing row shows pause and elapsed time and has its seek bar moved
     * by mProgressUpdater; dragging that bar seeks the player.
     */
    private void bindVoiceNote(RecyclerView.ViewHolder holder, int position, Message message, ImageView play, SeekBar seekBar, TextView duration) {
        MediaPlayer player = getMediaPlayerInstance();
        // Only the row at mPlayingPosition asks the player; every other row draws the play icon.
        boolean current = position == mPlayingPosition;
        if (current) {
            isPlaying = player != null && player.isPlaying();
        }
        play.setBackgroundResource(current && isPlaying ? R.drawable.pause : R.drawable.play);
        // The stored duration shows first; for the playing row, onProgressChanged overwrites it
        // with the elapsed time as the bar moves.
        duration.setText(message.getFileDuration());
        if (current) {
            // Removing before posting keeps a single update loop even when the playing row is
            // bound repeatedly; the first update follows 100 ms later.
            mProgressUpdater.mBarToUpdate = seekBar;
            mHandler.removeCallbacks(mProgressUpdater);
            mHandler.postDelayed(mProgressUpdater, 100);
        } else {
            // A recycled bar may have belonged to the playing row, so it is reset and detached
            // from the updater and does not move for the message it now shows.
            seekBar.setProgress(0);
            if (mProgressUpdater.mBarToUpdate == seekBar) {
                mProgressUpdater.mBarToUpdate = null;
            }
        }
        // Replaced on each bind because bars are recycled between rows.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean isThisRowPlaying() {
                // Uses the holder's current adapter position rather than the bind position, so it
                // stays right after rows move.
                return holder.getAdapterPosition() == mPlayingPosition && getMediaPlayerInstance() != null;
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (isThisRowPlaying()) {
                    // Shows the elapsed time, so 75000 ms reads "01:15"; it also runs when
                    // PlaybackUpdater changes the progress.
                    duration.setText(milliSecondsToTimer(getMediaPlayerInstance().getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Playback pauses while the thumb is being dragged.
                if (isThisRowPlaying()) {
                    pauseMediaPlayer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (isThisRowPlaying()) {
                    MediaPlayer mediaPlayer = getMediaPlayerInstance();
                    // Converts the percentage back to milliseconds in long math: 40 on a 90000 ms
                    // note seeks to 36000 ms.
                    mediaPlayer.seekTo((int) ((long) bar.getProgress() * mediaPlayer.getDuration() / 100));
                    startMediaPlayer();
                }
            }
        });
    }

    /**
     * DiffUtil callback for updateAdapter: rows are the same item when their ids match and
     * unchanged when Message.equals says so; the constructor takes the new list first.
     */
    class ChatDiffUtils extends DiffUtil.Callback {
        List<Message> newList;
        List<Message> oldList;

        public ChatDiffUtils(List<Message> newList, List<Message> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Matching by id lets an edited or status-changed message arrive as a change rather
            // than a removal plus an insertion.
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // What counts as changed depends entirely on Message.equals.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }

    /**
     * Opens ImagePreviewScreen on the local file, with the chat's contact name and the "islocal"
     * flag set.
     */
    private void imageTransitionAnimation(boolean isIncoming, Message message, IncomingImageMessage incomingHolder,
            OutgoingImageMessage outgoingHolder) {
        Intent intent = new Intent(mContext, ImagePreviewScreen.class);
        intent.putExtra("url", message.getLocalMediaUrl());
        intent.putExtra("name", ((ChatActivityExtended) mContext).getContactName());
        intent.putExtra("islocal", true);
        mContext.startActivity(intent);
    }

    /**
     * Minutes and seconds always have two digits; hours appear only when nonzero and are not
     * padded. Example: 3725000 ms is 1 h, 2 min and 5 s, giving "1:02:05"; 65000 ms gives "01:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        // Add hours if there
        String finalTimerString = "";
        String secondsString = "";
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (minutes < 10) {
            finalTimerString = finalTimerString + "0" + minutes;
        } else {
            finalTimerString = finalTimerString + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }


    /**
     * Clears the playing position and the updater's bar before stopping the player, so the
     * progress loop ends at its next run; no row is rebound here, so icons change at their next
     * bind. The activity then drops its keep-screen-on flag.
     */
    public void stopPlayback() {
        previousState = -2;
        mPlayingPosition = -1;
        mProgressUpdater.mBarToUpdate = null;
        MediaPlayer mediaPlayer = getMediaPlayerInstance();
        mediaPlayer.stop();
        ((ChatActivityExtended) mContext).clearFlagKeepScreenOn();
    }

    /**
     * Today and yesterday show as resource strings; any other day uses Utilities.getDate. Each
     * branch converts the stamp to milliseconds again.
     */
    private String setDate(String ts, Context context) {
        return android.text.format.DateUtils.isToday(DateUtils.getMillisOfTimeStamp(ts)) ? context.getResources().getString(R.string.today) :
                DateUtils.isYesterday(DateUtils.getMillisOfTimeStamp(ts)) ? context.getResources().getString(R.string.yesterday) : Utilities.getDate(DateUtils.getMillisOfTimeStamp(ts));
    }

    /**
     * True when the two stamps fall on different days as Utilities.getDate formats them (compared
     * ignoring case) or the second formats empty; any exception counts as the same day, so a bad
     * stamp neither ends a run nor shows a header.
     */
    private boolean showDate(String CurrentChildTSName, String NextChildTSName) {
        try {
            String dateCurrentChildTSName = Utilities.getDate(DateUtils.getMillisOfTimeStamp(CurrentChildTSName));
            String dateNextChildTSName = Utilities.getDate(DateUtils.getMillisOfTimeStamp(NextChildTSName));

            if (TextUtils.isEmpty(dateNextChildTSName) || !dateCurrentChildTSName.equalsIgnoreCase(dateNextChildTSName)) {
                return true;
            }
        } catch (Exception e) {
            Log.d("", "");
        }
        return false;
    }

    // Left and right margins are swapped for left-to-right layouts.
    private void setMargin(LinearLayout linearLayout, int marginLeft1, int marginRight2, int marginTop3, int marginBottom4) {
        // The layout must sit in a RelativeLayout; other parent params make this cast throw
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        if (MyApplication.isRightToLeftLayouting(mContext)) {
            params.setMargins(marginLeft1, marginTop3, marginRight2, marginBottom4);
        } else {
            params.setMargins(marginRight2, marginTop3, marginLeft1, marginBottom4);
        }
        linearLayout.setLayoutParams(params);

    }

    private void setMargin(RelativeLayout relativeLayout, int marginLeft, int marginRight, int marginTop, int marginBottom) {
        // Same rule and same cast for RelativeLayout rows.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        if (MyApplication.isRightToLeftLayouting(mContext)) {
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        } else {
            params.setMargins(marginRight, marginTop, marginLeft, marginBottom);
        }
        relativeLayout.setLayoutParams(params);
    }

    /**
     * Example at density 2.0: getPixels(10) is 20, so a row ending a run gets
     * SCREEN_WIDTH_IMAGE_VIEW + 20 px. The params are changed in place during binding.
     */
    private void setWidth(RelativeLayout layout, boolean show) {
        int marginLeftPx = getPixels(10);
        if (show) {
            layout.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW + marginLeftPx;
        } else {
            layout.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
        }

    }

    /**
     * Writes the width straight into the existing layout params.
     */
    private void setWidthDeletedMessage(RelativeLayout relativeLayout, int width) {
        relativeLayout.getLayoutParams().width = width;

    }

    /**
     * Same rule as setWidth, for a width the caller passes in.
     */
    private void setWidthVoiceNote(RelativeLayout layout, int width, boolean show) {
        int marginLeftPx = getPixels(10);
        if (show) {
            layout.getLayoutParams().width = width + marginLeftPx;
        } else {
            layout.getLayoutParams().width = width;
        }
    }

    // Converts a dp value to pixels.
    private int getPixels(int size) {
        Resources r = mContext.getResources();
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, cast to
        // 26.
        return (int) (size * r.getDisplayMetrics().density + 0.5f);
    }

    private void setPadding(RelativeLayout relative, int paddingLeft, int paddingTop, int paddingRiht, int paddingBottom) {
        // Left and right padding are swapped for left-to-right layouts, as the margin helpers do.
        if (MyApplication.isRightToLeftLayouting(mContext)) {
            relative.setPadding(paddingLeft, paddingTop, paddingRiht, paddingBottom);
        } else {
            relative.setPadding(paddingRiht, paddingTop, paddingLeft, paddingBottom);
        }
    }

    /**
     * LinearLayout twin of the padding helper above, with the same swap.
     */
    private void setPadding(LinearLayout relative, int paddingLeft, int paddingTop, int paddingRiht, int paddingBottom) {
        if (MyApplication.isRightToLeftLayouting(mContext)) {
            relative.setPadding(paddingLeft, paddingTop, paddingRiht, paddingBottom);
        } else {
            relative.setPadding(paddingRiht, paddingTop, paddingLeft, paddingBottom);
        }
    }

    /**
     * Computes the diff between the current and the new list on the calling thread, installs the
     * new list, then dispatches the changes through the callback below, which also scrolls and
     * updates the activity. pos names the row to blink at its next bind.
     */
    public void updateAdapter(List<Message> chatMessageList, int pos) {
        favrtMsgAnimation = pos;
        List<Message> oldList = this.dataSet;

        // ChatDiffUtils takes the new list first, then the old; calculateDiff detects moves by
        // default, so reordered ids arrive as onMoved.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatDiffUtils(chatMessageList, oldList));

        // Installed before dispatch: the callbacks read dataSet at new-list positions, and the
        // notify calls make RecyclerView bind against it.
        this.dataSet = chatMessageList;

        diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                Log.d("onChanged ", " = onInserted = position " + position);
                // The first insertion event ever dispatched here skips incrementTotalNumber; every
                // later one calls it once, whatever the count.
                if (firstTime) {
                    firstTime = false;
                } else {
                    ((ChatActivityExtended) mContext).incrementTotalNumber();
                }
                notifyItemInserted(position);
                // The row before binds against its next row, so it is bound again too.
                if (position > 0) notifyItemChanged(position - 1);
                // Only the first inserted row's direction is checked: incoming messages scroll
                // only when the user is already at the end, otherwise the activity shows its
                // counter; own messages always scroll.
                if (dataSet.get(position).getChatDirection() == 0) {
                    if (((ChatActivityExtended) mContext).userAtEnd()) {
                        ((ChatActivityExtended) mContext).movetoPosition();
                    } else {
                        ((ChatActivityExtended) mContext).setTextToCounter(true);
                    }
                } else {
                    ((ChatActivityExtended) mContext).movetoPosition();
                }
            }

            @Override
            public void onRemoved(int position, int count) {
                Log.d("onChanged ", " = onRemoved position " + position);
                // Removals and moves are passed on to RecyclerView unchanged.
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                Log.d("onChanged ", " = onMoved");
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                Log.d("onChanged ", " = onChanged position " + position);
                // Any content change also clears the activity's message selection.
                notifyItemRangeChanged(position, count, payload);
                ((ChatActivityExtended) mContext).clearSelection();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Toggles the row's selected flag and adds or removes the message in the activity's list
     * (removal goes by Message.equals), refreshes the toolbar, then rebinds every row so each
     * background matches its flag.
     */
    private void updateSelectionCounter(int position, Message chatMessages) {
        if (dataSet.get(position).isSelected()) {
            dataSet.get(position).setSelected(false);
            ((ChatActivityExtended) mContext).selectedMessagesArrayList.remove(chatMessages);

        } else {
            dataSet.get(position).setSelected(true);
            ((ChatActivityExtended) mContext).selectedMessagesArrayList.add(chatMessages);
        }
        ((ChatActivityExtended) mContext).updateToolbarUI();
        Log.e("Item OnClick", "selectedMessagesArrayList.size(): " + ((ChatActivityExtended) mContext).selectedMessagesArrayList.size());
        // A full refresh, since the background of every row may have to follow the new selection.
        notifyDataSetChanged();
    }

    /**
     * Jumps to the message a reply quotes: it looks the quoted packet id up in the database on the
     * calling thread, finds the same packet id in the list, smooth-scrolls there and, when
     * scrolling stops, highlights that row for one second. A quote missing from the database or
     * the list shows a toast instead.
     */
    private void goToMessage(Message messageArrayListItem, View view) {

        // One-element array so the anonymous listener can change the flag while the local itself
        // stays final.
        final boolean[] callCode = {true};
        String chatPackedId = messageArrayListItem.getReplyStanzaId();
        Message message = Utilities.getDataBaseObject().messageDao().getMessage(chatPackedId);

        if (message != null) {
            // find the replied-to message in the list
            int position = -1;
            // Linear search; the first row with that packet id wins.
            for (int i = 0; i < dataSet.size(); i++) {
                if (dataSet.get(i).getChatPacketId().equals(chatPackedId)) {
                    position = i;
                    Log.e("position", " : " + i);
                    break;
                }
            }
            // position -1 means the message was not found
            if (position >= 0) {
                RecyclerView rv = ((ChatActivityExtended) mContext).getRecyclerViewInstance();

                rv.smoothScrollToPosition(position);

                int finalPosition = position;
                // A new listener for each tap; it removes itself after its first idle state.
                rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                System.out.println("Scrolling now");
                                break;

                            case RecyclerView.SCROLL_STATE_SETTLING:
                                System.out.println("Scroll Settling");
                                break;

                            case RecyclerView.SCROLL_STATE_IDLE:
                                System.out.println("The RecyclerView is not scrolling");

                                // highlight the target message only once, after the first scroll ends
                                if (callCode[0]) {
                                    // The holder is null when the target row is not laid out as
                                    // scrolling ends; that case is only logged.
                                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(finalPosition);
                                    View newView = null;
                                    if (viewHolder != null) {
                                        // Each holder type names its inner view differently
                                        // (internal_view for text, inner_view for the others);
                                        // deleted rows get no highlight.
                                        if (viewHolder instanceof OutgoingTextMessage) {
                                            newView = ((OutgoingTextMessage) viewHolder).internal_view;
                                        } else if (viewHolder instanceof OutgoingImageMessage) {
                                            newView = ((OutgoingImageMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof OutgoingDeletedMessage) {
                                            // deleted messages are not highlighted
                                        } else if (viewHolder instanceof OutgoingLocationMessage) {
                                            newView = ((OutgoingLocationMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof OutgoingVideoMessage) {
                                            newView = ((OutgoingVideoMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof OutgoingVoiceNote) {
                                            newView = ((OutgoingVoiceNote) viewHolder).inner_view;
                                        } else if (viewHolder instanceof IncomingTextMessage) {
                                            newView = ((IncomingTextMessage) viewHolder).internal_view;
                                        } else if (viewHolder instanceof IncomingLocationMessage) {
                                            newView = ((IncomingLocationMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof IncomingVideoMessage) {
                                            newView = ((IncomingVideoMessage) viewHolder).inner_view;
                                        } else if (viewHolder instanceof IncommingVoiceNote) {
                                            newView = ((IncommingVoiceNote) viewHolder).inner_view;
                                        } else if (viewHolder instanceof IncomingDeletedMessage) {
                                            // deleted messages are not highlighted
                                        } else if (viewHolder instanceof IncomingImageMessage) {
                                            newView = ((IncomingImageMessage) viewHolder).inner_view;
                                        }
                                        if (newView != null) {
                                            // The highlight uses the selection color and is
                                            // cleared to 0, transparent, after 1000 ms.
                                            newView.setBackgroundColor(mContext.getResources().getColor(R.color.selected_msg_background_color));

                                            View finalNewView = newView;
                                            newView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finalNewView.setBackgroundColor(0);
                                                }
                                            }, 1000);
                                        } else {
                                            Log.e("smoothScrollToPosition", "newView == null");
                                        }
                                    } else {
                                        Log.e("smoothScrollToPosition", "viewHolder == null");
                                    }
                                    // Flag and removal together make the highlight happen once, at
                                    // the first idle state after the tap.
                                    callCode[0] = false;
                                    removeListener(recyclerView, this);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.original_message_no_more_exists),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.original_message_no_more_exists),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Collects spoiler spans from itrat onward: each pair runs from the start of "[spoiler]" to
     * just past "[/spoiler]" (10 characters), and the search goes on from there until either tag
     * is missing. Example: "a[spoiler]b[/spoiler]" gives (1, 21). The closing tag is searched from
     * itrat, independently of where the opening one was found.
     */
    private void getSpoilerIndex(String msg, int itrat, List<Pair<Integer, Integer>> listSpoiler) {
        int x = msg.indexOf("[spoiler]", itrat);
        int y = msg.indexOf("[/spoiler]", itrat);
        if (x != -1 && y != -1) {
            int s1 = x;
            int e1 = y + 10;
            Pair<Integer, Integer> resultPair = new Pair<>(s1, e1);
            listSpoiler.add(resultPair);
            getSpoilerIndex(msg, e1, listSpoiler);
        }
    }

    /**
     * Detaches the one-shot scroll listener from the RecyclerView.
     */
    private void removeListener(RecyclerView rv, RecyclerView.OnScrollListener listener) {
        rv.removeOnScrollListener(listener);
    }

    /**
     * Chooses a profile picture for a number: a block in either direction gives the default
     * picture, otherwise the contact record must allow it. The number is normalized with the
     * Utilities helpers and joined with the second entry of Settings.getUrls() and "/clan" to form
     * the key for the blocked lookup.
     */
    private void setProfilePicture(String msisdn, Context context, ImageView imageView) {

        Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(msisdn));

        String otherImageServer = Settings.getUrls()[2];
        String logged_in_msisdn_temp = Settings.UserMSISDN;
        String sender_msisdn = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(msisdn));
        String uName = sender_msisdn + "@" + Settings.getUrls()[1] + "/clan";
        // blocked contacts get the default picture
        BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(uName);
        // && binds tighter than ||, so this reads: a record exists and either side has blocked.
        if (blockedContacts != null && blockedContacts.isiBlocked() || blockedContacts != null && blockedContacts.isOtherBlocked()) {
            imageView.setImageResource(R.drawable.ts_female_disclosed);
            return;
        }
        // The contact record is looked up by the normalized number.
        PhoneContactsModel contactsModelExtended = XmppUtils.getPhoneContactsModel(context, sender_msisdn);
        if (contactsModelExtended != null) {
            int allowStatus = contactsModelExtended.getAllowProfileDP();
            // Likewise, (allow 0 and the user is in their contacts) or allow 1 loads the picture;
            // any other allow value gives the default, as does a missing record.
            if (allowStatus == 0 && contactsModelExtended.getIAmHisContact().equalsIgnoreCase("Yes") || allowStatus == 1) {
                Utilities.setProfilePicGlide(sender_msisdn, imageView);
            } else {
                imageView.setImageResource(R.drawable.ts_female_disclosed);
            }
        } else {
            imageView.setImageResource(R.drawable.ts_female_disclosed);
        }
    }

}
