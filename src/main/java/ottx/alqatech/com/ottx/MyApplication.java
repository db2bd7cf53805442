/*
 * Boots the messaging client when the process starts. It configures the download, image, logging
 * and upload libraries, builds the job queues, and loads every persisted user setting from the
 * default shared preferences into the static Settings fields. It then starts the background
 * services and hooks a foreground/background listener that sends XMPP presence. Settings is the
 * shared state: ReadSettings fills it, SaveSettings and ClearAppData write it back, and
 * startServices, onCreate and the listener read it, so ReadSettings must run first. Other code
 * reaches this object through getInstance, the JobManager getters and the manager registry served
 * by getManagers.
 */
package ottx.alqatech.com.ottx;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.hypertrack.hyperlog.HyperLog;
import com.sjl.foreground.Foreground;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import net.gotev.uploadservice.UploadService;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackConfiguration;

import ottx.alqatech.com.ottx.Interface.InternetConnection;
import ottx.alqatech.com.ottx.Receiver.BaseManagerInterface;
import ottx.alqatech.com.ottx.Receiver.NetworkManager;
import ottx.alqatech.com.ottx.Receiver.OnCloseListener;
import ottx.alqatech.com.ottx.Receiver.OnInitializedListener;
import ottx.alqatech.com.ottx.Services.OkHttpStack;
import ottx.alqatech.com.ottx.Utils.CustomLogMessageFormat;
import ottx.alqatech.com.ottx.Utils.DetectNetworkChange;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.TimerExecutor;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.MyXmppService;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.job.ChatMessageService;
import ottx.alqatech.com.ottx.job.CustomJobNetworkUtils;
import ottx.alqatech.com.ottx.job.MyJobService;
import ottx.alqatech.com.ottx.pojo.ObjectDetails;
import ottx.alqatech.com.ottx.pojo.PrivateObject;

/**
 * Holds its state in static fields plus this instance, so any code in the process can reach the
 * single Application through getInstance. As a ServiceConnection its only visible effect is
 * clearing serviceBound on disconnect.
 */
public class MyApplication extends MultiDexApplication implements ServiceConnection, ComponentCallbacks2  {
  /**
   * Task run by the shared timer. startTimer replaces it and stopTimer nulls it.
   */
  private static TimerExecutor executor;
  private static MyApplication instance;
  private static Timer timer;
  PowerManager.WakeLock wakeLock = null;
  /**
   * Only cleared in this class, on disconnect. Setting it to true happens outside the code shown
   * here.
   */
  public boolean serviceBound = false;

  /**
   * Builds a fresh Timer on every call and overwrites the static field. The field therefore always
   * holds the newest timer, and that is the only one stopTimer can cancel.
   */
  public Timer getTimer() {
    timer = new Timer();
    return timer;
  }

  /**
   * Runs a new TimerExecutor after a first delay of 100 ms, then every 15000 ms at a fixed rate.
   * Fixed rate measures from the scheduled start, so a run that overruns is followed by quicker
   * catch-up runs.
   */
  public void startTimer() {
    executor = new TimerExecutor();
    getTimer().scheduleAtFixedRate(executor, 100, 15000);
    isTimerRunning = true;
  }

  /**
   * Must follow startTimer, because with timer still null, timer.cancel() throws a
   * NullPointerException. cancel drops pending runs but lets a run already in progress finish.
   */
  public void stopTimer() {
    isTimerRunning = false;
    timer.cancel();
    timer = null;
    executor = null;
  }

  /**
   * Reports the flag kept by startTimer and stopTimer, not the Timer's own state.
   */
  public boolean isTimerRunning() {
    return isTimerRunning;
  }

