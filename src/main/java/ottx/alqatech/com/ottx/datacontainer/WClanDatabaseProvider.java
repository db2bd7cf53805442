/*
 * Exposes one SQLite database through content URIs under a single authority, using a UriMatcher to
 * map each URI shape to a table and an int code. The tables hold chats, call history, recent
 * conversations, rooms, presence, mute, receipts, blocked contacts and phone contacts. The nested
 * helper creates the schema and migrates older files, and provider instances reach it through its
 * synchronized singleton. The write entry points resolve the URI, run SQL, then call notifyChange,
 * which throttles broadcasts to every base URI on the main looper. Public helpers also read and
 * write the presence, recent and phone-contact tables directly, and getCustomerProfile writes a
 * fetched remote profile from its HTTP callback thread.
 */
package ottx.alqatech.com.ottx.datacontainer;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import ottx.alqatech.com.ottx.ModelClasses.ContactsModel;
import ottx.alqatech.com.ottx.ModelClasses.PresenceModel;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

/**
 * All table access goes through mOpenHelper, which must be assigned by the Context constructor or
 * by onCreate before any entry point or helper method runs.
 */
public class WClanDatabaseProvider extends ContentProvider {

    /**
     * Every content URI below and every UriMatcher entry is built from this string, so the matcher
     * only recognises URIs that carry exactly this authority.
     */
    public static final String AUTHORITY = "com.ottx.app.provider.chats";
    private static final String TAG = WClanDatabaseProvider.class.getSimpleName();
    private static final String TABLE_PROPERTIES = "tblproperties";
    private static final String TABLE_MUTE = "tblmute";
    private static final String TABLE_PENDING_RECEIPTS = "tblreceipts";
    /**
     * The SQL table name differs by one letter from TABLE_BLOCKED_CONTACTS_BASE_PATH, so SQL
     * statements must use this constant and URIs the path constant; the two strings are not
     * interchangeable.
     */
    private static final String TABLE_BLOCKED_CONTACTS = "tbblockcontacts";
    private static final String TABLE_PHONE_CONTACTS = "tbphonecontacts";
    private static final String ROOM_BASE_PATH = "room_details";
    private static final String PRESENCE_BASE_PATH = "tblpresence";
    private static final String RECENT_BASE_PATH = "nrecents";
    private static final String CHATS_BASE_PATH = "chats_table";
    private static final String CALL_HISTORY_BASE_PATH = "calls_table";

    private static final String TABLE_PHONE_CONTACTS_BASE_PATH = "tbphonecontacts";
    private static final String TABLE_BLOCKED_CONTACTS_BASE_PATH = "tblblockcontacts";
    private static final String TABLE_PROPERTIES_BASE_PATH = "tblproperties";
    private static final String TABLE_MUTE_BASE_PATH = "tblmute";
    private static final String TABLE_PENDING_RECEIPTS_BASE_PATH = "tblreceipts";
    /**
     * SQL table names. For these five the matching URI path constant holds the same string, so
     * each name also serves as its URI path segment.
     */
    public static final String TABLE_USERS_PRESENCE = "tblpresence";
    public static final String TABLE_RECENT_CHATS = "nrecents";
    public static final String TABLE_ROOM_DETAILS = "room_details";
    public static final String TABLE_CHATS = "chats_table";
    public static final String TABLE_CALL_HISTORY = "calls_table";

