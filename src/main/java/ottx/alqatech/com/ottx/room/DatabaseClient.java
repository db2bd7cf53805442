/*
 * Opens one shared Room database for the app and carries its stored schema forward through five
 * hand-written migrations, versions 1 to 6. Four migrations rebuild the Message table: each
 * creates Message_New, copies every row across by column name, drops Message, then renames
 * Message_New to Message. The other migration adds one column to ProfilePicTableRoom. Callers
 * first call getDatabaseInstance, which builds the client once, and then call getDatabase for the
 * AppDatabase. Every later call reuses that same object and the same migration list.
 */
package ottx.alqatech.com.ottx.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Process-wide holder for the single AppDatabase. The private constructor means the only way to
 * get an instance is getDatabaseInstance, so the migrations are registered on exactly one builder.
 */
public class DatabaseClient {
    /**
     * Lazily set by getDatabaseInstance and never cleared, so once it is built it lives as long as
     * the process does. It is read and written only inside the synchronized factory.
     */
    private static DatabaseClient mInstance;
    /**
     * Set once in the constructor and handed out unchanged by getDatabase. Every caller shares
     * this one Room database and its connection pool.
     */
    private AppDatabase appDatabase;
    /**
     * Reached only from getDatabaseInstance while mInstance is still null. Any context works here,
     * because only its application context is kept, so an Activity passed in is not pinned by the
     * static singleton.
     */
    private DatabaseClient(Context mCtx) {
        // Room picks the registered migrations whose from and to versions chain from the stored
        // version up to the version declared on AppDatabase. For example, a version 3 file runs
        // 3_4, then 4_5, then 5_6, in that order. If no chain exists, Room throws at open time
        // rather than running any queries. allowMainThreadQueries turns off Room's check that
        // otherwise throws when a DAO call runs on the UI thread. "wimdbroom" is the on-disk
        // database name, so changing it opens a separate, empty database.
        appDatabase = Room.databaseBuilder(mCtx.getApplicationContext(), AppDatabase.class, "wimdbroom")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3,MIGRATION_3_4,MIGRATION_4_5,MIGRATION_5_6)
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Version 1 to 2 rebuilds Message through a new table instead of ALTER TABLE, which lets the
     * whole column set and its NOT NULL rules be declared again in one step. It leaves the other
     * tables as they are.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Declares 62 columns with _id as the primary key. After the migration, Room compares
            // this table with the Message entity, so every name, type, nullability flag and
            // default here must match the entity exactly. If anything differs, Room throws an
            // IllegalStateException when the database opens. CREATE TABLE has no IF NOT EXISTS, so
            // a leftover Message_New would make this statement fail.
            database.execSQL("CREATE TABLE Message_New (\n" +
                    " _id INTEGER NOT NULL, \n" +
                    " CHAT_DATETIME TEXT, \n" +
                    " MESSAGE_SEEN_TIME INTEGER NOT NULL, \n" +
                    " MESSAGE_CHECK TEXT, \n" +
                    " MESSAGE_CHECK_2 TEXT, \n" +
                    " MESSAGE_SENT_MILLIS TEXT, \n" +
                    " CHAT_DIRECTION INTEGER NOT NULL, \n" +
                    " CHAT_CONTACT_JID TEXT , \n" +
                    " IS_SEEN INTEGER NOT NULL, \n" +
                    " RECEIPT_SENT INTEGER NOT NULL, \n" +
                    " IS_MESSAGE_READ INTEGER NOT NULL, \n" +
                    " SHOW_BANNER INTEGER NOT NULL, \n" +
                    " COMPRESSING INTEGER NOT NULL, \n" +
                    " progressUploading INTEGER NOT NULL, \n" +
                    " uploadingSpeed REAL NOT NULL, \n" +
                    " MESSAGE_SENDING_FAILED INTEGER NOT NULL, \n" +
                    " TIMER_OVER INTEGER NOT NULL, \n" +
                    " CHAT_MESSAGE TEXT , \n" +
                    " CHAT_DELIVERY_STATUS INTEGER NOT NULL, \n" +
                    " CHAT_PACKET_ID TEXT , \n" +
                    " MESSAGE_TYPE TEXT , \n" +
                    " IS_FROM_ME TEXT , \n" +
                    " LOCAL_MEDIA_URL TEXT , \n" +
                    " SERVER_MEDIA_URL TEXT , \n" +
                    " FILE_NAME TEXT , \n" +
                    " FILE_SIZE TEXT , \n" +
                    " FILE_WIDTH TEXT , \n" +
                    " FILE_HEIGHT TEXT , \n" +
                    " THUMBNAIL TEXT , \n" +
                    " DOWNLOADED INTEGER NOT NULL, \n" +
                    " GROUP_CHAT TEXT , \n" +
                    " ROOM_ADMIN TEXT , \n" +
                    " FROM_NAME TEXT , \n" +
                    " FAVOURITE INTEGER NOT NULL, \n" +
                    " ROOM_TITLE TEXT , \n" +
                    " TO_NAME TEXT , \n" +
                    " FILE_DURATION TEXT , \n" +
                    " IS_DOWNLOADING TEXT , \n" +
                    " IS_UPLOADING TEXT , \n" +
                    " VIDEO_THUMBNAIL TEXT , \n" +
                    " LOCATION_LATITUDE TEXT , \n" +
                    " LOCATION_LONGITUDE TEXT , \n" +
                    " V_CARD_NAME TEXT , \n" +
                    " V_CARD_DETAIL TEXT , \n" +
                    " CHAT_INCOMING_DELIVERY_STATUS TEXT , \n" +
                    " SECRET_TYPE TEXT , \n" +
                    " EXPIRE_TIME TEXT , \n" +
                    " CHAT_UPLOAD_ID TEXT, \n" +
                    " IS_REPLY INTEGER NOT NULL, \n" +
                    " REPLY_TYPE TEXT , \n" +
                    " REPLY_MESSAGE_JID TEXT , \n" +
                    " REPLY_TEXT TEXT , \n" +
                    " REPLY_STANZA_ID TEXT , \n" +
                    " REPLY_THUMBNAIL TEXT , \n" +
                    " TYPE_EDITED INTEGER NOT NULL, \n" +
                    " REPLY_AUDIO_DURATION TEXT , \n" +
                    " REPLY_LATITUDE TEXT , \n" +
                    " REPLY_LONGITUDE TEXT , \n" +
                    " IS_WATCHED INTEGER NOT NULL, \n" +
                    " IS_WATCHED_RECEIPT_SENT INTEGER NOT NULL, \n" +
                    " THUMBNAIL_BASE_64 TEXT , \n" +
                    " name_for_search TEXT, \n" +
                    " PRIMARY KEY (_id))");

