/*
 * Gathers the column names, type and status codes, menu labels and broadcast actions that the chat
 * storage shares, plus one piece of mutable state: a per-jid page counter. The counter lives in a
 * static map that getPagination reads, increasePagination advances and clear empties. Because the
 * map is static, it lasts for the life of the process and every caller sees the same counters.
 * Each getRequiredColumns method builds a fresh list from the column constants, so editing one
 * returned list never changes another. The class also inherits the _ID and _COUNT names of
 * BaseColumns, and every member is used through the class name.
 */
package ottx.alqatech.com.ottx.datacontainer;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Column names, message type codes and other shared constants of the chat database.
 */
public class WClanDatabaseConstants implements BaseColumns {

    /**
     * Represents the database for call history
     */
    public static final String CH_ID = "_id";
    /**
     * CH_ID repeats the "_id" name that BaseColumns also supplies, and CH_JID is the same "jid"
     * string as CHAT_CONTACT_JID, so those column names are shared across tables.
     */
    public static final String CH_JID = "jid";
    public static final String CH_JOB_ID = "jobid";
    public static final String CH_READ = "Cread";
    public static final String CH_DIRECTION = "dirN";
    public static final String CH_USER_NAME = "userN";
    public static final String CH_DATE_TIME = "Cdate";
    public static final String CH_ACTION = "Caction";
    public static final String CH_TYPE = "Ctype";
    public static final String CH_START_TIME = "startTime";
    public static final String CH_DURATION_TIME = "Ctimer";

    /**
     * A label's array index is its position, so Copy is 0 and Reply is 4. This array differs from
     * textMessageItemUnFavourite only at index 3, and reordering entries shifts every later index.
     */
    public static final CharSequence[] textMessageItemFavourite = { "Copy",
            "Forward", "Delete", "Favourite", "Reply" };
    public static final CharSequence[] textMessageItemUnFavourite = { "Copy",
            "Forward", "Delete", "Unfavourite", "Reply" };
    /**
     * Two labels: index 0 is the normal send and index 1 is the secret send.
     */
    public static final CharSequence[] textSecretLocation = { "Send Normal Message",
            "Send Secret Message" };

    /**
     * These are the text options without Copy, so every index drops by one: Forward 0, Delete 1,
     * Favourite or Unfavourite 2, Reply 3.
     */
    public static final CharSequence[] messageMessageItemFavourite = { "Forward",
            "Delete", "Favourite", "Reply" };
    public static final CharSequence[] messageMessageItemUnFavourite = { "Forward",
            "Delete", "Unfavourite", "Reply" };

    /**
     * Represents the database for Mute
     */
    public static final String MUTE_JID = "mute_jid";
    /**
     * Together with MUTE_JID, these make up the three-entry list that getRequiredColumnsForMute
     * returns, in declaration order.
     */
    public static final String MUTE_DURATION = "mute_duration";
    public static final String MUTE_TIME = "mute_time";
    
    /**
     * Represents the database for Caching the delivery receipts
     */
    public static final String STANZA_BODY = "stanza_body";
    /**
     * Paired with STANZA_BODY, in that order, by getRequiredColumnsForReceipts.
     */
    public static final String STANZA_ID = "stanza_id";
    
    /**
     * Represents the database for Block
     */
    public static final String BLOCK_JID = "block_jid";
    /**
     * getRequiredColumnsForBlock returns both block columns, jid first.
     */
    public static final String BLOCK_VALUE = "block_value";
    
