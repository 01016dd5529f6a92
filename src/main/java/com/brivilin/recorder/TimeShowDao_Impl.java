/*
 * Reads and writes TimeShowExtrasEntry rows through Room. One insertion adapter, built once in the
 * constructor, binds each entry to an INSERT OR REPLACE statement. Both reads go through one
 * shared cursor-to-list mapper, which turns each row back into an entry. insertAll wraps the whole
 * batch in a transaction, so a failure part way leaves none of the batch written.
 */
package com.brivilin.recorder;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Generated-style DAO over timeshow_enable_table. Queries bind their values as parameters.
 */
@SuppressWarnings("unchecked")
public class TimeShowDao_Impl implements TimeShowDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTimeShowExtrasEntry;

  public TimeShowDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimeShowExtrasEntry = new EntityInsertionAdapter<TimeShowExtrasEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `timeshow_enable_table`(`adSetId`,`adSetType`,`adInfoId`,`adInfoType`,`adInfoEnable`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeShowExtrasEntry value) {
        stmt.bindLong(1, value.getAdSetId());
        // A null type is stored as SQL NULL, and the mapper reads it back as null.
        if (value.getAdSetType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAdSetType());
        }
        stmt.bindLong(3, value.getAdInfoId());
        if (value.getAdInfoType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAdInfoType());
        }
        // The flag is stored as 1 or 0; the mapper reads any non-zero value as true.
        stmt.bindLong(5, value.isAdInfoEnable() ? 1 : 0);
      }
    };
  }

  @Override
  public void insertAll(List<TimeShowExtrasEntry> entries) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimeShowExtrasEntry.insert(entries);
      // This line is reached only if no insert threw; endTransaction in the finally block commits
      // when the transaction was marked successful and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TimeShowExtrasEntry> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM timeshow_enable_table", 0));
  }

  @Override
  public List<TimeShowExtrasEntry> getByAdSetId(long adSetId) {
    // The second argument is the number of bind slots, and it must match the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM timeshow_enable_table WHERE adSetId = ?", 1);
    _statement.bindLong(1, adSetId);
    return query(_statement);
  }

  private List<TimeShowExtrasEntry> query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // A missing column throws here, before any row is read.
      final int _cursorIndexOfAdSetId = _cursor.getColumnIndexOrThrow("adSetId");
      final int _cursorIndexOfAdSetType = _cursor.getColumnIndexOrThrow("adSetType");
      final int _cursorIndexOfAdInfoId = _cursor.getColumnIndexOrThrow("adInfoId");
      final int _cursorIndexOfAdInfoType = _cursor.getColumnIndexOrThrow("adInfoType");
      final int _cursorIndexOfAdInfoEnable = _cursor.getColumnIndexOrThrow("adInfoEnable");
      // The list is sized from the row count up front; an empty result gives an empty list, never
      // null.
      final List<TimeShowExtrasEntry> _result = new ArrayList<TimeShowExtrasEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TimeShowExtrasEntry _item = new TimeShowExtrasEntry();
        _item.setAdSetId(_cursor.getLong(_cursorIndexOfAdSetId));
        _item.setAdSetType(_cursor.getString(_cursorIndexOfAdSetType));
        _item.setAdInfoId(_cursor.getLong(_cursorIndexOfAdInfoId));
        _item.setAdInfoType(_cursor.getString(_cursorIndexOfAdInfoType));
        _item.setAdInfoEnable(_cursor.getInt(_cursorIndexOfAdInfoEnable) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, so the
      // statement must not be used after query returns.
      _cursor.close();
      _statement.release();
    }
  }
}
