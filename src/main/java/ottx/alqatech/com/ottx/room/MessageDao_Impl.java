/*
 * Stores chat messages as rows of the Message table and reads them back as Message objects through
 * Room. Whole-row inserts, updates and deletes go through three entity adapters whose SQL and
 * bindings are fixed in the constructor. The insert and the update share bindMessage for the
 * 65-column layout. Targeted writes each reuse one SharedSQLiteStatement, acquired before a
 * transaction and released after it, and most return how many rows they changed. Entity reads bind
 * a pooled RoomSQLiteQuery and map each cursor row through one converter. The LiveData reads rerun
 * on Room's query executor whenever the Message table is invalidated.
 */
package ottx.alqatech.com.ottx.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room DAO implementation of MessageDao over the `Message` table that AppDatabase_Impl creates
 * (65 columns, _id AUTOINCREMENT). The @Query texts in MessageDao name a table message_table and
 * columns that this schema does not have; the SQL below is what runs, with each of those names
 * mapped to the real column: toJid/fromJid -> CHAT_CONTACT_JID, stanzaId -> CHAT_PACKET_ID,
 * uploadid -> CHAT_UPLOAD_ID, id -> _id. Where a caller passes its arguments in another meaning or
 * order than the interface's parameter names say, the parameters here are named by what the callers
 * pass. Every write runs in its own transaction; every read maps columns by name.
 */
