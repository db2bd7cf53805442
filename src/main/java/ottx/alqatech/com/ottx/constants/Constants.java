package ottx.alqatech.com.ottx.constants;

import android.os.Environment;

import org.jxmpp.jid.Jid;

import java.io.File;

import ottx.alqatech.com.ottx.BuildConfig;

/**
 * App-wide names and values: broadcast actions, intent extra keys, SharedPreferences keys, media
 * folders and a few pieces of shared runtime state.
 *
 * Every SharedPreferences key below is the field's own name, so no two keys can collide and none of
 * them collides with the literal keys MyApplication uses ("time_of_away", "pref_total_contacts",
 * ...). Changing a key's value makes the app lose what was stored under the old one.
 */
public class Constants {

    // ---------------------------------------------------------------------------------------
    // Broadcast actions. The four used as case labels in MainActivityNew's receiver must stay
    // compile-time constants and differ from each other and from "Blocked_Info_Changed" /
    // "Privacy_Info_Changed", which the same switch handles.
    // ---------------------------------------------------------------------------------------
    public static final String ACTION_TYPE_CONTACTS_SYNCF = "Contacts_Sync_Finished";
    public static final String ACTION_TYPE_PROFILE_IMAGES_SYNC = "Profile_Images_Synced";
    public static final String ACTION_CHANGE_STATUS = "My_Status_Changed";
    public static final String COUNTER_UPDATE_CHAT = "Unread_Chats_Counter_Updated";
    /** Sent when a message arrives for the chat that is open, so the open screen plays its tone. */
    public static final String ACTION_PLAY_TONE = "Play_Incoming_Message_Tone";
    /** Sent by DisconnectAlarmReciever; MyXMPP listens for it and drops the connection. */
    public static final String ACTION_TYPE_DISCONNECT_BROADCASTRECEIVER = "Disconnect_Xmpp_Alarm";
    /** Sent after verification so the VoIP side registers its SIP account. */
    public static final String ACTION_TYPE_SIP = "Sip_Action";

    // ---------------------------------------------------------------------------------------
    // Intent extras and their values.
    // ---------------------------------------------------------------------------------------
    /** Extra holding the MESSAGE_TYPE_* value of an ACTION_TYPE_CONTACTS_SYNCF / ACTION_TYPE_SIP broadcast. */
    public static final String MESSAGE_VALUE = "message_value";
    public static final String MESSAGE_TYPE_SYNC_SUCCESSFULL = "contacts_sync_successful";
    public static final String MESSAGE_TYPE_SYNC_UNSUCCESSFULL = "contacts_sync_unsuccessful";
    public static final String MESSAGE_TYPE_SIP_REGISTER = "sip_register";

    /** Extra telling CameraActivity / CameraMainActivity that a profile picture is being taken. */
    public static final String PROFILE_PICTURE = "profile_picture";
    public static final String PROFILE_PICTURE_VALUE = "profile_picture_capture";

    /** Extra carrying the current group members (ArrayList of Parcelables) to AddParticipantsActivity. */
    public static final String ARRAY_INTENT_KEY = "array_intent_key";

    /** Extras of the group details screen. */
    public static final String Group_Name_Text = "group_name_text";
    public static final String Group_Members_Text = "group_members_text";

    /** Extras of the "Presence_Refresh" broadcast sent when a contact's mode or status text changes. */
    public static final String MODE_OF_USER = "mode_of_user";
    public static final String STATUS_OF_USER = "status_of_user";

    /** Extra of the upgrade alarm handled by AlarmForUpdatingTypingStatus. */
    public static final String UpgradeDetails = "UpgradeDetails";