            // Copies by listing columns explicitly, so values pair by position between the INSERT
            // list and the SELECT list, not by the order in the CREATE statement. Both lists must
            // stay the same length and order. Any old column not listed is dropped. Any listed
            // column the old table lacks makes the statement fail. If an old row holds NULL in a
            // column now declared NOT NULL, the insert aborts with a constraint error. _id values
            // are copied as they are, so existing message ids survive.
            database.execSQL("INSERT INTO Message_New (_id , CHAT_DATETIME , MESSAGE_SEEN_TIME , MESSAGE_CHECK , MESSAGE_CHECK_2 , MESSAGE_SENT_MILLIS" +
                    " , CHAT_DIRECTION , CHAT_CONTACT_JID , IS_SEEN , RECEIPT_SENT , IS_MESSAGE_READ , SHOW_BANNER ," +
                    " COMPRESSING , progressUploading , uploadingSpeed , MESSAGE_SENDING_FAILED , TIMER_OVER , CHAT_MESSAGE ," +
                    " CHAT_DELIVERY_STATUS , CHAT_PACKET_ID , MESSAGE_TYPE , IS_FROM_ME , LOCAL_MEDIA_URL , SERVER_MEDIA_URL ," +
                    " FILE_NAME , FILE_SIZE , FILE_WIDTH , FILE_HEIGHT , THUMBNAIL , DOWNLOADED ," +
                    " GROUP_CHAT , ROOM_ADMIN , FROM_NAME , FAVOURITE , ROOM_TITLE , TO_NAME ," +
                    " FILE_DURATION , IS_DOWNLOADING , IS_UPLOADING , VIDEO_THUMBNAIL , LOCATION_LATITUDE , LOCATION_LONGITUDE ," +
                    " V_CARD_NAME , V_CARD_DETAIL , CHAT_INCOMING_DELIVERY_STATUS , SECRET_TYPE , EXPIRE_TIME , CHAT_UPLOAD_ID," +
                    " IS_REPLY , REPLY_TYPE , REPLY_MESSAGE_JID , REPLY_TEXT , REPLY_STANZA_ID , REPLY_THUMBNAIL ," +
                    " TYPE_EDITED , REPLY_AUDIO_DURATION , REPLY_LATITUDE , REPLY_LONGITUDE , IS_WATCHED , IS_WATCHED_RECEIPT_SENT , " +
                    " THUMBNAIL_BASE_64, name_for_search) SELECT " +
                    " _id , CHAT_DATETIME , MESSAGE_SEEN_TIME , MESSAGE_CHECK , MESSAGE_CHECK_2 , MESSAGE_SENT_MILLIS" +
                    " , CHAT_DIRECTION , CHAT_CONTACT_JID , IS_SEEN , RECEIPT_SENT , IS_MESSAGE_READ , SHOW_BANNER ," +
                    " COMPRESSING , progressUploading , uploadingSpeed , MESSAGE_SENDING_FAILED , TIMER_OVER , CHAT_MESSAGE ," +
                    " CHAT_DELIVERY_STATUS , CHAT_PACKET_ID , MESSAGE_TYPE , IS_FROM_ME , LOCAL_MEDIA_URL , SERVER_MEDIA_URL ," +
                    " FILE_NAME , FILE_SIZE , FILE_WIDTH , FILE_HEIGHT , THUMBNAIL , DOWNLOADED ," +
                    " GROUP_CHAT , ROOM_ADMIN , FROM_NAME , FAVOURITE , ROOM_TITLE , TO_NAME ," +
                    " FILE_DURATION , IS_DOWNLOADING , IS_UPLOADING , VIDEO_THUMBNAIL , LOCATION_LATITUDE , LOCATION_LONGITUDE ," +
                    " V_CARD_NAME , V_CARD_DETAIL , CHAT_INCOMING_DELIVERY_STATUS , SECRET_TYPE , EXPIRE_TIME , CHAT_UPLOAD_ID," +
                    " IS_REPLY , REPLY_TYPE , REPLY_MESSAGE_JID , REPLY_TEXT , REPLY_STANZA_ID , REPLY_THUMBNAIL ," +
                    " TYPE_EDITED , REPLY_AUDIO_DURATION , REPLY_LATITUDE , REPLY_LONGITUDE , IS_WATCHED , IS_WATCHED_RECEIPT_SENT , " +
                    " THUMBNAIL_BASE_64, name_for_search FROM Message");

