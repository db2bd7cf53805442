/*
 * Main settings screen. onCreate binds the rows and fills the name and status text from the static
 * Settings values. It loads the user's own picture through Utilities.setProfilePicGlide and sets a
 * presence icon from Settings.userStatus. Between onStart and onStop the screen is registered with
 * EventBus, and onMessageEvent reloads the picture on one status value. onResume refreshes the
 * name and status text. onClick opens the sub-screens, or logs out by closing the XMPP connection,
 * clearing app data and tables, and restarting at registration with a fresh task.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mikhaellopez.circularimageview.CircularImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Receiver.ConnectionManager;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;

/**
 * One onClick serves every row, icon and back control, switching on the view id.
 */
public class SettingsScreen extends AppCompatActivity implements View.OnClickListener {


    private TextView mBackText;
    private ImageView mBackButton;
    private TextView mBtnDone;
    private RelativeLayout mUpperBar;
    private RelativeLayout mLayoutProfile;
    private ImageView mProfileImg;
    private RelativeLayout mLayoutChat;
    private ImageView mProfileImgChat;
    private RelativeLayout mLayoutNotifications;
    private ImageView mProfileImgNotifications;
    private RelativeLayout mLayoutDataUsage;
    private ImageView mProfileImgDataUsage;
    private RelativeLayout mLayoutRestore;
    private ImageView mProfileImgRestore;
    private ImageView mProfileImgLayoutHelp;

    private RelativeLayout logout;
    private RelativeLayout layout_help;
    private RelativeLayout layout_favourite_messages;
    private RelativeLayout layout_name;
    private TextView name;
    private TextView status;

