/*
 * Implements PrivateReceiptDao against a RoomDatabase. The constructor prepares an insert adapter,
 * a delete adapter and a shared delete-all statement once, and every call reuses them. Each write
 * runs in a transaction that is marked successful only after the statement returns, so a thrown
 * exception lets endTransaction roll the change back. Reads bind their arguments into a pooled
 * RoomSQLiteQuery, build PrivateReceiptTable objects through its two-argument constructor, and
 * close the cursor and release the query in finally.
 */
package ottx.alqatech.com.ottx.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class PrivateReceiptDao_Impl implements PrivateReceiptDao {
  private final RoomDatabase __db;

  /**
   * Built once per instance. It holds the INSERT OR REPLACE SQL and the rule for binding an object
   * to it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPrivateReceiptTable;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPrivateReceiptTable;

  private final SharedSQLiteStatement __preparedStmtOfDeletePrivateReceiptTableData;

  public PrivateReceiptDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrivateReceiptTable = new EntityInsertionAdapter<PrivateReceiptTable>(__db) {
      @Override
      public String createQuery() {
        // Example: inserting ("a", "x") and then ("a", "y") leaves one row, whose contactJid is
        // "y".
        return "INSERT OR REPLACE INTO `PrivateReceiptTable`(`stanzaId`,`contactJid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrivateReceiptTable value) {
        // Values are bound in column order: stanzaId at 1, contactJid at 2. Nulls become SQL NULL.
        if (value.getStanzaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStanzaId());
        }
        if (value.getContactJid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContactJid());
        }
      }
    };
    this.__deletionAdapterOfPrivateReceiptTable = new EntityDeletionOrUpdateAdapter<PrivateReceiptTable>(__db) {
      @Override
      public String createQuery() {
        // Only stanzaId is bound, so the contactJid of the passed object plays no part in which
        // row is deleted.
        return "DELETE FROM `PrivateReceiptTable` WHERE `stanzaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrivateReceiptTable value) {
        if (value.getStanzaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStanzaId());
        }
      }
    };
    this.__preparedStmtOfDeletePrivateReceiptTableData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PrivateReceiptTable";
        return _query;
      }
    };
  }

  @Override
  public void addPrivateReceipt(final PrivateReceiptTable PrivateReceiptTable) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrivateReceiptTable.insert(PrivateReceiptTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PrivateReceiptTable PrivateReceiptTable) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPrivateReceiptTable.handle(PrivateReceiptTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePrivateReceiptTableData() {
    // Acquiring must be paired with the release in finally, so that the shared statement is
    // returned after endTransaction even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePrivateReceiptTableData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePrivateReceiptTableData.release(_stmt);
    }
  }

  /**
   * The method has the same name as the entity type. It returns null when no row matches, or when
   * stanzaId is null, because = NULL never matches.
   */
  @Override
  public PrivateReceiptTable PrivateReceiptTable(final String stanzaId) {
    final String _sql = "select * from PrivateReceiptTable where stanzaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stanzaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stanzaId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the cursor is read. A missing column
      // throws IllegalArgumentException.
      final int _cursorIndexOfStanzaId = _cursor.getColumnIndexOrThrow("stanzaId");
      final int _cursorIndexOfContactJid = _cursor.getColumnIndexOrThrow("contactJid");
      final PrivateReceiptTable _result;
      // Only the first row is mapped. Its stored values go straight into the constructor.
      if(_cursor.moveToFirst()) {
        final String _tmpStanzaId;
        _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
        final String _tmpContactJid;
        _tmpContactJid = _cursor.getString(_cursorIndexOfContactJid);
        _result = new PrivateReceiptTable(_tmpStanzaId,_tmpContactJid);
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
  public List<PrivateReceiptTable> getListOfDeletedReceipts() {
    final String _sql = "select * from PrivateReceiptTable";
    // Takes no arguments, so the query is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfStanzaId = _cursor.getColumnIndexOrThrow("stanzaId");
      final int _cursorIndexOfContactJid = _cursor.getColumnIndexOrThrow("contactJid");
      // The list is sized from the row count, and an empty table yields an empty list, not null.
      final List<PrivateReceiptTable> _result = new ArrayList<PrivateReceiptTable>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final PrivateReceiptTable _item;
        final String _tmpStanzaId;
        _tmpStanzaId = _cursor.getString(_cursorIndexOfStanzaId);
        final String _tmpContactJid;
        _tmpContactJid = _cursor.getString(_cursorIndexOfContactJid);
        _item = new PrivateReceiptTable(_tmpStanzaId,_tmpContactJid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. This holds even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