    /**
     * Represents the database for Attachments
     */
    public static final String THUMBNAIL = "thumbnail";
    /**
     * No getRequiredColumns method includes any attachment column, so callers must name these
     * columns directly.
     */
    public static final String VIDEO_THUMBNAIL = "video_thumbnail";
    public static final String LINK_PREVIEW = "link_preview";
    public static final String LOCAL_MEDIA_URL = "local_media_url";
    public static final String SERVER_MEDIA_URL = "server_media_url";
    public static final String FILE_DURATION = "duration";
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_NAME = "file_name";
    public static final String FILE_HEIGHT = "file_height";
    public static final String FILE_WIDTH = "file_width";
	public static final String CHAT_UPLOAD_ID = "chat_upload_id";
    public static final String IS_UPLOADING = "is_uploading";
    public static final String IS_DOWNLOADING = "is_downloading";
    public static final String DOWNLOADED = "downloaded";
    public static final String LOCATION_LATITUDE = "location_lat";
    public static final String LOCATION_LONGITUDE = "location_long";
    public static final String V_CARD_NAME = "v_card_name";
    public static final String V_CARD_DETAIL = "v_card_detail";
    
    /**
     * Represents the database for Properties
     */
    public static final String PROPERTIES_JID = "proper_ties_jid";
    /**
     * getRequiredListForPassCode returns this column together with PROPERTIES_JID.
     */
    public static final String PROPERTY_IS_PASS_CODE_ENABLE = "pass_code_enabled";
    /**
     * Represents the database for the recent chats
     */
    public static final String RECENT_PROFILE_PICTURE = "r_profile_picture";
    /**
     * getRequiredColumnsForRecentsTable returns only ten recent-chat columns, so columns such as
     * RECENT_PROFILE_PICTURE, RECENT_UNREAD_MESSAGES or RECENT_IS_MUTED must be named separately.
     */
    public static final String RECENT_CONTACT_NAME = "rcontact_name";
    public static final String RECENT_CONTACT_JID = "rcontact_jid";
    public static final String RECENT_LAST_MESSAGE = "rlast_message";
    public static final String RECENT_MESSAGE_TIMESTAMP = "rmessage_timestamp";
    public static final String RECENT_UNREAD_MESSAGES = "unread_messages";
    public static final String RECENT_CONTACT_STATUS = "rcontact_status";

    public static final String RECENT_IS_TYPING = "ristyping";
    public static final String RECENT_GROUP_CHAT = "rgroup_chat";
    public static final String RECENT_ROOM_ADMIN = "rroom_admin";
    public static final String RECENT_ROOM_TITLE = "rroom_title";
    public static final String RECENT_LAST_MESSAGE_PACKETID = "rlast_pid";
    public static final String RECENT_LAST_MESSAGE_STATUS = "rlast_message_status";
    public static final String RECENT_LAST_MESSAGE_DIRECTION = "rlast_message_direction";
    public static final String RECENT_READ_UNREAD = "read_unread_indicator";
    public static final String RECENT_READ_COUNTER = "read_counter";
	public static final String RECENT_IS_MUTED = "is_muted";
    public static final String RECENT_IS_TAGGED = "is_tagged";
    public static final String RECENT_IS_GROUP_LEFT = "group_left";
    public static final String RECENT_IS_KICKED = "kicked";
	public static final String RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = "check_box_state_message_history";
	/**
	 * Holds "message_type", which differs from the chat column MESSAGE_TYPE ("msg_type"), so the
	 * two constants are not interchangeable.
	 */
	public static final String RECENT_MESSAGE_TYPE = "message_type";
    public static final String RECENT_IS_TRASHED = "is_trashed";

    public static final String RECENT_IS_SECRET = "is_secret_or_not";

    /**
     * Represents the database for group rooms
     */
    public static final String ROOM_JID = "room_jid";
    /**
     * getRequiredColumnsForRoomDetailsTable returns six room columns and leaves out ROOM_CREATOR,
     * ROOM_ICON_LINK and ROOM_LAST_MSG_TIME.
     */
    public static final String ROOM_ADMIN = "room_admin";
    public static final String ROOM_CREATOR = "room_creator";
    public static final String ROOM_TITLE = "room_title";
    public static final String ROOM_PARTICIPANTS = "room_participants";
    public static final String ROOM_JOINED = "room_joined";
    public static final String ROOM_DATE = "room_date";
    public static final String ROOM_ICON_LINK = "room_icon_link";
    public static final String ROOM_LAST_MSG_TIME = "room_last_msg_time";