    /**
     * profile_picture is reloaded whenever a matching EventBus event arrives; contacts_user_status
     * shows the presence icon picked in initView.
     */
    private CircularImageView profile_picture;
    private CircularImageView contacts_user_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_screen_new);

        initView();
    }

    /**
     * Must run after setContentView; it binds the views, registers listeners and sets their first
     * content.
     */
    private void initView(){
        mBtnDone = (TextView) findViewById(R.id.btnDone);
        name = (TextView) findViewById(R.id.name);
        status = (TextView) findViewById(R.id.status);
        // Filled from static Settings values; onResume writes them again so edits made on other
        // screens show up on return.
        name.setText(Settings.FirstName);
        status.setText(Settings.UserXmppCustomStatus);
        mBtnDone.setOnClickListener(this);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);
        mBackText = (TextView) findViewById(R.id.back_text);
        mBackText.setOnClickListener(this);
        mUpperBar = (RelativeLayout) findViewById(R.id.upper_bar);
        logout = (RelativeLayout) findViewById(R.id.logout);
        mUpperBar.setOnClickListener(this);
        logout.setOnClickListener(this);
        mProfileImg = (ImageView) findViewById(R.id.profile_img);
        mProfileImg.setOnClickListener(this);
        mLayoutProfile = (RelativeLayout) findViewById(R.id.layout_profile);
        mLayoutProfile.setOnClickListener(this);
        mProfileImgChat = (ImageView) findViewById(R.id.profile_img_chat);
        mProfileImgChat.setOnClickListener(this);
        mLayoutChat = (RelativeLayout) findViewById(R.id.layout_chat);
        mLayoutChat.setOnClickListener(this);
        mProfileImgNotifications = (ImageView) findViewById(R.id.profile_img_notifications);
        mProfileImgNotifications.setOnClickListener(this);
        mLayoutNotifications = (RelativeLayout) findViewById(R.id.layout_notifications);


        layout_favourite_messages = (RelativeLayout) findViewById(R.id.layout_favourite_messages);
        layout_favourite_messages.setOnClickListener(this);


        mLayoutNotifications.setOnClickListener(this);
        mProfileImgDataUsage = (ImageView) findViewById(R.id.profile_img_data_usage);
        mProfileImgDataUsage.setOnClickListener(this);
        mLayoutDataUsage = (RelativeLayout) findViewById(R.id.layout_data_usage);
        mLayoutDataUsage.setOnClickListener(this);
        mProfileImgRestore = (ImageView) findViewById(R.id.profile_img_restore);
        mProfileImgRestore.setOnClickListener(this);
        mLayoutRestore = (RelativeLayout) findViewById(R.id.layout_restore);
        mLayoutRestore.setOnClickListener(this);
        mProfileImgLayoutHelp = (ImageView) findViewById(R.id.profile_img_layout_help);
        mProfileImgLayoutHelp.setOnClickListener(this);
        layout_help = (RelativeLayout) findViewById(R.id.layout_help);
        layout_help.setOnClickListener(this);

        layout_name = (RelativeLayout) findViewById(R.id.layout_name);
        layout_name.setOnClickListener(this);

        profile_picture = findViewById(R.id.profile_picture);
        contacts_user_status = findViewById(R.id.contacts_user_status);

        // The own MSISDN is the key for the user's own picture; onMessageEvent repeats this call.
        Utilities.setProfilePicGlide(Settings.UserMSISDN, profile_picture);


        // Online, Settings.userStatus, which must be non-null, is compared with the localized mode
        // strings; for example, a value equal to mode_away_text shows the away icon, and a value
        // matching none keeps the layout's image. Offline always shows the away icon.
        if (Utilities.isNetworkAvailable(this)) {

            if (contacts_user_status != null) {

                if (Settings.userStatus.equals(getString(R.string.mode_available_text))) {
                    contacts_user_status.setImageResource(R.drawable.available);

                }
                else if (Settings.userStatus.equals(getString(R.string.mode_away_text)))
                {
                    contacts_user_status.setImageResource(R.drawable.away);
                }
                else if (Settings.userStatus.equals(getString(R.string.mode_dont_disturb_text)))
                {
                    contacts_user_status.setImageResource(R.drawable.busy);
                }
                else if (Settings.userStatus.equals(getString(R.string.mode_invisible_text)))
                {
                    contacts_user_status.setImageResource(R.drawable.btn_profile_status);
                }
            }
        } else {
            contacts_user_status.setImageResource(R.drawable.away);
        }



    }



    /**
     * Delivered on the main thread, so it may touch views; events arrive only between the register
     * and unregister calls in onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // Only status 8715 reloads the picture; every other event is ignored.
        if (event.getstatus() == 8715)
        {
            Utilities.setProfilePicGlide(Settings.UserMSISDN, profile_picture);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the screen is registered once per visible period;
        // EventBus rejects registering a subscriber that is already registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // TextUtils.isEmpty is true for null or zero length, so an unset value never blanks the
        // text already shown.
        if (name!=null && !TextUtils.isEmpty(Settings.FirstName))
            name.setText(Settings.FirstName);

        if (status!=null && !TextUtils.isEmpty(Settings.UserXmppCustomStatus))
            status.setText(Settings.UserXmppCustomStatus);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_text:
                finish();
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.layout_profile:
                startActivity(new Intent(SettingsScreen.this, SettingsProfileActivity.class));
                break;
            case R.id.layout_chat:
                startActivity(new Intent(SettingsScreen.this, ChatSettingActivity.class));
                break;
            case R.id.layout_notifications:
                startActivity(new Intent(SettingsScreen.this, NotificationAndAlertDetailScreen.class));
                break;
            case R.id.layout_data_usage:
                startActivity(new Intent(SettingsScreen.this, DataUsageSettings.class));
                break;
            case R.id.layout_help:
                startActivity(new Intent(SettingsScreen.this, HelpAndSupport.class));
                break;
            case R.id.layout_name:
                startActivity(new Intent(SettingsScreen.this, ProfileActivityGenderSelection.class));
                break;
            case R.id.layout_favourite_messages:
                startActivity(new Intent(SettingsScreen.this, FavouriteMessages.class));
                break;
            case R.id.logout:

                // Logout first closes the XMPP connection, then runs ConnectionManager's
                // disconnect, then clears the XMPP singleton and the application data.
                MyXMPP.getInstance().disconnectConnectionExtended(false);
                // The disconnect runs on a new thread, so onClick goes on at once and that work
                // may still be running during the steps below.
                new Thread(ConnectionManager.getInstance()::disConnection).start();
                MyXMPP.getInstance().clearInstance();
                ((MyApplication) getApplicationContext()).ClearAppData();

                // All deletes share one try block. The first exception skips the remaining deletes
                // and is only logged, and the screen still moves to registration afterwards.
                try {
                    // Null selection and arguments ask each provider URI for all of its rows.
                    getContentResolver().delete(WClanDatabaseProvider.TABLE_PROPERTIES_CONTENT_URI, null, null);
                    getContentResolver().delete(WClanDatabaseProvider.MUTE_CONTENT_URI, null, null);
                    getContentResolver().delete(WClanDatabaseProvider.BLOCKED_CONTACTS_URI, null, null);
                    getContentResolver().delete(WClanDatabaseProvider.PHONE_CONTACTS_URI, null, null);
                    getContentResolver().delete(WClanDatabaseProvider.USERS_PRESENCE_CONTENT_URI, null, null);
                    getContentResolver().delete(WClanDatabaseProvider.ROOM_CONTENT_URI, null, null);

                    //to work with room ...

                    Utilities.getDataBaseObject().recentChatDAO().deleteRecentData();
                    // The Room tables are cleared through their DAOs, separately from the
                    // content-provider tables above.
                    Utilities.getDataBaseObject().messageDao().deleteChatData();
                    Utilities.getDataBaseObject().notificationsDao().deleteNotificationData();
                    Utilities.getDataBaseObject().fcmDao().clearTableMessages();
                    Utilities.getDataBaseObject().blockedDao().deleteBlockedContactsData();
                    Utilities.getDataBaseObject().profilePicDao().deleteProfilePicTableRoomData();
                    Utilities.getDataBaseObject().privateReceiptDao().deletePrivateReceiptTableData();
                } catch (Exception e) {
                    Log.d("eeee", " == " + e.getMessage());
                }

                Intent mintent = new Intent(this, RegistrationActivity.class);
                // NEW_TASK with CLEAR_TASK starts registration in a fresh task, so back cannot
                // return to this screen or any other earlier screen of the old task.
                mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mintent);
                finish();
                break;
        }
    }
}
