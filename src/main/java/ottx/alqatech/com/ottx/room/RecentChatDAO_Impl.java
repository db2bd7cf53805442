/*
 * Stores and reads recent-conversation rows in the RecentTableRoom table of a Room database,
 * finding rows by _id, by RECENT_CONTACT_JID or by RECENT_LAST_MESSAGE_PACKETID. The constructor
 * builds one insert adapter and one whole-row update adapter. It also builds one reusable
 * statement for each targeted write. Each write method acquires its statement, binds the arguments
 * in placeholder order, runs it inside a transaction and then releases it. Read methods borrow a
 * RoomSQLiteQuery, copy cursor columns into RecentTableRoom objects by name and return the query
 * in finally. The paged lists and the trash count are lazy and rerun their SQL when Room's
 * invalidation tracker reports a change to RecentTableRoom.
 */
package ottx.alqatech.com.ottx.room;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements RecentChatDAO over one RoomDatabase. The adapter fields are declared with raw types,
 * so calls such as insertAndReturnId(recent) would raise unchecked warnings, and this annotation
 * silences them. Every write goes through a SharedSQLiteStatement or entity adapter that is
 * compiled once and reused, so a change to a query string takes effect everywhere that statement
 * is acquired.
 */
@SuppressWarnings("unchecked")
public final class RecentChatDAO_Impl implements RecentChatDAO {
  /**
   * The database that compiles every statement here, owns the transactions that wrap each write
   * and runs the read queries; it also provides the query executor and invalidation tracker used
   * by the LiveData count.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole RecentTableRoom with INSERT OR REPLACE; insertRecentDao is its only user in
   * this class.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecentTableRoom;

  /**
   * Rewrites every column of the row whose _id equals the entity's id; updateCurrentEntry is its
   * only user.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecentTableRoom;

  /**
   * Runs an UPDATE that sets RECENT_MESSAGE_TYPE on rows matched by last packet id; no row is
   * removed by it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentStanza;

  /**
   * Sets RECENT_READ_UNREAD on rows with a given JID, backing setRecentReadUnread.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetRecentReadUnread;

  /**
   * Resets RECENT_READ_COUNTER to a literal 0 for one JID, so the JID is the only bound value.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetCounterToZero;

  /**
   * Stores an unread-messages value for one JID. It is bound as a number here, while the insert
   * adapter binds the same column as a string.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRecentUnreadMessage;

  /**
   * Replaces RECENT_LAST_MESSAGE on the row whose last packet id matches.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage;

  /**
   * Changes the last-message status only on direction-1 rows that do not already hold status 3.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRecentLastMessageStatus;

  /**
   * Sets IS_WATCHED_IN_RECENTS to 1 on a direction-1 row found by packet id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateWatchReceiptInRecent;

  /**
   * Deletes a row by _id using LIKE instead of an equality test.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatMessageFromRecent;

  /**
   * Sets RECENT_IS_MUTED for rows with one JID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMutedValue;

  /**
   * Sets RECENT_IS_TAGGED for rows with one JID; that column drives list ordering and
   * getTaggedTotalValue.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTaggedValue;

  /**
   * Sets RECENT_IS_TRASHED for rows with one JID, backing updteTrashedValue.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdteTrashedValue;

  /**
   * Sets RECENT_IS_TRASHED with no WHERE clause, so every row in the table changes.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdteAllTrashedValue;

  /**
   * Updates status and packet id together on a direction-1 row found by its current packet id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRecentLastStatusAndPacketId;

  /**
   * Moves the last-message status from 0 to 1 on a matching direction-1 row and leaves any other
   * status alone.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSentStatusAck;

  /**
   * Sets RECENT_IS_TYPING for rows with one JID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTypingStatus;

  /**
   * Writes status 3 on a matching direction-1 row unless it already holds 3.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateReadMessageStatus;

  /**
   * Empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentData;

  /**
   * Deletes rows whose JID matches a LIKE pattern.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentByJid;

  /**
   * Updates the three presence columns together for one JID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePresenceInRecents;

  /**
   * Updates RECENT_PROFILE_PICTURE for one JID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateProfile;

  /**
   * Sets PASS_CODE_ENABLED on every row to whatever value is bound; the SQL itself does not fix
   * the value to zero.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePassCodeToZero;

  /**
   * Sets PASS_CODE_ENABLED for one JID only.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePassCode;

  /**
   * Sets IS_BLOCKED for one JID; callers pass a boolean that is stored as 1 or 0.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBlocked;

  /**
   * Sets allowProfileDP for one JID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllowProfileDp;

  /**
   * Sets inMyPhoneContacts for one JID.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsInMyContacts;

  /**
   * Sets inMyPhoneContacts and allowProfileDP together for one JID in a single statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIsInContactsAndAllowProfile;

  /**
   * Only stores the database and wraps each SQL string in an adapter or shared statement. Each
   * wrapper compiles its SQL on first acquire, so constructing this object runs no SQL and needs
   * no open transaction.
   */
  public RecentChatDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds one RecentTableRoom into the 33 placeholders of its INSERT. Positions 1 to 33 must
    // follow the column list in createQuery exactly, or values land in the wrong columns without
    // any error.
    this.__insertionAdapterOfRecentTableRoom = new EntityInsertionAdapter<RecentTableRoom>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an entity whose key already exists replace that row instead of failing.
        // nullif(?, 0) turns an _id of 0 into NULL, and a NULL integer primary key lets SQLite
        // assign one. For example, an entity with _id 0 becomes a new row, while one with _id 7
        // overwrites row 7.
        return "INSERT OR REPLACE INTO `RecentTableRoom`(`_id`,`RECENT_CONTACT_NAME`,`RECENT_CONTACT_JID`,`RECENT_MESSAGE_TIMESTAMP`,`RECENT_LAST_MESSAGE_DIRECTION`,`RECENT_PROFILE_PICTURE`,`RECENT_READ_COUNTER`,`RECENT_READ_UNREAD`,`RECENT_IS_TRASHED`,`RECENT_MESSAGE_TYPE`,`RECENT_IS_SECRET`,`RECENT_IS_MUTED`,`RECENT_IS_TAGGED`,`RECENT_IS_GROUP_LEFT`,`RECENT_IS_KICKED`,`RECENT_LAST_MESSAGE_STATUS`,`RECENT_LAST_MESSAGE`,`RECENT_IS_TYPING`,`RECENT_LAST_MESSAGE_PACKETID`,`RECENT_GROUP_CHAT`,`RECENT_ROOM_TITLE`,`RECENT_CONTACT_STATUS`,`RECENT_UNREAD_MESSAGES`,`IS_WATCHED_IN_RECENTS`,`RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE`,`RECENT_ROOM_ADMIN`,`RECENT_PRESENCE_TYPE`,`RECENT_PRESENCE_MODE`,`RECENT_PRESENCE_STATUS`,`PASS_CODE_ENABLED`,`IS_BLOCKED`,`allowProfileDP`,`inMyPhoneContacts`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentTableRoom value) {
        // Placeholder 1 is the entity's _id; the value 0 is converted to NULL by nullif in the
        // SQL, not here.
        stmt.bindLong(1, value.get_id());
        // Each String column is tested for null because bindString does not accept null; a null
        // field is stored as SQL NULL through bindNull.
        if (value.getRECENT_CONTACT_NAME() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRECENT_CONTACT_NAME());
        }
        if (value.getRECENT_CONTACT_JID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRECENT_CONTACT_JID());
        }
        if (value.getRECENT_MESSAGE_TIMESTAMP() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRECENT_MESSAGE_TIMESTAMP());
        }
        if (value.getRECENT_LAST_MESSAGE_DIRECTION() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRECENT_LAST_MESSAGE_DIRECTION());
        }
        if (value.getRECENT_PROFILE_PICTURE() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRECENT_PROFILE_PICTURE());
        }
        // Primitive int fields are bound straight through bindLong, so these columns never receive
        // NULL from this adapter.
        stmt.bindLong(7, value.getRECENT_READ_COUNTER());
        stmt.bindLong(8, value.getRECENT_READ_UNREAD());
        stmt.bindLong(9, value.getRECENT_IS_TRASHED());
        if (value.getRECENT_MESSAGE_TYPE() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRECENT_MESSAGE_TYPE());
        }
        stmt.bindLong(11, value.getRECENT_IS_SECRET());
        stmt.bindLong(12, value.getRECENT_IS_MUTED());
        stmt.bindLong(13, value.getRECENT_IS_TAGGED());
        stmt.bindLong(14, value.getRECENT_IS_GROUP_LEFT());
        stmt.bindLong(15, value.getRECENT_IS_KICKED());
        if (value.getRECENT_LAST_MESSAGE_STATUS() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRECENT_LAST_MESSAGE_STATUS());
        }
        if (value.getRECENT_LAST_MESSAGE() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRECENT_LAST_MESSAGE());
        }
        stmt.bindLong(18, value.getRECENT_IS_TYPING());
        if (value.getRECENT_LAST_MESSAGE_PACKETID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRECENT_LAST_MESSAGE_PACKETID());
        }
        if (value.getRECENT_GROUP_CHAT() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getRECENT_GROUP_CHAT());
        }
        if (value.getRECENT_ROOM_TITLE() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRECENT_ROOM_TITLE());
        }
        stmt.bindLong(22, value.getRECENT_CONTACT_STATUS());
        if (value.getRECENT_UNREAD_MESSAGES() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getRECENT_UNREAD_MESSAGES());
        }
        stmt.bindLong(24, value.getIS_WATCHED_IN_RECENTS());
        if (value.getRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE());
        }
        if (value.getRECENT_ROOM_ADMIN() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getRECENT_ROOM_ADMIN());
        }
        if (value.getRECENT_PRESENCE_TYPE() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRECENT_PRESENCE_TYPE());
        }
        if (value.getRECENT_PRESENCE_MODE() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getRECENT_PRESENCE_MODE());
        }
        if (value.getRECENT_PRESENCE_STATUS() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getRECENT_PRESENCE_STATUS());
        }
        stmt.bindLong(30, value.getPASS_CODE_ENABLED());
        final int _tmp;
        // IS_BLOCKED is a Java boolean stored as 1 or 0; every reader below turns any non-zero
        // value back into true.
        _tmp = value.getIS_BLOCKED() ? 1 : 0;
        stmt.bindLong(31, _tmp);
        stmt.bindLong(32, value.getAllowProfileDP());
        stmt.bindLong(33, value.getInMyPhoneContacts());
      }
    };
    // Update adapter whose handle() binds an entity, runs the UPDATE and returns the number of
    // rows it changed.
    this.__updateAdapterOfRecentTableRoom = new EntityDeletionOrUpdateAdapter<RecentTableRoom>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and throw, which leaves the
        // surrounding transaction to roll back. The SET list also writes _id, but with the same
        // value used in the WHERE clause, so this path never changes a row's key.
        return "UPDATE OR ABORT `RecentTableRoom` SET `_id` = ?,`RECENT_CONTACT_NAME` = ?,`RECENT_CONTACT_JID` = ?,`RECENT_MESSAGE_TIMESTAMP` = ?,`RECENT_LAST_MESSAGE_DIRECTION` = ?,`RECENT_PROFILE_PICTURE` = ?,`RECENT_READ_COUNTER` = ?,`RECENT_READ_UNREAD` = ?,`RECENT_IS_TRASHED` = ?,`RECENT_MESSAGE_TYPE` = ?,`RECENT_IS_SECRET` = ?,`RECENT_IS_MUTED` = ?,`RECENT_IS_TAGGED` = ?,`RECENT_IS_GROUP_LEFT` = ?,`RECENT_IS_KICKED` = ?,`RECENT_LAST_MESSAGE_STATUS` = ?,`RECENT_LAST_MESSAGE` = ?,`RECENT_IS_TYPING` = ?,`RECENT_LAST_MESSAGE_PACKETID` = ?,`RECENT_GROUP_CHAT` = ?,`RECENT_ROOM_TITLE` = ?,`RECENT_CONTACT_STATUS` = ?,`RECENT_UNREAD_MESSAGES` = ?,`IS_WATCHED_IN_RECENTS` = ?,`RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE` = ?,`RECENT_ROOM_ADMIN` = ?,`RECENT_PRESENCE_TYPE` = ?,`RECENT_PRESENCE_MODE` = ?,`RECENT_PRESENCE_STATUS` = ?,`PASS_CODE_ENABLED` = ?,`IS_BLOCKED` = ?,`allowProfileDP` = ?,`inMyPhoneContacts` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentTableRoom value) {
        // Positions 1 to 33 repeat the insert adapter's order; a column added to the entity must
        // be added to both lists and to every reader further down.
        stmt.bindLong(1, value.get_id());
        if (value.getRECENT_CONTACT_NAME() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRECENT_CONTACT_NAME());
        }
        if (value.getRECENT_CONTACT_JID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRECENT_CONTACT_JID());
        }
        if (value.getRECENT_MESSAGE_TIMESTAMP() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRECENT_MESSAGE_TIMESTAMP());
        }
        if (value.getRECENT_LAST_MESSAGE_DIRECTION() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRECENT_LAST_MESSAGE_DIRECTION());
        }
        if (value.getRECENT_PROFILE_PICTURE() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRECENT_PROFILE_PICTURE());
        }
        stmt.bindLong(7, value.getRECENT_READ_COUNTER());
        stmt.bindLong(8, value.getRECENT_READ_UNREAD());
        stmt.bindLong(9, value.getRECENT_IS_TRASHED());
        if (value.getRECENT_MESSAGE_TYPE() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRECENT_MESSAGE_TYPE());
        }
        stmt.bindLong(11, value.getRECENT_IS_SECRET());
        stmt.bindLong(12, value.getRECENT_IS_MUTED());
        stmt.bindLong(13, value.getRECENT_IS_TAGGED());
        stmt.bindLong(14, value.getRECENT_IS_GROUP_LEFT());
        stmt.bindLong(15, value.getRECENT_IS_KICKED());
        if (value.getRECENT_LAST_MESSAGE_STATUS() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRECENT_LAST_MESSAGE_STATUS());
        }
        if (value.getRECENT_LAST_MESSAGE() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRECENT_LAST_MESSAGE());
        }
        stmt.bindLong(18, value.getRECENT_IS_TYPING());
        if (value.getRECENT_LAST_MESSAGE_PACKETID() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRECENT_LAST_MESSAGE_PACKETID());
        }
        if (value.getRECENT_GROUP_CHAT() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getRECENT_GROUP_CHAT());
        }
        if (value.getRECENT_ROOM_TITLE() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRECENT_ROOM_TITLE());
        }
        stmt.bindLong(22, value.getRECENT_CONTACT_STATUS());
        if (value.getRECENT_UNREAD_MESSAGES() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getRECENT_UNREAD_MESSAGES());
        }
        stmt.bindLong(24, value.getIS_WATCHED_IN_RECENTS());
        if (value.getRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE());
        }
        if (value.getRECENT_ROOM_ADMIN() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getRECENT_ROOM_ADMIN());
        }
        if (value.getRECENT_PRESENCE_TYPE() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRECENT_PRESENCE_TYPE());
        }
        if (value.getRECENT_PRESENCE_MODE() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getRECENT_PRESENCE_MODE());
        }
        if (value.getRECENT_PRESENCE_STATUS() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getRECENT_PRESENCE_STATUS());
        }
        stmt.bindLong(30, value.getPASS_CODE_ENABLED());
        final int _tmp;
        _tmp = value.getIS_BLOCKED() ? 1 : 0;
        stmt.bindLong(31, _tmp);
        stmt.bindLong(32, value.getAllowProfileDP());
        stmt.bindLong(33, value.getInMyPhoneContacts());
        // Placeholder 34 is the WHERE key, so the id is bound twice. For example, an entity with
        // _id 12 rewrites row 12, and if no row 12 exists nothing is inserted and handle() returns
        // 0.
        stmt.bindLong(34, value.get_id());
      }
    };
    // Each statement built from here on is compiled once by SharedSQLiteStatement. A later acquire
    // receives the same compiled statement as long as the previous caller released it.
    this.__preparedStmtOfDeleteRecentStanza = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new RECENT_MESSAGE_TYPE and placeholder 2 the packet id to match,
        // so deleteRecentStanza binds data before packetID.
        final String _query = "UPDATE RecentTableRoom SET  RECENT_MESSAGE_TYPE = ? WHERE RECENT_LAST_MESSAGE_PACKETID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRecentReadUnread = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row holding this JID changes; whether that is one row depends on the table's
        // constraints, which this class does not check.
        final String _query = "UPDATE RecentTableRoom SET RECENT_READ_UNREAD = ? WHERE RECENT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetCounterToZero = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The 0 is part of the SQL text, so no caller can set the counter to any other value
        // through this statement.
        final String _query = "UPDATE RecentTableRoom SET RECENT_READ_COUNTER = 0 WHERE RECENT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRecentUnreadMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // RECENT_UNREAD_MESSAGES receives the int bound by updateRecentUnreadMessage, and
        // getString in the readers returns that number in text form.
        final String _query = "UPDATE RecentTableRoom SET RECENT_UNREAD_MESSAGES = ? WHERE RECENT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matching on RECENT_LAST_MESSAGE_PACKETID means only the conversation whose newest stored
        // packet has this id changes; a conversation that has since recorded a newer packet is
        // skipped.
        final String _query = "UPDATE RecentTableRoom SET RECENT_LAST_MESSAGE = ? WHERE RECENT_LAST_MESSAGE_PACKETID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRecentLastMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two filters narrow the match: the direction must be 1, and rows already at status 3 are
        // skipped. For example, a direction-1 row at status 2 takes the new value, while one at 3
        // keeps 3 whatever value is bound.
        final String _query = "UPDATE RecentTableRoom SET RECENT_LAST_MESSAGE_STATUS = ? WHERE RECENT_LAST_MESSAGE_PACKETID = ? and RECENT_LAST_MESSAGE_STATUS != 3 and RECENT_LAST_MESSAGE_DIRECTION = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWatchReceiptInRecent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The 1 is literal, so this statement can only set the watched flag and never clear it.
        final String _query = "UPDATE RecentTableRoom SET IS_WATCHED_IN_RECENTS = 1 WHERE RECENT_LAST_MESSAGE_PACKETID = ? and RECENT_LAST_MESSAGE_DIRECTION = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatMessageFromRecent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound argument is an int and therefore contains no % or _ wildcard, so LIKE matches
        // only the row whose _id has the same text. For example, 15 matches _id 15 but not 150.
        final String _query = "DELETE FROM RecentTableRoom WHERE _id LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMutedValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets RECENT_IS_MUTED to the bound value for one JID.
        final String _query = "UPDATE RecentTableRoom SET RECENT_IS_MUTED = ? WHERE RECENT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaggedValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The stored value feeds the DESC ordering of the paged lists, so larger values sort
        // earlier.
        final String _query = "UPDATE RecentTableRoom SET RECENT_IS_TAGGED = ? WHERE RECENT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdteTrashedValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Trash membership is decided by this column: the main list keeps 0 and the trash list
        // keeps 1.
        final String _query = "UPDATE RecentTableRoom SET RECENT_IS_TRASHED = ? WHERE RECENT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdteAllTrashedValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause, one call sets RECENT_IS_TRASHED on every row, whatever its
        // current value.
        final String _query = "UPDATE RecentTableRoom SET RECENT_IS_TRASHED = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRecentLastStatusAndPacketId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are 1 for the new status, 2 for the new packet id and 3 for the packet id
        // stored now. Both columns change in one statement, so afterwards the row can only be
        // found by the new id.
        final String _query = "UPDATE RecentTableRoom SET RECENT_LAST_MESSAGE_STATUS = ? , RECENT_LAST_MESSAGE_PACKETID =? WHERE RECENT_LAST_MESSAGE_PACKETID = ? and RECENT_LAST_MESSAGE_DIRECTION = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSentStatusAck = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only a status of exactly 0 becomes 1. A row already at 1, 3 or any other value is
        // untouched, so a late acknowledgement cannot overwrite a status that has already moved
        // away from 0.
        final String _query = "UPDATE RecentTableRoom SET RECENT_LAST_MESSAGE_STATUS = 1 WHERE RECENT_LAST_MESSAGE_PACKETID = ? and RECENT_LAST_MESSAGE_DIRECTION = 1 and RECENT_LAST_MESSAGE_STATUS = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTypingStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets RECENT_IS_TYPING to the bound int for one JID.
        final String _query = "UPDATE RecentTableRoom SET RECENT_IS_TYPING = ? WHERE RECENT_CONTACT_JID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReadMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The != 3 test keeps rows that already hold 3 out of the update; the value written is
        // always 3.
        final String _query = "UPDATE RecentTableRoom SET RECENT_LAST_MESSAGE_STATUS = 3 WHERE RECENT_LAST_MESSAGE_PACKETID = ? and RECENT_LAST_MESSAGE_DIRECTION = 1 and RECENT_LAST_MESSAGE_STATUS != 3";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecentData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with no condition.
        final String _query = "DELETE FROM RecentTableRoom";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecentByJid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats % and _ in the bound JID as wildcards and, by SQLite's default, ignores
        // ASCII case. For example, the pattern 'A_b' also matches 'axb'.
        final String _query = "DELETE FROM RecentTableRoom where RECENT_CONTACT_JID LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePresenceInRecents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET order is mode, status, type, so updatePresenceInRecents binds its arguments in
        // that order rather than in parameter order.
        final String _query = "UPDATE RecentTableRoom SET RECENT_PRESENCE_MODE =? , RECENT_PRESENCE_STATUS = ? , RECENT_PRESENCE_TYPE =? Where RECENT_CONTACT_JID =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound path replaces RECENT_PROFILE_PICTURE for every row with the given JID.
        final String _query = "UPDATE RecentTableRoom SET RECENT_PROFILE_PICTURE =? Where RECENT_CONTACT_JID =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePassCodeToZero = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so the single bound value reaches every row.
        final String _query = "UPDATE RecentTableRoom SET PASS_CODE_ENABLED =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePassCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Per-JID form of the previous statement.
        final String _query = "UPDATE RecentTableRoom SET PASS_CODE_ENABLED =? Where RECENT_CONTACT_JID =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Receives 1 or 0 from updateBlocked.
        final String _query = "UPDATE RecentTableRoom SET IS_BLOCKED =? Where RECENT_CONTACT_JID =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllowProfileDp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets allowProfileDP to the bound int for one JID.
        final String _query = "UPDATE RecentTableRoom SET allowProfileDP =? Where RECENT_CONTACT_JID =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsInMyContacts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets inMyPhoneContacts to the bound int for one JID.
        final String _query = "UPDATE RecentTableRoom SET inMyPhoneContacts =? Where RECENT_CONTACT_JID =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsInContactsAndAllowProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // inMyPhoneContacts is placeholder 1 and allowProfileDP is placeholder 2, the reverse of
        // the method's parameter order.
        final String _query = "UPDATE RecentTableRoom SET inMyPhoneContacts =? , allowProfileDP =? Where RECENT_CONTACT_JID =?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one entity and returns the rowid that SQLite reports for the inserted row.
   * A conflict on the key replaces the old row instead of failing.
   */
  @Override
  public long insertRecentDao(final RecentTableRoom recent) {
    // The transaction makes the write all or nothing: if binding or executing throws,
    // endTransaction rolls it back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRecentTableRoom.insertAndReturnId(recent);
      // Marking the transaction successful before returning is what makes endTransaction commit;
      // without this call the insert would be rolled back even though no exception occurred.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, committing after success and otherwise rolling back.
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row whose _id equals recent.get_id() and returns the rows changed: 1 on a match,
   * or 0 when no row has that id, in which case nothing is inserted.
   */
  @Override
  public int updateCurrentEntry(final RecentTableRoom recent) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle() returns the count for this single entity; _total sums it, so the result can only
      // be 0 or 1 here.
      _total += __updateAdapterOfRecentTableRoom.handle(recent);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets RECENT_MESSAGE_TYPE to data on every row whose last packet id equals packetID and returns
   * how many rows changed, 0 when none match. No row is deleted.
   */
  @Override
  public int deleteRecentStanza(final String packetID, final String data) {
    // The statement is acquired before the transaction starts, so the finally block always has a
    // statement to release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentStanza.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // data fills placeholder 1 even though it is the second parameter, following the
      // SET-before-WHERE order of the SQL.
      if (data == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, data);
      }
      _argIndex = 2;
      // A null packetID binds NULL, and in SQL a comparison with NULL is never true, so no row
      // matches and 0 is returned.
      if (packetID == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetID);
      }
      // executeUpdateDelete returns the number of changed rows, which becomes the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and hands the compiled statement back; a missing
      // release would make later acquires compile a fresh statement each time.
      __preparedStmtOfDeleteRecentStanza.release(_stmt);
    }
  }

  /**
   * Writes status into RECENT_READ_UNREAD for rows with this JID; the long is stored as given,
   * with no range check.
   */
  @Override
  public void setRecentReadUnread(final long status, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetRecentReadUnread.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      // A null jid matches no row, so the call then changes nothing and reports nothing.
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetRecentReadUnread.release(_stmt);
    }
  }

  /**
   * Zeroes RECENT_READ_COUNTER for the JID, which removes that JID from getDataAllForReadCounter
   * because that query lists only counters above 0.
   */
  @Override
  public void setCounterToZero(final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetCounterToZero.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetCounterToZero.release(_stmt);
    }
  }

  /**
   * Stores unreadMessages for rows with this JID. The column is later read with getString, so 4
   * comes back as "4".
   */
  @Override
  public void updateRecentUnreadMessage(final int unreadMessages, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecentUnreadMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, unreadMessages);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRecentUnreadMessage.release(_stmt);
    }
  }

  /**
   * The text passed as lastMessageStatus is written into RECENT_LAST_MESSAGE, not into a status
   * column, and the row is found by packetId.
   */
  @Override
  public void updateLastMessage(final String lastMessageStatus, final String packetId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null value stores SQL NULL in RECENT_LAST_MESSAGE.
      if (lastMessageStatus == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessageStatus);
      }
      _argIndex = 2;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMessage.release(_stmt);
    }
  }

  /**
   * Binds the int status. The SQL filters then skip rows whose direction is not 1 and rows already
   * at 3, so a call with 1 after updateReadMessageStatus has set 3 changes nothing.
   */
  @Override
  public void updateRecentLastMessageStatus(final int lastMessageStatus, final String packetId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecentLastMessageStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, lastMessageStatus);
      _argIndex = 2;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRecentLastMessageStatus.release(_stmt);
    }
  }

  /**
   * Sets the watched flag on the direction-1 row holding packetId. Calling it again is harmless
   * because the flag is already 1.
   */
  @Override
  public void updateWatchReceiptInRecent(final String packetId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWatchReceiptInRecent.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWatchReceiptInRecent.release(_stmt);
    }
  }

  /**
   * Deletes by _id and returns the rows removed: 1 when that id exists, otherwise 0.
   */
  @Override
  public int deleteChatMessageFromRecent(final int _id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatMessageFromRecent.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, _id);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChatMessageFromRecent.release(_stmt);
    }
  }

  /**
   * Stores status in RECENT_IS_MUTED for rows with this JID; any int is accepted.
   */
  @Override
  public void updateMutedValue(final int status, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMutedValue.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMutedValue.release(_stmt);
    }
  }

  /**
   * Stores tagged for rows with this JID. getTaggedTotalValue counts only rows where the value is
   * exactly 1, while the paged lists sort any larger value first.
   */
  @Override
  public void updateTaggedValue(final int tagged, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaggedValue.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, tagged);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTaggedValue.release(_stmt);
    }
  }

  /**
   * Moves a conversation between lists: 1 puts it in getAllTrashedChats and
   * getAllTrashedDataForList and takes it out of getAllDataForList, 0 does the reverse, and any
   * other value removes it from both paged lists.
   */
  @Override
  public void updteTrashedValue(final int trashed, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdteTrashedValue.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, trashed);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdteTrashedValue.release(_stmt);
    }
  }

  /**
   * Sets the trash flag on the whole table in one statement, for example 0 to restore every
   * conversation to the main list.
   */
  @Override
  public void updteAllTrashedValue(final int trashed) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdteAllTrashedValue.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, trashed);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdteAllTrashedValue.release(_stmt);
    }
  }

  /**
   * Finds the direction-1 row by packetId and replaces its status with lastMessageStatus and its
   * packet id with lastPacketId. For example, ("2", "p1", "p2") changes the row holding p1 to
   * status "2" and packet id p2, so later calls must pass p2.
   */
  @Override
  public void updateRecentLastStatusAndPacketId(final String lastMessageStatus,
      final String packetId, final String lastPacketId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecentLastStatusAndPacketId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (lastMessageStatus == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessageStatus);
      }
      _argIndex = 2;
      // lastPacketId fills placeholder 2, the new value, and packetId fills placeholder 3, the
      // match; exchanging them would look up the row by the new id and miss.
      if (lastPacketId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastPacketId);
      }
      _argIndex = 3;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRecentLastStatusAndPacketId.release(_stmt);
    }
  }

  /**
   * Promotes a matching direction-1 row from status 0 to 1; repeated calls after the first have no
   * effect.
   */
  @Override
  public void updateSentStatusAck(final String packetId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSentStatusAck.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (packetId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSentStatusAck.release(_stmt);
    }
  }

  /**
   * Stores status in RECENT_IS_TYPING for rows with this JID.
   */
  @Override
  public void updateTypingStatus(final int status, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTypingStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTypingStatus.release(_stmt);
    }
  }

  /**
   * Sets status 3 on the direction-1 row whose last packet id is packetid, whatever status it held
   * before.
   */
  @Override
  public void updateReadMessageStatus(final String packetid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadMessageStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (packetid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, packetid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReadMessageStatus.release(_stmt);
    }
  }

  /**
   * Removes all rows in one statement. Paged lists and the trash count that watch the table
   * recompute afterwards and show no rows.
   */
  @Override
  public void deleteRecentData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecentData.release(_stmt);
    }
  }

  /**
   * Deletes every row whose JID matches the pattern, which can be more than one row when the
   * argument contains wildcards.
   */
  @Override
  public void deleteRecentByJid(final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentByJid.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null jid makes LIKE NULL evaluate to NULL, so nothing is deleted.
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecentByJid.release(_stmt);
    }
  }

  /**
   * Writes the three presence values for rows whose JID equals rosterJid; each null argument
   * stores SQL NULL in its column.
   */
  @Override
  public void updatePresenceInRecents(final String presenceType, final String presenceMode,
      final String preseneceStatus, final String rosterJid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePresenceInRecents.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // presenceMode fills placeholder 1 although it is the second parameter, and presenceType is
      // bound third at placeholder 3, matching the SQL's SET order.
      if (presenceMode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, presenceMode);
      }
      _argIndex = 2;
      if (preseneceStatus == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, preseneceStatus);
      }
      _argIndex = 3;
      if (presenceType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, presenceType);
      }
      _argIndex = 4;
      if (rosterJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, rosterJid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePresenceInRecents.release(_stmt);
    }
  }

  /**
   * Writes _path into RECENT_PROFILE_PICTURE for rosterJid's rows; a null _path clears the column
   * to NULL.
   */
  @Override
  public void updateProfile(final String _path, final String rosterJid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfile.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (_path == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _path);
      }
      _argIndex = 2;
      if (rosterJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, rosterJid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProfile.release(_stmt);
    }
  }

  /**
   * Applies passCode to every row. For example, 0 clears the flag everywhere and 1 sets it
   * everywhere.
   */
  @Override
  public void updatePassCodeToZero(final int passCode) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePassCodeToZero.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, passCode);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePassCodeToZero.release(_stmt);
    }
  }

  /**
   * Sets PASS_CODE_ENABLED for one JID only, leaving all other rows as they are.
   */
  @Override
  public void updatePassCode(final int passcode, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePassCode.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, passcode);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePassCode.release(_stmt);
    }
  }

  /**
   * Turns the boolean into 1 or 0, the same encoding the adapters use, so the readers' non-zero
   * test reads it back unchanged.
   */
  @Override
  public void updateBlocked(final boolean isBlocked, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBlocked.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = isBlocked ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBlocked.release(_stmt);
    }
  }

  /**
   * Stores allowProfile in allowProfileDP for rows with this JID.
   */
  @Override
  public void updateAllowProfileDp(final int allowProfile, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllowProfileDp.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, allowProfile);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllowProfileDp.release(_stmt);
    }
  }

  /**
   * Stores isInMyContacts in inMyPhoneContacts for rows with this JID.
   */
  @Override
  public void updateIsInMyContacts(final int isInMyContacts, final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsInMyContacts.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, isInMyContacts);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsInMyContacts.release(_stmt);
    }
  }

  /**
   * Updates both flags in one statement, so an observer never sees one flag changed without the
   * other.
   */
  @Override
  public void updateIsInContactsAndAllowProfile(final int allowProfileDp, final int inMyContacts,
      final String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsInContactsAndAllowProfile.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // inMyContacts is bound first even though it is the second parameter, matching the SQL's SET
      // order.
      _stmt.bindLong(_argIndex, inMyContacts);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, allowProfileDp);
      _argIndex = 3;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsInContactsAndAllowProfile.release(_stmt);
    }
  }

  /**
   * Returns the JID itself when a row holds it, otherwise null, so callers test the result for
   * null. Reads like this one run without a transaction.
   */
  @Override
  public String doesChatHeadExist(final String jidName) {
    final String _sql = "select RECENT_CONTACT_JID from RecentTableRoom WHERE RECENT_CONTACT_JID = ?";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument, and release in
    // finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jidName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jidName);
    }
    // The cursor is closed in finally, so it is freed even if reading throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read; further rows with the same JID do not change the answer.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
   * Loads the first row whose JID equals jid as a full RecentTableRoom, or returns null when there
   * is none.
   */
  @Override
  public RecentTableRoom getDataByJid(final String jid) {
    final String _sql = "select * from RecentTableRoom WHERE RECENT_CONTACT_JID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if the result lacks any of these columns, for example after a column is renamed in
      // the entity.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfRECENTCONTACTNAME = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_NAME");
      final int _cursorIndexOfRECENTCONTACTJID = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_JID");
      final int _cursorIndexOfRECENTMESSAGETIMESTAMP = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TIMESTAMP");
      final int _cursorIndexOfRECENTLASTMESSAGEDIRECTION = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_DIRECTION");
      final int _cursorIndexOfRECENTPROFILEPICTURE = _cursor.getColumnIndexOrThrow("RECENT_PROFILE_PICTURE");
      final int _cursorIndexOfRECENTREADCOUNTER = _cursor.getColumnIndexOrThrow("RECENT_READ_COUNTER");
      final int _cursorIndexOfRECENTREADUNREAD = _cursor.getColumnIndexOrThrow("RECENT_READ_UNREAD");
      final int _cursorIndexOfRECENTISTRASHED = _cursor.getColumnIndexOrThrow("RECENT_IS_TRASHED");
      final int _cursorIndexOfRECENTMESSAGETYPE = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TYPE");
      final int _cursorIndexOfRECENTISSECRET = _cursor.getColumnIndexOrThrow("RECENT_IS_SECRET");
      final int _cursorIndexOfRECENTISMUTED = _cursor.getColumnIndexOrThrow("RECENT_IS_MUTED");
      final int _cursorIndexOfRECENTISTAGGED = _cursor.getColumnIndexOrThrow("RECENT_IS_TAGGED");
      final int _cursorIndexOfRECENTISGROUPLEFT = _cursor.getColumnIndexOrThrow("RECENT_IS_GROUP_LEFT");
      final int _cursorIndexOfRECENTISKICKED = _cursor.getColumnIndexOrThrow("RECENT_IS_KICKED");
      final int _cursorIndexOfRECENTLASTMESSAGESTATUS = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_STATUS");
      final int _cursorIndexOfRECENTLASTMESSAGE = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE");
      final int _cursorIndexOfRECENTISTYPING = _cursor.getColumnIndexOrThrow("RECENT_IS_TYPING");
      final int _cursorIndexOfRECENTLASTMESSAGEPACKETID = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_PACKETID");
      final int _cursorIndexOfRECENTGROUPCHAT = _cursor.getColumnIndexOrThrow("RECENT_GROUP_CHAT");
      final int _cursorIndexOfRECENTROOMTITLE = _cursor.getColumnIndexOrThrow("RECENT_ROOM_TITLE");
      final int _cursorIndexOfRECENTCONTACTSTATUS = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_STATUS");
      final int _cursorIndexOfRECENTUNREADMESSAGES = _cursor.getColumnIndexOrThrow("RECENT_UNREAD_MESSAGES");
      final int _cursorIndexOfISWATCHEDINRECENTS = _cursor.getColumnIndexOrThrow("IS_WATCHED_IN_RECENTS");
      final int _cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE");
      final int _cursorIndexOfRECENTROOMADMIN = _cursor.getColumnIndexOrThrow("RECENT_ROOM_ADMIN");
      final int _cursorIndexOfRECENTPRESENCETYPE = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_TYPE");
      final int _cursorIndexOfRECENTPRESENCEMODE = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_MODE");
      final int _cursorIndexOfRECENTPRESENCESTATUS = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_STATUS");
      final int _cursorIndexOfPASSCODEENABLED = _cursor.getColumnIndexOrThrow("PASS_CODE_ENABLED");
      final int _cursorIndexOfISBLOCKED = _cursor.getColumnIndexOrThrow("IS_BLOCKED");
      final int _cursorIndexOfAllowProfileDP = _cursor.getColumnIndexOrThrow("allowProfileDP");
      final int _cursorIndexOfInMyPhoneContacts = _cursor.getColumnIndexOrThrow("inMyPhoneContacts");
      final RecentTableRoom _result;
      // Only the first matching row is mapped. With no match the method returns null, not an empty
      // entity.
      if(_cursor.moveToFirst()) {
        _result = new RecentTableRoom();
        _result.set_id(_cursor.getInt(_cursorIndexOfId));
        _result.setRECENT_CONTACT_NAME(_cursor.getString(_cursorIndexOfRECENTCONTACTNAME));
        _result.setRECENT_CONTACT_JID(_cursor.getString(_cursorIndexOfRECENTCONTACTJID));
        _result.setRECENT_MESSAGE_TIMESTAMP(_cursor.getString(_cursorIndexOfRECENTMESSAGETIMESTAMP));
        _result.setRECENT_LAST_MESSAGE_DIRECTION(_cursor.getString(_cursorIndexOfRECENTLASTMESSAGEDIRECTION));
        _result.setRECENT_PROFILE_PICTURE(_cursor.getString(_cursorIndexOfRECENTPROFILEPICTURE));
        _result.setRECENT_READ_COUNTER(_cursor.getInt(_cursorIndexOfRECENTREADCOUNTER));
        _result.setRECENT_READ_UNREAD(_cursor.getInt(_cursorIndexOfRECENTREADUNREAD));
        _result.setRECENT_IS_TRASHED(_cursor.getInt(_cursorIndexOfRECENTISTRASHED));
        _result.setRECENT_MESSAGE_TYPE(_cursor.getString(_cursorIndexOfRECENTMESSAGETYPE));
        _result.setRECENT_IS_SECRET(_cursor.getInt(_cursorIndexOfRECENTISSECRET));
        _result.setRECENT_IS_MUTED(_cursor.getInt(_cursorIndexOfRECENTISMUTED));
        _result.setRECENT_IS_TAGGED(_cursor.getInt(_cursorIndexOfRECENTISTAGGED));
        _result.setRECENT_IS_GROUP_LEFT(_cursor.getInt(_cursorIndexOfRECENTISGROUPLEFT));
        _result.setRECENT_IS_KICKED(_cursor.getInt(_cursorIndexOfRECENTISKICKED));
        _result.setRECENT_LAST_MESSAGE_STATUS(_cursor.getString(_cursorIndexOfRECENTLASTMESSAGESTATUS));
        _result.setRECENT_LAST_MESSAGE(_cursor.getString(_cursorIndexOfRECENTLASTMESSAGE));
        _result.setRECENT_IS_TYPING(_cursor.getInt(_cursorIndexOfRECENTISTYPING));
        _result.setRECENT_LAST_MESSAGE_PACKETID(_cursor.getString(_cursorIndexOfRECENTLASTMESSAGEPACKETID));
        _result.setRECENT_GROUP_CHAT(_cursor.getString(_cursorIndexOfRECENTGROUPCHAT));
        _result.setRECENT_ROOM_TITLE(_cursor.getString(_cursorIndexOfRECENTROOMTITLE));
        _result.setRECENT_CONTACT_STATUS(_cursor.getInt(_cursorIndexOfRECENTCONTACTSTATUS));
        _result.setRECENT_UNREAD_MESSAGES(_cursor.getString(_cursorIndexOfRECENTUNREADMESSAGES));
        _result.setIS_WATCHED_IN_RECENTS(_cursor.getInt(_cursorIndexOfISWATCHEDINRECENTS));
        _result.setRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE(_cursor.getString(_cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE));
        _result.setRECENT_ROOM_ADMIN(_cursor.getString(_cursorIndexOfRECENTROOMADMIN));
        _result.setRECENT_PRESENCE_TYPE(_cursor.getString(_cursorIndexOfRECENTPRESENCETYPE));
        _result.setRECENT_PRESENCE_MODE(_cursor.getString(_cursorIndexOfRECENTPRESENCEMODE));
        _result.setRECENT_PRESENCE_STATUS(_cursor.getString(_cursorIndexOfRECENTPRESENCESTATUS));
        _result.setPASS_CODE_ENABLED(_cursor.getInt(_cursorIndexOfPASSCODEENABLED));
        final boolean _tmp;
        // Any non-zero IS_BLOCKED value reads as true, not just 1.
        _tmp = _cursor.getInt(_cursorIndexOfISBLOCKED) != 0;
        _result.setIS_BLOCKED(_tmp);
        _result.setAllowProfileDP(_cursor.getInt(_cursorIndexOfAllowProfileDP));
        _result.setInMyPhoneContacts(_cursor.getInt(_cursorIndexOfInMyPhoneContacts));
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
   * Loads the row whose latest packet id equals packetID. If several rows share that id, the first
   * row SQLite returns wins, because the query has no ORDER BY.
   */
  @Override
  public RecentTableRoom getDataByPacketID(final String packetID) {
    final String _sql = "select * from RecentTableRoom WHERE RECENT_LAST_MESSAGE_PACKETID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packetID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packetID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfRECENTCONTACTNAME = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_NAME");
      final int _cursorIndexOfRECENTCONTACTJID = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_JID");
      final int _cursorIndexOfRECENTMESSAGETIMESTAMP = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TIMESTAMP");
      final int _cursorIndexOfRECENTLASTMESSAGEDIRECTION = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_DIRECTION");
      final int _cursorIndexOfRECENTPROFILEPICTURE = _cursor.getColumnIndexOrThrow("RECENT_PROFILE_PICTURE");
      final int _cursorIndexOfRECENTREADCOUNTER = _cursor.getColumnIndexOrThrow("RECENT_READ_COUNTER");
      final int _cursorIndexOfRECENTREADUNREAD = _cursor.getColumnIndexOrThrow("RECENT_READ_UNREAD");
      final int _cursorIndexOfRECENTISTRASHED = _cursor.getColumnIndexOrThrow("RECENT_IS_TRASHED");
      final int _cursorIndexOfRECENTMESSAGETYPE = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TYPE");
      final int _cursorIndexOfRECENTISSECRET = _cursor.getColumnIndexOrThrow("RECENT_IS_SECRET");
      final int _cursorIndexOfRECENTISMUTED = _cursor.getColumnIndexOrThrow("RECENT_IS_MUTED");
      final int _cursorIndexOfRECENTISTAGGED = _cursor.getColumnIndexOrThrow("RECENT_IS_TAGGED");
      final int _cursorIndexOfRECENTISGROUPLEFT = _cursor.getColumnIndexOrThrow("RECENT_IS_GROUP_LEFT");
      final int _cursorIndexOfRECENTISKICKED = _cursor.getColumnIndexOrThrow("RECENT_IS_KICKED");
      final int _cursorIndexOfRECENTLASTMESSAGESTATUS = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_STATUS");
      final int _cursorIndexOfRECENTLASTMESSAGE = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE");
      final int _cursorIndexOfRECENTISTYPING = _cursor.getColumnIndexOrThrow("RECENT_IS_TYPING");
      final int _cursorIndexOfRECENTLASTMESSAGEPACKETID = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_PACKETID");
      final int _cursorIndexOfRECENTGROUPCHAT = _cursor.getColumnIndexOrThrow("RECENT_GROUP_CHAT");
      final int _cursorIndexOfRECENTROOMTITLE = _cursor.getColumnIndexOrThrow("RECENT_ROOM_TITLE");
      final int _cursorIndexOfRECENTCONTACTSTATUS = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_STATUS");
      final int _cursorIndexOfRECENTUNREADMESSAGES = _cursor.getColumnIndexOrThrow("RECENT_UNREAD_MESSAGES");
      final int _cursorIndexOfISWATCHEDINRECENTS = _cursor.getColumnIndexOrThrow("IS_WATCHED_IN_RECENTS");
      final int _cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE");
      final int _cursorIndexOfRECENTROOMADMIN = _cursor.getColumnIndexOrThrow("RECENT_ROOM_ADMIN");
      final int _cursorIndexOfRECENTPRESENCETYPE = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_TYPE");
      final int _cursorIndexOfRECENTPRESENCEMODE = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_MODE");
      final int _cursorIndexOfRECENTPRESENCESTATUS = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_STATUS");
      final int _cursorIndexOfPASSCODEENABLED = _cursor.getColumnIndexOrThrow("PASS_CODE_ENABLED");
      final int _cursorIndexOfISBLOCKED = _cursor.getColumnIndexOrThrow("IS_BLOCKED");
      final int _cursorIndexOfAllowProfileDP = _cursor.getColumnIndexOrThrow("allowProfileDP");
      final int _cursorIndexOfInMyPhoneContacts = _cursor.getColumnIndexOrThrow("inMyPhoneContacts");
      final RecentTableRoom _result;
      if(_cursor.moveToFirst()) {
        _result = new RecentTableRoom();
        _result.set_id(_cursor.getInt(_cursorIndexOfId));
        _result.setRECENT_CONTACT_NAME(_cursor.getString(_cursorIndexOfRECENTCONTACTNAME));
        _result.setRECENT_CONTACT_JID(_cursor.getString(_cursorIndexOfRECENTCONTACTJID));
        _result.setRECENT_MESSAGE_TIMESTAMP(_cursor.getString(_cursorIndexOfRECENTMESSAGETIMESTAMP));
        _result.setRECENT_LAST_MESSAGE_DIRECTION(_cursor.getString(_cursorIndexOfRECENTLASTMESSAGEDIRECTION));
        _result.setRECENT_PROFILE_PICTURE(_cursor.getString(_cursorIndexOfRECENTPROFILEPICTURE));
        _result.setRECENT_READ_COUNTER(_cursor.getInt(_cursorIndexOfRECENTREADCOUNTER));
        _result.setRECENT_READ_UNREAD(_cursor.getInt(_cursorIndexOfRECENTREADUNREAD));
        _result.setRECENT_IS_TRASHED(_cursor.getInt(_cursorIndexOfRECENTISTRASHED));
        _result.setRECENT_MESSAGE_TYPE(_cursor.getString(_cursorIndexOfRECENTMESSAGETYPE));
        _result.setRECENT_IS_SECRET(_cursor.getInt(_cursorIndexOfRECENTISSECRET));
        _result.setRECENT_IS_MUTED(_cursor.getInt(_cursorIndexOfRECENTISMUTED));
        _result.setRECENT_IS_TAGGED(_cursor.getInt(_cursorIndexOfRECENTISTAGGED));
        _result.setRECENT_IS_GROUP_LEFT(_cursor.getInt(_cursorIndexOfRECENTISGROUPLEFT));
        _result.setRECENT_IS_KICKED(_cursor.getInt(_cursorIndexOfRECENTISKICKED));
        _result.setRECENT_LAST_MESSAGE_STATUS(_cursor.getString(_cursorIndexOfRECENTLASTMESSAGESTATUS));
        _result.setRECENT_LAST_MESSAGE(_cursor.getString(_cursorIndexOfRECENTLASTMESSAGE));
        _result.setRECENT_IS_TYPING(_cursor.getInt(_cursorIndexOfRECENTISTYPING));
        _result.setRECENT_LAST_MESSAGE_PACKETID(_cursor.getString(_cursorIndexOfRECENTLASTMESSAGEPACKETID));
        _result.setRECENT_GROUP_CHAT(_cursor.getString(_cursorIndexOfRECENTGROUPCHAT));
        _result.setRECENT_ROOM_TITLE(_cursor.getString(_cursorIndexOfRECENTROOMTITLE));
        _result.setRECENT_CONTACT_STATUS(_cursor.getInt(_cursorIndexOfRECENTCONTACTSTATUS));
        _result.setRECENT_UNREAD_MESSAGES(_cursor.getString(_cursorIndexOfRECENTUNREADMESSAGES));
        _result.setIS_WATCHED_IN_RECENTS(_cursor.getInt(_cursorIndexOfISWATCHEDINRECENTS));
        _result.setRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE(_cursor.getString(_cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE));
        _result.setRECENT_ROOM_ADMIN(_cursor.getString(_cursorIndexOfRECENTROOMADMIN));
        _result.setRECENT_PRESENCE_TYPE(_cursor.getString(_cursorIndexOfRECENTPRESENCETYPE));
        _result.setRECENT_PRESENCE_MODE(_cursor.getString(_cursorIndexOfRECENTPRESENCEMODE));
        _result.setRECENT_PRESENCE_STATUS(_cursor.getString(_cursorIndexOfRECENTPRESENCESTATUS));
        _result.setPASS_CODE_ENABLED(_cursor.getInt(_cursorIndexOfPASSCODEENABLED));
        final boolean _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfISBLOCKED) != 0;
        _result.setIS_BLOCKED(_tmp);
        _result.setAllowProfileDP(_cursor.getInt(_cursorIndexOfAllowProfileDP));
        _result.setInMyPhoneContacts(_cursor.getInt(_cursorIndexOfInMyPhoneContacts));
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
   * Counts rows whose RECENT_IS_TAGGED equals exactly 1; rows holding other non-zero values are
   * not counted. COUNT returns one row even on an empty table, giving 0.
   */
  @Override
  public int getTaggedTotalValue() {
    final String _sql = "SELECT COUNT(RECENT_IS_TAGGED) FROM RecentTableRoom WHERE RECENT_IS_TAGGED = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
   * Lists the JIDs whose RECENT_READ_COUNTER is above 0. For example, rows with counters 0, 2 and
   * 5 yield the two JIDs of the last rows, and a negative counter is excluded.
   */
  @Override
  public List<String> getDataAllForReadCounter() {
    final String _sql = "select RECENT_CONTACT_JID from RecentTableRoom where RECENT_READ_COUNTER > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is presized from the cursor count. The cursor starts before the first row, so
      // moveToNext visits each row exactly once.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads every row, trashed or not, in no defined order, and holds all of them in memory at once.
   */
  @Override
  public List<RecentTableRoom> getAllDataList() {
    final String _sql = "select * from RecentTableRoom";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Resolves each column position by name, so the order of SELECT * columns does not matter to
      // the mapping below.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfRECENTCONTACTNAME = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_NAME");
      final int _cursorIndexOfRECENTCONTACTJID = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_JID");
      final int _cursorIndexOfRECENTMESSAGETIMESTAMP = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TIMESTAMP");
      final int _cursorIndexOfRECENTLASTMESSAGEDIRECTION = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_DIRECTION");
      final int _cursorIndexOfRECENTPROFILEPICTURE = _cursor.getColumnIndexOrThrow("RECENT_PROFILE_PICTURE");
      final int _cursorIndexOfRECENTREADCOUNTER = _cursor.getColumnIndexOrThrow("RECENT_READ_COUNTER");
      final int _cursorIndexOfRECENTREADUNREAD = _cursor.getColumnIndexOrThrow("RECENT_READ_UNREAD");
      final int _cursorIndexOfRECENTISTRASHED = _cursor.getColumnIndexOrThrow("RECENT_IS_TRASHED");
      final int _cursorIndexOfRECENTMESSAGETYPE = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TYPE");
      final int _cursorIndexOfRECENTISSECRET = _cursor.getColumnIndexOrThrow("RECENT_IS_SECRET");
      final int _cursorIndexOfRECENTISMUTED = _cursor.getColumnIndexOrThrow("RECENT_IS_MUTED");
      final int _cursorIndexOfRECENTISTAGGED = _cursor.getColumnIndexOrThrow("RECENT_IS_TAGGED");
      final int _cursorIndexOfRECENTISGROUPLEFT = _cursor.getColumnIndexOrThrow("RECENT_IS_GROUP_LEFT");
      final int _cursorIndexOfRECENTISKICKED = _cursor.getColumnIndexOrThrow("RECENT_IS_KICKED");
      final int _cursorIndexOfRECENTLASTMESSAGESTATUS = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_STATUS");
      final int _cursorIndexOfRECENTLASTMESSAGE = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE");
      final int _cursorIndexOfRECENTISTYPING = _cursor.getColumnIndexOrThrow("RECENT_IS_TYPING");
      final int _cursorIndexOfRECENTLASTMESSAGEPACKETID = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_PACKETID");
      final int _cursorIndexOfRECENTGROUPCHAT = _cursor.getColumnIndexOrThrow("RECENT_GROUP_CHAT");
      final int _cursorIndexOfRECENTROOMTITLE = _cursor.getColumnIndexOrThrow("RECENT_ROOM_TITLE");
      final int _cursorIndexOfRECENTCONTACTSTATUS = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_STATUS");
      final int _cursorIndexOfRECENTUNREADMESSAGES = _cursor.getColumnIndexOrThrow("RECENT_UNREAD_MESSAGES");
      final int _cursorIndexOfISWATCHEDINRECENTS = _cursor.getColumnIndexOrThrow("IS_WATCHED_IN_RECENTS");
      final int _cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE");
      final int _cursorIndexOfRECENTROOMADMIN = _cursor.getColumnIndexOrThrow("RECENT_ROOM_ADMIN");
      final int _cursorIndexOfRECENTPRESENCETYPE = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_TYPE");
      final int _cursorIndexOfRECENTPRESENCEMODE = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_MODE");
      final int _cursorIndexOfRECENTPRESENCESTATUS = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_STATUS");
      final int _cursorIndexOfPASSCODEENABLED = _cursor.getColumnIndexOrThrow("PASS_CODE_ENABLED");
      final int _cursorIndexOfISBLOCKED = _cursor.getColumnIndexOrThrow("IS_BLOCKED");
      final int _cursorIndexOfAllowProfileDP = _cursor.getColumnIndexOrThrow("allowProfileDP");
      final int _cursorIndexOfInMyPhoneContacts = _cursor.getColumnIndexOrThrow("inMyPhoneContacts");
      final List<RecentTableRoom> _result = new ArrayList<RecentTableRoom>(_cursor.getCount());
      // A new entity is built for each row, so the returned objects share no state with each other
      // or with the cursor.
      while(_cursor.moveToNext()) {
        final RecentTableRoom _item;
        _item = new RecentTableRoom();
        final int _tmp_id;
        _tmp_id = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp_id);
        final String _tmpRECENT_CONTACT_NAME;
        _tmpRECENT_CONTACT_NAME = _cursor.getString(_cursorIndexOfRECENTCONTACTNAME);
        _item.setRECENT_CONTACT_NAME(_tmpRECENT_CONTACT_NAME);
        final String _tmpRECENT_CONTACT_JID;
        _tmpRECENT_CONTACT_JID = _cursor.getString(_cursorIndexOfRECENTCONTACTJID);
        _item.setRECENT_CONTACT_JID(_tmpRECENT_CONTACT_JID);
        final String _tmpRECENT_MESSAGE_TIMESTAMP;
        _tmpRECENT_MESSAGE_TIMESTAMP = _cursor.getString(_cursorIndexOfRECENTMESSAGETIMESTAMP);
        _item.setRECENT_MESSAGE_TIMESTAMP(_tmpRECENT_MESSAGE_TIMESTAMP);
        final String _tmpRECENT_LAST_MESSAGE_DIRECTION;
        _tmpRECENT_LAST_MESSAGE_DIRECTION = _cursor.getString(_cursorIndexOfRECENTLASTMESSAGEDIRECTION);
        _item.setRECENT_LAST_MESSAGE_DIRECTION(_tmpRECENT_LAST_MESSAGE_DIRECTION);
        final String _tmpRECENT_PROFILE_PICTURE;
        _tmpRECENT_PROFILE_PICTURE = _cursor.getString(_cursorIndexOfRECENTPROFILEPICTURE);
        _item.setRECENT_PROFILE_PICTURE(_tmpRECENT_PROFILE_PICTURE);
        final int _tmpRECENT_READ_COUNTER;
        _tmpRECENT_READ_COUNTER = _cursor.getInt(_cursorIndexOfRECENTREADCOUNTER);
        _item.setRECENT_READ_COUNTER(_tmpRECENT_READ_COUNTER);
        final int _tmpRECENT_READ_UNREAD;
        _tmpRECENT_READ_UNREAD = _cursor.getInt(_cursorIndexOfRECENTREADUNREAD);
        _item.setRECENT_READ_UNREAD(_tmpRECENT_READ_UNREAD);
        final int _tmpRECENT_IS_TRASHED;
        _tmpRECENT_IS_TRASHED = _cursor.getInt(_cursorIndexOfRECENTISTRASHED);
        _item.setRECENT_IS_TRASHED(_tmpRECENT_IS_TRASHED);
        final String _tmpRECENT_MESSAGE_TYPE;
        _tmpRECENT_MESSAGE_TYPE = _cursor.getString(_cursorIndexOfRECENTMESSAGETYPE);
        _item.setRECENT_MESSAGE_TYPE(_tmpRECENT_MESSAGE_TYPE);
        final int _tmpRECENT_IS_SECRET;
        _tmpRECENT_IS_SECRET = _cursor.getInt(_cursorIndexOfRECENTISSECRET);
        _item.setRECENT_IS_SECRET(_tmpRECENT_IS_SECRET);
        final int _tmpRECENT_IS_MUTED;
        _tmpRECENT_IS_MUTED = _cursor.getInt(_cursorIndexOfRECENTISMUTED);
        _item.setRECENT_IS_MUTED(_tmpRECENT_IS_MUTED);
        final int _tmpRECENT_IS_TAGGED;
        _tmpRECENT_IS_TAGGED = _cursor.getInt(_cursorIndexOfRECENTISTAGGED);
        _item.setRECENT_IS_TAGGED(_tmpRECENT_IS_TAGGED);
        final int _tmpRECENT_IS_GROUP_LEFT;
        _tmpRECENT_IS_GROUP_LEFT = _cursor.getInt(_cursorIndexOfRECENTISGROUPLEFT);
        _item.setRECENT_IS_GROUP_LEFT(_tmpRECENT_IS_GROUP_LEFT);
        final int _tmpRECENT_IS_KICKED;
        _tmpRECENT_IS_KICKED = _cursor.getInt(_cursorIndexOfRECENTISKICKED);
        _item.setRECENT_IS_KICKED(_tmpRECENT_IS_KICKED);
        final String _tmpRECENT_LAST_MESSAGE_STATUS;
        _tmpRECENT_LAST_MESSAGE_STATUS = _cursor.getString(_cursorIndexOfRECENTLASTMESSAGESTATUS);
        _item.setRECENT_LAST_MESSAGE_STATUS(_tmpRECENT_LAST_MESSAGE_STATUS);
        final String _tmpRECENT_LAST_MESSAGE;
        _tmpRECENT_LAST_MESSAGE = _cursor.getString(_cursorIndexOfRECENTLASTMESSAGE);
        _item.setRECENT_LAST_MESSAGE(_tmpRECENT_LAST_MESSAGE);
        final int _tmpRECENT_IS_TYPING;
        _tmpRECENT_IS_TYPING = _cursor.getInt(_cursorIndexOfRECENTISTYPING);
        _item.setRECENT_IS_TYPING(_tmpRECENT_IS_TYPING);
        final String _tmpRECENT_LAST_MESSAGE_PACKETID;
        _tmpRECENT_LAST_MESSAGE_PACKETID = _cursor.getString(_cursorIndexOfRECENTLASTMESSAGEPACKETID);
        _item.setRECENT_LAST_MESSAGE_PACKETID(_tmpRECENT_LAST_MESSAGE_PACKETID);
        final String _tmpRECENT_GROUP_CHAT;
        _tmpRECENT_GROUP_CHAT = _cursor.getString(_cursorIndexOfRECENTGROUPCHAT);
        _item.setRECENT_GROUP_CHAT(_tmpRECENT_GROUP_CHAT);
        final String _tmpRECENT_ROOM_TITLE;
        _tmpRECENT_ROOM_TITLE = _cursor.getString(_cursorIndexOfRECENTROOMTITLE);
        _item.setRECENT_ROOM_TITLE(_tmpRECENT_ROOM_TITLE);
        final int _tmpRECENT_CONTACT_STATUS;
        _tmpRECENT_CONTACT_STATUS = _cursor.getInt(_cursorIndexOfRECENTCONTACTSTATUS);
        _item.setRECENT_CONTACT_STATUS(_tmpRECENT_CONTACT_STATUS);
        final String _tmpRECENT_UNREAD_MESSAGES;
        _tmpRECENT_UNREAD_MESSAGES = _cursor.getString(_cursorIndexOfRECENTUNREADMESSAGES);
        _item.setRECENT_UNREAD_MESSAGES(_tmpRECENT_UNREAD_MESSAGES);
        final int _tmpIS_WATCHED_IN_RECENTS;
        _tmpIS_WATCHED_IN_RECENTS = _cursor.getInt(_cursorIndexOfISWATCHEDINRECENTS);
        _item.setIS_WATCHED_IN_RECENTS(_tmpIS_WATCHED_IN_RECENTS);
        final String _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE;
        _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = _cursor.getString(_cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE);
        _item.setRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE(_tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE);
        final String _tmpRECENT_ROOM_ADMIN;
        _tmpRECENT_ROOM_ADMIN = _cursor.getString(_cursorIndexOfRECENTROOMADMIN);
        _item.setRECENT_ROOM_ADMIN(_tmpRECENT_ROOM_ADMIN);
        final String _tmpRECENT_PRESENCE_TYPE;
        _tmpRECENT_PRESENCE_TYPE = _cursor.getString(_cursorIndexOfRECENTPRESENCETYPE);
        _item.setRECENT_PRESENCE_TYPE(_tmpRECENT_PRESENCE_TYPE);
        final String _tmpRECENT_PRESENCE_MODE;
        _tmpRECENT_PRESENCE_MODE = _cursor.getString(_cursorIndexOfRECENTPRESENCEMODE);
        _item.setRECENT_PRESENCE_MODE(_tmpRECENT_PRESENCE_MODE);
        final String _tmpRECENT_PRESENCE_STATUS;
        _tmpRECENT_PRESENCE_STATUS = _cursor.getString(_cursorIndexOfRECENTPRESENCESTATUS);
        _item.setRECENT_PRESENCE_STATUS(_tmpRECENT_PRESENCE_STATUS);
        final int _tmpPASS_CODE_ENABLED;
        _tmpPASS_CODE_ENABLED = _cursor.getInt(_cursorIndexOfPASSCODEENABLED);
        _item.setPASS_CODE_ENABLED(_tmpPASS_CODE_ENABLED);
        final boolean _tmpIS_BLOCKED;
        // Uses the same non-zero test for IS_BLOCKED as the single-row readers.
        _tmpIS_BLOCKED = _cursor.getInt(_cursorIndexOfISBLOCKED) != 0;
        _item.setIS_BLOCKED(_tmpIS_BLOCKED);
        final int _tmpAllowProfileDP;
        _tmpAllowProfileDP = _cursor.getInt(_cursorIndexOfAllowProfileDP);
        _item.setAllowProfileDP(_tmpAllowProfileDP);
        final int _tmpInMyPhoneContacts;
        _tmpInMyPhoneContacts = _cursor.getInt(_cursorIndexOfInMyPhoneContacts);
        _item.setInMyPhoneContacts(_tmpInMyPhoneContacts);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getAllDataList, but limited to RECENT_IS_TRASHED = 1. Unlike
   * getAllTrashedDataForList, it loads everything at once and sets no order.
   */
  @Override
  public List<RecentTableRoom> getAllTrashedChats() {
    final String _sql = "Select * from RecentTableRoom Where RECENT_IS_TRASHED = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfRECENTCONTACTNAME = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_NAME");
      final int _cursorIndexOfRECENTCONTACTJID = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_JID");
      final int _cursorIndexOfRECENTMESSAGETIMESTAMP = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TIMESTAMP");
      final int _cursorIndexOfRECENTLASTMESSAGEDIRECTION = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_DIRECTION");
      final int _cursorIndexOfRECENTPROFILEPICTURE = _cursor.getColumnIndexOrThrow("RECENT_PROFILE_PICTURE");
      final int _cursorIndexOfRECENTREADCOUNTER = _cursor.getColumnIndexOrThrow("RECENT_READ_COUNTER");
      final int _cursorIndexOfRECENTREADUNREAD = _cursor.getColumnIndexOrThrow("RECENT_READ_UNREAD");
      final int _cursorIndexOfRECENTISTRASHED = _cursor.getColumnIndexOrThrow("RECENT_IS_TRASHED");
      final int _cursorIndexOfRECENTMESSAGETYPE = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TYPE");
      final int _cursorIndexOfRECENTISSECRET = _cursor.getColumnIndexOrThrow("RECENT_IS_SECRET");
      final int _cursorIndexOfRECENTISMUTED = _cursor.getColumnIndexOrThrow("RECENT_IS_MUTED");
      final int _cursorIndexOfRECENTISTAGGED = _cursor.getColumnIndexOrThrow("RECENT_IS_TAGGED");
      final int _cursorIndexOfRECENTISGROUPLEFT = _cursor.getColumnIndexOrThrow("RECENT_IS_GROUP_LEFT");
      final int _cursorIndexOfRECENTISKICKED = _cursor.getColumnIndexOrThrow("RECENT_IS_KICKED");
      final int _cursorIndexOfRECENTLASTMESSAGESTATUS = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_STATUS");
      final int _cursorIndexOfRECENTLASTMESSAGE = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE");
      final int _cursorIndexOfRECENTISTYPING = _cursor.getColumnIndexOrThrow("RECENT_IS_TYPING");
      final int _cursorIndexOfRECENTLASTMESSAGEPACKETID = _cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_PACKETID");
      final int _cursorIndexOfRECENTGROUPCHAT = _cursor.getColumnIndexOrThrow("RECENT_GROUP_CHAT");
      final int _cursorIndexOfRECENTROOMTITLE = _cursor.getColumnIndexOrThrow("RECENT_ROOM_TITLE");
      final int _cursorIndexOfRECENTCONTACTSTATUS = _cursor.getColumnIndexOrThrow("RECENT_CONTACT_STATUS");
      final int _cursorIndexOfRECENTUNREADMESSAGES = _cursor.getColumnIndexOrThrow("RECENT_UNREAD_MESSAGES");
      final int _cursorIndexOfISWATCHEDINRECENTS = _cursor.getColumnIndexOrThrow("IS_WATCHED_IN_RECENTS");
      final int _cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE = _cursor.getColumnIndexOrThrow("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE");
      final int _cursorIndexOfRECENTROOMADMIN = _cursor.getColumnIndexOrThrow("RECENT_ROOM_ADMIN");
      final int _cursorIndexOfRECENTPRESENCETYPE = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_TYPE");
      final int _cursorIndexOfRECENTPRESENCEMODE = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_MODE");
      final int _cursorIndexOfRECENTPRESENCESTATUS = _cursor.getColumnIndexOrThrow("RECENT_PRESENCE_STATUS");
      final int _cursorIndexOfPASSCODEENABLED = _cursor.getColumnIndexOrThrow("PASS_CODE_ENABLED");
      final int _cursorIndexOfISBLOCKED = _cursor.getColumnIndexOrThrow("IS_BLOCKED");
      final int _cursorIndexOfAllowProfileDP = _cursor.getColumnIndexOrThrow("allowProfileDP");
      final int _cursorIndexOfInMyPhoneContacts = _cursor.getColumnIndexOrThrow("inMyPhoneContacts");
      // An empty trash yields an empty list rather than null.
      final List<RecentTableRoom> _result = new ArrayList<RecentTableRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentTableRoom _item;
        _item = new RecentTableRoom();
        final int _tmp_id;
        _tmp_id = _cursor.getInt(_cursorIndexOfId);
        _item.set_id(_tmp_id);
        final String _tmpRECENT_CONTACT_NAME;
        _tmpRECENT_CONTACT_NAME = _cursor.getString(_cursorIndexOfRECENTCONTACTNAME);
        _item.setRECENT_CONTACT_NAME(_tmpRECENT_CONTACT_NAME);
        final String _tmpRECENT_CONTACT_JID;
        _tmpRECENT_CONTACT_JID = _cursor.getString(_cursorIndexOfRECENTCONTACTJID);
        _item.setRECENT_CONTACT_JID(_tmpRECENT_CONTACT_JID);
        final String _tmpRECENT_MESSAGE_TIMESTAMP;
        _tmpRECENT_MESSAGE_TIMESTAMP = _cursor.getString(_cursorIndexOfRECENTMESSAGETIMESTAMP);
        _item.setRECENT_MESSAGE_TIMESTAMP(_tmpRECENT_MESSAGE_TIMESTAMP);
        final String _tmpRECENT_LAST_MESSAGE_DIRECTION;
        _tmpRECENT_LAST_MESSAGE_DIRECTION = _cursor.getString(_cursorIndexOfRECENTLASTMESSAGEDIRECTION);
        _item.setRECENT_LAST_MESSAGE_DIRECTION(_tmpRECENT_LAST_MESSAGE_DIRECTION);
        final String _tmpRECENT_PROFILE_PICTURE;
        _tmpRECENT_PROFILE_PICTURE = _cursor.getString(_cursorIndexOfRECENTPROFILEPICTURE);
        _item.setRECENT_PROFILE_PICTURE(_tmpRECENT_PROFILE_PICTURE);
        final int _tmpRECENT_READ_COUNTER;
        _tmpRECENT_READ_COUNTER = _cursor.getInt(_cursorIndexOfRECENTREADCOUNTER);
        _item.setRECENT_READ_COUNTER(_tmpRECENT_READ_COUNTER);
        final int _tmpRECENT_READ_UNREAD;
        _tmpRECENT_READ_UNREAD = _cursor.getInt(_cursorIndexOfRECENTREADUNREAD);
        _item.setRECENT_READ_UNREAD(_tmpRECENT_READ_UNREAD);
        final int _tmpRECENT_IS_TRASHED;
        _tmpRECENT_IS_TRASHED = _cursor.getInt(_cursorIndexOfRECENTISTRASHED);
        _item.setRECENT_IS_TRASHED(_tmpRECENT_IS_TRASHED);
        final String _tmpRECENT_MESSAGE_TYPE;
        _tmpRECENT_MESSAGE_TYPE = _cursor.getString(_cursorIndexOfRECENTMESSAGETYPE);
        _item.setRECENT_MESSAGE_TYPE(_tmpRECENT_MESSAGE_TYPE);
        final int _tmpRECENT_IS_SECRET;
        _tmpRECENT_IS_SECRET = _cursor.getInt(_cursorIndexOfRECENTISSECRET);
        _item.setRECENT_IS_SECRET(_tmpRECENT_IS_SECRET);
        final int _tmpRECENT_IS_MUTED;
        _tmpRECENT_IS_MUTED = _cursor.getInt(_cursorIndexOfRECENTISMUTED);
        _item.setRECENT_IS_MUTED(_tmpRECENT_IS_MUTED);
        final int _tmpRECENT_IS_TAGGED;
        _tmpRECENT_IS_TAGGED = _cursor.getInt(_cursorIndexOfRECENTISTAGGED);
        _item.setRECENT_IS_TAGGED(_tmpRECENT_IS_TAGGED);
        final int _tmpRECENT_IS_GROUP_LEFT;
        _tmpRECENT_IS_GROUP_LEFT = _cursor.getInt(_cursorIndexOfRECENTISGROUPLEFT);
        _item.setRECENT_IS_GROUP_LEFT(_tmpRECENT_IS_GROUP_LEFT);
        final int _tmpRECENT_IS_KICKED;
        _tmpRECENT_IS_KICKED = _cursor.getInt(_cursorIndexOfRECENTISKICKED);
        _item.setRECENT_IS_KICKED(_tmpRECENT_IS_KICKED);
        final String _tmpRECENT_LAST_MESSAGE_STATUS;
        _tmpRECENT_LAST_MESSAGE_STATUS = _cursor.getString(_cursorIndexOfRECENTLASTMESSAGESTATUS);
        _item.setRECENT_LAST_MESSAGE_STATUS(_tmpRECENT_LAST_MESSAGE_STATUS);
        final String _tmpRECENT_LAST_MESSAGE;
        _tmpRECENT_LAST_MESSAGE = _cursor.getString(_cursorIndexOfRECENTLASTMESSAGE);
        _item.setRECENT_LAST_MESSAGE(_tmpRECENT_LAST_MESSAGE);
        final int _tmpRECENT_IS_TYPING;
        _tmpRECENT_IS_TYPING = _cursor.getInt(_cursorIndexOfRECENTISTYPING);
        _item.setRECENT_IS_TYPING(_tmpRECENT_IS_TYPING);
        final String _tmpRECENT_LAST_MESSAGE_PACKETID;
        _tmpRECENT_LAST_MESSAGE_PACKETID = _cursor.getString(_cursorIndexOfRECENTLASTMESSAGEPACKETID);
        _item.setRECENT_LAST_MESSAGE_PACKETID(_tmpRECENT_LAST_MESSAGE_PACKETID);
        final String _tmpRECENT_GROUP_CHAT;
        _tmpRECENT_GROUP_CHAT = _cursor.getString(_cursorIndexOfRECENTGROUPCHAT);
        _item.setRECENT_GROUP_CHAT(_tmpRECENT_GROUP_CHAT);
        final String _tmpRECENT_ROOM_TITLE;
        _tmpRECENT_ROOM_TITLE = _cursor.getString(_cursorIndexOfRECENTROOMTITLE);
        _item.setRECENT_ROOM_TITLE(_tmpRECENT_ROOM_TITLE);
        final int _tmpRECENT_CONTACT_STATUS;
        _tmpRECENT_CONTACT_STATUS = _cursor.getInt(_cursorIndexOfRECENTCONTACTSTATUS);
        _item.setRECENT_CONTACT_STATUS(_tmpRECENT_CONTACT_STATUS);
        final String _tmpRECENT_UNREAD_MESSAGES;
        _tmpRECENT_UNREAD_MESSAGES = _cursor.getString(_cursorIndexOfRECENTUNREADMESSAGES);
        _item.setRECENT_UNREAD_MESSAGES(_tmpRECENT_UNREAD_MESSAGES);
        final int _tmpIS_WATCHED_IN_RECENTS;
        _tmpIS_WATCHED_IN_RECENTS = _cursor.getInt(_cursorIndexOfISWATCHEDINRECENTS);
        _item.setIS_WATCHED_IN_RECENTS(_tmpIS_WATCHED_IN_RECENTS);
        final String _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE;
        _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = _cursor.getString(_cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE);
        _item.setRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE(_tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE);
        final String _tmpRECENT_ROOM_ADMIN;
        _tmpRECENT_ROOM_ADMIN = _cursor.getString(_cursorIndexOfRECENTROOMADMIN);
        _item.setRECENT_ROOM_ADMIN(_tmpRECENT_ROOM_ADMIN);
        final String _tmpRECENT_PRESENCE_TYPE;
        _tmpRECENT_PRESENCE_TYPE = _cursor.getString(_cursorIndexOfRECENTPRESENCETYPE);
        _item.setRECENT_PRESENCE_TYPE(_tmpRECENT_PRESENCE_TYPE);
        final String _tmpRECENT_PRESENCE_MODE;
        _tmpRECENT_PRESENCE_MODE = _cursor.getString(_cursorIndexOfRECENTPRESENCEMODE);
        _item.setRECENT_PRESENCE_MODE(_tmpRECENT_PRESENCE_MODE);
        final String _tmpRECENT_PRESENCE_STATUS;
        _tmpRECENT_PRESENCE_STATUS = _cursor.getString(_cursorIndexOfRECENTPRESENCESTATUS);
        _item.setRECENT_PRESENCE_STATUS(_tmpRECENT_PRESENCE_STATUS);
        final int _tmpPASS_CODE_ENABLED;
        _tmpPASS_CODE_ENABLED = _cursor.getInt(_cursorIndexOfPASSCODEENABLED);
        _item.setPASS_CODE_ENABLED(_tmpPASS_CODE_ENABLED);
        final boolean _tmpIS_BLOCKED;
        _tmpIS_BLOCKED = _cursor.getInt(_cursorIndexOfISBLOCKED) != 0;
        _item.setIS_BLOCKED(_tmpIS_BLOCKED);
        final int _tmpAllowProfileDP;
        _tmpAllowProfileDP = _cursor.getInt(_cursorIndexOfAllowProfileDP);
        _item.setAllowProfileDP(_tmpAllowProfileDP);
        final int _tmpInMyPhoneContacts;
        _tmpInMyPhoneContacts = _cursor.getInt(_cursorIndexOfInMyPhoneContacts);
        _item.setInMyPhoneContacts(_tmpInMyPhoneContacts);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a paging factory rather than rows; no query runs until a DataSource is created and
   * asked for a page.
   */
  @Override
  public DataSource.Factory<Integer, RecentTableRoom> getAllDataForList() {
    // Keeps only rows whose trash flag is 0 and sorts higher RECENT_IS_TAGGED first, then later
    // timestamps first. For example, a tagged row with timestamp 200 is listed before an untagged
    // row with timestamp 300. Timestamps are written with bindString, so if they are stored as
    // text they compare character by character: equal-length values sort as numbers would, but "9"
    // would come after "10".
    final String _sql = "select * from RecentTableRoom where RECENT_IS_TRASHED = 0 order by RECENT_IS_TAGGED DESC , RECENT_MESSAGE_TIMESTAMP DESC";
    // The query object is acquired once here and shared by every DataSource this factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, RecentTableRoom>() {
      @Override
      public LimitOffsetDataSource<RecentTableRoom> create() {
        // LimitOffsetDataSource adds LIMIT and OFFSET for each page and watches RecentTableRoom.
        // On a change it invalidates itself so that the pager calls create() again for a fresh
        // source. The false argument means the count and page queries are not run together in one
        // transaction.
        return new LimitOffsetDataSource<RecentTableRoom>(__db, _statement, false, "RecentTableRoom") {
          @Override
          protected List<RecentTableRoom> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfRECENTCONTACTNAME = cursor.getColumnIndexOrThrow("RECENT_CONTACT_NAME");
            final int _cursorIndexOfRECENTCONTACTJID = cursor.getColumnIndexOrThrow("RECENT_CONTACT_JID");
            final int _cursorIndexOfRECENTMESSAGETIMESTAMP = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TIMESTAMP");
            final int _cursorIndexOfRECENTLASTMESSAGEDIRECTION = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_DIRECTION");
            final int _cursorIndexOfRECENTPROFILEPICTURE = cursor.getColumnIndexOrThrow("RECENT_PROFILE_PICTURE");
            final int _cursorIndexOfRECENTREADCOUNTER = cursor.getColumnIndexOrThrow("RECENT_READ_COUNTER");
            final int _cursorIndexOfRECENTREADUNREAD = cursor.getColumnIndexOrThrow("RECENT_READ_UNREAD");
            final int _cursorIndexOfRECENTISTRASHED = cursor.getColumnIndexOrThrow("RECENT_IS_TRASHED");
            final int _cursorIndexOfRECENTMESSAGETYPE = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TYPE");
            final int _cursorIndexOfRECENTISSECRET = cursor.getColumnIndexOrThrow("RECENT_IS_SECRET");
            final int _cursorIndexOfRECENTISMUTED = cursor.getColumnIndexOrThrow("RECENT_IS_MUTED");
            final int _cursorIndexOfRECENTISTAGGED = cursor.getColumnIndexOrThrow("RECENT_IS_TAGGED");
            final int _cursorIndexOfRECENTISGROUPLEFT = cursor.getColumnIndexOrThrow("RECENT_IS_GROUP_LEFT");
            final int _cursorIndexOfRECENTISKICKED = cursor.getColumnIndexOrThrow("RECENT_IS_KICKED");
            final int _cursorIndexOfRECENTLASTMESSAGESTATUS = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_STATUS");
            final int _cursorIndexOfRECENTLASTMESSAGE = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE");
            final int _cursorIndexOfRECENTISTYPING = cursor.getColumnIndexOrThrow("RECENT_IS_TYPING");
            final int _cursorIndexOfRECENTLASTMESSAGEPACKETID = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_PACKETID");
            final int _cursorIndexOfRECENTGROUPCHAT = cursor.getColumnIndexOrThrow("RECENT_GROUP_CHAT");
            final int _cursorIndexOfRECENTROOMTITLE = cursor.getColumnIndexOrThrow("RECENT_ROOM_TITLE");
            final int _cursorIndexOfRECENTCONTACTSTATUS = cursor.getColumnIndexOrThrow("RECENT_CONTACT_STATUS");
            final int _cursorIndexOfRECENTUNREADMESSAGES = cursor.getColumnIndexOrThrow("RECENT_UNREAD_MESSAGES");
            final int _cursorIndexOfISWATCHEDINRECENTS = cursor.getColumnIndexOrThrow("IS_WATCHED_IN_RECENTS");
            final int _cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE");
            final int _cursorIndexOfRECENTROOMADMIN = cursor.getColumnIndexOrThrow("RECENT_ROOM_ADMIN");
            final int _cursorIndexOfRECENTPRESENCETYPE = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_TYPE");
            final int _cursorIndexOfRECENTPRESENCEMODE = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_MODE");
            final int _cursorIndexOfRECENTPRESENCESTATUS = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_STATUS");
            final int _cursorIndexOfPASSCODEENABLED = cursor.getColumnIndexOrThrow("PASS_CODE_ENABLED");
            final int _cursorIndexOfISBLOCKED = cursor.getColumnIndexOrThrow("IS_BLOCKED");
            final int _cursorIndexOfAllowProfileDP = cursor.getColumnIndexOrThrow("allowProfileDP");
            final int _cursorIndexOfInMyPhoneContacts = cursor.getColumnIndexOrThrow("inMyPhoneContacts");
            // The list is sized to the rows in this page, not to the whole result.
            final List<RecentTableRoom> _result = new ArrayList<RecentTableRoom>(cursor.getCount());
            while(cursor.moveToNext()) {
              final RecentTableRoom _item;
              _item = new RecentTableRoom();
              final int _tmp_id;
              _tmp_id = cursor.getInt(_cursorIndexOfId);
              _item.set_id(_tmp_id);
              final String _tmpRECENT_CONTACT_NAME;
              _tmpRECENT_CONTACT_NAME = cursor.getString(_cursorIndexOfRECENTCONTACTNAME);
              _item.setRECENT_CONTACT_NAME(_tmpRECENT_CONTACT_NAME);
              final String _tmpRECENT_CONTACT_JID;
              _tmpRECENT_CONTACT_JID = cursor.getString(_cursorIndexOfRECENTCONTACTJID);
              _item.setRECENT_CONTACT_JID(_tmpRECENT_CONTACT_JID);
              final String _tmpRECENT_MESSAGE_TIMESTAMP;
              _tmpRECENT_MESSAGE_TIMESTAMP = cursor.getString(_cursorIndexOfRECENTMESSAGETIMESTAMP);
              _item.setRECENT_MESSAGE_TIMESTAMP(_tmpRECENT_MESSAGE_TIMESTAMP);
              final String _tmpRECENT_LAST_MESSAGE_DIRECTION;
              _tmpRECENT_LAST_MESSAGE_DIRECTION = cursor.getString(_cursorIndexOfRECENTLASTMESSAGEDIRECTION);
              _item.setRECENT_LAST_MESSAGE_DIRECTION(_tmpRECENT_LAST_MESSAGE_DIRECTION);
              final String _tmpRECENT_PROFILE_PICTURE;
              _tmpRECENT_PROFILE_PICTURE = cursor.getString(_cursorIndexOfRECENTPROFILEPICTURE);
              _item.setRECENT_PROFILE_PICTURE(_tmpRECENT_PROFILE_PICTURE);
              final int _tmpRECENT_READ_COUNTER;
              _tmpRECENT_READ_COUNTER = cursor.getInt(_cursorIndexOfRECENTREADCOUNTER);
              _item.setRECENT_READ_COUNTER(_tmpRECENT_READ_COUNTER);
              final int _tmpRECENT_READ_UNREAD;
              _tmpRECENT_READ_UNREAD = cursor.getInt(_cursorIndexOfRECENTREADUNREAD);
              _item.setRECENT_READ_UNREAD(_tmpRECENT_READ_UNREAD);
              final int _tmpRECENT_IS_TRASHED;
              _tmpRECENT_IS_TRASHED = cursor.getInt(_cursorIndexOfRECENTISTRASHED);
              _item.setRECENT_IS_TRASHED(_tmpRECENT_IS_TRASHED);
              final String _tmpRECENT_MESSAGE_TYPE;
              _tmpRECENT_MESSAGE_TYPE = cursor.getString(_cursorIndexOfRECENTMESSAGETYPE);
              _item.setRECENT_MESSAGE_TYPE(_tmpRECENT_MESSAGE_TYPE);
              final int _tmpRECENT_IS_SECRET;
              _tmpRECENT_IS_SECRET = cursor.getInt(_cursorIndexOfRECENTISSECRET);
              _item.setRECENT_IS_SECRET(_tmpRECENT_IS_SECRET);
              final int _tmpRECENT_IS_MUTED;
              _tmpRECENT_IS_MUTED = cursor.getInt(_cursorIndexOfRECENTISMUTED);
              _item.setRECENT_IS_MUTED(_tmpRECENT_IS_MUTED);
              final int _tmpRECENT_IS_TAGGED;
              _tmpRECENT_IS_TAGGED = cursor.getInt(_cursorIndexOfRECENTISTAGGED);
              _item.setRECENT_IS_TAGGED(_tmpRECENT_IS_TAGGED);
              final int _tmpRECENT_IS_GROUP_LEFT;
              _tmpRECENT_IS_GROUP_LEFT = cursor.getInt(_cursorIndexOfRECENTISGROUPLEFT);
              _item.setRECENT_IS_GROUP_LEFT(_tmpRECENT_IS_GROUP_LEFT);
              final int _tmpRECENT_IS_KICKED;
              _tmpRECENT_IS_KICKED = cursor.getInt(_cursorIndexOfRECENTISKICKED);
              _item.setRECENT_IS_KICKED(_tmpRECENT_IS_KICKED);
              final String _tmpRECENT_LAST_MESSAGE_STATUS;
              _tmpRECENT_LAST_MESSAGE_STATUS = cursor.getString(_cursorIndexOfRECENTLASTMESSAGESTATUS);
              _item.setRECENT_LAST_MESSAGE_STATUS(_tmpRECENT_LAST_MESSAGE_STATUS);
              final String _tmpRECENT_LAST_MESSAGE;
              _tmpRECENT_LAST_MESSAGE = cursor.getString(_cursorIndexOfRECENTLASTMESSAGE);
              _item.setRECENT_LAST_MESSAGE(_tmpRECENT_LAST_MESSAGE);
              final int _tmpRECENT_IS_TYPING;
              _tmpRECENT_IS_TYPING = cursor.getInt(_cursorIndexOfRECENTISTYPING);
              _item.setRECENT_IS_TYPING(_tmpRECENT_IS_TYPING);
              final String _tmpRECENT_LAST_MESSAGE_PACKETID;
              _tmpRECENT_LAST_MESSAGE_PACKETID = cursor.getString(_cursorIndexOfRECENTLASTMESSAGEPACKETID);
              _item.setRECENT_LAST_MESSAGE_PACKETID(_tmpRECENT_LAST_MESSAGE_PACKETID);
              final String _tmpRECENT_GROUP_CHAT;
              _tmpRECENT_GROUP_CHAT = cursor.getString(_cursorIndexOfRECENTGROUPCHAT);
              _item.setRECENT_GROUP_CHAT(_tmpRECENT_GROUP_CHAT);
              final String _tmpRECENT_ROOM_TITLE;
              _tmpRECENT_ROOM_TITLE = cursor.getString(_cursorIndexOfRECENTROOMTITLE);
              _item.setRECENT_ROOM_TITLE(_tmpRECENT_ROOM_TITLE);
              final int _tmpRECENT_CONTACT_STATUS;
              _tmpRECENT_CONTACT_STATUS = cursor.getInt(_cursorIndexOfRECENTCONTACTSTATUS);
              _item.setRECENT_CONTACT_STATUS(_tmpRECENT_CONTACT_STATUS);
              final String _tmpRECENT_UNREAD_MESSAGES;
              _tmpRECENT_UNREAD_MESSAGES = cursor.getString(_cursorIndexOfRECENTUNREADMESSAGES);
              _item.setRECENT_UNREAD_MESSAGES(_tmpRECENT_UNREAD_MESSAGES);
              final int _tmpIS_WATCHED_IN_RECENTS;
              _tmpIS_WATCHED_IN_RECENTS = cursor.getInt(_cursorIndexOfISWATCHEDINRECENTS);
              _item.setIS_WATCHED_IN_RECENTS(_tmpIS_WATCHED_IN_RECENTS);
              final String _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE;
              _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = cursor.getString(_cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE);
              _item.setRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE(_tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE);
              final String _tmpRECENT_ROOM_ADMIN;
              _tmpRECENT_ROOM_ADMIN = cursor.getString(_cursorIndexOfRECENTROOMADMIN);
              _item.setRECENT_ROOM_ADMIN(_tmpRECENT_ROOM_ADMIN);
              final String _tmpRECENT_PRESENCE_TYPE;
              _tmpRECENT_PRESENCE_TYPE = cursor.getString(_cursorIndexOfRECENTPRESENCETYPE);
              _item.setRECENT_PRESENCE_TYPE(_tmpRECENT_PRESENCE_TYPE);
              final String _tmpRECENT_PRESENCE_MODE;
              _tmpRECENT_PRESENCE_MODE = cursor.getString(_cursorIndexOfRECENTPRESENCEMODE);
              _item.setRECENT_PRESENCE_MODE(_tmpRECENT_PRESENCE_MODE);
              final String _tmpRECENT_PRESENCE_STATUS;
              _tmpRECENT_PRESENCE_STATUS = cursor.getString(_cursorIndexOfRECENTPRESENCESTATUS);
              _item.setRECENT_PRESENCE_STATUS(_tmpRECENT_PRESENCE_STATUS);
              final int _tmpPASS_CODE_ENABLED;
              _tmpPASS_CODE_ENABLED = cursor.getInt(_cursorIndexOfPASSCODEENABLED);
              _item.setPASS_CODE_ENABLED(_tmpPASS_CODE_ENABLED);
              final boolean _tmpIS_BLOCKED;
              _tmpIS_BLOCKED = cursor.getInt(_cursorIndexOfISBLOCKED) != 0;
              _item.setIS_BLOCKED(_tmpIS_BLOCKED);
              final int _tmpAllowProfileDP;
              _tmpAllowProfileDP = cursor.getInt(_cursorIndexOfAllowProfileDP);
              _item.setAllowProfileDP(_tmpAllowProfileDP);
              final int _tmpInMyPhoneContacts;
              _tmpInMyPhoneContacts = cursor.getInt(_cursorIndexOfInMyPhoneContacts);
              _item.setInMyPhoneContacts(_tmpInMyPhoneContacts);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Pages rows whose RECENT_CONTACT_NAME contains nameText. Trashed rows are included and no ORDER
   * BY is given, so the order is whatever SQLite returns.
   */
  @Override
  public DataSource.Factory<Integer, RecentTableRoom> getAllMessagesListByName(final String nameText) {
    // The argument is wrapped in % on both sides, so "an" matches "Ana" and, with SQLite's default
    // ASCII case folding, "ANDY". An empty string matches every non-null name, % or _ inside
    // nameText act as wildcards, and a null argument turns the whole pattern into NULL, which
    // matches nothing.
    final String _sql = "SELECT * FROM RecentTableRoom WHERE RECENT_CONTACT_NAME LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once when the factory is built, so a new search text needs a new
    // factory.
    if (nameText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameText);
    }
    return new DataSource.Factory<Integer, RecentTableRoom>() {
      @Override
      public LimitOffsetDataSource<RecentTableRoom> create() {
        // Each source created for this search reuses the same bound query and is invalidated by
        // any change to RecentTableRoom.
        return new LimitOffsetDataSource<RecentTableRoom>(__db, _statement, false, "RecentTableRoom") {
          @Override
          protected List<RecentTableRoom> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfRECENTCONTACTNAME = cursor.getColumnIndexOrThrow("RECENT_CONTACT_NAME");
            final int _cursorIndexOfRECENTCONTACTJID = cursor.getColumnIndexOrThrow("RECENT_CONTACT_JID");
            final int _cursorIndexOfRECENTMESSAGETIMESTAMP = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TIMESTAMP");
            final int _cursorIndexOfRECENTLASTMESSAGEDIRECTION = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_DIRECTION");
            final int _cursorIndexOfRECENTPROFILEPICTURE = cursor.getColumnIndexOrThrow("RECENT_PROFILE_PICTURE");
            final int _cursorIndexOfRECENTREADCOUNTER = cursor.getColumnIndexOrThrow("RECENT_READ_COUNTER");
            final int _cursorIndexOfRECENTREADUNREAD = cursor.getColumnIndexOrThrow("RECENT_READ_UNREAD");
            final int _cursorIndexOfRECENTISTRASHED = cursor.getColumnIndexOrThrow("RECENT_IS_TRASHED");
            final int _cursorIndexOfRECENTMESSAGETYPE = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TYPE");
            final int _cursorIndexOfRECENTISSECRET = cursor.getColumnIndexOrThrow("RECENT_IS_SECRET");
            final int _cursorIndexOfRECENTISMUTED = cursor.getColumnIndexOrThrow("RECENT_IS_MUTED");
            final int _cursorIndexOfRECENTISTAGGED = cursor.getColumnIndexOrThrow("RECENT_IS_TAGGED");
            final int _cursorIndexOfRECENTISGROUPLEFT = cursor.getColumnIndexOrThrow("RECENT_IS_GROUP_LEFT");
            final int _cursorIndexOfRECENTISKICKED = cursor.getColumnIndexOrThrow("RECENT_IS_KICKED");
            final int _cursorIndexOfRECENTLASTMESSAGESTATUS = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_STATUS");
            final int _cursorIndexOfRECENTLASTMESSAGE = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE");
            final int _cursorIndexOfRECENTISTYPING = cursor.getColumnIndexOrThrow("RECENT_IS_TYPING");
            final int _cursorIndexOfRECENTLASTMESSAGEPACKETID = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_PACKETID");
            final int _cursorIndexOfRECENTGROUPCHAT = cursor.getColumnIndexOrThrow("RECENT_GROUP_CHAT");
            final int _cursorIndexOfRECENTROOMTITLE = cursor.getColumnIndexOrThrow("RECENT_ROOM_TITLE");
            final int _cursorIndexOfRECENTCONTACTSTATUS = cursor.getColumnIndexOrThrow("RECENT_CONTACT_STATUS");
            final int _cursorIndexOfRECENTUNREADMESSAGES = cursor.getColumnIndexOrThrow("RECENT_UNREAD_MESSAGES");
            final int _cursorIndexOfISWATCHEDINRECENTS = cursor.getColumnIndexOrThrow("IS_WATCHED_IN_RECENTS");
            final int _cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE");
            final int _cursorIndexOfRECENTROOMADMIN = cursor.getColumnIndexOrThrow("RECENT_ROOM_ADMIN");
            final int _cursorIndexOfRECENTPRESENCETYPE = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_TYPE");
            final int _cursorIndexOfRECENTPRESENCEMODE = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_MODE");
            final int _cursorIndexOfRECENTPRESENCESTATUS = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_STATUS");
            final int _cursorIndexOfPASSCODEENABLED = cursor.getColumnIndexOrThrow("PASS_CODE_ENABLED");
            final int _cursorIndexOfISBLOCKED = cursor.getColumnIndexOrThrow("IS_BLOCKED");
            final int _cursorIndexOfAllowProfileDP = cursor.getColumnIndexOrThrow("allowProfileDP");
            final int _cursorIndexOfInMyPhoneContacts = cursor.getColumnIndexOrThrow("inMyPhoneContacts");
            final List<RecentTableRoom> _result = new ArrayList<RecentTableRoom>(cursor.getCount());
            while(cursor.moveToNext()) {
              final RecentTableRoom _item;
              _item = new RecentTableRoom();
              final int _tmp_id;
              _tmp_id = cursor.getInt(_cursorIndexOfId);
              _item.set_id(_tmp_id);
              final String _tmpRECENT_CONTACT_NAME;
              _tmpRECENT_CONTACT_NAME = cursor.getString(_cursorIndexOfRECENTCONTACTNAME);
              _item.setRECENT_CONTACT_NAME(_tmpRECENT_CONTACT_NAME);
              final String _tmpRECENT_CONTACT_JID;
              _tmpRECENT_CONTACT_JID = cursor.getString(_cursorIndexOfRECENTCONTACTJID);
              _item.setRECENT_CONTACT_JID(_tmpRECENT_CONTACT_JID);
              final String _tmpRECENT_MESSAGE_TIMESTAMP;
              _tmpRECENT_MESSAGE_TIMESTAMP = cursor.getString(_cursorIndexOfRECENTMESSAGETIMESTAMP);
              _item.setRECENT_MESSAGE_TIMESTAMP(_tmpRECENT_MESSAGE_TIMESTAMP);
              final String _tmpRECENT_LAST_MESSAGE_DIRECTION;
              _tmpRECENT_LAST_MESSAGE_DIRECTION = cursor.getString(_cursorIndexOfRECENTLASTMESSAGEDIRECTION);
              _item.setRECENT_LAST_MESSAGE_DIRECTION(_tmpRECENT_LAST_MESSAGE_DIRECTION);
              final String _tmpRECENT_PROFILE_PICTURE;
              _tmpRECENT_PROFILE_PICTURE = cursor.getString(_cursorIndexOfRECENTPROFILEPICTURE);
              _item.setRECENT_PROFILE_PICTURE(_tmpRECENT_PROFILE_PICTURE);
              final int _tmpRECENT_READ_COUNTER;
              _tmpRECENT_READ_COUNTER = cursor.getInt(_cursorIndexOfRECENTREADCOUNTER);
              _item.setRECENT_READ_COUNTER(_tmpRECENT_READ_COUNTER);
              final int _tmpRECENT_READ_UNREAD;
              _tmpRECENT_READ_UNREAD = cursor.getInt(_cursorIndexOfRECENTREADUNREAD);
              _item.setRECENT_READ_UNREAD(_tmpRECENT_READ_UNREAD);
              final int _tmpRECENT_IS_TRASHED;
              _tmpRECENT_IS_TRASHED = cursor.getInt(_cursorIndexOfRECENTISTRASHED);
              _item.setRECENT_IS_TRASHED(_tmpRECENT_IS_TRASHED);
              final String _tmpRECENT_MESSAGE_TYPE;
              _tmpRECENT_MESSAGE_TYPE = cursor.getString(_cursorIndexOfRECENTMESSAGETYPE);
              _item.setRECENT_MESSAGE_TYPE(_tmpRECENT_MESSAGE_TYPE);
              final int _tmpRECENT_IS_SECRET;
              _tmpRECENT_IS_SECRET = cursor.getInt(_cursorIndexOfRECENTISSECRET);
              _item.setRECENT_IS_SECRET(_tmpRECENT_IS_SECRET);
              final int _tmpRECENT_IS_MUTED;
              _tmpRECENT_IS_MUTED = cursor.getInt(_cursorIndexOfRECENTISMUTED);
              _item.setRECENT_IS_MUTED(_tmpRECENT_IS_MUTED);
              final int _tmpRECENT_IS_TAGGED;
              _tmpRECENT_IS_TAGGED = cursor.getInt(_cursorIndexOfRECENTISTAGGED);
              _item.setRECENT_IS_TAGGED(_tmpRECENT_IS_TAGGED);
              final int _tmpRECENT_IS_GROUP_LEFT;
              _tmpRECENT_IS_GROUP_LEFT = cursor.getInt(_cursorIndexOfRECENTISGROUPLEFT);
              _item.setRECENT_IS_GROUP_LEFT(_tmpRECENT_IS_GROUP_LEFT);
              final int _tmpRECENT_IS_KICKED;
              _tmpRECENT_IS_KICKED = cursor.getInt(_cursorIndexOfRECENTISKICKED);
              _item.setRECENT_IS_KICKED(_tmpRECENT_IS_KICKED);
              final String _tmpRECENT_LAST_MESSAGE_STATUS;
              _tmpRECENT_LAST_MESSAGE_STATUS = cursor.getString(_cursorIndexOfRECENTLASTMESSAGESTATUS);
              _item.setRECENT_LAST_MESSAGE_STATUS(_tmpRECENT_LAST_MESSAGE_STATUS);
              final String _tmpRECENT_LAST_MESSAGE;
              _tmpRECENT_LAST_MESSAGE = cursor.getString(_cursorIndexOfRECENTLASTMESSAGE);
              _item.setRECENT_LAST_MESSAGE(_tmpRECENT_LAST_MESSAGE);
              final int _tmpRECENT_IS_TYPING;
              _tmpRECENT_IS_TYPING = cursor.getInt(_cursorIndexOfRECENTISTYPING);
              _item.setRECENT_IS_TYPING(_tmpRECENT_IS_TYPING);
              final String _tmpRECENT_LAST_MESSAGE_PACKETID;
              _tmpRECENT_LAST_MESSAGE_PACKETID = cursor.getString(_cursorIndexOfRECENTLASTMESSAGEPACKETID);
              _item.setRECENT_LAST_MESSAGE_PACKETID(_tmpRECENT_LAST_MESSAGE_PACKETID);
              final String _tmpRECENT_GROUP_CHAT;
              _tmpRECENT_GROUP_CHAT = cursor.getString(_cursorIndexOfRECENTGROUPCHAT);
              _item.setRECENT_GROUP_CHAT(_tmpRECENT_GROUP_CHAT);
              final String _tmpRECENT_ROOM_TITLE;
              _tmpRECENT_ROOM_TITLE = cursor.getString(_cursorIndexOfRECENTROOMTITLE);
              _item.setRECENT_ROOM_TITLE(_tmpRECENT_ROOM_TITLE);
              final int _tmpRECENT_CONTACT_STATUS;
              _tmpRECENT_CONTACT_STATUS = cursor.getInt(_cursorIndexOfRECENTCONTACTSTATUS);
              _item.setRECENT_CONTACT_STATUS(_tmpRECENT_CONTACT_STATUS);
              final String _tmpRECENT_UNREAD_MESSAGES;
              _tmpRECENT_UNREAD_MESSAGES = cursor.getString(_cursorIndexOfRECENTUNREADMESSAGES);
              _item.setRECENT_UNREAD_MESSAGES(_tmpRECENT_UNREAD_MESSAGES);
              final int _tmpIS_WATCHED_IN_RECENTS;
              _tmpIS_WATCHED_IN_RECENTS = cursor.getInt(_cursorIndexOfISWATCHEDINRECENTS);
              _item.setIS_WATCHED_IN_RECENTS(_tmpIS_WATCHED_IN_RECENTS);
              final String _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE;
              _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = cursor.getString(_cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE);
              _item.setRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE(_tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE);
              final String _tmpRECENT_ROOM_ADMIN;
              _tmpRECENT_ROOM_ADMIN = cursor.getString(_cursorIndexOfRECENTROOMADMIN);
              _item.setRECENT_ROOM_ADMIN(_tmpRECENT_ROOM_ADMIN);
              final String _tmpRECENT_PRESENCE_TYPE;
              _tmpRECENT_PRESENCE_TYPE = cursor.getString(_cursorIndexOfRECENTPRESENCETYPE);
              _item.setRECENT_PRESENCE_TYPE(_tmpRECENT_PRESENCE_TYPE);
              final String _tmpRECENT_PRESENCE_MODE;
              _tmpRECENT_PRESENCE_MODE = cursor.getString(_cursorIndexOfRECENTPRESENCEMODE);
              _item.setRECENT_PRESENCE_MODE(_tmpRECENT_PRESENCE_MODE);
              final String _tmpRECENT_PRESENCE_STATUS;
              _tmpRECENT_PRESENCE_STATUS = cursor.getString(_cursorIndexOfRECENTPRESENCESTATUS);
              _item.setRECENT_PRESENCE_STATUS(_tmpRECENT_PRESENCE_STATUS);
              final int _tmpPASS_CODE_ENABLED;
              _tmpPASS_CODE_ENABLED = cursor.getInt(_cursorIndexOfPASSCODEENABLED);
              _item.setPASS_CODE_ENABLED(_tmpPASS_CODE_ENABLED);
              final boolean _tmpIS_BLOCKED;
              _tmpIS_BLOCKED = cursor.getInt(_cursorIndexOfISBLOCKED) != 0;
              _item.setIS_BLOCKED(_tmpIS_BLOCKED);
              final int _tmpAllowProfileDP;
              _tmpAllowProfileDP = cursor.getInt(_cursorIndexOfAllowProfileDP);
              _item.setAllowProfileDP(_tmpAllowProfileDP);
              final int _tmpInMyPhoneContacts;
              _tmpInMyPhoneContacts = cursor.getInt(_cursorIndexOfInMyPhoneContacts);
              _item.setInMyPhoneContacts(_tmpInMyPhoneContacts);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Pages only rows whose trash flag is exactly 1, with the same tagged-first, newest-first
   * ordering as getAllDataForList.
   */
  @Override
  public DataSource.Factory<Integer, RecentTableRoom> getAllTrashedDataForList() {
    final String _sql = "select * from RecentTableRoom where RECENT_IS_TRASHED = 1 order by RECENT_IS_TAGGED DESC , RECENT_MESSAGE_TIMESTAMP DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, RecentTableRoom>() {
      @Override
      public LimitOffsetDataSource<RecentTableRoom> create() {
        // Created again after each invalidation, reusing the single query acquired by this
        // factory.
        return new LimitOffsetDataSource<RecentTableRoom>(__db, _statement, false, "RecentTableRoom") {
          @Override
          protected List<RecentTableRoom> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfRECENTCONTACTNAME = cursor.getColumnIndexOrThrow("RECENT_CONTACT_NAME");
            final int _cursorIndexOfRECENTCONTACTJID = cursor.getColumnIndexOrThrow("RECENT_CONTACT_JID");
            final int _cursorIndexOfRECENTMESSAGETIMESTAMP = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TIMESTAMP");
            final int _cursorIndexOfRECENTLASTMESSAGEDIRECTION = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_DIRECTION");
            final int _cursorIndexOfRECENTPROFILEPICTURE = cursor.getColumnIndexOrThrow("RECENT_PROFILE_PICTURE");
            final int _cursorIndexOfRECENTREADCOUNTER = cursor.getColumnIndexOrThrow("RECENT_READ_COUNTER");
            final int _cursorIndexOfRECENTREADUNREAD = cursor.getColumnIndexOrThrow("RECENT_READ_UNREAD");
            final int _cursorIndexOfRECENTISTRASHED = cursor.getColumnIndexOrThrow("RECENT_IS_TRASHED");
            final int _cursorIndexOfRECENTMESSAGETYPE = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_TYPE");
            final int _cursorIndexOfRECENTISSECRET = cursor.getColumnIndexOrThrow("RECENT_IS_SECRET");
            final int _cursorIndexOfRECENTISMUTED = cursor.getColumnIndexOrThrow("RECENT_IS_MUTED");
            final int _cursorIndexOfRECENTISTAGGED = cursor.getColumnIndexOrThrow("RECENT_IS_TAGGED");
            final int _cursorIndexOfRECENTISGROUPLEFT = cursor.getColumnIndexOrThrow("RECENT_IS_GROUP_LEFT");
            final int _cursorIndexOfRECENTISKICKED = cursor.getColumnIndexOrThrow("RECENT_IS_KICKED");
            final int _cursorIndexOfRECENTLASTMESSAGESTATUS = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_STATUS");
            final int _cursorIndexOfRECENTLASTMESSAGE = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE");
            final int _cursorIndexOfRECENTISTYPING = cursor.getColumnIndexOrThrow("RECENT_IS_TYPING");
            final int _cursorIndexOfRECENTLASTMESSAGEPACKETID = cursor.getColumnIndexOrThrow("RECENT_LAST_MESSAGE_PACKETID");
            final int _cursorIndexOfRECENTGROUPCHAT = cursor.getColumnIndexOrThrow("RECENT_GROUP_CHAT");
            final int _cursorIndexOfRECENTROOMTITLE = cursor.getColumnIndexOrThrow("RECENT_ROOM_TITLE");
            final int _cursorIndexOfRECENTCONTACTSTATUS = cursor.getColumnIndexOrThrow("RECENT_CONTACT_STATUS");
            final int _cursorIndexOfRECENTUNREADMESSAGES = cursor.getColumnIndexOrThrow("RECENT_UNREAD_MESSAGES");
            final int _cursorIndexOfISWATCHEDINRECENTS = cursor.getColumnIndexOrThrow("IS_WATCHED_IN_RECENTS");
            final int _cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE = cursor.getColumnIndexOrThrow("RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE");
            final int _cursorIndexOfRECENTROOMADMIN = cursor.getColumnIndexOrThrow("RECENT_ROOM_ADMIN");
            final int _cursorIndexOfRECENTPRESENCETYPE = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_TYPE");
            final int _cursorIndexOfRECENTPRESENCEMODE = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_MODE");
            final int _cursorIndexOfRECENTPRESENCESTATUS = cursor.getColumnIndexOrThrow("RECENT_PRESENCE_STATUS");
            final int _cursorIndexOfPASSCODEENABLED = cursor.getColumnIndexOrThrow("PASS_CODE_ENABLED");
            final int _cursorIndexOfISBLOCKED = cursor.getColumnIndexOrThrow("IS_BLOCKED");
            final int _cursorIndexOfAllowProfileDP = cursor.getColumnIndexOrThrow("allowProfileDP");
            final int _cursorIndexOfInMyPhoneContacts = cursor.getColumnIndexOrThrow("inMyPhoneContacts");
            final List<RecentTableRoom> _result = new ArrayList<RecentTableRoom>(cursor.getCount());
            while(cursor.moveToNext()) {
              final RecentTableRoom _item;
              _item = new RecentTableRoom();
              final int _tmp_id;
              _tmp_id = cursor.getInt(_cursorIndexOfId);
              _item.set_id(_tmp_id);
              final String _tmpRECENT_CONTACT_NAME;
              _tmpRECENT_CONTACT_NAME = cursor.getString(_cursorIndexOfRECENTCONTACTNAME);
              _item.setRECENT_CONTACT_NAME(_tmpRECENT_CONTACT_NAME);
              final String _tmpRECENT_CONTACT_JID;
              _tmpRECENT_CONTACT_JID = cursor.getString(_cursorIndexOfRECENTCONTACTJID);
              _item.setRECENT_CONTACT_JID(_tmpRECENT_CONTACT_JID);
              final String _tmpRECENT_MESSAGE_TIMESTAMP;
              _tmpRECENT_MESSAGE_TIMESTAMP = cursor.getString(_cursorIndexOfRECENTMESSAGETIMESTAMP);
              _item.setRECENT_MESSAGE_TIMESTAMP(_tmpRECENT_MESSAGE_TIMESTAMP);
              final String _tmpRECENT_LAST_MESSAGE_DIRECTION;
              _tmpRECENT_LAST_MESSAGE_DIRECTION = cursor.getString(_cursorIndexOfRECENTLASTMESSAGEDIRECTION);
              _item.setRECENT_LAST_MESSAGE_DIRECTION(_tmpRECENT_LAST_MESSAGE_DIRECTION);
              final String _tmpRECENT_PROFILE_PICTURE;
              _tmpRECENT_PROFILE_PICTURE = cursor.getString(_cursorIndexOfRECENTPROFILEPICTURE);
              _item.setRECENT_PROFILE_PICTURE(_tmpRECENT_PROFILE_PICTURE);
              final int _tmpRECENT_READ_COUNTER;
              _tmpRECENT_READ_COUNTER = cursor.getInt(_cursorIndexOfRECENTREADCOUNTER);
              _item.setRECENT_READ_COUNTER(_tmpRECENT_READ_COUNTER);
              final int _tmpRECENT_READ_UNREAD;
              _tmpRECENT_READ_UNREAD = cursor.getInt(_cursorIndexOfRECENTREADUNREAD);
              _item.setRECENT_READ_UNREAD(_tmpRECENT_READ_UNREAD);
              final int _tmpRECENT_IS_TRASHED;
              _tmpRECENT_IS_TRASHED = cursor.getInt(_cursorIndexOfRECENTISTRASHED);
              _item.setRECENT_IS_TRASHED(_tmpRECENT_IS_TRASHED);
              final String _tmpRECENT_MESSAGE_TYPE;
              _tmpRECENT_MESSAGE_TYPE = cursor.getString(_cursorIndexOfRECENTMESSAGETYPE);
              _item.setRECENT_MESSAGE_TYPE(_tmpRECENT_MESSAGE_TYPE);
              final int _tmpRECENT_IS_SECRET;
              _tmpRECENT_IS_SECRET = cursor.getInt(_cursorIndexOfRECENTISSECRET);
              _item.setRECENT_IS_SECRET(_tmpRECENT_IS_SECRET);
              final int _tmpRECENT_IS_MUTED;
              _tmpRECENT_IS_MUTED = cursor.getInt(_cursorIndexOfRECENTISMUTED);
              _item.setRECENT_IS_MUTED(_tmpRECENT_IS_MUTED);
              final int _tmpRECENT_IS_TAGGED;
              _tmpRECENT_IS_TAGGED = cursor.getInt(_cursorIndexOfRECENTISTAGGED);
              _item.setRECENT_IS_TAGGED(_tmpRECENT_IS_TAGGED);
              final int _tmpRECENT_IS_GROUP_LEFT;
              _tmpRECENT_IS_GROUP_LEFT = cursor.getInt(_cursorIndexOfRECENTISGROUPLEFT);
              _item.setRECENT_IS_GROUP_LEFT(_tmpRECENT_IS_GROUP_LEFT);
              final int _tmpRECENT_IS_KICKED;
              _tmpRECENT_IS_KICKED = cursor.getInt(_cursorIndexOfRECENTISKICKED);
              _item.setRECENT_IS_KICKED(_tmpRECENT_IS_KICKED);
              final String _tmpRECENT_LAST_MESSAGE_STATUS;
              _tmpRECENT_LAST_MESSAGE_STATUS = cursor.getString(_cursorIndexOfRECENTLASTMESSAGESTATUS);
              _item.setRECENT_LAST_MESSAGE_STATUS(_tmpRECENT_LAST_MESSAGE_STATUS);
              final String _tmpRECENT_LAST_MESSAGE;
              _tmpRECENT_LAST_MESSAGE = cursor.getString(_cursorIndexOfRECENTLASTMESSAGE);
              _item.setRECENT_LAST_MESSAGE(_tmpRECENT_LAST_MESSAGE);
              final int _tmpRECENT_IS_TYPING;
              _tmpRECENT_IS_TYPING = cursor.getInt(_cursorIndexOfRECENTISTYPING);
              _item.setRECENT_IS_TYPING(_tmpRECENT_IS_TYPING);
              final String _tmpRECENT_LAST_MESSAGE_PACKETID;
              _tmpRECENT_LAST_MESSAGE_PACKETID = cursor.getString(_cursorIndexOfRECENTLASTMESSAGEPACKETID);
              _item.setRECENT_LAST_MESSAGE_PACKETID(_tmpRECENT_LAST_MESSAGE_PACKETID);
              final String _tmpRECENT_GROUP_CHAT;
              _tmpRECENT_GROUP_CHAT = cursor.getString(_cursorIndexOfRECENTGROUPCHAT);
              _item.setRECENT_GROUP_CHAT(_tmpRECENT_GROUP_CHAT);
              final String _tmpRECENT_ROOM_TITLE;
              _tmpRECENT_ROOM_TITLE = cursor.getString(_cursorIndexOfRECENTROOMTITLE);
              _item.setRECENT_ROOM_TITLE(_tmpRECENT_ROOM_TITLE);
              final int _tmpRECENT_CONTACT_STATUS;
              _tmpRECENT_CONTACT_STATUS = cursor.getInt(_cursorIndexOfRECENTCONTACTSTATUS);
              _item.setRECENT_CONTACT_STATUS(_tmpRECENT_CONTACT_STATUS);
              final String _tmpRECENT_UNREAD_MESSAGES;
              _tmpRECENT_UNREAD_MESSAGES = cursor.getString(_cursorIndexOfRECENTUNREADMESSAGES);
              _item.setRECENT_UNREAD_MESSAGES(_tmpRECENT_UNREAD_MESSAGES);
              final int _tmpIS_WATCHED_IN_RECENTS;
              _tmpIS_WATCHED_IN_RECENTS = cursor.getInt(_cursorIndexOfISWATCHEDINRECENTS);
              _item.setIS_WATCHED_IN_RECENTS(_tmpIS_WATCHED_IN_RECENTS);
              final String _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE;
              _tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = cursor.getString(_cursorIndexOfRECENTMESSAGEHISTORYCHECKBOXSTATE);
              _item.setRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE(_tmpRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE);
              final String _tmpRECENT_ROOM_ADMIN;
              _tmpRECENT_ROOM_ADMIN = cursor.getString(_cursorIndexOfRECENTROOMADMIN);
              _item.setRECENT_ROOM_ADMIN(_tmpRECENT_ROOM_ADMIN);
              final String _tmpRECENT_PRESENCE_TYPE;
              _tmpRECENT_PRESENCE_TYPE = cursor.getString(_cursorIndexOfRECENTPRESENCETYPE);
              _item.setRECENT_PRESENCE_TYPE(_tmpRECENT_PRESENCE_TYPE);
              final String _tmpRECENT_PRESENCE_MODE;
              _tmpRECENT_PRESENCE_MODE = cursor.getString(_cursorIndexOfRECENTPRESENCEMODE);
              _item.setRECENT_PRESENCE_MODE(_tmpRECENT_PRESENCE_MODE);
              final String _tmpRECENT_PRESENCE_STATUS;
              _tmpRECENT_PRESENCE_STATUS = cursor.getString(_cursorIndexOfRECENTPRESENCESTATUS);
              _item.setRECENT_PRESENCE_STATUS(_tmpRECENT_PRESENCE_STATUS);
              final int _tmpPASS_CODE_ENABLED;
              _tmpPASS_CODE_ENABLED = cursor.getInt(_cursorIndexOfPASSCODEENABLED);
              _item.setPASS_CODE_ENABLED(_tmpPASS_CODE_ENABLED);
              final boolean _tmpIS_BLOCKED;
              _tmpIS_BLOCKED = cursor.getInt(_cursorIndexOfISBLOCKED) != 0;
              _item.setIS_BLOCKED(_tmpIS_BLOCKED);
              final int _tmpAllowProfileDP;
              _tmpAllowProfileDP = cursor.getInt(_cursorIndexOfAllowProfileDP);
              _item.setAllowProfileDP(_tmpAllowProfileDP);
              final int _tmpInMyPhoneContacts;
              _tmpInMyPhoneContacts = cursor.getInt(_cursorIndexOfInMyPhoneContacts);
              _item.setInMyPhoneContacts(_tmpInMyPhoneContacts);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Exposes the number of rows with RECENT_IS_TRASHED = 1 as LiveData that updates when the table
   * changes.
   */
  @Override
  public LiveData<Integer> getCountTrashChat() {
    // COUNT of JIDs skips rows whose JID is NULL, so a trashed row without a JID is not counted.
    final String _sql = "SELECT COUNT(RECENT_CONTACT_JID) FROM RecentTableRoom WHERE RECENT_IS_TRASHED = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute() on Room's query executor when the LiveData becomes active
    // and again after each invalidate(), so observers never trigger the query on the main thread.
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        // The observer is registered on the first compute only; later runs reuse it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("RecentTableRoom") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to RecentTableRoom schedules a recompute, so the count follows inserts,
              // deletes and trash-flag updates made here.
              invalidate();
            }
          };
          // The tracker holds this observer weakly; the _observer field keeps it alive for as long
          // as this LiveData object exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the same acquired query on every recompute; the statement is not released between
        // runs.
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // Handles a NULL cell as a null Integer. COUNT itself yields a number, for example 0
            // when nothing is trashed.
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

      // The shared query is released only when this object is finalized, because every recompute
      // needs it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