    /**
     * Group event types
     */
    public static final String GROUP_CHAT = "group_chat";
    /**
     * Group event types are word strings, unlike the numeric MUC codes further down. GROUP_CHAT
     * ("group_chat") also differs from RECENT_GROUP_CHAT ("rgroup_chat").
     */
    public static final String GROUP_ADDED_PARTICIPANTS = "add_participants";
    public static final String GROUP_ADMIN_GRANTED_TYPE = "group_admin_granted";
    public static final String GROUP_ADMIN_REVOKED_TYPE = "group_admin_revoked";
    public static final String GROUP_KICKED_TYPE = "group_kicked";

    /**
     * Represents the database for the mobile number and user name and status.
     */
    public static final String PHONE_CONTACT_NAME = "phone_contact_name";
    /**
     * getRequiredColumnsForPhoneContacts returns only name, id, number and email. None of the
     * status, presence or flag columns below are in that list.
     */
    public static final String PHONE_CONTACT_ID = "phone_contact_id";
    public static final String PHONE_CONTACT_NUMBER = "phone_contact_number";
    public static final String PHONE_CONTACT_EMAIL = "phone_contact_email";
    public static final String PHONE_STATUS = "phone_contact_status";
    public static final String PHONE_PRESENCE_TYPE = "phone_presence_type";
    public static final String PHONE_PRESENCE_MODE =  "phone_presence_mode";
    public static final String PHONE_IS_FAVOURITE_CONTACT = "is_favourite";
    public static final String PHONE_IS_WIM_CONTACT = "is_wim";
    public static final String PHONE_I_AM_HIS_CONTACT = "phone_i_am_his_contact";
    public static final String PHONE_IS_IN_MY_PHONE_CONTACTS = "phone_is_in_my_phone_contacts";
    public static final String PHONE_IS_DP_EXISTS = "phone_is_dp_exists";
    public static final String PHONE_ALLOW_LAST_SEEN = "phone_allow_last_seen";
    public static final String PHONE_ALLOW_PROFILE_DP = "phone_allow_profile_dp";

    /**
     * Represents the database for user presence
     */
    public static final String USERS_PRESENCE_TYPE = "user_type";
    /**
     * getRequiredColumnsForUserPresence returns all four presence columns plus LAST_UPDATE_DATE.
     */
    public static final String USERS_PRESENCE_MSISDN = "user_msisdn";
    public static final String USERS_PRESENCE_STATUS = "user_status";
    public static final String USERS_PRESENCE_MODE = "user_mode";

    /**
     * Intent filter actions for presence and typing broadcasts
     */
    public static final String PRESENCE_INTENT_FILTER = "Presence";
    /**
     * Intent actions are matched as exact strings, so a receiver must use "Presence" or "Typing"
     * with this capitalisation.
     */
    public static final String TYPING_INTENT_FILTER = "Typing";

    /**
     * Message type names
     */
    public static final String TXT_MESSAGE_TYPE = "Text";
    /**
     * These display names are separate from the numeric codes below; PHOTO_MESSAGE_TYPE and
     * IMAGE_MESSAGE_TYPE are two distinct names.
     */
    public static final String PHOTO_MESSAGE_TYPE = "Photo";
    public static final String VIDEO_MESSAGE_TYPE = "Video";
    public static final String LOCATION_MESSAGE_TYPE = "Location";
    public static final String DELETED_MESSAGE_TYPE = "Deleted";
    public static final String AUDIO_MESSAGE_TYPE = "Audio";
    public static final String IMAGE_MESSAGE_TYPE = "Image";
    public static final String YOUTUBE_MESSAGE_TYPE = "Youtube";
    public static final String GIF_MESSAGE_TYPE = "GIF";
    public static final String CONTACT_MESSAGE_TYPE = "Contact";
    
