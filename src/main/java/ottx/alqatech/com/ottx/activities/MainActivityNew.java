package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import com.google.android.material.appbar.AppBarLayout;
import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.ContactSyncingService;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Services.OnClearFromRecentService;
import ottx.alqatech.com.ottx.Utils.ContactsUtils;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.PermissionsActivity;
import ottx.alqatech.com.ottx.Utils.PermissionsChecker;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.StaticMethod;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.Utils.Utils;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.busevents.RefreshCallCounter;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.CallTable;
import ottx.alqatech.com.ottx.fragments.ContactsFragmentNew;
import ottx.alqatech.com.ottx.fragments.FragmentCalls;
import ottx.alqatech.com.ottx.fragments.FragmentChatsKotlin;
import ottx.alqatech.com.ottx.fragments.SettingsFragment;
import ottx.alqatech.com.ottx.job.LoginJobManger;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

/**
 * ****************** Used as Main Screen that contains constants, global objects, frames *******************
 */

public class MainActivityNew extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivityNew.class.getCanonicalName();
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static int SCREEN_WIDTH_IMAGE_VIEW = 0;
    public static int SCREEN_HEIGHT_IMAGE_VIEW = 0;
    public static int SCREEN_HEIGHT_IMAGE_VIEW_REPLY = 0;
    private final int colorCalls = 1234;
    private final int colorMsg = 122;
    private final int colorContacts = 98;
    private final int colorSettings = 111;
    private final int fragmentChatsNumber = 453;
    private final int fragmentContatcsNumber = 76538;
    private final int fragmentsSettingsNumber = 3974;
    private final int fragmentCallNumber = 6582;
    private int colorGrey = 0;
    private int colorBlue = 1;
    private boolean alreadyAdded = false;
    private FragmentTransaction fragmentTransaction;
    private ContactsFragmentNew contactsFragment;
    private FragmentChatsKotlin fragmentChats;
    private FragmentCalls fragmentCalls;
    private SettingsFragment fragmentSetting;
    private int fragmentInReview = fragmentChatsNumber;
    private FrameLayout containerFrgment;
    private BroadcastReceiver broadcastConatcs = null;
    AppBarLayout app_bar_layout;
    ImageView contacts_search;
    ImageView msg_search;
    ImageView calls_search;
    private ImageView iv_tab_calls;
    private ImageView iv_tab_contacts;
    private ImageView iv_tab_msgs;
    private ImageView iv_tab_settings;
    private RelativeLayout search_recent_layout;
    private EditText edt_msg_search;
    private TextView cancel_button;
    private TextView tv_calls;
    private TextView tv_msgs;
    private TextView tv_contacts;
    private TextView tv_settings;
    private TextView tv_heading;
    FrameLayout flDP;
    private CircularImageView userAvatarChatScreen;
    private ImageView status_button;
    private TextView messageNotifyCount_main;
    private TextView callsNotifyCount_main;

    PermissionsChecker checker;
    private static final String[] WAKE_LOCK = new String[] {
            Manifest.permission.WAKE_LOCK
    };

    private static final String[] WHITE_LIST = new String[] {
            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
    };

    private boolean serviceBound;
 File profilePicFile;
    CircularImageView userStatusChatScreen;

    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    private void openPowerSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HandleChatNotification(getIntent());
        setContentView(R.layout.activity_main_new);
        initialize();
        try {
            startService(new Intent(MainActivityNew.this, OnClearFromRecentService.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.e("MainActivityNew", "onCreate");

        checker = new PermissionsChecker(this);
        if (checker.lacksPermissions(WAKE_LOCK)) {
            startPermissionsActivity(WAKE_LOCK);
        }
        Utilities.processUpdate(MainActivityNew.this);

    }

    private void initialize() {
        fragmentChats=new FragmentChatsKotlin();
        StaticMethod.LogNowTime("MainACtivty new initialize()");
        Bundle bundle=new Bundle();
        bundle.putBoolean("from",false);
        fragmentChats.setArguments(bundle);

        showHideFragment("fragChats", "", false, fragmentChats);
        showHideFragment("", "fragCalls", true, null);
        showHideFragment("", "fragSettings", true, null);
        showHideFragment("", "fragContacts", true, null);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        SCREEN_HEIGHT = height;
        SCREEN_WIDTH = width;
        status_button = (ImageView) findViewById(R.id.status_button);
        if (MyApplication.getInstance().getConnection() != null) {
            if (MyApplication.getInstance().getConnection().isConnected()) {
                status_button.setBackgroundColor(getResources().getColor(R.color.blue_color));
                if (MyApplication.getInstance().getConnection().isAuthenticated()) {
                    XmppUtils.SendModePacket(Settings.userStatus);
                    status_button.setBackgroundColor(getResources().getColor(R.color.main_green_stroke_color));
                }
            } else if (!MyApplication.getInstance().getConnection().isConnected()) {
                status_button.setBackgroundColor(getResources().getColor(R.color.red));
            }
        }
        SCREEN_HEIGHT_IMAGE_VIEW = height / 3;
        SCREEN_HEIGHT_IMAGE_VIEW_REPLY = height / 3;
        SCREEN_WIDTH_IMAGE_VIEW = width - (width / 4);

        syncContacts();
        MyApplication.getInstance().getLoginJobManager().addJobInBackground(
                new LoginJobManger(Utils.getJobOrFileId(), "Create Account"));
        try {
            Badges.setBadge(this, 0);
        } catch (BadgesNotSupportedException es) {
            Log.d("", es.getMessage());
        }
        if (Settings.permission_auto_start_visited == 0) {

            enableAutoStart();
            Settings.permission_auto_start_visited = 1;
            MyApplication.getInstance().SaveSettings();

        }

        contactsFragment = new ContactsFragmentNew();
        fragmentSetting =new SettingsFragment();
        fragmentCalls =new FragmentCalls();
        containerFrgment = (FrameLayout) findViewById(R.id.placeholder);

        userAvatarChatScreen = (CircularImageView) findViewById(R.id.profile_picture);
        userStatusChatScreen = (CircularImageView) findViewById(R.id.contacts_user_status);

        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        ViewCompat.setElevation(app_bar_layout, 25f);

        contacts_search = (ImageView) findViewById(R.id.contacts_search);
        msg_search = (ImageView) findViewById(R.id.msg_search);
        calls_search = (ImageView) findViewById(R.id.calls_search);

        iv_tab_calls = (ImageView) findViewById(R.id.iv_tab_calls);
        iv_tab_msgs = (ImageView) findViewById(R.id.iv_tab_msgs);
        iv_tab_contacts = (ImageView) findViewById(R.id.iv_tab_contacts);
        iv_tab_settings = (ImageView) findViewById(R.id.iv_tab_settings);

        tv_calls = (TextView) findViewById(R.id.tv_calls);
        tv_msgs = (TextView) findViewById(R.id.tv_msgs);
        cancel_button = (TextView) findViewById(R.id.cancel_button);

        messageNotifyCount_main = (TextView)findViewById(R.id.messageNotifyCount_main);
        callsNotifyCount_main = (TextView) findViewById(R.id.callsNotifyCount_main);

        Utilities.calculateCounter(this);
        updateMessagesCounter();

        tv_contacts = (TextView) findViewById(R.id.tv_contacts);
        tv_settings = (TextView) findViewById(R.id.tv_settings);

        tv_heading = (TextView) findViewById(R.id.tv_heading);
        flDP = (FrameLayout) findViewById(R.id.flDP);
        search_recent_layout = (RelativeLayout) findViewById(R.id.search_recent_layout);
        edt_msg_search = (EditText) findViewById(R.id.edt_msg_search);

        tv_calls.setOnClickListener(this);
        tv_msgs.setOnClickListener(this);
        tv_contacts.setOnClickListener(this);
        tv_settings.setOnClickListener(this);

        cancel_button.setOnClickListener(this);

        iv_tab_calls.setOnClickListener(this);
        iv_tab_msgs.setOnClickListener(this);
        iv_tab_contacts.setOnClickListener(this);
        iv_tab_settings.setOnClickListener(this);

        userAvatarChatScreen.setOnClickListener(this);

        loadImageAndStatus();
        tv_heading.setText(getResources().getString(R.string.heading_chats));
        msg_search.setOnClickListener(this);
        calls_search.setOnClickListener(this);
        contacts_search.setOnClickListener(this);
        containerFrgment.setVisibility(View.VISIBLE);

        iv_tab_calls.setImageDrawable(getResources().getDrawable(R.drawable.nav_calls_gray));
        iv_tab_contacts.setImageDrawable(getResources().getDrawable(R.drawable.nav_contacts_gray_new));
        iv_tab_settings.setImageDrawable(getResources().getDrawable(R.drawable.nav_settings_gray_new));
        iv_tab_msgs.setImageDrawable(getResources().getDrawable(R.drawable.nav_chat_blue_new));

        fragmentInReview = fragmentChatsNumber;
        tv_calls.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
        tv_contacts.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
        tv_msgs.setTextColor(getResources().getColor(R.color.color_blue_new));
        tv_settings.setTextColor(getResources().getColor(R.color.normal_grey_text_color));

        tv_heading.setText(getResources().getString(R.string.heading_chats));
        contacts_search.setVisibility(View.GONE);
        msg_search.setVisibility(View.VISIBLE);
        calls_search.setVisibility(View.GONE);

        edt_msg_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(fragmentChats != null) {
                    fragmentChats.applySearch(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void showHideFragment(String showFragmentTag, String hideFragmentTag, boolean anySwitch, Fragment fragment) {
        if (anySwitch) {
            Fragment fragmentHide = getSupportFragmentManager().findFragmentByTag(hideFragmentTag);
            if (fragmentHide != null)
                getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentByTag(hideFragmentTag)).commit();
        } else {
            Fragment fragmentShow = getSupportFragmentManager().findFragmentByTag(showFragmentTag);
            if (fragmentShow != null)
                getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager().findFragmentByTag(showFragmentTag)).commit();
            else
                getSupportFragmentManager().beginTransaction().add(R.id.placeholder, fragment, showFragmentTag).commit();
        }
    }

    private void changeFragment(int anyFragment) {
        switch (anyFragment) {
            case fragmentChatsNumber:
                if (fragmentInReview != fragmentChatsNumber) {
                    fragmentInReview = fragmentChatsNumber;

                    showHideFragment("fragChats", "", false, fragmentChats);
                    showHideFragment("", "fragCalls", true, null);
                    showHideFragment("", "fragSettings", true, null);
                    showHideFragment("", "fragContacts", true, null);
                }

                break;
            case fragmentContatcsNumber:
                if (fragmentInReview != fragmentContatcsNumber) {
                    fragmentInReview = fragmentContatcsNumber;

                    showHideFragment("fragContacts", "", false, contactsFragment);
                    showHideFragment("", "fragCalls", true, null);
                    showHideFragment("", "fragSettings", true, null);
                    showHideFragment("", "fragChats", true, null);


                }

                break;
            case fragmentsSettingsNumber:
                if (fragmentInReview != fragmentsSettingsNumber) {
                    fragmentInReview = fragmentsSettingsNumber;
                    showHideFragment("fragSettings", "", false, fragmentSetting);
                    showHideFragment("", "fragCalls", true, null);
                    showHideFragment("", "fragChats", true, null);
                    showHideFragment("", "fragContacts", true, null);

                }
                break;
            case fragmentCallNumber:
                if (fragmentInReview != fragmentCallNumber) {
                    fragmentInReview = fragmentCallNumber;

                    showHideFragment("fragCalls", "", false, fragmentCalls);
                    showHideFragment("", "fragChats", true, null);
                    showHideFragment("", "fragSettings", true, null);
                    showHideFragment("", "fragContacts", true, null);
                }
                break;
        }
    }

    private void loadImageAndStatus() {
        if (!alreadyAdded) {
            Utilities.showFullImage(Settings.UserMSISDN, userAvatarChatScreen);
            alreadyAdded = true;
        }
        if (Utilities.isNetworkAvailable(MainActivityNew.this)) {
            if ((Settings.userStatus).equals(getString(R.string.mode_available_text))) {
                userStatusChatScreen.setImageResource(R.drawable.available);
            } else if ((Settings.userStatus).equals(getString(R.string.mode_away_text))) {
                userStatusChatScreen.setImageResource(R.drawable.away);
            } else if ((Settings.userStatus).equals(getString(R.string.mode_dont_disturb_text))) {
                userStatusChatScreen.setImageResource(R.drawable.busy);
            } else if ((Settings.userStatus).equals(getString(R.string.mode_invisible_text))) {
                userStatusChatScreen.setImageResource(R.drawable.btn_profile_status);
            }
        } else {
            userStatusChatScreen.setImageResource(R.drawable.away);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                hideChatSearch();
                break;
            case R.id.contacts_search:
                Constants.IS_CONTACT_SHARING = false;
                Intent allContacts = new Intent(MainActivityNew.this, AllContactsSearchActivity.class);
                startActivity(allContacts);
                break;
            case R.id.iv_tab_calls:
                changeColor(colorCalls);
                break;
            case R.id.tv_calls:
                changeColor(colorCalls);
                changeFragment(fragmentCallNumber);
                flDP.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_tab_msgs:
                hideChatSearch();
                changeColor(colorMsg);
                changeFragment(fragmentChatsNumber);
                flDP.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_tab_contacts:
                hideChatSearch();
                changeColor(colorContacts);
                changeFragment(fragmentContatcsNumber);
                flDP.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_tab_settings:
                hideChatSearch();
                changeColor(colorSettings);
                changeFragment(fragmentsSettingsNumber);
                flDP.setVisibility(View.GONE);
                break;
            case R.id.tv_msgs:
                hideChatSearch();
                changeColor(colorMsg);
                changeFragment(fragmentChatsNumber);
                flDP.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_contacts:
                hideChatSearch();
                changeColor(colorContacts);
                changeFragment(fragmentContatcsNumber);
                flDP.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_settings:
                hideChatSearch();
                changeColor(colorSettings);
                changeFragment(fragmentsSettingsNumber);
                flDP.setVisibility(View.GONE);
                break;
            case R.id.profile_picture:
                Intent intent = new Intent(MainActivityNew.this, MyProfileActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptionsCompat
                            .makeSceneTransitionAnimation(MainActivityNew.this, userAvatarChatScreen, "profile_picture_transition").toBundle());
                } else
                    startActivity(intent);
                break;
            case R.id.msg_search:
                msg_search.setVisibility(View.GONE);
                if (fragmentChats != null)
                    search_recent_layout.setVisibility(View.VISIBLE);

                break;
        }
    }

    public void hideChatSearch() {
        if (fragmentChats != null) {
            msg_search.setVisibility(View.VISIBLE);
            search_recent_layout.setVisibility(View.GONE);
            edt_msg_search.setText("");
            Utilities.hideSoftKeyboard(edt_msg_search);

        }
    }

    private void changeColor(int colorAnum) {
        switch (colorAnum) {
            case colorCalls:
                containerFrgment.setVisibility(View.VISIBLE);

                iv_tab_calls.setImageDrawable(getResources().getDrawable(R.drawable.nav_calls_blue));
                iv_tab_msgs.setImageDrawable(getResources().getDrawable(R.drawable.nav_chat_gray_new));
                iv_tab_settings.setImageDrawable(getResources().getDrawable(R.drawable.nav_settings_gray_new));
                iv_tab_contacts.setImageDrawable(getResources().getDrawable(R.drawable.nav_contacts_gray_new));

                tv_calls.setTextColor(getResources().getColor(R.color.color_blue_new));
                tv_msgs.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_contacts.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_settings.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_heading.setText(getResources().getString(R.string.heading_calls));

                contacts_search.setVisibility(View.GONE);
                msg_search.setVisibility(View.GONE);
                calls_search.setVisibility(View.VISIBLE);
                ViewCompat.setElevation(app_bar_layout, 25f);

                break;

            case colorSettings:

                containerFrgment.setVisibility(View.VISIBLE);

                iv_tab_calls.setImageDrawable(getResources().getDrawable(R.drawable.nav_calls_gray));
                iv_tab_contacts.setImageDrawable(getResources().getDrawable(R.drawable.nav_contacts_gray_new));
                iv_tab_settings.setImageDrawable(getResources().getDrawable(R.drawable.nav_settings_blue_new));
                iv_tab_msgs.setImageDrawable(getResources().getDrawable(R.drawable.nav_chat_gray_new));

                tv_heading.setText(getResources().getString(R.string.heading_settings));
                tv_calls.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_contacts.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_msgs.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_settings.setTextColor(getResources().getColor(R.color.color_blue_new));
                contacts_search.setVisibility(View.GONE);
                msg_search.setVisibility(View.GONE);
                calls_search.setVisibility(View.GONE);
                ViewCompat.setElevation(app_bar_layout, 25f);

                break;

            case colorContacts:

                containerFrgment.setVisibility(View.VISIBLE);
                iv_tab_calls.setImageDrawable(getResources().getDrawable(R.drawable.nav_calls_gray));
                iv_tab_contacts.setImageDrawable(getResources().getDrawable(R.drawable.nav_contacts_blue_new));
                iv_tab_settings.setImageDrawable(getResources().getDrawable(R.drawable.nav_settings_gray_new));
                iv_tab_msgs.setImageDrawable(getResources().getDrawable(R.drawable.nav_chat_gray_new));

                tv_calls.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_contacts.setTextColor(getResources().getColor(R.color.color_blue_new));
                tv_msgs.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_settings.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_heading.setText(getResources().getString(R.string.heading_contacts));
                contacts_search.setVisibility(View.VISIBLE);
                msg_search.setVisibility(View.GONE);
                calls_search.setVisibility(View.GONE);
                ViewCompat.setElevation(app_bar_layout, 0f);


                break;

            case colorMsg:
                containerFrgment.setVisibility(View.VISIBLE);

                iv_tab_calls.setImageDrawable(getResources().getDrawable(R.drawable.nav_calls_gray));
                iv_tab_contacts.setImageDrawable(getResources().getDrawable(R.drawable.nav_contacts_gray_new));
                iv_tab_settings.setImageDrawable(getResources().getDrawable(R.drawable.nav_settings_gray_new));
                iv_tab_msgs.setImageDrawable(getResources().getDrawable(R.drawable.nav_chat_blue_new));

                tv_calls.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_contacts.setTextColor(getResources().getColor(R.color.normal_grey_text_color));
                tv_msgs.setTextColor(getResources().getColor(R.color.color_blue_new));
                tv_settings.setTextColor(getResources().getColor(R.color.normal_grey_text_color));

                tv_heading.setText(getResources().getString(R.string.heading_chats));
                contacts_search.setVisibility(View.GONE);
                msg_search.setVisibility(View.VISIBLE);
                calls_search.setVisibility(View.GONE);
                ViewCompat.setElevation(app_bar_layout, 25f);


                break;

        }

    }

    private void startPermissionsActivity(String[] permission) {
        PermissionsActivity.startActivityForResult(this, 0, permission);
    }

    void ChangeFriendJid() {
        Settings.UserFriendJID = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!MethodsToBeInUtility.isFetchedConfigs(MainActivityNew.this)) {
            if (MethodsToBeInUtility.isNetworkAvailable(MainActivityNew.this))
                Utilities.getConfigurationsFromServer();
        }
        Utilities.calculateCounter(this);

        try {
            int contactCount = ContactsUtils.getContactCount(MainActivityNew.this.getApplicationContext());
            if (contactCount != Settings.TOTAL_CONTACTS) {

                syncContacts();

            }
        } catch (Exception ee) {

        }



        if (status_button != null) {
            if (MyApplication.getInstance().getConnection() != null) {
                if (MyApplication.getInstance().getConnection().isConnected()) {
                    status_button.setBackgroundColor(getResources().getColor(R.color.blue_color));
                    if (MyApplication.getInstance().getConnection().isAuthenticated()) {
                        status_button.setBackgroundColor(getResources().getColor(R.color.main_green_stroke_color));
                    }
                } else if (!MyApplication.getInstance().getConnection().isConnected()) {
                    status_button.setBackgroundColor(getResources().getColor(R.color.red));
                }
            }
        }
        ChangeFriendJid();

        Utilities.showFullImage(Settings.UserMSISDN, userAvatarChatScreen);

        if (Utilities.isNetworkAvailable(MainActivityNew.this)) {
            if (userStatusChatScreen != null) {
                if ((Settings.userStatus).equals(getString(R.string.mode_available_text))) {
                    userStatusChatScreen.setImageResource(R.drawable.available);
                } else if ((Settings.userStatus).equals(getString(R.string.mode_away_text))) {
                    userStatusChatScreen.setImageResource(R.drawable.away);
                } else if ((Settings.userStatus).equals(getString(R.string.mode_dont_disturb_text))) {
                    userStatusChatScreen.setImageResource(R.drawable.busy);
                } else if ((Settings.userStatus).equals(getString(R.string.mode_invisible_text))) {
                    userStatusChatScreen.setImageResource(R.drawable.btn_profile_status);
                }
            }
        } else {
            userStatusChatScreen.setImageResource(R.drawable.away);
        }


        if (contactsFragment != null)
            contactsFragment.changeName();
        if (fragmentSetting != null)
            fragmentSetting.changeNameStatus();

        try {
            registerContacsBroadcast();
        } catch (Exception ee) {

        }
        // Decode the Base64 payload of a link the activity was opened with
        Intent i = getIntent();
        if (i != null) {
            Uri uriData = i.getData();
            if (uriData != null) {
                if (Utilities.isNetworkAvailable(MainActivityNew.this)) {
                    String groupInviteNotification = uriData.toString().replace("https://invite.example/", "");
                    try {

                        byte[] dataVal = android.util.Base64.decode(groupInviteNotification, Base64.DEFAULT);
                        String text = null;

                        text = new String(dataVal, "UTF-8");

                    } catch (Exception e) {
                        Log.d("", "");
                    }
                } else {
                    Toast.makeText(MainActivityNew.this, "Please connect your internet.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        updateMessagesCounter();
        updateCallCount();
    }
    public void updateMessagesCounter(){
        Log.e("updateMessagesCounter","called");
        if(MainActivityNew.this.messageNotifyCount_main!=null){
            Log.e("updateMessagesCounter","!= null");
            if(Settings.counterOfUnreadChats>0){
                Log.e("messageNotifyCount_main","VISIBLE");
                messageNotifyCount_main.setVisibility(View.VISIBLE);
                messageNotifyCount_main.setText(String.valueOf(Settings.counterOfUnreadChats));

            }else {

                Log.e("messageNotifyCount_main","GONE");
                messageNotifyCount_main.setVisibility(View.GONE);
            }
            Log.e("messageNotifyCount_main",Settings.counterOfUnreadChats+" .");

        }
    }

    private void updateCallCount() {

        Task.callInBackground(CallTable.Companion::getMissedCount).continueWith(task -> {
            if(callsNotifyCount_main !=null) {
                if (task.getResult() != null && task.getResult() > 0) {
                    callsNotifyCount_main.setVisibility(View.VISIBLE);
                    callsNotifyCount_main.setText(String.valueOf(task.getResult()));
                } else {
                    callsNotifyCount_main.setVisibility(View.GONE);
                }

            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);

    }



    private void registerContacsBroadcast() {
        if (broadcastConatcs != null)
            return;
        broadcastConatcs = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isSync = Settings.isContactSynced;
                switch (intent.getAction()) {
                    case Constants.ACTION_TYPE_CONTACTS_SYNCF:
                        break;
                    case Constants.ACTION_TYPE_PROFILE_IMAGES_SYNC:
                        break;
                    case Constants.ACTION_CHANGE_STATUS:
                        if (Utilities.isNetworkAvailable(MainActivityNew.this)) {

                            if(userStatusChatScreen!=null) {
                                if ((Settings.userStatus).equals(getString(R.string.mode_available_text))) {
                                    userStatusChatScreen.setImageResource(R.drawable.available);
                                } else if ((Settings.userStatus).equals(getString(R.string.mode_away_text))) {
                                    userStatusChatScreen.setImageResource(R.drawable.away);
                                } else if ((Settings.userStatus).equals(getString(R.string.mode_dont_disturb_text))) {
                                    userStatusChatScreen.setImageResource(R.drawable.busy);
                                } else if ((Settings.userStatus).equals(getString(R.string.mode_invisible_text))) {
                                    userStatusChatScreen.setImageResource(R.drawable.btn_profile_status);
                                }
                            }
                        } else {
                            userStatusChatScreen.setImageResource(R.drawable.away);
                        }
                        break;
                    case Constants.COUNTER_UPDATE_CHAT:
                        if(messageNotifyCount_main!=null) {
                            if(Settings.counterOfUnreadChats>0 ) {
                                if (messageNotifyCount_main.getVisibility() == View.GONE)
                                    messageNotifyCount_main.setVisibility(View.VISIBLE);
                                messageNotifyCount_main.setText("" + Settings.counterOfUnreadChats);
                            }else{
                                messageNotifyCount_main.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "Blocked_Info_Changed":
                    case "Privacy_Info_Changed":
                        if(intent.getAction().equalsIgnoreCase("Blocked_Info_Changed")) {
                            Log.e("ACTION", "MainActivityNew:  Constants.ACTION_BLOCKED_INFO_CHANGED");
                        }else if(intent.getAction().equalsIgnoreCase("Privacy_Info_Changed")) {
                            Log.e("ACTION", "MainActivityNew:  Constants.ACTION_PRIVACY_INFO_CHANGED");
                        }

                        if(MainActivityNew.this.fragmentChats != null && MainActivityNew.this.fragmentChats.isAdded() &&
                                MainActivityNew.this.fragmentChats.isVisible() &&
                                MainActivityNew.this.fragmentChats.getUserVisibleHint()) {
                            Log.e("fragmentChats", "isVISIBLE");
                            MainActivityNew.this.fragmentChats.notifyDataSetChanged();

                        }else if(MainActivityNew.this.contactsFragment != null && MainActivityNew.this.contactsFragment.isAdded() &&
                                MainActivityNew.this.contactsFragment.isVisible() &&
                                MainActivityNew.this.contactsFragment.getUserVisibleHint()) {
                            Log.e("contactsFragment", "isVISIBLE");
                            MainActivityNew.this.contactsFragment.reStartLoader();
                        }
                        break;
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_TYPE_CONTACTS_SYNCF);
        filter.addAction(Constants.ACTION_TYPE_PROFILE_IMAGES_SYNC);
        filter.addAction(Constants.ACTION_CHANGE_STATUS);
        filter.addAction(Constants.COUNTER_UPDATE_CHAT);
        filter.addAction("Blocked_Info_Changed");
        filter.addAction("Privacy_Info_Changed");

        registerReceiver(broadcastConatcs, filter);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (status_button != null) {
            switch (event.getstatus()) {
                case 1: // connected
                    status_button.setBackgroundColor(getResources().getColor(R.color.blue_color));

                    break;
                case 2: // authenticated
                    status_button.setBackgroundColor(getResources().getColor(R.color.main_green_stroke_color));

                    break;
                case 3: // disconnected

                    status_button.setBackgroundColor(getResources().getColor(R.color.red));
                    break;


                case 8715: // profile picture changed
                    Utilities.setProfilePicGlide(Settings.UserMSISDN, userAvatarChatScreen);
                    break;

                case 9912: // update available
                    Utilities.processUpdate(MainActivityNew.this);
                    break;

            }


        }
    }

    @Subscribe
    public void onRefreshCallEvent(RefreshCallCounter refreshCallCounter) {
        updateCallCount();
    }

    @Override
    public void onPause() {
        try {
            unregisterReceiver(broadcastConatcs);
        } catch (Exception ee) {

        }
        try {
            if (broadcastConatcs != null) {
                broadcastConatcs = null;
            }
        } catch (Exception ee) {

        }
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        HandleChatNotification(intent);
        MyApplication.getInstance().getLoginJobManager().addJobInBackground(
                new LoginJobManger(Utils.getJobOrFileId(), "Create Account"));
        super.onNewIntent(intent);
    }

    void HandleChatNotification(Intent intent) {
        if (intent.getExtras() != null) {
            String rcontact_jid_action = intent.getExtras().getString("rcontact_jid", "");
            String rcontact_name_action = intent.getExtras().getString("rcontact_name", "");
            String rgroup_chat_action = intent.getExtras().getString("rgroup_chat", "");
            if (!TextUtils.isEmpty(rcontact_jid_action) && !TextUtils.isEmpty(rcontact_name_action) && !TextUtils.isEmpty(rgroup_chat_action)) {
                RecentTableRoom mRecentRoom = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(rcontact_jid_action);
                if(mRecentRoom!=null){
                    if (mRecentRoom.getPASS_CODE_ENABLED()==1){
                        Utilities.propmptPasscode(MainActivityNew.this, 721, rcontact_jid_action, rcontact_name_action, "0", "0", rgroup_chat_action);
                    }else {
                        Intent send_intent = new Intent(MainActivityNew.this, ChatActivityExtended.class);
                        send_intent.putExtra("rcontact_jid", rcontact_jid_action);
                        send_intent.putExtra("rcontact_name", rcontact_name_action);
                        send_intent.putExtra("rgroup_chat", rgroup_chat_action);
                        startActivity(send_intent);
                    }
                }else {
                    Intent send_intent = new Intent(MainActivityNew.this, ChatActivityExtended.class);
                    send_intent.putExtra("rcontact_jid", rcontact_jid_action);
                    send_intent.putExtra("rcontact_name", rcontact_name_action);
                    send_intent.putExtra("rgroup_chat", rgroup_chat_action);
                    startActivity(send_intent);
                }
            }
        }
    }

    private void syncContacts() {
        if (Build.VERSION.SDK_INT > 22) {
            if (checkAndRequestPermissions()) {

                try {
                    startService(new Intent(MainActivityNew.this, ContactSyncingService.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } else {
            try {
                startService(new Intent(MainActivityNew.this, ContactSyncingService.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean checkAndRequestPermissions() {
        int contactPermission = ContextCompat.checkSelfPermission(MainActivityNew.this, android.Manifest.permission.READ_CONTACTS);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (contactPermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT > 22) {
                requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 0);
            }

            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    syncContacts();

                } else if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivityNew.this, android.Manifest.permission.READ_CONTACTS)) {

                    showDialogOK("Talkshawk needs Read Contacts permission to show you your contacts list",
                            "Permission Required", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            syncContacts();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            });
                } else {
                    showDialogOK("Please go to settings and enable Read Contacts permission", "Permission Required", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    goToSettings();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // returning from the app details settings screen
            case 9:
                syncContacts();

                break;
        }

    }

    private void showDialogOK(String message, String title, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivityNew.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    private void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + MainActivityNew.this.getPackageName()));
        startActivityForResult(myAppSettings, 9);
    }

    private void enableAutoStart() {

        if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("Letv") || Build.BRAND.equalsIgnoreCase("Honor") || Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            showDialogOK("Please allow TalkShawk to show notifications so you stay connected to your loved ones.",
                    "Permission Required", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    AutoStartPermissionHelper.getInstance().getAutoStartPermission(MainActivityNew.this);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    });
        }
    }
}
