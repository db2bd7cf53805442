/*
 * Stores the stanza identifiers of received messages in the FcmMessage table, one row per
 * identifier. Callers can use it to check whether an identifier was seen before, count the stored
 * identifiers, remove one or clear the table. Each write runs in its own transaction. Each read
 * acquires a pooled query, reads at most the first row and releases cursor and query in finally.
 */
package ottx.alqatech.com.ottx.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class FcmDao_Impl implements FcmDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFcmMessage;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFcmMessage;

  private final SharedSQLiteStatement __preparedStmtOfClearTableMessages;

  public FcmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFcmMessage = new EntityInsertionAdapter<FcmMessage>(__db) {
      @Override
      public String createQuery() {
        // stanzaId is the primary key, so adding an identifier that is already stored replaces
        // that row and leaves the count unchanged.
        return "INSERT OR REPLACE INTO `FcmMessage`(`stanzaId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FcmMessage value) {
        if (value.getStanzaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStanzaId());
        }
      }
    };
    this.__deletionAdapterOfFcmMessage = new EntityDeletionOrUpdateAdapter<FcmMessage>(__db) {
      @Override
      public String createQuery() {
        // Matches on stanzaId alone, so any FcmMessage with the same identifier deletes the stored
        // row; delete returns 1 if the row was stored and 0 otherwise.
        return "DELETE FROM `FcmMessage` WHERE `stanzaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FcmMessage value) {
        if (value.getStanzaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStanzaId());
        }
      }
    };
    this.__preparedStmtOfClearTableMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM FcmMessage";
        return _query;
      }
    };
  }

  @Override
  public void addMessage(FcmMessage notification) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFcmMessage.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(FcmMessage notification) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfFcmMessage.handle(notification);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTableMessages() {
    // Uses the same acquire, transaction and release order as the other writes; the row count from
    // executeUpdateDelete is dropped.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTableMessages.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTableMessages.release(_stmt);
    }
  }

  @Override
  public FcmMessage getNotificationStanzaId(String stanzaId) {
    final String _sql = "select * from FcmMessage where stanzaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stanzaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stanzaId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStanzaId = _cursor.getColumnIndexOrThrow("stanzaId");
      final FcmMessage _result;
      // A missing row gives null, which lets callers tell that an identifier has not been seen.
      // The constructor requires the identifier, so the object is built through it rather than
      // through setters.
      if(_cursor.moveToFirst()) {
        final String _tmpStanzaId;
        _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
        _result = new FcmMessage(_tmpStanzaId);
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
  public int getSizeOfTable() {
    // Takes no arguments and returns 0 on an empty table.
    final String _sql = "SELECT COUNT(stanzaId) FROM FcmMessage";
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
}
