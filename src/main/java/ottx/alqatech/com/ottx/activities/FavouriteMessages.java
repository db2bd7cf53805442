/*
 * Lists favourite chat messages, all of them or, when the launching intent carries a "jid" extra,
 * only one contact's, by observing a LiveData list from MessageListViewModel and handing each new
 * list to a FavouriteAdapter. A RecyclerViewItemClickListener turns a tap into opening the chat at
 * that message. It turns a long press into caching the message's fields in activity fields and
 * showing a MoreOptionsDialog, which reads that cache to choose and run its actions. A
 * cursor-based adapter is also defined: it binds one row per message, plays audio through the
 * activity's single MediaPlayer, and refreshes secret-message countdowns every second.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.adapters.FavouriteAdapter;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseConstants;
import ottx.alqatech.com.ottx.room.Message;
import ottx.alqatech.com.ottx.viewmodels.MessageListViewModel;

import xyz.neocrux.suziloader.SuziLoader;

/**
 * Screen state lives in activity fields. arrayListMessages must stay the same list the adapter
 * shows, because touch positions index it, and the long-press cache fields further down are
 * written before the options dialog reads them.
 */
public class FavouriteMessages extends AppCompatActivity  {


    RecyclerView rvChat;
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced by each LiveData emission in setAdapterAndObserver. The click and long-press
     * handlers read it by adapter position, so it has to match what FavouriteAdapter currently
     * displays.
     */
    List<Message> arrayListMessages;

    TextView emptyView;

    private MessageListViewModel messageListViewModel;
    ImageView back_button;

    private int currentState = 0;
    /**
     * -2 is the audio tap sentinel for "no row prepared". It differs from every row position and
     * from NOT_PLAYING (-1), so a tap on any row, after start or after playback completes, goes
     * through the reset-and-prepare branch of the play button handler.
     */
    private int previousState = -2;

    private FavouriteAdapter mainChatAdapter;

    /**
     * Used by the cursor adapter to build a video thumbnail from the local file when the row has
     * no stored thumbnail.
     */
    SuziLoader thumbnailLoader = new SuziLoader();
    /**
     * When "1", the cursor adapter shows the sender's resolved name in each text body, and the
     * value is also passed to the location screen as its group-chat flag.
     */
    String isMucChat = "0";

