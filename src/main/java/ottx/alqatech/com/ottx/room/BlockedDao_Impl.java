/*
 * Implements the BlockedContacts queries on a RoomDatabase. Writes reuse statements compiled once
 * in the constructor: each write acquires its statement, binds the arguments, runs inside a
 * transaction and releases the statement in finally. One-shot reads acquire a pooled query, map
 * the cursor to objects and then release both cursor and query. LiveData reads bind their
 * arguments once and wrap a ComputableLiveData, which reruns the query on the database's query
 * executor each time the invalidation tracker reports a change to BlockedContacts.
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

public final class BlockedDao_Impl implements BlockedDao {
  private final RoomDatabase __db;

  /**
   * Turns a BlockedContacts object into the INSERT OR REPLACE statement built below; only
   * addBlockedInfo uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBlockedContacts;

  /**
   * Deletes by primary key; only deleteBlockInfo uses it.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBlockedContacts;

  /**
   * Each SharedSQLiteStatement keeps one compiled statement for reuse, and every acquire below is
   * matched by a release in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletByJid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIBlocked;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOtehrBlocked;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBlockedContactsData;

  public BlockedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlockedContacts = new EntityInsertionAdapter<BlockedContacts>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so SQLite generates a new key; any other _id
        // overwrites the row that already has it. Example: an object read back with _id 5 and a
        // changed name replaces row 5.
        return "INSERT OR REPLACE INTO `BlockedContacts`(`_id`,`contactJid`,`contactName`,`iBlocked`,`otherBlocked`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockedContacts value) {
        // Bind indices 1 to 5 follow the column list in the query above, so reordering either side
        // breaks the mapping.
        stmt.bindLong(1, value._id);
        if (value.getContactJid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContactJid());
        }
        if (value.getContactName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContactName());
        }
        // Booleans are stored as the integers 1 or 0.
        final int _tmp;
        _tmp = value.iBlocked ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isOtherBlocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__deletionAdapterOfBlockedContacts = new EntityDeletionOrUpdateAdapter<BlockedContacts>(__db) {
      @Override
      public String createQuery() {
        // Only _id is matched, so deleting an object whose _id is 0 or absent from the table
        // removes nothing and returns 0.
        return "DELETE FROM `BlockedContacts` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlockedContacts value) {
        stmt.bindLong(1, value._id);
      }
    };
    this.__preparedStmtOfDeletByJid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM BlockedContacts where contactJid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIBlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "Update BlockedContacts set iBlocked = ? where contactJid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOtehrBlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "Update BlockedContacts set otherBlocked = ? where contactJid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBlockedContactsData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM BlockedContacts";
        return _query;
      }
    };
  }

  @Override
  public void addBlockedInfo(BlockedContacts blockedContacts) {
    // The insert runs in its own transaction. setTransactionSuccessful before endTransaction
    // commits it; an exception skips that call, so endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlockedContacts.insert(blockedContacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBlockInfo(BlockedContacts blockedContacts) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is 0 or 1 here because _id is the key.
      _total +=__deletionAdapterOfBlockedContacts.handle(blockedContacts);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deletByJid(String jid) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it is returned even if binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletByJid.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null jid binds SQL NULL, and "contactJid = NULL" is never true, so nothing is deleted
      // and 0 is returned.
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletByJid.release(_stmt);
    }
  }

  @Override
  public int updateIBlocked(String jid, boolean i_blocked) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIBlocked.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // The flag is bound first because the SET placeholder comes before the WHERE placeholder in
      // the SQL.
      _tmp = i_blocked ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      // Returns the number of rows changed; 0 means no entry exists for this jid, because the
      // update never creates a row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIBlocked.release(_stmt);
    }
  }

  @Override
  public int updateOtehrBlocked(String jid, boolean other_blocked) {
    // Follows the same steps as updateIBlocked but writes otherBlocked.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOtehrBlocked.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = other_blocked ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOtehrBlocked.release(_stmt);
    }
  }

  @Override
  public void deleteBlockedContactsData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBlockedContactsData.acquire();
    __db.beginTransaction();
    try {
      // The row count is discarded because this method returns void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBlockedContactsData.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BlockedContacts>> getLiveMessageList() {
    final String _sql = "SELECT * FROM BlockedContacts";
    // Takes no arguments. The query object stays alive for the LiveData's lifetime and is released
    // only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<BlockedContacts>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<BlockedContacts> compute() {
        // The observer is created on the first compute, so no tracking starts until the LiveData
        // is first computed; the null check keeps it to a single registration.
        if (_observer == null) {
          _observer = new Observer("BlockedContacts") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale, so compute runs again and posts a fresh list.
              invalidate();
            }
          };
          // Registered weakly, so the tracker does not keep this LiveData alive; the _observer
          // field holds the strong reference for as long as this object exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indices are looked up by name on every run, and getColumnIndexOrThrow throws if
          // the result lacks a column.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfContactJid = _cursor.getColumnIndexOrThrow("contactJid");
          final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
          final int _cursorIndexOfIBlocked = _cursor.getColumnIndexOrThrow("iBlocked");
          final int _cursorIndexOfOtherBlocked = _cursor.getColumnIndexOrThrow("otherBlocked");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<BlockedContacts> _result = new ArrayList<BlockedContacts>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BlockedContacts _item;
            _item = new BlockedContacts();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            final String _tmpContactJid;
            _tmpContactJid = _cursor.getString(_cursorIndexOfContactJid);
            _item.setContactJid(_tmpContactJid);
            final String _tmpContactName;
            _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
            _item.setContactName(_tmpContactName);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIBlocked);
            // Any non-zero stored value reads back as true.
            _item.iBlocked = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOtherBlocked);
            _item.setOtherBlocked(_tmp_1 != 0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query only when this object is garbage collected, because compute
      // reuses it on every run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int getImageMessageCuont(String jid) {
    // COUNT(contactJid) skips rows whose contactJid is NULL, so a null jid argument matches
    // nothing and gives 0.
    final String _sql = "SELECT COUNT(contactJid) FROM BlockedContacts WHERE contactJid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate without GROUP BY yields exactly one row, so the else branch is only a
      // fallback returning 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query is released, so the query goes back to the pool only
      // after its results are no longer read.
      _statement.release();
    }
  }

  @Override
  public BlockedContacts getBlockedInfo(String jid) {
    final String _sql = "SELECT * FROM BlockedContacts where contactJid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfContactJid = _cursor.getColumnIndexOrThrow("contactJid");
      final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
      final int _cursorIndexOfIBlocked = _cursor.getColumnIndexOrThrow("iBlocked");
      final int _cursorIndexOfOtherBlocked = _cursor.getColumnIndexOrThrow("otherBlocked");
      final BlockedContacts _result;
      // Only the first matching row is read; with no ORDER BY, SQLite decides which row comes
      // first when several share the jid. No match gives null.
      if(_cursor.moveToFirst()) {
        _result = new BlockedContacts();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContactJid;
        _tmpContactJid = _cursor.getString(_cursorIndexOfContactJid);
        _result.setContactJid(_tmpContactJid);
        final String _tmpContactName;
        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
        _result.setContactName(_tmpContactName);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIBlocked);
        _result.iBlocked = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOtherBlocked);
        _result.setOtherBlocked(_tmp_1 != 0);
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
  public LiveData<BlockedContacts> getBlockedByJidLive(String jid) {
    final String _sql = "SELECT * FROM BlockedContacts where contactJid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    // The jid is bound once here, so this LiveData always tracks the same contact; watching a
    // different jid needs a new call.
    return new ComputableLiveData<BlockedContacts>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected BlockedContacts compute() {
        if (_observer == null) {
          _observer = new Observer("BlockedContacts") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfContactJid = _cursor.getColumnIndexOrThrow("contactJid");
          final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
          final int _cursorIndexOfIBlocked = _cursor.getColumnIndexOrThrow("iBlocked");
          final int _cursorIndexOfOtherBlocked = _cursor.getColumnIndexOrThrow("otherBlocked");
          final BlockedContacts _result;
          if(_cursor.moveToFirst()) {
            _result = new BlockedContacts();
            _result._id = _cursor.getInt(_cursorIndexOfId);
            final String _tmpContactJid;
            _tmpContactJid = _cursor.getString(_cursorIndexOfContactJid);
            _result.setContactJid(_tmpContactJid);
            final String _tmpContactName;
            _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
            _result.setContactName(_tmpContactName);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIBlocked);
            _result.iBlocked = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOtherBlocked);
            _result.setOtherBlocked(_tmp_1 != 0);
          } else {
            // Emits null while no row exists for the jid. Because the observer reruns the query on
            // each table change, it emits the entry once one is inserted.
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

  @Override
  public LiveData<List<BlockedContacts>> getAllBlockedList(boolean blocked) {
    final String _sql = "SELECT * FROM BlockedContacts where iBlocked = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // true binds 1, so getAllBlockedList(true) returns the entries the local user blocked. false
    // returns the entries whose iBlocked is 0, including those blocked only by the other side.
    _tmp = blocked ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return new ComputableLiveData<List<BlockedContacts>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<BlockedContacts> compute() {
        if (_observer == null) {
          _observer = new Observer("BlockedContacts") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfContactJid = _cursor.getColumnIndexOrThrow("contactJid");
          final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contactName");
          final int _cursorIndexOfIBlocked = _cursor.getColumnIndexOrThrow("iBlocked");
          final int _cursorIndexOfOtherBlocked = _cursor.getColumnIndexOrThrow("otherBlocked");
          final List<BlockedContacts> _result = new ArrayList<BlockedContacts>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BlockedContacts _item;
            _item = new BlockedContacts();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            final String _tmpContactJid;
            _tmpContactJid = _cursor.getString(_cursorIndexOfContactJid);
            _item.setContactJid(_tmpContactJid);
            final String _tmpContactName;
            _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
            _item.setContactName(_tmpContactName);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIBlocked);
            _item.iBlocked = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfOtherBlocked);
            _item.setOtherBlocked(_tmp_2 != 0);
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
}
