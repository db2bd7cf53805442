/*
 * Shows a profile screen for one chat contact, identified by the phone number in the launching
 * intent, where the user can call, message, block, mute, clear or export the chat, set a per-chat
 * passcode, and edit or add the address-book entry. onCreate binds views and hands off to
 * initialize, which derives the chat JID from the number and fills each section from XmppUtils
 * lookups, the Room database and a LiveData of the block row. Most taps go through the one onClick
 * switch. Passcode changes are applied when a MessageEvent with status 72 or 722 arrives, which
 * can only happen between onStart and onStop. Mute state is a flag plus a start-time and duration
 * record, and checkmutedTime turns that record into the label that the mute row's tap later reads
 * back.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zjy.actionsheet.ActionSheet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hypertrack.hyperlog.HyperLog;
import com.kcode.bottomlib.BottomDialog;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.ModelClasses.CallModel;
import ottx.alqatech.com.ottx.ModelClasses.ContactsModel;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.BlockDialog;
import ottx.alqatech.com.ottx.Utils.ColorGenerator;
import ottx.alqatech.com.ottx.Utils.DialUtils;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.BlockedContacts;
import ottx.alqatech.com.ottx.viewmodels.MessageListViewModel;

public class Contact_Detail_New extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled from the intent extras "caller_name" and "contact_number" in initialize; the number
     * is the key for every lookup on this screen.
     */
    String mContactName, contactNumber;
    TextView favourite_count;

    /**
     * Parcelable list taken from the "calls" extra; it stays null when the intent carries no such
     * extra.
     */
    private List<CallModel> calls;
    @BindView(R.id.items)
    LinearLayout items;
    @BindView(R.id.call_type)
    TextView callType;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.type_icon)
    ImageView typeIcon;
    @BindView(R.id.call_history)
    LinearLayout callHistory;
    @BindView(R.id.call_heading)
    LinearLayout callHeading;

    /**
     * One progress dialog shared with BlockDialog, which receives it in onClick.
     */
    ProgressDialog dialog;
    TextView block_contact, edit_button, tv_status, enable_disable_privacy_tv;
    private TextView tv_number, mute_value, clear_chat, export_chat, name_text, name_text_2;
    ImageView contactAvatar, back_button, user_status_image_view, send_message_iv;
    /**
     * Chat JID built once in initialize as number@host/clan; mute, passcode, favourite, block and
     * clear-chat calls all key on it.
     */
    String mJid;
    /**
     * Set to mJid just before it is put into an intent as "rcontact_jid".
     */
    private String mContactJID = "";
    CollapsingToolbarLayout collapsing_toolbar;
    private View audioCall, videoCall;
    CoordinatorLayout coordinatorLayout;
    BottomDialog appleDialogStatus;
    /**
     * Kept in step with the blocked-contacts LiveData and handed to BlockDialog so the dialog
     * knows which way to toggle.
     */
    boolean isBlocked = false;
    int iBlocked = 0, otherBlocked = 1, bothBlocked = 2;
    AppBarLayout appBarLayout;
    private RelativeLayout layout_favourite_messages, layout_notifications, layout_privacy_messages, layout_save_media, layout_mute;
    ImageView profile_picture;
    int blockedValue = -1;
    /**
     * True when the address book holds a name for this number; it decides whether tv_number offers
     * "add to contacts" or copy-on-long-press.
     */
    private boolean isContact = false;

    private MessageListViewModel messageListViewModel;
    /**
     * Nonzero when the contact has a profile picture; it decides whether the picture is loaded,
     * whether the app bar is locked closed and whether tapping the avatar opens the full image.
     */
    private int isDpExist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail_new_final_2);
        // Binding must run after setContentView, because ButterKnife looks up the @BindView ids in
        // the inflated layout.
        ButterKnife.bind(this);
        // initialize reads the intent extras, so it has to run during onCreate before any click or
        // LiveData callback can touch the fields it sets.
        initialize();
    }

    /**
     * Loads the contact's picture into contactAvatar from the server endpoint, through Glide when
     * a network is available and through Picasso otherwise. Both paths use the same URL.
     */
    private void setProfilePicture(String contactNumber, Context context) {
        String urls[] = Settings.getUrls();

        // The number is turned into international form and stripped of extra characters, so the
        // same contact gives the same user_id and the same profile-pic row no matter how it was
        // typed.
        String userID = Utilities.getInternationalNumber(contactNumber);
        userID = Utilities.excludeIrreleventCharacters(userID);

        // urls[2] is the web base; the query carries the contact as user_id and the signed-in user
        // as msisdn.
        String webUrl = urls[2] + "/customer/fetch_user_profile_image?user_id=" + userID + "&msisdn=" + Settings.UserMSISDN;
        Log.e("Contact_Detail_New", "webUrl: " + webUrl);

        ottx.alqatech.com.ottx.room.ProfilePicTableRoom profilePic = Utilities.getDataBaseObject().profilePicDao().getObject(userID);
        // The stored update time of the picture, or null when the Room table has no row for this
        // user.
        String getLastUpdate = profilePic == null ? null : profilePic.getUpdateTime();
        Log.e("getUpdateTime", "getUpdateTime(): " +getLastUpdate);


        ColorGenerator generator = ColorGenerator.MATERIAL;

        if (Utilities.isNetworkAvailable(context)) {
            RequestOptions myOptions = new RequestOptions();
            // RequestOptions here is changed in place by each call, so the unassigned calls still
            // build up the options that apply() receives.
            myOptions.dontAnimate();
            myOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            // A request that takes longer than 10 000 ms fails and ends in onLoadFailed.
            myOptions.timeout(10000); // 10 seconds
            // Bounds the decoded image to 2000 by 2000 pixels; fitCenter keeps the aspect ratio
            // inside that box.
            myOptions.override(2000, 2000);
            myOptions.fitCenter();
            // RGB_565 uses two bytes per pixel instead of four, so a 2000 by 2000 bitmap takes
            // about 8 MB rather than 16 MB.
            myOptions.format(DecodeFormat.PREFER_RGB_565);

            // With an update time, that time becomes the Glide signature, so a new upload time
            // gives a new cache key and the disk cache does not serve the old picture. With no
            // time, the URL alone is the key.
            if (getLastUpdate!=null) {
                myOptions.signature(new ObjectKey(getLastUpdate));
                myOptions.encodeQuality(70);
            }

            Glide.with(Contact_Detail_New.this).load(webUrl)
                    .apply(myOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.e("onLoadFailed", e.getMessage());
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.e("onResourceReady", "called");
                    return false;
                }
            }).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(
                        Drawable resource,
                        Transition<? super Drawable> transition
                ) {
                    Log.e("onResourceReady", "new CustomTarget<Drawable>() called");
                    contactAvatar.setImageDrawable(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    //this is called when imageView is cleared on lifecycle call or for
                    //some other reason.
                    //if you are referencing the bitmap somewhere else too other than this imageView
                    //clear it here as you can no longer have the bitmap
                }
            });

        } else {
            // Offline path: Picasso resizes to a square of the screen width and shows backblurrr
            // while loading and on error.
            Picasso.get().load(webUrl).resize(MainActivityNew.SCREEN_WIDTH, MainActivityNew.SCREEN_WIDTH).error(R.drawable.backblurrr)
                    .placeholder(R.drawable.backblurrr).into(contactAvatar);

        }
    }

    /**
     * Sets the presence icon from two stored values for this number. Only "available" availability
     * shows the green icon for "chat"; any other availability shows "chat" as away. "dnd" and "xa"
     * give busy and invisible in both cases. Empty, "null" or unknown status leaves the icon as it
     * is.
     */
    private void setStatus() {
        String status, statusavailability;
        String jid = contactNumber;
        status = XmppUtils.getSingleStatusFromDb(Contact_Detail_New.this, jid);
        statusavailability = XmppUtils.getSingleStatusTypeFromDb(Contact_Detail_New.this, jid);

        // The literal "null" is checked as well as an empty value, so a stored string "null"
        // counts as no availability.
        if (!TextUtils.isEmpty(statusavailability) && !statusavailability.equalsIgnoreCase("null")
                && statusavailability.equalsIgnoreCase("available")) {
            if (!TextUtils.isEmpty(status) && !status.equalsIgnoreCase("null")) {
                if (status.equalsIgnoreCase("chat")) {
                    user_status_image_view.setImageResource(R.drawable.available);
                } else if (status.equalsIgnoreCase("away")) {
                    user_status_image_view.setImageResource(R.drawable.away);
                } else if (status.equalsIgnoreCase("dnd")) {
                    user_status_image_view.setImageResource(R.drawable.busy);
                } else if (status.equalsIgnoreCase("xa")) {
                    user_status_image_view.setImageResource(R.drawable.invisible);
                }
            }
        } else {
            if (!TextUtils.isEmpty(status) && !status.equalsIgnoreCase("null")) {
                if (status.equalsIgnoreCase("chat")) {
                    user_status_image_view.setImageResource(R.drawable.away);
                } else if (status.equalsIgnoreCase("away")) {
                    user_status_image_view.setImageResource(R.drawable.away);
                } else if (status.equalsIgnoreCase("dnd")) {
                    user_status_image_view.setImageResource(R.drawable.busy);
                } else if (status.equalsIgnoreCase("xa")) {
                    user_status_image_view.setImageResource(R.drawable.invisible);
                }
            }
        }
    }


    /**
     * Turns the stored mute record into the mute_value label: "No" when there is no record or the
     * mute has ended, otherwise "Mute Until d/m/yyyy h:m".
     */
    private void checkmutedTime() {
        Cursor cursor = XmppUtils.getMutedInformation(mJid, this);
        if (cursor != null) {
            // Both columns hold milliseconds as text, so they are parsed with Long.parseLong; a
            // non-numeric value throws NumberFormatException.
            String mutetime = cursor.getString(cursor.getColumnIndex("mute_duration"));
            String muted_starttime = cursor.getString(cursor.getColumnIndex("mute_time"));
            // The cursor is closed as soon as both strings are read, before parsing, so an
            // exception while parsing leaves no open cursor.
            cursor.close();

            long MuteStartTimeLong = Long.parseLong(muted_starttime);
            long MuteDurationLong = Long.parseLong(mutetime);
            // Example: a start of 1 000 000 ms with a duration of 604 800 000 ms gives an end of
            // 605 800 000 ms, and the mute counts as over once the clock passes that value.
            long MuteEndtime = MuteStartTimeLong + MuteDurationLong;

            if (System.currentTimeMillis() > MuteEndtime) {
                //time elapsed
                mute_value.setText("No");
                return;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(MuteEndtime);
                // Calendar.MONTH starts at 0 for January, so one is added before display.
                int month = calendar.get(Calendar.MONTH) + 1;
                String date = calendar.get(Calendar.DAY_OF_MONTH) + "/" + month + "/" + calendar.get(Calendar.YEAR) + " ";
                // HOUR_OF_DAY gives the 24-hour clock. Minutes are joined as a bare number, so
                // 9:05 shows as "9:5".
                String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
                String val = "Mute Until " + date + time;

                mute_value.setText(val);
            }
        } else {
            mute_value.setText("No");
        }
    }

    /**
     * Builds the whole screen in a fixed order: intent extras and JID first, then views and
     * listeners, then data from local stores. The picture and app-bar layout come last because
     * they depend on isDpExist.
     */
    private void initialize() {

        // Uses an activity-scoped ViewModel, so the blocked-contact LiveData below follows this
        // activity's lifecycle.
        messageListViewModel = ViewModelProviders.of(this).get(MessageListViewModel.class);

        // The later steps call methods on contactNumber, so the launching intent is expected to
        // carry "contact_number".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mContactName = extras.getString("caller_name");
            contactNumber = extras.getString("contact_number");
            calls = extras.getParcelableArrayList("calls");
        }
        // Example: number 15551234 and host value H give the JID "15551234@H/clan".
        mJid = contactNumber + "@" + Settings.getUrls()[1] + "/clan";
        layout_notifications = findViewById(R.id.layout_notifications);
        // Built here from the mute options array; the mute row itself opens the ActionSheet from
        // showDialog.
        appleDialogStatus = BottomDialog.newInstance("More Options", "Cancel", getResources().getStringArray(R.array.mute_options_array));
        dialog = new ProgressDialog(this);

        contactAvatar = findViewById(R.id.profile_picture);
        back_button = findViewById(R.id.back_button);
        user_status_image_view = findViewById(R.id.user_status_image_view);
        send_message_iv = findViewById(R.id.send_message_iv);
        audioCall = findViewById(R.id.audio_call);
        videoCall = findViewById(R.id.video_call);
        edit_button = findViewById(R.id.edit_button);
        enable_disable_privacy_tv = findViewById(R.id.enable_disable_privacy_tv);
        layout_privacy_messages = findViewById(R.id.layout_privacy_messages);
        layout_save_media = findViewById(R.id.layout_save_media);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        appBarLayout = findViewById(R.id.appbar);
        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);

        getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The width and height read here are local only; the Picasso path uses
        // MainActivityNew.SCREEN_WIDTH instead.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Swaps the two name labels as the app bar scrolls. When fully collapsed, name_text shows.
        // While part-way, name_text_2 shows. At fully expanded (offset 0) the labels keep their
        // last state.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.e("onOffsetChanged", "" + verticalOffset);

                // Fraction collapsed, from 0 when expanded to 1 when collapsed. Example: an offset
                // of -300 with a range of 600 gives 0.5. It is only logged here.
                float percentage = (float)Math.abs(verticalOffset)/(float)appBarLayout.getTotalScrollRange();

                Log.e("percentage", ""+percentage);

                // verticalOffset is zero or negative, so its absolute value reaches
                // getTotalScrollRange only when the bar is fully collapsed.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    // Collapsed
                    name_text.setVisibility(View.VISIBLE);
                    name_text_2.setVisibility(View.GONE);
                } else if (verticalOffset == 0) {
                    // Expanded
                } else {
                    // Somewhere in between
                    name_text.setVisibility(View.GONE);
                    name_text_2.setVisibility(View.VISIBLE);
                }
            }
        });

        // A stored flag of 1 means this chat has a passcode, so the row offers removal; any other
        // value offers to enable it.
        int privacy = XmppUtils.getIsPassCodeEnabled(Contact_Detail_New.this, mJid);
        if (privacy == 1) {
            enable_disable_privacy_tv.setText("Remove Passcode");
        } else {
            enable_disable_privacy_tv.setText("Enable Passcode");
        }

        layout_privacy_messages.setOnClickListener(this);
        layout_save_media.setOnClickListener(this);
        layout_notifications.setOnClickListener(this);

        tv_number = findViewById(R.id.tv_number);
        mute_value = findViewById(R.id.mute_value);
        block_contact = findViewById(R.id.block_contact);
        clear_chat = findViewById(R.id.clear_chat);
        export_chat = findViewById(R.id.export_chat);
        name_text = findViewById(R.id.name_text);
        name_text_2 = findViewById(R.id.name_text_2);
        tv_status = findViewById(R.id.tv_status);
        favourite_count = findViewById(R.id.favourite_count);

        layout_favourite_messages = findViewById(R.id.layout_favourite_messages);
        layout_mute = findViewById(R.id.layout_mute);

        // The count is read once here and is not refreshed when the screen comes back from
        // FavouriteMessages.
        favourite_count.setText(String.valueOf(XmppUtils.getfavouriteCount(this, mJid)));
        // Keeps the block label and isBlocked in step with the Room row while the activity is at
        // least started. A missing row clears isBlocked but leaves the label text as it was.
        messageListViewModel.getBlockedByJidLive(mJid).observe(this, new Observer<BlockedContacts>() {
            @Override
            public void onChanged(BlockedContacts contact) {
                if (contact != null) {
                    if (contact.isiBlocked()) {
                        block_contact.setText(getResources().getString(R.string.contact_detail_un_block_this_contact));
                        isBlocked = true;
                    } else {
                        isBlocked = false;
                        block_contact.setText(getResources().getString(R.string.contact_detail_block_this_contact));
                    }

                } else {
                    isBlocked = false;
                }
            }
        });


        // Looks up the address-book name for the value passed as caller_name; the result is
        // compared with the number next to decide whether this is a saved contact.
        String contactName = Utilities.getContactName(this, mContactName);

        // The entry counts as a saved contact when the looked-up name is non-empty and differs
        // from the number, ignoring case.
        if (!TextUtils.isEmpty(contactName) && !contactName.equalsIgnoreCase(contactNumber)) {
            isContact = true;
            name_text.setText(Utilities.FirstWordCpital(contactName));
            name_text_2.setText(Utilities.FirstWordCpital(contactName));
        } else {
            name_text.setText(Utilities.getForamttedNumberInternationalFormat(contactNumber));
            name_text_2.setText(Utilities.getForamttedNumberInternationalFormat(contactNumber));
        }
        block_contact.setOnClickListener(this);
        layout_mute.setOnClickListener(this);
        clear_chat.setOnClickListener(this);
        edit_button.setOnClickListener(this);
        export_chat.setOnClickListener(this);
        send_message_iv.setOnClickListener(this);
        back_button.setOnClickListener(this);
        audioCall.setOnClickListener(this);
        videoCall.setOnClickListener(this);
        layout_favourite_messages.setOnClickListener(this);

        // The user's own number gets no message button; onClick also rejects a self-chat with a
        // toast.
        if (contactNumber.equalsIgnoreCase(Settings.UserMSISDN)) {
            send_message_iv.setVisibility(View.GONE);
        }

        // Reads isDpExist when tapped, not when the listener is set, so the value assigned further
        // down in initialize is the one that counts.
        contactAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open the full picture only if the contact has one
                if (isDpExist != 0) {
                    mContactJID = mJid;

                    Intent callingActivityIntent = new Intent(Contact_Detail_New.this, ProfileImageDisplayActivity.class);
                    callingActivityIntent.putExtra("rcontact_name", mContactName);
                    callingActivityIntent.putExtra("rcontact_jid", mContactJID);
                    startActivity(callingActivityIntent);
                }
            }
        });

        // Numbers with no saved name get an "add to contacts" label that opens the contact editor
        // through onClick. Saved contacts show the formatted number instead, and a long press
        // copies it.
        if (!isContact) {
            tv_number.setText(getString(R.string.favourit_messages_add_to_contacts));
            tv_number.setOnClickListener(this);
        } else {
            tv_number.setText(Utilities.getForamttedNumberInternationalFormat(contactNumber));
            tv_number.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast toast;

                    // A "+" is added only when the stored number lacks one. Example: 15551234 is
                    // copied as +15551234, while +15551234 stays unchanged.
                    String phoneNumber = contactNumber.startsWith("+") ? "" : "+";
                    phoneNumber = phoneNumber + contactNumber;
                    Utilities.CopyText(Contact_Detail_New.this, phoneNumber);
                    toast = Toast.makeText(Contact_Detail_New.this, getApplicationContext().getResources().getString(R.string.phone_number_copied), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // dump the device logs to a file
                    Task.callInBackground(() -> {
                        HyperLog.getDeviceLogsInFile(MyApplication.getInstance(),true);
                        return null;
                    });

                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

        setStatus();

        // A mute flag of 0 shows "No" without reading the mute record; any other value lets
        // checkmutedTime decide from the stored times, which may also give "No" when the time has
        // passed.
        int muteValue = XmppUtils.getMutedValue(Contact_Detail_New.this, mJid);
        if (muteValue == 0) {
            mute_value.setText(getResources().getString(R.string.no_text));
        } else {
            checkmutedTime();
        }


        // Reset to 0 first, so a contact with no phone-contacts row is treated as having no
        // picture.
        isDpExist = 0;
        PhoneContactsModel phoneContactsModel = XmppUtils.getPhoneContactsModel(Contact_Detail_New.this, contactNumber);
        if (phoneContactsModel != null) {
            isDpExist = phoneContactsModel.getIsDpExist();

        }else {
            Log.e("phoneContactsModel", "== null");
        }

        // With no picture the app bar is collapsed to a fixed small height; otherwise the picture
        // is fetched.
        if (isDpExist == 0) {
            Log.e("isDpExist", "isDpExist == 0");
            lockAppBarClosed();
        } else {
            setProfilePicture(contactNumber, Contact_Detail_New.this);
        }

        // When the block row says the block goes either way, the blocked drawable is loaded into
        // the avatar.
        BlockedContacts blockedByOrBlockedToMe = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(mJid);
        if (blockedByOrBlockedToMe != null && blockedByOrBlockedToMe.isiBlocked() || blockedByOrBlockedToMe != null && blockedByOrBlockedToMe.isOtherBlocked()) {
            Picasso.get().load(R.drawable.blocked).into(contactAvatar);
        }


        setUserStatus(contactNumber);

        // Only a screen with a picture gets the partial scroll. post runs after layout, when the
        // avatar has a measured height; before layout getHeight would return 0.
        if (isDpExist != 0) {
            // scroll the app bar by a third of the picture height
            appBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    int height = findViewById(R.id.profile_picture).getHeight();
                    // Example: an avatar 900 px tall scrolls the app bar up by 300 px, so the
                    // screen opens part-way collapsed.
                    setAppBarOffset(height / 3);
                }
            });
        }
    }


    /**
     * Shows the status text stored for the contact, found by the same international, stripped
     * number form used for the picture. When no contact row exists, a fixed default text is shown.
     */
    public void setUserStatus(String number) {
        Log.e("number", number);
        ContactsModel contactsModel = WClanDatabaseProvider.getPerson(this, Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(number)));
        if (contactsModel != null) {
            tv_status.setText(contactsModel.getStatus());
        } else {
            tv_status.setText("Don't disturb, In office");
        }
    }

    private void handleCallHistory() {
        if (calls != null && calls.size() == 0) {
        }
    }


    /**
     * Opens a four-option mute sheet. Each option stores the current time with a fixed duration,
     * sets the mute flag to 1 and refreshes the label through checkmutedTime.
     */
    public void showDialog() {
        String[] strings = getResources().getStringArray(R.array.mute_options_array);
        // The colour array gives one colour per option, so it needs as many entries as
        // mute_options_array has items.
        ActionSheet actionSheet = new ActionSheet.Builder()
                .setOtherBtn(strings, new int[]{getResources().getColor(R.color.ts_color_text_new), getResources().getColor(R.color.ts_color_text_new), getResources().getColor(R.color.ts_color_text_new), getResources().getColor(R.color.ts_color_text_new)})
                .setOtherBtnTextSize(16)
                .setCancelBtn("Cancel", getResources().getColor(R.color.ts_color_text_new))
                .setCancelBtnTextSize(16)
                .setCancelableOnTouchOutside(true)
                .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onButtonClicked(ActionSheet actionSheet, int index) {
                        // Durations in ms: 60 000 is 1 minute, 604 800 000 is 7 days, 2 592 000
                        // 000 is 30 days and 31 104 000 000 is 360 days. An index above 3 does
                        // nothing.
                        switch (index) {
                            case 0:
                                // 1 minute
                                XmppUtils.addMuteData(Contact_Detail_New.this, mJid, String.valueOf(System.currentTimeMillis()), "60000");
                                XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 1);
                                checkmutedTime();
                                break;
                            case 1:
                                // 7 days mutedtime
                                XmppUtils.addMuteData(Contact_Detail_New.this, mJid, String.valueOf(System.currentTimeMillis()), "604800000");
                                XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 1);
                                checkmutedTime();
                                break;
                            case 2:
                                // 30 days mutedtime
                                XmppUtils.addMuteData(Contact_Detail_New.this, mJid, String.valueOf(System.currentTimeMillis()), "2592000000");
                                XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 1);
                                checkmutedTime();
                                break;
                            case 3:
                                // 360 days mutedtime
                                XmppUtils.addMuteData(Contact_Detail_New.this, mJid, String.valueOf(System.currentTimeMillis()), "31104000000");
                                XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 1);
                                checkmutedTime();
                                break;
                        }
                    }
                }).build();
        actionSheet.show(getFragmentManager());
    }

    /**
     * Single handler for every view registered with setOnClickListener(this); it dispatches on the
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_call:
                DialUtils.DialNewCall(Contact_Detail_New.this, false, contactNumber);
                break;
            case R.id.video_call:
                DialUtils.DialNewCall(Contact_Detail_New.this, true, contactNumber);
                break;

            case R.id.back_button:
                finish();
                break;
            case R.id.block_contact:
                // BlockDialog gets the current isBlocked value and the label view, so the choice
                // it shows depends on the last LiveData update.
                BlockDialog blockDialog = new BlockDialog(Contact_Detail_New.this, contactNumber, dialog, isBlocked, block_contact);
                blockDialog.show();
                break;

            case R.id.clear_chat:
                ShowPromptForClear(getResources().getString(R.string.chat_activity_gallery_clear_selected_chat), mJid);
                break;

            case R.id.edit_button:
                // An empty id means the number is not in the address book, and the user gets a
                // toast instead of an editor.
                String contactId = Utilities.getContactID(Contact_Detail_New.this, contactNumber);
                if (!TextUtils.isEmpty(contactId)) {
                    Intent editIntent = new Intent(Intent.ACTION_EDIT);
                    // The id string is parsed as a long and appended to the contacts URI, so id 42
                    // gives the contact URI ending in /42 that ACTION_EDIT opens.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(Utilities.getContactID(Contact_Detail_New.this, contactNumber)));
                    editIntent.setData(uri);
                    startActivity(editIntent);
                } else {
                    Toast.makeText(Contact_Detail_New.this, "Contact not found in address book.", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.export_chat:
                // The "0" passed here is the same value gotoChatActivity sends as rgroup_chat.
                XmppUtils.exportChat(this, mJid, "0", mContactName);
                break;
            case R.id.send_message_iv:
                mContactJID = mJid;
                if (contactNumber.equalsIgnoreCase(Settings.UserMSISDN)) {
                    Toast.makeText(Contact_Detail_New.this, getResources().getString(R.string.same_user_chat_message), Toast.LENGTH_SHORT).show();
                } else {
                    gotoChatActivity();
                }
                break;
            case R.id.layout_favourite_messages:
                Intent intent = new Intent(Contact_Detail_New.this, FavouriteMessages.class);
                intent.putExtra("jid", mJid);
                startActivity(intent);
                break;
            case R.id.layout_mute:
                // The row's current label picks the action: when it reads no_text a mute is
                // offered, and any other label unmutes at once by clearing the flag and deleting
                // the mute record.
                if (mute_value.getText().toString().equalsIgnoreCase(getResources().getString(R.string.no_text))) {
                    showDialog();
                } else {
                    XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 0);
                    XmppUtils.deleteMuteRecord(Contact_Detail_New.this, mJid);
                    mute_value.setText(getResources().getString(R.string.no_text));
                }
                break;
            case R.id.tv_number:
                String phoneNumber = contactNumber.startsWith("+") ? "" : "+";
                phoneNumber = phoneNumber + contactNumber;

                // SHOW_OR_CREATE_CONTACT with a tel: URI opens the contacts app for this number;
                // FORCE_CREATE goes straight to a new entry. This screen then finishes, so coming
                // back does not show the old "add to contacts" state.
                Intent intentAddToContacts = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + phoneNumber));
                intentAddToContacts.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                intentAddToContacts.putExtra("finishActivityOnSaveCompleted", true);
                startActivity(intentAddToContacts);
                finish();
                break;
            case R.id.layout_privacy_messages:
                // The flag is read again at tap time, since the passcode may have changed after
                // initialize. Code 722 asks for the passcode to remove it, and 72 asks for a new
                // one.
                int privacy = XmppUtils.getIsPassCodeEnabled(Contact_Detail_New.this, mJid);
                if (privacy == 1) {
                    Utilities.propmptPasscode(Contact_Detail_New.this, 722, mJid);
                } else {
                    // When the app-wide passcode is off, the user is sent to chat settings instead
                    // of being asked for a per-chat code.
                    if (Settings.ENABLE_PASSCODE == 0) {
                        Intent intent_settings = new Intent(Contact_Detail_New.this, ChatSettingActivity.class);
                        startActivity(intent_settings);
                    } else {
                        Utilities.propmptPasscode(Contact_Detail_New.this, 72, mJid);
                    }
                }
                break;
            case R.id.layout_save_media:
                Intent intent1 = new Intent(Contact_Detail_New.this, DataUsageAndStorageDetailScreen.class);
                startActivity(intent1);
                break;
            case R.id.layout_notifications:
                Intent intent2 = new Intent(Contact_Detail_New.this, NotificationAndAlertDetailScreen.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Asks for confirmation before clearing. Only the positive button deletes this JID's messages
     * from Room and then calls XmppUtils.getLastMessage for it; cancel only closes the dialog.
     */
    private void ShowPromptForClear(String message, final String contactJid) {
        final AlertDialog alertDialog = new AlertDialog.Builder(Contact_Detail_New.this, R.style.MyAlertDialogStyle).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Utilities.getDataBaseObject().messageDao().deleteByJid(contactJid);
                XmppUtils.getLastMessage(Contact_Detail_New.this, contactJid);

                dialog.dismiss();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Opens the chat for this contact. REORDER_TO_FRONT brings an existing chat activity forward
     * instead of stacking a new one, and finish drops this screen so back does not return here.
     */
    private void gotoChatActivity() {
        /*-----------------------Intent to go to the chat screen---------------------*/

        mContactJID = mJid;

        Intent intent = new Intent(Contact_Detail_New.this, ChatActivityExtended.class);
        intent.putExtra("rcontact_jid", mContactJID);
        // The name sent is the address-book lookup for the number, not mContactName from the
        // intent.
        intent.putExtra("rcontact_name", Utilities.getContactName(this, contactNumber));
        intent.putExtra("rgroup_chat", "0");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Delivered on the main thread, so the label and toast can be updated here. Status 72 stores
     * passcode 1 and 722 stores 0 for the JID carried in the event. Any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getstatus()) {
            case 72: {
                XmppUtils.changePassCodeValue(Contact_Detail_New.this, event.getdata(), 1);
                enable_disable_privacy_tv.setText("Remove Passcode");
                Toast.makeText(Contact_Detail_New.this, "Passcode set success fully.", Toast.LENGTH_SHORT).show();
                break;
            }
            case 722: {
                enable_disable_privacy_tv.setText("Enable Passcode");
                XmppUtils.changePassCodeValue(Contact_Detail_New.this, event.getdata(), 0);
                Toast.makeText(Contact_Detail_New.this, "Removed Passcode successfully.", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    // to register the event bus
    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is registered only while the activity is started; events posted while it
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scrolls the app bar by offsetPx pixels in code by calling the behaviour's nested pre-scroll
     * with a throwaway consumed array. It needs the bar to have an AppBarLayout.Behavior;
     * otherwise nothing happens.
     */
    private void setAppBarOffset(int offsetPx) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, offsetPx, new int[]{0, 0}, 0);
        }
    }

    /**
     * Maps a collapse fraction to a title size in tenths, two tenths per dimension step from
     * collapsing_toolbar_9 down to collapsing_toolbar_4. Example: 0.25 gives collapsing_toolbar_8
     * and 0.95 gives collapsing_toolbar_4. Values outside the listed ranges return 0.
     */
    private float getTextSize(float offset) {
        if (offset == 0) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_9);
        } else if (offset > 0 && offset <= 0.1) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_9);
        } else if (offset > 0.1 && offset <= 0.2) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_8);
        } else if (offset > 0.2 && offset <= 0.3) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_8);
        } else if (offset > 0.3 && offset < 0.4) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_7);
        } else if (offset > 0.4 && offset < 0.5) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_7);
        } else if (offset > 0.5 && offset < 0.6) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_6);
        } else if (offset > 0.6 && offset < 0.7) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_6);
        } else if (offset > 0.7 && offset < 0.8) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_5);
        } else if (offset > 0.8 && offset < 0.9) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_5);
        } else if (offset > 0.9 && offset < 1) {
            return getResources().getDimension(R.dimen.collapsing_toolbar_4);
        } else {
            return 0;
        }
    }

    /**
     * Used when there is no picture: it collapses the bar with animation, fixes its height at 80
     * dp and turns off the collapsing title, so the name labels stay in place.
     */
    public void lockAppBarClosed() {
        appBarLayout.setExpanded(false, true);

        // convert 80dp to pixels
        int sizeInDP = 80;
        // Converts dp to pixels with the display density. Example: at a density of 3.0, 80 dp
        // becomes 240 px.
        int heightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP, getResources().getDisplayMetrics());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.height = heightPixels;
        appBarLayout.setLayoutParams(params);
        collapsing_toolbar.setTitleEnabled(false);
    }

    /**
     * Inner dialog offering four mute lengths through radio buttons and labels. OK writes the
     * chosen mute for the outer activity's mJid and refreshes its label through checkmutedTime.
     */
    public class MuteDialogOptions extends Dialog implements
            android.view.View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        private TextView cancelTxt, okTxt;
        private RadioButton one_day_radio, one_week_radio, one_month_radio, one_year_radio;
        private TextView tvOneDay, tvOneWeek, tvOneMonth, tvOneYear;
        /**
         * Index of the chosen option; it starts at 0, so OK with nothing chosen still stores the
         * first option's 60 000 ms duration.
         */
        private int valueOfMute = 0;

        public MuteDialogOptions(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because window features can only be requested
            // before content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.mute_options);

            cancelTxt = (TextView) findViewById(R.id.tv_cancel);
            tvOneDay = (TextView) findViewById(R.id.tv_one_day);
            tvOneWeek = (TextView) findViewById(R.id.tv_one_week);
            tvOneMonth = (TextView) findViewById(R.id.tv_one_month);
            tvOneYear = (TextView) findViewById(R.id.tv_one_year);

            one_day_radio = (RadioButton) findViewById(R.id.one_day_radio);
            one_week_radio = (RadioButton) findViewById(R.id.one_week_radio);
            one_month_radio = (RadioButton) findViewById(R.id.one_month_radio);
            one_year_radio = (RadioButton) findViewById(R.id.one_year_radio);
            cancelTxt.setOnClickListener(this);
            okTxt = (TextView) findViewById(R.id.tv_ok);

            okTxt.setOnClickListener(this);

            one_day_radio.setOnClickListener(this);
            one_week_radio.setOnClickListener(this);
            one_month_radio.setOnClickListener(this);
            one_year_radio.setOnClickListener(this);

            tvOneDay.setOnClickListener(this);
            tvOneWeek.setOnClickListener(this);
            tvOneMonth.setOnClickListener(this);
            tvOneYear.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The radio buttons are set by hand so exactly one is checked at a time, since each
            // click unchecks the other three. A button and its label share a case, so tapping
            // either picks the same option.
            switch (v.getId()) {
                case R.id.one_day_radio:
                case R.id.tv_one_day:
                    one_day_radio.setChecked(true);
                    one_week_radio.setChecked(false);
                    one_month_radio.setChecked(false);
                    one_year_radio.setChecked(false);
                    valueOfMute = 0;
                    break;
                case R.id.one_week_radio:
                case R.id.tv_one_week:
                    one_day_radio.setChecked(false);
                    one_week_radio.setChecked(true);
                    one_month_radio.setChecked(false);
                    one_year_radio.setChecked(false);
                    valueOfMute = 1;
                    break;
                case R.id.one_month_radio:
                case R.id.tv_one_month:
                    one_day_radio.setChecked(false);
                    one_week_radio.setChecked(false);
                    one_month_radio.setChecked(true);
                    one_year_radio.setChecked(false);
                    valueOfMute = 2;
                    break;
                case R.id.one_year_radio:
                case R.id.tv_one_year:
                    one_day_radio.setChecked(false);
                    one_week_radio.setChecked(false);
                    one_month_radio.setChecked(false);
                    one_year_radio.setChecked(true);
                    valueOfMute = 3;
                    break;
                case R.id.tv_cancel:
                    dismiss();
                    break;
                case R.id.tv_ok:
                    // Each branch stores the current time with its duration (60 000, 604 800 000,
                    // 2 592 000 000 or 31 104 000 000 ms), sets the mute flag to 1, refreshes the
                    // outer label and then closes the dialog.
                    if (valueOfMute == 0) {
                        // add mute for 1 minute
                        XmppUtils.addMuteData(Contact_Detail_New.this, mJid, String.valueOf(System.currentTimeMillis()), "60000");
                        XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 1);
                        checkmutedTime();
                        dismiss();
                    } else if (valueOfMute == 1) {
                        // add mute for 1 week = 604800000 millisec
                        XmppUtils.addMuteData(Contact_Detail_New.this, mJid, String.valueOf(System.currentTimeMillis()), "604800000");
                        XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 1);
                        checkmutedTime();
                        dismiss();
                    } else if (valueOfMute == 2) {
                        // add mute for 1 month = 2592000000 ms
                        XmppUtils.addMuteData(Contact_Detail_New.this, mJid, String.valueOf(System.currentTimeMillis()), "2592000000");
                        XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 1);
                        checkmutedTime();
                        dismiss();
                    } else if (valueOfMute == 3) {
                        // add mute for 360 days = 31104000000 ms
                        XmppUtils.addMuteData(Contact_Detail_New.this, mJid, String.valueOf(System.currentTimeMillis()), "31104000000");
                        XmppUtils.UpdateMutedValue(Contact_Detail_New.this, mJid, 1);
                        checkmutedTime();
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
