/*
 * Holds the app's shared settings as public static fields: host names and URLs for four server
 * environments, the signed-in user's profile and session values, preference flags and counters,
 * and fixed key strings. Most fields are not final, so any code can read or reassign them, and
 * every reader sees the latest value. getUrls() reads WHICH_SERVER and copies the matching
 * environment's seven endpoint strings into a new array. Reassigning WHICH_SERVER or an endpoint
 * field changes only the arrays returned by later calls.
 */
package ottx.alqatech.com.ottx.Utils;

import java.util.ArrayList;

import org.jxmpp.jid.Jid;

/**
 * No instance state exists; every member is static and is used through the class name.
 */
public class Settings {

    /* server URLs are placed below  */

    public static String  DEVELOPMENT_SERVER_CHAT_SERVER
            ="chatdev.messenger.example";
    /**
     * Each environment block has seven strings in the order getUrls() stores them: chat server,
     * chat domain, API entry point, upload URL, small picture URL, full picture URL and node base
     * URL. The first two are bare host names; the rest are full https URLs.
     */
    public static  String DEVELOPMENT_SERVER_CHAT_DOMAIN="chatdev.messenger.example";
    public static String DEVELOPMENT_SERVER_API
               ="https://appdev.messenger.example/index.php";
     public static String FILE_UPLOAD_DEVELOPMENT_SERVER_API
               ="https://appdev.messenger.example/file_upload/upload.php";
     /**
      * Both picture URLs end in a slash, while the node base URLs do not, so text joined onto them
      * needs a different separator.
      */
     public static  String THUMBNAIL_DEVELOPMENT_SERVER_API
             ="https://appdev.messenger.example/uploads/profile/picture/small/";
    public static  String PROFILE_IMAGE_DEVELOPMENT_SERVER_API
                ="https://appdev.messenger.example/uploads/profile/picture/";
    public static String  DEVELOPMENT_NODE_APIS_BASE_URL="https://appdev.messenger.example";

    /**
     * Demo block, returned by getUrls() when WHICH_SERVER is 1.
     */
    public static  String DEMO_SERVER_CHAT_SERVER
                ="chatdemo.messenger.example";
    public static String DEMO_SERVER_CHAT_DOMAIN
                ="chatdemo.messenger.example";
    public static String DEMO_SERVER_API
                ="https://appdemo.messenger.example/index.php";
     public static String FILE_UPLOAD_DEMO_SERVER_API
                ="https://appdemo.messenger.example/file_upload/upload.php";
     public static  String THUMBNAIL_DEMO_SERVER_API
                ="https://appdemo.messenger.example/uploads/profile/picture/small/";
     public static  String PROFILE_IMAGE_DEMO_SERVER_API
                ="https://appdemo.messenger.example/uploads/profile/picture/";
    public static  String DEMO_NODE_APIS_BASE_URL="https://appdemo.messenger.example";


    /**
     * Production block, returned when WHICH_SERVER is 2. Its node base URL is the unprefixed
     * NODE_APIS_BASE_URL.
     */
    public static  String PRODUCTION_SERVER_CHAT_SERVER
                ="chat.messenger.example";
    public static String PRODUCTION_SERVER_CHAT_DOMAIN
                ="chat.messenger.example";
    public static  String PRODUCTION_SERVER_API
                ="https://api.messenger.example/index.php";
    public static  String FILE_UPLOAD_PRODUCTION_SERVER_API
                ="https://api.messenger.example/file_upload/upload.php";
     public static  String THUMBNAIL_PRODUCTION_SERVER_API
                ="https://api.messenger.example/uploads/profile/picture/small/";
     public static String PROFILE_IMAGE_PRODUCTION_SERVER_API
                ="https://api.messenger.example/uploads/profile/picture/";
    public static String NODE_APIS_BASE_URL="https://api.messenger.example";



