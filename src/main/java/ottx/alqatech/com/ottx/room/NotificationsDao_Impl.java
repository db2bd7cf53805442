/*
 * Implements NotificationsDao against a RoomDatabase. The constructor builds one insert adapter,
 * one delete adapter and one shared delete-all statement, and the methods reuse them on every
 * call. Each write runs in a transaction that is marked successful only after the statement
 * returns, so an exception lets endTransaction roll the change back. The lookup binds its argument
 * into a pooled query, maps at most one row, then closes the cursor and returns the query to the
 * pool.
 */
package ottx.alqatech.com.ottx.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class NotificationsDao_Impl implements NotificationsDao {
  /**
   * Every adapter and query runs against this database, which must hold the NotificationDataModel
   * table.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationDataModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNotificationDataModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNotificationData;

  public NotificationsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a second insert with the same stanzaId replaces the first row.
    this.__insertionAdapterOfNotificationDataModel = new EntityInsertionAdapter<NotificationDataModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationDataModel`(`stanzaId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDataModel value) {
        // Placeholders are numbered from 1. A null id is bound as SQL NULL rather than passed to
        // bindString.
        if (value.getStanzaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStanzaId());
        }
      }
    };
    this.__deletionAdapterOfNotificationDataModel = new EntityDeletionOrUpdateAdapter<NotificationDataModel>(__db) {
      @Override
      public String createQuery() {
        // Deletion is by primary key alone, so the stanzaId of the passed object picks the row.
        return "DELETE FROM `NotificationDataModel` WHERE `stanzaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationDataModel value) {
        if (value.getStanzaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStanzaId());
        }
      }
    };
    this.__preparedStmtOfDeleteNotificationData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NotificationDataModel";
        return _query;
      }
    };
  }

  @Override
  public void addMessage(final NotificationDataModel dataModel) {
    // Room's insert adapter runs inside this transaction. Skipping setTransactionSuccessful on an
    // exception makes endTransaction roll back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationDataModel.insert(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NotificationDataModel dataModel) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotificationDataModel.handle(dataModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNotificationData() {
    // The shared statement is acquired before the transaction and released in finally, after
    // endTransaction, so it can be reused even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotificationData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNotificationData.release(_stmt);
    }
  }

  @Override
  public NotificationDataModel getNotificationStanzaId(final String stanzaId) {
    final String _sql = "select * from NotificationDataModel where stanzaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument makes the WHERE read stanzaId = NULL, which SQL never treats as true, so the
    // result is null.
    if (stanzaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stanzaId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws IllegalArgumentException if the result set has no stanzaId column.
      final int _cursorIndexOfStanzaId = _cursor.getColumnIndexOrThrow("stanzaId");
      final NotificationDataModel _result;
      // Only the first row is read. An empty cursor gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpStanzaId;
        _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
        _result = new NotificationDataModel(_tmpStanzaId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }
}
