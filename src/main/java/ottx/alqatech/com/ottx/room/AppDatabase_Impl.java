/*
 * Defines the SQLite schema for seven chat-related tables and hands out one lazily created
 * data-access object per table group, all sharing this database instance. The open helper's
 * delegate creates the tables on first install, drops them when asked, runs registered callbacks
 * on create and open, and after a migration compares each table's live shape with the expected
 * one, failing loudly on any difference. On open, the live database is stored and the invalidation
 * tracker is wired to the same seven table names listed in createInvalidationTracker.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package ottx.alqatech.com.ottx.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database whose schema version, table list and accessor methods must stay in step:
 * adding a table means touching createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables together.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile so the unsynchronized null check in its accessor sees a fully
   * constructed object once another thread has published it under the lock.
   */
  private volatile NotificationsDao _notificationsDao;

  private volatile FcmDao _fcmDao;

  private volatile MessageDao _messageDao;

  private volatile BlockedDao _blockedDao;

  private volatile ProfilePicDao _profilePicDao;

  private volatile PrivateReceiptDao _privateReceiptDao;

  private volatile RecentChatDAO _recentChatDAO;

  /**
   * Builds the helper that opens the database file named in the configuration, with a
   * RoomOpenHelper callback that drives creation, migration checks and opening.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is constructed with schema version 6; RoomOpenHelper compares this with the
    // version stored in the file to decide between onCreate, a migration plus validateMigration,
    // or a plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each stanzaId key is TEXT NOT NULL, so inserting a row with a null stanzaId fails, and a
        // second row with the same stanzaId collides on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationDataModel` (`stanzaId` TEXT NOT NULL, PRIMARY KEY(`stanzaId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FcmMessage` (`stanzaId` TEXT NOT NULL, PRIMARY KEY(`stanzaId`))");
        // Message rows get an AUTOINCREMENT _id, so ids of deleted rows are not handed out again.
        // INTEGER and REAL columns here are all NOT NULL, while TEXT columns accept null;
        // validateMigration expects exactly this nullability per column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CHAT_DATETIME` TEXT, `MESSAGE_SEEN_TIME` INTEGER NOT NULL, `MESSAGE_CHECK` TEXT, `MESSAGE_CHECK_2` TEXT, `MESSAGE_SENT_MILLIS` TEXT, `CHAT_DIRECTION` INTEGER NOT NULL, `CHAT_CONTACT_JID` TEXT, `IS_SEEN` INTEGER NOT NULL, `RECEIPT_SENT` INTEGER NOT NULL, `IS_MESSAGE_READ` INTEGER NOT NULL, `SHOW_BANNER` INTEGER NOT NULL, `COMPRESSING` INTEGER NOT NULL, `progressUploading` INTEGER NOT NULL, `uploadingSpeed` REAL NOT NULL, `MESSAGE_SENDING_FAILED` INTEGER NOT NULL, `TIMER_OVER` INTEGER NOT NULL, `CHAT_MESSAGE` TEXT, `CHAT_DELIVERY_STATUS` INTEGER NOT NULL, `CHAT_PACKET_ID` TEXT, `MESSAGE_TYPE` TEXT, `IS_FROM_ME` TEXT, `LOCAL_MEDIA_URL` TEXT, `SERVER_MEDIA_URL` TEXT, `FILE_NAME` TEXT, `FILE_SIZE` TEXT, `FILE_WIDTH` TEXT, `FILE_HEIGHT` TEXT, `THUMBNAIL` TEXT, `DOWNLOADED` INTEGER NOT NULL, `GROUP_CHAT` TEXT, `ROOM_ADMIN` TEXT, `FROM_NAME` TEXT, `FAVOURITE` INTEGER NOT NULL, `ROOM_TITLE` TEXT, `TO_NAME` TEXT, `FILE_DURATION` TEXT, `IS_DOWNLOADING` TEXT, `IS_UPLOADING` TEXT, `VIDEO_THUMBNAIL` TEXT, `LOCATION_LATITUDE` TEXT, `LOCATION_LONGITUDE` TEXT, `V_CARD_NAME` TEXT, `V_CARD_DETAIL` TEXT, `CHAT_INCOMING_DELIVERY_STATUS` TEXT, `SECRET_TYPE` TEXT, `EXPIRE_TIME` TEXT, `CHAT_UPLOAD_ID` TEXT, `IS_REPLY` INTEGER NOT NULL, `REPLY_TYPE` TEXT, `REPLY_MESSAGE_JID` TEXT, `REPLY_TEXT` TEXT, `REPLY_STANZA_ID` TEXT, `REPLY_THUMBNAIL` TEXT, `TYPE_EDITED` INTEGER NOT NULL, `REPLY_AUDIO_DURATION` TEXT, `REPLY_LATITUDE` TEXT, `REPLY_LONGITUDE` TEXT, `IS_WATCHED` INTEGER NOT NULL, `IS_WATCHED_RECEIPT_SENT` INTEGER NOT NULL, `THUMBNAIL_BASE_64` TEXT, `IS_LINK_PREVIEW` INTEGER NOT NULL, `PLAY_TIME` INTEGER NOT NULL, `LINK_META_DATA` TEXT, `name_for_search` TEXT)");
        // BlockedContacts keeps the two block flags as separate NOT NULL integers, so each row
        // carries a value for each direction.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlockedContacts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactJid` TEXT, `contactName` TEXT, `iBlocked` INTEGER NOT NULL, `otherBlocked` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProfilePicTableRoom` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactJid` TEXT, `filePath` TEXT, `updateTime` TEXT, `isDownloading` INTEGER NOT NULL)");
        // Receipts are keyed by stanzaId alone; contactJid is nullable and is not part of the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PrivateReceiptTable` (`stanzaId` TEXT NOT NULL, `contactJid` TEXT, PRIMARY KEY(`stanzaId`))");
        // Unlike the other tables, every RecentTableRoom column is NOT NULL, including the TEXT
        // ones, so an insert with any null string field is rejected by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentTableRoom` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `RECENT_CONTACT_NAME` TEXT NOT NULL, `RECENT_CONTACT_JID` TEXT NOT NULL, `RECENT_MESSAGE_TIMESTAMP` TEXT NOT NULL, `RECENT_LAST_MESSAGE_DIRECTION` TEXT NOT NULL, `RECENT_PROFILE_PICTURE` TEXT NOT NULL, `RECENT_READ_COUNTER` INTEGER NOT NULL, `RECENT_READ_UNREAD` INTEGER NOT NULL, `RECENT_IS_TRASHED` INTEGER NOT NULL, `RECENT_MESSAGE_TYPE` TEXT NOT NULL, `RECENT_IS_SECRET` INTEGER NOT NULL, `RECENT_IS_MUTED` INTEGER NOT NULL, `RECENT_IS_TAGGED` INTEGER NOT NULL, `RECENT_IS_GROUP_LEFT` INTEGER NOT NULL, `RECENT_IS_KICKED` INTEGER NOT NULL, `RECENT_LAST_MESSAGE_STATUS` TEXT NOT NULL, `RECENT_LAST_MESSAGE` TEXT NOT NULL, `RECENT_IS_TYPING` INTEGER NOT NULL, `RECENT_LAST_MESSAGE_PACKETID` TEXT NOT NULL, `RECENT_GROUP_CHAT` TEXT NOT NULL, `RECENT_ROOM_TITLE` TEXT NOT NULL, `RECENT_CONTACT_STATUS` INTEGER NOT NULL, `RECENT_UNREAD_MESSAGES` TEXT NOT NULL, `IS_WATCHED_IN_RECENTS` INTEGER NOT NULL, `RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE` TEXT NOT NULL, `RECENT_ROOM_ADMIN` TEXT NOT NULL, `RECENT_PRESENCE_TYPE` TEXT NOT NULL, `RECENT_PRESENCE_MODE` TEXT NOT NULL, `RECENT_PRESENCE_STATUS` TEXT NOT NULL, `PASS_CODE_ENABLED` INTEGER NOT NULL, `IS_BLOCKED` INTEGER NOT NULL, `allowProfileDP` INTEGER NOT NULL, `inMyPhoneContacts` INTEGER NOT NULL)");
        // room_master_table holds the schema identity checked by RoomOpenHelper each time the file
        // is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row; the literal written here is the
        // same string later passed to RoomOpenHelper as the expected identity, so changing one
        // without the other makes every open fail the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a5f93854d400189b52791f98305c9074\")");
      }

      // Drops the seven entity tables but not room_master_table; RoomOpenHelper uses this when a
      // destructive rebuild is chosen and then calls createAllTables again. No table has foreign
      // keys, so the drop order carries no constraint.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `NotificationDataModel`");
        _db.execSQL("DROP TABLE IF EXISTS `FcmMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `BlockedContacts`");
        _db.execSQL("DROP TABLE IF EXISTS `ProfilePicTableRoom`");
        _db.execSQL("DROP TABLE IF EXISTS `PrivateReceiptTable`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentTableRoom`");
      }

      // Runs after createAllTables on a fresh file; mCallbacks is null when no callbacks were
      // registered, hence the guard. Callbacks run in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference must be stored before the tracker is set up and before callbacks
        // run, because both may issue queries through this instance.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection so later writes to the tracked
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs only after migrations, not on fresh creation. For each table it builds the expected
      // TableInfo, reads the live one with TableInfo.read, and throws IllegalStateException on the
      // first mismatch, leaving later tables unchecked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNotificationDataModel = new HashMap<String, TableInfo.Column>(1);
        // TableInfo.Column takes name, declared type, NOT NULL flag and primary-key position; here
        // stanzaId is TEXT, not null, and the first and only key column, matching the CREATE
        // statement above.
        _columnsNotificationDataModel.put("stanzaId", new TableInfo.Column("stanzaId", "TEXT", true, 1));
        // Empty foreign-key and index sets mean the live table must also have none; an index added
        // by hand in a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationDataModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationDataModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationDataModel = new TableInfo("NotificationDataModel", _columnsNotificationDataModel, _foreignKeysNotificationDataModel, _indicesNotificationDataModel);
        final TableInfo _existingNotificationDataModel = TableInfo.read(_db, "NotificationDataModel");
        // equals compares columns, foreign keys and indices as a whole, so a single extra, missing
        // or retyped column is enough to throw; the message prints both descriptions to show which
        // part differs.
        if (! _infoNotificationDataModel.equals(_existingNotificationDataModel)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationDataModel(ottx.alqatech.com.ottx.room.NotificationDataModel).\n"
                  + " Expected:\n" + _infoNotificationDataModel + "\n"
                  + " Found:\n" + _existingNotificationDataModel);
        }
        // Same single-key layout as NotificationDataModel; the two tables are checked
        // independently, so a mismatch in one is reported under its own name.
        final HashMap<String, TableInfo.Column> _columnsFcmMessage = new HashMap<String, TableInfo.Column>(1);
        _columnsFcmMessage.put("stanzaId", new TableInfo.Column("stanzaId", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFcmMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFcmMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFcmMessage = new TableInfo("FcmMessage", _columnsFcmMessage, _foreignKeysFcmMessage, _indicesFcmMessage);
        final TableInfo _existingFcmMessage = TableInfo.read(_db, "FcmMessage");
        if (! _infoFcmMessage.equals(_existingFcmMessage)) {
          throw new IllegalStateException("Migration didn't properly handle FcmMessage(ottx.alqatech.com.ottx.room.FcmMessage).\n"
                  + " Expected:\n" + _infoFcmMessage + "\n"
                  + " Found:\n" + _existingFcmMessage);
        }
        // The capacity matches the 65 columns put below; each entry must mirror the Message CREATE
        // statement, so a column added there without a matching put here fails validation after
        // the next migration.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(65);
        // Only _id has primary-key position 1; every other column passes 0, meaning it is not part
        // of the key.
        _columnsMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsMessage.put("CHAT_DATETIME", new TableInfo.Column("CHAT_DATETIME", "TEXT", false, 0));
        // MESSAGE_SEEN_TIME is INTEGER with notNull true, matching its NOT NULL declaration; a
        // migration that added it without NOT NULL would be caught here.
        _columnsMessage.put("MESSAGE_SEEN_TIME", new TableInfo.Column("MESSAGE_SEEN_TIME", "INTEGER", true, 0));
        _columnsMessage.put("MESSAGE_CHECK", new TableInfo.Column("MESSAGE_CHECK", "TEXT", false, 0));
        _columnsMessage.put("MESSAGE_CHECK_2", new TableInfo.Column("MESSAGE_CHECK_2", "TEXT", false, 0));
        _columnsMessage.put("MESSAGE_SENT_MILLIS", new TableInfo.Column("MESSAGE_SENT_MILLIS", "TEXT", false, 0));
        _columnsMessage.put("CHAT_DIRECTION", new TableInfo.Column("CHAT_DIRECTION", "INTEGER", true, 0));
        _columnsMessage.put("CHAT_CONTACT_JID", new TableInfo.Column("CHAT_CONTACT_JID", "TEXT", false, 0));
        _columnsMessage.put("IS_SEEN", new TableInfo.Column("IS_SEEN", "INTEGER", true, 0));
        _columnsMessage.put("RECEIPT_SENT", new TableInfo.Column("RECEIPT_SENT", "INTEGER", true, 0));
        _columnsMessage.put("IS_MESSAGE_READ", new TableInfo.Column("IS_MESSAGE_READ", "INTEGER", true, 0));
        _columnsMessage.put("SHOW_BANNER", new TableInfo.Column("SHOW_BANNER", "INTEGER", true, 0));
        _columnsMessage.put("COMPRESSING", new TableInfo.Column("COMPRESSING", "INTEGER", true, 0));
        _columnsMessage.put("progressUploading", new TableInfo.Column("progressUploading", "INTEGER", true, 0));
        // uploadingSpeed is the only REAL column in the schema, so a migration that added it as
        // INTEGER would fail this check.
        _columnsMessage.put("uploadingSpeed", new TableInfo.Column("uploadingSpeed", "REAL", true, 0));
        _columnsMessage.put("MESSAGE_SENDING_FAILED", new TableInfo.Column("MESSAGE_SENDING_FAILED", "INTEGER", true, 0));
        _columnsMessage.put("TIMER_OVER", new TableInfo.Column("TIMER_OVER", "INTEGER", true, 0));
        _columnsMessage.put("CHAT_MESSAGE", new TableInfo.Column("CHAT_MESSAGE", "TEXT", false, 0));
        _columnsMessage.put("CHAT_DELIVERY_STATUS", new TableInfo.Column("CHAT_DELIVERY_STATUS", "INTEGER", true, 0));
        _columnsMessage.put("CHAT_PACKET_ID", new TableInfo.Column("CHAT_PACKET_ID", "TEXT", false, 0));
        _columnsMessage.put("MESSAGE_TYPE", new TableInfo.Column("MESSAGE_TYPE", "TEXT", false, 0));
        _columnsMessage.put("IS_FROM_ME", new TableInfo.Column("IS_FROM_ME", "TEXT", false, 0));
        _columnsMessage.put("LOCAL_MEDIA_URL", new TableInfo.Column("LOCAL_MEDIA_URL", "TEXT", false, 0));
        _columnsMessage.put("SERVER_MEDIA_URL", new TableInfo.Column("SERVER_MEDIA_URL", "TEXT", false, 0));
        _columnsMessage.put("FILE_NAME", new TableInfo.Column("FILE_NAME", "TEXT", false, 0));
        _columnsMessage.put("FILE_SIZE", new TableInfo.Column("FILE_SIZE", "TEXT", false, 0));
        _columnsMessage.put("FILE_WIDTH", new TableInfo.Column("FILE_WIDTH", "TEXT", false, 0));
        _columnsMessage.put("FILE_HEIGHT", new TableInfo.Column("FILE_HEIGHT", "TEXT", false, 0));
        _columnsMessage.put("THUMBNAIL", new TableInfo.Column("THUMBNAIL", "TEXT", false, 0));
        _columnsMessage.put("DOWNLOADED", new TableInfo.Column("DOWNLOADED", "INTEGER", true, 0));
        _columnsMessage.put("GROUP_CHAT", new TableInfo.Column("GROUP_CHAT", "TEXT", false, 0));
        _columnsMessage.put("ROOM_ADMIN", new TableInfo.Column("ROOM_ADMIN", "TEXT", false, 0));
        _columnsMessage.put("FROM_NAME", new TableInfo.Column("FROM_NAME", "TEXT", false, 0));
        _columnsMessage.put("FAVOURITE", new TableInfo.Column("FAVOURITE", "INTEGER", true, 0));
        _columnsMessage.put("ROOM_TITLE", new TableInfo.Column("ROOM_TITLE", "TEXT", false, 0));
        _columnsMessage.put("TO_NAME", new TableInfo.Column("TO_NAME", "TEXT", false, 0));
        _columnsMessage.put("FILE_DURATION", new TableInfo.Column("FILE_DURATION", "TEXT", false, 0));
        _columnsMessage.put("IS_DOWNLOADING", new TableInfo.Column("IS_DOWNLOADING", "TEXT", false, 0));
        _columnsMessage.put("IS_UPLOADING", new TableInfo.Column("IS_UPLOADING", "TEXT", false, 0));
        _columnsMessage.put("VIDEO_THUMBNAIL", new TableInfo.Column("VIDEO_THUMBNAIL", "TEXT", false, 0));
        _columnsMessage.put("LOCATION_LATITUDE", new TableInfo.Column("LOCATION_LATITUDE", "TEXT", false, 0));
        _columnsMessage.put("LOCATION_LONGITUDE", new TableInfo.Column("LOCATION_LONGITUDE", "TEXT", false, 0));
        _columnsMessage.put("V_CARD_NAME", new TableInfo.Column("V_CARD_NAME", "TEXT", false, 0));
        _columnsMessage.put("V_CARD_DETAIL", new TableInfo.Column("V_CARD_DETAIL", "TEXT", false, 0));
        _columnsMessage.put("CHAT_INCOMING_DELIVERY_STATUS", new TableInfo.Column("CHAT_INCOMING_DELIVERY_STATUS", "TEXT", false, 0));
        _columnsMessage.put("SECRET_TYPE", new TableInfo.Column("SECRET_TYPE", "TEXT", false, 0));
        _columnsMessage.put("EXPIRE_TIME", new TableInfo.Column("EXPIRE_TIME", "TEXT", false, 0));
        _columnsMessage.put("CHAT_UPLOAD_ID", new TableInfo.Column("CHAT_UPLOAD_ID", "TEXT", false, 0));
        _columnsMessage.put("IS_REPLY", new TableInfo.Column("IS_REPLY", "INTEGER", true, 0));
        _columnsMessage.put("REPLY_TYPE", new TableInfo.Column("REPLY_TYPE", "TEXT", false, 0));
        _columnsMessage.put("REPLY_MESSAGE_JID", new TableInfo.Column("REPLY_MESSAGE_JID", "TEXT", false, 0));
        _columnsMessage.put("REPLY_TEXT", new TableInfo.Column("REPLY_TEXT", "TEXT", false, 0));
        _columnsMessage.put("REPLY_STANZA_ID", new TableInfo.Column("REPLY_STANZA_ID", "TEXT", false, 0));
        _columnsMessage.put("REPLY_THUMBNAIL", new TableInfo.Column("REPLY_THUMBNAIL", "TEXT", false, 0));
        _columnsMessage.put("TYPE_EDITED", new TableInfo.Column("TYPE_EDITED", "INTEGER", true, 0));
        _columnsMessage.put("REPLY_AUDIO_DURATION", new TableInfo.Column("REPLY_AUDIO_DURATION", "TEXT", false, 0));
        _columnsMessage.put("REPLY_LATITUDE", new TableInfo.Column("REPLY_LATITUDE", "TEXT", false, 0));
        _columnsMessage.put("REPLY_LONGITUDE", new TableInfo.Column("REPLY_LONGITUDE", "TEXT", false, 0));
        _columnsMessage.put("IS_WATCHED", new TableInfo.Column("IS_WATCHED", "INTEGER", true, 0));
        _columnsMessage.put("IS_WATCHED_RECEIPT_SENT", new TableInfo.Column("IS_WATCHED_RECEIPT_SENT", "INTEGER", true, 0));
        _columnsMessage.put("THUMBNAIL_BASE_64", new TableInfo.Column("THUMBNAIL_BASE_64", "TEXT", false, 0));
        _columnsMessage.put("IS_LINK_PREVIEW", new TableInfo.Column("IS_LINK_PREVIEW", "INTEGER", true, 0));
        _columnsMessage.put("PLAY_TIME", new TableInfo.Column("PLAY_TIME", "INTEGER", true, 0));
        _columnsMessage.put("LINK_META_DATA", new TableInfo.Column("LINK_META_DATA", "TEXT", false, 0));
        // name_for_search is the last column of Message and, like the other TEXT columns, is
        // expected nullable.
        _columnsMessage.put("name_for_search", new TableInfo.Column("name_for_search", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        if (! _infoMessage.equals(_existingMessage)) {
          throw new IllegalStateException("Migration didn't properly handle Message(ottx.alqatech.com.ottx.room.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Five columns: the autoincrement key, two nullable text fields and two NOT NULL integer
        // flags.
        final HashMap<String, TableInfo.Column> _columnsBlockedContacts = new HashMap<String, TableInfo.Column>(5);
        _columnsBlockedContacts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsBlockedContacts.put("contactJid", new TableInfo.Column("contactJid", "TEXT", false, 0));
        _columnsBlockedContacts.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0));
        _columnsBlockedContacts.put("iBlocked", new TableInfo.Column("iBlocked", "INTEGER", true, 0));
        _columnsBlockedContacts.put("otherBlocked", new TableInfo.Column("otherBlocked", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockedContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockedContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlockedContacts = new TableInfo("BlockedContacts", _columnsBlockedContacts, _foreignKeysBlockedContacts, _indicesBlockedContacts);
        final TableInfo _existingBlockedContacts = TableInfo.read(_db, "BlockedContacts");
        if (! _infoBlockedContacts.equals(_existingBlockedContacts)) {
          throw new IllegalStateException("Migration didn't properly handle BlockedContacts(ottx.alqatech.com.ottx.room.BlockedContacts).\n"
                  + " Expected:\n" + _infoBlockedContacts + "\n"
                  + " Found:\n" + _existingBlockedContacts);
        }
        // ProfilePicTableRoom mirrors BlockedContacts in shape: an _id key, three nullable TEXT
        // columns and one NOT NULL integer.
        final HashMap<String, TableInfo.Column> _columnsProfilePicTableRoom = new HashMap<String, TableInfo.Column>(5);
        _columnsProfilePicTableRoom.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsProfilePicTableRoom.put("contactJid", new TableInfo.Column("contactJid", "TEXT", false, 0));
        _columnsProfilePicTableRoom.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
        _columnsProfilePicTableRoom.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0));
        _columnsProfilePicTableRoom.put("isDownloading", new TableInfo.Column("isDownloading", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfilePicTableRoom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfilePicTableRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfilePicTableRoom = new TableInfo("ProfilePicTableRoom", _columnsProfilePicTableRoom, _foreignKeysProfilePicTableRoom, _indicesProfilePicTableRoom);
        final TableInfo _existingProfilePicTableRoom = TableInfo.read(_db, "ProfilePicTableRoom");
        if (! _infoProfilePicTableRoom.equals(_existingProfilePicTableRoom)) {
          throw new IllegalStateException("Migration didn't properly handle ProfilePicTableRoom(ottx.alqatech.com.ottx.room.ProfilePicTableRoom).\n"
                  + " Expected:\n" + _infoProfilePicTableRoom + "\n"
                  + " Found:\n" + _existingProfilePicTableRoom);
        }
        // Two columns: the TEXT key stanzaId, not null, and the nullable contactJid.
        final HashMap<String, TableInfo.Column> _columnsPrivateReceiptTable = new HashMap<String, TableInfo.Column>(2);
        _columnsPrivateReceiptTable.put("stanzaId", new TableInfo.Column("stanzaId", "TEXT", true, 1));
        _columnsPrivateReceiptTable.put("contactJid", new TableInfo.Column("contactJid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrivateReceiptTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrivateReceiptTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrivateReceiptTable = new TableInfo("PrivateReceiptTable", _columnsPrivateReceiptTable, _foreignKeysPrivateReceiptTable, _indicesPrivateReceiptTable);
        final TableInfo _existingPrivateReceiptTable = TableInfo.read(_db, "PrivateReceiptTable");
        if (! _infoPrivateReceiptTable.equals(_existingPrivateReceiptTable)) {
          throw new IllegalStateException("Migration didn't properly handle PrivateReceiptTable(ottx.alqatech.com.ottx.room.PrivateReceiptTable).\n"
                  + " Expected:\n" + _infoPrivateReceiptTable + "\n"
                  + " Found:\n" + _existingPrivateReceiptTable);
        }
        // Capacity 33 matches the RecentTableRoom columns below, each except _id expected NOT NULL
        // with key position 0.
        final HashMap<String, TableInfo.Column> _columnsRecentTableRoom = new HashMap<String, TableInfo.Column>(33);
        _columnsRecentTableRoom.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsRecentTableRoom.put("RECENT_CONTACT_NAME", new TableInfo.Column("RECENT_CONTACT_NAME", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_CONTACT_JID", new TableInfo.Column("RECENT_CONTACT_JID", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_MESSAGE_TIMESTAMP", new TableInfo.Column("RECENT_MESSAGE_TIMESTAMP", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_LAST_MESSAGE_DIRECTION", new TableInfo.Column("RECENT_LAST_MESSAGE_DIRECTION", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_PROFILE_PICTURE", new TableInfo.Column("RECENT_PROFILE_PICTURE", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_READ_COUNTER", new TableInfo.Column("RECENT_READ_COUNTER", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_READ_UNREAD", new TableInfo.Column("RECENT_READ_UNREAD", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_IS_TRASHED", new TableInfo.Column("RECENT_IS_TRASHED", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_MESSAGE_TYPE", new TableInfo.Column("RECENT_MESSAGE_TYPE", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_IS_SECRET", new TableInfo.Column("RECENT_IS_SECRET", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_IS_MUTED", new TableInfo.Column("RECENT_IS_MUTED", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_IS_TAGGED", new TableInfo.Column("RECENT_IS_TAGGED", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_IS_GROUP_LEFT", new TableInfo.Column("RECENT_IS_GROUP_LEFT", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_IS_KICKED", new TableInfo.Column("RECENT_IS_KICKED", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_LAST_MESSAGE_STATUS", new TableInfo.Column("RECENT_LAST_MESSAGE_STATUS", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_LAST_MESSAGE", new TableInfo.Column("RECENT_LAST_MESSAGE", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_IS_TYPING", new TableInfo.Column("RECENT_IS_TYPING", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_LAST_MESSAGE_PACKETID", new TableInfo.Column("RECENT_LAST_MESSAGE_PACKETID", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_GROUP_CHAT", new TableInfo.Column("RECENT_GROUP_CHAT", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_ROOM_TITLE", new TableInfo.Column("RECENT_ROOM_TITLE", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_CONTACT_STATUS", new TableInfo.Column("RECENT_CONTACT_STATUS", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_UNREAD_MESSAGES", new TableInfo.Column("RECENT_UNREAD_MESSAGES", "TEXT", true, 0));
        _columnsRecentTableRoom.put("IS_WATCHED_IN_RECENTS", new TableInfo.Column("IS_WATCHED_IN_RECENTS", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE", new TableInfo.Column("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_ROOM_ADMIN", new TableInfo.Column("RECENT_ROOM_ADMIN", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_PRESENCE_TYPE", new TableInfo.Column("RECENT_PRESENCE_TYPE", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_PRESENCE_MODE", new TableInfo.Column("RECENT_PRESENCE_MODE", "TEXT", true, 0));
        _columnsRecentTableRoom.put("RECENT_PRESENCE_STATUS", new TableInfo.Column("RECENT_PRESENCE_STATUS", "TEXT", true, 0));
        _columnsRecentTableRoom.put("PASS_CODE_ENABLED", new TableInfo.Column("PASS_CODE_ENABLED", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("IS_BLOCKED", new TableInfo.Column("IS_BLOCKED", "INTEGER", true, 0));
        _columnsRecentTableRoom.put("allowProfileDP", new TableInfo.Column("allowProfileDP", "INTEGER", true, 0));
        // inMyPhoneContacts closes the list; all 32 non-key columns here carry notNull true,
        // consistent with the all-NOT-NULL CREATE statement.
        _columnsRecentTableRoom.put("inMyPhoneContacts", new TableInfo.Column("inMyPhoneContacts", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentTableRoom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentTableRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentTableRoom = new TableInfo("RecentTableRoom", _columnsRecentTableRoom, _foreignKeysRecentTableRoom, _indicesRecentTableRoom);
        final TableInfo _existingRecentTableRoom = TableInfo.read(_db, "RecentTableRoom");
        if (! _infoRecentTableRoom.equals(_existingRecentTableRoom)) {
          throw new IllegalStateException("Migration didn't properly handle RecentTableRoom(ottx.alqatech.com.ottx.room.RecentTableRoom).\n"
                  + " Expected:\n" + _infoRecentTableRoom + "\n"
                  + " Found:\n" + _existingRecentTableRoom);
        }
      }
    }, "a5f93854d400189b52791f98305c9074", "8a7a29f2141ce70344bdd67cffd6397f");
    // Binds the database file name from the configuration to the callback above; that callback is
    // what runs creation, migration checks and onOpen.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration builds the actual helper, so the SQLite
    // implementation can be swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The names listed must match the real table names exactly; a table missing here would have its
   * writes go unreported to observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "NotificationDataModel","FcmMessage","Message","BlockedContacts","ProfilePicTableRoom","PrivateReceiptTable","RecentTableRoom");
  }

  /**
   * Deletes every row from all seven tables in one transaction, leaving the schema and
   * room_master_table in place.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database allows main-thread queries, since
    // the deletes and VACUUM can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running all deletes inside one transaction means either every table is emptied or, if any
      // statement throws, none of them is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NotificationDataModel`");
      _db.execSQL("DELETE FROM `FcmMessage`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `BlockedContacts`");
      _db.execSQL("DELETE FROM `ProfilePicTableRoom`");
      _db.execSQL("DELETE FROM `PrivateReceiptTable`");
      _db.execSQL("DELETE FROM `RecentTableRoom`");
      // Marking the transaction successful last means an exception from any earlier DELETE leaves
      // it unmarked, so endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is always closed, committing only when
      // setTransactionSuccessful was reached.
      super.endTransaction();
      // A full checkpoint copies write-ahead-log pages into the main file before VACUUM; the
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction
      // opened by the caller is still active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the fast path returns the cached DAO without locking; otherwise
   * the null check is repeated under the lock. For example, if two threads both see null, the
   * first creates the object and the second, entering the lock afterwards, finds it set and
   * returns the same instance.
   */
  @Override
  public NotificationsDao notificationsDao() {
    if (_notificationsDao != null) {
      return _notificationsDao;
    } else {
      synchronized(this) {
        if(_notificationsDao == null) {
          // Each DAO is given this database so its queries share the same connection, transactions
          // and invalidation tracker.
          _notificationsDao = new NotificationsDao_Impl(this);
        }
        return _notificationsDao;
      }
    }
  }

  /**
   * Same lazy pattern as notificationsDao, locking on this instance, so creating one DAO briefly
   * blocks the first creation of any other.
   */
  @Override
  public FcmDao fcmDao() {
    if (_fcmDao != null) {
      return _fcmDao;
    } else {
      synchronized(this) {
        if(_fcmDao == null) {
          _fcmDao = new FcmDao_Impl(this);
        }
        return _fcmDao;
      }
    }
  }

  /**
   * Returns the single MessageDao for this database, created on the first call and reused
   * afterwards.
   */
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  /**
   * Returns the single BlockedDao, created once under the shared lock.
   */
  @Override
  public BlockedDao blockedDao() {
    if (_blockedDao != null) {
      return _blockedDao;
    } else {
      synchronized(this) {
        if(_blockedDao == null) {
          _blockedDao = new BlockedDao_Impl(this);
        }
        return _blockedDao;
      }
    }
  }

  /**
   * Returns the single ProfilePicDao, built on first use and cached in its volatile field.
   */
  @Override
  public ProfilePicDao profilePicDao() {
    if (_profilePicDao != null) {
      return _profilePicDao;
    } else {
      synchronized(this) {
        if(_profilePicDao == null) {
          _profilePicDao = new ProfilePicDao_Impl(this);
        }
        return _profilePicDao;
      }
    }
  }

  /**
   * Returns the single PrivateReceiptDao; later calls take the unlocked fast path.
   */
  @Override
  public PrivateReceiptDao privateReceiptDao() {
    if (_privateReceiptDao != null) {
      return _privateReceiptDao;
    } else {
      synchronized(this) {
        if(_privateReceiptDao == null) {
          _privateReceiptDao = new PrivateReceiptDao_Impl(this);
        }
        return _privateReceiptDao;
      }
    }
  }

  /**
   * Returns the single RecentChatDAO; as with the other accessors, the field is only written
   * inside the lock, and at most once.
   */
  @Override
  public RecentChatDAO recentChatDAO() {
    if (_recentChatDAO != null) {
      return _recentChatDAO;
    } else {
      synchronized(this) {
        if(_recentChatDAO == null) {
          _recentChatDAO = new RecentChatDAO_Impl(this);
        }
        return _recentChatDAO;
      }
    }
  }
}
