/*
 * Stores call records in two SQLite tables, a recent-calls table and a detail-calls table, and
 * exposes them through a ContentProvider under one authority. Each operation matches the incoming
 * URI against four codes registered in the static block, picks the table, and for the "/#" forms
 * narrows the work to one row by _ID. The SQLiteOpenHelper created in onCreate owns the database
 * and is shared by query, insert, update and delete; the platform calls onCreate before any of
 * them. Inserts must carry every column named by the constants class, and each write that reaches
 * a table notifies observers so cursors returned by query can reload.
 */
package ottx.alqatech.com.ottx.datacontainer;

import android.content.ContentProvider;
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
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class WClanCallProvider extends ContentProvider {
    /**
     * Used both by the content URIs below and by the matcher registrations, so changing it changes
     * every URI the provider accepts.
     */
    public static final String AUTHORITY = "com.ottx.app.provider.calls";

    public static final String RECENT_CALLS_TABLE = "nrecentscalls";
    public static final String DETAIL_CALLS_TABLE = "ndetailcalls";

    /**
     * Path segments of the content URIs; they happen to equal the table names but serve URI
     * matching, not SQL.
     */
    private static final String RECENT_CALLS_BASE_PATH = "nrecentscalls";
    private static final String DETAIL_CALLS_BASE_PATH = "ndetailcalls";

    public static final Uri RECENT_CALLS_CONTENT_URI
            = Uri.parse("content://" + AUTHORITY + "/" + RECENT_CALLS_BASE_PATH);
    public static final Uri DETAIL_CALLS_CONTENT_URI
            = Uri.parse("content://" + AUTHORITY + "/" + DETAIL_CALLS_BASE_PATH);

    private static final String TAG = "WClanCallProvider";

    /**
     * Returned by getType: the dir types describe a whole table URI and the item types describe a
     * single-row URI ending in an id.
     */
    public static final String RECENT_CALL_CONTENT_TYPE = "vnd.android.cursor.dir/recents";
    public static final String RECENT_CALLS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/recent";
    public static final String DETAIL_CALL_CONTENT_TYPE = "vnd.android.cursor.dir/details";
    public static final String DETAIL_CALLS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/detail";

    /**
     * With NO_MATCH as the root code, an unregistered URI matches as -1 and falls into each
     * method's default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Arbitrary distinct codes used only as switch labels in the four dispatch methods.
     */
    private static final int RECENT_CALLS = 10;
    private static final int RECENT_CALLS_ID = 20;
    private static final int DETAIL_CALLS = 30;
    private static final int DETAIL_CALLS_ID = 40;

    static {
        URI_MATCHER.addURI(AUTHORITY, RECENT_CALLS_BASE_PATH, RECENT_CALLS);
        // "#" matches only a segment of digits, so .../nrecentscalls/7 gives RECENT_CALLS_ID with
        // segment "7", while .../nrecentscalls/abc gives no match.
        URI_MATCHER.addURI(AUTHORITY, RECENT_CALLS_BASE_PATH + "/#", RECENT_CALLS_ID);
        URI_MATCHER.addURI(AUTHORITY, DETAIL_CALLS_BASE_PATH, DETAIL_CALLS);
        URI_MATCHER.addURI(AUTHORITY, DETAIL_CALLS_BASE_PATH + "/#", DETAIL_CALLS_ID);
    }

    /**
     * Set once in onCreate and shared by every query and write; the helper caches the open
     * database between calls.
     */
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Building the helper does not open the file; the first getWritableDatabase call opens it
        // and runs the helper's onCreate or onUpgrade if needed.
        mOpenHelper = new WClaneCallDatabaseHelper(getContext());
        return true;
    }

    /**
     * Holds column names and value codes; implementing BaseColumns supplies _ID ("_id"), the key
     * used by every id URI. The private constructor keeps it a constants-only holder.
     */
    public static final class WClaneCallConstants implements BaseColumns {
        private  WClaneCallConstants() {
        }

        // Use a default sort order
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

        /**
         * Stored as strings, matching the TEXT declaration of the type columns in onCreate.
         */
        public static final String MISSED_CALL       = "0";
        public static final String RECEIVED_CALL     = "1";
        public static final String DAILED_CALL     = "2";


        /**
         * Only the recent table has an audio/video column; the detail table declares none.
         */
        public static final String AUDIO             = "0";
        public static final String VIDEO             = "1";



        // constants used in the Recent Call's table
        public static final String RECENT_CALL_DATETIME     = "call_date"; // DATETIME

        /**
         * The datetime columns above and below are declared INTEGER in onCreate; the rest are
         * TEXT.
         */
        public static final String RECENT_CALL_ID           = "call_id"; //TEXT

        public static final String RECENT_CALL_CONTACT_JID  = "jid"; //TEXT

        public static final String RECENT_CALL_CONTACT_NAME = "name"; //TEXT

        public static final String RECENT_CALL_TYPE         = "call_type"; //TEXT

        public static final String RECENT_AUDIO_VIDEO_TYPE         = "audio_video_call_type"; //TEXT

        public static final String RECENT_CALL_DURATION     = "call_duration"; //TEXT

        /**
         * Declared TEXT, so any count written here is stored under text affinity.
         */
        public static final String RECENT_CALL_COUNTER      = "call_counter"; //TEXT

        // constants used in the Detail Call's table
        public static final String DETAIL_CALL_DATETIME     = "detail_call_date"; // DATETIME

        /**
         * Detail columns carry a detail_ prefix so no name is shared with the recent table.
         */
        public static final String DETAIL_CALL_ID           = "detail_call_id"; //TEXT

        public static final String DETAIL_CALL_CONTACT_JID  = "detail_jid"; //TEXT

        public static final String DETAIL_CALL_CONTACT_NAME = "detail_name"; //TEXT

        public static final String DETAIL_CALL_TYPE         = "detail_call_type"; //TEXT

        public static final String DETAIL_CALL_DURATION     = "detail_call_duration"; //TEXT

        /*
         * return a list of the columns required for the recent call table
         */
        public static ArrayList<String> getAllRecentsRequiredColumns() {
            // create the array list
            ArrayList<String> tmpList = new ArrayList<String>();

            // add columns required for the recent call table
            tmpList.add(RECENT_CALL_DATETIME);
            tmpList.add(RECENT_CALL_ID);
            tmpList.add(RECENT_CALL_CONTACT_JID);
            tmpList.add(RECENT_CALL_CONTACT_NAME);
            tmpList.add(RECENT_CALL_TYPE);
            tmpList.add(RECENT_AUDIO_VIDEO_TYPE);
            tmpList.add(RECENT_CALL_DURATION);
            tmpList.add(RECENT_CALL_COUNTER);

            // A fresh list is built on every call; its eight names are exactly the non-_ID columns
            // of the recent table, which insert checks one by one.
            return tmpList;
        }

        public static ArrayList<String> getAllDetailedRequiredColumns() {
            // create the array list
            ArrayList<String> tmpList = new ArrayList<String>();

            // add columns required for the detail call table
            tmpList.add(DETAIL_CALL_CONTACT_JID);
            tmpList.add(DETAIL_CALL_CONTACT_NAME);
            tmpList.add(DETAIL_CALL_DATETIME);
            tmpList.add(DETAIL_CALL_TYPE);
            tmpList.add(DETAIL_CALL_DURATION);
            tmpList.add(DETAIL_CALL_ID);

            // Six names, exactly the non-_ID columns of the detail table; order does not matter
            // because insert only tests presence.
            return tmpList;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // appendWhere text is combined by SQLiteQueryBuilder with the caller's selection using
        // AND, so an id URI still honours extra filters.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case RECENT_CALLS:
                queryBuilder.setTables(RECENT_CALLS_TABLE);
                break;

            case RECENT_CALLS_ID:
                queryBuilder.setTables(RECENT_CALLS_TABLE);
                queryBuilder.appendWhere(WClaneCallConstants._ID + "=");
                // Segment 0 is the base path and segment 1 the digits, so .../ndetailcalls/12
                // produces the condition _id=12.
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;

            case DETAIL_CALLS:
                queryBuilder.setTables(DETAIL_CALLS_TABLE);
                break;

            case DETAIL_CALLS_ID:
                queryBuilder.setTables(DETAIL_CALLS_TABLE);
                queryBuilder.appendWhere(WClaneCallConstants._ID + "=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // execute the query
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();


        // groupBy and having are always null; a null sortOrder leaves row order to SQLite, since
        // DEFAULT_SORT_ORDER is not applied here.
        Cursor returnCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // inform all registered content observers
        returnCursor.setNotificationUri(getContext().getContentResolver(), uri);

        // The caller owns the returned cursor and must close it.
        return returnCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Uses the same matcher codes as query, so any URI query accepts also has a type here.
        switch (URI_MATCHER.match(uri)) {
            case RECENT_CALLS:
                return RECENT_CALL_CONTENT_TYPE;

            case RECENT_CALLS_ID:
                return RECENT_CALLS_CONTENT_ITEM_TYPE;

            case DETAIL_CALLS:
                return DETAIL_CALL_CONTENT_TYPE;

            case DETAIL_CALLS_ID:
                return DETAIL_CALLS_CONTENT_ITEM_TYPE;

            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // The "/#" forms are not handled by this switch, so inserting into an id URI returns null
        // like an unknown URI.
        int type = URI_MATCHER.match(uri);

        Uri tmpUri = null;

        // The database is opened before dispatch, even on the path that returns null.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        long rowID;

        switch (type) {
            case RECENT_CALLS:
                // Make sure that the fields are all set
                ContentValues values;

                if (initialValues != null) {
                    // The caller's values are copied before insertion, and a null argument becomes
                    // an empty set, which then fails at the first required name with "Missing
                    // column: call_date".
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }

                ArrayList<String> columnList = WClaneCallConstants.getAllRecentsRequiredColumns();

                for (String column : columnList) {
                    // Only presence is checked: a key mapped to null passes and stores NULL in
                    // that column.
                    if (values.containsKey(column) == false) {
                        throw new IllegalArgumentException("Missing column: " + column);
                    }
                }

                // insert the values into the table
                rowID = db.insert(RECENT_CALLS_TABLE, null, values);

                if(rowID > 0) {
                    Log.e("Alex Doe","Entered");
                }

                // SQLiteDatabase.insert returns -1 on failure, so a non-negative id means success;
                // id 5 yields .../nrecentscalls/5.
                if (rowID >= 0) {
                    tmpUri = ContentUris.withAppendedId(RECENT_CALLS_CONTENT_URI, rowID);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;

            case DETAIL_CALLS:
                // Make sure that the fields are all set
                ContentValues values2;

                if (initialValues != null) {
                    values2 = new ContentValues(initialValues);
                } else {
                    values2 = new ContentValues();
                }

                // Same rules as the recent branch, checked against the six detail names.
                ArrayList<String> columnList2 = WClaneCallConstants.getAllDetailedRequiredColumns();

                for (String column : columnList2) {
                    if (values2.containsKey(column) == false) {
                        throw new IllegalArgumentException("Missing column: " + column);
                    }
                }

                // insert the values into the table
                rowID = db.insert(DETAIL_CALLS_TABLE, null, values2);

                if(rowID > 0) {
                    Log.e("Alex Doe","Entered");
                }

                if (rowID >= 0) {
                    tmpUri = ContentUris.withAppendedId(DETAIL_CALLS_CONTENT_URI, rowID);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            default:
                // Returns before the notification below, so nothing is signalled for an unmatched
                // URI.
                return null;
        }

        // Observers are told about the new row's own URI rather than the table URI.
        getContext().getContentResolver().notifyChange(tmpUri, null);

        // return the URI
        return tmpUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        String rowId;
        // Overwritten by every matching branch; the default branch throws before it is read.
        int delCount = 0;

        switch (URI_MATCHER.match(uri)) {
            case RECENT_CALLS:
                // A null selection removes every row, but SQLiteDatabase.delete then reports 0;
                // passing "1" as the selection removes all rows and returns the real count.
                delCount = db.delete(RECENT_CALLS_TABLE, selection, selectionArgs);
                break;

            case RECENT_CALLS_ID:
                rowId = uri.getPathSegments().get(1);
                // The id is combined with any caller selection: rowId "7" and selection "jid=?"
                // give _id=7 AND (jid=?), the parentheses keeping an OR in the selection inside
                // the id limit.
                delCount = db.delete(RECENT_CALLS_TABLE,
                        TextUtils.isEmpty(selection) ? (WClaneCallConstants._ID + '=' + rowId) : (WClaneCallConstants._ID +
                                "=" + rowId + " AND (" + selection + ')'),
                        selectionArgs);
                break;

            case DETAIL_CALLS:
                delCount = db.delete(DETAIL_CALLS_TABLE, selection, selectionArgs);
                break;

            case DETAIL_CALLS_ID:
                rowId = uri.getPathSegments().get(1);
                // Same construction as the recent branch, applied to the detail table.
                delCount = db.delete(DETAIL_CALLS_TABLE,
                        TextUtils.isEmpty(selection) ? (WClaneCallConstants._ID + '=' + rowId) : (WClaneCallConstants._ID +
                                "=" + rowId + " AND (" + selection + ')'),
                        selectionArgs);
                break;
            default:
                // After a successful delete, the URI passed in is notified, whether it names a
                // table or a single row.
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        // notify all listeners of changes and return the number of deleted rows
        getContext().getContentResolver().notifyChange(uri, null);

        // The count is returned after the notification, so observers hear of the change even when
        // zero rows were deleted.
        return delCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsAffected;

        String rowID;

        int type = URI_MATCHER.match(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (type) {
            case RECENT_CALLS:
                // SQLiteDatabase.update rejects an empty values set, so callers must supply at
                // least one column.
                rowsAffected = db.update(RECENT_CALLS_TABLE, values, selection, selectionArgs);
                break;

            case RECENT_CALLS_ID:
                // The "#" match guarantees digits, but a value too large for a long makes
                // parseLong throw NumberFormatException. Only this id condition limits the update;
                // selection and selectionArgs are not used in this branch.
                rowID = WClaneCallConstants._ID + "=" + Long.parseLong(uri.getPathSegments().get(1));
                rowsAffected = db.update(RECENT_CALLS_TABLE, values, rowID, null);
                break;

            case DETAIL_CALLS:
                rowsAffected = db.update(DETAIL_CALLS_TABLE, values, selection, selectionArgs);
                break;

            case DETAIL_CALLS_ID:
                // Same id-only rule as the recent branch: .../ndetailcalls/12 updates where
                // _id=12, ignoring selection and selectionArgs.
                rowID = WClaneCallConstants._ID + "=" + Long.parseLong(uri.getPathSegments().get(1));
                rowsAffected = db.update(DETAIL_CALLS_TABLE, values, rowID, null);
                break;
            default:
                // Unlike query and delete, an unknown URI here raises
                // UnsupportedOperationException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        // notify all listeners of changes and return the number of affected items
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsAffected;
    }

    /**
     * Nested and private, so only this provider creates the helper and owns the database file.
     */
    private static class WClaneCallDatabaseHelper extends SQLiteOpenHelper {
        // database file name
        private static final String DATABASE_NAME = "NCalls.db";
        // the version of the database file
        private static final int DATABASE_VERSION = 2;

        public WClaneCallDatabaseHelper(Context context) {
            // A null cursor factory means default cursors; version 2 is compared with the version
            // stored in the file each time it is opened.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {


            // AUTOINCREMENT keeps ids of deleted rows from being reused, so a URI returned by
            // insert never later names a different row.
            String CREATE_TABLE_RECENT = "CREATE TABLE " + RECENT_CALLS_TABLE + " (" +
                    WClaneCallConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    WClaneCallConstants.RECENT_CALL_DATETIME + " INTEGER," +
                    WClaneCallConstants.RECENT_CALL_CONTACT_NAME + " TEXT," +
                    WClaneCallConstants.RECENT_CALL_ID + " TEXT," +
                    WClaneCallConstants.RECENT_AUDIO_VIDEO_TYPE + " TEXT," +
                    WClaneCallConstants.RECENT_CALL_CONTACT_JID + " TEXT," +
                    WClaneCallConstants.RECENT_CALL_TYPE + " TEXT," +
                    WClaneCallConstants.RECENT_CALL_COUNTER + " TEXT," +
                    WClaneCallConstants.RECENT_CALL_DURATION + " TEXT" + ");";

            String CREATE_TABLE_DETAIL = "CREATE TABLE " + DETAIL_CALLS_TABLE + " (" +
                    WClaneCallConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    WClaneCallConstants.DETAIL_CALL_DATETIME + " INTEGER," +
                    WClaneCallConstants.DETAIL_CALL_CONTACT_NAME + " TEXT," +
                    WClaneCallConstants.DETAIL_CALL_ID + " TEXT," +
                    WClaneCallConstants.DETAIL_CALL_CONTACT_JID + " TEXT," +
                    WClaneCallConstants.DETAIL_CALL_TYPE + " TEXT," +
                    WClaneCallConstants.DETAIL_CALL_DURATION + " TEXT" + ");";


            // Runs once for a new file, so both tables always exist together before any query or
            // write reaches them.
            database.execSQL(CREATE_TABLE_RECENT);
            database.execSQL(CREATE_TABLE_DETAIL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change here, such as a stored version 1 opened as 2, drops both tables
            // and recreates them empty, discarding all call rows; IF EXISTS lets this run even
            // when a table is absent.
            String DROP_RECENT_TABLE = "DROP TABLE IF EXISTS " + RECENT_CALLS_TABLE;
            String DROP_DETAIL_TABLE = "DROP TABLE IF EXISTS " + DETAIL_CALLS_TABLE;



            db.execSQL(DROP_RECENT_TABLE);
            db.execSQL(DROP_DETAIL_TABLE);

            onCreate(db);
        }
    }
}