    /**
     * Cluster block, returned when WHICH_SERVER is 3. It uses a separate base domain from the
     * other three environments.
     */
    public static  String CLUSTER_SERVER_CHAT_SERVER
                ="messenger-cluster.example";
    public static String CLUSTER_SERVER_CHAT_DOMAIN
                ="messenger-cluster.example";
    public static  String CLUSTER_SERVER_API
                ="https://api.messenger-cluster.example/index.php";
    public static  String FILE_UPLOAD_CLUSTER_SERVER_API
                ="https://api.messenger-cluster.example/file_upload/upload.php";
     public static  String THUMBNAIL_CLUSTER_SERVER_API
                ="https://api.messenger-cluster.example/uploads/profile/picture/small/";
     public static String PROFILE_IMAGE_CLUSTER_SERVER_API
                ="https://api.messenger-cluster.example/uploads/profile/picture/";
    public static String CLUSTER_NODE_APIS_BASE_URL="https://api.messenger-cluster.example";

    /**
     * Declared final, unlike most fields here, so it cannot be reassigned at runtime.
     */
    public static final long REWIND_FORWARD_SECONDS = 10000;

    /**
     * Starts with '@' and ends with '.', so it is not a complete domain until more text follows
     * it.
     */
    public static final String GROUP_DOMAIN="@conference.";
    public static String SipServerUrl="voip.example";
    public static int SipServerPort = 6060;
    /**
     * Raw ArrayList and still null until assigned, unlike wimUserList, which is created at class
     * load.
     */
    public static   ArrayList jidsForCounter;
    public static boolean isWiFi = true;
    /**
     * Null until assigned; readers must handle null.
     */
    public static Jid UserFriendJID;
    public static boolean isData = true;
    public static  String UserName ="";
    public static String  BlockedContactss = "";
    public static  String WALLPAPER_CHAT_BG = "";
    public static int ENABLE_SECRET_CHAT_FLAG = 1;
    public static String FONT_DEFAULT = "17";
    public static int ENABLE_ENTER_SEND = 0;
    public static int ENABLE_PASSCODE = 0;
    public static String USER_EMAIL = "";
    public static String USER_PASS_CODE = "";
    public static int WRONG_TRIES_COUNTER = 0;
    public static long PASS_CODE_BLOCKED_AT = 0L;
    public static long blockedFor = 0L;
    public static long RegistrationTimerStartsAt = 0L;
    public static String formated_mobile_number="";
   /**
    * Millisecond durations: 1*60*1000 = 60000, 10*60*1000 = 600000 and 60*60*1000 = 3600000. The
    * final L factor promotes each product to long; every product fits in an int anyway.
    */
   public static  long Registration_Timer_Time_One_Minute = 1 * 60 * 1000L;
    public static  long Registration_Timer_Time_Ten_minute = 10 * 60 * 1000L;
    public static  long Registration_Timer_Time_one_hour = 60 * 60 * 1000L;
    public static  int Registration_timer_try = 0;

    /**
     * Seven values rising in steps of 5, from 10 to 40. Each field can be reassigned on its own.
     */
    public static int First_Block = 10;
    public static int Second_Block = 15;
    public static  int Third_Block = 20;
    public static  int Fourth_Block = 25;
    public static int Fifth_Block = 30;
    public static int Sixth_Block = 35;
    public static int Seventh_Block = 40;


    public static String userStatus="";
    public static String FirstName ="";
    public static  String GroupName ="";
    public static String LastName ="";
    public static String UserPassword ="";
    public static String UserServicePassword ="";
    public static  String UserApiPassword ="";
    public static  String UserXmppCustomStatus ="";
    public static String UserDisplayName ="";
    public static String UserMSISDN ="";
    public static String UserCountryCode="";
    public static String UserChatPassword ="";
    public static String UserVoipPassword ="";
    public static String UserGender ="";
    public static String UserChatJID ="";
    public static String AlaramCurrentMillis = "";

    public static String AlaramDuration ="";
    public static String GetServerTime ="";
    public static String GetLocalTime ="";


    /**
     * Both strings hold fixed text, not counts, even though the names suggest totals.
     */
    public static String Total_Text_Messages ="totalTextMessages";
    public static String Total_Text_Messages_Sent ="totalTextMessagessent";





    public static  boolean Show_Chat_Notification = true;
    public static boolean Show_LastSeen = true;
    public static boolean Show_UserStatus = true;
    public static boolean Show_UserPreview = false;
    public static boolean PROFILE_PIC_AVAILABLE = false;