@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {
  /**
   * Every query, statement and transaction below runs on this database. The adapters and shared
   * statements are bound to it when they are constructed, so one MessageDao_Impl instance serves
   * exactly one RoomDatabase.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one Message per call through the INSERT OR ABORT text built in the constructor.
   * addMessage is its only user and wraps each call in a transaction.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMessage;

  /**
   * Removes one row by primary key. Only the _id of the passed Message is read, and delete is the
   * method that drives it.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMessage;

  /**
   * Rewrites every column of the row whose _id matches the passed Message. update is the method
   * that drives it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessage;

  /**
   * Each SharedSQLiteStatement below compiles its SQL once and hands the same statement back on
   * acquire while no one else holds it. A concurrent acquire gets a freshly compiled copy instead.
   * Every method therefore releases in finally; a statement left unreleased stays locked, and each
   * later call would compile a new one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProgressDownloading;

  /**
   * Its SQL text matches that of __preparedStmtOfUpdateSentStatus and
   * __preparedStmtOfUpdateReadMessageStatus. Each of the three fields still compiles and caches
   * its own copy.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSentAcknowledgeStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateServerUrl;

  /**
   * Holds the same update text as __preparedStmtOfUpdateDownloadingStatus. updateDownloading uses
   * this one and UpdateDownloadingStatus the other.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloading;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadingStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadingStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDownloaded;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileSize;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadingId;

  /**
   * Holds the same SQL as __preparedStmtOfUpdateMessageBody, so updateChatTextMessage and
   * updateMessageBody write CHAT_MESSAGE in the same way.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateChatTextMessage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSentStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWatchReceiptSent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileDuration;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCompressingState;

  /**
   * deleteById and deleteChatMessage run the same delete text through this field and the next.
   * Only deleteChatMessage hands the row count back to its caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChatMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteChatData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByJidWithoutFavourites;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByJid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWatchReceipt;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWatchReceiptOutgoing;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReadMessageStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusForPreviousMessages;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageIsRead;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBase64Thumbnail;

  /**
   * Backs deleteMessageStanza with an UPDATE of MESSAGE_TYPE; no row is removed through this
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessageStanza;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimerStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReceiptStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDeliveredTime;

  private final SharedSQLiteStatement __preparedStmtOfAddSeenTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupChatStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageBody;

  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReadTime;

  private final SharedSQLiteStatement __preparedStmtOfChanegToNewStatusSent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageSendingFailed;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFavourioteValue;

  private final SharedSQLiteStatement __preparedStmtOfUpdateShowBanner;

  private final SharedSQLiteStatement __preparedStmtOfSetShowBannerZero;

  /**
   * Builds every adapter and shared statement up front but compiles none of them. Each createQuery
   * text becomes a statement only on the first acquire or handle call that needs it, so an SQL
   * error shows up at first use rather than here.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Columns are bound in the order of the column list, which is the order of the fields in
    // Message and of the CREATE TABLE statement.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns the next row id.
        return "INSERT OR ABORT INTO `Message`(`_id`,`CHAT_DATETIME`,`MESSAGE_SEEN_TIME`,`MESSAGE_CHECK`,`MESSAGE_CHECK_2`,`MESSAGE_SENT_MILLIS`,`CHAT_DIRECTION`,`CHAT_CONTACT_JID`,`IS_SEEN`,`RECEIPT_SENT`,`IS_MESSAGE_READ`,`SHOW_BANNER`,`COMPRESSING`,`progressUploading`,`uploadingSpeed`,`MESSAGE_SENDING_FAILED`,`TIMER_OVER`,`CHAT_MESSAGE`,`CHAT_DELIVERY_STATUS`,`CHAT_PACKET_ID`,`MESSAGE_TYPE`,`IS_FROM_ME`,`LOCAL_MEDIA_URL`,`SERVER_MEDIA_URL`,`FILE_NAME`,`FILE_SIZE`,`FILE_WIDTH`,`FILE_HEIGHT`,`THUMBNAIL`,`DOWNLOADED`,`GROUP_CHAT`,`ROOM_ADMIN`,`FROM_NAME`,`FAVOURITE`,`ROOM_TITLE`,`TO_NAME`,`FILE_DURATION`,`IS_DOWNLOADING`,`IS_UPLOADING`,`VIDEO_THUMBNAIL`,`LOCATION_LATITUDE`,`LOCATION_LONGITUDE`,`V_CARD_NAME`,`V_CARD_DETAIL`,`CHAT_INCOMING_DELIVERY_STATUS`,`SECRET_TYPE`,`EXPIRE_TIME`,`CHAT_UPLOAD_ID`,`IS_REPLY`,`REPLY_TYPE`,`REPLY_MESSAGE_JID`,`REPLY_TEXT`,`REPLY_STANZA_ID`,`REPLY_THUMBNAIL`,`TYPE_EDITED`,`REPLY_AUDIO_DURATION`,`REPLY_LATITUDE`,`REPLY_LONGITUDE`,`IS_WATCHED`,`IS_WATCHED_RECEIPT_SENT`,`THUMBNAIL_BASE_64`,`IS_LINK_PREVIEW`,`PLAY_TIME`,`LINK_META_DATA`,`name_for_search`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Any non-zero value._id is inserted exactly as given. Binding a Message that was read back
      // from the table, for example _id 7 while row 7 still exists, therefore violates the primary
      // key and aborts the insert.
      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        bindMessage(stmt, value);
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Message` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // A Message whose _id matches no row, such as one that was never inserted, deletes nothing
        // and raises no error.
        stmt.bindLong(1, value._id);
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate primary key, throw and undo
        // this statement. The transaction opened in update then ends without being marked
        // successful.
        return "UPDATE OR ABORT `Message` SET `_id` = ?,`CHAT_DATETIME` = ?,`MESSAGE_SEEN_TIME` = ?,`MESSAGE_CHECK` = ?,`MESSAGE_CHECK_2` = ?,`MESSAGE_SENT_MILLIS` = ?,`CHAT_DIRECTION` = ?,`CHAT_CONTACT_JID` = ?,`IS_SEEN` = ?,`RECEIPT_SENT` = ?,`IS_MESSAGE_READ` = ?,`SHOW_BANNER` = ?,`COMPRESSING` = ?,`progressUploading` = ?,`uploadingSpeed` = ?,`MESSAGE_SENDING_FAILED` = ?,`TIMER_OVER` = ?,`CHAT_MESSAGE` = ?,`CHAT_DELIVERY_STATUS` = ?,`CHAT_PACKET_ID` = ?,`MESSAGE_TYPE` = ?,`IS_FROM_ME` = ?,`LOCAL_MEDIA_URL` = ?,`SERVER_MEDIA_URL` = ?,`FILE_NAME` = ?,`FILE_SIZE` = ?,`FILE_WIDTH` = ?,`FILE_HEIGHT` = ?,`THUMBNAIL` = ?,`DOWNLOADED` = ?,`GROUP_CHAT` = ?,`ROOM_ADMIN` = ?,`FROM_NAME` = ?,`FAVOURITE` = ?,`ROOM_TITLE` = ?,`TO_NAME` = ?,`FILE_DURATION` = ?,`IS_DOWNLOADING` = ?,`IS_UPLOADING` = ?,`VIDEO_THUMBNAIL` = ?,`LOCATION_LATITUDE` = ?,`LOCATION_LONGITUDE` = ?,`V_CARD_NAME` = ?,`V_CARD_DETAIL` = ?,`CHAT_INCOMING_DELIVERY_STATUS` = ?,`SECRET_TYPE` = ?,`EXPIRE_TIME` = ?,`CHAT_UPLOAD_ID` = ?,`IS_REPLY` = ?,`REPLY_TYPE` = ?,`REPLY_MESSAGE_JID` = ?,`REPLY_TEXT` = ?,`REPLY_STANZA_ID` = ?,`REPLY_THUMBNAIL` = ?,`TYPE_EDITED` = ?,`REPLY_AUDIO_DURATION` = ?,`REPLY_LATITUDE` = ?,`REPLY_LONGITUDE` = ?,`IS_WATCHED` = ?,`IS_WATCHED_RECEIPT_SENT` = ?,`THUMBNAIL_BASE_64` = ?,`IS_LINK_PREVIEW` = ?,`PLAY_TIME` = ?,`LINK_META_DATA` = ?,`name_for_search` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        bindMessage(stmt, value);
        // Parameter 66 is the WHERE _id. It repeats the value already bound at parameter 1, so _id
        // is set to itself and the row keeps its key.
        stmt.bindLong(66, value._id);
      }
    };
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Selects by CHAT_UPLOAD_ID, so a row whose upload id is still NULL is never matched,
        // because a comparison with NULL is never true.
        final String _query = "update Message set progressUploading = ? , uploadingSpeed = ? where CHAT_UPLOAD_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProgressDownloading = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the same progressUploading and uploadingSpeed columns as the upload statement but
        // selects by CHAT_PACKET_ID. Both kinds of transfer therefore share these two columns of a
        // row.
        final String _query = "update Message set progressUploading = ? , uploadingSpeed = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSentAcknowledgeStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first and third parameters carry the same status, so only rows of direction 1 whose
        // stored status is strictly lower are changed. With status 2, a row at 1 becomes 2, while
        // a row at 2 or 3 stays as it is and is not counted.
        final String _query = "update Message set CHAT_DELIVERY_STATUS = ? where CHAT_PACKET_ID = ? and CHAT_DIRECTION = 1 and CHAT_DELIVERY_STATUS < ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateServerUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set SERVER_MEDIA_URL = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloading = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set IS_DOWNLOADING = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadingStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set IS_UPLOADING = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloadingStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set IS_DOWNLOADING = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDownloaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set DOWNLOADED = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set FILE_SIZE = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadingId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set CHAT_UPLOAD_ID = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChatTextMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set CHAT_MESSAGE = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSentStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set CHAT_DELIVERY_STATUS = ? where CHAT_PACKET_ID = ? and CHAT_DIRECTION = 1 and CHAT_DELIVERY_STATUS < ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWatchReceiptSent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The value is a constant in the SQL, so this statement takes only the packet id. Running
        // it again on a row that is already marked still counts that row as changed.
        final String _query = "update Message set IS_WATCHED_RECEIPT_SENT = 1 where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileDuration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set FILE_DURATION = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCompressingState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // COMPRESSING is cleared here and is otherwise written only by a full insert or update
        // through bindMessage.
        final String _query = "update Message set COMPRESSING = 0 where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Message where _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Message where _id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every message of every chat is removed in one statement,
        // favourites included.
        final String _query = "delete from Message";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByJidWithoutFavourites = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike <>, IS NOT yields true when FAVOURITE is NULL. A row whose FAVOURITE is NULL is
        // therefore deleted along with the rows at 0, and only rows holding exactly 1 survive.
        final String _query = "delete from Message where CHAT_CONTACT_JID = ? and FAVOURITE is not 1 ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByJid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Message where CHAT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWatchReceipt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no direction condition, unlike the outgoing variant below, so a row of either
        // direction with this packet id is marked.
        final String _query = "update Message set IS_WATCHED = 1 where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWatchReceiptOutgoing = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set IS_WATCHED = 1 where CHAT_PACKET_ID = ? and CHAT_DIRECTION = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReadMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Message SET CHAT_DELIVERY_STATUS = ? WHERE CHAT_PACKET_ID = ? and CHAT_DIRECTION = 1 and CHAT_DELIVERY_STATUS < ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both the new status and the guard are fixed at 2, so only the packet id is bound. A row
        // at 0 or 1 becomes 2, and a row at 2 or 3 is left alone and not counted.
        final String _query = "UPDATE Message SET CHAT_DELIVERY_STATUS = 2 WHERE CHAT_PACKET_ID = ? and CHAT_DIRECTION = 1 and CHAT_DELIVERY_STATUS < 2";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusForPreviousMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row whose MESSAGE_SENT_MILLIS is NULL never matches, because NULL < ? is never true.
        // Only rows at exactly 1 move to 2.
        final String _query = "UPDATE Message SET CHAT_DELIVERY_STATUS = 2 WHERE CHAT_CONTACT_JID = ? and MESSAGE_SENT_MILLIS < ? and CHAT_DIRECTION = 1 and CHAT_DELIVERY_STATUS = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageIsRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks every row of the contact as read in one pass, sent and received alike, since
        // CHAT_DIRECTION is not part of the condition.
        final String _query = "UPDATE Message SET IS_MESSAGE_READ = 1 WHERE CHAT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLocalUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both paths are written together, so passing an empty thumbnail path still overwrites
        // whatever THUMBNAIL held before.
        final String _query = "Update Message set LOCAL_MEDIA_URL = ? , THUMBNAIL = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBase64Thumbnail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set THUMBNAIL_BASE_64 = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessageStanza = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set MESSAGE_TYPE = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimerStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set TIMER_OVER = 1 where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReceiptStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set RECEIPT_SENT = 1 where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeliveredTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set MESSAGE_CHECK = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAddSeenTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The seen time and IS_SEEN change in one statement, so for a given row the two columns
        // are always written together.
        final String _query = "Update Message set MESSAGE_SEEN_TIME = ? , IS_SEEN = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupChatStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set GROUP_CHAT = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageBody = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set CHAT_MESSAGE = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set name_for_search = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReadTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set MESSAGE_CHECK_2 = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChanegToNewStatusSent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the type and the status with no guard on the stored status, unlike the delivery
        // and read statements above. The status can therefore go down as well as up.
        final String _query = "Update Message set MESSAGE_TYPE = ? , CHAT_DELIVERY_STATUS = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageSendingFailed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set MESSAGE_SENDING_FAILED = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFavourioteValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update Message set FAVOURITE = ? where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShowBanner = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update Message set SHOW_BANNER = 0 where CHAT_PACKET_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetShowBannerZero = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Makes the same assignment as __preparedStmtOfUpdateShowBanner, but over every row of a
        // contact rather than a single packet id.
        final String _query = "update Message set SHOW_BANNER = 0 where CHAT_CONTACT_JID = ?";
        return _query;
      }
    };
  }

  /**
   * Message search (ChatSearchActivity): the argument is the search text, not a jid. An empty
   * string gives '%%' and so returns every message with a non-null text, newest row first.
   */
  @Override
  public List<Message> getAllMessagesList(final String searchText) {
    // The pattern is built inside SQL with ||, so the search text needs no escaping in Java, but a
    // % or _ it contains still acts as a wildcard: 'a_c' matches 'abc'. SQLite's LIKE ignores
    // ASCII case, so 'hello' matches 'HeLLo'. A null argument makes the whole pattern NULL, and
    // then no row matches.
    final String _sql = "select * from Message where CHAT_MESSAGE LIKE '%' || ? || '%' order by _id desc";
    // acquire takes a pooled query object sized for one argument. It is returned to the pool by
    // release in the finally block, and the query must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The cursor's count presizes the list. An empty result still yields an empty list rather
      // than null.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getDataByJid(final String toJid) {
    // The query has no ORDER BY, so callers cannot rely on the order of the returned rows.
    final String _sql = "select * from Message where CHAT_CONTACT_JID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getDataFromId(final int id) {
    final String _sql = "select * from Message where _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Message _result;
      // At most one row can match a primary key. When none does, the method returns null rather
      // than throwing.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getMessageInfoFromChatPacketId(final String pktId) {
    final String _sql = "select * from Message where CHAT_PACKET_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null packet id is bound as NULL, and since CHAT_PACKET_ID = NULL is never true, the lookup
    // then returns null even if rows without a packet id exist.
    if (pktId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pktId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Message _result;
      // Only the first cursor row is mapped. If several rows shared a packet id, which one comes
      // first is not fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getMessageInfoFromUploadId(final String uploadId) {
    // Only rows that updateUploadingId has given an upload id can be found here. Before that call
    // the lookup returns null.
    final String _sql = "select * from Message where CHAT_UPLOAD_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uploadId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uploadId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Message _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every caller passes a stanza (packet) id, so the lookup is by CHAT_PACKET_ID; the upload-id
   * lookup is getMessageInfoFromUploadId.
   */
  @Override
  public Message getMessage(final String packetId) {
    // Runs the same SQL text as getMessageInfoFromChatPacketId, with its own pooled query on each
    // call, so both methods return the same row for the same id.
    final String _sql = "select * from Message where CHAT_PACKET_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packetId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Message _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long addMessage(final Message messages) {
    // The transaction wraps a single insert so that a thrown constraint error rolls it back.
    // setTransactionSuccessful is skipped in that case, and endTransaction in finally then
    // discards the work.
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id of the new row, which for _id 0 is the one SQLite
      // assigned. Nothing here writes that id back into the passed Message, so the object keeps
      // _id 0.
      long _result = __insertionAdapterOfMessage.insertAndReturnId(messages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Upload progress: callers pass (percent, upload id, rate). The row is found by the upload id
   * that updateUploadingId stored.
   */
  @Override
  public int updateProgress(final int progress, final String uploadId, final double uploadingSpeed) {
    // The statement is acquired before the transaction begins and released only after it ends, so
    // the cached statement is not handed to another caller while this one is still using it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Values are bound in SQL order, which differs from the Java order: updateProgress(40, "u1",
      // 1.5) binds 40, then 1.5, then "u1" for the WHERE.
      _stmt.bindLong(_argIndex, progress);
      _argIndex = 2;
      _stmt.bindDouble(_argIndex, uploadingSpeed);
      _argIndex = 3;
      if (uploadId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uploadId);
      }
      // executeUpdateDelete returns the number of rows changed. A result of 0 means no row carries
      // this upload id yet.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  /**
   * Download progress: callers pass (percent, stanza id, bytes or rate). A download has no upload
   * id, so the row is found by its packet id.
   */
  @Override
  public int updateProgressDownloading(final int progress, final String packetId, final double downloadingSpeed) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgressDownloading.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, progress);
      _argIndex = 2;
      // downloadingSpeed is stored in the uploadingSpeed column, since the download statement
      // writes the same two columns as the upload one.
      _stmt.bindDouble(_argIndex, downloadingSpeed);
      _argIndex = 3;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProgressDownloading.release(_stmt);
    }
  }

  /**
   * Server acknowledgement of an own message. The status only moves forward (0 new, 1 sent,
   * 2 delivered, 3 read), so a late ack cannot lower a delivered or read message, and incoming
   * rows are never touched. Returns 0 when nothing changed.
   */
  @Override
  public int updateSentAcknowledgeStatus(final String stanzaId, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSentAcknowledgeStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      _argIndex = 3;
      // Binding status a second time supplies the guard's upper bound. Calling with 1 on a row
      // that is already at 1 changes nothing and returns 0.
      _stmt.bindLong(_argIndex, status);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSentAcknowledgeStatus.release(_stmt);
    }
  }

  /**
   * Callers pass the message's packet id together with the uploaded file's url.
   */
  @Override
  public int updateServerUrl(final String packetId, final String serverUrl) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateServerUrl.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Values are bound in SQL order, url first and packet id second, which is the reverse of the
      // Java parameter order.
      if (serverUrl == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, serverUrl);
      }
      _argIndex = 2;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateServerUrl.release(_stmt);
    }
  }

  @Override
  public int updateDownloading(final String packetId, final String status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloading.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // status is bound as a string. A null status writes NULL into IS_DOWNLOADING, while a null
      // packet id matches no row.
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _argIndex = 2;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloading.release(_stmt);
    }
  }

  /**
   * The caller passes "1" for both toJid and status once the upload has finished; the jid
   * argument is not a jid there, so only the packet id selects the row.
   */
  @Override
  public int UpdateUploadingStatus(final String stanzaId, final String toJid, final String status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadingStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadingStatus.release(_stmt);
    }
  }

  /**
   * Download counterpart of UpdateUploadingStatus; the finished state is "1", the state
   * written by updateDownloading when a download starts is "0".
   */
  @Override
  public int UpdateDownloadingStatus(final String stanzaId, final String toJid, final String status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadingStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Runs the same update text as updateDownloading, through a separate shared statement.
      if (status == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, status);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloadingStatus.release(_stmt);
    }
  }

  @Override
  public int updateDownloaded(final String packetId, final int downloaded) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloaded.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int value is bound as a long, so DOWNLOADED receives exactly the number passed, for
      // example 1.
      _stmt.bindLong(_argIndex, downloaded);
      _argIndex = 2;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDownloaded.release(_stmt);
    }
  }

  @Override
  public int updateFileSize(final String fileSize, final String pktId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileSize.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Here the value is the first Java parameter and the packet id the second, the reverse of
      // updateDownloaded. FILE_SIZE is bound as a string.
      if (fileSize == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fileSize);
      }
      _argIndex = 2;
      if (pktId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pktId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileSize.release(_stmt);
    }
  }

  /**
   * Must run before any progress update for the upload. Until this stores the upload id,
   * updateProgress for that upload returns 0 and getMessageInfoFromUploadId returns null.
   */
  @Override
  public int updateUploadingId(final String pktId, final String uploadId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadingId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (uploadId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uploadId);
      }
      _argIndex = 2;
      if (pktId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, pktId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadingId.release(_stmt);
    }
  }

  @Override
  public int updateChatTextMessage(final String stanzaId, final String messageBody) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChatTextMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (messageBody == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageBody);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChatTextMessage.release(_stmt);
    }
  }

  /**
   * Written after sendStanza returned; like updateSentAcknowledgeStatus it never lowers the
   * status of an own message.
   */
  @Override
  public int updateSentStatus(final String stanzaId, final int isSent) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSentStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // isSent is bound twice, as the new value and as the guard. updateSentStatus(id, 1) on a row
      // at 0 sets it to 1 and returns 1, while a row already at 1 or higher returns 0.
      _stmt.bindLong(_argIndex, isSent);
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, isSent);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSentStatus.release(_stmt);
    }
  }

  /**
   * Marks the watch receipt ("t_20") of a received audio or video as sent.
   */
  @Override
  public int updateWatchReceiptSent(final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchReceiptSent.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      // A packet id with no row returns 0. There is no direction condition, so any row with that
      // id is marked.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWatchReceiptSent.release(_stmt);
    }
  }

  /**
   * Every caller passes the duration first and the stanza id second, so the arguments are bound
   * in that meaning.
   */
  @Override
  public int updateFileDuration(final String fileDuration, final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileDuration.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (fileDuration == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, fileDuration);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileDuration.release(_stmt);
    }
  }

  /**
   * Called once compression of the video has finished, before its upload starts.
   */
  @Override
  public int updateCompressingState(final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCompressingState.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCompressingState.release(_stmt);
    }
  }

  @Override
  public void delete(final Message dataModel) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE adapter once and its count is dropped, so this void method cannot
      // tell the caller whether a row was removed.
      __deletionAdapterOfMessage.handle(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // The row count from executeUpdateDelete is ignored here. deleteChatMessage runs the same
      // delete and returns that count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * The int argument is the row id (_id) that the message view holders keep.
   */
  @Override
  public int deleteChatMessage(final int chatId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, chatId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatMessage.release(_stmt);
    }
  }

  @Override
  public void update(final Message dataModel) {
    __db.beginTransaction();
    try {
      // handle binds all 65 columns plus the WHERE _id. Every field of dataModel, including ones
      // the caller never changed, replaces the stored value, and an _id with no row changes
      // nothing.
      __updateAdapterOfMessage.handle(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Message>> getLiveMessageList(final String toJid) {
    // order by _id limit 20 keeps the 20 lowest ids of the chat, oldest first. With 50 rows the
    // list holds the 20 oldest, and newer rows never appear in it.
    final String _sql = "SELECT * FROM Message where CHAT_CONTACT_JID = ? order by _id limit 20";
    // The query is acquired once per call and reused by the returned LiveData for every recompute.
    // It goes back to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    // compute runs on Room's query executor, not on the caller's thread, when the LiveData becomes
    // active and again after each invalidation.
    return new ComputableLiveData<List<Message>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<Message> compute() {
        // The observer is created and registered on the first compute only, so a LiveData that is
        // never observed registers nothing with the tracker.
        if (_observer == null) {
          _observer = new Observer("Message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to the Message table, for any contact, lands here. It marks the data
              // stale so that the whole query runs again while the LiveData is active.
              invalidate();
            }
          };
          // The tracker keeps only a weak reference to the observer. The _observer field is what
          // keeps it reachable, for as long as this computable object lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each computation. The query stays acquired for the
          // next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returning the query to the pool depends on garbage collection of this object. Until then
        // the query stays out of the pool.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * The newest row of the chat, whatever its direction or status; it feeds the recent-chat
   * entry and the unread-banner decision for the next incoming message.
   */
  @Override
  public Message getLastMessage(final String toJid) {
    // The highest _id wins, so a row inserted later counts as newer whatever its time columns say.
    // The result is null when the chat has no rows.
    final String _sql = "select * from Message where CHAT_CONTACT_JID = ? order by _id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Message _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteChatData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatData.release(_stmt);
    }
  }

  @Override
  public void deleteByJidWithoutFavourites(final String toJid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJidWithoutFavourites.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (toJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, toJid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByJidWithoutFavourites.release(_stmt);
    }
  }

  @Override
  public void deleteByJid(final String toJid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJid.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (toJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, toJid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByJid.release(_stmt);
    }
  }

  @Override
  public int getFavouriteCount(final String toJid) {
    // count(CHAT_PACKET_ID) skips rows with a NULL packet id, and NOT IN skips rows with a NULL
    // type. With three favourite rows, one typed ' ' and one without a packet id, the result is 1.
    final String _sql = "select count(CHAT_PACKET_ID) from Message where CHAT_CONTACT_JID = ? and FAVOURITE = 1 and (MESSAGE_TYPE not in (' ', 'setShowBannerForward', 'Not'))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Records that a received audio or video was played; the receipt itself is marked by
   * updateWatchReceiptSent once it went out.
   */
  @Override
  public int updateWatchReceipt(final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchReceipt.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWatchReceipt.release(_stmt);
    }
  }

  /**
   * The peer reported ("t_20") that it played one of our own audio or video messages.
   */
  @Override
  public int updateWatchReceiptOutgoing(final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchReceiptOutgoing.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWatchReceiptOutgoing.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Message>> getjidfavouriteMessages(final String toJid) {
    final String _sql = "select * from Message where CHAT_CONTACT_JID = ? and FAVOURITE = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    return new ComputableLiveData<List<Message>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<Message> compute() {
        if (_observer == null) {
          _observer = new Observer("Message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Message>> getFavouriteMessages() {
    final String _sql = "select * from Message where FAVOURITE = 1 order by MESSAGE_SENT_MILLIS desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Message>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<Message> compute() {
        if (_observer == null) {
          _observer = new Observer("Message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int getCountTotalUnreadMessage(final String toJid) {
    // Counts received rows (direction 0) that are still unread. Rows with a NULL packet id or a
    // NULL MESSAGE_TYPE are left out, so the result can be lower than the number of unread rows.
    final String _sql = "select count(CHAT_PACKET_ID) from Message where IS_MESSAGE_READ = 0 and CHAT_DIRECTION = 0 and CHAT_CONTACT_JID = ? and MESSAGE_TYPE not in (' ')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Read receipt for an own message: the caller passes the packet id and the read status 3.
   */
  @Override
  public int UpdateReadMessageStatus(final String packetId, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadMessageStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // status fills both the SET and the guard. With 3, a row at 2 becomes 3 and the method
      // returns 1, while a row already at 3 returns 0.
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, status);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReadMessageStatus.release(_stmt);
    }
  }

  /**
   * Delivery receipt for an own message: sent (or still new) becomes delivered (2). A read
   * message keeps 3, and received messages are left alone.
   */
  @Override
  public int UpdateMessageStatus(final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatus.release(_stmt);
    }
  }

  /**
   * After a delivery receipt, the own messages to the same contact that were sent (status 1)
   * before the given time in millis are delivered too. MESSAGE_SENT_MILLIS is text, so the
   * comparison is textual; 13-digit millis strings compare like numbers. Messages still new (0)
   * were never sent and are left for the offline resend.
   */
  @Override
  public int UpdateStatusForPreviousMessages(final String toJid, final String sentBeforeMillis) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusForPreviousMessages.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (toJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, toJid);
      }
      _argIndex = 2;
      if (sentBeforeMillis == null) {
        _stmt.bindNull(_argIndex);
      } else {
        // The cutoff is bound as a string, matching the Java parameter type. A null cutoff matches
        // nothing and returns 0.
        _stmt.bindString(_argIndex, sentBeforeMillis);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusForPreviousMessages.release(_stmt);
    }
  }

  /**
   * The caller passes the jid of the chat that is open when a message arrives, so every message
   * of that chat counts as read.
   */
  @Override
  public int updateMessageIsRead(final String toJid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageIsRead.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (toJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, toJid);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageIsRead.release(_stmt);
    }
  }

  /**
   * Unread received images of the chat; "2" is the image message type (XmppUtils.isImageMessage).
   */
  @Override
  public LiveData<Integer> getImageMessageCuont(final String toJid) {
    // MESSAGE_TYPE is compared with the text '2', and only unread received rows of this contact
    // are counted.
    final String _sql = "select count(CHAT_PACKET_ID) from Message where IS_MESSAGE_READ = 0 and CHAT_DIRECTION = 0 and CHAT_CONTACT_JID = ? and MESSAGE_TYPE = '2' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    // The count is boxed to an Integer and, like the other LiveData reads here, is recounted after
    // every write to Message.
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          _observer = new Observer("Message") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * The caller (XmppUtils.UpdateLocalUrl) passes the packet id, the downloaded file's path and
   * the path of its compressed thumbnail ("" when none was made).
   */
  @Override
  public int updateLocalUrl(final String packetId, final String localUrl, final String localThumbnail) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalUrl.acquire();
    __db.beginTransaction();
    try {
      // Values are bound in SQL order: the file path, then the thumbnail path, then the packet id
      // that picks the row.
      int _argIndex = 1;
      if (localUrl == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, localUrl);
      }
      _argIndex = 2;
      if (localThumbnail == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, localThumbnail);
      }
      _argIndex = 3;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocalUrl.release(_stmt);
    }
  }

  /**
   * Every caller passes the Base64 thumbnail first and the stanza id second.
   */
  @Override
  public int updateBase64Thumbnail(final String base64, final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBase64Thumbnail.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (base64 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, base64);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBase64Thumbnail.release(_stmt);
    }
  }

  /**
   * The peer deleted a message ("t_18"): the row stays and takes the given type, "Deleted",
   * so the chat shows the deleted-message bubble, as RecentChatDAO.deleteRecentStanza does for
   * the recent entry.
   */
  @Override
  public int deleteMessageStanza(final String stanzaId, final String messageType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessageStanza.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // messageType fills MESSAGE_TYPE as passed. Nothing else in the row changes, so its text and
      // media columns keep their values.
      if (messageType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageType);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessageStanza.release(_stmt);
    }
  }

  /**
   * The countdown of an own secret message has run out.
   */
  @Override
  public int updateTimerStatus(final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimerStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimerStatus.release(_stmt);
    }
  }

  /**
   * The read receipt ("t_19") for a received message has been sent.
   */
  @Override
  public int updateReceiptStatus(final String stanzaId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReceiptStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReceiptStatus.release(_stmt);
    }
  }

  /**
   * MESSAGE_CHECK holds the delivered time in millis (MessageInfoDialog shows it).
   */
  @Override
  public int updateDeliveredTime(final String stanzaId, final String time) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeliveredTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // time is stored as the string passed. MESSAGE_CHECK is a String field in Message and is
      // read back with getString.
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDeliveredTime.release(_stmt);
    }
  }

  /**
   * The caller passes (stanza id, time in millis as text, 1). MESSAGE_SEEN_TIME has integer
   * affinity, so the numeric text is stored as a number.
   */
  @Override
  public int addSeenTime(final String stanzaId, final String seenTime, final int isSeen) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddSeenTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // seenTime is bound as a string and isSeen as a long in the same statement. A null seenTime
      // writes NULL, while IS_SEEN still takes isSeen.
      if (seenTime == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, seenTime);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, isSeen);
      _argIndex = 3;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddSeenTime.release(_stmt);
    }
  }

  /**
   * Stores the "0"/"1" group flag of an outgoing message before it is sent.
   */
  @Override
  public int updateGroupChatStatus(final String stanzaId, final String groupChat) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupChatStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (groupChat == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, groupChat);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupChatStatus.release(_stmt);
    }
  }

  /**
   * Received media that was played but whose watch receipt has not gone out yet.
   */
  @Override
  public List<Message> getPendingWatchReceipt() {
    // Scans every chat with no ORDER BY. A row drops out of this list once updateWatchReceiptSent
    // sets IS_WATCHED_RECEIPT_SENT to 1.
    final String _sql = "select * from Message where IS_WATCHED = 1 and IS_WATCHED_RECEIPT_SENT = 0 and CHAT_DIRECTION = 0 and MESSAGE_TYPE not in (' ', 'setShowBannerForward')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Received messages whose read receipt has not been sent; the caller sends one only for
   * rows already read (IS_MESSAGE_READ 1).
   */
  @Override
  public List<Message> getpendingReadReceipt() {
    // A row leaves this list once updateReceiptStatus sets RECEIPT_SENT to 1. Rows whose
    // MESSAGE_TYPE is NULL are never listed, since NOT IN with a NULL value is never true.
    final String _sql = "select * from Message where RECEIPT_SENT = 0 and CHAT_DIRECTION = 0 and MESSAGE_TYPE not in (' ', 'setShowBannerForward')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> getPendingReadReciptsOfJid(final String toJid) {
    // Applies the same filter as getpendingReadReceipt, narrowed to one contact.
    final String _sql = "select * from Message where CHAT_CONTACT_JID = ? and MESSAGE_TYPE not in (' ', 'setShowBannerForward') and RECEIPT_SENT = 0 and CHAT_DIRECTION = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getIsWatchedReceiptSent(final String stanzaId) {
    // Returns the row only while its watch receipt is still unsent. null covers both an unknown
    // packet id and a receipt already marked sent, so callers cannot tell those two cases apart.
    final String _sql = "select * from Message where IS_WATCHED_RECEIPT_SENT = 0 and CHAT_PACKET_ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stanzaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stanzaId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final Message _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The caller passes the stanza id first and the new body second.
   */
  @Override
  public int updateMessageBody(final String stanzaId, final String text) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageBody.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (text == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, text);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageBody.release(_stmt);
    }
  }

  /**
   * Stores the contact name shown for the message in search results (ChatSearchAdapter).
   */
  @Override
  public int updateName(final String stanzaId, final String name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  @Override
  public List<Message> getDataForExport(final String toJid) {
    // Returns every row of the chat, newest _id first, with no type filter, so rows of every
    // MESSAGE_TYPE are included.
    final String _sql = "select * from Message where CHAT_CONTACT_JID = ? order by _id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Own messages (and own delete markers) that were never acknowledged as sent; the callers send
   * the first row of the list per run.
   */
  @Override
  public List<Message> getOfflineMessage() {
    // Selects direction 1 with a status of exactly 0, newest first. Any statement that raises the
    // status to 1 or more removes the row from this list.
    final String _sql = "select * from Message where CHAT_DIRECTION = 1 and CHAT_DELIVERY_STATUS = 0 order by _id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * MESSAGE_CHECK_2 holds the seen (read) time in millis (MessageInfoDialog shows it).
   */
  @Override
  public int updateReadTime(final String stanzaId, final String time) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (time == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, time);
      }
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReadTime.release(_stmt);
    }
  }

  /**
   * Deleting an own message: the caller passes (stanza id, "Deleted", 0). The row becomes a
   * deleted-message row whose status is new again, so getOfflineMessage resends the "t_18"
   * marker if it could not go out now; its server ack raises the status to 1.
   */
  @Override
  public int chanegToNewStatusSent(final String stanzaId, final String messageType, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfChanegToNewStatusSent.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (messageType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageType);
      }
      _argIndex = 2;
      // The status is written with no guard. chanegToNewStatusSent(id, type, 0) on a row at 3 sets
      // it to 0 and returns 1.
      _stmt.bindLong(_argIndex, status);
      _argIndex = 3;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfChanegToNewStatusSent.release(_stmt);
    }
  }

  @Override
  public int updateMessageSendingFailed(final String stanzaId, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageSendingFailed.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // status is bound as a long into MESSAGE_SENDING_FAILED, and no direction or status
      // condition applies.
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (stanzaId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanzaId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageSendingFailed.release(_stmt);
    }
  }

  /**
   * Secret messages of the chat whose timer is not over, ten from the given offset, as
   * getFirstSecretMessage pages them.
   */
  @Override
  public List<Message> listSecretPresent(final String toJid, final int position) {
    final String _sql = "select * from Message where CHAT_CONTACT_JID = ? and TIMER_OVER = 0 and SECRET_TYPE = '1' and MESSAGE_TYPE not in (' ', 'setShowBannerForward') order by _id ASC limit ?,10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    _argIndex = 2;
    // position is the offset in limit ?,10: 0 gives the first ten matching rows and 20 gives the
    // 21st to the 30th. SQLite treats a negative offset as 0.
    _statement.bindLong(_argIndex, position);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        _item = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int secretPresent(final String toJid) {
    // Uses the same filter as listSecretPresent, but count(CHAT_PACKET_ID) leaves out rows with a
    // NULL packet id, which the list still returns. A count of 25 means pages at offsets 0, 10 and
    // 20, the last holding 5 rows.
    final String _sql = "select count(CHAT_PACKET_ID) from Message where CHAT_CONTACT_JID = ? and TIMER_OVER = 0 and SECRET_TYPE = '1' and MESSAGE_TYPE not in (' ', 'setShowBannerForward')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int secretUnreadPresent(final String toJid) {
    // Adds IS_MESSAGE_READ = 0 to the secretPresent filter, so the result never exceeds what
    // secretPresent returns for the same contact.
    final String _sql = "select count(CHAT_PACKET_ID) from Message where CHAT_CONTACT_JID = ? and TIMER_OVER = 0 and SECRET_TYPE = '1' and IS_MESSAGE_READ = 0 and MESSAGE_TYPE not in (' ', 'setShowBannerForward')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Message getFirstSecretMessage(final String toJid, final int position) {
    // Fetches up to ten rows but maps only the first, so the result is the secret row at offset
    // position, with 0 giving the oldest. The filter has no TIMER_OVER or MESSAGE_TYPE condition,
    // so the same position can point at a different row than in listSecretPresent.
    final String _sql = "select * from Message where CHAT_CONTACT_JID = ? and SECRET_TYPE = '1' order by _id ASC limit ?,10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (toJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, toJid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, position);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Message _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ottxAlqatechComOttxRoomMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateFavourioteValue(final String stanza_id, final int favourite) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavourioteValue.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // favourite is bound as a long. getFavouriteCount and the favourite lists match only the
      // value 1, so any other value drops the row from them.
      _stmt.bindLong(_argIndex, favourite);
      _argIndex = 2;
      if (stanza_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanza_id);
      }
      // The changed-row count is discarded, so this void method reports neither a hit nor a miss.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavourioteValue.release(_stmt);
    }
  }

  @Override
  public int updateShowBanner(final String stanza_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShowBanner.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stanza_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stanza_id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShowBanner.release(_stmt);
    }
  }

  /**
   * Clears the unread-messages banner flag on every message of the chat.
   */
  @Override
  public int setShowBannerZero(final String toJid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetShowBannerZero.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (toJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, toJid);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetShowBannerZero.release(_stmt);
    }
  }

  /**
   * Counts the messages that reply to the given stanza id; contact cards are left out.
   */
  @Override
  public int isReplyMessaegExist(final String stanzaId) {
    // <> 'Contact' also excludes rows whose MESSAGE_TYPE is NULL, and count(CHAT_PACKET_ID) skips
    // replies without a packet id. The result is a count, not just 0 or 1.
    final String _sql = "select count(CHAT_PACKET_ID) from Message where REPLY_STANZA_ID = ? and MESSAGE_TYPE <> 'Contact'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stanzaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stanzaId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a Message from the cursor's current row. A column the cursor lacks keeps the field's
   * default from the Message constructor.
   */
  /**
   * Binds the 65 columns of a Message in the order of the column list, which the INSERT's values
   * and the UPDATE's SET share.
   */
  private static void bindMessage(SupportSQLiteStatement stmt, Message value) {
    // _id goes in as given. Only the INSERT wraps parameter 1 in nullif, while the UPDATE writes
    // it back unchanged and repeats it at parameter 66.
    stmt.bindLong(1, value._id);
    // String fields go through bindNull when they are null, because the platform's bindString
    // rejects a null value. Fields bound with bindLong or bindDouble get no null check.
    if (value.CHAT_DATETIME == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.CHAT_DATETIME);
    }
    // MESSAGE_SEEN_TIME is bound as a long here, while addSeenTime writes the same column from a
    // string.
    stmt.bindLong(3, value.MESSAGE_SEEN_TIME);
    if (value.MESSAGE_CHECK == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.MESSAGE_CHECK);
    }
    if (value.MESSAGE_CHECK_2 == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.MESSAGE_CHECK_2);
    }
    if (value.MESSAGE_SENT_MILLIS == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.MESSAGE_SENT_MILLIS);
    }
    stmt.bindLong(7, value.CHAT_DIRECTION);
    if (value.CHAT_CONTACT_JID == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.CHAT_CONTACT_JID);
    }
    stmt.bindLong(9, value.IS_SEEN);
    stmt.bindLong(10, value.RECEIPT_SENT);
    stmt.bindLong(11, value.IS_MESSAGE_READ);
    stmt.bindLong(12, value.SHOW_BANNER);
    stmt.bindLong(13, value.COMPRESSING);
    stmt.bindLong(14, value.progressUploading);
    // uploadingSpeed is the only value bound as a double. The progress statements write it with
    // bindDouble as well.
    stmt.bindDouble(15, value.uploadingSpeed);
    stmt.bindLong(16, value.MESSAGE_SENDING_FAILED);
    stmt.bindLong(17, value.TIMER_OVER);
    if (value.CHAT_MESSAGE == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, value.CHAT_MESSAGE);
    }
    // CHAT_DELIVERY_STATUS is written directly, with none of the guards the status statements use,
    // so an insert or update can store any value.
    stmt.bindLong(19, value.CHAT_DELIVERY_STATUS);
    if (value.CHAT_PACKET_ID == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.CHAT_PACKET_ID);
    }
    if (value.MESSAGE_TYPE == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, value.MESSAGE_TYPE);
    }
    if (value.IS_FROM_ME == null) {
      stmt.bindNull(22);
    } else {
      stmt.bindString(22, value.IS_FROM_ME);
    }
    if (value.LOCAL_MEDIA_URL == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, value.LOCAL_MEDIA_URL);
    }
    if (value.SERVER_MEDIA_URL == null) {
      stmt.bindNull(24);
    } else {
      stmt.bindString(24, value.SERVER_MEDIA_URL);
    }
    if (value.FILE_NAME == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, value.FILE_NAME);
    }
    if (value.FILE_SIZE == null) {
      stmt.bindNull(26);
    } else {
      stmt.bindString(26, value.FILE_SIZE);
    }
    if (value.FILE_WIDTH == null) {
      stmt.bindNull(27);
    } else {
      stmt.bindString(27, value.FILE_WIDTH);
    }
    if (value.FILE_HEIGHT == null) {
      stmt.bindNull(28);
    } else {
      stmt.bindString(28, value.FILE_HEIGHT);
    }
    if (value.THUMBNAIL == null) {
      stmt.bindNull(29);
    } else {
      stmt.bindString(29, value.THUMBNAIL);
    }
    stmt.bindLong(30, value.DOWNLOADED);
    if (value.GROUP_CHAT == null) {
      stmt.bindNull(31);
    } else {
      stmt.bindString(31, value.GROUP_CHAT);
    }
    if (value.ROOM_ADMIN == null) {
      stmt.bindNull(32);
    } else {
      stmt.bindString(32, value.ROOM_ADMIN);
    }
    if (value.FROM_NAME == null) {
      stmt.bindNull(33);
    } else {
      stmt.bindString(33, value.FROM_NAME);
    }
    stmt.bindLong(34, value.FAVOURITE);
    if (value.ROOM_TITLE == null) {
      stmt.bindNull(35);
    } else {
      stmt.bindString(35, value.ROOM_TITLE);
    }
    if (value.TO_NAME == null) {
      stmt.bindNull(36);
    } else {
      stmt.bindString(36, value.TO_NAME);
    }
    if (value.FILE_DURATION == null) {
      stmt.bindNull(37);
    } else {
      stmt.bindString(37, value.FILE_DURATION);
    }
    if (value.IS_DOWNLOADING == null) {
      stmt.bindNull(38);
    } else {
      stmt.bindString(38, value.IS_DOWNLOADING);
    }
    if (value.IS_UPLOADING == null) {
      stmt.bindNull(39);
    } else {
      stmt.bindString(39, value.IS_UPLOADING);
    }
    if (value.VIDEO_THUMBNAIL == null) {
      stmt.bindNull(40);
    } else {
      stmt.bindString(40, value.VIDEO_THUMBNAIL);
    }
    if (value.LOCATION_LATITUDE == null) {
      stmt.bindNull(41);
    } else {
      stmt.bindString(41, value.LOCATION_LATITUDE);
    }
    if (value.LOCATION_LONGITUDE == null) {
      stmt.bindNull(42);
    } else {
      stmt.bindString(42, value.LOCATION_LONGITUDE);
    }
    if (value.V_CARD_NAME == null) {
      stmt.bindNull(43);
    } else {
      stmt.bindString(43, value.V_CARD_NAME);
    }
    if (value.V_CARD_DETAIL == null) {
      stmt.bindNull(44);
    } else {
      stmt.bindString(44, value.V_CARD_DETAIL);
    }
    if (value.CHAT_INCOMING_DELIVERY_STATUS == null) {
      stmt.bindNull(45);
    } else {
      stmt.bindString(45, value.CHAT_INCOMING_DELIVERY_STATUS);
    }
    if (value.SECRET_TYPE == null) {
      stmt.bindNull(46);
    } else {
      stmt.bindString(46, value.SECRET_TYPE);
    }
    if (value.EXPIRE_TIME == null) {
      stmt.bindNull(47);
    } else {
      stmt.bindString(47, value.EXPIRE_TIME);
    }
    if (value.CHAT_UPLOAD_ID == null) {
      stmt.bindNull(48);
    } else {
      stmt.bindString(48, value.CHAT_UPLOAD_ID);
    }
    stmt.bindLong(49, value.IS_REPLY);
    if (value.REPLY_TYPE == null) {
      stmt.bindNull(50);
    } else {
      stmt.bindString(50, value.REPLY_TYPE);
    }
    if (value.REPLY_MESSAGE_JID == null) {
      stmt.bindNull(51);
    } else {
      stmt.bindString(51, value.REPLY_MESSAGE_JID);
    }
    if (value.REPLY_TEXT == null) {
      stmt.bindNull(52);
    } else {
      stmt.bindString(52, value.REPLY_TEXT);
    }
    if (value.REPLY_STANZA_ID == null) {
      stmt.bindNull(53);
    } else {
      stmt.bindString(53, value.REPLY_STANZA_ID);
    }
    if (value.REPLY_THUMBNAIL == null) {
      stmt.bindNull(54);
    } else {
      stmt.bindString(54, value.REPLY_THUMBNAIL);
    }
    stmt.bindLong(55, value.TYPE_EDITED);
    if (value.REPLY_AUDIO_DURATION == null) {
      stmt.bindNull(56);
    } else {
      stmt.bindString(56, value.REPLY_AUDIO_DURATION);
    }
    if (value.REPLY_LATITUDE == null) {
      stmt.bindNull(57);
    } else {
      stmt.bindString(57, value.REPLY_LATITUDE);
    }
    if (value.REPLY_LONGITUDE == null) {
      stmt.bindNull(58);
    } else {
      stmt.bindString(58, value.REPLY_LONGITUDE);
    }
    stmt.bindLong(59, value.IS_WATCHED);
    stmt.bindLong(60, value.IS_WATCHED_RECEIPT_SENT);
    if (value.THUMBNAIL_BASE_64 == null) {
      stmt.bindNull(61);
    } else {
      stmt.bindString(61, value.THUMBNAIL_BASE_64);
    }
    stmt.bindLong(62, value.IS_LINK_PREVIEW);
    stmt.bindLong(63, value.PLAY_TIME);
    if (value.LINK_META_DATA == null) {
      stmt.bindNull(64);
    } else {
      stmt.bindString(64, value.LINK_META_DATA);
    }
    // Parameter 65 is the last column, and the UPDATE adapter's WHERE _id follows at 66. Adding a
    // column means renumbering both, and extending the INSERT and UPDATE texts to match.
    if (value.name_for_search == null) {
      stmt.bindNull(65);
    } else {
      stmt.bindString(65, value.name_for_search);
    }
  }

  /**
   * Column positions are looked up by name on every call, that is once per row while a list is
   * built. The mapping therefore holds whatever column order the table or query has.
   */
  private Message __entityCursorConverter_ottxAlqatechComOttxRoomMessage(Cursor cursor) {
    final Message _entity;
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfCHATDATETIME = cursor.getColumnIndex("CHAT_DATETIME");
    final int _cursorIndexOfMESSAGESEENTIME = cursor.getColumnIndex("MESSAGE_SEEN_TIME");
    final int _cursorIndexOfMESSAGECHECK = cursor.getColumnIndex("MESSAGE_CHECK");
    final int _cursorIndexOfMESSAGECHECK2 = cursor.getColumnIndex("MESSAGE_CHECK_2");
    final int _cursorIndexOfMESSAGESENTMILLIS = cursor.getColumnIndex("MESSAGE_SENT_MILLIS");
    final int _cursorIndexOfCHATDIRECTION = cursor.getColumnIndex("CHAT_DIRECTION");
    final int _cursorIndexOfCHATCONTACTJID = cursor.getColumnIndex("CHAT_CONTACT_JID");
    final int _cursorIndexOfISSEEN = cursor.getColumnIndex("IS_SEEN");
    final int _cursorIndexOfRECEIPTSENT = cursor.getColumnIndex("RECEIPT_SENT");
    final int _cursorIndexOfISMESSAGEREAD = cursor.getColumnIndex("IS_MESSAGE_READ");
    final int _cursorIndexOfSHOWBANNER = cursor.getColumnIndex("SHOW_BANNER");
    final int _cursorIndexOfCOMPRESSING = cursor.getColumnIndex("COMPRESSING");
    final int _cursorIndexOfProgressUploading = cursor.getColumnIndex("progressUploading");
    final int _cursorIndexOfUploadingSpeed = cursor.getColumnIndex("uploadingSpeed");
    final int _cursorIndexOfMESSAGESENDINGFAILED = cursor.getColumnIndex("MESSAGE_SENDING_FAILED");
    final int _cursorIndexOfTIMEROVER = cursor.getColumnIndex("TIMER_OVER");
    final int _cursorIndexOfCHATMESSAGE = cursor.getColumnIndex("CHAT_MESSAGE");
    final int _cursorIndexOfCHATDELIVERYSTATUS = cursor.getColumnIndex("CHAT_DELIVERY_STATUS");
    final int _cursorIndexOfCHATPACKETID = cursor.getColumnIndex("CHAT_PACKET_ID");
    final int _cursorIndexOfMESSAGETYPE = cursor.getColumnIndex("MESSAGE_TYPE");
    final int _cursorIndexOfISFROMME = cursor.getColumnIndex("IS_FROM_ME");
    final int _cursorIndexOfLOCALMEDIAURL = cursor.getColumnIndex("LOCAL_MEDIA_URL");
    final int _cursorIndexOfSERVERMEDIAURL = cursor.getColumnIndex("SERVER_MEDIA_URL");
    final int _cursorIndexOfFILENAME = cursor.getColumnIndex("FILE_NAME");
    final int _cursorIndexOfFILESIZE = cursor.getColumnIndex("FILE_SIZE");
    final int _cursorIndexOfFILEWIDTH = cursor.getColumnIndex("FILE_WIDTH");
    final int _cursorIndexOfFILEHEIGHT = cursor.getColumnIndex("FILE_HEIGHT");
    final int _cursorIndexOfTHUMBNAIL = cursor.getColumnIndex("THUMBNAIL");
    final int _cursorIndexOfDOWNLOADED = cursor.getColumnIndex("DOWNLOADED");
    final int _cursorIndexOfGROUPCHAT = cursor.getColumnIndex("GROUP_CHAT");
    final int _cursorIndexOfROOMADMIN = cursor.getColumnIndex("ROOM_ADMIN");
    final int _cursorIndexOfFROMNAME = cursor.getColumnIndex("FROM_NAME");
    final int _cursorIndexOfFAVOURITE = cursor.getColumnIndex("FAVOURITE");
    final int _cursorIndexOfROOMTITLE = cursor.getColumnIndex("ROOM_TITLE");
    final int _cursorIndexOfTONAME = cursor.getColumnIndex("TO_NAME");
    final int _cursorIndexOfFILEDURATION = cursor.getColumnIndex("FILE_DURATION");
    final int _cursorIndexOfISDOWNLOADING = cursor.getColumnIndex("IS_DOWNLOADING");
    final int _cursorIndexOfISUPLOADING = cursor.getColumnIndex("IS_UPLOADING");
    final int _cursorIndexOfVIDEOTHUMBNAIL = cursor.getColumnIndex("VIDEO_THUMBNAIL");
    final int _cursorIndexOfLOCATIONLATITUDE = cursor.getColumnIndex("LOCATION_LATITUDE");
    final int _cursorIndexOfLOCATIONLONGITUDE = cursor.getColumnIndex("LOCATION_LONGITUDE");
    final int _cursorIndexOfVCARDNAME = cursor.getColumnIndex("V_CARD_NAME");
    final int _cursorIndexOfVCARDDETAIL = cursor.getColumnIndex("V_CARD_DETAIL");
    final int _cursorIndexOfCHATINCOMINGDELIVERYSTATUS = cursor.getColumnIndex("CHAT_INCOMING_DELIVERY_STATUS");
    final int _cursorIndexOfSECRETTYPE = cursor.getColumnIndex("SECRET_TYPE");
    final int _cursorIndexOfEXPIRETIME = cursor.getColumnIndex("EXPIRE_TIME");
    final int _cursorIndexOfCHATUPLOADID = cursor.getColumnIndex("CHAT_UPLOAD_ID");
    final int _cursorIndexOfISREPLY = cursor.getColumnIndex("IS_REPLY");
    final int _cursorIndexOfREPLYTYPE = cursor.getColumnIndex("REPLY_TYPE");
    final int _cursorIndexOfREPLYMESSAGEJID = cursor.getColumnIndex("REPLY_MESSAGE_JID");
    final int _cursorIndexOfREPLYTEXT = cursor.getColumnIndex("REPLY_TEXT");
    final int _cursorIndexOfREPLYSTANZAID = cursor.getColumnIndex("REPLY_STANZA_ID");
    final int _cursorIndexOfREPLYTHUMBNAIL = cursor.getColumnIndex("REPLY_THUMBNAIL");
    final int _cursorIndexOfTYPEEDITED = cursor.getColumnIndex("TYPE_EDITED");
    final int _cursorIndexOfREPLYAUDIODURATION = cursor.getColumnIndex("REPLY_AUDIO_DURATION");
    final int _cursorIndexOfREPLYLATITUDE = cursor.getColumnIndex("REPLY_LATITUDE");
    final int _cursorIndexOfREPLYLONGITUDE = cursor.getColumnIndex("REPLY_LONGITUDE");
    final int _cursorIndexOfISWATCHED = cursor.getColumnIndex("IS_WATCHED");
    final int _cursorIndexOfISWATCHEDRECEIPTSENT = cursor.getColumnIndex("IS_WATCHED_RECEIPT_SENT");
    final int _cursorIndexOfTHUMBNAILBASE64 = cursor.getColumnIndex("THUMBNAIL_BASE_64");
    final int _cursorIndexOfISLINKPREVIEW = cursor.getColumnIndex("IS_LINK_PREVIEW");
    final int _cursorIndexOfPLAYTIME = cursor.getColumnIndex("PLAY_TIME");
    final int _cursorIndexOfLINKMETADATA = cursor.getColumnIndex("LINK_META_DATA");
    final int _cursorIndexOfNameforsearch = cursor.getColumnIndex("name_for_search");
    _entity = new Message();
    // On Android cursors, a NULL read with getInt, getLong or getDouble comes back as 0, while
    // getString returns null. A NULL flag column therefore reads the same as 0.
    if (_cursorIndexOfId != -1) {
      _entity._id = cursor.getInt(_cursorIndexOfId);
    }
    if (_cursorIndexOfCHATDATETIME != -1) {
      _entity.CHAT_DATETIME = cursor.getString(_cursorIndexOfCHATDATETIME);
    }
    if (_cursorIndexOfMESSAGESEENTIME != -1) {
      _entity.MESSAGE_SEEN_TIME = cursor.getLong(_cursorIndexOfMESSAGESEENTIME);
    }
    if (_cursorIndexOfMESSAGECHECK != -1) {
      _entity.MESSAGE_CHECK = cursor.getString(_cursorIndexOfMESSAGECHECK);
    }
    if (_cursorIndexOfMESSAGECHECK2 != -1) {
      _entity.MESSAGE_CHECK_2 = cursor.getString(_cursorIndexOfMESSAGECHECK2);
    }
    if (_cursorIndexOfMESSAGESENTMILLIS != -1) {
      _entity.MESSAGE_SENT_MILLIS = cursor.getString(_cursorIndexOfMESSAGESENTMILLIS);
    }
    if (_cursorIndexOfCHATDIRECTION != -1) {
      _entity.CHAT_DIRECTION = cursor.getInt(_cursorIndexOfCHATDIRECTION);
    }
    if (_cursorIndexOfCHATCONTACTJID != -1) {
      _entity.CHAT_CONTACT_JID = cursor.getString(_cursorIndexOfCHATCONTACTJID);
    }
    if (_cursorIndexOfISSEEN != -1) {
      _entity.IS_SEEN = cursor.getInt(_cursorIndexOfISSEEN);
    }
    if (_cursorIndexOfRECEIPTSENT != -1) {
      _entity.RECEIPT_SENT = cursor.getInt(_cursorIndexOfRECEIPTSENT);
    }
    if (_cursorIndexOfISMESSAGEREAD != -1) {
      _entity.IS_MESSAGE_READ = cursor.getInt(_cursorIndexOfISMESSAGEREAD);
    }
    if (_cursorIndexOfSHOWBANNER != -1) {
      _entity.SHOW_BANNER = cursor.getInt(_cursorIndexOfSHOWBANNER);
    }
    if (_cursorIndexOfCOMPRESSING != -1) {
      _entity.COMPRESSING = cursor.getInt(_cursorIndexOfCOMPRESSING);
    }
    if (_cursorIndexOfProgressUploading != -1) {
      _entity.progressUploading = cursor.getInt(_cursorIndexOfProgressUploading);
    }
    if (_cursorIndexOfUploadingSpeed != -1) {
      _entity.uploadingSpeed = cursor.getDouble(_cursorIndexOfUploadingSpeed);
    }
    if (_cursorIndexOfMESSAGESENDINGFAILED != -1) {
      _entity.MESSAGE_SENDING_FAILED = cursor.getInt(_cursorIndexOfMESSAGESENDINGFAILED);
    }
    if (_cursorIndexOfTIMEROVER != -1) {
      _entity.TIMER_OVER = cursor.getInt(_cursorIndexOfTIMEROVER);
    }
    if (_cursorIndexOfCHATMESSAGE != -1) {
      _entity.CHAT_MESSAGE = cursor.getString(_cursorIndexOfCHATMESSAGE);
    }
    if (_cursorIndexOfCHATDELIVERYSTATUS != -1) {
      _entity.CHAT_DELIVERY_STATUS = cursor.getInt(_cursorIndexOfCHATDELIVERYSTATUS);
    }
    if (_cursorIndexOfCHATPACKETID != -1) {
      _entity.CHAT_PACKET_ID = cursor.getString(_cursorIndexOfCHATPACKETID);
    }
    if (_cursorIndexOfMESSAGETYPE != -1) {
      _entity.MESSAGE_TYPE = cursor.getString(_cursorIndexOfMESSAGETYPE);
    }
    if (_cursorIndexOfISFROMME != -1) {
      _entity.IS_FROM_ME = cursor.getString(_cursorIndexOfISFROMME);
    }
    if (_cursorIndexOfLOCALMEDIAURL != -1) {
      _entity.LOCAL_MEDIA_URL = cursor.getString(_cursorIndexOfLOCALMEDIAURL);
    }
    if (_cursorIndexOfSERVERMEDIAURL != -1) {
      _entity.SERVER_MEDIA_URL = cursor.getString(_cursorIndexOfSERVERMEDIAURL);
    }
    if (_cursorIndexOfFILENAME != -1) {
      _entity.FILE_NAME = cursor.getString(_cursorIndexOfFILENAME);
    }
    if (_cursorIndexOfFILESIZE != -1) {
      _entity.FILE_SIZE = cursor.getString(_cursorIndexOfFILESIZE);
    }
    if (_cursorIndexOfFILEWIDTH != -1) {
      _entity.FILE_WIDTH = cursor.getString(_cursorIndexOfFILEWIDTH);
    }
    if (_cursorIndexOfFILEHEIGHT != -1) {
      _entity.FILE_HEIGHT = cursor.getString(_cursorIndexOfFILEHEIGHT);
    }
    if (_cursorIndexOfTHUMBNAIL != -1) {
      _entity.THUMBNAIL = cursor.getString(_cursorIndexOfTHUMBNAIL);
    }
    if (_cursorIndexOfDOWNLOADED != -1) {
      _entity.DOWNLOADED = cursor.getInt(_cursorIndexOfDOWNLOADED);
    }
    if (_cursorIndexOfGROUPCHAT != -1) {
      _entity.GROUP_CHAT = cursor.getString(_cursorIndexOfGROUPCHAT);
    }
    if (_cursorIndexOfROOMADMIN != -1) {
      _entity.ROOM_ADMIN = cursor.getString(_cursorIndexOfROOMADMIN);
    }
    if (_cursorIndexOfFROMNAME != -1) {
      _entity.FROM_NAME = cursor.getString(_cursorIndexOfFROMNAME);
    }
    if (_cursorIndexOfFAVOURITE != -1) {
      _entity.FAVOURITE = cursor.getInt(_cursorIndexOfFAVOURITE);
    }
    if (_cursorIndexOfROOMTITLE != -1) {
      _entity.ROOM_TITLE = cursor.getString(_cursorIndexOfROOMTITLE);
    }
    if (_cursorIndexOfTONAME != -1) {
      _entity.TO_NAME = cursor.getString(_cursorIndexOfTONAME);
    }
    if (_cursorIndexOfFILEDURATION != -1) {
      _entity.FILE_DURATION = cursor.getString(_cursorIndexOfFILEDURATION);
    }
    if (_cursorIndexOfISDOWNLOADING != -1) {
      _entity.IS_DOWNLOADING = cursor.getString(_cursorIndexOfISDOWNLOADING);
    }
    if (_cursorIndexOfISUPLOADING != -1) {
      _entity.IS_UPLOADING = cursor.getString(_cursorIndexOfISUPLOADING);
    }
    if (_cursorIndexOfVIDEOTHUMBNAIL != -1) {
      _entity.VIDEO_THUMBNAIL = cursor.getString(_cursorIndexOfVIDEOTHUMBNAIL);
    }
    if (_cursorIndexOfLOCATIONLATITUDE != -1) {
      _entity.LOCATION_LATITUDE = cursor.getString(_cursorIndexOfLOCATIONLATITUDE);
    }
    if (_cursorIndexOfLOCATIONLONGITUDE != -1) {
      _entity.LOCATION_LONGITUDE = cursor.getString(_cursorIndexOfLOCATIONLONGITUDE);
    }
    if (_cursorIndexOfVCARDNAME != -1) {
      _entity.V_CARD_NAME = cursor.getString(_cursorIndexOfVCARDNAME);
    }
    if (_cursorIndexOfVCARDDETAIL != -1) {
      _entity.V_CARD_DETAIL = cursor.getString(_cursorIndexOfVCARDDETAIL);
    }
    if (_cursorIndexOfCHATINCOMINGDELIVERYSTATUS != -1) {
      _entity.CHAT_INCOMING_DELIVERY_STATUS = cursor.getString(_cursorIndexOfCHATINCOMINGDELIVERYSTATUS);
    }
    if (_cursorIndexOfSECRETTYPE != -1) {
      _entity.SECRET_TYPE = cursor.getString(_cursorIndexOfSECRETTYPE);
    }
    if (_cursorIndexOfEXPIRETIME != -1) {
      _entity.EXPIRE_TIME = cursor.getString(_cursorIndexOfEXPIRETIME);
    }
    if (_cursorIndexOfCHATUPLOADID != -1) {
      _entity.CHAT_UPLOAD_ID = cursor.getString(_cursorIndexOfCHATUPLOADID);
    }
    if (_cursorIndexOfISREPLY != -1) {
      _entity.IS_REPLY = cursor.getInt(_cursorIndexOfISREPLY);
    }
    if (_cursorIndexOfREPLYTYPE != -1) {
      _entity.REPLY_TYPE = cursor.getString(_cursorIndexOfREPLYTYPE);
    }
    if (_cursorIndexOfREPLYMESSAGEJID != -1) {
      _entity.REPLY_MESSAGE_JID = cursor.getString(_cursorIndexOfREPLYMESSAGEJID);
    }
    if (_cursorIndexOfREPLYTEXT != -1) {
      _entity.REPLY_TEXT = cursor.getString(_cursorIndexOfREPLYTEXT);
    }
    if (_cursorIndexOfREPLYSTANZAID != -1) {
      _entity.REPLY_STANZA_ID = cursor.getString(_cursorIndexOfREPLYSTANZAID);
    }
    if (_cursorIndexOfREPLYTHUMBNAIL != -1) {
      _entity.REPLY_THUMBNAIL = cursor.getString(_cursorIndexOfREPLYTHUMBNAIL);
    }
    if (_cursorIndexOfTYPEEDITED != -1) {
      _entity.TYPE_EDITED = cursor.getInt(_cursorIndexOfTYPEEDITED);
    }
    if (_cursorIndexOfREPLYAUDIODURATION != -1) {
      _entity.REPLY_AUDIO_DURATION = cursor.getString(_cursorIndexOfREPLYAUDIODURATION);
    }
    if (_cursorIndexOfREPLYLATITUDE != -1) {
      _entity.REPLY_LATITUDE = cursor.getString(_cursorIndexOfREPLYLATITUDE);
    }
    if (_cursorIndexOfREPLYLONGITUDE != -1) {
      _entity.REPLY_LONGITUDE = cursor.getString(_cursorIndexOfREPLYLONGITUDE);
    }
    if (_cursorIndexOfISWATCHED != -1) {
      _entity.IS_WATCHED = cursor.getInt(_cursorIndexOfISWATCHED);
    }
    if (_cursorIndexOfISWATCHEDRECEIPTSENT != -1) {
      _entity.IS_WATCHED_RECEIPT_SENT = cursor.getInt(_cursorIndexOfISWATCHEDRECEIPTSENT);
    }
    if (_cursorIndexOfTHUMBNAILBASE64 != -1) {
      _entity.THUMBNAIL_BASE_64 = cursor.getString(_cursorIndexOfTHUMBNAILBASE64);
    }
    if (_cursorIndexOfISLINKPREVIEW != -1) {
      _entity.IS_LINK_PREVIEW = cursor.getInt(_cursorIndexOfISLINKPREVIEW);
    }
    if (_cursorIndexOfPLAYTIME != -1) {
      _entity.PLAY_TIME = cursor.getInt(_cursorIndexOfPLAYTIME);
    }
    if (_cursorIndexOfLINKMETADATA != -1) {
      _entity.LINK_META_DATA = cursor.getString(_cursorIndexOfLINKMETADATA);
    }
    if (_cursorIndexOfNameforsearch != -1) {
      _entity.name_for_search = cursor.getString(_cursorIndexOfNameforsearch);
    }
    return _entity;
  }
}