    // ---------------------------------------------------------------------------------------
    // SharedPreferences keys (default preferences).
    // ---------------------------------------------------------------------------------------
    public static final String prefUserStatus = "prefUserStatus";
    public static final String prefrenceServer = "prefrenceServer";
    public static final String prefUserName = "prefUserName";
    public static final String LASTDIALEDNUMBER = "LASTDIALEDNUMBER";
    public static final String prefProfileAvailable = "prefProfileAvailable";
    public static final String BLOCKEDCONTACTS = "BLOCKEDCONTACTS";
    public static final String WALLPAPER_CHAT = "WALLPAPER_CHAT";
    public static final String FONTSIZE = "FONTSIZE";
    public static final String prefCounterBlockedAt = "prefCounterBlockedAt";
    public static final String prefsPassCodeBlockedfor = "prefsPassCodeBlockedfor";
    public static final String pref_registration_try = "pref_registration_try";
    public static final String pref_registration_timer_started_at = "pref_registration_timer_started_at";
    public static final String pref_formated_temp_mobile_number = "pref_formated_temp_mobile_number";
    public static final String prefFirstName = "prefFirstName";
    public static final String prefLastName = "prefLastName";
    public static final String prefCustomerMsisdn = "prefCustomerMsisdn";
    public static final String prefUserCountryCode = "prefUserCountryCode";
    public static final String prefUserDisplayName = "prefUserDisplayName";
    public static final String prefUserPAssword = "prefUserPAssword";
    public static final String prefUserUiPass = "prefUserUiPass";
    public static final String prefUserServicePassword = "prefUserServicePassword";
    public static final String prefUserApiPassword = "prefUserApiPassword";
    public static final String prefUserChatPassword = "prefUserChatPassword";
    public static final String prefUserVoipPassword = "prefUserVoipPassword";
    public static final String prefUserChatJID = "prefUserChatJID";
    public static final String prefIsData = "prefIsData";
    public static final String prefWifi = "prefWifi";
    public static final String prefIsContactsSynced = "prefIsContactsSynced";
    public static final String prefSyncedContacts = "prefSyncedContacts";
    public static final String prefFavContacts = "prefFavContacts";
    public static final String prefIsFirst = "prefIsFirst";
    public static final String prefRegAppVersion = "prefRegAppVersion";
    public static final String prefUserGender = "prefUserGender";
    public static final String prefWrongTriesCounter = "prefWrongTriesCounter";
    public static final String IMAGE_VIEW_HEIGHT_KEY = "IMAGE_VIEW_HEIGHT_KEY";
    public static final String IMAGE_VIEW_WIDTH_KEY = "IMAGE_VIEW_WIDTH_KEY";
    public static final String prefGcmRegId = "prefGcmRegId";
    public static final String prefUserRegistrationStatus = "prefUserRegistrationStatus";
    public static final String prefUserKeyId = "prefUserKeyId";
    public static final String prefUserSmsToken = "prefUserSmsToken";
    public static final String APP_SHORTCUT_CREATED = "APP_SHORTCUT_CREATED";
    public static final String prefShowChatNotification = "prefShowChatNotification";
    public static final String prefShowLastSeen = "prefShowLastSeen";
    public static final String prefShowUserStatus = "prefShowUserStatus";
    public static final String prefUserXmppStatus = "prefUserXmppStatus";
    public static final String prefShowUserPreview = "prefShowUserPreview";
    public static final String prefShowUserName = "prefShowUserName";
    public static final String prefUserProfilePicture = "prefUserProfilePicture";
    public static final String prefUserProfileBackground = "prefUserProfileBackground";
    public static final String prefUserFacebookProfile = "prefUserFacebookProfile";
    public static final String prefUserTwitterProfile = "prefUserTwitterProfile";
    public static final String prefUserInstagramProfile = "prefUserInstagramProfile";
    public static final String prefUserProfileMediaType = "prefUserProfileMediaType";
    public static final String CHANGE_NUMBER_FLAG_STRING = "CHANGE_NUMBER_FLAG_STRING";
    public static final String prefLastSeen = "prefLastSeen";
    public static final String prefProfilePhoto = "prefProfilePhoto";
    public static final String READ_NOTIFICATIONS_STRING = "READ_NOTIFICATIONS_STRING";
    public static final String READ_NOTIFICATIONS_SECRET_STRING = "READ_NOTIFICATIONS_SECRET_STRING";
    public static final String READ_NOTIFICATIONS_GROUP_STRING = "READ_NOTIFICATIONS_GROUP_STRING";
    public static final String SHOW_PREVIEW_STRING = "SHOW_PREVIEW_STRING";
    public static final String SEND_READ_RECEIPTS = "SEND_READ_RECEIPTS";
    public static final String ENABLE_ENTER_CHAT_STRING = "ENABLE_ENTER_CHAT_STRING";
    public static final String ENABLE_PASS_CODE_STRING = "ENABLE_PASS_CODE_STRING";
    public static final String USER_EMAIL_PASS_CODE_STRING = "USER_EMAIL_PASS_CODE_STRING";
    public static final String USER_PASS_CODE_STRING = "USER_PASS_CODE_STRING";
    public static final String DOWNLOAD_ON_WIFI = "DOWNLOAD_ON_WIFI";
    public static final String DOWNLOAD_ON_CELLULAR = "DOWNLOAD_ON_CELLULAR";
    public static final String ENABLE_SECRET_CHAT = "ENABLE_SECRET_CHAT";
    public static final String preSecretType = "preSecretType";
    public static final String checkBoxState = "checkBoxState";
    public static final String NOT_AUTHENTICATION_RETRIES_CONSTANT = "NOT_AUTHENTICATION_RETRIES_CONSTANT";
    public static final String prefShowLastSeenNewUi = "prefShowLastSeenNewUi";
    public static final String prefProfilePicture = "prefProfilePicture";
    public static final String prefShowStatus = "prefShowStatus";
    /** Offset in ms between the XMPP server clock and the device clock (see MessageUtils.getServerTime). */
    public static final String prefServerTime = "prefServerTime";
    /** Device time in ms at which prefServerTime was measured. */
    public static final String prefLocalTime = "prefLocalTime";
    public static final String max_forward_limit = "max_forward_limit";
    public static final String logging_enabled = "logging_enabled";
    public static final String max_Last_Seen_Customized_Contact_Limit = "max_Last_Seen_Customized_Contact_Limit";
    public static final String is_server_changeable = "is_server_changeable";
    /** True once the remote configs were fetched for the installed app version. */
    public static final String fetched_configs = "fetched_configs";
    /** Version code the stored settings belong to. */
    public static final String version = "version";
    /** Contact-sync state, one of NOT_SYNCED, SYNCING_IN_PROGRESS, SYNCED_DONE. */
    public static final String ContactSyncedNew = "ContactSyncedNew";
    public static final String IsPendingUpgrade = "IsPendingUpgrade";
    public static final String USER_GENDER = "USER_GENDER";
    /** Time in ms of the last incoming / outgoing stanza. */
    public static final String timeofIncomingStanza = "timeofIncomingStanza";
    public static final String timeofOutgoingStanza = "timeofOutgoingStanza";