    public static String ShowUserName="";
    public static String UserProfilePicture = "";
    public static String UserProfileBackground = "";
    public static  String UserProfileMediaType ="Image";
    public static  String UserFacebookProfile ="";
    public static String UserTwitterProfile ="";
    public static String UserInstagramProfile ="";
    public static String SyncedContacts ="";
    public static  String favoriteContacts ="";
    public static  boolean isFirst= false;
    public static  boolean isContactSynced = false;
    public static  int UserRegisterStatus= 0;
    public static int IMAGE_VIEW_HEIGHT = 0;
    public static int IMAGE_VIEW_WIDTH = 0;
    public static String UserKeyID ="";
    public static  String UserSmsToken ="";
    public static  boolean IS_SHORTCUT_CREATED = false;
    public static  String UserUiPass  ="";

    public static String UserStunServer ="stun.sysadminman.net";
    public static  String LastNumber  ="";
    public static  int UserStunPort = 3478;
    public static  int regAppVersion = 0;
    public static   int permission_auto_start_visited = 0;
    public static  int NOT_AUTHENTICATION_RETRIES  = 0;
    //Registeration Module

    public static  String GcmRegId = "";
    /**
     * Distinct ints 0, 1, 2 and 3. Refresh is a string, not part of this numeric sequence.
     */
    public static int appLaunchFirst =0;
    public static int userRegistered  =1;
    public static String Refresh = "f";
    public static int userVerified = 2;
    public static int userProfileSynced = 3;


    /**
     * Fixed key strings; the values themselves are never changed in this class.
     */
    public static String SELF_JID = "self_jid";
    public static String SELF_PASSWORD = "self_password";
    public static String MeetingStartDate = "meeting_start_date";
    public static String MeetingEndDate = "meeting_end_date";
    public static String MeetingTitle = "meeting_title";
    public static String MeetingDescription = "meeting_description";
    public static String MeetingAllDay = "is_all_day";


    public static  int SecretExpireTime  = 0;
    public static  int TOTAL_CONTACTS  = 0;
    public static  int LAST_SEEN_STATUS  = 1;
    public static  int PROFILE_PHOTO  = 1;
    public static  int READ_NOTIFICATIONS_SIMPLE  = 1;
    public static  int READ_NOTIFICATIONS_SECRET  = 1;
    public static  int READ_NOTIFICATIONS_GROUP  = 1;

    public static int SEND_READ_RECEIPTS  = 1;
    public static int SHOW_PREVIEW_OF_NOTIFICATION = 1;
    public static  int CHANGE_NUMBER_FLAG = 0;
    public static  int DOWNLOAD_ON_WIFI = 1;
    public static  int DOWNLOAD_ON_CELLULAR = 1;

    public static  boolean SecreType = false;
    public static boolean CheckBoxState= false;
    /**
     * Default list name. It is a plain field, so other code can replace it.
     */
    public static  String PrivacyListName = "block_list";
    public static int Show_Status_New_Ui = 0;
    public static  int Show_Profile_Picture_New_Ui =0;

    public static  int Show_LastSeen_Value_New_Ui = 0;
    /**
     * Created when the class loads, so it is never null unless reassigned. All code shares this
     * one list.
     */
    public static ArrayList<String>  wimUserList=new ArrayList<>();





    /**
     * Not explicitly initialised, so Java's default 0 applies and getUrls() returns the
     * development block until this is assigned.
     */
    public static  int WHICH_SERVER; // whether it is DEV, Demo or Prod
    /*     0 for Dev
           1 for Demo
           2 for Prod
           3 for Cluster
   */


