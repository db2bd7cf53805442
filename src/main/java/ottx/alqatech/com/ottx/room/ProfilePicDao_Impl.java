/*
 * Implements ProfilePicDao against a RoomDatabase. The constructor builds one insert adapter and
 * four shared statements, and each call acquires and releases its statement around a transaction.
 * Writes commit only when setTransactionSuccessful is reached, so an exception rolls them back in
 * endTransaction. Reads bind contactJid into a pooled query and map columns by name into
 * ProfilePicTableRoom objects, turning the stored 0 or 1 into isDownloading. Updates and deletes
 * by contactJid return the number of rows they changed.
 */
package ottx.alqatech.com.ottx.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ProfilePicDao_Impl implements ProfilePicDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE SQL for all five columns and the way to bind one object to it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfProfilePicTableRoom;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and lends it out through acquire. Every
   * acquire must be matched by a release, or the statement cannot be lent out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsDownloading;

  private final SharedSQLiteStatement __preparedStmtOfDeleteProfilePicTableRoomData;

  public ProfilePicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfilePicTableRoom = new EntityInsertionAdapter<ProfilePicTableRoom>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an _id of 0 into NULL, so SQLite assigns a new rowid. Example: _id 0
        // adds a row with a fresh id, while _id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `ProfilePicTableRoom`(`_id`,`contactJid`,`filePath`,`updateTime`,`isDownloading`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfilePicTableRoom value) {
        // _id is read straight from the field and bound as a long. Its zero case is handled by
        // nullif in the SQL.
        stmt.bindLong(1, value._id);
        if (value.getContactJid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContactJid());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilePath());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUpdateTime());
        }
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        _tmp = value.isDownloading() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ProfilePicTableRoom where contactJid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update ProfilePicTableRoom set filePath = ? , isDownloading = ? where contactJid = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsDownloading = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update ProfilePicTableRoom set isDownloading = ? where contactJid = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteProfilePicTableRoomData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ProfilePicTableRoom";
        return _query;
      }
    };
  }

  @Override
  public void addProfileData(final ProfilePicTableRoom dbConnectionStatus) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfProfilePicTableRoom.insert(dbConnectionStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteRecord(final String contactJid) {
    // The statement is acquired outside the transaction and released after endTransaction in
    // finally, which returns it even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null contactJid binds NULL, and = NULL never matches, so nothing is deleted and 0 is
      // returned.
      if (contactJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, contactJid);
      }
      // executeUpdateDelete returns the number of rows removed. Example: two rows sharing a
      // contactJid give 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecord.release(_stmt);
    }
  }

  @Override
  public int updatePath(final String contactJid, final String filePath, final boolean isDownloading) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePath.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (filePath == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, filePath);
      }
      _argIndex = 2;
      final int _tmp;
      _tmp = isDownloading ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 3;
      if (contactJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, contactJid);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePath.release(_stmt);
    }
  }

  @Override
  public int updateIsDownloading(final String contactJid, final boolean isDownloading) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsDownloading.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = isDownloading ? 1 : 0;
      // Here the flag goes in slot 1 and contactJid in slot 2, matching the SET-then-WHERE order
      // of the SQL.
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (contactJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, contactJid);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsDownloading.release(_stmt);
    }
  }

  @Override
  public void deleteProfilePicTableRoomData() {
    // The count of deleted rows is discarded, because this method returns void.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProfilePicTableRoomData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteProfilePicTableRoomData.release(_stmt);
    }
  }

  @Override
  public String getProfilePicPath(final String contactJid) {
    final String _sql = "SELECT filePath FROM ProfilePicTableRoom where contactJid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contactJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contactJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // The query selects one column, so index 0 is filePath.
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

  @Override
  public List<ProfilePicTableRoom> getAllList() {
    final String _sql = "SELECT * FROM ProfilePicTableRoom";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is resolved by name once, before the loop. A missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfContactJid = _cursor.getColumnIndexOrThrow("contactJid");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfIsDownloading = _cursor.getColumnIndexOrThrow("isDownloading");
      // An empty table yields an empty list, not null.
      final List<ProfilePicTableRoom> _result = new ArrayList<ProfilePicTableRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProfilePicTableRoom _item;
        _item = new ProfilePicTableRoom();
        // _id is written straight to the field, while the other columns go through setters.
        _item._id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContactJid;
        _tmpContactJid = _cursor.getString(_cursorIndexOfContactJid);
        _item.setContactJid(_tmpContactJid);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        final boolean _tmpIsDownloading;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloading);
        // Any nonzero value reads as true. Example: a stored 2 gives isDownloading true.
        _tmpIsDownloading = _tmp != 0;
        _item.setDownloading(_tmpIsDownloading);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ProfilePicTableRoom getObject(final String contactJid) {
    final String _sql = "SELECT * FROM ProfilePicTableRoom where contactJid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contactJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contactJid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfContactJid = _cursor.getColumnIndexOrThrow("contactJid");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfIsDownloading = _cursor.getColumnIndexOrThrow("isDownloading");
      final ProfilePicTableRoom _result;
      // Only the first row the cursor yields is mapped, even when several rows share the
      // contactJid. No row gives null.
      if(_cursor.moveToFirst()) {
        _result = new ProfilePicTableRoom();
        _result._id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContactJid;
        _tmpContactJid = _cursor.getString(_cursorIndexOfContactJid);
        _result.setContactJid(_tmpContactJid);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.setFilePath(_tmpFilePath);
        final String _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.setUpdateTime(_tmpUpdateTime);
        final boolean _tmpIsDownloading;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownloading);
        _tmpIsDownloading = _tmp != 0;
        _result.setDownloading(_tmpIsDownloading);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on success and on failure alike.
      _cursor.close();
      _statement.release();
    }
  }
}