    // ---------------------------------------------------------------------------------------
    // Values.
    // ---------------------------------------------------------------------------------------
    /** Values stored under ContactSyncedNew. A missing key reads as NOT_SYNCED. */
    public static final int NOT_SYNCED = 0;
    public static final int SYNCING_IN_PROGRESS = 1;
    public static final int SYNCED_DONE = 2;

    /**
     * Values of RecentTableRoom.RECENT_IS_TYPING, as PagedAdapterChatList reads them (0 none,
     * 1 typing, 2 recording; AlarmForUpdatingTypingStatus resets it to 0).
     */
    public static final int TYPING = 1;
    public static final int RECORDING = 2;

    /**
     * RECENT_LAST_MESSAGE_STATUS stored for a received message. Outgoing rows use "0" (pending)
     * to "3" (seen); a received message counts as delivered.
     */
    public static final String INCOMING_MESSAGE_STATE = "2";

    /** Tag of the HyperLog entries about call/message timing. */
    public static final String CALL_LOG_TAG = "CallLogs";
    /** Timing logs (MessageUtils.getDateReadable) are printed in debug builds only. */
    public static final boolean SHOULD_PRINT_LOGS = BuildConfig.DEBUG;

    // ---------------------------------------------------------------------------------------
    // Media folders, next to PathsOfFolderAndFiles.Video_Thumbnail_folder ("wim/wimMedia/...").
    // Computed once when the class loads.
    // ---------------------------------------------------------------------------------------
    public static final File Image_folder = new File(Environment.getExternalStorageDirectory(), "wim/wimMedia/Images");
    public static final File Video_folder = new File(Environment.getExternalStorageDirectory(), "wim/wimMedia/Videos");
    public static final File Audio_folder = new File(Environment.getExternalStorageDirectory(), "wim/wimMedia/Audio");
    public static final File Location_folder = new File(Environment.getExternalStorageDirectory(), "wim/wimMedia/Location");
    public static final File Video_Thumbnail_folder = PathsOfFolderAndFiles.Video_Thumbnail_folder;
    public static final File PROFILE_PICS_FOLDER = new File(Environment.getExternalStorageDirectory(), "wim/wimMedia/ProfilePictures");

    public static final String Cohere_Image_path = Image_folder.getAbsolutePath();
    public static final String Cohere_Video_path = Video_folder.getAbsolutePath();
    public static final String Cohere_Audio_path = Audio_folder.getAbsolutePath();
    public static final String Cohere_Location_path = Location_folder.getAbsolutePath();
    public static final String Cohere_Thumbnail_path = PathsOfFolderAndFiles.Cohere_Thumbnail_path;
    public static final String Cohere_Thumbnail_Profile_Pics = PROFILE_PICS_FOLDER.getAbsolutePath();

    // ---------------------------------------------------------------------------------------
    // Shared runtime state (not final: the code assigns these).
    // ---------------------------------------------------------------------------------------
    /** Last XMPP connection state posted as a MessageEvent: 0 none yet, 1 connected, 2 authenticated, 3 closed. */
    public static int CONNECTION_STATUS = 0;
    /** Number shown on the launcher badge; raised once per notification. */
    public static int notificationNumbers = 0;
    /** Jid of the group being created, set by MessageUtils while it creates the room. */
    public static Jid UNIQUE_GROUP_ID = null;
    /** Set when a chat is opened from a contact's screen rather than from the chat list. */
    public static boolean FromContactDetail = false;
    /** Whether the contacts list shows its chat/call buttons. */
    public static boolean showChatButtons = false;
    /** Set while the main screen is used to pick a contact to share. */
    public static boolean IS_CONTACT_SHARING = false;
    /** Set before returning to the main screen so it opens on the chats page. */
    public static boolean CHAT_TYPE_NAVIGATION_PAGE = false;
}