    public static String[] getUrls(){

        // The seven slots are filled in the same fixed order as the environment blocks above. If
        // WHICH_SERVER matches no branch, for example 4 or -1, no slot is written and all seven
        // come back null.
        String [] baseUrls = new String[7];

        // Each branch reads the environment's static fields at call time, so an endpoint
        // reassigned earlier appears in the result.
        if(WHICH_SERVER==0) {
            baseUrls[0] = DEVELOPMENT_SERVER_CHAT_SERVER;

            baseUrls[1] = DEVELOPMENT_SERVER_CHAT_DOMAIN;
            baseUrls[2] = DEVELOPMENT_SERVER_API;
            baseUrls[3] = FILE_UPLOAD_DEVELOPMENT_SERVER_API;
            baseUrls[4] = THUMBNAIL_DEVELOPMENT_SERVER_API;
            baseUrls[5] = PROFILE_IMAGE_DEVELOPMENT_SERVER_API;
            baseUrls[6] = DEVELOPMENT_NODE_APIS_BASE_URL;

        }
        else if(WHICH_SERVER==1) {
            baseUrls[0] = DEMO_SERVER_CHAT_SERVER;

            baseUrls[1] = DEMO_SERVER_CHAT_DOMAIN;
            baseUrls[2] = DEMO_SERVER_API;
            baseUrls[3] = FILE_UPLOAD_DEMO_SERVER_API;
            baseUrls[4] = THUMBNAIL_DEMO_SERVER_API;
            baseUrls[5] = PROFILE_IMAGE_DEMO_SERVER_API;
            baseUrls[6] = DEMO_NODE_APIS_BASE_URL;

        }
        else if(WHICH_SERVER==2) {
            baseUrls[0] = PRODUCTION_SERVER_CHAT_SERVER;

            baseUrls[1] = PRODUCTION_SERVER_CHAT_DOMAIN;
            baseUrls[2] = PRODUCTION_SERVER_API;
            baseUrls[3] = FILE_UPLOAD_PRODUCTION_SERVER_API;
            baseUrls[4] = THUMBNAIL_PRODUCTION_SERVER_API;
            baseUrls[5] = PROFILE_IMAGE_PRODUCTION_SERVER_API;
            // Slot 6 for production reads NODE_APIS_BASE_URL; the other environments use prefixed
            // names.
            baseUrls[6] = NODE_APIS_BASE_URL;

        }
        else if(WHICH_SERVER==3) {
            baseUrls[0] = CLUSTER_SERVER_CHAT_SERVER;
            baseUrls[1] = CLUSTER_SERVER_CHAT_DOMAIN;
            baseUrls[2] = CLUSTER_SERVER_API;
            baseUrls[3] = FILE_UPLOAD_CLUSTER_SERVER_API;
            baseUrls[4] = THUMBNAIL_CLUSTER_SERVER_API;
            baseUrls[5] = PROFILE_IMAGE_CLUSTER_SERVER_API;
            baseUrls[6] = CLUSTER_NODE_APIS_BASE_URL;

        }


        // A new array is built on every call, so changing its slots does not alter the static
        // fields or arrays returned by other calls.
        return baseUrls;
    }



    public static int counterOfUnreadChats = 0;
    /**
     * Fixed key strings for reply data. Each key has a distinct value, so values stored under
     * different keys do not overwrite each other.
     */
    public static String IS_REPLY_MESSAGE = "is_reply_message";
    public static String INTENT_KEY_replytype ="r_type_intent_key";
    public static String INTENT_KEY_replyJid ="r_jid_intent_key";
    public static String INTENT_KEY_replyBody ="r_body_intent_key";
    public static String INTENT_KEY_replyStanzaId ="r_stanza_id_intent_key";
    public static   String INTENT_KEY_replyLatitude ="r_latitude_intent_key";
    public static String INTENT_KEY_replyLongitude ="r_longitude_intent_key";
    public static   String INTENT_KEY_replyAudioDuration ="r_audio_duration_intent_key";
    public static   String INTENT_KEY_replyThumbnail ="r_reply_thumb_intent_key";
    /**
     * Plain int limits. Because they are not final, a reassignment applies to every later reader.
     */
    public static int MAX_FORWARD_LIMIT = 20;
    public static int MAX_MEDIA_SHARE = 10;
    public static int MAX_MEDIA_SIZE = 20;
    /**
     * Ints used as on/off values; both start at 0.
     */
    public static int IS_LOGGING_ENABLED = 0;
    public static int IS_SERVER_CHANGEABLE = 0;
    public static int MAX_LAST_SEEN_CUSTOMIZED_CONTACT_LIMIT = 20;
    /**
     * Plain string field, reassignable like the others.
     */
    public static String VERSION = "1.0.0";



}