    /**
     * Message Types
     */
    public static final String TXT_MESSAGE = "1";
    /**
     * Codes are strings, so comparisons need equals rather than reference equality. "2" here is
     * also the value of AUDIO_RECORDING.
     */
    public static final String IMAGE_MESSAGE = "2";
    public static final String AUDIO_FILE = "3";
    public static final String VIDEO_FILE = "4";
    public static final String LOCATION_FILE = "5";
    public static final String CONTACT_FILE = "6";

    /**
     * One to One message
     */
    public static final String ONE_TO_ONE_MESSAGE = "0";
    
    /**
     * MUC Message
     */
    public static final String MUC_INVITATION = "4";
    /**
     * MUC_INVITATION is "4", the same string as VIDEO_FILE, and "5" and "6" likewise match
     * LOCATION_FILE and CONTACT_FILE, so the value alone cannot tell which set a stored code
     * belongs to.
     */
    public static final String MUC_OTHER_JOINED = "5";
    public static final String MUC_LEFT = "6";
    public static final String MUC_KICKED = "7";
    public static final String MUC_ADMIN_CHANGED = "8";
    public static final String MUC_TXT_MESSAGE = "9";
    public static final String MUC_IMAGE_MESSAGE = "10";
    public static final String MUC_ICON_CHANGED = "11";
    public static final String MUC_ICON_REMOVED = "12";
    public static final String MUC_SUBJECT_CHANGED ="13";
    /**
     * MUC_MESSAGE is "1", equal to TXT_MESSAGE, while the group audio and video codes jump to "21"
     * through "23".
     */
    public static final String MUC_MESSAGE = "1";
    public static final String MUC_AUDIO_FILE = "21";
    public static final String MUC_VIDEO_FILE = "23";
    public static final String MUC_AUDIO_REC = "22";
    /**
     * Each _ME code is its base code with "-1" appended; for example, "9" becomes "9-1". A
     * startsWith("9") test would match both, so only exact equality tells them apart.
     */
    public static final String MUC_INVITATION_ME = "4-1";
    public static final String MUC_OTHER_JOINED_ME = "5-1";
    public static final String MUC_LEFT_ME = "6-1";
    public static final String MUC_KICKED_ME = "7-1";
    public static final String MUC_ADMIN_CHANGED_ME = "8-1";
    public static final String MUC_TXT_MESSAGE_ME = "9-1";
    public static final String MUC_IMAGE_MESSAGE_ME = "10-1";
    public static final String MUC_ICON_CHANGED_ME = "11-1";
    public static final String MUC_ICON_REMOVED_ME = "12-1";
    public static final String MUC_SUBJECT_CHANGED_ME ="13-1";

    /**
     * AUDIO_RECORDING "2" and VIDEO_RECORDING "3" carry the same values as IMAGE_MESSAGE and
     * AUDIO_FILE.
     */
    public static final String AUDIO_RECORDING = "2";
    public static final String VIDEO_RECORDING = "3";
    /**
     * Status of the message
     */
    public static final String PENDING = "0";
    /**
     * PENDING and UPLOADING are both "0", and READ and FINISHED are both "1", so the meaning of a
     * stored value depends on the column it sits in. FAILED is "100", distinct from both.
     */
    public static final String READ = "1";
    public static final String FINISHED = "1";
    public static final String UPLOADING = "0";
    public static final String FAILED = "100";
    /**
     * Unlike the numeric codes around them, EXPIRE_TIME and TIMER_OVER are word strings shaped
     * like column names.
     */
    public static final String EXPIRE_TIME = "expire_time";
    public static final String TIMER_OVER = "timer_over";
    public static final String PROFILE_PIC = "14";
    public static final String WATCHED_INFO = "20";
    /**
     * Info codes span "14" to "24". READ_RECEIPT and AUDIO_REC share "19", and COMPOSING_INFO and
     * PRIVACY_INFO reuse "21" and "22" from MUC_AUDIO_FILE and MUC_AUDIO_REC, so equal strings
     * here cannot be told apart by value alone.
     */
    public static final String READ_RECEIPT= "19";
    public static final String PRIVACY_INFO = "22";
    public static final String DELIVERY_RECEIPT = "16";
    public static final String EDIT_INFO = "17";
    public static final String DELETE_INFO = "18";
    public static final String AUDIO_REC = "19";
    public static final String COMPOSING_INFO = "21";
    public static final String BLOCK_INFO = "15";
    public static final String IS_AUDIO_RECORDING = "24";