    /**
     * One player shared by every audio row, reached through getPlayer(). It is released in
     * onDestroy, so nothing may use it after the activity is destroyed.
     */
    private final MediaPlayer mPlayer = new MediaPlayer();

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy() so the player's resources are freed as the activity
        // goes away; after this call the player can no longer be used.
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * Set on each long press to one of four option arrays from WClanDatabaseConstants. The
     * dialog's onClick branches on whether the chosen array has exactly three entries.
     */
    CharSequence[] userOption = null;
    /**
     * Empty means show every favourite; a contact's jid limits the list to that contact. It is
     * null when the intent lacks the extra, and TextUtils.isEmpty treats that the same as empty.
     */
    String contactJidOfChat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_messages);
        emptyView = findViewById(R.id.txtNoDataFound);
        emptyView.setVisibility(View.GONE);
        // getIntent() is checked before reading the extra. getStringExtra returns null for a
        // missing "jid", and setAdapterAndObserver handles that like an empty string.
        if(getIntent() == null)
        {
            contactJidOfChat = "";
        }
        else{
            contactJidOfChat= getIntent().getStringExtra("jid");
        }
        rvChat = findViewById(R.id.rvChat);
        // Taps and long presses are detected by the gesture-based listener defined at the end of
        // this class rather than by the item views. The position it passes is the layout position
        // of the touched child.
        rvChat.addOnItemTouchListener(new RecyclerViewItemClickListener(this, rvChat, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // The position indexes arrayListMessages, so this relies on the list having been
                // replaced by the same observer emission that updated the adapter.
                String jid = arrayListMessages.get(position).getChatContactJid();
                String stanza_id = arrayListMessages.get(position).getChatPacketId();
                String rcontact_naam = "";
                // Both directions resolve the display name the same way. A jid with "@" is cut to
                // the part before it and looked up in the phone contacts, falling back to that
                // part with a "+" prefix; a jid without "@" is looked up whole and falls back to
                // itself. For example, "12345@server" with no matching contact becomes "+12345".
                if(arrayListMessages.get(position).getChatDirection() ==0) {
                    if (jid.contains("@")) {

                        String extracted_number = jid.split("@")[0];
                        String contact_name = XmppUtils.getContactNameFromContacts(extracted_number, FavouriteMessages.this);
                        if (TextUtils.isEmpty(contact_name))
                            contact_name = "+" + jid.split("@")[0].toString();

                        rcontact_naam = contact_name;
                    } else {

                        String contact_name = XmppUtils.getContactNameFromContacts(jid, FavouriteMessages.this);
                        if (!TextUtils.isEmpty(contact_name))
                            rcontact_naam = contact_name;
                        else
                            rcontact_naam = jid;
                    }

                }
                else
                {
                    if (jid.contains("@")) {

                        String extracted_number = jid.split("@")[0];
                        String contact_name = XmppUtils.getContactNameFromContacts(extracted_number, FavouriteMessages.this);
                        if (TextUtils.isEmpty(contact_name))
                            contact_name = "+" + jid.split("@")[0].toString();

                        rcontact_naam = contact_name;
                    } else {

                        String contact_name = XmppUtils.getContactNameFromContacts(jid, FavouriteMessages.this);
                        if (!TextUtils.isEmpty(contact_name))
                            rcontact_naam = contact_name;
                        else
                            rcontact_naam = jid;
                    }

                }

                // ChatActivityExtended receives the contact jid, the packet id of the tapped
                // message as "stanza_id", the resolved name, and "0" as the group-chat flag.
                Intent i = new Intent(FavouriteMessages.this, ChatActivityExtended.class);

                i.putExtra("rcontact_jid", jid);
                i.putExtra("stanza_id", stanza_id);
                i.putExtra("rcontact_name", rcontact_naam);
                i.putExtra("rgroup_chat", "0");

                startActivity(i);
                // finish() takes this list off the back stack, so leaving the opened chat does not
                // come back to it.
                finish();
            }

            @Override
            public void onLongClick(View view, int position) {
                // Every value the dialog and its actions need is copied from the pressed message
                // now, because the dialog reads these activity fields later rather than receiving
                // the message. selectedMessage drives which items are visible; the other fields
                // feed the forward, favourite and delete actions.
                selectedMessage = arrayListMessages.get(position);
                rowDbId =  arrayListMessages.get(position).getId();
                MsgType =  arrayListMessages.get(position).getMessageType();
                fileName =  arrayListMessages.get(position).getFileName();
                message =  arrayListMessages.get(position).getChatMessage();
                localUrl =  arrayListMessages.get(position).getLocalMediaUrl();
                mLatitude =  arrayListMessages.get(position).getLocationLatitude();
                mLongitude =  arrayListMessages.get(position).getLocationLongitude();
                vCardName =  arrayListMessages.get(position).getvCardName();
                vCardNumber =  arrayListMessages.get(position).getvCardDetail();
                secretType =  arrayListMessages.get(position).getSecretType();
                jiddd = arrayListMessages.get(position).getChatContactJid();
                packetId =  arrayListMessages.get(position).getChatPacketId();
                secret_type =  arrayListMessages.get(position).getSecretType();
                favourite =  arrayListMessages.get(position).getFAVOURITE();



                // Text messages and other messages get different option arrays, and within each
                // the favourite state picks the favourite or unfavourite variant. A favourite
                // value of 0 means the message is not yet a favourite.
                if(XmppUtils.isTextMessage(MsgType)) {
                    if (favourite == 0)
                        userOption = WClanDatabaseConstants.textMessageItemFavourite;
                    else
                        userOption = WClanDatabaseConstants.textMessageItemUnFavourite;
                }
                else {
                    if (favourite == 0)
                        userOption = WClanDatabaseConstants.messageMessageItemFavourite;
                    else
                        userOption = WClanDatabaseConstants.messageMessageItemUnFavourite;
                }

               // The menu appears for normal messages (no secret type, or "0") and secret type
               // "1". Any other value, such as "2" or "3", ignores the long press.
               if(TextUtils.isEmpty(secretType) || secretType.equalsIgnoreCase("0")|| secretType.equalsIgnoreCase("1")) {
                    // The dialog is an inner class, so it sees the fields set above. Its window
                    // background is made transparent so only the layout's own shape shows, and
                    // touching outside it cancels it.
                    FavouriteMessages.MoreOptionsDialog cdd = new FavouriteMessages.MoreOptionsDialog(FavouriteMessages.this);
                    cdd.setCanceledOnTouchOutside(true);
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.show();

                }
            }
        }));

        // Called after rvChat is found, since it attaches the layout manager and adapter to that
        // view.
        setAdapterAndObserver();

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Long-press cache, written in onLongClick and read by MoreOptionsDialog.onClick and
     * ShowErrorDialog. secretType and secret_type both hold the same getSecretType() value, and
     * jiddd is the contact jid handed on to deletion.
     */
    String MsgType = "", fileName = "", message = "", localUrl = "", mLatitude = "", mLongitude = "", vCardName = "", vCardNumber = "", secretType = "", jiddd = "", packetId = "", secret_type = "";
    int favourite = 0;
    /**
     * Room row id of the pressed message; the delete confirmation removes the row with this id.
     */
    int rowDbId = 0;
    Message selectedMessage = null;

    /**
     * Options sheet for the long-pressed message. It receives nothing but the activity: onCreate
     * sets item visibility from selectedMessage, and onClick acts on the cached activity fields.
     * It must therefore be shown only after onLongClick has filled them.
     */
    public class MoreOptionsDialog extends Dialog implements
            android.view.View.OnClickListener {
        private TextView favourite_text;
        private View below_delete,below_reply,below_favourite,below_forward,below_copy;
        public Activity activity;
        public Dialog dialog;
        LinearLayout edit_item,reply_item,favourite_item,delete_item,forward_item,copy_item;

        public MoreOptionsDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        /**
         * Wires every item to this dialog as its click listener, then hides items by message kind
         * and secret type. For example, an outgoing text (direction 1) with secret type "0" shows
         * copy, forward, favourite, delete and edit. The same text with type "1" first skips edit,
         * then falls into the final else below and keeps only delete.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.long_press_dialog_chat);
            favourite_text = findViewById(R.id.favourite_text);
            edit_item = (LinearLayout) findViewById(R.id.edit_item);
            reply_item = (LinearLayout) findViewById(R.id.reply_item);
            favourite_item = (LinearLayout) findViewById(R.id.favourite_item);
            delete_item = (LinearLayout) findViewById(R.id.delete_item);
            forward_item = (LinearLayout) findViewById(R.id.forward_item);
            copy_item = (LinearLayout) findViewById(R.id.copy_item);
            below_delete = findViewById(R.id.below_delete);
            below_reply = findViewById(R.id.below_reply);
            below_favourite = findViewById(R.id.below_favourite);
            below_forward = findViewById(R.id.below_forward);
            below_copy = findViewById(R.id.below_copy);
            edit_item.setOnClickListener(this);
            reply_item.setOnClickListener(this);
            favourite_item.setOnClickListener(this);
            delete_item.setOnClickListener(this);
            forward_item.setOnClickListener(this);
            copy_item.setOnClickListener(this);

            // With no selectedMessage, every item keeps the visibility its layout gives it.
            if(selectedMessage!=null) {
                final int direction = selectedMessage.getChatDirection();
                // This local shadows the activity field of the same name, but it holds the same
                // value read from the same message.
                final String secretType = selectedMessage.getSecretType();
                final int isFavourite = selectedMessage.getFAVOURITE();
                if (XmppUtils.isTextMessage(selectedMessage.getMessageType())) {
                    copy_item.setVisibility(View.VISIBLE);
                    forward_item.setVisibility(View.VISIBLE);
                    favourite_item.setVisibility(View.VISIBLE);
                    reply_item.setVisibility(View.GONE);
                    delete_item.setVisibility(View.VISIBLE);
                    below_reply.setVisibility(View.INVISIBLE);
                    // Edit is offered only for outgoing messages (direction 1) whose secret type
                    // is neither "1" nor "2". below_reply is made visible again together with it.
                    if (direction == 1) {
                        if (!"1".equalsIgnoreCase(secretType) && !"2".equalsIgnoreCase(secretType)) {
                            edit_item.setVisibility(View.VISIBLE);
                            below_reply.setVisibility(View.VISIBLE);

                        }
                    }

                } else {
                    below_copy.setVisibility(View.GONE);
                    copy_item.setVisibility(View.GONE);
                    forward_item.setVisibility(View.VISIBLE);
                    favourite_item.setVisibility(View.VISIBLE);
                    reply_item.setVisibility(View.GONE);
                    delete_item.setVisibility(View.VISIBLE);
                    edit_item.setVisibility(View.GONE);
                    below_reply.setVisibility(View.INVISIBLE);
                }

                // The favourite row's label follows the message's current state: 0 offers
                // favourite, and any other value offers unfavourite.
                if (isFavourite == 0) {
                    favourite_text.setText(getResources().getString(R.string.chat_activity_favourite));
                } else {
                    favourite_text.setText(getResources().getString(R.string.chat_activity_un_favourite));
                }

                // Only normal messages (no secret type, or "0") and type "3" keep the normal
                // actions. Any other type is left with delete alone.
                if(TextUtils.isEmpty(secretType) || (secretType.equalsIgnoreCase("3")) || (secretType.equalsIgnoreCase("0"))){
                    favourite_item.setVisibility(View.VISIBLE);
                    below_favourite.setVisibility(View.GONE);

                }else{

                    // Every action row and its divider view is hidden here, overriding the choices
                    // made above, and delete is forced visible.
                    favourite_item.setVisibility(View.GONE);
                    below_favourite.setVisibility(View.GONE);
                    forward_item.setVisibility(View.GONE);
                    below_forward.setVisibility(View.GONE);
                    reply_item.setVisibility(View.GONE);
                    below_reply.setVisibility(View.GONE);


                    copy_item.setVisibility(View.GONE);
                    below_copy.setVisibility(View.GONE);
                    edit_item.setVisibility(View.GONE);
                    delete_item.setVisibility(View.VISIBLE);
                    below_delete.setVisibility(View.INVISIBLE);

                }
            }

        }

        /**
         * Acts on the fields cached by onLongClick. Several cases branch on userOption having
         * exactly three entries, so the same item id can run a different action depending on which
         * option array the long press chose.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.copy_item:
                    // With three options, this item opens ForwardChatActivityNewUi with the cached
                    // message fields. Otherwise it copies the cached message text through
                    // Utilities.CopyText.
                    if (userOption.length == 3)
                    {
                        Intent i = new Intent(FavouriteMessages.this, ForwardChatActivityNewUi.class);
                        i.putExtra("msg_type", MsgType);
                        i.putExtra("file_name", fileName);
                        i.putExtra("local_media_url", localUrl);
                        i.putExtra("message", message);
                        i.putExtra("location_lat", mLatitude);
                        i.putExtra("location_long", mLongitude);
                        i.putExtra("v_card_name", vCardName);
                        i.putExtra("v_card_detail", vCardNumber);
                        i.putExtra("secret_type", secret_type);
                        startActivity(i);

                    }
                    else
                        Utilities.CopyText(FavouriteMessages.this, message);

                    dismiss();
                    break;
                case R.id.delete_item:
                    // With three options, this item flips the favourite flag of the message with
                    // packetId. Otherwise it asks for confirmation before deleting row rowDbId.
                    if (userOption.length == 3)
                    {
                        if (favourite == 0) {
                            XmppUtils.UpdateFavourite(packetId, FavouriteMessages.this, 1);
                        } else {
                            XmppUtils.UpdateFavourite(packetId, FavouriteMessages.this, 0);
                        }

                    }
                    else
                    {
                        ShowErrorDialog("Are you sure you want to delete selected chat", rowDbId, jiddd);
                    }

                    dismiss();
                    break;

                case R.id.edit_item:
                    dismiss();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 400);

                    break;
                case R.id.reply_item:
                    break;
                // Toggle: a cached favourite of 0 writes 1 for packetId, and any other value
                // writes 0.
                case R.id.favourite_item:
                    if (favourite == 0) {
                        XmppUtils.UpdateFavourite(packetId, FavouriteMessages.this, 1);
                    } else {
                        XmppUtils.UpdateFavourite(packetId, FavouriteMessages.this, 0);
                    }
                    dismiss();
                    break;
                // With three options, this item shows the delete confirmation. Otherwise it opens
                // ForwardChatActivityNewUi with the cached fields, plus a one-element list holding
                // selectedMessage under "selectedMessagesArrayList".
                case R.id.forward_item:
                    if (userOption.length == 3)
                    {
                        ShowErrorDialog("Are you sure you want to delete selected chat", rowDbId, jiddd);

                    }
                    else
                    {
                        Intent i = new Intent(FavouriteMessages.this, ForwardChatActivityNewUi.class);
                        i.putExtra("msg_type", MsgType);
                        i.putExtra("file_name", fileName);
                        i.putExtra("local_media_url", localUrl);
                        i.putExtra("message", message);
                        i.putExtra("location_lat", mLatitude);
                        i.putExtra("secret_type", secret_type);
                        i.putExtra("location_long", mLongitude);
                        i.putExtra("v_card_name", vCardName);
                        i.putExtra("v_card_detail", vCardNumber);
                        // putParcelableArrayListExtra needs an ArrayList, so the single message is
                        // wrapped in a new ArrayList.
                        i.putParcelableArrayListExtra("selectedMessagesArrayList", new ArrayList<>(Collections.singletonList(selectedMessage)));
                        startActivity(i);

                    }
                    dismiss();
                    break;

                default:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Builds a two-button confirmation with the given text. OK deletes the row with the given id
     * through the Room DAO and then calls XmppUtils.getLastMessage for the jid; Cancel only
     * dismisses. Nothing is deleted until OK is pressed.
     */
    private void ShowErrorDialog(String message, int rowId, String id) {
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle).create();
        alertDialog.setMessage(message);
        // Copied into final locals so the anonymous listener can capture them. The jiddd field may
        // change on a later long press, but this dialog keeps the values it was created with.
        final int messageId = rowId;
        final String jiddd = id;

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The row is deleted first, so getLastMessage then runs against the chat
                        // without it.
                        Utilities.getDataBaseObject().messageDao().deleteById(messageId);
                        XmppUtils.getLastMessage(FavouriteMessages.this, jiddd);

                        dialog.dismiss();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Formats a millisecond timestamp as day, short month name and four-digit year, in the
     * device's default locale and time zone. The pattern adds a leading space before the day.
     */
    public static String getDate(long milliSeconds) {

        String dateFormat = " d MMM yyyy";

        // A new formatter is made for each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance() uses the default time zone, so the same millisecond value can
        // format to a different day on devices in different zones.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
    /**
     * Creates the adapter over an empty list and attaches it with a vertical, top-to-bottom layout
     * manager. It then observes one of two LiveData sources, picked by contactJidOfChat. Each
     * emission replaces arrayListMessages and the adapter's data together, so taps index the list
     * currently shown.
     */
    private void setAdapterAndObserver() {
        // ViewModelProviders.of(this) scopes the model to this activity, so it outlives
        // configuration changes, and the observers below follow this activity's lifecycle.
        messageListViewModel = ViewModelProviders.of(this).get(MessageListViewModel.class);

        arrayListMessages = new ArrayList<>();
        // The cast holds because the list was just created as an ArrayList. Later lists reach the
        // adapter through updateAdapter, not through this constructor.
        mainChatAdapter = new FavouriteAdapter((ArrayList<Message>) arrayListMessages, this);

        // setup layoutmanager for chat screen
        linearLayoutManager = new LinearLayoutManager(FavouriteMessages.this,
                RecyclerView.VERTICAL, false);
        rvChat.setLayoutManager(linearLayoutManager);

        rvChat.setItemAnimator(new DefaultItemAnimator());
        rvChat.setAdapter(mainChatAdapter);

        // An empty or null jid observes all favourites, and any other value observes only that
        // contact's favourites. Both observers do the same work on each emission.
        if(TextUtils.isEmpty(contactJidOfChat))
        {
            messageListViewModel.getFavouriteMessagesList().observe(FavouriteMessages.this, new Observer<List<Message>>() {
                @Override
                public void onChanged(List<Message> messages) {
                    arrayListMessages = messages;
                    mainChatAdapter.updateAdapter(arrayListMessages);
                    // The empty-state text is shown when an emission has no messages.
                    if(arrayListMessages.size()==0)
                        emptyView.setVisibility(View.VISIBLE);

                    // Scrolls to the adapter's last item after each update. The count comes from
                    // the adapter rather than the list, so it reflects what updateAdapter stored.
                    rvChat.scrollToPosition(Objects.requireNonNull(rvChat.getAdapter()).getItemCount() - 1);

                }
            });

        }else{

            messageListViewModel.getFavouriteMessagesListSpecific(contactJidOfChat).observe(FavouriteMessages.this, new Observer<List<Message>>() {
            @Override
            public void onChanged(List<Message> messages) {
                arrayListMessages = messages;
                mainChatAdapter.updateAdapter(arrayListMessages);
                if(arrayListMessages.size()==0)
                    emptyView.setVisibility(View.VISIBLE);

                rvChat.scrollToPosition(Objects.requireNonNull(rvChat.getAdapter()).getItemCount() - 1);

            }
             });

        }

    }

    /**
     * Cursor-backed row binder for favourite messages, reading every column by name in bindView.
     * Besides binding rows, it owns the audio playback state (which position plays, and whether it
     * is paused). It also owns a Timer that, every second, posts a runnable updating the countdown
     * of every ViewHolder it has created.
     */
    private class MessageChatAdapter extends CursorAdapter {

        /**
         * Cursor position of the row whose audio is loaded, or NOT_PLAYING (-1). bindView compares
         * it with each row's position to choose the play or pause icon and to attach the progress
         * updater.
         */
        private int mPlayingPosition = -1;

        /**
         * True between start and pause or completion. Together with mPlayingPosition, it decides
         * the icon of the playing row.
         */
        private boolean isPlaying = false;
        /**
         * Set for each bound row to whether that row is secret type 1 or 2, so it reflects the
         * last row bound. The end of bindView starts the timer when it is true.
         */
        boolean isContainsSecretMessage = false;
        private static final int NOT_PLAYING = -1;
        /**
         * Guards startUpdateTimer, so bindView creates only one Timer.
         */
        boolean isUpdateTimerRunning = false;

        /**
         * Shared progress loop. Its mBarToUpdate is retargeted to whichever bound row holds
         * mPlayingPosition.
         */
        private MessageChatAdapter.PlaybackUpdater mProgressUpdater = new MessageChatAdapter.PlaybackUpdater();

        /**
         * Posted once per Timer tick; it walks lstHolders and refreshes each countdown.
         */
        private private_Runnable updateRemainingTimeRunnable = new private_Runnable();
        private LayoutInflater layoutInflater;

        private int lastIndex = -1;

        /**
         * Created with the adapter, so it posts to the looper of the thread that built the
         * adapter. Timer ticks and progress updates reach the views through it.
         */
        private Handler mHandler = new Handler();
        /**
         * This must match the stored date text exactly. It uses the 24-hour clock (HH) with a zone
         * suffix, and Locale.UK keeps month and zone parsing independent of the device language.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.UK);

        /**
         * Non-null while the countdown Timer is scheduled; stopUpdateTimer cancels it and sets it
         * back to null.
         */
        Timer tmr;

        /**
         * Passes a null cursor and flag 0 to CursorAdapter, so the c and f arguments go unused and
         * the adapter shows no rows until a cursor is given to it later.
         */
        MessageChatAdapter(Context context, Cursor c, int f) {
            super(context, null, 0);
            layoutInflater = LayoutInflater.from(context);
        }



        /**
         * Schedules a Timer that fires after one second and then every second, on the Timer's own
         * thread. Each tick only posts updateRemainingTimeRunnable to mHandler, so the view
         * changes in ViewHolder.updateTimer run on the handler's thread rather than the Timer
         * thread.
         */
        private void startUpdateTimer() {
            isUpdateTimerRunning = true;
            tmr = new Timer();
            tmr.schedule(new TimerTask() {

                @Override
                public void run() {
                    mHandler.post(updateRemainingTimeRunnable); // just a runnable that is added to the handler queue
                }
            }, 1000, 1000);  // every seconds will enter into run method
        }

        /**
         * Cancelling ends all further ticks, but a runnable already posted to mHandler can still
         * run once.
         */
        public void stopUpdateTimer() {
            if (tmr != null) {
                tmr.cancel();
                tmr = null;
            }
        }

        /**
         * Inflates an empty row and attaches a fresh ViewHolder as its tag; bindView fills in the
         * holder's view fields. Each created holder is also added to lstHolders so the countdown
         * timer updates it.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.favourite_messages_layout, null);

            MessageChatAdapter.ViewHolder holder = new MessageChatAdapter.ViewHolder();
            view.setTag(holder);

            // Locked because private_Runnable iterates the same list, and both lock on lstHolders
            // itself.
            synchronized (lstHolders) {
                lstHolders.add(holder);
            }
            return view;
        }

        /**
         * Binds one cursor row. It looks up every view, reads all columns by name, fills in the
         * names and date, sets the secret-message and audio state, and shows the layout for the
         * message type. It then wires the click and touch handlers and finally starts the
         * countdown timer if a secret row was seen. Views are looked up on every bind because
         * newView leaves the holder empty.
         */
        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            final MessageChatAdapter.ViewHolder holder = (MessageChatAdapter.ViewHolder) view.getTag();


            holder.friend_location_message = (RelativeLayout) view.findViewById(R.id.friend_location_message);
            holder.friend_location_message_iv = (ImageView) view.findViewById(R.id.friend_location_message_iv);

            holder.OtherSecretCheckMessage = (TextView) view.findViewById(R.id.txtOthersageMechk);

            holder.btn_friend_audio_play = (ImageView) view.findViewById(R.id.btn_friend_audio_play);
            // The tag stores this row's cursor position; the play button handler and the seek
            // listener read it to know which row they belong to.
            holder.btn_friend_audio_play.setTag(cursor.getPosition());
            holder.friend_seekbar = (SeekBar) view.findViewById(R.id.friend_seekbar);

            holder.f_favourite_text = view.findViewById(R.id.f_favourite_text);
             holder.f_favourite_contact = view.findViewById(R.id.f_favourite_contact);

            holder.f_favourite_image = view.findViewById(R.id.f_favourite_image);
            holder.f_favourite_video = view.findViewById(R.id.f_favourite_video);
            holder.f_favourite_lcoation = view.findViewById(R.id.f_favourite_lcoation);
            holder.f_favourite_audio = view.findViewById(R.id.f_favourite_audio);


            holder.txt_friend_audio_duration = (TextView) view.findViewById(R.id.txt_friend_audio_duration);

            holder.from_name = (TextView) view.findViewById(R.id.from_name);
            holder.to_name = (TextView) view.findViewById(R.id.to_name);
            holder.date_of_sender = (TextView) view.findViewById(R.id.date_of_sender);

           holder.friend_image_message_secret = (TextView) view.findViewById(R.id.friend_image_message_secret);
            holder.friend_image_message = (ImageView) view.findViewById(R.id.friend_image_message);
            holder.friend_download_media = (ImageView) view.findViewById(R.id.friend_download_media);
            holder.friend_video_message = (ImageView) view.findViewById(R.id.friend_video_message);
            holder.friend_video_message_thumbnail = (ImageView) view.findViewById(R.id.friend_video_message_thumbnail);
            holder.friend_video_download_button = (ImageView) view.findViewById(R.id.friend_video_download_button);

            holder.friend_message_body = (RelativeLayout) view.findViewById(R.id.txtMesageOther);
            holder.message_friend_body = (TextView) view.findViewById(R.id.message_friend_body);
          holder.timer_secret = (TextView) view.findViewById(R.id.timer_secret);
            holder.txtOtherMessageTimer = (RelativeLayout) view.findViewById(R.id.txtOtherMessageTimer);

            holder.timer_secret_me = (TextView) view.findViewById(R.id.timer_secret_me);


            holder.friend_chat_screen = (RelativeLayout) view.findViewById(R.id.layoutOtherUser);
            holder.friend_audio_message = (RelativeLayout) view.findViewById(R.id.otherAudioMessage);

            holder.friend_video_message_layout = (RelativeLayout) view.findViewById(R.id.friend_video_message_layout);
            holder.friend_contact_message = (LinearLayout) view.findViewById(R.id.friend_contact_message);
            holder.txt_friend_shared_contact = (TextView) view.findViewById(R.id.txt_friend_shared_contact);
            holder.txt_friend_shared_invite = (TextView) view.findViewById(R.id.txt_friend_shared_invite);
            holder.txt_friend_shared_add_contact = (TextView) view.findViewById(R.id.txt_friend_shared_add_contact);

            holder.friend_image_message_layout = (RelativeLayout) view.findViewById(R.id.friend_image_message_layout);


            holder.friend_image_message_caption = (TextView) view.findViewById(R.id.friend_image_message_caption);

            holder.image_size_friend = (TextView) view.findViewById(R.id.image_size_friend);
            holder.video_size_friend = (TextView) view.findViewById(R.id.video_size_friend);

            holder.time_image = (TextView) view.findViewById(R.id.time_image);
            holder.time_txt = (TextView) view.findViewById(R.id.time_txt);
            holder.time_contact = (TextView) view.findViewById(R.id.time_contact);
            holder.time_video = (TextView) view.findViewById(R.id.time_video);
            holder.time_location = (TextView) view.findViewById(R.id.time_location);

            holder.text_friend_time = (TextView) view.findViewById(R.id.text_friend_time);
            holder.image_friend_time = (TextView) view.findViewById(R.id.image_friend_time);
            holder.contact_friend_time = (TextView) view.findViewById(R.id.contact_friend_time);
            holder.video_friend_time = (TextView) view.findViewById(R.id.video_friend_time);
            holder.audio_friend_time = (TextView) view.findViewById(R.id.audio_friend_time);
            holder.location_friend_time = (TextView) view.findViewById(R.id.location_friend_time);

            //here we setting height and width to imageview and video view
            holder.friend_image_message_layout.getLayoutParams().width =MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
            holder.friend_image_message.getLayoutParams().height =MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW;

            holder.friend_video_message_layout.getLayoutParams().width =MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
            holder.friend_video_message_thumbnail.getLayoutParams().height=MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW;

            holder.friend_location_message.getLayoutParams().width =MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW;
            holder.friend_location_message_iv.getLayoutParams().height =MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW;

            // All values come from named columns of the current cursor row. They are captured as
            // finals for the listeners created below, so each listener keeps the values of the row
            // it was bound with.
            final String rowDbId =cursor.getString(cursor.getColumnIndex("_id"));
            final String chatContactJid =cursor.getString(cursor.getColumnIndex("jid"));
            final String message =cursor.getString(cursor.getColumnIndex("message"));
            final String date =cursor.getString(cursor.getColumnIndex("date"));

            final String MsgType =cursor.getString(cursor.getColumnIndex("msg_type"));
            final String fileName =cursor.getString(cursor.getColumnIndex("file_name"));

            final String localUrl =cursor.getString(cursor.getColumnIndex("local_media_url"));
            final String serverUrl =cursor.getString(cursor.getColumnIndex("server_media_url"));

            final int direction =cursor.getInt(cursor.getColumnIndex("from_me"));
            int readStatus =cursor.getInt(cursor.getColumnIndex("read"));
            final String personName =cursor.getString(cursor.getColumnIndex("from_name"));
            final String duration =cursor.getString(cursor.getColumnIndex("duration"));
            final String packetID =cursor.getString(cursor.getColumnIndex("pid"));
            final String mLatitude =cursor.getString(cursor.getColumnIndex("location_lat"));
            final String mLongitude =cursor.getString(cursor.getColumnIndex("location_long"));
            final String isUploading =cursor.getString(cursor.getColumnIndex("is_uploading"));
            final String vCardName =cursor.getString(cursor.getColumnIndex("v_card_name"));
            final String vCardDetail =cursor.getString(cursor.getColumnIndex("v_card_detail"));
            final String secretType =cursor.getString(cursor.getColumnIndex("secret_type"));
            final String expireTime =cursor.getString(cursor.getColumnIndex("expire_time"));
            final String seenTime =cursor.getString(cursor.getColumnIndex("seen_time"));
            final String messageMillis =cursor.getString(cursor.getColumnIndex("message_millis"));
            final String fileSize =cursor.getString(cursor.getColumnIndex("file_size"));
            final String isDeleteFromAll =cursor.getString(cursor.getColumnIndex("is_seen_or_not"));

            final int timerOver =cursor.getInt(cursor.getColumnIndex("timer_over"));
            final int isMessageSendFailed =cursor.getInt(cursor.getColumnIndex("message_sending_failed"));

            final int isDownloaded =cursor.getInt(cursor.getColumnIndex("downloaded"));

            final String thumbnailoffile = cursor.getString(cursor.getColumnIndex("thumbnail"));
            final String videoThumbnail = cursor.getString(cursor.getColumnIndex("video_thumbnail"));
            final int isMessageFavourite =cursor.getInt(cursor.getColumnIndex("is_message_favourite"));

            final String toName =cursor.getString(cursor.getColumnIndex("to_name"));

            holder.friend_chat_screen.getBackground();
            // Together with rowID, set further down, this tells updateTimer which chat row to
            // delete when a countdown runs out.
            holder.jidIdTodelete = chatContactJid;

              // Direction 0 puts the local user in the "to" field and the contact in "from", and
              // direction 1 swaps them. The contact name uses the same lookup and "+" fallback as
              // the activity's tap handler.
              if(direction == 0){
                  holder.to_name.setText(getResources().getString(R.string.favourit_messages_me));

                  if (chatContactJid.contains("@")) {

                      String extracted_number = chatContactJid.split("@")[0];
                      String contact_name = XmppUtils.getContactNameFromContacts(extracted_number, FavouriteMessages.this);
                      if (TextUtils.isEmpty(contact_name))
                          contact_name = "+" + chatContactJid.split("@")[0].toString();

                      holder.from_name.setText(contact_name);
                  } else {

                      String contact_name = XmppUtils.getContactNameFromContacts(chatContactJid, FavouriteMessages.this);
                      if (!TextUtils.isEmpty(contact_name))
                          holder.from_name.setText(contact_name);
                      else
                          holder.from_name.setText(chatContactJid);
                  }
              }
              else {
                  holder.from_name.setText(getResources().getString(R.string.favourit_messages_me));

                  if (chatContactJid.contains("@")) {

                      String extracted_number = chatContactJid.split("@")[0];
                      String contact_name = XmppUtils.getContactNameFromContacts(extracted_number, FavouriteMessages.this);
                      if (TextUtils.isEmpty(contact_name))
                          contact_name = "+" + chatContactJid.split("@")[0].toString();

                      holder.to_name.setText(contact_name);
                  } else {

                      String contact_name = XmppUtils.getContactNameFromContacts(chatContactJid, FavouriteMessages.this);
                      if (!TextUtils.isEmpty(contact_name))
                          holder.to_name.setText(contact_name);
                      else
                          holder.to_name.setText(chatContactJid);
                  }

              }



            // The stored date text is turned into milliseconds by DateUtils and then formatted by
            // getDate.
            holder.date_of_sender.setText(getDate(DateUtils.getMillisOfTimeStamp(date)));

            // Any non-empty value other than "0" in the is_seen_or_not column marks the row for
            // deletion once its countdown ends; updateTimer checks this for received messages.
            if (!TextUtils.isEmpty(isDeleteFromAll) && !isDeleteFromAll.equalsIgnoreCase("0")) {
                holder.shouldDelete = true;
            } else {
                holder.shouldDelete = false;
            }
            // timer_over 0 means the countdown has not finished. Any other value also blocks the
            // image preview click further down.
            if (timerOver == 0) {
                holder.timerOver = false;
            } else {
                holder.timerOver = true;

            }
            holder.packetIdOfHolder = packetID;

            try {
                Date futureDate = null;

                // Received rows (direction 0) count from the parsed date, and sent rows count from
                // the message_millis column. A seen_time that is empty or "0" stores 0, which
                // makes updateTimer count from messageTime instead.
                try {
                    // parse the message timestamp
                    futureDate = sdf.parse(date);
                    long futureL = futureDate.getTime();
                    if (direction == 0)
                    {
                        holder.messageTime = futureL;
                    }
                    else{
                        holder.messageTime = Long.parseLong(messageMillis);
                    }
                    if (!TextUtils.isEmpty(seenTime) && !seenTime.equalsIgnoreCase("0")) {
                        holder.seenTime = Long.parseLong(seenTime);
                    } else {
                        holder.seenTime = 0;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.secretMessage = secretType;
            try {
                // expire_time may hold a decimal string, so it is parsed as a double, rounded and
                // turned back into an int; "45.6" gives 46. A failure here also skips secretType
                // and rowID, since they share this try.
                holder.expireTime = Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(expireTime))));
                holder.secretType = Integer.parseInt(secretType);

                holder.rowID = Integer.parseInt(rowDbId);
            } catch (Exception e) {
                e.getMessage();
            }
            getDate(DateUtils.getMillisOfTimeStamp(date));

            // An empty secret type is treated as "3", which falls into the normal-message branch
            // below and fails every type 1 or 2 layout check.
            String tempSecrectType;
            if(TextUtils.isEmpty(secretType))
                tempSecrectType = "3";
            else
                tempSecrectType = secretType;

            //secret message with timming functionality
            if (tempSecrectType.equalsIgnoreCase("1")) {

                // Type 1: a stored expire time of 0 becomes 60 seconds, matching updateTimer's own
                // default. updateTimer is called at once so the countdown text is right before the
                // first timer tick.
                holder.isSecretMessage = true;
                isContainsSecretMessage = true;
                int timer = Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(expireTime))));

                if (timer == 0) {
                    timer = 60;
                }
                if (timer > 0) {

                    int hours = timer / 3600;
                    int minutes = (timer % 3600) / 60;
                    int seconds = timer % 60;

                    holder.updateTimer();


                    // The timer row is shown, while the press-to-reveal cover and the image cover
                    // stay hidden for this type.
                    holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);

                    holder.OtherSecretCheckMessage.setVisibility(View.GONE);

                    holder.friend_image_message_secret.setVisibility(View.GONE);

                }
            } else if (tempSecrectType.equalsIgnoreCase("2")) {

                // Type 2: the countdown is shown only when the expire time is positive. Every type
                // 2 row gets the image cover, and rows whose msg_type is not "2" also get the
                // press-to-reveal cover.
                holder.isSecretMessage = true;
                isContainsSecretMessage = true;


                int timer = Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(expireTime))));

                if (timer > 0) {

                    int hours = timer / 3600;
                    int minutes = (timer % 3600) / 60;
                    int seconds = timer % 60;

                    holder.updateTimer();

                    holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);

                    if (!MsgType.equalsIgnoreCase("2"))
                        holder.OtherSecretCheckMessage.setVisibility(View.VISIBLE);
                    else
                        holder.OtherSecretCheckMessage.setVisibility(View.GONE);

                    holder.friend_image_message_secret.setVisibility(View.VISIBLE);

                }
            } else {

                // Normal rows clear all secret state, so a view recycled from a secret row shows
                // no timer or cover.
                holder.isSecretMessage = false;
                isContainsSecretMessage = false;

                holder.friend_image_message_secret.setVisibility(View.GONE);

                holder.txtOtherMessageTimer.setVisibility(View.GONE);
                holder.OtherSecretCheckMessage.setVisibility(View.GONE);
            }

            // Reads the previous row's date after moving back one row. moveToNext restores the
            // cursor, so the getPosition calls below still refer to this row.
            if (cursor.getPosition() > 0)

            {
                if (cursor.moveToPrevious()) {

                    getDate(DateUtils.getMillisOfTimeStamp(cursor.getString(cursor.getColumnIndex("date"))));
                    cursor.moveToNext();

                }

            }


            // Every row is bound as not the user's own message, which selects the received-message
            // paths in updateTimer.
            holder.isMyMessage = false;

            // Only the row whose position equals mPlayingPosition can show the pause icon, and
            // only while isPlaying is true; every other row shows play.
            if (mPlayingPosition == cursor.getPosition()) {

                if (isPlaying) {

                    holder.btn_friend_audio_play.setBackgroundResource(R.drawable.pause);

                } else {

                    holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);

                }

            } else {

                holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);

            }
            // A view bound to the playing position takes over the shared progress updater. A view
            // bound to any other row resets its bar and, if the updater still pointed at its
            // seekbar, detaches the updater so it stops moving a bar that now shows another row.
            if (cursor.getPosition() == mPlayingPosition) {

                mProgressUpdater.mBarToUpdate = holder.friend_seekbar;
                mHandler.postDelayed(mProgressUpdater, 100);

            } else {

                holder.friend_seekbar.setProgress(0);

                if (mProgressUpdater.mBarToUpdate == holder.friend_seekbar) {

                    holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);

                    mProgressUpdater.mBarToUpdate = null;

                }
            }


            // When isMucChat is "1", the body shows the sender's resolved contact name. Otherwise
            // the body container is hidden here, and the message-type branches below set it again.
            if (isMucChat.equalsIgnoreCase("1"))
            {
                holder.message_friend_body.setText("" + Utilities.getContactName(context, Utilities.excludeIrreleventCharacters(personName)));
                holder.friend_message_body.setVisibility(View.VISIBLE);

            }
            else
                holder.friend_message_body.setVisibility(View.GONE);

            // Read back from the tag set above. The seek listener compares it with
            // mPlayingPosition so that only the playing row controls the player.
            int currentPosition = (Integer) holder.btn_friend_audio_play.getTag();

            holder.friend_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                int progressOfSeekBar;

                // Keeps the last progress value for onStopTrackingTouch and, while the player is
                // playing, shows its current position formatted by milliSecondsToTimer.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    progressOfSeekBar = progress;

                    seekBar.setProgress(progressOfSeekBar);

                    long currentDuration = getPlayer().getCurrentPosition();

                    if (getPlayer() != null) {
                        if (getPlayer().isPlaying()) {

                            holder.txt_friend_audio_duration.setText("" + milliSecondsToTimer(currentDuration));
                        }
                    }
                }

                // Pausing during the drag stops playback from moving the bar under the finger;
                // rows that are not playing ignore the touch.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    if (mPlayingPosition == currentPosition) {

                        if (getPlayer() != null) {

                            getPlayer().pause();
                        }
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    if (mPlayingPosition == currentPosition) {

                        if (getPlayer() != null) {

                            // The 0 to 100 progress is mapped to milliseconds of the track:
                            // progress 25 on a 200000 ms track seeks to 50000 ms, and then
                            // playback restarts.
                            getPlayer().seekTo((progressOfSeekBar * getPlayer().getDuration()) / 100);

                            getPlayer().start();
                        }
                    }
                }
            });

            // msg_type "2" is laid out as an image, "4" as video and "3" as audio, while
            // "Location" and "Contact" are matched by name. Three group events get an empty
            // bubble, "add_participants" is hidden, and anything else is laid out as text.
            if (MsgType.equalsIgnoreCase("2")) {

                if(isMessageFavourite == 0){
                    holder.f_favourite_image.setVisibility(View.GONE);

                }else
                {
                    holder.f_favourite_image.setVisibility(View.VISIBLE);
                }



                holder.f_favourite_image = (ImageView) findViewById(R.id.f_favourite_image);



                // A downloaded image loads in two steps. A 30 by 30 crop comes first; on success,
                // the full-size crop follows with the small bitmap as its placeholder, so the view
                // does not flash empty. The thumbnail path is used when present, otherwise the
                // local file.
                if (isDownloaded == 1) {
                    RequestCreator pic = Picasso.get().load(Uri.fromFile(new File((TextUtils.isEmpty(thumbnailoffile)) ? localUrl : thumbnailoffile)))
                            .error(R.drawable.error_image_loading)
                            .resize(30, 30)
                            .centerCrop().onlyScaleDown();
                    pic.into(holder.friend_image_message, new Callback() {
                        @Override
                        public void onSuccess() {
                            Picasso.get().load(Uri.fromFile(new File((TextUtils.isEmpty(thumbnailoffile)) ? localUrl : thumbnailoffile)))
                                    .error(R.drawable.error_image_loading).
                                            resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW,
                                                    MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW).centerCrop().placeholder(holder.friend_image_message.getDrawable()).onlyScaleDown().into(holder.friend_image_message);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } else {
                    // Not yet downloaded: the download icon is drawn into the download button
                    // instead of loading the image.
                    Picasso.get().load(R.drawable.ic_download_icon)
                            .error(R.drawable.transparent_drawable)
                            .placeholder(R.drawable.transparent_drawable)
                            .centerCrop().resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW, MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW).onlyScaleDown().into(holder.friend_download_media);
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

                // Captions are rendered from HTML. An empty caption hides the caption view, so a
                // recycled row shows no old text.
                if(!TextUtils.isEmpty(message))
                {
                    holder.friend_image_message_caption.setVisibility(View.VISIBLE);
                    holder.friend_image_message_caption.setText(Html.fromHtml(message));
                }
                else
                    holder.friend_image_message_caption.setVisibility(View.GONE);

                holder.image_friend_time.setVisibility(View.VISIBLE);
                holder.image_friend_time.setText(DateUtils.getTimeForRecentChat(date));

                // Size is shown in whole units by integer division. 3500000 bytes gives 3417 KB
                // and 3 MB, shown as "3 MB"; 900000 bytes gives 878 KB and 0 MB, shown as "878
                // KB". A file that does not exist has length 0 and shows "0 KB".
                try {
                    long imageSize = new File(localUrl).length();
                    imageSize = imageSize / 1024;
                    long imageMb = imageSize / 1024;

                    if (imageMb > 0) {
                        holder.image_size_friend.setText(imageMb + " " + "MB");
                    } else {
                        holder.image_size_friend.setText(imageSize + " " + "KB");
                    }
                } catch (Exception e) {

                }

                // For secret types 1 and 2, the timer row is placed after the bubble and centred
                // vertically. New layout params replace any set by an earlier bind.
                if (tempSecrectType.equalsIgnoreCase("2") || tempSecrectType.equalsIgnoreCase("1")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.END_OF, holder.friend_image_message_layout.getId());
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);


                    holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                    holder.txtOtherMessageTimer.setLayoutParams(layoutParams);
                }

                // The download button shows only while downloaded is 0.
                if (isDownloaded == 0) {
                    holder.friend_download_media.setVisibility(View.VISIBLE);
                } else {
                    holder.friend_download_media.setVisibility(View.GONE);
                }


            } else if (MsgType.equalsIgnoreCase("4")) {
                //video


                if(isMessageFavourite == 0){
                    holder.f_favourite_video.setVisibility(View.GONE);

                }else
                {
                    holder.f_favourite_video.setVisibility(View.VISIBLE);
                }

                holder.friend_chat_screen.setVisibility(View.VISIBLE);
                holder.friend_location_message.setVisibility(View.GONE);
                holder.friend_image_message_layout.setVisibility(View.GONE);
                holder.friend_message_body.setVisibility(View.GONE);
                holder.friend_contact_message.setVisibility(View.GONE);
                holder.friend_audio_message.setVisibility(View.GONE);
                holder.friend_video_message_layout.setVisibility(View.VISIBLE);
                // As with images, the download button is visible only while the video is not
                // downloaded.
                if (isDownloaded == 0) {
                    holder.friend_video_download_button.setVisibility(View.VISIBLE);
                } else {
                    holder.friend_video_download_button.setVisibility(View.GONE);
                }
                holder.video_friend_time.setVisibility(View.VISIBLE);
                holder.video_friend_time.setText(DateUtils.getTimeForRecentChat(date));

                holder.video_size_friend.setVisibility(View.VISIBLE);

                // Without a stored video thumbnail, SuziLoader builds a "mini" thumbnail from the
                // local video. With one, Picasso uses the same two-step small-then-full load as
                // for images.
                if (TextUtils.isEmpty(videoThumbnail)) {
                    thumbnailLoader.with(context).load(localUrl).into(holder.friend_video_message_thumbnail).type("mini").show();
                } else {



                    Picasso.get().load(Uri.fromFile(new File(videoThumbnail)))
                            .error(R.drawable.error_image_loading).
                            resize(30, 30).
                            placeholder(R.drawable.transparent_drawable).
                            centerCrop().onlyScaleDown()
                            .into(holder.friend_video_message_thumbnail, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Picasso.get().load(Uri.fromFile(new File(videoThumbnail)))
                                            .error(R.drawable.error_image_loading).
                                                    resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW,
                                                            MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW).
                                                    placeholder(holder.friend_video_message_thumbnail.getDrawable()).centerCrop().onlyScaleDown().into(holder.friend_video_message_thumbnail);
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });

                }
                // Uses the same integer KB and MB rule as for images, based on the local video
                // file's length.
                try {
                    long videoSize = new File(localUrl).length();

                    videoSize = videoSize / 1024;
                    long videoMb = videoSize / 1024;

                    if (videoMb > 0) {
                        holder.video_size_friend.setText(videoMb + " " + "MB");
                    } else {
                        holder.video_size_friend.setText(videoSize + " " + "KB");
                    }
                } catch (Exception e) {

                }


                if (tempSecrectType.equalsIgnoreCase("2") || tempSecrectType.equalsIgnoreCase("1")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.END_OF, holder.friend_video_message_layout.getId());
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);


                    holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                    holder.txtOtherMessageTimer.setLayoutParams(layoutParams);
                }


            } else if (MsgType.equalsIgnoreCase("3")) {

                //audio

                holder.txt_friend_audio_duration.setText("" + duration);

                holder.friend_chat_screen.setVisibility(View.VISIBLE);
                holder.friend_location_message.setVisibility(View.GONE);
                holder.friend_image_message_layout.setVisibility(View.GONE);
                holder.friend_message_body.setVisibility(View.GONE);
                holder.friend_contact_message.setVisibility(View.GONE);
                holder.friend_video_message_layout.setVisibility(View.GONE);
                holder.friend_audio_message.setVisibility(View.VISIBLE);

                holder.audio_friend_time.setVisibility(View.VISIBLE);
                holder.audio_friend_time.setText(DateUtils.getTimeForRecentChat(date));

                // The audio bubble gets three quarters of the screen width: for a 1080 px screen,
                // 1080 / 4 = 270 and the width is 810.
                int screenWidthIs =  (MainActivityNew.SCREEN_WIDTH) / 4;

                int MAX_IMAGE_WIDTH = (int) (MainActivityNew.SCREEN_WIDTH) - (int) (screenWidthIs);

                RelativeLayout.LayoutParams lLayoutParams =
                        new RelativeLayout.LayoutParams(MAX_IMAGE_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);

                holder.friend_audio_message.setLayoutParams(lLayoutParams);

                if (tempSecrectType.equalsIgnoreCase("2") || tempSecrectType.equalsIgnoreCase("1")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.END_OF, holder.friend_audio_message.getId());
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    // The 10 px gap goes on the side facing the bubble: the right margin in
                    // right-to-left layouts, the left margin otherwise.
                    if(MyApplication.isRightToLeftLayouting(FavouriteMessages.this))
                        layoutParams.rightMargin = 10;
                    else
                        layoutParams.leftMargin = 10;

                    holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                    holder.txtOtherMessageTimer.setLayoutParams(layoutParams);
                }

                if(isMessageFavourite == 0){
                    holder.f_favourite_audio.setVisibility(View.GONE);

                }else
                {
                    holder.f_favourite_audio.setVisibility(View.VISIBLE);
                }
            } else if (MsgType.equalsIgnoreCase("Location")) {

                //location

                Picasso.get().load(Utilities.GenerateStaticMapServerUrl(mLatitude, mLongitude))
                        .placeholder(R.drawable.transparent_drawable)
                        .resize(MainActivityNew.SCREEN_WIDTH_IMAGE_VIEW, MainActivityNew.SCREEN_HEIGHT_IMAGE_VIEW)
                        .into(holder.friend_location_message_iv);

                // The map image comes from the URL Utilities builds from the row's latitude and
                // longitude, and only the location block is left visible.
                holder.friend_chat_screen.setVisibility(View.VISIBLE);
                holder.friend_location_message.setVisibility(View.VISIBLE);
                holder.friend_image_message_layout.setVisibility(View.GONE);
                holder.friend_message_body.setVisibility(View.GONE);
                holder.friend_contact_message.setVisibility(View.GONE);
                holder.friend_video_message_layout.setVisibility(View.GONE);
                holder.friend_audio_message.setVisibility(View.GONE);

                holder.location_friend_time.setVisibility(View.VISIBLE);
                holder.location_friend_time.setText(DateUtils.getTimeForRecentChat(date));

                if (tempSecrectType.equalsIgnoreCase("2") || tempSecrectType.equalsIgnoreCase("1")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.END_OF, holder.friend_location_message.getId());
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    if(MyApplication.isRightToLeftLayouting(FavouriteMessages.this))
                        layoutParams.rightMargin = 20;
                    else
                        layoutParams.leftMargin = 20;

                    holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                    holder.txtOtherMessageTimer.setLayoutParams(layoutParams);
                }

                if(isMessageFavourite == 0){
                    holder.f_favourite_lcoation.setVisibility(View.GONE);

                }else
                {
                    holder.f_favourite_lcoation.setVisibility(View.VISIBLE);
                }

            } else if (MsgType.equalsIgnoreCase("Contact")) {
                //contact
                holder.friend_chat_screen.setVisibility(View.VISIBLE);
                holder.txt_friend_shared_contact.setText(vCardName);

                holder.friend_location_message.setVisibility(View.GONE);

                holder.friend_image_message_layout.setVisibility(View.GONE);

                holder.friend_message_body.setVisibility(View.GONE);

                holder.friend_contact_message.setVisibility(View.VISIBLE);

                holder.friend_video_message_layout.setVisibility(View.GONE);
                holder.friend_audio_message.setVisibility(View.GONE);
                // The invite label depends on whether XmppUtils finds the shared card already
                // existing; the same check picks the invite button's action further down.
                if (XmppUtils.isVCardAlreadyExist(vCardDetail)) {

                    holder.txt_friend_shared_invite.setText(getResources().getString(R.string.favourit_messages_message));
                } else {

                    holder.txt_friend_shared_invite.setText(getResources().getString(R.string.favourit_messages_invite));
                }

                if(isMessageFavourite == 0){
                    holder.f_favourite_contact.setVisibility(View.GONE);

                }else
                {
                    holder.f_favourite_contact.setVisibility(View.VISIBLE);
                }
                holder.contact_friend_time.setVisibility(View.VISIBLE);
                holder.contact_friend_time.setText(DateUtils.getTimeForRecentChat(date));
                if (tempSecrectType.equalsIgnoreCase("2") || tempSecrectType.equalsIgnoreCase("1")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.END_OF, holder.friend_contact_message.getId());
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    if(MyApplication.isRightToLeftLayouting(FavouriteMessages.this))
                        layoutParams.rightMargin = 20;
                    else
                        layoutParams.leftMargin = 20;

                    holder.txtOtherMessageTimer.setVisibility(View.VISIBLE);
                    holder.txtOtherMessageTimer.setLayoutParams(layoutParams);
                }


            } else if (MsgType.equalsIgnoreCase("group_kicked") || MsgType.equalsIgnoreCase("group_admin_granted") || MsgType.equalsIgnoreCase("group_admin_revoked")) {

                // Group events show the bubble with every content block hidden.
                holder.friend_chat_screen.setVisibility(View.VISIBLE);
                holder.friend_contact_message.setVisibility(View.GONE);
                holder.friend_video_message_layout.setVisibility(View.GONE);
                holder.friend_audio_message.setVisibility(View.GONE);
                holder.friend_image_message_layout.setVisibility(View.GONE);
                holder.friend_location_message.setVisibility(View.GONE);
                holder.friend_message_body.setVisibility(View.GONE);
            } else if (MsgType.equalsIgnoreCase("add_participants")) {

                // add_participants rows hide the whole bubble.
                holder.friend_chat_screen.setVisibility(View.GONE);
            } else {

                //TextView

                if(isMessageFavourite == 0){
                    holder.f_favourite_text.setVisibility(View.GONE);

                }else
                {
                    holder.f_favourite_text.setVisibility(View.VISIBLE);
                }


                // Every kind of link that Linkify knows is made clickable. The mask is set before
                // setText so links are found in the new text.
                holder.message_friend_body.setAutoLinkMask(Linkify.ALL);

                holder.message_friend_body.setLinkTextColor(getResources().getColor(R.color.color_blue_new));


                holder.message_friend_body.setText(Html.fromHtml(message));


                holder.friend_chat_screen.setVisibility(View.VISIBLE);

                holder.friend_contact_message.setVisibility(View.GONE);
                holder.friend_video_message_layout.setVisibility(View.GONE);
                holder.friend_audio_message.setVisibility(View.GONE);
                holder.friend_image_message_layout.setVisibility(View.GONE);
                holder.friend_location_message.setVisibility(View.GONE);
                holder.friend_message_body.setVisibility(View.VISIBLE);

                holder.text_friend_time.setVisibility(View.VISIBLE);
                holder.text_friend_time.setText(DateUtils.getTimeForRecentChat(date));

                // Plain text is limited to two thirds of the screen for secret rows and to four
                // fifths otherwise, leaving room for the timer. On a 1080 px screen that is 1080 -
                // 360 = 720 or 1080 - 216 = 864.
                int MAX_IMAGE_WIDTH = 0;

                if (tempSecrectType.equalsIgnoreCase("2") || tempSecrectType.equalsIgnoreCase("1")) {
                    int screenWidthIs =  MainActivityNew.SCREEN_WIDTH / 3;
                    MAX_IMAGE_WIDTH = (int) MainActivityNew.SCREEN_WIDTH - (int) screenWidthIs;

                } else {
                    int screenWidthIs =  MainActivityNew.SCREEN_WIDTH / 5;
                    MAX_IMAGE_WIDTH = (int) MainActivityNew.SCREEN_WIDTH - (int) screenWidthIs;
                }

                holder.message_friend_body.setMaxWidth(MAX_IMAGE_WIDTH);

                if (tempSecrectType.equalsIgnoreCase("2") || tempSecrectType.equalsIgnoreCase("1")) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.END_OF, holder.friend_message_body.getId());
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    holder.txtOtherMessageTimer.setLayoutParams(layoutParams);
                }


            }

            holder.friend_image_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The preview opens only while the countdown has not finished. On LOLLIPOP
                    // (API 21) and later, the image animates into ImagePreviewScreen as the shared
                    // element named "profile".
                    if (holder.timerOver == false) {
                        Intent intent = new Intent(FavouriteMessages.this, ImagePreviewScreen.class);
                        intent.putExtra("url", localUrl);
                        intent.putExtra("name", personName);
                        intent.putExtra("islocal", true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(FavouriteMessages.this, holder.friend_image_message, "profile");
                            startActivity(intent, options.toBundle());
                        } else
                            startActivity(intent);
                    }
                }
            });

            holder.friend_download_media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // AsyncTask.execute runs the download call on a background thread, so
                    // DownloadAndReadMessageOnclick does not run on the thread handling the click.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            XmppUtils.DownloadAndReadMessageOnclick(packetID, FavouriteMessages.this, serverUrl, MsgType);
                        }
                    });
                }

            });
            holder.friend_video_download_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            XmppUtils.DownloadAndReadVideoMessageOnclick(packetID, FavouriteMessages.this, serverUrl, MsgType);
                        }
                    });
                }

            });

            // The vCard detail is handed to ViewContactActivity as "response", with "check" set to
            // "1".
            holder.friend_contact_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(FavouriteMessages.this, ViewContactActivity.class);
                    i.putExtra("response", vCardDetail);
                    i.putExtra("check", "1");
                    startActivity(i);
                }
            });

            holder.txt_friend_shared_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (XmppUtils.isVCardAlreadyExist(vCardDetail)) {
                        String chatID = XmppUtils.GetVCardChatNumber(vCardDetail, true) + "@" + Settings
                                .getUrls()[1] + "/clan";
                        Intent i = new Intent(FavouriteMessages.this, FavouriteMessages.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("rcontact_jid", chatID);
                        i.putExtra("rcontact_name", vCardName);
                        i.putExtra("rgroup_chat", "0");
                        i.putExtra("secret_type", secretType);
                        i.putExtra("expire_time", expireTime);

                        startActivity(i);
                    } else {
                        // When the card is not found, an SMS compose screen opens for the card's
                        // number with the shared app text as its body. An empty number does
                        // nothing, and any failure to start the screen is ignored.
                        String phone = XmppUtils.GetVCardChatNumber(vCardDetail, false);
                        try {
                            if (!TextUtils.isEmpty(phone)) {
                                Uri sms_uri = Uri.parse("smsto:" + phone);
                                Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                sms_intent.putExtra("sms_body", getString(R.string.shared_app_text));
                                startActivity(sms_intent);
                            }
                        } catch (Exception E) {

                        }

                    }

                }
            });

            holder.txt_friend_shared_add_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String phone = XmppUtils.GetVCardChatNumber(vCardDetail, false);
                        if (!TextUtils.isEmpty(phone)) {
                            // Opens the system insert-or-edit contact screen with the card's
                            // number filled in; an empty number opens nothing.
                            Intent saveContact = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            saveContact.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                            saveContact.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                            startActivity(saveContact);
                        }
                    } catch (Exception E) {

                    }


                }
            });

            // Opens SearchLocationActivity with the chat jid, the group flag and the row's
            // coordinates as strings.
            holder.friend_location_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(FavouriteMessages.this, SearchLocationActivity.class);
                    i.putExtra("rcontact_jid", chatContactJid);
                    i.putExtra("rgroup_chat", isMucChat);
                    i.putExtra("location_lat", "" + mLatitude);
                    i.putExtra("location_long", "" + mLongitude);
                    startActivity(i);
                }
            });

            holder.friend_video_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The local file is handed to an outside viewer as a FileProvider content URI it
                    // may read, with the type set explicitly as video/mp4.
                    Uri uri = FileProvider.getUriForFile(FavouriteMessages.this, getPackageName() + ".provider", new File(localUrl));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setDataAndType(uri, "video/mp4");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            });


            // Audio play and pause. A tap on the row prepared last (previousState) toggles between
            // pause and resume. A tap on any other row resets the shared player, loads that row's
            // local file, prepares it synchronously and starts it. It then redraws the list so the
            // old row's icon and progress return to idle.
            holder.btn_friend_audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: tapping row 3 first loads and plays it, and previousState becomes
                    // 3. A second tap on row 3 pauses it and a third resumes it, while a tap on
                    // row 5 then switches playback to row 5.
                    mPlayingPosition = (Integer) holder.btn_friend_audio_play.getTag();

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

                                    mHandler.postDelayed(mProgressUpdater, 500);

                                    //on completion of m file
                                    getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override

                                        public void onCompletion(MediaPlayer mp) {

                                            holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);
                                            isPlaying = false;
                                            // Completion resets previousState to -2, so the next
                                            // tap on this row goes through reset and prepare; a
                                            // stopped MediaPlayer cannot start again without being
                                            // prepared.
                                            previousState = -2;
                                            holder.friend_seekbar.setProgress(0);
                                            stopPlayback();

                                        }
                                    });
                                }
                                isPlaying = true;

                            }
                        }
                        else
                        {
                            // reset, setDataSource, prepare and start must run in this order for
                            // MediaPlayer's state machine, and prepare blocks until the file is
                            // ready.
                            getPlayer().reset();

                            getPlayer().setDataSource(localUrl);

                            getPlayer().prepare();

                            getPlayer().start();

                            holder.btn_friend_audio_play.setBackgroundResource(R.drawable.pause);

                            mHandler.postDelayed(mProgressUpdater, 500);

                            //on completion of m file

                            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override

                                public void onCompletion(MediaPlayer mp) {

                                    holder.btn_friend_audio_play.setBackgroundResource(R.drawable.play);

                                    isPlaying = false;
                                    previousState = -2;

                                    holder.friend_seekbar.setProgress(0);

                                    stopPlayback();

                                }
                            });

                            isPlaying = true;

                            // Recording the position here is what lets the next tap on the same
                            // row take the pause and resume branch.
                            previousState = mPlayingPosition;

                            // notifyDataSetChanged rebinds every row, which moves the progress
                            // updater to this row's seekbar and shows play on all the others.
                            notifyDataSetChanged();
                        }
                    } catch (IOException e) {

                        // An unreadable file stops playback and clears the playing position, so no
                        // row keeps a pause icon after the next bind.
                        e.printStackTrace();

                        stopPlayback();

                    }

                }
            });

            // Press to reveal: pressing hides the cover, and lifting or cancelling brings it back.
            // Returning true consumes the gesture, so the later up and cancel events reach this
            // listener.
            holder.OtherSecretCheckMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.OtherSecretCheckMessage.setVisibility(View.GONE);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        holder.OtherSecretCheckMessage.setVisibility(View.VISIBLE);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        holder.OtherSecretCheckMessage.setVisibility(View.VISIBLE);
                    }
                    return true;
                }

            });

            holder.friend_image_message_secret.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.friend_image_message_secret.setVisibility(View.GONE);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        holder.friend_image_message_secret.setVisibility(View.VISIBLE);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        holder.friend_image_message_secret.setVisibility(View.VISIBLE);
                    }
                    return true;
                }

            });

            // Starts the shared timer once, the first time a bind sees a secret row; later binds
            // find the flag already set.
            if (!isUpdateTimerRunning) {
                if (isContainsSecretMessage) {
                    startUpdateTimer();
                }
            }

        }

        /**
         * Every holder created by newView, locked on itself. The timer runnable updates all of
         * them each second; holders of normal rows only get their hidden timer text rewritten,
         * because the expiry actions check secretMessage first.
         */
        private List<ViewHolder> lstHolders = new ArrayList<>();

        /**
         * Holds a row's views plus the per-row state that updateTimer needs after binding: secret
         * type, expire seconds, seen and message times, deletion flags, row id, jid and packet id.
         * Because views are recycled, these values belong to whichever row was bound last.
         */
        private class ViewHolder {

            RelativeLayout friend_location_message;
            RelativeLayout friend_audio_message;
            ImageView friend_location_message_iv;
            TextView date_of_sender;

            RelativeLayout friend_chat_screen;

            boolean isother;
            boolean timerOver;
            Boolean isSecretMessage;

            String jidIdTodelete;

            TextView timer_secret;
            TextView OtherSecretCheckMessage;
            /**
             * True when is_seen_or_not holds a non-empty value other than "0"; it lets updateTimer
             * delete an expired received message.
             */
            boolean shouldDelete;
            int secretType;
            String secretMessage;
            /**
             * Seconds taken from expire_time after rounding; updateTimer turns 0 into 60.
             */
            int expireTime;
            int rowID;
            /**
             * Milliseconds, or 0 when the row has no seen time.
             */
            long seenTime;
            long messageTime;
            boolean isStatusSeen;


            TextView timer_secret_me;
            RelativeLayout txtOtherMessageTimer;


            RelativeLayout friend_message_body;

            TextView message_friend_body;

            ImageView friend_image_message;
            RelativeLayout friend_image_message_layout;

            TextView friend_image_message_caption;


            ImageView friend_video_message;
            RelativeLayout friend_video_message_layout;


            TextView time_txt;
            TextView time_contact;
            TextView time_image;
            TextView time_location;
            TextView time_video;
            boolean isMyMessage;
            ImageView btn_friend_audio_play;
            SeekBar friend_seekbar;

            TextView txt_friend_audio_duration;

            TextView image_size_friend;

            TextView video_size_friend;

            TextView friend_image_message_secret;
            ImageView friend_download_media;
            ImageView friend_video_message_thumbnail;
            ImageView friend_video_download_button;
            LinearLayout friend_contact_message;

            TextView txt_friend_shared_contact;
            ImageView f_favourite_text;
            ImageView f_favourite_contact;
            ImageView f_favourite_image;
            ImageView f_favourite_video;
            ImageView f_favourite_lcoation;
            ImageView f_favourite_audio;

            TextView txt_friend_shared_invite;

            TextView txt_friend_shared_add_contact;


            TextView from_name;
            TextView to_name;


            TextView text_friend_time;
            TextView location_friend_time;
            TextView video_friend_time;
            TextView contact_friend_time;
            TextView image_friend_time;
            TextView audio_friend_time;


            /**
             * Computes the milliseconds left before the countdown ends and shows them as hh:mm:ss
             * in both timer views. For received messages with a seen time the countdown runs from
             * that time; otherwise it runs from messageTime. With expireTime 30, seenTime S and
             * the clock at S + 12000, 18000 ms remain and the text is "00:00:18". When nothing is
             * left, secret types 1 and 2 trigger deletion or a timer-status update.
             */
            public void updateTimer() {

                long currentMillis = System.currentTimeMillis();

                if (expireTime == 0)
                    expireTime = 60;

                // millis and millisMe hold the same value; the four branches below differ only in
                // which start time they add it to.
                long millis = TimeUnit.SECONDS.toMillis(expireTime);

                long millisMe = TimeUnit.SECONDS.toMillis(expireTime);

                long expireOtherMessageMills = 0;
                if (seenTime != 0) {
                    if (!isMyMessage) {
                        expireOtherMessageMills = ((seenTime + millis) - currentMillis);
                    } else {
                        expireOtherMessageMills = ((messageTime + millisMe) - currentMillis);
                    }
                } else {
                    if (!isMyMessage) {
                        expireOtherMessageMills = ((messageTime + millis) - currentMillis);
                    } else {
                        expireOtherMessageMills = ((messageTime + millisMe) - currentMillis);
                    }
                }

                String timerTxt = "";

                if (expireOtherMessageMills > 0) {

                    // Whole seconds are split into hours, minutes and seconds, each printed with
                    // at least two digits: 3725 seconds gives "01:02:05", and hours of 100 or more
                    // print in full.
                    long elapsedSeconds = expireOtherMessageMills / 1000;
                    long hours = elapsedSeconds / 3600;
                    long minutes = (elapsedSeconds % 3600) / 60;
                    long seconds = elapsedSeconds % 60;

                    if (hours >= 0 && hours < 10) {
                        timerTxt += "0" + hours + ":";
                    } else
                        timerTxt += "" + hours + ":";

                    if (minutes >= 0 && minutes < 10) {
                        timerTxt += "0" + minutes + ":";
                    } else
                        timerTxt += "" + minutes + ":";

                    if (seconds >= 0 && seconds < 10) {
                        timerTxt += "0" + seconds;
                    } else
                        timerTxt += "" + seconds;

                    timer_secret_me.setText(timerTxt);

                    timer_secret.setText(timerTxt);
                } else {
                    // Only secret types 1 and 2 act on expiry; other rows just stop updating their
                    // text.
                    if (!TextUtils.isEmpty(secretMessage) && (secretMessage.equalsIgnoreCase("1") || secretMessage.equalsIgnoreCase("2"))) {
                        // For the user's own message, the row is deleted once the timer is over
                        // and the status is seen; otherwise the timer status is stored for
                        // packetIdOfHolder and the timer row is hidden. Received messages are
                        // deleted only when shouldDelete is set.
                        if (isMyMessage) {
                            if (timerOver == true && isStatusSeen) {
                                XmppUtils.detechatmessageToDatabase(FavouriteMessages.this, rowID, jidIdTodelete);

                            } else {
                                XmppUtils.UpdateTimerStatus(FavouriteMessages.this, packetIdOfHolder);
                                txtOtherMessageTimer.setVisibility(View.GONE);
                            }
                        } else {
                            if (shouldDelete == true) {
                                XmppUtils.detechatmessageToDatabase(FavouriteMessages.this, rowID, jidIdTodelete);
                            }
                        }
                    }
                }
            }

            /**
             * Packet id of the bound row, used to store the timer status when the user's own
             * message expires.
             */
            String packetIdOfHolder;
        }

        /**
         * Runs on mHandler's thread once per tick and updates every registered holder under the
         * list lock, so newView cannot add a holder during the loop.
         */
        private class private_Runnable implements Runnable {

            @Override
            public void run() {

                synchronized (lstHolders) {

                    for (MessageChatAdapter.ViewHolder holder : lstHolders) {

                        holder.updateTimer();
                    }
                }
            }
        }


        /**
         * Clears the playing position and detaches the bar before stopping, so the progress loop
         * ends at its next check and the next bind shows play on every row.
         */
        private void stopPlayback() {

            mPlayingPosition = NOT_PLAYING;

            mProgressUpdater.mBarToUpdate = null;

            getPlayer().stop();
        }

        /**
         * Moves mBarToUpdate to the player's position as a 0 to 100 value, rescheduling itself
         * every 50 ms while a row is playing and a bar is attached. 30000 ms into a 120000 ms
         * track gives 25. An IllegalStateException from the player ends the loop, because the
         * repost is skipped.
         */
        private class PlaybackUpdater implements Runnable {

            SeekBar mBarToUpdate = null;

            @Override
            public void run() {
                try {
                    if ((mPlayingPosition != NOT_PLAYING) && (mBarToUpdate != null)) {

                        mBarToUpdate.setProgress((100 * getPlayer().getCurrentPosition()) / getPlayer().getDuration());

                        mHandler.postDelayed(this, 50);
                    }
                } catch (IllegalStateException e) {

                    e.printStackTrace();
                }
            }
        }


        /**
         * Formats a millisecond duration with two-digit minutes and seconds, adding an unpadded
         * hour part only when it is above zero: 65000 gives "01:05" and 3725000 gives "1:02:05".
         */
        public String milliSecondsToTimer(long milliseconds) {

            //string to be returned
            String finalTimerString = "";
            String secondsString = "";
            String minutesString = "";
            String hoursString = "";

            // Convert total duration into time

            int hours = (int) (milliseconds / (1000 * 60 * 60));
            // Hours come from the full value, and minutes and seconds from the remainder within
            // the hour; leftover milliseconds below one second are dropped.
            int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
            int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

            // Add hours if there
            if (hours > 0) {

                hoursString = hours + ":";
            }

            // Prepending 0 to seconds if it is one digit
            if (seconds < 10) {

                secondsString = "0" + seconds;

            } else {

                secondsString = "" + seconds;
            }

            // Prepending 0 to minutes if it is one digit
            if (minutes < 10) {

                minutesString = "0" + minutes;

            } else {

                minutesString = "" + minutes;
            }
            try {
                // return time string
                finalTimerString = hoursString + minutesString + ":" + secondsString;
            }

            catch (Exception e) {
                e.printStackTrace();

            }
            return finalTimerString;
        }

    }

    /**
     * Turns raw touch events on the RecyclerView into tap and long-press callbacks for the child
     * under the finger, using a GestureDetector fed from onInterceptTouchEvent.
     */
    public class RecyclerViewItemClickListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerViewItemClickListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                // Returning true here makes the detector's onTouchEvent report the tap, which is
                // what triggers onClick in onInterceptTouchEvent.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    return true;
                }

                // A long press is reported straight from the detector, which looks up the child
                // under the press point; a press between rows finds no child and does nothing.
                @Override
                public void onLongPress(MotionEvent e) {

                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    if (child != null && clickListener != null) {

                        clickListener.onLongClick(child, recyclerView.getChildLayoutPosition(child));

                    }

                }
            });

        }

        /**
         * Every event is offered to the detector, and only a completed single tap on a child calls
         * onClick. Returning false lets the RecyclerView and its children keep handling touches
         * and scrolling as usual.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());

            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callbacks receive the touched row view and its layout position, which the activity uses as
     * an index into arrayListMessages.
     */
    public interface ClickListener {

        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }


}