    public static final Uri TABLE_PROPERTIES_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PROPERTIES_BASE_PATH);
    public static final Uri MUTE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_MUTE_BASE_PATH);
    public static final Uri PENDING_RECEIPTS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PENDING_RECEIPTS_BASE_PATH);
    public static final Uri BLOCKED_CONTACTS_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_BLOCKED_CONTACTS_BASE_PATH);
    public static final Uri PHONE_CONTACTS_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PHONE_CONTACTS_BASE_PATH);
    public static final Uri USERS_PRESENCE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PRESENCE_BASE_PATH);
    public static final Uri RECENT_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + RECENT_BASE_PATH);
    public static final Uri ROOM_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + ROOM_BASE_PATH);
    public static final Uri CHATS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CHATS_BASE_PATH);
    public static final Uri CALL_HISTORY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CALL_HISTORY_BASE_PATH);

    /**
     * MIME types returned by getType: the directory form describes a whole table and the item form
     * a single row addressed by id. The subtype strings are labels only and need not equal the
     * table names.
     */
    public static final String PHONE_CONTACTS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/phonecontacttable";
    public static final String PHONE_CONTACTS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/phonetablecontacts";

    public static final String BLOCKED_CONTACTS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/blockcontacttable";
    public static final String BLOCKED_CONTACTS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/blocktablecontacts";

    public static final String TABLE_PROPERTIES_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/propertiestable";
    public static final String TABLE_PROPERTIES_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/propertiestables";

    public static final String PENDING_RECEIPTS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/receiptstable";
    public static final String PENDING_RECEIPTS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/receiptstable";

    public static final String MUTE_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/mutetable";
    public static final String MUTE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/mutetables";

    /**
     * Presence has only an item type constant; getType builds the presence directory type inline
     * from PRESENCE_BASE_PATH.
     */
    public static final String USERS_PRESENCE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/tblpresenc";

    public static final String RECENT_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/recents";
    public static final String RECENT_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/recent";

    public static final String ROOM_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/room_details";
    public static final String ROOM_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/room_detail";

    public static final String CHATS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/chats";
    public static final String CHATS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/chat";
    public static final String CALL_HISTORY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/calls";
    public static final String CALL_HISTORY_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/call";

    /**
     * Match codes that URI_MATCHER returns and that every switch in this class dispatches on. Each
     * value only has to stay distinct from all the others; the numbers carry no meaning of their
     * own.
     */
    private static final int RECENT_CHATS = 30;
    private static final int RECENT_CHAT_ID = 40;
    private static final int ROOM_DETAILS = 50;
    private static final int ROOM_DETAILS_ID = 60;
    private static final int CHATS = 70;
    private static final int CHATS_ID = 80;
    private static final int LOAD_MORE = 90;
    private static final int CALL_HISTORY = 100;
    private static final int CALL_HISTORY_ID = 110;
    private static final int CALL_HISTORY_LOAD_MORE = 120;
    private static final int MUTE_TABLE = 2742;
    private static final int MUTE_TABLE_ID = 528143;
    private static final int PROPERTIES_TABLE = 2042;
    private static final int TABLE_PROPERTIES_ID = 58143;
    private static final int PENDING_RECEIPTS_TABLE = 2432;
    private static final int PENDING_RECEIPTS_TABLE_ID = 52843;
    private static final int BLOCKED_CONTACTS_TABLE = 17633;
    private static final int BLOCKED_CONTACTS_TABLE_ID = 98761;
    private static final int PHONE_CONTACTS_TABLE = 17652;
    private static final int PHONE_CONTACTS_TABLE_ID = 98762;
    private static final int USERS_PRESENCE = 3310;
    private static final int USERS_PRESENCE_ID = 3410;

    /**
     * For any URI that was never registered, match returns NO_MATCH (-1), which matches no case
     * label in the switches below.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // In a pattern, '#' matches a numeric path segment and '*' matches any text segment. The
        // '/#' forms are how the *_ID codes receive a row id, which later code reads back as path
        // segment 1.
        URI_MATCHER.addURI(AUTHORITY, PRESENCE_BASE_PATH, USERS_PRESENCE);
        URI_MATCHER.addURI(AUTHORITY, PRESENCE_BASE_PATH + "/#", USERS_PRESENCE_ID);

        URI_MATCHER.addURI(AUTHORITY, RECENT_BASE_PATH, RECENT_CHATS);
        URI_MATCHER.addURI(AUTHORITY, RECENT_BASE_PATH + "/#", RECENT_CHAT_ID);

        URI_MATCHER.addURI(AUTHORITY, ROOM_BASE_PATH, ROOM_DETAILS);
        URI_MATCHER.addURI(AUTHORITY, ROOM_BASE_PATH + "/#", ROOM_DETAILS_ID);


        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH, CHATS);
        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH + "/#", CHATS_ID);
        URI_MATCHER.addURI(AUTHORITY, CHATS_BASE_PATH + "/*", LOAD_MORE);

        URI_MATCHER.addURI(AUTHORITY, CALL_HISTORY_BASE_PATH, CALL_HISTORY);
        URI_MATCHER.addURI(AUTHORITY, CALL_HISTORY_BASE_PATH + "/#", CALL_HISTORY_ID);
        URI_MATCHER.addURI(AUTHORITY, CALL_HISTORY_BASE_PATH + "/*", CALL_HISTORY_LOAD_MORE);

        URI_MATCHER.addURI(AUTHORITY, TABLE_MUTE_BASE_PATH, MUTE_TABLE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_MUTE_BASE_PATH + "/#", MUTE_TABLE_ID);

        URI_MATCHER.addURI(AUTHORITY, TABLE_PENDING_RECEIPTS_BASE_PATH, PENDING_RECEIPTS_TABLE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_PENDING_RECEIPTS_BASE_PATH + "/#", PENDING_RECEIPTS_TABLE_ID);

        URI_MATCHER.addURI(AUTHORITY, TABLE_BLOCKED_CONTACTS_BASE_PATH, BLOCKED_CONTACTS_TABLE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_BLOCKED_CONTACTS_BASE_PATH + "/#", BLOCKED_CONTACTS_TABLE_ID);

        URI_MATCHER.addURI(AUTHORITY, TABLE_PROPERTIES_BASE_PATH, PROPERTIES_TABLE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_PROPERTIES_BASE_PATH + "/#", TABLE_PROPERTIES_ID);

        URI_MATCHER.addURI(AUTHORITY, TABLE_PHONE_CONTACTS_BASE_PATH, PHONE_CONTACTS_TABLE);
        URI_MATCHER.addURI(AUTHORITY, TABLE_PHONE_CONTACTS_BASE_PATH + "/#", PHONE_CONTACTS_TABLE_ID);
    }

    /**
     * The shared helper from WClanDatabaseHelper.getInstance. It is null until a constructor or
     * onCreate assigns it, and every entry point dereferences it.
     */
    private SQLiteOpenHelper mOpenHelper;

    /**
     * Lets other code build a provider directly to use its helper methods. Unless attachInfo is
     * called on such an instance, getContext() returns null, so NotifyChangeRunnable sends no
     * broadcasts from it.
     */
    public WClanDatabaseProvider(Context context) {
        mOpenHelper = WClanDatabaseHelper.getInstance(context);
    }

    /**
     * Used when the platform instantiates the provider; the helper is assigned later, in onCreate.
     */
    public WClanDatabaseProvider() {

    }

    /**
     * Owns the schema: onCreate builds all tables at DATABASE_VERSION, and onUpgrade brings an
     * older file forward one step at a time. Because a single shared instance exists, every caller
     * works through the one cached SQLiteDatabase for NWWim.db.
     */
    public static class WClanDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
         * oldVersion. A schema change therefore needs both a new onUpgrade block and the same
         * change in the onCreate statements.
         */
        private static final int DATABASE_VERSION = 10;
        public static final String DATABASE_NAME = "NWWim.db";
        /**
         * Chat message table. UNIQUE (pid) ON CONFLICT REPLACE means inserting a message whose pid
         * already exists deletes the old row and inserts the new one. The new row gets a fresh
         * _id, and any column missing from the new values takes its default instead of keeping the
         * old data.
         */
        private String chatsTableCreationQuery =
                "CREATE TABLE chats_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "date INTEGER,"
                        + "seen_time INTEGER,"
                        + "messa_check INTEGER,"
                        + "messa_check_two INTEGER,"
                        + "message_millis TEXT,"
                        + "from_me INTEGER,"
                        + "jid TEXT,"
                        + "is_seen_or_not INTEGER DEFAULT 0,"
                        + "is_receipt_read_sent INTEGER DEFAULT 0,"
                        + "is_message_read_or_not INTEGER DEFAULT 0,"
                        + "message_sending_failed INTEGER DEFAULT 0,"
                        + "downloaded INTEGER DEFAULT 1,"
                        + "message TEXT,"
                        + "timer_over INTEGER DEFAULT 0,"
                        + "read INTEGER,"
                        + "pid TEXT,"
                        + "msg_type TEXT,"
                        + "chat_upload_id TEXT,"
                        + "incoming_delivery_status TEXT,"
                        + "isfrom_me TEXT,"
                        + "local_media_url TEXT,"
                        + "server_media_url TEXT,"
                        + "v_card_name TEXT,"
                        + "v_card_detail TEXT,"
                        + "location_lat TEXT,"
                        + "location_long TEXT,"
                        + "file_name TEXT,"
                        + "file_size TEXT,"
                        + "is_message_favourite INTEGER DEFAULT 0,"
                        + "is_reply INTEGER DEFAULT 0,"
                        + "reply_type TEXT,"
                        + "reply_message_jid TEXT,"
                        + "reply_text TEXT,"
                        + "reply_stanza_id TEXT,"
                        + "reply_latitude TEXT,"
                        + "reply_longitude TEXT,"
                        + "reply_audio_duration TEXT,"
                        + "reply_thumbnail TEXT,"
                        + "edited_messagew INTEGER DEFAULT 0,"
                        + "is_watched INTEGER DEFAULT 0,"
                        + "is_watched_receipt_Sent INTEGER DEFAULT 0,"
                        + "file_width TEXT,"
                        + "file_height TEXT,"
                        + "thumbnail TEXT,"
                        + "group_chat TEXT,"
                        + "room_admin TEXT,"
                        + "room_title TEXT,"
                        + "from_name TEXT,"
                        + "to_name TEXT,"
                        + "secret_type TEXT,"
                        + "expire_time TEXT,"
                        + "is_uploading TEXT,"
                        + "duration TEXT,"
                        + "is_downloading TEXT,"
                        + "video_thumbnail TEXT, UNIQUE (pid) ON CONFLICT REPLACE);";
        /**
         * Call history table. IF NOT EXISTS lets the same statement run from onCreate and from
         * every onUpgrade without failing when the table already exists.
         */
        private String callsTableCreationQuery =
                "CREATE TABLE if NOT EXISTS calls_table (_id INTEGER PRIMARY KEY AUTOINCREMENT unique," +
                        "jobid String ," +
                        "jid TEXT," +
                        "userN TEXT," +
                        "dirN Integer," +
                        "Ctype Integer," +
                        "Caction Integer," +
                        "Cread Integer  DEFAULT 0," +
                        "Cdate datetime," +
                        "startTime INteger," +
                        "Ctimer TEXT)";

        public WClanDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Process-wide singleton. getInstance keeps the Context it receives on the first call;
         * contexts passed on later calls are ignored.
         */
        private static WClanDatabaseHelper mInstance;

        /**
         * Synchronized so that two threads calling at the same time for the first time cannot each
         * create a helper over the same file.
         */
        public static synchronized WClanDatabaseHelper getInstance(Context ctx) {
            if (mInstance == null) {
                mInstance = new WClanDatabaseHelper(ctx);
            }
            return mInstance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // user_msisdn is UNIQUE with REPLACE, so one presence row is kept per number. Both
            // plain inserts and insertStatusData overwrite the earlier row for that number.
            db.execSQL("CREATE TABLE tblpresence ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_type TEXT, "
                    + "user_msisdn TEXT UNIQUE ON CONFLICT REPLACE, "
                    + "user_status TEXT, "
                    + "user_mode TEXT, "
                    + "update_date TEXT" + ");");
            db.execSQL("CREATE TABLE tblmute ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "mute_jid TEXT, "
                    + "mute_duration TEXT, "
                    + "mute_time TEXT" + ");");
            db.execSQL("CREATE TABLE tblreceipts ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "stanza_id TEXT, "
                    + "stanza_body TEXT" + ");");
            db.execSQL("CREATE TABLE tbblockcontacts ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "block_jid TEXT, "
                    + "block_value INTEGER DEFAULT 0" + ");");
            db.execSQL("CREATE TABLE tblproperties ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "proper_ties_jid TEXT UNIQUE ON CONFLICT REPLACE, "
                    + "pass_code_enabled INTEGER DEFAULT 0" + ");");
            // phone_contact_number has no unique constraint. bulkInsert and getCustomerProfile
            // therefore look the number up themselves to decide between an update and an insert.
            db.execSQL("CREATE TABLE tbphonecontacts ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "phone_contact_name TEXT, "
                    + "phone_contact_id TEXT, "
                    + "phone_contact_number TEXT, "
                    + "is_wim INTEGER DEFAULT 0,"
                    + "is_favourite INTEGER DEFAULT 0,"
                    + "phone_presence_mode TEXT, "
                    + "phone_presence_type TEXT, "
                    + "phone_contact_status TEXT, "
                    + "phone_is_dp_exists INTEGER DEFAULT 0,"
                    + "phone_allow_last_seen INTEGER DEFAULT 0,"
                    + "phone_allow_profile_dp INTEGER DEFAULT 0,"
                    + "phone_is_in_my_phone_contacts INTEGER DEFAULT 0,"
                    + "phone_i_am_his_contact TEXT, "
                    + "phone_contact_email TEXT"
                    + ");");
            // rcontact_jid is UNIQUE with REPLACE, so an insert acts as an upsert per jid, and
            // getRecentUnreadCounter finds at most one row per jid.
            db.execSQL("CREATE TABLE nrecents ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "rcontact_name TEXT, "
                    + "rcontact_jid TEXT UNIQUE ON CONFLICT REPLACE, "
                    + "rmessage_timestamp TEXT, "
                    + "rlast_message_direction TEXT, "
                    + "r_profile_picture TEXT, "
                    + "read_counter INTEGER DEFAULT 0,"
                    + "read_unread_indicator INTEGER DEFAULT 0,"
                    + "is_trashed INTEGER DEFAULT 0,"
                    + "message_type TEXT, "
                    + "is_secret_or_not INTEGER DEFAULT 0,"
                    + "is_muted INTEGER DEFAULT 0,"
                    + "is_tagged INTEGER DEFAULT 0,"
                    + "group_left INTEGER DEFAULT 0,"
                    + "kicked INTEGER DEFAULT 0,"
                    + "rlast_message_status TEXT, "
                    + "rlast_message TEXT, "
                    + "ristyping INTEGER DEFAULT 0, "
                    + "rlast_pid TEXT, "
                    + "rgroup_chat TEXT, "
                    + "rroom_admin TEXT, "
                    + "rroom_title TEXT, "
                    + "rcontact_status INTEGER, "
                    + "unread_messages TEXT , "
                    + "is_watched_in_recents INTEGER DEFAULT 0, "
                    + "check_box_state_message_history TEXT"
                    + ");");
            db.execSQL("CREATE TABLE room_details ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "room_jid TEXT, "
                    + "room_creator TEXT, "
                    + "room_admin TEXT, "
                    + "room_title TEXT, "
                    + "room_participants TEXT, "
                    + "room_icon_link TEXT, "
                    + "room_date TEXT, "
                    + "room_last_msg_time TEXT, "
                    + "room_joined TEXT" + ");");
            db.execSQL(chatsTableCreationQuery);
            db.execSQL(callsTableCreationQuery);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.e("onUpgrade", "oldVersion : " + oldVersion);
            Log.e("onUpgrade", "newVersion : " + newVersion);

            // These two columns are added without the DEFAULT 0 that onCreate gives them, so rows
            // that existed before the upgrade hold NULL there until they are written.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE nrecents ADD COLUMN ristyping INTEGER");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN is_message_favourite INTEGER");
            }
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE chats_table ADD COLUMN is_reply INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN reply_type TEXT");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN reply_message_jid TEXT");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN reply_text TEXT");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN reply_stanza_id TEXT");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN reply_latitude TEXT");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN reply_longitude TEXT");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN reply_audio_duration TEXT");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN reply_thumbnail TEXT");
            }
            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE chats_table ADD COLUMN edited_messagew INTEGER DEFAULT 0");
            }
            // tblproperties arrives in this step; onCreate builds the same definition for new
            // installs.
            if (oldVersion < 5) {
                db.execSQL("CREATE TABLE tblproperties ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "proper_ties_jid TEXT UNIQUE ON CONFLICT REPLACE, "
                        + "pass_code_enabled INTEGER DEFAULT 0" + ");");
            }
            if (oldVersion < 6) {
                db.execSQL("ALTER TABLE chats_table ADD COLUMN is_watched INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE chats_table ADD COLUMN is_watched_receipt_Sent INTEGER DEFAULT 0");
            }
            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE nrecents ADD COLUMN is_watched_in_recents INTEGER DEFAULT 0");
            }
            if (oldVersion < 8) {
                db.execSQL("CREATE TABLE tbblockcontacts ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "block_jid TEXT, "
                        + "block_value INTEGER DEFAULT 0" + ");");
            }
            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE tbphonecontacts ADD COLUMN phone_is_in_my_phone_contacts INTEGER DEFAULT 0");
            }
            if (oldVersion < 10) {
                db.execSQL("ALTER TABLE tbphonecontacts ADD COLUMN phone_i_am_his_contact TEXT");
            }
            // Runs on every upgrade whatever oldVersion is; IF NOT EXISTS makes it a no-op when
            // the calls table is already present.
            db.execSQL(callsTableCreationQuery);
            // Keyed on the same bound as the phone-contacts column step, so any file older than
            // version 9 also gains the receipts table, created after the calls table.
            if (oldVersion < 9) {
                db.execSQL("CREATE TABLE tblreceipts ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "stanza_id TEXT, "
                        + "stanza_body TEXT" + ");");
            }
        }

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;

        switch (URI_MATCHER.match(uri)) {

            case RECENT_CHATS:
                count = db.delete(TABLE_RECENT_CHATS, selection, selectionArgs);
                break;

            case ROOM_DETAILS:
                count = db.delete(TABLE_ROOM_DETAILS, selection, selectionArgs);
                break;

            case ROOM_DETAILS_ID:
                // Path segment 0 is the table path and segment 1 is the numeric id that UriMatcher
                // checked. A caller selection is ANDed in parentheses: room_details/7 with
                // selection "room_joined=?" deletes with "_id=7 AND (room_joined=?)" and the same
                // selectionArgs.
                String id_1 = uri.getPathSegments().get(1);
                count = db.delete(TABLE_ROOM_DETAILS,
                        (TextUtils.isEmpty(selection) ? ("_id=" + id_1) : ("_id=" + id_1 + " AND (" + selection + ")")),
                        selectionArgs);
                break;

            case CHATS:
                count = db.delete(TABLE_CHATS, selection, selectionArgs);
                break;
            case CALL_HISTORY:
                count = db.delete(TABLE_CALL_HISTORY, selection, selectionArgs);
                break;
            case USERS_PRESENCE:
                count = db.delete(TABLE_USERS_PRESENCE, selection, selectionArgs);
                break;

            case MUTE_TABLE:
                count = db.delete(TABLE_MUTE, selection, selectionArgs);
                break;

            case PROPERTIES_TABLE:
                count = db.delete(TABLE_PROPERTIES, selection, selectionArgs);
                break;

            case PENDING_RECEIPTS_TABLE:
                count = db.delete(TABLE_PENDING_RECEIPTS, selection, selectionArgs);
                break;

            case BLOCKED_CONTACTS_TABLE:
                count = db.delete(TABLE_BLOCKED_CONTACTS, selection, selectionArgs);
                break;

            case PHONE_CONTACTS_TABLE:
                count = db.delete(TABLE_PHONE_CONTACTS, selection, selectionArgs);
                break;

            case CHATS_ID:
                // Builds the same id-plus-selection clause as ROOM_DETAILS_ID, applied to the
                // chats table.
                String id = uri.getPathSegments().get(1);
                count = db.delete(TABLE_CHATS,
                        (TextUtils.isEmpty(selection) ? ("_id=" + id) : ("_id=" + id + " AND (" + selection + ")")),
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        // Runs once per matched delete, even when count is 0. The throw in the default branch
        // skips it.
        notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {

            case USERS_PRESENCE:
                // Built inline because presence has no directory type constant; the result is
                // CURSOR_DIR_BASE_TYPE followed by "/tblpresence".
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + PRESENCE_BASE_PATH;

            case USERS_PRESENCE_ID:
                return USERS_PRESENCE_CONTENT_ITEM_TYPE;

            case RECENT_CHATS:
                return RECENT_CONTENT_TYPE;

            case RECENT_CHAT_ID:
                return RECENT_CONTENT_ITEM_TYPE;

            case ROOM_DETAILS:
                return ROOM_CONTENT_TYPE;

            case ROOM_DETAILS_ID:
                return ROOM_CONTENT_ITEM_TYPE;

            case CHATS:
                return CHATS_CONTENT_TYPE;

            case CHATS_ID:
                return CHATS_CONTENT_ITEM_TYPE;

            case LOAD_MORE:
                return CHATS_CONTENT_TYPE;

            case CALL_HISTORY:
                return CALL_HISTORY_CONTENT_TYPE;
            case CALL_HISTORY_ID:
                return CALL_HISTORY_ITEM_TYPE;

            case CALL_HISTORY_LOAD_MORE:
                return CALL_HISTORY_CONTENT_TYPE;

            case MUTE_TABLE:
                return MUTE_CONTENT_TYPE;

            case MUTE_TABLE_ID:
                return MUTE_CONTENT_ITEM_TYPE;

            case PENDING_RECEIPTS_TABLE:
                return PENDING_RECEIPTS_CONTENT_TYPE;

            case PENDING_RECEIPTS_TABLE_ID:
                return PENDING_RECEIPTS_CONTENT_ITEM_TYPE;

            case PROPERTIES_TABLE:
                return TABLE_PROPERTIES_CONTENT_TYPE;

            case TABLE_PROPERTIES_ID:
                return TABLE_PROPERTIES_CONTENT_ITEM_TYPE;

            case BLOCKED_CONTACTS_TABLE:
                return BLOCKED_CONTACTS_CONTENT_TYPE;

            case BLOCKED_CONTACTS_TABLE_ID:
                return BLOCKED_CONTACTS_CONTENT_ITEM_TYPE;

            case PHONE_CONTACTS_TABLE:
                return PHONE_CONTACTS_CONTENT_TYPE;

            case PHONE_CONTACTS_TABLE_ID:
                return PHONE_CONTACTS_CONTENT_ITEM_TYPE;

            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    /**
     * Returns how many rows were given when the whole sync was written, and 0 when it failed and
     * was rolled back; change observers are told only in the first case.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only a fully committed phone-contact sync sets this to true. Every other URI leaves it
        // false, so bulkInsert writes nothing for them and returns 0.
        boolean written = false;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (match) {
            case PHONE_CONTACTS_TABLE:
                // The pruning delete, the per-row writes and the final flagging pass all go
                // through db, so they commit or roll back together. endTransaction in the finally
                // block rolls back unless setTransactionSuccessful was reached.
                db.beginTransaction();
                try {
                    // Recent chats are read through the recent-chat DAO, and the part of each jid
                    // before '@' is taken as a phone number. A jid without '@' is kept whole. A
                    // null jid throws, and the catch below turns that into a rollback.
                    List<RecentTableRoom> recentTableRoomAL = Utilities.getDataBaseObject().
                            recentChatDAO().getAllDataList();
                    Log.e("recentTableRoomAL", " size: " + recentTableRoomAL.size());
                    ArrayList<String> recentChatPhNumAL = new ArrayList<>();
                    for (int i = 0; i < recentTableRoomAL.size(); i++) {
                        String thisEntireJid = recentTableRoomAL.get(i).getRECENT_CONTACT_JID();
                        String[] thisJidSplit = thisEntireJid.split("@");
                        recentChatPhNumAL.add(thisJidSplit[0]);
                    }

                    Log.e("recentChatPhNumAL size", "" + recentChatPhNumAL.size());

                    String args = TextUtils.join(", ", recentChatPhNumAL);
                    Log.e("args", args);
                    // One '?' per number keeps every value bound instead of written into the SQL
                    // text. Example: recent jids 111@… and 222@… give placeholders "?, ?" and run
                    // DELETE … NOT IN (?, ?) with [111, 222], which removes every phone-contact
                    // row whose number is neither.
                    String placeholders = TextUtils.join(", ",
                            Collections.nCopies(recentChatPhNumAL.size(), "?"));
                    // The prune runs before the incoming rows are written, so only contacts that
                    // have a recent chat survive into the merge step. Every other number is
                    // inserted again from values below.
                    db.execSQL(String.format(
                            "DELETE FROM tbphonecontacts WHERE phone_contact_number NOT IN (%s);", placeholders),
                            recentChatPhNumAL.toArray());

                    // Collects every incoming number; after the loop this list is used to find
                    // stored rows that are missing from this sync.
                    ArrayList<String> phoneContactsInArrayFormat = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        // A null element becomes an empty ContentValues with a null number, which
                        // then takes the insert branch below. The cast on the next line requires
                        // phone_contact_number to be a String; any other type throws
                        // ClassCastException and rolls the batch back.
                        ContentValues value = values[i] != null ? new ContentValues(values[i]) : new ContentValues();
                        String thisPhoneNumber = (String) value.get("phone_contact_number");
                        phoneContactsInArrayFormat.add(thisPhoneNumber);
                        Log.e("value", "" + thisPhoneNumber);
                        // Numbers with a recent chat were kept by the prune, so they are merged by
                        // number. Every other number was removed by the prune or was never stored,
                        // so it is inserted fresh.
                        if (recentChatPhNumAL.contains(thisPhoneNumber)) {
                            /* Number has a recent chat: update or add its row and update the recent entry's name */
                            Log.e("recentChatPhNumAL", "contains( " + thisPhoneNumber + " )");
                            String where = "phone_contact_number" + "=?";
                            // Tries an update first and inserts only when no row matched. A failed
                            // insert throws SQLException, which the catch turns into a rollback.
                            // Example: a stored 222 is updated in place, while a number that has a
                            // recent chat but no stored row is inserted.
                            if (db.update(TABLE_PHONE_CONTACTS, value, where, new String[]{thisPhoneNumber}) == 0
                                    && db.insert(TABLE_PHONE_CONTACTS, null, value) < 0) {
                                throw new SQLException("Failed to insert row into " + uri);
                            }
                            // Finds the recent entry by rebuilding the full jid as number + "@" +
                            // Settings.getUrls()[1] + "/clan". If that string differs from the
                            // stored jid, the lookup returns null and the entry's name is left
                            // unchanged.
                            RecentTableRoom room = Utilities.getDataBaseObject().
                                    recentChatDAO().getDataByJid(thisPhoneNumber +
                                            "@" + Settings.getUrls()[1] + "/clan");
                            if (room != null) {
                                String foramttedNumber = Utilities.getContactName(getContext(), thisPhoneNumber);
                                // When the looked-up name equals the raw number (compared ignoring
                                // case), the entry shows the number in international format.
                                // Otherwise it shows the name passed through FirstWordCpital.
                                room.setRECENT_CONTACT_NAME(foramttedNumber.equalsIgnoreCase(thisPhoneNumber) ?
                                        Utilities.getForamttedNumberInternationalFormat(foramttedNumber) :
                                        Utilities.FirstWordCpital(foramttedNumber));
                                int updateNameStatus = Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(room);
                                Log.d(TAG, "updateSuccess STATUS ROOM > " + updateNameStatus);
                            }
                            Log.e("UPDATED", thisPhoneNumber);
                        } else {
                            /* Inserting a new Entry */

                            for (String requiredColumns :
                                    WClanDatabaseConstants.getRequiredColumnsForPhoneContacts()) {
                                // Only rows taking the insert branch are checked against the
                                // required column list; the merge branch writes whatever keys the
                                // caller supplied. A missing column throws
                                // IllegalArgumentException, and the catch rolls back the whole
                                // batch.
                                if (!value.containsKey(requiredColumns)) {
                                    throw new IllegalArgumentException("Missing column: " + requiredColumns);
                                }
                            }
                            long phone_id = db.insert(TABLE_PHONE_CONTACTS, null, value);
                            if (phone_id < 0) {
                                throw new SQLException("Failed to insert row into " + uri);
                            }
                        }
                    }
                    // Second pass over the table after all writes. Each stored number absent from
                    // this sync is flagged as not in the phone's contacts, both in its
                    // phone-contact row and, through the DAO, in the matching recent entry.
                    // Example: with recents 111 and 222 and incoming 222 and 333, row 111 survives
                    // the prune, is stored alongside 222 and 333, and is the only one flagged.
                    Cursor cursor = db.query(TABLE_PHONE_CONTACTS, null, null, null, null, null, null);
                    try {
                    if (cursor.moveToFirst()) {
                        do {
                            String thisContact = cursor.getString(cursor.getColumnIndex(
                                    "phone_contact_number"));
                            if (!phoneContactsInArrayFormat.contains(thisContact)) {
                                /* doesnt exist anymore in my phone's contacts */
                                String where = "phone_contact_number" + "=?";
                                ContentValues zeroValues = new ContentValues();
                                zeroValues.put("phone_is_in_my_phone_contacts", 0);
                                Utilities.getDataBaseObject().recentChatDAO().updateIsInMyContacts(0,
                                        thisContact +
                                                "@" + Settings.getUrls()[1] + "/clan");
                                db.update(TABLE_PHONE_CONTACTS, zeroValues, where, new String[]{thisContact});
                            }
                        } while (cursor.moveToNext());
                    }
                    } finally {
                        // The cursor is closed before the transaction is marked successful, so it
                        // never outlives the transaction.
                        cursor.close();
                    }
                    db.setTransactionSuccessful();
                    written = true;
                    Log.d("DetectNetworkChange", "setTransactionSuccessful");
                } catch (Exception e) {
                    Log.d("DetectNetworkChange", "ee = " + e.getMessage());
                } finally {
                    db.endTransaction();
                    Log.d("DetectNetworkChange", "endTransaction = ");
                }
                break;

            default:
                break;
        }
        // A failed or unsupported bulk insert returns here, before notifyChange, so observers are
        // not woken for a rolled-back sync.
        if (!written) {
            return 0;
        }
        notifyChange();
        // The count is the length of the input array, including elements that updated existing
        // rows instead of inserting.
        return values.length;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnUri = null;
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {

            case USERS_PRESENCE:
                // The copy leaves the caller's object untouched. The empty fallback sends a null
                // argument on to the column check instead of throwing NullPointerException.
                ContentValues uPcontentValues = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForUserPresence()) {
                    if (!uPcontentValues.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                // Because user_msisdn is unique with REPLACE, inserting a number that is already
                // stored replaces its row. The id returned is the new row's id, not the old one.
                long pUserId = mOpenHelper.getWritableDatabase().insert(TABLE_USERS_PRESENCE, null, uPcontentValues);
                if (pUserId < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(USERS_PRESENCE_CONTENT_URI, pUserId);
                break;

            case RECENT_CHATS:
                ContentValues contentValues = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForRecentsTable()) {
                    if (!contentValues.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                // rcontact_jid is unique with REPLACE, so this insert is an upsert per jid, and
                // the returned URI carries the replacement row's new id.
                long id = mOpenHelper.getWritableDatabase().insert(TABLE_RECENT_CHATS, null, contentValues);
                if (id < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(RECENT_CONTENT_URI, id);
                break;

            case ROOM_DETAILS:
                ContentValues contentValuesForRoomDetails = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForRoomDetailsTable()) {
                    if (!contentValuesForRoomDetails.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                long idForRoomDetails = mOpenHelper.getWritableDatabase().insert(TABLE_ROOM_DETAILS, null, contentValuesForRoomDetails);
                if (idForRoomDetails < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(ROOM_CONTENT_URI, idForRoomDetails);
                break;


            case CHATS:
                ContentValues contentValuesForChats = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForChatsTable()) {
                    if (!contentValuesForChats.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                // "date" is the null-column hack: SQLite needs at least one column in an INSERT,
                // so empty values would insert NULL into date. A repeated pid replaces the earlier
                // message row because of the table's UNIQUE (pid) clause.
                long idForChats = mOpenHelper.getWritableDatabase().insert(TABLE_CHATS,
                        "date", contentValuesForChats);
                if (idForChats < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(CHATS_CONTENT_URI, idForChats);
                break;
            case CALL_HISTORY:
                ContentValues contentValuesForCall = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForCallHistoryTable()) {
                    if (!contentValuesForCall.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                // "Cdate" serves as the same null-column hack for the calls table.
                long idForCall = mOpenHelper.getWritableDatabase().insert(TABLE_CALL_HISTORY,
                        "Cdate", contentValuesForCall);
                if (idForCall < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(CALL_HISTORY_CONTENT_URI, idForCall);
                break;


            case MUTE_TABLE:
                ContentValues contentValuesForMute = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForMute()) {
                    if (!contentValuesForMute.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                long idForMute = mOpenHelper.getWritableDatabase().insert(TABLE_MUTE, null, contentValuesForMute);
                if (idForMute < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(MUTE_CONTENT_URI, idForMute);
                break;

            case PROPERTIES_TABLE:
                ContentValues contentValuesForPass = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredListForPassCode()) {
                    if (!contentValuesForPass.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                // proper_ties_jid is unique with REPLACE, so a second insert for the same jid
                // replaces the first row and returns a new id.
                long idForPass = mOpenHelper.getWritableDatabase().insert(TABLE_PROPERTIES, null, contentValuesForPass);
                if (idForPass < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(TABLE_PROPERTIES_CONTENT_URI, idForPass);
                break;

            case PENDING_RECEIPTS_TABLE:
                ContentValues contentValuesForReceipts = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForReceipts()) {
                    if (!contentValuesForReceipts.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                long idForReceipt = mOpenHelper.getWritableDatabase().insert(TABLE_PENDING_RECEIPTS, null, contentValuesForReceipts);
                if (idForReceipt < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(PENDING_RECEIPTS_CONTENT_URI, idForReceipt);
                break;

            case BLOCKED_CONTACTS_TABLE:
                ContentValues contentValuesForBlock = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForBlock()) {
                    if (!contentValuesForBlock.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                long idForBlock = mOpenHelper.getWritableDatabase().insert(TABLE_BLOCKED_CONTACTS, null, contentValuesForBlock);
                if (idForBlock < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(BLOCKED_CONTACTS_URI, idForBlock);
                break;

            case PHONE_CONTACTS_TABLE:
                ContentValues contentValuesForPhoneContacts = values != null ? new ContentValues(values) : new ContentValues();
                for (String requiredColumns : WClanDatabaseConstants.getRequiredColumnsForPhoneContacts()) {
                    if (!contentValuesForPhoneContacts.containsKey(requiredColumns)) {
                        throw new IllegalArgumentException("Missing column: " + requiredColumns);
                    }
                }
                // Unlike bulkInsert, this path neither prunes nor merges. Because
                // phone_contact_number has no unique constraint, a number that is already stored
                // gets a second row.
                long idForPhoneContacts = mOpenHelper.getWritableDatabase().insert(TABLE_PHONE_CONTACTS, null, contentValuesForPhoneContacts);
                if (idForPhoneContacts < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                returnUri = ContentUris.withAppendedId(PHONE_CONTACTS_URI, idForPhoneContacts);
                break;
        }
        // Runs after each matched or unmatched insert; the throws above skip it.
        notifyChange();
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = WClanDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        Cursor cursor = null;
        // Read for every URI but used only by LOAD_MORE, where it is the number of messages to
        // return.
        String s = uri.getQueryParameter("limit");

        // An empty sortOrder becomes "_id ASC"; LOAD_MORE depends on this ascending order when it
        // turns the limit into an offset.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "_id" + " ASC";
        }

        switch (URI_MATCHER.match(uri)) {

            case USERS_PRESENCE:
                queryBuilder.setTables(TABLE_USERS_PRESENCE);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case USERS_PRESENCE_ID:
                queryBuilder.setTables(TABLE_USERS_PRESENCE);
                // appendWhere puts "_id=<segment>" into the WHERE clause, and the builder ANDs any
                // caller selection onto it; the '/#' pattern guarantees the segment is digits
                // only. Example: tblpresence/5 with selection user_mode=? queries with (_id=5) AND
                // (user_mode=?).
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case RECENT_CHATS:
                queryBuilder.setTables(TABLE_RECENT_CHATS);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case RECENT_CHAT_ID:
                queryBuilder.setTables(TABLE_RECENT_CHATS);
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case ROOM_DETAILS:
                queryBuilder.setTables(TABLE_ROOM_DETAILS);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case ROOM_DETAILS_ID:
                queryBuilder.setTables(TABLE_ROOM_DETAILS);
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case CHATS:
                queryBuilder.setTables(TABLE_CHATS);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case CHATS_ID:
                queryBuilder.setTables(TABLE_CHATS);
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case CALL_HISTORY:
                queryBuilder.setTables(TABLE_CALL_HISTORY);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case MUTE_TABLE:
                queryBuilder.setTables(TABLE_MUTE);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case PROPERTIES_TABLE:
                queryBuilder.setTables(TABLE_PROPERTIES);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case PENDING_RECEIPTS_TABLE:
                queryBuilder.setTables(TABLE_PENDING_RECEIPTS);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case TABLE_PROPERTIES_ID:
                queryBuilder.setTables(TABLE_PROPERTIES);
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case MUTE_TABLE_ID:
                queryBuilder.setTables(TABLE_MUTE);
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case PENDING_RECEIPTS_TABLE_ID:
                queryBuilder.setTables(TABLE_PENDING_RECEIPTS);
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case BLOCKED_CONTACTS_TABLE:
                queryBuilder.setTables(TABLE_BLOCKED_CONTACTS);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case BLOCKED_CONTACTS_TABLE_ID:
                queryBuilder.setTables(TABLE_BLOCKED_CONTACTS);
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case PHONE_CONTACTS_TABLE:
                queryBuilder.setTables(TABLE_PHONE_CONTACTS);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case PHONE_CONTACTS_TABLE_ID:
                queryBuilder.setTables(TABLE_PHONE_CONTACTS);
                queryBuilder.appendWhere("_id" + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;

            case LOAD_MORE:
                queryBuilder.setTables(TABLE_CHATS);
                // The jid comes from the last path segment and is added with
                // appendWhereEscapeString, which quotes and escapes it, so the count covers only
                // that chat.
                queryBuilder.appendWhere("jid" + "=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                // Counts the chat's rows first so that the requested limit can be turned into an
                // offset.
                String sql_count = queryBuilder.buildQuery(new String[]{"COUNT(" + "_id" +
                        ")"}, null, null, null, null, null);

                cursor = db.rawQuery(sql_count, null);
                // turn the "limit" parameter into "offset,limit" so only the newest messages are loaded
                if (cursor != null && cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    // The "limit" query parameter must be present and numeric: Integer.parseInt
                    // throws NumberFormatException for null or non-digit text. If the count query
                    // returns no row, s keeps the plain limit.
                    int fetchCount = Integer.parseInt(s);
                    // Example: 250 messages with limit 50 gives offset 200 and s = "200,50", which
                    // SQLite reads as LIMIT 50 OFFSET 200, the last 50 rows in ascending order. 30
                    // messages with limit 50 gives offset 0 and "0,50".
                    int offset = fetchCount < count ? count - fetchCount : 0;
                    s = offset + "," + fetchCount;
                }

                if (cursor != null)
                    cursor.close();
                // The inner SELECT orders and slices the chat. The outer SELECT fixes the column
                // list the caller receives and supplies NULL for tr_message, ori_trans and
                // langcode, which chats_table does not have. The offset above picks the rows at
                // the end of the sort order, so with the default order these are the highest _id
                // values.
                String sql = "SELECT _id, pid, jid, message, NULL AS tr_message, from_me, read, date, NULL AS ori_trans,"
                        + " file_size, file_width, file_height, server_media_url, local_media_url"
                        + ", thumbnail, msg_type, isfrom_me, group_chat, room_admin, room_title, from_name,"
                        + "file_name,duration, is_downloading, video_thumbnail,  NULL AS langcode" + " FROM"
                        + " (SELECT * "
                        + " FROM "
                        + TABLE_CHATS
                        + " WHERE ("
                        + "jid=?"
                        + ") ORDER BY "
                        + sortOrder
                        + " LIMIT "
                        + s
                        + " " + ")";
                // The last path segment is bound to jid=?. The caller's projection and selection
                // are not used for this shape; the result always has the fixed column list above.
                cursor = db.rawQuery(sql, new String[]{uri.getLastPathSegment()});
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // Attaching the request URI lets cursor owners re-query when notifyChange broadcasts for
        // the table. An empty cursor is returned as it is.
        if (cursor == null) {
            Log.e(TAG, "WClanDatabaseProvider,Query: failed");
        } else {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {

            case USERS_PRESENCE:
                rowsUpdated = sqlDB.update(TABLE_USERS_PRESENCE,
                        values,
                        selection,
                        selectionArgs);
                break;

            case USERS_PRESENCE_ID:
                String id = uri.getPathSegments().get(1);
                // Long.parseLong converts the segment and checks it again, so only a number
                // reaches the WHERE text; selectionArgs is null because the clause has no
                // placeholders. Example: tblpresence/9 updates with "_id=9".
                rowsUpdated = sqlDB.update(TABLE_USERS_PRESENCE,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                break;

            case RECENT_CHATS:
                rowsUpdated = sqlDB.update(TABLE_RECENT_CHATS,
                        values,
                        selection,
                        selectionArgs);
                break;

            case RECENT_CHAT_ID:
                id = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update(TABLE_RECENT_CHATS,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                Log.d("", "");
                break;

            case ROOM_DETAILS:
                rowsUpdated = sqlDB.update(TABLE_ROOM_DETAILS,
                        values,
                        selection,
                        selectionArgs);
                break;

            case ROOM_DETAILS_ID:
                id = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update(TABLE_ROOM_DETAILS,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                break;

            case CHATS:
                rowsUpdated = sqlDB.update(TABLE_CHATS,
                        values,
                        selection,
                        selectionArgs);
                break;

            case CALL_HISTORY:
                rowsUpdated = sqlDB.update(TABLE_CALL_HISTORY,
                        values,
                        selection,
                        selectionArgs);
                break;

            case CHATS_ID:
                id = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update(TABLE_CHATS,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                break;

            case MUTE_TABLE:
                rowsUpdated = sqlDB.update(TABLE_MUTE,
                        values,
                        selection,
                        selectionArgs);
                break;

            case MUTE_TABLE_ID:
                id = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update(TABLE_MUTE,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                Log.d("", "");
                break;

            case PENDING_RECEIPTS_TABLE:
                rowsUpdated = sqlDB.update(TABLE_PENDING_RECEIPTS,
                        values,
                        selection,
                        selectionArgs);
                break;

            case PENDING_RECEIPTS_TABLE_ID:
                id = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update(TABLE_PENDING_RECEIPTS,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                Log.d("", "");
                break;

            case PROPERTIES_TABLE:
                rowsUpdated = sqlDB.update(TABLE_PROPERTIES,
                        values,
                        selection,
                        selectionArgs);
                break;

            case TABLE_PROPERTIES_ID:
                id = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update(TABLE_PROPERTIES,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                Log.d("", "");
                break;

            case BLOCKED_CONTACTS_TABLE:
                rowsUpdated = sqlDB.update(TABLE_BLOCKED_CONTACTS,
                        values,
                        selection,
                        selectionArgs);
                break;

            case BLOCKED_CONTACTS_TABLE_ID:
                id = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update(TABLE_BLOCKED_CONTACTS,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                Log.d("", "");
                break;

            case PHONE_CONTACTS_TABLE:
                rowsUpdated = sqlDB.update(TABLE_PHONE_CONTACTS,
                        values,
                        selection,
                        selectionArgs);
                break;

            case PHONE_CONTACTS_TABLE_ID:
                id = uri.getPathSegments().get(1);
                rowsUpdated = sqlDB.update(TABLE_PHONE_CONTACTS,
                        values,
                        "_id" + "=" + Long.parseLong(id),
                        null);
                Log.d("", "");
                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);

        }
        notifyChange();
        return rowsUpdated;
    }

    /**
     * Updates the phone-contact table directly, without URI matching or notifyChange, so
     * registered cursors are not told about the change. Returns the number of rows updated.
     */
    public int updatePhoneContactsTable(ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
        int isSortDataAdded = sqlDB.update(TABLE_PHONE_CONTACTS,
                values,
                selection,
                selectionArgs);
        return isSortDataAdded;
    }

    /**
     * Inserts into the phone-contact table directly, skipping the required-column check and
     * notifyChange. Returns the new row id, or -1 when SQLite rejects the row; nullColumnHack is
     * passed through for empty values.
     */
    public long insertItemInPhoneContactsTable(ContentValues values, String nullColumnHack) {
        SQLiteDatabase sqlDB = mOpenHelper.getWritableDatabase();
        long isSortDataAdded = sqlDB.insert(TABLE_PHONE_CONTACTS, nullColumnHack, values);
        return isSortDataAdded;
    }

    /**
     * Bound to the main looper, so delayed broadcasts run on the main thread whichever thread made
     * the write. handleMessage is empty because only posted runnables are used.
     */
    private Handler notifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Time in milliseconds of the previous notifyChange call, whether that call broadcast or
     * deferred. Starting at 0 makes the first call broadcast immediately.
     */
    long lastNotify = 0;

    /**
     * Throttles broadcasts. A call more than 500 ms after the previous call broadcasts at once, on
     * the caller's thread. A call within 500 ms cancels any pending broadcast and schedules one
     * 200 ms later, so a burst ends in one trailing broadcast. Example: calls at t=0, 100 and 250
     * broadcast at 0, schedule one for 300, then cancel it and schedule one for 450, giving two
     * broadcasts in all.
     */
    private void notifyChange() {
        notifyHandler.removeCallbacks(NotifyChangeRunnable);
        long time = System.currentTimeMillis();
        if (time > lastNotify + 500) {
            NotifyChangeRunnable.run();
        } else {
            notifyHandler.postDelayed(NotifyChangeRunnable, 200);
        }
        lastNotify = time;
    }

    /**
     * Notifies all ten base URIs whichever table changed, so observers of any table re-query after
     * any write. The getContext() check skips instances that were never attached.
     */
    private Runnable NotifyChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(RECENT_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(MUTE_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(PENDING_RECEIPTS_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(BLOCKED_CONTACTS_URI, null);
                getContext().getContentResolver().notifyChange(TABLE_PROPERTIES_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(PHONE_CONTACTS_URI, null);
                getContext().getContentResolver().notifyChange(ROOM_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(CHATS_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(CALL_HISTORY_CONTENT_URI, null);
                getContext().getContentResolver().notifyChange(USERS_PRESENCE_CONTENT_URI, null);
            }
        }
    };


    /**
     * Reads every presence row into a new PresenceModel, looking up each column by name from
     * SELECT *. An empty table gives an empty list, never null.
     */
    public ArrayList<PresenceModel> getPresenceForAll() {
        ArrayList<PresenceModel> presenceModels = new ArrayList<>();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_USERS_PRESENCE;
        Cursor cursorA = db.rawQuery(query, null);
        while (cursorA.moveToNext()) {
            PresenceModel presenceModel = new PresenceModel();
            presenceModel.presenceType = cursorA.getString(cursorA.getColumnIndex("user_type"));
            presenceModel.presenceMSISDN = cursorA.getString(cursorA.getColumnIndex("user_msisdn"));
            presenceModel.presenceMode = cursorA.getString(cursorA.getColumnIndex("user_mode"));
            presenceModel.presenceStatus = cursorA.getString(cursorA.getColumnIndex("user_status"));
            presenceModel.presenceDate = cursorA.getString(cursorA.getColumnIndex("update_date"));
            presenceModels.add(presenceModel);
        }
        cursorA.close();
        return presenceModels;
    }

    /**
     * Returns unread_messages from the last row the cursor visits for this jid; rcontact_jid is
     * unique, so at most one row exists. No row gives "", and a row whose column is NULL gives
     * null. String.valueOf turns a null rJid into the text "null", which is then matched
     * literally.
     */
    public String getRecentUnreadCounter(String rJid) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_RECENT_CHATS
                + " WHERE " + "rcontact_jid" + " = ?";
        String unreadCount = "";
        Cursor cursorA = db.rawQuery(query, new String[]{String.valueOf(rJid)});
        while (cursorA.moveToNext()) {
            unreadCount = cursorA.getString(cursorA.getColumnIndex("unread_messages"));
        }
        cursorA.close();
        return unreadCount;
    }

    /**
     * Looks up one presence row by number; user_msisdn is unique, so the loop fills the model at
     * most once. When nothing matches, the method returns a new PresenceModel that the loop never
     * filled instead of null, so callers must test a field to detect a miss.
     */
    public PresenceModel getColumn(String user_msisdn) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_USERS_PRESENCE
                + " WHERE " + "user_msisdn" + " = ?";
        Cursor cursorA = db.rawQuery(query, new String[]{String.valueOf(user_msisdn)});
        PresenceModel presenceModel = new PresenceModel();
        while (cursorA.moveToNext()) {
            presenceModel.presenceType = cursorA.getString(cursorA.getColumnIndex("user_type"));
            presenceModel.presenceMSISDN = cursorA.getString(cursorA.getColumnIndex("user_msisdn"));
            presenceModel.presenceMode = cursorA.getString(cursorA.getColumnIndex("user_mode"));
            presenceModel.presenceStatus = cursorA.getString(cursorA.getColumnIndex("user_status"));
            presenceModel.presenceDate = cursorA.getString(cursorA.getColumnIndex("update_date"));
        }
        cursorA.close();
        return presenceModel;
    }


    /**
     * Upsert keyed by user_msisdn: CONFLICT_REPLACE removes any existing row for that number
     * before inserting. "_id" is the null-column hack for empty values. No notifyChange follows,
     * so open presence cursors are not refreshed by this call.
     */
    public void insertStatusData(ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.insertWithOnConflict(TABLE_USERS_PRESENCE, "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    /**
     * Goes through the ContentResolver, so the lookup reaches this provider's query through the
     * PHONE_CONTACTS_TABLE case with the default "_id ASC" order. Only the first matching row is
     * used, and only four of the projected columns are copied. No match returns null, and the
     * cursor is closed on both branches.
     */
    public static ContactsModel getPerson(Context context, String phone) {
        String[] projection = new String[]{"_id", "phone_contact_id", "phone_contact_name", "is_wim", "is_favourite", "phone_contact_number",
                "phone_contact_status", "phone_presence_mode", "phone_presence_type"};
        String selection = "phone_contact_number" + "=?";
        String[] selectionArgs = {phone};
        Cursor cursor = context.getContentResolver().query(
                PHONE_CONTACTS_URI,
                projection,
                selection,
                selectionArgs,
                null);

        if (cursor.moveToFirst()) {
            ContactsModel contactsModel = new ContactsModel();

            contactsModel.setID(cursor.getString(cursor.getColumnIndex("_id")));
            contactsModel.setPhone_contact_name(cursor.getString(cursor.getColumnIndex("phone_contact_name")));
            contactsModel.setContact_number(cursor.getString(cursor.getColumnIndex("phone_contact_number")));
            contactsModel.setStatus(cursor.getString(cursor.getColumnIndex("phone_contact_status")));

            cursor.close();
            return contactsModel;

        } else {
            cursor.close();
            return null;
        }

    }


    /**
     * Takes a snapshot of every stored phone-contact number and hands it, with the new number, to
     * getCustomerProfile. That method returns at once and writes later from its network callback,
     * so rows changed after the snapshot are not seen by its update-or-insert decision.
     */
    public void insertOrUpdateContactsDBTable(String newPhoneContact) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String selection = null;
        String[] selectionArgs = null;
        String grouping = null;
        String having = null;
        String sortingOrder = null;

        Cursor cursor = db.query(
                TABLE_PHONE_CONTACTS,           // The table to query
                null,             // The columns to return
                selection,                   // The columns for the WHERE clause
                selectionArgs,                   // The values for the WHERE clause
                grouping,               // don't group the rows
                having,                // don't filter by row groups
                sortingOrder              // The sort order
        );
        Log.e("cursor count", "insertOrUpdateContactsDBTable : " + cursor.getCount());
        ArrayList<String> allPhNumInDbAL = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                allPhNumInDbAL.add(cursor.getString(cursor.getColumnIndex("phone_contact_number")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        getCustomerProfile(allPhNumInDbAL, newPhoneContact);
    }


    /**
     * Posts a multipart form to Settings.getUrls()[2] + Config.Get_Customer_Profile_Info. The form
     * carries the user's MSISDN, the API password and the target number after
     * Utilities.getInternationalNumber and excludeIrreleventCharacters. enqueue runs the request
     * on OkHttp's threads, so both callbacks and their database writes run off the caller's
     * thread.
     */
    void getCustomerProfile(ArrayList<String> allPhNumInDbAL, String newPhoneContact) {
        String mobileNumInternationalUnfiltered = Utilities.getInternationalNumber(newPhoneContact);
        String mobileNumInternational = Utilities.excludeIrreleventCharacters(mobileNumInternationalUnfiltered);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                .addFormDataPart("api_password", Settings.UserApiPassword)
                .addFormDataPart("target_MSISDN", mobileNumInternational)
                .build();
        Request request = new Request.Builder().
                url(Settings.getUrls()[2] + Config.Get_Customer_Profile_Info).
                post(requestBody).build();
        Log.e("url", Settings.getUrls()[2] + Config.Get_Customer_Profile_Info);
        Log.e("MSISDN", "" + Settings.UserMSISDN);
        Log.e("target_MSISDN", "" + mobileNumInternational);

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; nothing is retried and no table changes.
                Log.e("TAG", "" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status code is not examined; the JSON status field alone decides
                // whether any data is applied.
                String responseString = response.body().string();
                Log.e("GOT RESPONSE", responseString);
                try {
                    JSONObject resObj = new JSONObject(responseString);
                    String status = resObj.getString("status");
                    // Data is applied only when status equals "successful", compared ignoring
                    // case. The profile is read from the object under key "0" inside customers. A
                    // missing key or malformed JSON throws JSONException, which is caught below,
                    // so nothing is written.
                    if (status.equalsIgnoreCase("successful")) {
                        JSONObject objects = resObj.getJSONObject("customers").getJSONObject("0");
                        String allow_last_seen = objects.getString("allow_last_seen");
                        String allow_profile_photo = objects.getString("allow_profile_photo");
                        String statusMesg = objects.getString("last_status");
                        int profilePhoto = objects.getInt("isDpExist");
                        String imAmHisContact = objects.getString("i_am_his_contact");

                        // The decision compares the raw newPhoneContact with the snapshot, while
                        // the server was queried with the normalized number. Rows are stored and
                        // looked up by the raw form.
                        if (allPhNumInDbAL.contains(newPhoneContact)) {
                            /* Already in DB, Just Update */
                            ContentValues phoneDBContentValues = new ContentValues();
                            phoneDBContentValues.put("phone_i_am_his_contact", imAmHisContact);
                            phoneDBContentValues.put("phone_is_dp_exists", profilePhoto);
                            phoneDBContentValues.put("phone_allow_last_seen", allow_last_seen);
                            phoneDBContentValues.put("phone_allow_profile_dp", allow_profile_photo);

                            int allowDpInt;
                            // parseInt runs before either write, so a non-numeric
                            // allow_profile_photo throws into the catch and leaves both the recent
                            // DAO and the phone-contact table unchanged.
                            allowDpInt = Integer.parseInt(allow_profile_photo);
                            // The recent entry is addressed by the full jid number + "@" +
                            // Settings.getUrls()[1] + "/clan", the same form bulkInsert builds.
                            Utilities.getDataBaseObject().recentChatDAO().updateAllowProfileDp(allowDpInt, newPhoneContact +
                                    "@" + Settings.getUrls()[1] + "/clan");

                            String where = "phone_contact_number" + "=?";
                            // Updates only the four profile columns, leaving name, status and the
                            // other flags as they were. It goes through updatePhoneContactsTable,
                            // so no change notification is sent.
                            updatePhoneContactsTable(phoneDBContentValues, where, new String[]{newPhoneContact});
                        } else {
                            // Builds a complete row for a number that is not yet stored: the
                            // number doubles as the name, is_wim is 1 and
                            // phone_is_in_my_phone_contacts is 0. Status and privacy fields come
                            // from the server response.
                            ContentValues phoneDBContentValuesNEW = new ContentValues();
                            phoneDBContentValuesNEW.put("phone_contact_name", newPhoneContact);
                            phoneDBContentValuesNEW.put("phone_contact_id", "");
                            phoneDBContentValuesNEW.put("phone_contact_number", newPhoneContact);
                            phoneDBContentValuesNEW.put("is_wim", 1);
                            phoneDBContentValuesNEW.put("is_favourite", 0);
                            phoneDBContentValuesNEW.put("phone_presence_mode", "");
                            phoneDBContentValuesNEW.put("phone_presence_type", "");
                            phoneDBContentValuesNEW.put("phone_contact_status", statusMesg);
                            phoneDBContentValuesNEW.put("phone_contact_email", "");
                            phoneDBContentValuesNEW.put("phone_is_dp_exists", profilePhoto);
                            phoneDBContentValuesNEW.put("phone_allow_last_seen", allow_last_seen);
                            phoneDBContentValuesNEW.put("phone_allow_profile_dp", allow_profile_photo);
                            phoneDBContentValuesNEW.put("phone_is_in_my_phone_contacts", 0);
                            phoneDBContentValuesNEW.put("phone_i_am_his_contact", imAmHisContact);


                            int allowDpInt;
                            allowDpInt = Integer.parseInt(allow_profile_photo);
                            Utilities.getDataBaseObject().recentChatDAO().updateIsInContactsAndAllowProfile(allowDpInt, 0, newPhoneContact +
                                    "@" + Settings.getUrls()[1] + "/clan");
                            // insertItemInPhoneContactsTable skips the required-column check and
                            // notifyChange, and its return value is discarded here.
                            insertItemInPhoneContactsTable(phoneDBContentValuesNEW, null);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or database exception inside the callback ends here and is only
                    // logged, after which the callback returns normally.
                    Log.e(TAG, "getCustomerProfile: " + e.getMessage(), e);
                }
            }
        });
    }


    public void deleteDb() {
    }


}