    /**
     * Delivery states of a message
     */
    public static final int DS_NEW = 0;
    /**
     * Delivery states are ints rising from 0 to 3 in the order listed. Unlike the message codes,
     * they are not strings.
     */
    public static final int DS_SENT_OR_READ = 1;
    public static final int DS_ACKED = 2;
    public static final int DS_READ = 3;

    /**
     * Intent to find out whether the message has come from chat search
     */
    public static final String IS_FROM_CHAT_SEARCH = "chat_search_intent";

    /**
     * Chat Direction
     */
    public static final String CHAT_DIRECTION = "from_me";
    /**
     * CHAT_CONTACT_JID holds "jid", the same string as CH_JID, and CHAT_DELIVERY_STATUS is stored
     * under the column name "read".
     */
    public static final String CHAT_CONTACT_JID = "jid";
    public static final String CHAT_MESSAGE = "message";
    public static final String CHAT_DATETIME = "date";
    public static final String CHAT_PACKET_ID = "pid";
    public static final String CHAT_DELIVERY_STATUS = "read";
	public static final String CHAT_INCOMING_DELIVERY_STATUS = "incoming_delivery_status";
    public static final String CHAT_PRESENCE_REFRESH = "Presence_Refresh";

    /**
     * Further chat message columns
     */
    public static final String MESSAGE_TYPE = "msg_type";
    /**
     * None of these chat columns appear in getRequiredColumnsForChatsTable, which returns only the
     * date, direction, jid and message columns.
     */
    public static final String IS_FROM_ME = "isfrom_me";
    public static final String FROM_NAME = "from_name";
    public static final String TO_NAME = "to_name";
    public static final String FAVOURITE = "is_message_favourite";
    public static final String IS_MESSAGE_READ = "is_message_read_or_not";
    public static final String IS_SEEN = "is_seen_or_not";
    public static final String IS_WATCHED = "is_watched";
    public static final String IS_WATCHED_IN_RECENTS = "is_watched_in_recents";
    public static final String IS_WATCHED_RECEIPT_SENT = "is_watched_receipt_Sent";
    public static final String RECEIPT_SENT = "is_receipt_read_sent";
    public static final String MESSAGE_SEEN_TIME = "seen_time";
    public static final String MESSAGE_SENDING_FAILED = "message_sending_failed";
    public static final String MESSAGE_SENT_MILLIS = "message_millis";
    public static final String MESSAGE_CHECK = "messa_check";
    public static final String MESSAGE_CHECK_2 = "messa_check_two";
    public static final String SECRET_TYPE = "secret_type";
    public static final String TYPE_EDITED = "edited_messagew";
    public static final String RecipientDatabase = "recipientDatabase";

    /**
     * Reply columns
     */
    public static final String IS_REPLY = "is_reply";
    /**
     * No getRequiredColumns method includes any of the reply columns.
     */
    public static final String REPLY_TYPE = "reply_type";
    public static final String REPLY_TEXT = "reply_text";
    public static final String REPLY_THUMBNAIL = "reply_thumbnail";
    public static final String REPLY_STANZA_ID = "reply_stanza_id";
    public static final String REPLY_MESSAGE_JID = "reply_message_jid";
    public static final String REPLY_AUDIO_DURATION = "reply_audio_duration";
    public static final String REPLY_LATITUDE = "reply_latitude";
    public static final String REPLY_LONGITUDE = "reply_longitude";

