/*
 * Shows stored chat messages as rows of a favourites list, one row layout per message, and picks
 * which sub-layout is visible (text, image, video, audio, location or contact) from each message's
 * type string. It also wires row clicks to previews, downloads, contact screens, a map screen and
 * audio playback. Audio uses a MediaPlayer owned by the hosting FavouriteMessages activity. The
 * adapter tracks the playing row through mPlayingPosition, previousState and isPlaying, and a
 * PlaybackUpdater repaints that row's seek bar through a main-thread handler. Rows whose secret
 * type is "1" or "2" get a countdown: every holder created is kept in lstHolders, and once such a
 * row is bound a one-second Timer asks each holder to refresh its countdown, which can delete
 * expired rows through XmppUtils.
 */
package ottx.alqatech.com.ottx.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.FavouriteMessages;
import ottx.alqatech.com.ottx.activities.ImagePreviewScreen;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.activities.SearchLocationActivity;
import ottx.alqatech.com.ottx.activities.ViewContactActivity;
import ottx.alqatech.com.ottx.room.Message;

import xyz.neocrux.suziloader.SuziLoader;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {

    /**
     * Messages indexed by adapter position. updateAdapter replaces the whole list; the list is
     * stored as given and is not copied.
     */
    private List<Message> moviesList;
    private LayoutInflater layoutInflater;
    Context context;
    private int currentState = 0;
    /**
     * Position whose audio was last loaded into the player. -2 means none. It differs from
     * NOT_PLAYING and from every valid position, so the first tap on any row takes the
     * load-and-start path.
     */
    private int previousState = -2;
    private static final int NOT_PLAYING = -1;
    /**
     * Adapter position of the row that owns the player, or NOT_PLAYING. Each play tap sets it and
     * stopPlayback resets it. Binding uses it to pick the pause or play icon and to hand the seek
     * bar to PlaybackUpdater.
     */
    private int mPlayingPosition = NOT_PLAYING;
    /**
     * True after the shared player is started, false after a pause or completion. It only matters
     * together with mPlayingPosition.
     */
    private boolean isPlaying = false;
    /**
     * Each bind overwrites this from the secret type of the row being bound, so it reflects the
     * last bound row. When it is true and no timer runs, the bind starts one.
     */
    boolean isContainsSecretMessage = false;
    /**
     * Only startUpdateTimer sets this. stopUpdateTimer leaves it true, so later binds do not start
     * another timer.
     */
    boolean isUpdateTimerRunning = false;
    Timer tmr;
    /**
     * Stays "0" within this class. The group-sender branch in binding is therefore not taken, and
     * the location screen receives "0".
     */
    String isMucChat = "0";
    /**
     * Used for video rows with no stored thumbnail, to build a preview frame from the local video
     * file.
     */
    SuziLoader thumbnailLoader = new SuziLoader();
    /**
     * A single runnable is shared by all rows. Its mBarToUpdate points at the seek bar of the row
     * that is playing, or is null.
     */
    private PlaybackUpdater mProgressUpdater = new PlaybackUpdater();
    /**
     * Every holder onCreateViewHolder has made; none is ever removed. Both writers and the
     * countdown pass lock on this list before touching it.
     */
    private List<ViewHolder> lstHolders;
    private int lastIndex = -1;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * adapter. Progress repaints and countdown ticks run there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Turns chatDatetime strings of the form "yyyy-MM-dd HH:mm:ss z" into epoch millis for the
     * countdown. The fixed locale keeps parsing independent of the device locale. Only binding
     * uses this shared instance.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.UK);

    /**
     * Caches the child views of favourite_messages_layout. It also carries the per-row countdown
     * state that binding copies in and updateTimer reads on each tick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        boolean isother;
        /**
         * Copy of the message's timer-over flag. While it is true, tapping the image opens no
         * preview.
         */
        boolean timerOver;
        /**
         * Read by updateTimer together with timerOver, only for rows counted as the user's own.
         */
        boolean isStatusSeen;

        Boolean isSecretMessage;
        int secretType;
        /**
         * Start of the countdown in epoch millis. For direction 0 it is parsed from chatDatetime;
         * otherwise it comes from messageSentMillis.
         */
        long messageTime;
        /**
         * Chat jid handed to the database delete together with rowID.
         */
        String jidIdTodelete;
        /**
         * Raw secret-type string. updateTimer acts on expiry only when it is "1" or "2"; any other
         * value, or empty, leaves the row alone.
         */
        String secretMessage;
        /**
         * Zero while the message is unseen, otherwise the stored seen time. When it is non-zero,
         * the countdown of a row not counted as own starts from it.
         */
        long seenTime;
        boolean isMyMessage;
        String packetIdOfHolder;
        /**
         * Lifetime in seconds. updateTimer replaces 0 with 60.
         */
        int expireTime;
        /**
         * True when the message's isSeen flag is non-zero. An expired row from the other party is
         * deleted only then.
         */
        boolean shouldDelete;
        /**
         * Database id passed to the delete call when the countdown ends.
         */
        int rowID;

        ImageView btn_friend_audio_play;
        SeekBar friend_seekbar;
        TextView txt_friend_audio_duration;


        TextView  from_name;
        TextView  to_name;
        TextView  date_of_sender;
        TextView friend_image_message_secret;
        ImageView friend_image_message;
        ImageView friend_video_message;
        ImageView friend_video_message_thumbnail;
        ImageView friend_video_download_button;
        ImageView friend_download_media;
        RelativeLayout friend_message_body;
        TextView timer_secret;
        TextView timer_secret_me;
        RelativeLayout txtOtherMessageTimer;
        RelativeLayout friend_chat_screen;
        RelativeLayout friend_audio_message;
        RelativeLayout friend_video_message_layout;
        LinearLayout friend_contact_message;
        TextView txt_friend_shared_contact;
        TextView txt_friend_shared_invite;
        TextView txt_friend_shared_add_contact;
        RelativeLayout friend_image_message_layout;
        TextView friend_image_message_caption;
        TextView image_size_friend;
        TextView video_size_friend;

        TextView time_image, time_txt,time_contact,time_video,time_location;



        RelativeLayout  friend_location_message;
        ImageView  friend_location_message_iv;
        TextView OtherSecretCheckMessage;


        TextView  text_friend_time;
        TextView  image_friend_time;
        TextView  contact_friend_time;
        TextView  video_friend_time;
        TextView  audio_friend_time;
        TextView  location_friend_time;
        TextView message_friend_body;



        RelativeLayout mainContainer;


        ImageView f_favourite_text;
        ImageView f_favourite_contact;
        ImageView f_favourite_image;
        ImageView f_favourite_video;
        ImageView f_favourite_lcoation;
        ImageView f_favourite_audio;


        /**
         * Looks up each child view once by id. It then forces the image, video and location boxes
         * to the screen-derived width and their pictures to the screen-derived height from
         * MainActivityNew. Every row's media preview therefore uses the same box whatever the
         * bitmap size. The sizes are read when the holder is created, so later changes to those
         * static values only affect holders created afterwards.
         */
        public ViewHolder(View view) {
            super(view);
            friend_location_message=(RelativeLayout)view.findViewById(R.id.friend_location_message);
            friend_location_message_iv=(ImageView)view.findViewById(R.id.friend_location_message_iv);
            OtherSecretCheckMessage=(TextView)view.findViewById(R.id.txtOthersageMechk);
            btn_friend_audio_play = (ImageView) view.findViewById(R.id.btn_friend_audio_play);
            friend_seekbar = (SeekBar) view.findViewById(R.id.friend_seekbar);

            f_favourite_text=(ImageView)view.findViewById(R.id.f_favourite_text);
            f_favourite_contact=(ImageView)view.findViewById(R.id.f_favourite_contact);
            f_favourite_image=(ImageView)view.findViewById(R.id.f_favourite_image);
            f_favourite_video=(ImageView)view.findViewById(R.id.f_favourite_video);
            f_favourite_lcoation=(ImageView)view.findViewById(R.id.f_favourite_lcoation);
            f_favourite_audio=(ImageView)view.findViewById(R.id.f_favourite_audio);




            txt_friend_audio_duration = (TextView) view.findViewById(R.id.txt_friend_audio_duration);
            from_name=(TextView)view.findViewById(R.id.from_name);
            to_name=(TextView)view.findViewById(R.id.to_name);
            date_of_sender=(TextView)view.findViewById(R.id.date_of_sender);
            friend_image_message_secret=(TextView)view.findViewById(R.id.friend_image_message_secret);
            friend_image_message = (ImageView) view.findViewById(R.id.friend_image_message);
            friend_download_media = (ImageView) view.findViewById(R.id.friend_download_media);
            friend_video_message = (ImageView) view.findViewById(R.id.friend_video_message);
            friend_video_message_thumbnail = (ImageView) view.findViewById(R.id.friend_video_message_thumbnail);
            friend_video_download_button = (ImageView) view.findViewById(R.id.friend_video_download_button);
            friend_message_body = (RelativeLayout) view.findViewById(R.id.txtMesageOther);
            message_friend_body = (TextView) view.findViewById(R.id.message_friend_body);
            timer_secret=(TextView)view.findViewById(R.id.timer_secret);
            txtOtherMessageTimer = (RelativeLayout) view.findViewById(R.id.txtOtherMessageTimer);
            timer_secret_me=(TextView)view.findViewById(R.id.timer_secret_me);
            friend_chat_screen=(RelativeLayout)view.findViewById(R.id.layoutOtherUser);
            friend_audio_message=(RelativeLayout)view.findViewById(R.id.otherAudioMessage);
            friend_video_message_layout=(RelativeLayout)view.findViewById(R.id.friend_video_message_layout);
            friend_contact_message=(LinearLayout)view.findViewById(R.id.friend_contact_message);
            txt_friend_shared_contact=(TextView)view.findViewById(R.id.txt_friend_shared_contact);
            txt_friend_shared_invite=(TextView)view.findViewById(R.id.txt_friend_shared_invite);
            txt_friend_shared_add_contact=(TextView)view.findViewById(R.id.txt_friend_shared_add_contact);
            friend_image_message_layout=(RelativeLayout)view.findViewById(R.id.friend_image_message_layout);
            friend_image_message_caption=(TextView)view.findViewById(R.id.friend_image_message_caption);
            image_size_friend=(TextView)view.findViewById(R.id.image_size_friend);
            video_size_friend=(TextView)view.findViewById(R.id.video_size_friend);
            time_image=(TextView)view.findViewById(R.id.time_image);
            time_txt=(TextView)view.findViewById(R.id.time_txt);
            time_contact=(TextView)view.findViewById(R.id.time_contact);
            time_video=(TextView)view.findViewById(R.id.time_video);
            time_location=(TextView)view.findViewById(R.id.time_location);
            text_friend_time=(TextView)view.findViewById(R.id.text_friend_time);
            image_friend_time=(TextView)view.findViewById(R.id.image_friend_time);
            contact_friend_time=(TextView)view.findViewById(R.id.contact_friend_time);
            video_friend_time=(TextView)view.findViewById(R.id.video_friend_time);
            audio_friend_time=(TextView)view.findViewById(R.id.audio_friend_time);
            location_friend_time=(TextView)view.findViewById(R.id.location_friend_time);
            mainContainer=(RelativeLayout)view.findViewById(R.id.mainContainer);
            friend_image_message_layout.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
            friend_image_message.getLayoutParams().height = MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW;
            friend_video_message_layout.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
            friend_video_message_thumbnail.getLayoutParams().height = MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW;
            friend_location_message.getLayoutParams().width = MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
            friend_location_message_iv.getLayoutParams().height = MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW;

        }

        /**
         * Computes the time left as start plus expireTime seconds minus now. Start is seenTime for
         * a seen row not counted as own, and messageTime otherwise. While the time left is
         * positive it writes it as HH:MM:SS into both timer views. After that it deletes the row
         * or updates its timer status through XmppUtils. The countdown pass calls this on every
         * tick for every holder in lstHolders, whatever row the holder currently shows.
         */
        public void updateTimer() {
            long now = System.currentTimeMillis();
            // Writes the default back into the field, so later ticks also use 60 seconds.
            if (expireTime == 0) {
                expireTime = 60;
            }
            // Both conversions are identical, so own and other rows expire after the same span.
            // For example, expireTime 90 gives 90000 ms.
            long expire = TimeUnit.SECONDS.toMillis(expireTime);
            long expireMine = TimeUnit.SECONDS.toMillis(expireTime);
            long remaining = 0;
            // Binding sets isMyMessage to false for every row, so only the two not-mine branches
            // are reached from rows bound here.
            if (seenTime != 0) {
                if (!isMyMessage) {
                    remaining = (seenTime + expire) - now;
                } else {
                    remaining = (messageTime + expireMine) - now;
                }
            } else {
                if (!isMyMessage) {
                    remaining = (messageTime + expire) - now;
                } else {
                    remaining = (messageTime + expireMine) - now;
                }
            }
            // Example: 3,725,400 ms left gives 3725 seconds, so hour 1, minute 2 and second 5,
            // shown as "01:02:05". Hours are not wrapped, so 100 hours show as "100".
            if (remaining > 0) {
                long seconds = remaining / 1000;
                long second = (seconds) % 60;
                long minute = (seconds / 60) % 60;
                long hour = seconds / (60 * 60);

                String strHour = "";
                String strMinute = "";
                String strSecond = "";

                // The time left is positive here, so the zero checks always hold. Each part under
                // 10 gets a leading zero.
                if (hour >= 0 && hour < 10)
                    strHour = "0" + hour;
                else
                    strHour = "" + hour;

                if (minute >= 0 && minute < 10)
                    strMinute = "0" + minute;
                else
                    strMinute = "" + minute;

                if (second >= 0 && second < 10)
                    strSecond = "0" + second;
                else
                    strSecond = "" + second;

                timer_secret_me.setText(strHour + ":" + strMinute + ":" + strSecond);
                timer_secret.setText(strHour + ":" + strMinute + ":" + strSecond);
            } else {
                // Reached once the time left is zero or negative. Non-secret rows, whose
                // secretMessage is empty or another type, fall through with no action.
                if (!TextUtils.isEmpty(secretMessage)) {
                    if (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2")) {
                        if (isMyMessage) {
                            // An own row is deleted only once both flags are set. Until then its
                            // timer status is updated by packet id and its timer is hidden.
                            if (timerOver && isStatusSeen) {
                                int id = rowID;
                                // Nothing here clears the holder's values, so this call repeats on
                                // each later tick while the holder still shows the expired row.
                                XmppUtils.detechatmessageToDatabase(context, id, jidIdTodelete);
                            } else {
                                XmppUtils.UpdateTimerStatus(context, packetIdOfHolder);
                                txtOtherMessageTimer.setVisibility(View.GONE);
                            }
                        } else {
                            // A row from the other party is deleted only after it was seen, that
                            // is when isSeen was non-zero at bind time.
                            if (shouldDelete) {
                                int id = rowID;
                                XmppUtils.detechatmessageToDatabase(context, id, jidIdTodelete);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Walks lstHolders under its lock and refreshes each holder's countdown. startUpdateTimer
     * posts it to mHandler once per second, so the view writes happen on the handler's thread.
     */
    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lstHolders) {
                Iterator<ViewHolder> iterator = lstHolders.iterator();
                while (iterator.hasNext()) {
                    ViewHolder holder = iterator.next();
                    holder.updateTimer();
                }
            }
        }
    };

    /**
     * Stores the list and context. The context is later cast to Activity for the image transition
     * and to FavouriteMessages for the player, so it has to be that activity.
     */
    public FavouriteAdapter(List<Message> moviesList, Context context) {
        this.moviesList = moviesList;
        this.context =context;
        lstHolders = new ArrayList<>();
    }
    /**
     * Swaps in a new list and redraws every row. Existing holders, the countdown timer and the
     * playback state are kept as they are.
     */
    public void updateAdapter(List<Message> moviesList) {
        this.moviesList = moviesList;
        notifyDataSetChanged();
    }

    @Override
    public FavouriteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourite_messages_layout, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemView);
        itemView.setTag(viewHolder);
        synchronized (lstHolders) {
            lstHolders.add(viewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FavouriteAdapter.ViewHolder holder, final int position) {

        // The position is stored as a tag. The play click and the seek listener read it back later
        // instead of using the bind parameter.
        holder.btn_friend_audio_play.setTag(position);
        holder.mainContainer.setTag(position);
        int id = moviesList.get(position).getId();
        String chatID=moviesList.get(position).getChatContactJid();
        String chatMessage=moviesList.get(position).getChatMessage();
        String chatDatetime=moviesList.get(position).getChatDatetime();
        String messageType=moviesList.get(position).getMessageType();
        String localMediaUrl=moviesList.get(position).getLocalMediaUrl();
        String serverMediaUrl=moviesList.get(position).getServerMediaUrl();
        int chatDirection=moviesList.get(position).getChatDirection();
        moviesList.get(position).getChatDeliveryStatus();
        String fromName=moviesList.get(position).getFromName();
        String fileDuration=moviesList.get(position).getFileDuration();
        String packetID=moviesList.get(position).getChatPacketId();
        String mLocationLatitude=moviesList.get(position).getLocationLatitude();
        String mLocationLongitude=moviesList.get(position).getLocationLongitude();
        String vCardName=moviesList.get(position).getvCardName();
        String vCardDetail=moviesList.get(position).getvCardDetail();
        String secretType=moviesList.get(position).getSecretType();
        String expireTime=moviesList.get(position).getExpireTime();
        long messageSeenTime=moviesList.get(position).getMessageSeenTime();
        String messageSentMillis=moviesList.get(position).getMessageSentMillis();
        int isSeen=moviesList.get(position).getIsSeen();
        int timerOver=moviesList.get(position).getTimerOver();
        int downloaded=moviesList.get(position).getDOWNLOADED();
        String thumbnailoffile=moviesList.get(position).getTHUMBNAIL();
        String videoThumbnail=moviesList.get(position).getVideoThumbnail();
        int favourite=moviesList.get(position).getFAVOURITE();








        holder.friend_chat_screen.getBackground();


        // updateTimer uses this jid when it deletes the row.
        holder.jidIdTodelete=chatID;
        // Direction 0 shows the contact as sender and "me" as recipient; other directions swap the
        // two. For a jid such as "12345@host" the part before "@" is looked up in contacts, and
        // "+12345" is shown if no name is found. A jid without "@" is looked up and shown whole.
        if (chatDirection == 0) {
            holder.to_name.setText(context.getResources().getString(R.string.favourit_messages_me));
            if (chatID.contains("@")) {
                String contactNumber = chatID.split("@")[0];
                holder.from_name.setText(TextUtils.isEmpty(XmppUtils.getContactNameFromContacts(contactNumber, context)) ?
                        "+" + chatID.split("@")[0].toString() : XmppUtils.getContactNameFromContacts(contactNumber, context));
            } else {
                holder.from_name.setText(TextUtils.isEmpty(XmppUtils.getContactNameFromContacts(chatID, context))
                        ? chatID : XmppUtils.getContactNameFromContacts(chatID, context));
            }

        } else {
            holder.from_name.setText(context.getResources().getString(R.string.favourit_messages_me));
            if (chatID.contains("@")) {
                String contactNumber = chatID.split("@")[0];
                holder.to_name.setText(TextUtils.isEmpty(XmppUtils.getContactNameFromContacts(contactNumber, context)) ?
                        "+" + chatID.split("@")[0].toString() : XmppUtils.getContactNameFromContacts(contactNumber, context));
            } else {
                holder.to_name.setText(TextUtils.isEmpty(XmppUtils.getContactNameFromContacts(chatID, context))
                        ? chatID : XmppUtils.getContactNameFromContacts(chatID, context));
            }

        }
        // The stored timestamp is turned into millis by DateUtils and then formatted by getDate as
        // day, short month and year.
        holder.date_of_sender.setText(getDate(DateUtils.getMillisOfTimeStamp(chatDatetime)));
        // updateTimer reads this flag when deciding whether an expired row from the other party
        // may be deleted.
        if (isSeen != 0) {
            holder.shouldDelete = true;
        } else {
            holder.shouldDelete = false;
        }
        if (timerOver == 0) {
            holder.timerOver = false;
        } else {
            holder.timerOver = true;
        }
        holder.packetIdOfHolder=packetID;

        // The catch only logs. A null or unparsable chatDatetime or messageSentMillis therefore
        // leaves messageTime and seenTime as an earlier bind of this holder set them.
        try {
            long messageSendTime = sdf.parse(chatDatetime).getTime();
            if (chatDirection == 0) {
                //if it is my message
                holder.messageTime = messageSendTime;
            } else {
                holder.messageTime = Long.parseLong(messageSentMillis);
            }
            if (isSeen == 0) {
                holder.seenTime = 0;
            } else {
                holder.seenTime = messageSeenTime;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        holder.secretMessage=secretType;

        try {
            // The expiry string is parsed as a double and rounded, so "30.6" becomes 31. A failure
            // at any of the three steps skips the assignments after it, and the holder keeps
            // values from an earlier bind.
            holder.expireTime = Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(expireTime))));
            holder.secretType=Integer.parseInt(secretType);
            holder.rowID=id;
        } catch (Exception ex) {
            ex.getMessage();
        }
        getDate(DateUtils.getMillisOfTimeStamp(chatDatetime));

        // A null or empty secret type becomes "3", which falls into the non-secret branch below.
        String str_chatDirection = secretType;
        if (TextUtils.isEmpty(str_chatDirection))
            str_chatDirection = "3";
        if (str_chatDirection.equalsIgnoreCase("1")) {
            holder.isSecretMessage = true;
            isContainsSecretMessage = true;

            // Parsed again; an expireTime that is empty or not a number counts as zero for type
            // "1" rows.
            int sectos;
            // The expiry is parsed again here; an empty or non-numeric value counts as 0, as the
            // comment above says.
            try {
                sectos=Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(expireTime))));
            } catch (Exception ex) {
                sectos=0;
            }


            // A zero expiry becomes 60 seconds, the same default updateTimer applies.
            if(sectos!=0){

            }
            else{
                sectos=60;
            }
            // Only a negative expiry skips this block, because zero was already replaced by 60.
            if (sectos > 0) {
                int hours = sectos / 3600;
                int minutes = (sectos % 3600)/60;
                int sec = sectos % 60;
                // Refreshes the countdown once right away, so the text is correct before the first
                // timer tick.
                holder.updateTimer();
                holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                holder.OtherSecretCheckMessage.setVisibility(View.GONE);
                holder.friend_image_message_secret.setVisibility(View.GONE);
            }
        } else if (str_chatDirection.equalsIgnoreCase("2")) {
            holder.isSecretMessage = true;
            isContainsSecretMessage = true;
            int sectos;
            try {
                sectos=Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(expireTime))));
            } catch (Exception ex) {
                sectos=0;
            }

            // Type "2" has no 60-second default. A zero or unparsable expiry leaves the timer and
            // both overlays as the previous bind of this holder set them.
            if (sectos > 0) {
                int hours = sectos / 3600;
                int minutes = (sectos % 3600)/60;
                int sec = sectos % 60;
                holder.updateTimer();
                holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                // The check overlay is shown for every message type except "2".
                // friend_image_message_secret is made visible for all types.
                if(!messageType.equalsIgnoreCase("2")){
                    holder.OtherSecretCheckMessage.setVisibility(View.VISIBLE);
                }else{
                    holder.OtherSecretCheckMessage.setVisibility(View.GONE);
                }

                holder.friend_image_message_secret.setVisibility(View.VISIBLE);

            }
        } else {
            // Non-secret rows hide the timer and both press-to-reveal overlays that a recycled
            // holder may still show.
            holder.isSecretMessage = false;
            isContainsSecretMessage = false;
            holder.friend_image_message_secret.setVisibility(View.GONE);
            holder.txtOtherMessageTimer.setVisibility(View.GONE);
            holder.OtherSecretCheckMessage.setVisibility(View.GONE);
        }



        // With this false, updateTimer takes the other-party branches for every row bound here.
        holder.isMyMessage = false;


        // Only the row that owns the player shows the pause icon, and only while isPlaying is
        // true; every other row shows play.
        if (mPlayingPosition == position) {
            if (isPlaying) {
                holder.btn_friend_audio_play.setBackgroundResource(R.drawable.pause);
            } else {
                holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);
            }
        } else {
            holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);
        }

        // The playing row hands its seek bar to PlaybackUpdater and schedules a repaint in 100 ms.
        // Any other row resets its bar to 0. If the updater still points at this bar, it is
        // detached so progress is not painted onto a recycled holder that now shows another
        // message.
        if (position == mPlayingPosition) {
            mProgressUpdater.mBarToUpdate = holder.friend_seekbar;
            mHandler.postDelayed(mProgressUpdater, 100);
        } else {
            holder.friend_seekbar.setProgress(0);
            if (mProgressUpdater.mBarToUpdate == holder.friend_seekbar) {
                holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);
                mProgressUpdater.mBarToUpdate = null;
            }
        }

        // With isMucChat fixed at "0", the sender-name body is hidden here. Text rows make it
        // visible again further down.
        if(isMucChat.equalsIgnoreCase("1")){
            holder.message_friend_body.setText(""+ Utilities.getContactName(context, Utilities.excludeIrreleventCharacters(fromName)));
            holder.friend_message_body.setVisibility(View.VISIBLE);
        }else{
            holder.friend_message_body.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind. currentPosition is read from the tag once, when
        // the listener is created.
        holder.friend_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressOfSeekBar;
            int currentPosition = (int) holder.btn_friend_audio_play.getTag();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressOfSeekBar = progress;
                seekBar.setProgress(progress);
                long currentDuration = getPlayer().getCurrentPosition();
                if (getPlayer() != null && getPlayer().isPlaying()) {
                    holder.txt_friend_audio_duration.setText("" + milliSecondsToTimer(currentDuration));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses the player only when this row is the one that owns it.
                if (mPlayingPosition == currentPosition && getPlayer() != null) {
                    getPlayer().pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayingPosition == currentPosition && getPlayer() != null) {
                    // Progress runs from 0 to 100, so the target is progress times duration
                    // divided by 100. For example, 40 on a 120,000 ms clip seeks to 48,000 ms.
                    // Playback then resumes; isPlaying is not changed here.
                    getPlayer().seekTo(progressOfSeekBar * getPlayer().getDuration() / 100);
                    getPlayer().start();
                }
            }
        });

        // Type "2" messages use the image sub-layout, and the star icon follows the favourite
        // flag.
        if (messageType.equalsIgnoreCase("2")) {
            if(favourite==0){
                holder.f_favourite_image.setVisibility(View.GONE);
            }else{
                holder.f_favourite_image.setVisibility(View.VISIBLE);
            }

            // For a downloaded image, a 30 by 30 copy of the thumbnail is loaded first, or of the
            // local file when there is no thumbnail. On success the full-box image is loaded with
            // that small drawable as placeholder, so the view is not blank while the larger decode
            // runs.
            if (downloaded == 1) {

                RequestCreator creator = Picasso.get().load(Uri.fromFile(new File(TextUtils.isEmpty(thumbnailoffile) ? localMediaUrl : thumbnailoffile))).error(R.drawable.error_image_loading).resize(30, 30).centerCrop().onlyScaleDown();
                final String localUrl=localMediaUrl;
                creator.into(holder.friend_image_message, new Callback() {
                    @Override
                    public void onSuccess() {
                        Picasso.get()
                                .load(Uri.fromFile(new File(TextUtils.isEmpty(thumbnailoffile) ? localUrl : thumbnailoffile))).error(R.drawable.error_image_loading)
                                .resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW, MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW)

                                .centerCrop()
                                .placeholder(holder.friend_image_message.getDrawable())
                                .onlyScaleDown()
                                .into(holder.friend_image_message);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });


            } else {
                // When the image is not downloaded, the download icon goes into
                // friend_download_media, which becomes visible further down.
                Picasso.get().load(R.drawable.ic_download_icon).error(R.drawable.transparent_drawable).placeholder(R.drawable.transparent_drawable).centerCrop().resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW, MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW).onlyScaleDown().into(holder.friend_download_media);

            }
            holder.friend_chat_screen.setVisibility(View.VISIBLE);
            holder.friend_location_message.setVisibility(View.GONE);
            holder.friend_message_body.setVisibility(View.GONE);
            holder.friend_video_message_layout.setVisibility(View.GONE);
            holder.friend_audio_message.setVisibility(View.GONE);
            holder.friend_contact_message.setVisibility(View.GONE);
            holder.friend_image_message_layout.setVisibility(View.VISIBLE);
            holder.friend_image_message.setVisibility(View.VISIBLE);
            holder.image_size_friend.setVisibility(View.VISIBLE);
            // The caption is rendered as HTML and hidden when empty.
            if (!TextUtils.isEmpty(chatMessage)) {
                holder.friend_image_message_caption.setVisibility(View.VISIBLE);
                holder.friend_image_message_caption.setText(Html.fromHtml(chatMessage));
            } else {
                holder.friend_image_message_caption.setVisibility(View.GONE);
            }

            holder.image_friend_time.setVisibility(View.VISIBLE);
            holder.image_friend_time.setText(DateUtils.getTimeForRecentChat(chatDatetime));
            // Integer division truncates. For example, 2,500,000 bytes shows "2 MB" and 800,000
            // bytes shows "781 KB". A missing file has length 0 and shows "0 KB". A null path
            // throws inside the try and leaves the previous text.
            try {
                File f = new File(localMediaUrl);
                //get file size in bytes
                long sizeinbytes = f.length();
                //get byte in KBs
                long sizeinKBs = sizeinbytes / 1024;//1024 bytes means a KB
                //get byte in MBs
                long sizeinMBs = f.length() / (1024 * 1024);// 1024 KB =1 MB
                if (sizeinMBs > 0) {
                    holder.image_size_friend.setText(String.valueOf(sizeinMBs) + " MB");
                } else {
                    holder.image_size_friend.setText(String.valueOf(sizeinKBs) + " KB");
                }
            } catch (Exception ex) {
            }
            // For secret rows the timer is placed after the image box and centred vertically.
            if (str_chatDirection.equalsIgnoreCase("2") || str_chatDirection.equalsIgnoreCase("1")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.END_OF, holder.friend_image_message_layout.getId());
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                holder.txtOtherMessageTimer.setLayoutParams(params);
            }
            if (downloaded == 0) {
                holder.friend_download_media.setVisibility(View.VISIBLE);
            } else {
                holder.friend_download_media.setVisibility(View.GONE);

            }
        } else if (messageType.equalsIgnoreCase("4")) {
            if(favourite==0){
                holder.f_favourite_video.setVisibility(View.GONE);
            }else{
                holder.f_favourite_video.setVisibility(View.VISIBLE);
            }

            holder.friend_chat_screen.setVisibility(View.VISIBLE);
            holder.friend_location_message.setVisibility(View.GONE);
            holder.friend_image_message_layout.setVisibility(View.GONE);
            holder.friend_message_body.setVisibility(View.GONE);
            holder.friend_contact_message.setVisibility(View.GONE);
            holder.friend_audio_message.setVisibility(View.GONE);
            holder.friend_video_message_layout.setVisibility(View.VISIBLE);

            // The download button stays visible until the video is marked as downloaded.
            if (downloaded == 0) {
                holder.friend_video_download_button.setVisibility(View.VISIBLE);
            } else {
                holder.friend_video_download_button.setVisibility(View.GONE);
            }
            holder.video_friend_time.setVisibility(View.VISIBLE);
            holder.video_friend_time.setText(DateUtils.getTimeForRecentChat(chatDatetime));
            holder.video_size_friend.setVisibility(View.VISIBLE);
            // With no stored thumbnail, SuziLoader takes a "mini" frame from the local video file.
            // Otherwise the stored thumbnail goes through the same small-then-full Picasso load
            // used for images.
            if (TextUtils.isEmpty(videoThumbnail)) {

                thumbnailLoader.with(context)
                        .load(localMediaUrl)
                        .into(holder.friend_video_message_thumbnail)
                        .type("mini")
                        .show();
            } else {
                Picasso.get()
                        .load(Uri.fromFile(new File(videoThumbnail))).error(R.drawable.error_image_loading)

                        .resize(30, 30).placeholder(R.drawable.transparent_drawable)
                        .centerCrop()
                        .onlyScaleDown()
                        .into(holder.friend_video_message_thumbnail, new Callback() {
                            @Override
                            public void onSuccess() {
                                 Picasso.get()
                                .load(Uri.fromFile(new File(videoThumbnail))).error(R.drawable.error_image_loading).resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW, MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW)

                                 .placeholder(holder.friend_video_message_thumbnail.getDrawable())
                                .centerCrop().onlyScaleDown().into(holder.friend_video_message_thumbnail);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

            }
            // Same size calculation and truncation as for images, written into the video size
            // label.
            try {
                File f = new File(localMediaUrl);
                //get file size in bytes
                long sizeinbytes = f.length();
                //get byte in KBs
                long sizeinKBs = sizeinbytes / 1024;//1024 bytes means a KB
                //get byte in MBs
                long sizeinMBs = f.length() / (1024 * 1024);// 1024 KB =1 MB
                if (sizeinMBs > 0) {
                    holder.video_size_friend.setText(String.valueOf(sizeinMBs) + " MB");
                } else {
                    holder.video_size_friend.setText(String.valueOf(sizeinKBs) + " KB");
                }
            } catch (Exception ex) {
            }
            if (str_chatDirection.equalsIgnoreCase("2") || str_chatDirection.equalsIgnoreCase("1")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.END_OF, holder.friend_video_message_layout.getId());
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                holder.txtOtherMessageTimer.setLayoutParams(params);
            }
        } else if (messageType.equalsIgnoreCase("3")) {
            holder.txt_friend_audio_duration.setText("" + fileDuration);
            holder.friend_chat_screen.setVisibility(View.VISIBLE);
            holder.friend_location_message.setVisibility(View.GONE);
            holder.friend_image_message_layout.setVisibility(View.GONE);
            holder.friend_message_body.setVisibility(View.GONE);
            holder.friend_contact_message.setVisibility(View.GONE);
            holder.friend_video_message_layout.setVisibility(View.GONE);
            holder.friend_audio_message.setVisibility(View.VISIBLE);
            holder.audio_friend_time.setVisibility(View.VISIBLE);
            holder.audio_friend_time.setText(DateUtils.getTimeForRecentChat(chatDatetime));
            int quartersWidth = MainActivityNew.SCREEN_WIDTH / 4;
            int voiceMsgLayoutWidth = MainActivityNew.SCREEN_WIDTH - quartersWidth;
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    voiceMsgLayoutWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.friend_audio_message.setLayoutParams(rlp);
            if (str_chatDirection.equalsIgnoreCase("2") || str_chatDirection.equalsIgnoreCase("1")) {
                RelativeLayout.LayoutParams paramsAudio = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsAudio.addRule(RelativeLayout.END_OF, holder.friend_audio_message.getId());
                paramsAudio.addRule(RelativeLayout.CENTER_VERTICAL);
                // The 10 px gap goes on the side facing the audio box: the right side in
                // right-to-left layouts, the left side otherwise.
                if (MyApplication.isRightToLeftLayouting(context)) {
                    paramsAudio.rightMargin = 10;
                } else {
                    paramsAudio.leftMargin = 10;
                }
                holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                holder.txtOtherMessageTimer.setLayoutParams(paramsAudio);
            }


            if(favourite==0){
                holder.f_favourite_audio.setVisibility(View.GONE);
            }else{
                holder.f_favourite_audio.setVisibility(View.VISIBLE);
            }
        } else if (messageType.equalsIgnoreCase("Location")) {
            // The map preview is loaded from the thumbnail, or from the local file when there is
            // no thumbnail. It uses the same small-then-full two-step Picasso load.
            Picasso.get().load(Uri.fromFile(new File(TextUtils.isEmpty(thumbnailoffile) ? localMediaUrl : thumbnailoffile))).resize(30,30).placeholder(R.drawable.transparent_drawable).centerCrop().onlyScaleDown().into(holder.friend_location_message_iv, new Callback() {


                final String localUrl=localMediaUrl;
                @Override
                public void onSuccess() {
                    Picasso.get()
                            .load(Uri.fromFile(new File(TextUtils.isEmpty(thumbnailoffile) ? localUrl : thumbnailoffile)))
                            .resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW, MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW)
                            .placeholder(holder.friend_location_message_iv.getDrawable())
                            .centerCrop().onlyScaleDown().into(holder.friend_location_message_iv);
                }

                @Override
                public void onError(Exception e) {

                }
            });
            holder.friend_chat_screen.setVisibility(View.VISIBLE);
            holder.friend_location_message.setVisibility(View.VISIBLE);
            holder.friend_image_message_layout.setVisibility(View.GONE);
            holder.friend_message_body.setVisibility(View.GONE);
            holder.friend_contact_message.setVisibility(View.GONE);
            holder.friend_video_message_layout.setVisibility(View.GONE);
            holder.friend_audio_message.setVisibility(View.GONE);
            holder.location_friend_time.setVisibility(View.VISIBLE);
            holder.location_friend_time.setText(DateUtils.getTimeForRecentChat(chatDatetime));
            if (str_chatDirection.equalsIgnoreCase("2") || str_chatDirection.equalsIgnoreCase("1")) {
                RelativeLayout.LayoutParams paramsAudio = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsAudio.addRule(RelativeLayout.END_OF, holder.friend_location_message.getId());
                paramsAudio.addRule(RelativeLayout.CENTER_VERTICAL);
                // As in the audio branch, the gap sits on the side facing the location box, here
                // 20 px.
                if (MyApplication.isRightToLeftLayouting(context)) {
                    paramsAudio.rightMargin = 20;
                } else {
                    paramsAudio.leftMargin = 20;
                }
                holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                holder.txtOtherMessageTimer.setLayoutParams(paramsAudio);
            }


            if(favourite==0){
                holder.f_favourite_lcoation.setVisibility(View.GONE);
            }else{
                holder.f_favourite_lcoation.setVisibility(View.VISIBLE);
            }
        } else if (messageType.equalsIgnoreCase("Contact")) {

            holder.friend_chat_screen.setVisibility(View.VISIBLE);

            holder.txt_friend_shared_contact.setText(vCardName);
            holder.friend_location_message.setVisibility(View.GONE);
            holder.friend_image_message_layout.setVisibility(View.GONE);
            holder.friend_message_body.setVisibility(View.GONE);
            holder.friend_contact_message.setVisibility(View.VISIBLE);
            holder.friend_video_message_layout.setVisibility(View.GONE);
            holder.friend_audio_message.setVisibility(View.GONE);

            // The label text depends on whether XmppUtils already knows the shared vCard. The
            // click handler below makes the same check to choose between opening a chat and
            // sending an SMS invitation.
            if (XmppUtils.isVCardAlreadyExist(vCardDetail)) {
                holder.txt_friend_shared_invite.setText(context.getResources().getString(R.string.favourit_messages_message));
            } else {
                holder.txt_friend_shared_invite.setText(context.getResources().getString(R.string.favourit_messages_invite));
            }

            if(favourite==0){
                holder.f_favourite_contact.setVisibility(View.GONE);
            }else{
                holder.f_favourite_contact.setVisibility(View.VISIBLE);
            }
            holder.contact_friend_time.setVisibility(View.VISIBLE);
            holder.contact_friend_time.setText(DateUtils.getTimeForRecentChat(chatDatetime));
            if (str_chatDirection.equalsIgnoreCase("2") || str_chatDirection.equalsIgnoreCase("1")) {
                RelativeLayout.LayoutParams paramsAudio = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsAudio.addRule(RelativeLayout.END_OF, holder.friend_contact_message.getId());
                paramsAudio.addRule(RelativeLayout.CENTER_VERTICAL);
                if (MyApplication.isRightToLeftLayouting(context)) {
                    paramsAudio.rightMargin = 20;
                } else {
                    paramsAudio.leftMargin = 20;
                }
                holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                holder.txtOtherMessageTimer.setLayoutParams(paramsAudio);
            }
        } else if (messageType.equalsIgnoreCase("group_kicked") || messageType.equalsIgnoreCase("group_admin_granted") || messageType.equalsIgnoreCase("group_admin_revoked")) {
            holder.friend_chat_screen.setVisibility(View.VISIBLE);
            holder.friend_contact_message.setVisibility(View.GONE);
            holder.friend_video_message_layout.setVisibility(View.GONE);
            holder.friend_audio_message.setVisibility(View.GONE);
            holder.friend_image_message_layout.setVisibility(View.GONE);
            holder.friend_location_message.setVisibility(View.GONE);
            holder.friend_message_body.setVisibility(View.GONE);
        } else if (messageType.equalsIgnoreCase("add_participants")) {
            // Rows of this type hide the whole row container.
            holder.friend_chat_screen.setVisibility(View.GONE);
        } else {



            if(favourite==0){
                holder.f_favourite_text.setVisibility(View.GONE);
            }else{
                holder.f_favourite_text.setVisibility(View.VISIBLE);
            }

            // Linkify.ALL turns web addresses, emails, phone numbers and map addresses in the text
            // into tappable links.
            holder.message_friend_body.setAutoLinkMask(Linkify.ALL); //to make all links in chatMessage clickable
            holder.message_friend_body.setLinkTextColor(context.getResources().getColor(R.color.color_blue_new));

            holder.message_friend_body.setText(Html.fromHtml(chatMessage));

            holder.friend_chat_screen.setVisibility(View.VISIBLE);

            holder.friend_contact_message.setVisibility(View.GONE);
            holder.friend_video_message_layout.setVisibility(View.GONE);
            holder.friend_audio_message.setVisibility(View.GONE);
            holder.friend_image_message_layout.setVisibility(View.GONE);
            holder.friend_location_message.setVisibility(View.GONE);
            holder.friend_message_body.setVisibility(View.VISIBLE);
            holder.text_friend_time.setVisibility(View.VISIBLE);
            holder.text_friend_time.setText(DateUtils.getTimeForRecentChat(chatDatetime));
            // Secret rows leave a third of the screen for the timer and other rows leave a fifth.
            // On a 1080 px screen the maximum text width is 720 px or 864 px.
            int quartersWidth = 0;
            int voiceMsgLayoutWidth = 0;
            if (str_chatDirection.equalsIgnoreCase("2") || str_chatDirection.equalsIgnoreCase("1")) {
                quartersWidth = MainActivityNew.SCREEN_WIDTH / 3;
                voiceMsgLayoutWidth = MainActivityNew.SCREEN_WIDTH - quartersWidth;
            } else {
                quartersWidth = MainActivityNew.SCREEN_WIDTH / 5;
                voiceMsgLayoutWidth = MainActivityNew.SCREEN_WIDTH - quartersWidth;
            }
            holder.message_friend_body.setMaxWidth(voiceMsgLayoutWidth);
            if (str_chatDirection.equalsIgnoreCase("2") || str_chatDirection.equalsIgnoreCase("1")) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.END_OF, holder.friend_message_body.getId());
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Only the position is set here. The timer's visibility was already set in the
                // secret-type branch above.
                holder.txtOtherMessageTimer.setLayoutParams(params);
            }

        }


        // Final copies let the click listeners below use this row's values after the bind returns.
        final String localUrl=localMediaUrl;


        // The preview opens only while the row's timer is not over. It passes the local path and
        // the displayed sender name. On API 21 and later it runs a shared-element transition named
        // "profile", which needs the context to be an Activity.
        holder.friend_image_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!holder.timerOver) {
                    Intent intent = new Intent(context, ImagePreviewScreen.class);
                    intent.putExtra("url", localUrl);
                    intent.putExtra("name", holder.from_name.getText().toString());
                    intent.putExtra("islocal", true);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, holder.friend_image_message, "profile");
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        });

        final String serverUrl=serverMediaUrl;
        final String messageTypeCopy=messageType;



        // The download call runs on AsyncTask's background executor, not on the UI thread.
        holder.friend_download_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AsyncTask.execute(() -> XmppUtils.DownloadAndReadMessageOnclick(packetID, context, serverUrl, messageTypeCopy));
            }
        });

        holder.friend_video_download_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        XmppUtils.DownloadAndReadVideoMessageOnclick(packetID, context, serverUrl, messageTypeCopy);
                    }
                });

            }
        });


        // Opens the contact viewer with the raw vCard detail and a "1" check flag.
        holder.friend_contact_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context,
                        ViewContactActivity.class);
                intent.putExtra("response", vCardDetail);
                intent.putExtra("check", "1");
                context.startActivity(intent);
            }
        });




        final String vCardName1=vCardName;
        final String secretType1=secretType;
        final String expireTime1=expireTime;

        // If the vCard is already known, this opens a chat whose jid is built from the vCard
        // number, the second URL from Settings and "/clan", along with this row's secret type and
        // expiry. Otherwise it opens an SMS composer to the number with the app's invitation text.
        // Errors such as no SMS app are swallowed.
        holder.txt_friend_shared_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XmppUtils.isVCardAlreadyExist(vCardDetail)) {
                    String chatNumber = XmppUtils.GetVCardChatNumber(vCardDetail, true);
                    String recipientUser = chatNumber + "@" + Settings.getUrls()[1] + "/clan";
                    Intent intent = new Intent(context, ChatActivityExtended.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("rcontact_jid", recipientUser);
                    intent.putExtra("rcontact_name", vCardName1);
                    intent.putExtra("rgroup_chat", "0");
                    intent.putExtra("secret_type",secretType1);
                    intent.putExtra("expire_time",expireTime1);
                    context.startActivity(intent);
                } else {
                    String chatNumber = XmppUtils.GetVCardChatNumber(vCardDetail, false);
                    try {
                        if (!TextUtils.isEmpty(chatNumber)) {
                            Uri uri = Uri.parse("smsto:" + chatNumber);
                            Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                            smsIntent.putExtra("sms_body", context.getString(R.string.shared_app_text));
                            context.startActivity(smsIntent);
                        }
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
        });

        // Opens the system insert-or-edit contact screen with the vCard number filled in as phone.
        // Nothing opens when no number can be read.
        holder.txt_friend_shared_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String chatNumber = XmppUtils.GetVCardChatNumber(vCardDetail, false);
                    if (!TextUtils.isEmpty(chatNumber)) {
                        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, chatNumber);
                        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        context.startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });
        // Passes the coordinates as strings. A null value becomes the text "null" through the
        // string concatenation.
        holder.friend_location_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,
                        SearchLocationActivity.class);
                intent.putExtra("rcontact_jid", chatID);
                intent.putExtra("rgroup_chat", isMucChat);
                intent.putExtra("location_lat",""+mLocationLatitude);
                intent.putExtra("location_long",""+mLocationLongitude);
                context.startActivity(intent);
            }
        });
        // The FileProvider authority is the package name plus ".provider", which has to match the
        // provider declared for the app. The read grant lets the external player open the file.
        holder.friend_video_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(localUrl));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.setDataAndType(uri, "video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);


            }
        });


        // A tap on the row already loaded into the player toggles between pause and resume. A tap
        // on another row resets the player, loads and prepares this row's local file, starts it
        // and records the row in previousState. Completion restores the play icon, clears
        // previousState to -2 so the next tap reloads the file, and calls stopPlayback. A load
        // failure also calls stopPlayback.
        holder.btn_friend_audio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position comes from the tag set at bind, so it matches the row this holder
                // showed when the listener was attached.
                mPlayingPosition = (int) holder.btn_friend_audio_play.getTag();
                try {
                    if (mPlayingPosition == previousState) {
                        if (isPlaying) {
                            if (getPlayer() != null) {
                                getPlayer().pause();
                                holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);
                            }
                            isPlaying = false;
                        } else {
                            if (getPlayer() != null) {
                                holder.btn_friend_audio_play.setBackgroundResource(R.drawable.pause);
                                getPlayer().start();
                                // Schedules a progress repaint in 500 ms so the bar moves again
                                // after resuming.
                                mHandler.postDelayed(mProgressUpdater, 500);
                                getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp)
                                    {
                                        holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);
                                        isPlaying = false;
                                        previousState = -2;
                                        holder.friend_seekbar.setProgress(0);

                                        stopPlayback();

                                    }
                                });
                            }
                            isPlaying = true;
                        }
                    } else {
                        // prepare() runs synchronously on the calling thread, here the UI thread,
                        // before start.
                        getPlayer().reset();
                        getPlayer().setDataSource(localUrl);
                        getPlayer().prepare();
                        getPlayer().start();
                        holder.btn_friend_audio_play.setBackgroundResource(R.drawable.pause);
                        mHandler.postDelayed(mProgressUpdater, 500);
                        getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                                holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);
                                isPlaying = false;
                                previousState = -2;
                                holder.friend_seekbar.setProgress(0);

                                stopPlayback();

                            }
                        });
                        isPlaying = true;
                        previousState = mPlayingPosition; // This isn't clicked, so must be a new item
                        // Rebinds every row so the previous row's icon goes back to play and the
                        // updater's bar moves to this row.
                        notifyDataSetChanged();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    stopPlayback();
                }
            }
        });

        // Press-and-hold reveal: pressing hides the overlay and releasing or cancelling shows it
        // again. Returning true claims the gesture, so the up and cancel events reach this
        // listener.
        holder.OtherSecretCheckMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // PRESSED
                    holder.OtherSecretCheckMessage.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.OtherSecretCheckMessage.setVisibility(View.VISIBLE);
                    // RELEASED
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    holder.OtherSecretCheckMessage.setVisibility(View.VISIBLE);
                    // RELEASED
                }
                return true;

            }
        });
        // Same press-and-hold reveal for the overlay on secret media.
        holder.friend_image_message_secret.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // PRESSED

                    holder.friend_image_message_secret.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    holder.friend_image_message_secret.setVisibility(View.VISIBLE);
                    // RELEASED

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                    holder.friend_image_message_secret.setVisibility(View.VISIBLE);
                    // RELEASED
                }
                return true;

            }
        });


        // The countdown timer starts at most once, the first time a row with secret type "1" or
        // "2" is bound.
        if (!isUpdateTimerRunning && isContainsSecretMessage) {
            startUpdateTimer();
        }

    }
    /**
     * While a row is playing and a bar is attached, this sets the bar to the played share as a
     * percent and runs again after 50 ms. For example, 30,000 of 120,000 ms gives 25. stopPlayback
     * detaches the bar, which ends the loop. An IllegalStateException from the player is logged,
     * and the loop also ends because nothing reschedules it.
     */
    private class PlaybackUpdater implements Runnable {
        SeekBar mBarToUpdate = null;

        @Override
        public void run() {
            try {
                if (mPlayingPosition != NOT_PLAYING && mBarToUpdate != null) {
                    mBarToUpdate.setProgress((int) (getPlayer().getCurrentPosition() * 100 / getPlayer().getDuration()));
                    mHandler.postDelayed(this, 50);
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }
    @Override
    public int getItemCount() {
        return moviesList.size();
    }
    /**
     * Casts the stored context on each call, so a context that is not a FavouriteMessages activity
     * throws ClassCastException here.
     */
    private MediaPlayer getPlayer() {
        return ((FavouriteMessages) context).getPlayer();
    }
    /**
     * Clearing the position and the bar stops PlaybackUpdater from rescheduling. The stopped
     * player is reset before reuse on the new-row path of the play click.
     */
    private void stopPlayback() {

        mPlayingPosition = NOT_PLAYING;
        mProgressUpdater.mBarToUpdate = null;
        getPlayer().stop();

    }
    /**
     * Splits the millis into hours, minutes and seconds, padding minutes and seconds to two
     * digits. Hours appear only when non-zero: 3,725,000 ms gives "1:02:05", while 65,000 ms gives
     * "01:05".
     */
    public  String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        String finalTimerString = "";
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        // Prepending 0 to minutes if it is one digit
        if (minutes < 10)
            finalTimerString += "0" + minutes + ":";
        else
            finalTimerString += minutes + ":";

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10)
            finalTimerString += "0" + seconds;
        else
            finalTimerString += "" + seconds;

        return finalTimerString;
    }

    /**
     * Formats with the device's default locale and time zone. The pattern begins with a space, so
     * the result does too.
     */
    public static String getDate(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(" d MMM yyyy");

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
    /**
     * The Timer thread fires once per second, starting after one second. Each tick only posts the
     * countdown runnable to mHandler, so the holder views are changed on the handler's thread.
     */
    private void startUpdateTimer() {
        isUpdateTimerRunning = true;
        tmr = new Timer();
        tmr.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(updateRemainingTimeRunnable);
            }
        }, 1000, 1000);
    }
    /**
     * Cancels the timer and drops it. isUpdateTimerRunning stays true, so later binds do not
     * schedule a new one.
     */
    public void stopUpdateTimer() {
        if (tmr != null) {
            tmr.cancel();
            tmr = null;
        }
    }
}
