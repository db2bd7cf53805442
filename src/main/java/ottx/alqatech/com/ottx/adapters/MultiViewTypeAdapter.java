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

// Adapter for chat message lists with one view type per message kind and direction.
public class MultiViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marks that no voice note is playing; the updater stops reposting once mPlayingPosition is
     * set back to this value.
     */
    private static final int NOT_PLAYING = -1;
    private List<Message> dataSet;
    private Context mContext;
    int total_types;
    boolean isUpdateTimerRunning = false;

    boolean isContainsSecretMessage = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * progress updates run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Moves one SeekBar along with the shared MediaPlayer while a voice note plays.
     */
    private class PlaybackUpdater implements Runnable {
        SeekBar mBarToUpdate = null;

        @Override
        public void run() {
            try {
                // The loop keeps going only while something is playing and a bar is set; if either
                // check fails, the runnable is not posted again and updates stop.
                if (mPlayingPosition != NOT_PLAYING) {
                    if (mBarToUpdate != null) {
                        // Progress is a percentage from integer math, for example 1500 ms played
                        // of 6000 ms gives 1500 * 100 / 6000 = 25.
                        mBarToUpdate.setProgress(getMediaPlayerInstance().getCurrentPosition() * 100 / getMediaPlayerInstance().getDuration());
                        // Posts itself again, so the bar refreshes about every 50 ms for as long
                        // as the checks above pass.
                        mHandler.postDelayed(this, 50);
                    }

                }
            } catch (IllegalStateException e) {
                // A MediaPlayer in the wrong state throws IllegalStateException; it is caught
                // here, and since no repost happens, updates stop.
                e.printStackTrace();
            }

        }
    }

    /**
     * "hh" is the 12-hour clock, so a pattern without an AM/PM marker cannot tell morning from
     * evening.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss z",Locale.UK);
    private int previousState =-2;
    SuziLoader thumbnailLoader = new SuziLoader();
    boolean firstTime = true;
    /**
     * Starts at -2 so that the first call to setFadeAnimation runs; after that it stays at -1.
     */
    private int favrtMsgAnimation = -2;
    private PlaybackUpdater mProgressUpdater = new PlaybackUpdater();

    private int mPlayingPosition = NOT_PLAYING;

    private boolean isPlaying = false;


    /**
     * Setting this to NOT_PLAYING stops the progress updater at its next tick.
     */
    public void setmPlayingPosition(int mPlayingPosition) {
        this.mPlayingPosition = mPlayingPosition;
    }


    /**
     * mContext must be a ChatActivityExtended; any other Context makes this cast, and the two
     * below, throw ClassCastException.
     */
    private MediaPlayer getMediaPlayerInstance()
    {
       return  ((ChatActivityExtended)mContext).getMediaPlayer();
    }
    private void pauseMediaPlayer()
    {
        ((ChatActivityExtended)mContext).pauseMediPlayer();
    }
    private void startMediaPlayer()
    {
        ((ChatActivityExtended)mContext).startMediaPlayer();
    }

    public MultiViewTypeAdapter(List<Message> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        // This is the list size at construction time only; later changes to dataSet do not update
        // it.
        total_types = dataSet.size();
    }

    /**
     * Plays the blink animation only once per adapter. The first call sets favrtMsgAnimation to
     * -1, and later calls load the animation but never start it.
     */
    public void setFadeAnimation(View view) {
        final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
        if (favrtMsgAnimation != -1) {
            favrtMsgAnimation = -1;
            // Starts the animation 100 ms later instead of at once.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(anim);
                }
            }, 100);
        }
    }


    /**
     * Each message kind and direction maps to a pair of view types: a plain number, or a larger
     * number when a section header is shown. Every value returned here needs a matching branch in
     * onCreateViewHolder, and all values must stay distinct across both directions.
     */
    @Override
    public int getItemViewType(int position) {

        if (dataSet.get(position).getChatDirection() == 0) // incoming messages
        {
            // The header flag is true for the last item, when the next message has the other
            // direction, or when showDate decides between this message's time and the next one's.
            boolean showSectionheader = false;
            // Looks at position + 1, so the last item goes to the else branch instead of reading
            // past the end.
            if(position != dataSet.size() -1)
            {
                if(position < dataSet.size() - 1)
                {
                    if (dataSet.get(position+1).getChatDirection() == 1 ) {
                        showSectionheader = true;
                    } else if (position < dataSet.size() - 1) {
                        showSectionheader = showDate(dataSet.get(position).getChatDatetime(), dataSet.get(position + 1).getChatDatetime());

                    }
                }
            }
            else
                showSectionheader = true;


            // Message types "1", "2", "4" and "3" map to text, image, video and voice-note layouts
            // in onCreateViewHolder. A type not listed here falls through to the return -1 at the
            // end.
            switch (dataSet.get(position).getMessageType()) {

                case "1":
                    if (showSectionheader == true)
                        return 17;
                    else
                        return 0;

                case "2":
                    // Uses 1153 instead of the 11 pattern because 11 and 111 already belong to
                    // outgoing contacts.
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

                // The yellow header bubble ignores the header flag and always uses type 12.
                case "header_yellow_bubble":
                    return 12;


            }
        } else if (dataSet.get(position).getChatDirection() == 1)// outgoing messages
        {
            // Same header rule as for incoming messages, but the direction change that triggers it
            // is toward incoming (0).
            boolean showSectionheader = false;
            if(position != dataSet.size() -1)
            {
                if(position < dataSet.size() - 1)
                {
                    if (dataSet.get(position+1).getChatDirection() == 0 ) {
                        showSectionheader = true;
                    } else if (position < dataSet.size() - 1) {
                        showSectionheader = showDate(dataSet.get(position).getChatDatetime(), dataSet.get(position + 1).getChatDatetime());

                    }
                }
            }
            else
                showSectionheader = true;


            switch (dataSet.get(position).getMessageType())
            {

                // Outgoing types reuse the incoming message-type strings and map them to 6 to 16
                // and 66 to 166, so they never clash with incoming values.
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

            }
        } else if (dataSet.get(position).getChatDirection() == 12) {
            // A row whose direction is 12 also gets the header type, whatever its message type.
            return 12;
        }
        else if (dataSet.get(position).getChatDirection() == 14) {
            return 14;
        }
        // Returned for directions other than 0, 1, 12 and 14, and for any message type not matched
        // in the switches above.
        return -1;
    }

    /**
     * In each pair, the plain type inflates the simple layout and the larger type inflates the
     * chunk layout. Each viewholder class serves both layouts, so both layouts must contain the
     * views that class expects.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each message kind has two view types: one for the full bubble layout and one for the chunk layout.
        if(viewType == 12)
        {
            // attachToRoot is false because RecyclerView attaches the row itself; passing parent
            // still gives the row the right layout params.
            View rootView =  LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_chat_activity,
                            parent,
                            false);
            return new YellowBubbleHeaderChat(rootView);
        }
        else if ((viewType == 0)  || ( viewType == 17)) {
            View rootView =  null;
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
}