    /**
     * Column holding the last presence update date
     */
    public static final String LAST_UPDATE_DATE = "update_date";
    /**
     * My presence.
     */
    public static final int onlinePresence = 0;

    /**
     * Set offline presence
     */
    public static final int offlinePresence = 1;

    /**
     * Current page number per jid.
     */
    public static HashMap<String, Integer> mAdapterPagination = new HashMap<String, Integer>();

    /**
     * default sort order
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * Message Direction Type
     */
    public static final int INCOMING = 0;
    /**
     * INCOMING 0 and OUTGOING 1 are int values, separate from CHAT_DIRECTION and IS_FROM_ME, which
     * are column names.
     */
    public static final int OUTGOING = 1;

    /**
     * Removes all stored pagination counters
     */

    public static void clear() {
        // Removes every jid's counter at once, after which getPagination reports 1 for every jid
        // until increasePagination runs again.
        mAdapterPagination.clear();
    }

    /**
     * The private constructor prevents instantiation, so every member is reached statically.
     */
    private WClanDatabaseConstants() {
    }

    /**
     * @param jid roster Jid
     * @return next pagination number
     */

    public static int getPagination(String jid) {
        // Returns the stored page for a jid that has been advanced, and 1 for any jid never
        // advanced or since cleared. HashMap accepts a null key, so a null jid is simply one more
        // key.
        if (mAdapterPagination.containsKey(jid)) {
             // Unboxes the stored Integer. increasePagination only ever stores non-null ints.
             return mAdapterPagination.get(jid);
        } else {
            return 1;
        }

    }

    /**
     * @param jid increase the pagination counter
     */

    public static void increasePagination(String jid) {
        // The first call for a jid stores 2 rather than 1, because getPagination already reports 1
        // for unknown jids. Trace: a new jid reads 1, the first increase stores 2, and the second
        // stores 3.
        if (mAdapterPagination.containsKey(jid)) {
            int mCurrentPage = mAdapterPagination.get(jid);
            // This is plain int addition, so a counter at Integer.MAX_VALUE would wrap to
            // Integer.MIN_VALUE.
            mCurrentPage = mCurrentPage + 1;
            mAdapterPagination.put(jid, mCurrentPage);
        } else {
            mAdapterPagination.put(jid, 2);
        }
    }

    /**
     * @return list of columns
     */

    public static ArrayList<String> getRequiredColumnsForRoomDetailsTable() {
        // Each call builds a new list, so callers can add or remove entries without affecting
        // later calls. Entries keep insertion order: jid, admin, title, participants, joined,
        // date.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.ROOM_JID);
        mRequiredColumns.add(WClanDatabaseConstants.ROOM_ADMIN);
        mRequiredColumns.add(WClanDatabaseConstants.ROOM_TITLE);
        mRequiredColumns.add(WClanDatabaseConstants.ROOM_PARTICIPANTS);
        mRequiredColumns.add(WClanDatabaseConstants.ROOM_JOINED);
        mRequiredColumns.add(WClanDatabaseConstants.ROOM_DATE);
        return mRequiredColumns;
    }

    /**
     * @return list of columns
     */