  private void initializeTransferService() {
    // Starts TransferService, in the foreground with a notification on Android O and later.

    Intent transferServiceIntent = new Intent(this, TransferService.class);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      // A new random channel id is generated on each call, so each call registers another
      // notification channel instead of reusing one.
      String NOTIFICATION_CHANNEL_ID = UUID.randomUUID().toString();
      String channelName = getString(R.string.channel_name);

      // Wraps the TransferService intent as the notification's content intent. Request code 0 and
      // no flags are used.
      PendingIntent pendingIntent =
          PendingIntent.getActivity(
              this,
              /* requestCode= */ 0,
              transferServiceIntent,
              /* flags= */ 0);
      NotificationChannel chan =
          new NotificationChannel(
              NOTIFICATION_CHANNEL_ID,
              channelName,
              NotificationManager.IMPORTANCE_DEFAULT);

      NotificationManager manager = getSystemService(NotificationManager.class);
      manager.createNotificationChannel(chan);

      // startForegroundService requires the started service to call startForeground promptly,
      // which is why a ready-built notification goes along in the intent.
      Notification notification =
          new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
              .setContentTitle(getString(R.string.notification_title))
              .setContentText(getString(R.string.notification_text))
              .setContentIntent(pendingIntent)
              .build();

      // The service receives the notification, the id 15 and a boolean under "remove-notification"
      // as extras on the start intent.
      transferServiceIntent.putExtra("notification", notification);
      transferServiceIntent.putExtra("ongoing-notification-id", 15);
      transferServiceIntent.putExtra("remove-notification", true);
      startForegroundService(transferServiceIntent);
    } else {
      // Below Android O a plain background start is allowed, so no channel or notification is
      // built.
      startService(transferServiceIntent);
    }
  }


  /**
   * Process-wide listener list shared by the static add and remove methods. As a plain ArrayList
   * it keeps insertion order, and adding the same listener twice stores it twice.
   */
  private static List<InternetConnection> internetConnectionlist = new ArrayList<>();
  String taggg = "ConnectionChecking";
  private JobManager mainJobManager;
  private JobManager resendJobManager;
  private JobManager reReceiptJobManager;
  private JobManager loginJobManager;
  private JobManager miscJobManager;
  private JobManager mainReceiptJobManager;
  private JobManager pendingReceiptJobManager;
  private JobManager presenceJobManager;
  private boolean isTimerRunning = false;
  /**
   * Starts true and is flipped by myListener as the app moves between foreground and background.
   */
  public boolean isForeGround=true;
  /**
   * Type code of the queue most recently built by one of the JobManager getters. The codes run 0
   * to 7 and match the ids given in configureJobManager.
   */
  public int mCurrentJobManagerType = 0;
  public boolean isUploading = false;




  @Override
  public void onCreate() {
    super.onCreate();
    // Must come first: the setForeground lines below and the background listener reach this object
    // through getInstance(), which returns null until this assignment.
    instance = this;
    // Both PRDownloader timeouts are 30000 ms, that is 30 s, for connect and for read.
    PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
        .setReadTimeout(30_000)
        .setConnectTimeout(30_000)
        .build();
    PRDownloader.initialize(getApplicationContext(), config);

    Picasso.Builder builder = new Picasso.Builder(this);
    // Integer.MAX_VALUE is the disk-cache size cap in bytes, which in effect lets the cache grow
    // as far as storage allows. setSingletonInstance may only be called once per process and must
    // precede any use of the default Picasso instance.
    builder.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));
    Picasso.setSingletonInstance(builder.build());

    // Stores the tracker returned by Foreground.init so that getForeground can hand it to other
    // code.
    MyApplication.getInstance().setForeground(Foreground.init(MyApplication.getInstance()));


    MyApplication.getInstance().setForeground(Foreground.init(MyApplication.getInstance()));

    // Calling the getters here makes each one's lazy branch build its queue during startup. The
    // login queue is built later, after the services have been started.
    getMainJobManager();
    getMiscJobManager();
    getResendJobManager();
    getReReceiptJobManager();
    getMainReceiptJobManager();
    getPendingReceiptJobManager();
    getPresenceJobManager();
    // From Android P on, the VM policy logs each use of non-SDK interfaces. Earlier versions get a
    // policy with a log penalty but no detections enabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
      builder1.detectNonSdkApiUsage();
      StrictMode.setVmPolicy(builder1.penaltyLog().build());
    }else{
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().build());
    }

    // Must precede onInitialized. That method gathers OnInitializedListener managers from
    // registeredManagers and caches the result, so a manager added afterwards is missed.
    addManagers();
    // Must precede startServices and the connect check at the end, because both test the
    // Settings.UserMSISDN value that this call loads.
    ReadSettings();
    startServices();
    getLoginJobManager();
    onInitialized();
    UploadService.NAMESPACE = "com.wimmessenger";
    Foreground.init(this);
    // Keeps the binding returned by addListener, so that myListener receives the foreground and
    // background transitions.
    listenerBinding = Foreground.get().addListener(myListener);


    // A runtime receiver for the connectivity broadcast, registered on the application context, so
    // it stays registered for the life of the process.
    registerReceiver(new DetectNetworkChange(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));


    // Sets up HyperLog with the app's own message format and with every level from VERBOSE upward
    // recorded.
    HyperLog.initialize(this);
    HyperLog.setLogFormat(new CustomLogMessageFormat(this));
    HyperLog.setLogLevel(Log.VERBOSE);

    // Uploads made through UploadService go out over the OkHttpStack set here instead of the
    // library's default stack.
    UploadService.HTTP_STACK = new OkHttpStack();
    MultiDex.install(this);

    MessageUtils.getServerTime();

    // TextUtils.isEmpty treats null as empty, so both an unread setting and an empty stored value
    // skip the connect.
    if (!TextUtils.isEmpty(Settings.UserMSISDN) && !TextUtils.isEmpty(Settings.UserPassword)) {
      connectXMPP(false);
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }

  /**
   * Starts ContactSyncingService only while the stored status equals NOT_SYNCED. That is also the
   * value returned when the key was never written, so a fresh install starts the service.
   */
  public void startServiceToDetectChange() {
    if (getContatcSyncedStatus(getApplicationContext()) == Constants.NOT_SYNCED)
      try {
        Log.d("sendBroadcast", "My App lication");
        startService(new Intent(this, ContactSyncingService.class));
      } catch (Exception e) {
        e.printStackTrace();
      }

  }

  /**
   * commit writes to disk synchronously on the calling thread. Any exception is swallowed, so a
   * failed write leaves the old status in place without any signal.
   */
  public static void updateContactSynced(int contactSynced, Context context) {
    try {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
      editor.putInt(Constants.ContactSyncedNew, contactSynced);
      editor.commit();
    } catch (Exception e) {

    }
  }

  /**
   * Reads the contact-sync flag: an absent key yields NOT_SYNCED, and any exception during the
   * read yields -1.
   */
  public static int getContatcSyncedStatus(Context context) {
    try {
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
      return sharedPreferences.getInt(Constants.ContactSyncedNew, Constants.NOT_SYNCED);
    } catch (Exception e) {
      return -1;
    }
  }

  /**
   * Applies server-sent limits. Each value arrives as a string, is parsed into a Settings field
   * and is then persisted. Nothing happens when objectDetails or its private object is null.
   */
  public void saveLoadConfigs(String key, ObjectDetails objectDetails) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
    if (objectDetails != null && objectDetails.getPrivateObject() != null) {
      PrivateObject privateObject = objectDetails.getPrivateObject();
      // For example "20" becomes 20. A null or non-numeric string such as "abc" throws
      // NumberFormatException out of this method, so earlier Settings fields keep their new values
      // while nothing is written to preferences.
      Settings.MAX_FORWARD_LIMIT = Integer.parseInt(privateObject.getMaxForwardLimit());
      Settings.MAX_LAST_SEEN_CUSTOMIZED_CONTACT_LIMIT = Integer.parseInt(privateObject.getMaxLastSeenCustomizedContactLimit());
      Settings.IS_LOGGING_ENABLED = Integer.parseInt(privateObject.getIsMessagesLoggingEnabled());
      Settings.IS_SERVER_CHANGEABLE = Integer.parseInt(privateObject.getIsServerChangeable());
      editor.putInt(Constants.max_forward_limit, Settings.MAX_FORWARD_LIMIT);
      editor.putInt(Constants.logging_enabled, Settings.IS_LOGGING_ENABLED);
      editor.putInt(Constants.max_Last_Seen_Customized_Contact_Limit, Settings.MAX_LAST_SEEN_CUSTOMIZED_CONTACT_LIMIT);
      editor.putInt(Constants.is_server_changeable, Settings.IS_SERVER_CHANGEABLE);
      // Marks the configs as fetched. ReadSettings sets this flag back to false whenever the
      // installed version code differs from the stored one.
      editor.putBoolean(Constants.fetched_configs, true);
      editor.apply();
    }
  }

  /**
   * Persists the static Settings fields under their preference keys, the mirror of ReadSettings. A
   * value changed in Settings survives a restart only after this runs.
   */
  public void SaveSettings() {
    try {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
      editor.putString(Constants.prefUserStatus, Settings.userStatus);
      editor.putInt(Constants.prefrenceServer, Settings.WHICH_SERVER);
      editor.putString(Constants.prefUserName, Settings.UserName);
      editor.putString(Constants.LASTDIALEDNUMBER, Settings.LastNumber);
      editor.putString("time_of_away", Settings.AlaramCurrentMillis);
      editor.putString("duration_of_away", Settings.AlaramDuration);
      editor.putBoolean(Constants.prefProfileAvailable, Settings.PROFILE_PIC_AVAILABLE);
      editor.putString(Constants.BLOCKEDCONTACTS, Settings.BlockedContactss);
      editor.putString(Constants.WALLPAPER_CHAT, Settings.WALLPAPER_CHAT_BG);
      editor.putString(Constants.FONTSIZE, Settings.FONT_DEFAULT);
      editor.putLong(Constants.prefCounterBlockedAt, Settings.PASS_CODE_BLOCKED_AT);
      editor.putLong(Constants.prefsPassCodeBlockedfor, Settings.blockedFor);

      editor.putInt(Constants.pref_registration_try, Settings.Registration_timer_try);
      editor.putLong(Constants.pref_registration_timer_started_at, Settings.RegistrationTimerStartsAt);

      editor.putString(Constants.pref_formated_temp_mobile_number, Settings.formated_mobile_number);

      editor.putString(Constants.prefFirstName, Settings.FirstName);
      editor.putString(Constants.prefLastName, Settings.LastName);
      editor.putString(Constants.prefCustomerMsisdn, Settings.UserMSISDN);
      editor.putString(Constants.prefUserCountryCode, Settings.UserCountryCode);
      editor.putString(Constants.prefUserDisplayName, Settings.UserDisplayName);
      editor.putString(Constants.prefUserPAssword, Settings.UserPassword);
      editor.putString(Constants.prefUserUiPass, Settings.UserUiPass);
      editor.putString(Constants.prefUserServicePassword, Settings.UserServicePassword);
      editor.putString(Constants.prefUserApiPassword, Settings.UserApiPassword);
      editor.putString(Constants.prefUserChatPassword, Settings.UserChatPassword);
      editor.putString(Constants.prefUserVoipPassword, Settings.UserVoipPassword);

      editor.putString(Constants.prefUserChatJID, Settings.UserChatJID);
      editor.putBoolean(Constants.prefIsData, Settings.isData);
      editor.putBoolean(Constants.prefWifi, Settings.isWiFi);
      editor.putBoolean(Constants.prefIsContactsSynced, Settings.isContactSynced);
      editor.putString(Constants.prefSyncedContacts, Settings.SyncedContacts);
      editor.putString(Constants.prefFavContacts, Settings.favoriteContacts);
      editor.putBoolean(Constants.prefIsFirst, Settings.isFirst);
      editor.putInt(Constants.prefRegAppVersion, Settings.regAppVersion);
      editor.putString(Constants.prefUserGender, Settings.UserGender);
      editor.putInt(Constants.prefWrongTriesCounter, Settings.WRONG_TRIES_COUNTER);
      editor.putInt(Constants.IMAGE_VIEW_HEIGHT_KEY, Settings.IMAGE_VIEW_HEIGHT);
      editor.putInt(Constants.IMAGE_VIEW_WIDTH_KEY, Settings.IMAGE_VIEW_WIDTH);
      editor.putInt("pref_total_contacts", Settings.TOTAL_CONTACTS);
      editor.putInt("permission_visited", Settings.permission_auto_start_visited);

      editor.putString(Constants.prefGcmRegId, Settings.GcmRegId);
      editor.putInt(Constants.prefUserRegistrationStatus, Settings.UserRegisterStatus);
      editor.putString(Constants.prefUserKeyId, Settings.UserKeyID);
      editor.putString(Constants.prefUserSmsToken, Settings.UserSmsToken);
      editor.putBoolean(Constants.APP_SHORTCUT_CREATED, Settings.IS_SHORTCUT_CREATED);

      editor.putBoolean(Constants.prefShowChatNotification, Settings.Show_Chat_Notification);
      editor.putBoolean(Constants.prefShowLastSeen, Settings.Show_LastSeen);
      editor.putBoolean(Constants.prefShowUserStatus, Settings.Show_UserStatus);

      editor.putString(Constants.prefUserXmppStatus, Settings.UserXmppCustomStatus);

      editor.putBoolean(Constants.prefShowUserPreview, Settings.Show_UserPreview);

      editor.putString(Constants.prefShowUserName, Settings.ShowUserName);
      editor.putString(Constants.prefUserProfilePicture, Settings.UserProfilePicture);
      editor.putString(Constants.prefUserProfileBackground, Settings.UserProfileBackground);
      editor.putString(Constants.prefUserFacebookProfile, Settings.UserFacebookProfile);
      editor.putString(Constants.prefUserTwitterProfile, Settings.UserTwitterProfile);
      editor.putString(Constants.prefUserInstagramProfile, Settings.UserInstagramProfile);
      editor.putString(Constants.prefUserProfileMediaType, Settings.UserProfileMediaType);

      editor.putInt("pre_secret_expiretime", Settings.SecretExpireTime);
      editor.putInt(Constants.CHANGE_NUMBER_FLAG_STRING, Settings.CHANGE_NUMBER_FLAG);
      editor.putInt(Constants.prefLastSeen, Settings.LAST_SEEN_STATUS);
      editor.putInt(Constants.prefProfilePhoto, Settings.PROFILE_PHOTO);
      editor.putInt(Constants.READ_NOTIFICATIONS_STRING, Settings.READ_NOTIFICATIONS_SIMPLE);
      editor.putInt(Constants.READ_NOTIFICATIONS_SECRET_STRING, Settings.READ_NOTIFICATIONS_SECRET);
      editor.putInt(Constants.SHOW_PREVIEW_STRING, Settings.SHOW_PREVIEW_OF_NOTIFICATION);
      editor.putInt(Constants.SEND_READ_RECEIPTS, Settings.SEND_READ_RECEIPTS);
      editor.putInt(Constants.ENABLE_ENTER_CHAT_STRING, Settings.ENABLE_ENTER_SEND);
      editor.putInt(Constants.ENABLE_PASS_CODE_STRING, Settings.ENABLE_PASSCODE);
      editor.putString(Constants.USER_EMAIL_PASS_CODE_STRING, Settings.USER_EMAIL);
      editor.putString(Constants.USER_PASS_CODE_STRING, Settings.USER_PASS_CODE);
      editor.putInt(Constants.DOWNLOAD_ON_WIFI, Settings.DOWNLOAD_ON_WIFI);
      editor.putInt(Constants.DOWNLOAD_ON_CELLULAR, Settings.DOWNLOAD_ON_CELLULAR);
      editor.putInt(Constants.ENABLE_SECRET_CHAT, Settings.ENABLE_SECRET_CHAT_FLAG);
      editor.putInt(Constants.READ_NOTIFICATIONS_GROUP_STRING, Settings.READ_NOTIFICATIONS_GROUP);
      editor.putBoolean(Constants.preSecretType, Settings.SecreType);
      editor.putBoolean(Constants.checkBoxState, Settings.CheckBoxState);
      editor.putInt(Constants.NOT_AUTHENTICATION_RETRIES_CONSTANT, Settings.NOT_AUTHENTICATION_RETRIES);

      // apply updates the in-memory preferences at once and writes to disk in the background. Any
      // exception while building the edit is swallowed, so none of these values are saved.
      editor.apply();
    } catch (Exception e) {

    }

  }

  /**
   * Besides returning the stored status, this overwrites Settings.userStatus with it. It returns
   * "" when the key is absent or reading fails.
   */
  public String readStatusFromSharedPrefes() {
    String statusReading = "";
    try {
      SharedPreferences PreferenceManager1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      Settings.userStatus = PreferenceManager1.getString(Constants.prefUserStatus, "");
      statusReading = Settings.userStatus;

    } catch (Exception e) {

    }

    return statusReading;
  }

  /**
   * Loads each persisted value into Settings, using the defaults shown when a key is absent. One
   * catch covers the whole body, so an exception partway leaves every later field at its previous
   * value.
   */
  public void ReadSettings() {
    try {
      SharedPreferences PreferenceManager1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      Settings.Show_LastSeen_Value_New_Ui = PreferenceManager1.getInt(Constants.prefShowLastSeenNewUi, 0);
      Settings.userStatus = PreferenceManager1.getString(Constants.prefUserStatus, "");
      Settings.Show_Profile_Picture_New_Ui = PreferenceManager1.getInt(Constants.prefProfilePicture, 0);
      Settings.IS_SHORTCUT_CREATED = PreferenceManager1.getBoolean(Constants.APP_SHORTCUT_CREATED, false);
      Settings.WALLPAPER_CHAT_BG = PreferenceManager1.getString(Constants.WALLPAPER_CHAT, "");
      Settings.WHICH_SERVER = PreferenceManager1.getInt(Constants.prefrenceServer, 2);
      Settings.AlaramCurrentMillis = PreferenceManager1.getString("time_of_away", "");
      Settings.AlaramDuration = PreferenceManager1.getString("duration_of_away", "");
      Settings.PASS_CODE_BLOCKED_AT = PreferenceManager1.getLong(Constants.prefCounterBlockedAt, 0);
      Settings.blockedFor = PreferenceManager1.getLong(Constants.prefsPassCodeBlockedfor, 0);
      Settings.WRONG_TRIES_COUNTER = PreferenceManager1.getInt(Constants.prefWrongTriesCounter, 0);
      Settings.READ_NOTIFICATIONS_SIMPLE = PreferenceManager1.getInt(Constants.READ_NOTIFICATIONS_STRING, 1);
      Settings.READ_NOTIFICATIONS_SECRET = PreferenceManager1.getInt(Constants.READ_NOTIFICATIONS_SECRET_STRING, 1);
      Settings.READ_NOTIFICATIONS_GROUP = PreferenceManager1.getInt(Constants.READ_NOTIFICATIONS_GROUP_STRING, 1);
      Settings.SHOW_PREVIEW_OF_NOTIFICATION = PreferenceManager1.getInt(Constants.SHOW_PREVIEW_STRING, 1);
      Settings.SEND_READ_RECEIPTS = PreferenceManager1.getInt(Constants.SEND_READ_RECEIPTS, 1);
      Settings.FONT_DEFAULT = PreferenceManager1.getString(Constants.FONTSIZE, "17");
      Settings.IMAGE_VIEW_HEIGHT = PreferenceManager1.getInt(Constants.IMAGE_VIEW_HEIGHT_KEY, 0);
      Settings.IMAGE_VIEW_WIDTH = PreferenceManager1.getInt(Constants.IMAGE_VIEW_WIDTH_KEY, 0);
      Settings.permission_auto_start_visited = PreferenceManager1.getInt("permission_visited", 0);
      Settings.CHANGE_NUMBER_FLAG = PreferenceManager1.getInt(Constants.CHANGE_NUMBER_FLAG_STRING, 0);
      Settings.Show_Status_New_Ui = PreferenceManager1.getInt(Constants.prefShowStatus, 0);

      Settings.ENABLE_SECRET_CHAT_FLAG = PreferenceManager1.getInt(Constants.ENABLE_SECRET_CHAT, 1);
      Settings.Registration_timer_try = PreferenceManager1.getInt(Constants.pref_registration_try, 0);
      Settings.RegistrationTimerStartsAt = PreferenceManager1.getLong(Constants.pref_registration_timer_started_at, 1);
      Settings.DOWNLOAD_ON_WIFI = PreferenceManager1.getInt(Constants.DOWNLOAD_ON_WIFI, 1);
      Settings.DOWNLOAD_ON_CELLULAR = PreferenceManager1.getInt(Constants.DOWNLOAD_ON_CELLULAR, 1);
      Settings.NOT_AUTHENTICATION_RETRIES = PreferenceManager1.getInt(Constants.NOT_AUTHENTICATION_RETRIES_CONSTANT, 0);
      Settings.UserName = PreferenceManager1.getString(Constants.prefUserName, "");
      Settings.UserGender = PreferenceManager1.getString(Constants.prefUserGender, "Male");
      Settings.ENABLE_ENTER_SEND = PreferenceManager1.getInt(Constants.ENABLE_ENTER_CHAT_STRING, 0);
      Settings.ENABLE_PASSCODE = PreferenceManager1.getInt(Constants.ENABLE_PASS_CODE_STRING, 0);
      Settings.USER_EMAIL = PreferenceManager1.getString(Constants.USER_EMAIL_PASS_CODE_STRING, "");
      Settings.USER_PASS_CODE = PreferenceManager1.getString(Constants.USER_PASS_CODE_STRING, "");
      Settings.formated_mobile_number = PreferenceManager1.getString(Constants.pref_formated_temp_mobile_number, "");
      Settings.FirstName = PreferenceManager1.getString(Constants.prefFirstName, "");
      Settings.BlockedContactss = PreferenceManager1.getString(Constants.BLOCKEDCONTACTS, "");
      Settings.LastName = PreferenceManager1.getString(Constants.prefLastName, "");
      Settings.UserMSISDN = PreferenceManager1.getString(Constants.prefCustomerMsisdn, "");
      Settings.LastNumber = PreferenceManager1.getString(Constants.LASTDIALEDNUMBER, "");
      Settings.LAST_SEEN_STATUS = PreferenceManager1.getInt(Constants.prefLastSeen, 1);
      Settings.PROFILE_PHOTO = PreferenceManager1.getInt(Constants.prefProfilePhoto, 1);
      Settings.UserCountryCode = PreferenceManager1.getString(Constants.prefUserCountryCode, "");
      Settings.UserDisplayName = PreferenceManager1.getString(Constants.prefUserDisplayName, "");
      Settings.UserPassword = PreferenceManager1.getString(Constants.prefUserPAssword, "");
      Settings.UserServicePassword = PreferenceManager1.getString(Constants.prefUserServicePassword, "");
      Settings.UserApiPassword = PreferenceManager1.getString(Constants.prefUserApiPassword, "");
      Settings.UserChatPassword = PreferenceManager1.getString(Constants.prefUserChatPassword, "");
      Settings.UserVoipPassword = PreferenceManager1.getString(Constants.prefUserVoipPassword, "");
      Settings.PROFILE_PIC_AVAILABLE = PreferenceManager1.getBoolean(Constants.prefProfileAvailable, false);
      Settings.UserChatJID = PreferenceManager1.getString(Constants.prefUserChatJID, "");
      Settings.UserUiPass = PreferenceManager1.getString(Constants.prefUserUiPass, "");
      Settings.isData = PreferenceManager1.getBoolean(Constants.prefIsData, true);
      Settings.isWiFi = PreferenceManager1.getBoolean(Constants.prefWifi, true);
      Settings.isFirst = PreferenceManager1.getBoolean(Constants.prefIsFirst, true);
      Settings.isContactSynced = PreferenceManager1.getBoolean(Constants.prefIsContactsSynced, false);
      Settings.SyncedContacts = PreferenceManager1.getString(Constants.prefSyncedContacts, "");
      Settings.regAppVersion = PreferenceManager1.getInt(Constants.prefRegAppVersion, 0);
      Settings.GcmRegId = PreferenceManager1.getString(Constants.prefGcmRegId, "");
      Settings.UserRegisterStatus = PreferenceManager1.getInt(Constants.prefUserRegistrationStatus, 0);
      Settings.UserKeyID = PreferenceManager1.getString(Constants.prefUserKeyId, "");
      Settings.UserKeyID = PreferenceManager1.getString(Constants.prefUserKeyId, "");
      Settings.UserSmsToken = PreferenceManager1.getString(Constants.prefUserSmsToken, "");

      Settings.Show_Chat_Notification = PreferenceManager1.getBoolean(Constants.prefShowChatNotification, true);
      Settings.Show_LastSeen = PreferenceManager1.getBoolean(Constants.prefShowLastSeen, true);
      Settings.Show_UserPreview = PreferenceManager1.getBoolean(Constants.prefShowUserPreview, true);
      Settings.Show_UserStatus = PreferenceManager1.getBoolean(Constants.prefShowUserStatus, false);

      Settings.ShowUserName = PreferenceManager1.getString(Constants.prefShowUserName, "");
      Settings.UserProfilePicture = PreferenceManager1.getString(Constants.prefUserProfilePicture, "");
      Settings.UserProfileBackground = PreferenceManager1.getString(Constants.prefUserProfileBackground, "");
      Settings.UserFacebookProfile = PreferenceManager1.getString(Constants.prefUserFacebookProfile, "");
      Settings.UserTwitterProfile = PreferenceManager1.getString(Constants.prefUserTwitterProfile, "");
      Settings.UserInstagramProfile = PreferenceManager1.getString(Constants.prefUserInstagramProfile, "");
      Settings.UserProfileMediaType = PreferenceManager1.getString(Constants.prefUserProfileMediaType, "");
      Settings.favoriteContacts = PreferenceManager1.getString(Constants.prefFavContacts, "");
      Settings.UserXmppCustomStatus = PreferenceManager1.getString(Constants.prefUserXmppStatus, "");
      Settings.GetServerTime = PreferenceManager1.getString(Constants.prefServerTime, "");
      Settings.GetLocalTime = PreferenceManager1.getString(Constants.prefLocalTime, "");
      Settings.SecretExpireTime = PreferenceManager1.getInt("pre_secret_expiretime", 0);
      Settings.TOTAL_CONTACTS = PreferenceManager1.getInt("pref_total_contacts", 0);
      Settings.SecreType = PreferenceManager1.getBoolean(Constants.preSecretType, false);
      Settings.CheckBoxState = PreferenceManager1.getBoolean(Constants.checkBoxState, false);
      // The versionName comes from the package manager, not from preferences. A failed lookup
      // lands in the catch and skips every assignment after it, including the version check.
      Settings.VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

      Settings.MAX_FORWARD_LIMIT = PreferenceManager1.getInt(Constants.max_forward_limit, 20);
      // Its own current value is the fallback, so when the key is absent the field keeps whatever
      // Settings already held.
      Settings.MAX_LAST_SEEN_CUSTOMIZED_CONTACT_LIMIT = PreferenceManager1.getInt(Constants.max_Last_Seen_Customized_Contact_Limit, Settings.MAX_LAST_SEEN_CUSTOMIZED_CONTACT_LIMIT);
      Settings.IS_LOGGING_ENABLED = PreferenceManager1.getInt(Constants.logging_enabled, 0);
      Settings.IS_SERVER_CHANGEABLE = PreferenceManager1.getInt(Constants.is_server_changeable, 0);
      // Compares the stored version code with the installed one. For example, a stored 0, meaning
      // never written, against an installed 12 stores 12 and resets fetched_configs to false, so
      // saveLoadConfigs data counts as not fetched after every version change.
      int storedVersion = PreferenceManager1.getInt(Constants.version, 0);
      int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      if (currentVersion != storedVersion) {
        SharedPreferences.Editor editor = PreferenceManager1.edit();
        editor.putInt(Constants.version, currentVersion);
        editor.putBoolean(Constants.fetched_configs, false);
        editor.apply();
      }
    } catch (Exception ex) {

    }
  }

  /**
   * Resets most Settings fields to the defaults ReadSettings uses and then persists them, which
   * effectively logs the user out locally. Keys that SaveSettings never writes stay unchanged on
   * disk.
   */
  public void ClearAppData() {

    Settings.Show_LastSeen_Value_New_Ui = 0;
    Settings.userStatus = "";
    Settings.Show_Profile_Picture_New_Ui = 0;
    Settings.WALLPAPER_CHAT_BG = "";
    Settings.AlaramCurrentMillis = "";
    Settings.AlaramDuration = "";
    Settings.PASS_CODE_BLOCKED_AT = 0;
    Settings.blockedFor = 0;
    Settings.WRONG_TRIES_COUNTER = 0;
    Settings.READ_NOTIFICATIONS_SIMPLE = 1;
    Settings.READ_NOTIFICATIONS_SECRET = 1;
    Settings.READ_NOTIFICATIONS_GROUP = 1;
    Settings.SHOW_PREVIEW_OF_NOTIFICATION = 1;
    Settings.FONT_DEFAULT = "17";
    Settings.IMAGE_VIEW_HEIGHT = 0;
    Settings.IMAGE_VIEW_WIDTH = 0;
    Settings.permission_auto_start_visited = 0;
    Settings.CHANGE_NUMBER_FLAG = 0;
    Settings.Show_Status_New_Ui = 0;
    Settings.ENABLE_SECRET_CHAT_FLAG = 1;
    Settings.Registration_timer_try = 0;
    Settings.RegistrationTimerStartsAt = 1;
    Settings.DOWNLOAD_ON_WIFI = 1;
    Settings.DOWNLOAD_ON_CELLULAR = 1;
    Settings.NOT_AUTHENTICATION_RETRIES = 0;
    Settings.UserName = "";
    Settings.ENABLE_ENTER_SEND = 0;
    Settings.ENABLE_PASSCODE = 0;
    Settings.USER_EMAIL = "";
    Settings.USER_PASS_CODE = "";
    Settings.formated_mobile_number = "";
    Settings.FirstName = "";
    Settings.BlockedContactss = "";
    Settings.LastName = "";
    Settings.UserMSISDN = "";
    Settings.LastNumber = "";
    Settings.LAST_SEEN_STATUS = 1;
    Settings.PROFILE_PHOTO = 1;
    Settings.UserCountryCode = "";
    Settings.UserDisplayName = "";
    Settings.UserPassword = "";
    Settings.UserServicePassword = "";
    Settings.UserApiPassword = "";
    Settings.UserChatPassword = "";
    Settings.PROFILE_PIC_AVAILABLE = false;
    Settings.UserChatJID = "";
    Settings.UserUiPass = "";
    Settings.isData = true;
    Settings.isWiFi = true;
    Settings.isFirst = true;
    Settings.isContactSynced = false;
    Settings.SyncedContacts = "";
    Settings.regAppVersion = 0;
    Settings.UserRegisterStatus = 0;
    Settings.UserKeyID = "";
    Settings.UserSmsToken = "";
    Settings.Show_Chat_Notification = true;
    Settings.Show_LastSeen = true;
    Settings.Show_UserPreview = true;
    Settings.Show_UserStatus = false;
    Settings.ShowUserName = "";
    Settings.UserProfilePicture = "";
    Settings.UserProfileBackground = "";
    Settings.UserFacebookProfile = "";
    Settings.UserTwitterProfile = "";
    Settings.UserInstagramProfile = "";
    Settings.UserProfileMediaType = "";
    Settings.favoriteContacts = "";
    Settings.UserXmppCustomStatus = "";
    Settings.GetServerTime = "";
    Settings.GetLocalTime = "";
    Settings.SecretExpireTime = 300;
    Settings.TOTAL_CONTACTS = 0;
    Settings.SecreType = false;
    Settings.CheckBoxState = false;
    Settings.VERSION = "";
    Settings.MAX_FORWARD_LIMIT = 20;
    SaveSettings();
  }

  public void scheduleAlarm(Context context) {

  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {

  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Only clears the flag. No rebinding is attempted here.
    serviceBound = false;
  }

  /**
   * Reads a boolean resource, so the answer follows whichever resource qualifier, such as locale
   * or layout direction, matches the given context.
   */
  public static boolean isRightToLeftLayouting(Context c) {
    return c.getResources().getBoolean(R.bool.is_right_to_left);
  }

  private boolean mBounded;


  /**
   * Builds one JobManager for a type code and stores it in the matching field. Codes 1 to 7 each
   * get their own queue id, and any other code builds the main queue.
   */
  private void configureJobManager(int type) {
    try {
      // All queues share this base configuration with a consumer keep-alive of 120. Every queue
      // except misc may drop to zero consumers when it has no work.
      Configuration.Builder builder = new Configuration.Builder(this)
          .consumerKeepAlive(120);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Log.e("configureJobManager", "builder.scheduler");
        // On Lollipop and later the queue also gets a framework job scheduler bound to
        // MyJobService. The true argument enables batching in that scheduler.
        builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this, MyJobService.class), true);
      }
      // Login queue with id "4": at most one consumer, so its jobs run one at a time in queue
      // order.
      if (type == 4) {
        builder.id("4");
        builder.
            minConsumerCount(0).
            maxConsumerCount(1);
        loginJobManager = new JobManager(builder.build());
      } else if (type == 6) {
        Log.e("configureJobManager", "jobManagerType == JobManagerType.MISC_JOB_MANAGER");
        builder.id("6");
        builder.
            minConsumerCount(1).//always keep at least one consumer alive
            maxConsumerCount(3).
            loadFactor(3);
        miscJobManager = new JobManager(builder.build());
      } else if (type == 1) {
        builder.id("1");
        builder.
            minConsumerCount(0).
            maxConsumerCount(1);
        resendJobManager = new JobManager(builder.build());
      } else if (type == 2) {
        builder.id("2");
        builder.
            minConsumerCount(0).
            maxConsumerCount(1);
        reReceiptJobManager = new JobManager(builder.build());
      } else if (type == 3) {
        builder.id("3");
        builder.
            minConsumerCount(0).
            maxConsumerCount(1);
        mainReceiptJobManager = new JobManager(builder.build());
      } else if (type == 5) {
        builder.id("5");
        builder.
            minConsumerCount(0).
            maxConsumerCount(1);
        pendingReceiptJobManager = new JobManager(builder.build());
      } else if (type == 7) {
        builder.id("7");
        builder.
            minConsumerCount(0).
            maxConsumerCount(1);
        presenceJobManager = new JobManager(builder.build());
      } else {
        builder.id("0")
            .minConsumerCount(0)
            .maxConsumerCount(1)
            .networkUtil(CustomJobNetworkUtils.getInstance(getApplicationContext()));
        // Build the configuration and instantiate the main JobManager
        mainJobManager = new JobManager(builder.build());
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the instance stored at the start of onCreate, or null if called before then.
   */
  public static synchronized MyApplication getInstance() {
    return instance;
  }

  /**
   * The live XMPP connection. Other code sets it, and both foreground listener callbacks read it.
   */
  private AbstractXMPPConnection connection;

  public AbstractXMPPConnection getConnection() {
    return connection;
  }

  public void setConnection(AbstractXMPPConnection connection) {
    this.connection = connection;
  }

  /**
   * Gives each registered manager that implements OnCloseListener its onClose call, then marks the
   * registry closed. From then on getManagers returns an empty collection.
   */
  public void onServiceDestroy() {
    for (Object manager : registeredManagers) {
      if (manager instanceof OnCloseListener) {
        ((OnCloseListener) manager).onClose();
      }
    }
    closed = true;
  }

  /**
   * Static, so listeners can be added without an instance. The list is shared with
   * getInstance().getInternetConnectionlist().
   */
  public static void addInternetConnection(InternetConnection connection) {
    internetConnectionlist.add(connection);
  }

  /**
   * Removes only the first matching entry, and does nothing if the listener is absent.
   */
  public static void removeInternetConnection(InternetConnection connection) {
    internetConnectionlist.remove(connection);
  }

  /**
   * Returns the shared list itself, not a copy, so changes made by callers affect every user of
   * it. The field is initialised at declaration, so the null branch is not taken.
   */
  public List<InternetConnection> getInternetConnectionlist() {
    if (internetConnectionlist != null) {
      return internetConnectionlist;
    } else {
      return null;
    }

  }

  @Override
  public Context getBaseContext() {
    return super.getBaseContext();
  }

  /**
   * Lazily builds the login queue on first call. Each getter here is synchronized on this object,
   * so concurrent first calls cannot build the same queue twice.
   */
  public synchronized JobManager getLoginJobManager() {
    if (loginJobManager == null) {
      this.mCurrentJobManagerType = 4;
      configureJobManager(4);
    }
    return loginJobManager;
  }

  /**
   * Same lazy pattern for the misc queue, the only one that keeps a consumer alive at all times.
   */
  public synchronized JobManager getMiscJobManager() {
    Log.e("getMiscJobManager", "called");
    if (miscJobManager == null) {
      Log.e("getMiscJobManager", "miscJobManager == null");
      this.mCurrentJobManagerType = 6;
      configureJobManager(6);
    }
    return miscJobManager;
  }

  /**
   * Lazily builds the main queue, the one that uses the custom network utility.
   */
  public synchronized JobManager getMainJobManager() {
    if (mainJobManager == null) {
      this.mCurrentJobManagerType = 0;
      configureJobManager(0);
    }
    return mainJobManager;
  }

  /**
   * Lazily builds the resend queue with id "1".
   */
  public synchronized JobManager getResendJobManager() {
    if (resendJobManager == null) {
      this.mCurrentJobManagerType = 1;
      configureJobManager(1);
    }
    return resendJobManager;
  }

  /**
   * Lazily builds the presence queue with id "7".
   */
  public synchronized JobManager getPresenceJobManager() {
    if (presenceJobManager == null) {
      this.mCurrentJobManagerType = 7;
      configureJobManager(7);
    }
    return presenceJobManager;
  }

  /**
   * Lazily builds the queue with id "2".
   */
  public synchronized JobManager getReReceiptJobManager() {
    if (reReceiptJobManager == null) {
      this.mCurrentJobManagerType = 2;
      configureJobManager(2);
    }
    return reReceiptJobManager;
  }

  /**
   * Lazily builds the main receipt queue with id "3".
   */
  public synchronized JobManager getMainReceiptJobManager() {
    if (mainReceiptJobManager == null) {
      this.mCurrentJobManagerType = 3;
      configureJobManager(3);
    }
    return mainReceiptJobManager;
  }

  /**
   * Lazily builds the pending receipt queue with id "5".
   */
  public synchronized JobManager getPendingReceiptJobManager() {
    if (pendingReceiptJobManager == null) {
      this.mCurrentJobManagerType = 5;
      configureJobManager(5);
    }
    return pendingReceiptJobManager;
  }

  /**
   * Every manager object registered at startup, in registration order. getManagers and
   * onServiceDestroy iterate it.
   */
  private final ArrayList<Object> registeredManagers = new ArrayList<Object>();
  /**
   * Caches, for each interface class, the managers found to implement it. Entries are never
   * cleared, so a manager added after an interface was first looked up is not returned for that
   * interface.
   */
  private Map<Class<? extends BaseManagerInterface>, Collection<? extends BaseManagerInterface>> managerInterfaces = new HashMap<Class<? extends BaseManagerInterface>, Collection<? extends BaseManagerInterface>>();
  private boolean closed = false;

  private void addManagers() {
    addManager(NetworkManager.getInstance());
  }

  /**
   * Must run before the first getManagers call for any interface the object implements, since that
   * cache is built once.
   */
  private void addManager(Object object) {
    registeredManagers.add(object);
  }

  /**
   * Tells each registered OnInitializedListener that startup has finished. It then notifies the
   * XMPP service singleton of the foreground state, matching isForeGround's initial value of true.
   */
  private void onInitialized() {
    for (Object manager : getManagers(OnInitializedListener.class)) {
      ((OnInitializedListener) manager).onInitialized();
    }
    MyXmppService.getInstance().onBecameForeground();
  }

  /**
   * On the first request for an interface, scans registeredManagers, keeps the matching objects in
   * registration order, caches them as an unmodifiable collection and returns them. Later requests
   * return the cached collection. After onServiceDestroy it always returns an empty list.
   */
  public <T extends BaseManagerInterface> Collection<T> getManagers(Class<T> managerInterface) {
    if (closed) {
      return Collections.emptyList();
    }

    Collection<? extends BaseManagerInterface> result = managerInterfaces.get(managerInterface);
    if (result == null) {
      Collection<T> newResult = new ArrayList<T>();
      for (Object object : registeredManagers) {
        if (managerInterface.isInstance(object)) {
          newResult.add((T) object);
        }
      }
      result = Collections.unmodifiableCollection(newResult);
      managerInterfaces.put(managerInterface, result);
    }
    @SuppressWarnings("unchecked")
    Collection<T> castedResult = (Collection<T>) result;
    return castedResult;
  }

  /**
   * Receives the app-wide foreground and background transitions from the Foreground tracker and
   * turns them into XMPP presence, but only while the connection is both connected and
   * authenticated.
   */
  Foreground.Listener myListener = new Foreground.Listener() {
    @Override
    public void onBecameForeground() {
      isForeGround = true;
      AbstractXMPPConnection connection = getConnection();
      if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
        // readStatusFromSharedPrefes also overwrites Settings.userStatus. For example, an empty
        // field with a stored "Busy" loads "Busy" and sends it. With both empty, the available
        // text is used. A non-empty field short-circuits, so nothing is read.
        if (TextUtils.isEmpty(Settings.userStatus) && TextUtils.isEmpty(readStatusFromSharedPrefes())) {
          Settings.userStatus = getString(R.string.mode_available_text);
        }
        XmppUtils.SendModePacket(Settings.userStatus);
      }
    }

    @Override
    public void onBecameBackground() {
      isForeGround = false;
      AbstractXMPPConnection connection = getConnection();
      // Unlike the foreground case, the status default is filled in even when there is no
      // connection, so Settings.userStatus is non-empty before the comparison below.
      if (TextUtils.isEmpty(Settings.userStatus) && TextUtils.isEmpty(MyApplication.getInstance().readStatusFromSharedPrefes())) {
        Settings.userStatus = getString(R.string.mode_available_text);
      }
      if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
        // The available status is compared without regard to case and is sent as an unavailable
        // packet while in the background. Any custom status is sent unchanged as a mode packet.
        if (Settings.userStatus.equalsIgnoreCase(getString(R.string.mode_available_text))) {
          XmppUtils.SendUnavailablePacket();
        } else {
          XmppUtils.SendModePacket(Settings.userStatus);
        }
      }
      scheduleAlarm(getApplicationContext());
    }
  };
  private Foreground foreground;
  private Foreground.Binding listenerBinding;

  public Foreground getForeground() {
    return foreground;
  }

  public void setForeground(Foreground foreground) {
    this.foreground = foreground;
  }

  private void saveLogsToFile() {
    if (isExternalStorageWritable()) {
      Log.e("saveLogsToFile", "isExternalStorageWritable");
      File dir = new File(getExternalFilesDir(Environment.getRootDirectory().getAbsolutePath()).getAbsolutePath() + "/TalkshawkLogFolder");
      File folder = new File(dir + "/logs");
      File logFile = new File(folder, "logcat_" + System.currentTimeMillis() + ".txt");

      if (!dir.exists()) {
        dir.mkdir();
      }

      if (!folder.exists()) {
        folder.mkdir();
      }
      try {
        Runtime.getRuntime().exec("logcat -c");
        Runtime.getRuntime().exec("logcat -f " + logFile);
      } catch (IOException e) {
        e.printStackTrace();
      }


    } else if (isExternalStorageReadable()) {
      //only readable
      Log.e("saveLogsToFile", "isExternalStorageReadable");
    } else {
      //not accessible
      Log.e("saveLogsToFile", "Storage Readable/Writeable not accessible");

    }
  }

  /**
   * Writable only in the MEDIA_MOUNTED state.
   */
  public boolean isExternalStorageWritable() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      return true;
    }
    return false;
  }

  /**
   * Readable when mounted either read-write or read-only.
   */
  public boolean isExternalStorageReadable() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state) ||
        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      return true;
    }
    return false;
  }

  /**
   * The XMPP service starts only once a number is stored, while ChatMessageService always starts.
   * startService only queues the start, and the services are created after Application.onCreate
   * returns, so the Smack debug properties below (in a debuggable build) are already set by then.
   */
  public void startServices() {

    if (!Settings.UserMSISDN.isEmpty()) {
      try {
        startService(new Intent(this, MyXmppService.class));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
      System.setProperty("smack.debugEnabled", "true");
      SmackConfiguration.DEBUG = true;
    }
    try {
      startService(new Intent(this, ChatMessageService.class));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void connectXMPP(boolean isValidNumber) {

  }


}