            // The old table can only be dropped after the copy has finished. Running this before
            // the INSERT would lose every message.
            database.execSQL("DROP TABLE Message");
            // Gives the rebuilt table the name the entity and its queries use. The open helper
            // runs the upgrade inside one transaction, so if any of these four statements fails,
            // the old table is kept as it was.
            database.execSQL("ALTER TABLE Message_New RENAME TO Message");


        }
    };
    /**
     * Version 2 to 3 only adds a column, and plain ALTER TABLE is enough when the new column is
     * nullable and has no constraint.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get NULL for updateTime. The statement fails if ProfilePicTableRoom is
            // missing or already has this column, and that failure stops the upgrade.
            database.execSQL("ALTER TABLE ProfilePicTableRoom ADD COLUMN updateTime TEXT");
        }
    };
    /**
     * Version 3 to 4 rebuilds Message to add IS_LINK_PREVIEW. It uses the same create, copy, drop
     * and rename sequence as 1_2.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Repeats the 62 columns of version 2 and adds IS_LINK_PREVIEW as the 63rd. It carries
            // DEFAULT 0 because the copy below does not supply that column, and NOT NULL without a
            // default would reject every copied row.
            database.execSQL("CREATE TABLE Message_New (\n" +
                    " _id INTEGER NOT NULL, \n" +
                    " CHAT_DATETIME TEXT, \n" +
                    " MESSAGE_SEEN_TIME INTEGER NOT NULL, \n" +
                    " MESSAGE_CHECK TEXT, \n" +
                    " MESSAGE_CHECK_2 TEXT, \n" +
                    " MESSAGE_SENT_MILLIS TEXT, \n" +
                    " CHAT_DIRECTION INTEGER NOT NULL, \n" +
                    " CHAT_CONTACT_JID TEXT , \n" +
                    " IS_SEEN INTEGER NOT NULL, \n" +
                    " RECEIPT_SENT INTEGER NOT NULL, \n" +
                    " IS_MESSAGE_READ INTEGER NOT NULL, \n" +
                    " SHOW_BANNER INTEGER NOT NULL, \n" +
                    " COMPRESSING INTEGER NOT NULL, \n" +
                    " progressUploading INTEGER NOT NULL, \n" +
                    " uploadingSpeed REAL NOT NULL, \n" +
                    " MESSAGE_SENDING_FAILED INTEGER NOT NULL, \n" +
                    " TIMER_OVER INTEGER NOT NULL, \n" +
                    " CHAT_MESSAGE TEXT , \n" +
                    " CHAT_DELIVERY_STATUS INTEGER NOT NULL, \n" +
                    " CHAT_PACKET_ID TEXT , \n" +
                    " MESSAGE_TYPE TEXT , \n" +
                    " IS_FROM_ME TEXT , \n" +
                    " LOCAL_MEDIA_URL TEXT , \n" +
                    " SERVER_MEDIA_URL TEXT , \n" +
                    " FILE_NAME TEXT , \n" +
                    " FILE_SIZE TEXT , \n" +
                    " FILE_WIDTH TEXT , \n" +
                    " FILE_HEIGHT TEXT , \n" +
                    " THUMBNAIL TEXT , \n" +
                    " DOWNLOADED INTEGER NOT NULL, \n" +
                    " GROUP_CHAT TEXT , \n" +
                    " ROOM_ADMIN TEXT , \n" +
                    " FROM_NAME TEXT , \n" +
                    " FAVOURITE INTEGER NOT NULL, \n" +
                    " ROOM_TITLE TEXT , \n" +
                    " TO_NAME TEXT , \n" +
                    " FILE_DURATION TEXT , \n" +
                    " IS_DOWNLOADING TEXT , \n" +
                    " IS_UPLOADING TEXT , \n" +
                    " VIDEO_THUMBNAIL TEXT , \n" +
                    " LOCATION_LATITUDE TEXT , \n" +
                    " LOCATION_LONGITUDE TEXT , \n" +
                    " V_CARD_NAME TEXT , \n" +
                    " V_CARD_DETAIL TEXT , \n" +
                    " CHAT_INCOMING_DELIVERY_STATUS TEXT , \n" +
                    " SECRET_TYPE TEXT , \n" +
                    " EXPIRE_TIME TEXT , \n" +
                    " CHAT_UPLOAD_ID TEXT, \n" +
                    " IS_REPLY INTEGER NOT NULL, \n" +
                    " REPLY_TYPE TEXT , \n" +
                    " REPLY_MESSAGE_JID TEXT , \n" +
                    " REPLY_TEXT TEXT , \n" +
                    " REPLY_STANZA_ID TEXT , \n" +
                    " REPLY_THUMBNAIL TEXT , \n" +
                    " TYPE_EDITED INTEGER NOT NULL, \n" +
                    " REPLY_AUDIO_DURATION TEXT , \n" +
                    " REPLY_LATITUDE TEXT , \n" +
                    " REPLY_LONGITUDE TEXT , \n" +
                    " IS_WATCHED INTEGER NOT NULL, \n" +
                    " IS_WATCHED_RECEIPT_SENT INTEGER NOT NULL, \n" +
                    " THUMBNAIL_BASE_64 TEXT , \n" +
                    " name_for_search TEXT, \n" +
                    " IS_LINK_PREVIEW INTEGER NOT NULL DEFAULT 0, \n" +
                    " PRIMARY KEY (_id))");

            // Copies only the 62 columns that existed at version 2, so each copied row takes
            // IS_LINK_PREVIEW from the default. A message stored as _id 7 at version 3 comes out
            // as _id 7 with IS_LINK_PREVIEW 0.
            database.execSQL("INSERT INTO Message_New (_id , CHAT_DATETIME , MESSAGE_SEEN_TIME , MESSAGE_CHECK , MESSAGE_CHECK_2 , MESSAGE_SENT_MILLIS" +
                    " , CHAT_DIRECTION , CHAT_CONTACT_JID , IS_SEEN , RECEIPT_SENT , IS_MESSAGE_READ , SHOW_BANNER ," +
                    " COMPRESSING , progressUploading , uploadingSpeed , MESSAGE_SENDING_FAILED , TIMER_OVER , CHAT_MESSAGE ," +
                    " CHAT_DELIVERY_STATUS , CHAT_PACKET_ID , MESSAGE_TYPE , IS_FROM_ME , LOCAL_MEDIA_URL , SERVER_MEDIA_URL ," +
                    " FILE_NAME , FILE_SIZE , FILE_WIDTH , FILE_HEIGHT , THUMBNAIL , DOWNLOADED ," +
                    " GROUP_CHAT , ROOM_ADMIN , FROM_NAME , FAVOURITE , ROOM_TITLE , TO_NAME ," +
                    " FILE_DURATION , IS_DOWNLOADING , IS_UPLOADING , VIDEO_THUMBNAIL , LOCATION_LATITUDE , LOCATION_LONGITUDE ," +
                    " V_CARD_NAME , V_CARD_DETAIL , CHAT_INCOMING_DELIVERY_STATUS , SECRET_TYPE , EXPIRE_TIME , CHAT_UPLOAD_ID," +
                    " IS_REPLY , REPLY_TYPE , REPLY_MESSAGE_JID , REPLY_TEXT , REPLY_STANZA_ID , REPLY_THUMBNAIL ," +
                    " TYPE_EDITED , REPLY_AUDIO_DURATION , REPLY_LATITUDE , REPLY_LONGITUDE , IS_WATCHED , IS_WATCHED_RECEIPT_SENT , " +
                    " THUMBNAIL_BASE_64, name_for_search) SELECT " +
                    " _id , CHAT_DATETIME , MESSAGE_SEEN_TIME , MESSAGE_CHECK , MESSAGE_CHECK_2 , MESSAGE_SENT_MILLIS" +
                    " , CHAT_DIRECTION , CHAT_CONTACT_JID , IS_SEEN , RECEIPT_SENT , IS_MESSAGE_READ , SHOW_BANNER ," +
                    " COMPRESSING , progressUploading , uploadingSpeed , MESSAGE_SENDING_FAILED , TIMER_OVER , CHAT_MESSAGE ," +
                    " CHAT_DELIVERY_STATUS , CHAT_PACKET_ID , MESSAGE_TYPE , IS_FROM_ME , LOCAL_MEDIA_URL , SERVER_MEDIA_URL ," +
                    " FILE_NAME , FILE_SIZE , FILE_WIDTH , FILE_HEIGHT , THUMBNAIL , DOWNLOADED ," +
                    " GROUP_CHAT , ROOM_ADMIN , FROM_NAME , FAVOURITE , ROOM_TITLE , TO_NAME ," +
                    " FILE_DURATION , IS_DOWNLOADING , IS_UPLOADING , VIDEO_THUMBNAIL , LOCATION_LATITUDE , LOCATION_LONGITUDE ," +
                    " V_CARD_NAME , V_CARD_DETAIL , CHAT_INCOMING_DELIVERY_STATUS , SECRET_TYPE , EXPIRE_TIME , CHAT_UPLOAD_ID," +
                    " IS_REPLY , REPLY_TYPE , REPLY_MESSAGE_JID , REPLY_TEXT , REPLY_STANZA_ID , REPLY_THUMBNAIL ," +
                    " TYPE_EDITED , REPLY_AUDIO_DURATION , REPLY_LATITUDE , REPLY_LONGITUDE , IS_WATCHED , IS_WATCHED_RECEIPT_SENT , " +
                    " THUMBNAIL_BASE_64, name_for_search FROM Message");

            // Drops the version 3 table only after all its rows sit in Message_New.
            database.execSQL("DROP TABLE Message");
            // Renames the new table, which now has 63 columns, into place. Because the rename
            // comes last, Message never exists twice and is never left missing between these
            // statements.
            database.execSQL("ALTER TABLE Message_New RENAME TO Message");


        }
    };
    /**
     * Version 4 to 5 adds PLAY_TIME by the same full table rebuild.
     */
    static final Migration MIGRATION_4_5  = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Declares 64 columns: the 63 from version 4 plus PLAY_TIME. PLAY_TIME is NOT NULL
            // DEFAULT 0 so that rows copied without it still satisfy the constraint.
            database.execSQL("CREATE TABLE Message_New (\n" +
                    " _id INTEGER NOT NULL, \n" +
                    " CHAT_DATETIME TEXT, \n" +
                    " MESSAGE_SEEN_TIME INTEGER NOT NULL, \n" +
                    " MESSAGE_CHECK TEXT, \n" +
                    " MESSAGE_CHECK_2 TEXT, \n" +
                    " MESSAGE_SENT_MILLIS TEXT, \n" +
                    " CHAT_DIRECTION INTEGER NOT NULL, \n" +
                    " CHAT_CONTACT_JID TEXT , \n" +
                    " IS_SEEN INTEGER NOT NULL, \n" +
                    " RECEIPT_SENT INTEGER NOT NULL, \n" +
                    " IS_MESSAGE_READ INTEGER NOT NULL, \n" +
                    " SHOW_BANNER INTEGER NOT NULL, \n" +
                    " COMPRESSING INTEGER NOT NULL, \n" +
                    " progressUploading INTEGER NOT NULL, \n" +
                    " uploadingSpeed REAL NOT NULL, \n" +
                    " MESSAGE_SENDING_FAILED INTEGER NOT NULL, \n" +
                    " TIMER_OVER INTEGER NOT NULL, \n" +
                    " CHAT_MESSAGE TEXT , \n" +
                    " CHAT_DELIVERY_STATUS INTEGER NOT NULL, \n" +
                    " CHAT_PACKET_ID TEXT , \n" +
                    " MESSAGE_TYPE TEXT , \n" +
                    " IS_FROM_ME TEXT , \n" +
                    " LOCAL_MEDIA_URL TEXT , \n" +
                    " SERVER_MEDIA_URL TEXT , \n" +
                    " FILE_NAME TEXT , \n" +
                    " FILE_SIZE TEXT , \n" +
                    " FILE_WIDTH TEXT , \n" +
                    " FILE_HEIGHT TEXT , \n" +
                    " THUMBNAIL TEXT , \n" +
                    " DOWNLOADED INTEGER NOT NULL, \n" +
                    " GROUP_CHAT TEXT , \n" +
                    " ROOM_ADMIN TEXT , \n" +
                    " FROM_NAME TEXT , \n" +
                    " FAVOURITE INTEGER NOT NULL, \n" +
                    " ROOM_TITLE TEXT , \n" +
                    " TO_NAME TEXT , \n" +
                    " FILE_DURATION TEXT , \n" +
                    " IS_DOWNLOADING TEXT , \n" +
                    " IS_UPLOADING TEXT , \n" +
                    " VIDEO_THUMBNAIL TEXT , \n" +
                    " LOCATION_LATITUDE TEXT , \n" +
                    " LOCATION_LONGITUDE TEXT , \n" +
                    " V_CARD_NAME TEXT , \n" +
                    " V_CARD_DETAIL TEXT , \n" +
                    " CHAT_INCOMING_DELIVERY_STATUS TEXT , \n" +
                    " SECRET_TYPE TEXT , \n" +
                    " EXPIRE_TIME TEXT , \n" +
                    " CHAT_UPLOAD_ID TEXT, \n" +
                    " IS_REPLY INTEGER NOT NULL, \n" +
                    " REPLY_TYPE TEXT , \n" +
                    " REPLY_MESSAGE_JID TEXT , \n" +
                    " REPLY_TEXT TEXT , \n" +
                    " REPLY_STANZA_ID TEXT , \n" +
                    " REPLY_THUMBNAIL TEXT , \n" +
                    " TYPE_EDITED INTEGER NOT NULL, \n" +
                    " REPLY_AUDIO_DURATION TEXT , \n" +
                    " REPLY_LATITUDE TEXT , \n" +
                    " REPLY_LONGITUDE TEXT , \n" +
                    " IS_WATCHED INTEGER NOT NULL, \n" +
                    " IS_WATCHED_RECEIPT_SENT INTEGER NOT NULL, \n" +
                    " THUMBNAIL_BASE_64 TEXT , \n" +
                    " name_for_search TEXT, \n" +
                    " IS_LINK_PREVIEW INTEGER NOT NULL DEFAULT 0, \n" +
                    " PLAY_TIME INTEGER NOT NULL DEFAULT 0, \n" +
                    " PRIMARY KEY (_id))");

            // Now carries IS_LINK_PREVIEW across from the old table, so values set since version 4
            // are kept rather than reset. Leaving it out here would give it the default of 0 for
            // every row. PLAY_TIME is not copied and starts at 0.
            database.execSQL("INSERT INTO Message_New (_id , CHAT_DATETIME , MESSAGE_SEEN_TIME , MESSAGE_CHECK , MESSAGE_CHECK_2 , MESSAGE_SENT_MILLIS" +
                    " , CHAT_DIRECTION , CHAT_CONTACT_JID , IS_SEEN , RECEIPT_SENT , IS_MESSAGE_READ , SHOW_BANNER ," +
                    " COMPRESSING , progressUploading , uploadingSpeed , MESSAGE_SENDING_FAILED , TIMER_OVER , CHAT_MESSAGE ," +
                    " CHAT_DELIVERY_STATUS , CHAT_PACKET_ID , MESSAGE_TYPE , IS_FROM_ME , LOCAL_MEDIA_URL , SERVER_MEDIA_URL ," +
                    " FILE_NAME , FILE_SIZE , FILE_WIDTH , FILE_HEIGHT , THUMBNAIL , DOWNLOADED ," +
                    " GROUP_CHAT , ROOM_ADMIN , FROM_NAME , FAVOURITE , ROOM_TITLE , TO_NAME ," +
                    " FILE_DURATION , IS_DOWNLOADING , IS_UPLOADING , VIDEO_THUMBNAIL , LOCATION_LATITUDE , LOCATION_LONGITUDE ," +
                    " V_CARD_NAME , V_CARD_DETAIL , CHAT_INCOMING_DELIVERY_STATUS , SECRET_TYPE , EXPIRE_TIME , CHAT_UPLOAD_ID," +
                    " IS_REPLY , REPLY_TYPE , REPLY_MESSAGE_JID , REPLY_TEXT , REPLY_STANZA_ID , REPLY_THUMBNAIL ," +
                    " TYPE_EDITED , REPLY_AUDIO_DURATION , REPLY_LATITUDE , REPLY_LONGITUDE , IS_WATCHED , IS_WATCHED_RECEIPT_SENT , " +
                    " THUMBNAIL_BASE_64, name_for_search, IS_LINK_PREVIEW) SELECT " +
                    " _id , CHAT_DATETIME , MESSAGE_SEEN_TIME , MESSAGE_CHECK , MESSAGE_CHECK_2 , MESSAGE_SENT_MILLIS" +
                    " , CHAT_DIRECTION , CHAT_CONTACT_JID , IS_SEEN , RECEIPT_SENT , IS_MESSAGE_READ , SHOW_BANNER ," +
                    " COMPRESSING , progressUploading , uploadingSpeed , MESSAGE_SENDING_FAILED , TIMER_OVER , CHAT_MESSAGE ," +
                    " CHAT_DELIVERY_STATUS , CHAT_PACKET_ID , MESSAGE_TYPE , IS_FROM_ME , LOCAL_MEDIA_URL , SERVER_MEDIA_URL ," +
                    " FILE_NAME , FILE_SIZE , FILE_WIDTH , FILE_HEIGHT , THUMBNAIL , DOWNLOADED ," +
                    " GROUP_CHAT , ROOM_ADMIN , FROM_NAME , FAVOURITE , ROOM_TITLE , TO_NAME ," +
                    " FILE_DURATION , IS_DOWNLOADING , IS_UPLOADING , VIDEO_THUMBNAIL , LOCATION_LATITUDE , LOCATION_LONGITUDE ," +
                    " V_CARD_NAME , V_CARD_DETAIL , CHAT_INCOMING_DELIVERY_STATUS , SECRET_TYPE , EXPIRE_TIME , CHAT_UPLOAD_ID," +
                    " IS_REPLY , REPLY_TYPE , REPLY_MESSAGE_JID , REPLY_TEXT , REPLY_STANZA_ID , REPLY_THUMBNAIL ," +
                    " TYPE_EDITED , REPLY_AUDIO_DURATION , REPLY_LATITUDE , REPLY_LONGITUDE , IS_WATCHED , IS_WATCHED_RECEIPT_SENT , " +
                    " THUMBNAIL_BASE_64, name_for_search, IS_LINK_PREVIEW FROM Message");

            // The same drop then rename as the earlier rebuilds. The table ends up named Message
            // with 64 columns.
            database.execSQL("DROP TABLE Message");
            database.execSQL("ALTER TABLE Message_New RENAME TO Message");
        }
    };
    /**
     * Version 5 to 6 adds LINK_META_DATA. It is the last registered migration, so any stored
     * version from 1 to 5 ends here.
     */
    static final Migration MIGRATION_5_6  = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Declares 65 columns. LINK_META_DATA is nullable TEXT with no default, so it needs no
            // value during the copy.
            database.execSQL("CREATE TABLE Message_New (\n" +
                    " _id INTEGER NOT NULL, \n" +
                    " CHAT_DATETIME TEXT, \n" +
                    " MESSAGE_SEEN_TIME INTEGER NOT NULL, \n" +
                    " MESSAGE_CHECK TEXT, \n" +
                    " MESSAGE_CHECK_2 TEXT, \n" +
                    " MESSAGE_SENT_MILLIS TEXT, \n" +
                    " CHAT_DIRECTION INTEGER NOT NULL, \n" +
                    " CHAT_CONTACT_JID TEXT , \n" +
                    " IS_SEEN INTEGER NOT NULL, \n" +
                    " RECEIPT_SENT INTEGER NOT NULL, \n" +
                    " IS_MESSAGE_READ INTEGER NOT NULL, \n" +
                    " SHOW_BANNER INTEGER NOT NULL, \n" +
                    " COMPRESSING INTEGER NOT NULL, \n" +
                    " progressUploading INTEGER NOT NULL, \n" +
                    " uploadingSpeed REAL NOT NULL, \n" +
                    " MESSAGE_SENDING_FAILED INTEGER NOT NULL, \n" +
                    " TIMER_OVER INTEGER NOT NULL, \n" +
                    " CHAT_MESSAGE TEXT , \n" +
                    " CHAT_DELIVERY_STATUS INTEGER NOT NULL, \n" +
                    " CHAT_PACKET_ID TEXT , \n" +
                    " MESSAGE_TYPE TEXT , \n" +
                    " IS_FROM_ME TEXT , \n" +
                    " LOCAL_MEDIA_URL TEXT , \n" +
                    " SERVER_MEDIA_URL TEXT , \n" +
                    " FILE_NAME TEXT , \n" +
                    " FILE_SIZE TEXT , \n" +
                    " FILE_WIDTH TEXT , \n" +
                    " FILE_HEIGHT TEXT , \n" +
                    " THUMBNAIL TEXT , \n" +
                    " DOWNLOADED INTEGER NOT NULL, \n" +
                    " GROUP_CHAT TEXT , \n" +
                    " ROOM_ADMIN TEXT , \n" +
                    " FROM_NAME TEXT , \n" +
                    " FAVOURITE INTEGER NOT NULL, \n" +
                    " ROOM_TITLE TEXT , \n" +
                    " TO_NAME TEXT , \n" +
                    " FILE_DURATION TEXT , \n" +
                    " IS_DOWNLOADING TEXT , \n" +
                    " IS_UPLOADING TEXT , \n" +
                    " VIDEO_THUMBNAIL TEXT , \n" +
                    " LOCATION_LATITUDE TEXT , \n" +
                    " LOCATION_LONGITUDE TEXT , \n" +
                    " V_CARD_NAME TEXT , \n" +
                    " V_CARD_DETAIL TEXT , \n" +
                    " CHAT_INCOMING_DELIVERY_STATUS TEXT , \n" +
                    " SECRET_TYPE TEXT , \n" +
                    " EXPIRE_TIME TEXT , \n" +
                    " CHAT_UPLOAD_ID TEXT, \n" +
                    " IS_REPLY INTEGER NOT NULL, \n" +
                    " REPLY_TYPE TEXT , \n" +
                    " REPLY_MESSAGE_JID TEXT , \n" +
                    " REPLY_TEXT TEXT , \n" +
                    " REPLY_STANZA_ID TEXT , \n" +
                    " REPLY_THUMBNAIL TEXT , \n" +
                    " TYPE_EDITED INTEGER NOT NULL, \n" +
                    " REPLY_AUDIO_DURATION TEXT , \n" +
                    " REPLY_LATITUDE TEXT , \n" +
                    " REPLY_LONGITUDE TEXT , \n" +
                    " IS_WATCHED INTEGER NOT NULL, \n" +
                    " IS_WATCHED_RECEIPT_SENT INTEGER NOT NULL, \n" +
                    " THUMBNAIL_BASE_64 TEXT , \n" +
                    " name_for_search TEXT, \n" +
                    " IS_LINK_PREVIEW INTEGER NOT NULL DEFAULT 0, \n" +
                    " PLAY_TIME INTEGER NOT NULL DEFAULT 0, \n" +
                    " LINK_META_DATA TEXT, \n" +
                    " PRIMARY KEY (_id))");

            // Copies 64 columns, now including PLAY_TIME, so every value stored at version 5
            // survives. LINK_META_DATA is left out, so it is NULL on every copied row, and code
            // reading it must handle NULL for messages stored before this version.
            database.execSQL("INSERT INTO Message_New (_id , CHAT_DATETIME , MESSAGE_SEEN_TIME , MESSAGE_CHECK , MESSAGE_CHECK_2 , MESSAGE_SENT_MILLIS" +
                    " , CHAT_DIRECTION , CHAT_CONTACT_JID , IS_SEEN , RECEIPT_SENT , IS_MESSAGE_READ , SHOW_BANNER ," +
                    " COMPRESSING , progressUploading , uploadingSpeed , MESSAGE_SENDING_FAILED , TIMER_OVER , CHAT_MESSAGE ," +
                    " CHAT_DELIVERY_STATUS , CHAT_PACKET_ID , MESSAGE_TYPE , IS_FROM_ME , LOCAL_MEDIA_URL , SERVER_MEDIA_URL ," +
                    " FILE_NAME , FILE_SIZE , FILE_WIDTH , FILE_HEIGHT , THUMBNAIL , DOWNLOADED ," +
                    " GROUP_CHAT , ROOM_ADMIN , FROM_NAME , FAVOURITE , ROOM_TITLE , TO_NAME ," +
                    " FILE_DURATION , IS_DOWNLOADING , IS_UPLOADING , VIDEO_THUMBNAIL , LOCATION_LATITUDE , LOCATION_LONGITUDE ," +
                    " V_CARD_NAME , V_CARD_DETAIL , CHAT_INCOMING_DELIVERY_STATUS , SECRET_TYPE , EXPIRE_TIME , CHAT_UPLOAD_ID," +
                    " IS_REPLY , REPLY_TYPE , REPLY_MESSAGE_JID , REPLY_TEXT , REPLY_STANZA_ID , REPLY_THUMBNAIL ," +
                    " TYPE_EDITED , REPLY_AUDIO_DURATION , REPLY_LATITUDE , REPLY_LONGITUDE , IS_WATCHED , IS_WATCHED_RECEIPT_SENT , " +
                    " THUMBNAIL_BASE_64, name_for_search, IS_LINK_PREVIEW, PLAY_TIME) SELECT " +
                    " _id , CHAT_DATETIME , MESSAGE_SEEN_TIME , MESSAGE_CHECK , MESSAGE_CHECK_2 , MESSAGE_SENT_MILLIS" +
                    " , CHAT_DIRECTION , CHAT_CONTACT_JID , IS_SEEN , RECEIPT_SENT , IS_MESSAGE_READ , SHOW_BANNER ," +
                    " COMPRESSING , progressUploading , uploadingSpeed , MESSAGE_SENDING_FAILED , TIMER_OVER , CHAT_MESSAGE ," +
                    " CHAT_DELIVERY_STATUS , CHAT_PACKET_ID , MESSAGE_TYPE , IS_FROM_ME , LOCAL_MEDIA_URL , SERVER_MEDIA_URL ," +
                    " FILE_NAME , FILE_SIZE , FILE_WIDTH , FILE_HEIGHT , THUMBNAIL , DOWNLOADED ," +
                    " GROUP_CHAT , ROOM_ADMIN , FROM_NAME , FAVOURITE , ROOM_TITLE , TO_NAME ," +
                    " FILE_DURATION , IS_DOWNLOADING , IS_UPLOADING , VIDEO_THUMBNAIL , LOCATION_LATITUDE , LOCATION_LONGITUDE ," +
                    " V_CARD_NAME , V_CARD_DETAIL , CHAT_INCOMING_DELIVERY_STATUS , SECRET_TYPE , EXPIRE_TIME , CHAT_UPLOAD_ID," +
                    " IS_REPLY , REPLY_TYPE , REPLY_MESSAGE_JID , REPLY_TEXT , REPLY_STANZA_ID , REPLY_THUMBNAIL ," +
                    " TYPE_EDITED , REPLY_AUDIO_DURATION , REPLY_LATITUDE , REPLY_LONGITUDE , IS_WATCHED , IS_WATCHED_RECEIPT_SENT , " +
                    " THUMBNAIL_BASE_64, name_for_search, IS_LINK_PREVIEW, PLAY_TIME FROM Message");

            // Removes the version 5 table once its rows have been copied.
            database.execSQL("DROP TABLE Message");
            // Puts the 65-column table in place under the entity's table name. Room then checks it
            // against the entity before the open completes.
            database.execSQL("ALTER TABLE Message_New RENAME TO Message");
        }
    };
    /**
     * synchronized makes two threads that arrive before the first build share one DatabaseClient,
     * so the Room builder runs once and the migrations are not run twice. The context is used only
     * on the first call, and later calls ignore whatever context they pass.
     */
    public static synchronized DatabaseClient getDatabaseInstance(Context mCtx) {
        // A null check inside the lock is enough here, because mInstance is only ever written
        // while the lock is held.
        if (mInstance == null) {
            mInstance = new DatabaseClient(mCtx);
        }
        // Returns the same instance on every call after the first.
        return mInstance;
    }

    /**
     * Returns the database built by the constructor, never null once a client exists. Room opens
     * the file, and runs any pending migrations, on the first real database access rather than at
     * build time.
     */
    public AppDatabase getDatabase() {
        return appDatabase;
    }

}