    public static ArrayList<String> getRequiredColumnsForRecentsTable() {
		// Returns a fresh list of ten recent-chat columns, starting with name and jid and ending
		// with last message status and direction.
		ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_CONTACT_NAME);
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_CONTACT_JID);
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_LAST_MESSAGE);
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_MESSAGE_TIMESTAMP);
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_CONTACT_STATUS);
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_GROUP_CHAT);
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_ROOM_ADMIN);
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_ROOM_TITLE);
        mRequiredColumns.add(WClanDatabaseConstants.RECENT_LAST_MESSAGE_STATUS);
		mRequiredColumns.add(WClanDatabaseConstants.RECENT_LAST_MESSAGE_DIRECTION);
        return mRequiredColumns;
    }

    /**
     * @return Muted list
     */

    public static ArrayList<String> getRequiredColumnsForMute() {
        // A fresh three-entry list in the order jid, duration, time.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.MUTE_JID);
        mRequiredColumns.add(WClanDatabaseConstants.MUTE_DURATION);
        mRequiredColumns.add(WClanDatabaseConstants.MUTE_TIME);
        return mRequiredColumns;
    }

    /**
     * @return Receipts  list
     */

    public static ArrayList<String> getRequiredColumnsForReceipts() {
        // A fresh two-entry list, body before id.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.STANZA_BODY);
        mRequiredColumns.add(WClanDatabaseConstants.STANZA_ID);
        return mRequiredColumns;
    }

    /**
     * @return Block list
     */

    public static ArrayList<String> getRequiredColumnsForBlock() {
        // A fresh list with the blocked jid first and its value second.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.BLOCK_JID);
        mRequiredColumns.add(WClanDatabaseConstants.BLOCK_VALUE);
        return mRequiredColumns;
    }

    /**
     * @return Pass code properties list
     */

    public static ArrayList<String> getRequiredListForPassCode() {
        // A fresh list with the properties jid first and the pass-code flag second.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.PROPERTIES_JID);
        mRequiredColumns.add(WClanDatabaseConstants.PROPERTY_IS_PASS_CODE_ENABLE);
        return mRequiredColumns;
    }


    /**
     * @return mobile numbers list
     */

    public static ArrayList<String> getRequiredColumnsForPhoneContacts() {
        // A fresh four-entry list: name, id, number, email.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.PHONE_CONTACT_NAME);
        mRequiredColumns.add(WClanDatabaseConstants.PHONE_CONTACT_ID);
        mRequiredColumns.add(WClanDatabaseConstants.PHONE_CONTACT_NUMBER);
        mRequiredColumns.add(WClanDatabaseConstants.PHONE_CONTACT_EMAIL);
        return mRequiredColumns;

    }

    /**
     * @return user presence list
     */

    public static ArrayList<String> getRequiredColumnsForUserPresence() {
        // LAST_UPDATE_DATE comes last, after the four presence columns, and is declared in its own
        // block rather than with them.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.USERS_PRESENCE_TYPE);
        mRequiredColumns.add(WClanDatabaseConstants.USERS_PRESENCE_MSISDN);
        mRequiredColumns.add(WClanDatabaseConstants.USERS_PRESENCE_STATUS);
        mRequiredColumns.add(WClanDatabaseConstants.USERS_PRESENCE_MODE);
        mRequiredColumns.add(WClanDatabaseConstants.LAST_UPDATE_DATE);
        return mRequiredColumns;

    }

    /**
     * @return Chats List
     */
    public static ArrayList<String> getRequiredColumnsForChatsTable() {
        // The order is date, direction, jid, message, not the order in which the constants are
        // declared.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.CHAT_DATETIME);
        mRequiredColumns.add(WClanDatabaseConstants.CHAT_DIRECTION);
        mRequiredColumns.add(WClanDatabaseConstants.CHAT_CONTACT_JID);
        mRequiredColumns.add(WClanDatabaseConstants.CHAT_MESSAGE);
        return mRequiredColumns;
    }

    /**
     * @return Call History List
     */

    public static ArrayList<String> getRequiredColumnsForCallHistoryTable() {
        // Returns five call-history columns and leaves out CH_ID, CH_READ, CH_USER_NAME,
        // CH_ACTION, CH_START_TIME and CH_DURATION_TIME.
        ArrayList<String> mRequiredColumns = new ArrayList<String>();
        mRequiredColumns.add(WClanDatabaseConstants.CH_DATE_TIME);
        mRequiredColumns.add(WClanDatabaseConstants.CH_DIRECTION);
        mRequiredColumns.add(WClanDatabaseConstants.CH_JID);
        mRequiredColumns.add(WClanDatabaseConstants.CH_JOB_ID);
        mRequiredColumns.add(WClanDatabaseConstants.CH_TYPE);
        return mRequiredColumns;
    }


}
