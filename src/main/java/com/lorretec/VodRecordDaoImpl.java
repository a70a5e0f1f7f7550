/*
 * Implements the VodRecordDao operations by hand on a RoomDatabase. The constructor prepares three
 * statements once for reuse: an insertion adapter, a deletion adapter matched on id, and a shared
 * delete-by-id statement. Each write runs inside its own transaction and ends it in finally, so an
 * exception before setTransactionSuccessful rolls the change back. Each read acquires a pooled
 * RoomSQLiteQuery, binds its arguments, maps the cursor columns onto VodRecord fields, and
 * releases both the cursor and the query in finally.
 */
package com.lorretec;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class VodRecordDaoImpl implements VodRecordDao {
    /**
     * Every operation checks, begins and ends its transactions on this database.
     */
    public final RoomDatabase database;

    /**
     * Binds six VodRecord fields, in the order id, vodId, updateTime, sourceKey, name, pic, to
     * statement placeholders 1 to 6.
     */
    public final EntityInsertionAdapter<VodRecord> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<VodRecord> deletionAdapter;

    /**
     * Room hands out this shared statement through acquire, and it must be given back through
     * release after each use.
     */
    public final SharedSQLiteStatement deleteByIdStatement;

    public VodRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<VodRecord>(database) {
            @Override
            public String createQuery() {
                return QueryStrings.decode("",
                        "");
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VodRecord entity) {
                // Parameter indices are 1-based; each nullable string field goes through bindNull
                // when it is null, so bindString only ever receives a value.
                stmt.bindLong(1, entity.getId());
                if (entity.vodId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.vodId);
                }
                // updateTime is a primitive long and is bound directly, with no null check.
                stmt.bindLong(3, entity.updateTime);
                if (entity.sourceKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.sourceKey);
                }
                if (entity.name == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.name);
                }
                if (entity.pic == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.pic);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<VodRecord>(database) {
            @Override
            public String createQuery() {
                return QueryStrings.decode("",
                        "");
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VodRecord entity) {
                // Only the id is bound, so a row is matched on id alone; the other fields of the
                // passed record play no part in the delete.
                stmt.bindLong(1, entity.getId());
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return QueryStrings.decode("",
                        "");
            }
        };
    }

    @Override
    public long insert(VodRecord vodRecord) {
        // The try/finally makes endTransaction run even when the insert throws; without the
        // setTransactionSuccessful call, the insert would be rolled back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId gives the row id that SQLite reports for the inserted row.
            final long _result = insertionAdapter.insertAndReturnId(vodRecord);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(VodRecord vodRecord) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            int total = 0;
            // handle returns the number of rows affected, so total is 0 when no row has the
            // record's id.
            total += deletionAdapter.handle(vodRecord);
            database.setTransactionSuccessful();
            return total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteById(int id) {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared pool even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
            // The affected-row count is discarded, so deleting an id that does not exist raises no
            // error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public VodRecord findByVodIdAndSourceKey(String vodId, String sourceKey) {
        final String _sql = QueryStrings.decode("",
                "");
        // Acquires a query with two bind slots: vodId binds at index 1 and sourceKey at index 2,
        // each as NULL when its argument is null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (vodId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, vodId);
        }
        _argIndex = 2;
        if (sourceKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sourceKey);
        }
        database.assertNotSuspendingTransaction();
        // Runs outside a transaction with no cancellation signal; passing false means the cursor
        // is not first copied into memory.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indices are looked up by name once, before any row is read;
            // getColumnIndexOrThrow throws if the result lacks a column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("",
                            ""));
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("",
                            ""));
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("",
                            ""));
            final int _cursorIndexOfSourceKey = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("", ""));
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("", ""));
            final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("", ""));
            final VodRecord _result;
            // Only the first row is read, so any further matches are ignored, and a query with no
            // rows yields null.
            if (_cursor.moveToFirst()) {
                _result = new VodRecord();
                // id and updateTime are primitives and are read with no isNull check, unlike the
                // four string columns.
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _result.vodId = null;
                } else {
                    _result.vodId = _cursor.getString(_cursorIndexOfVodId);
                }
                _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                if (_cursor.isNull(_cursorIndexOfSourceKey)) {
                    _result.sourceKey = null;
                } else {
                    _result.sourceKey = _cursor.getString(_cursorIndexOfSourceKey);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfPic)) {
                    _result.pic = null;
                } else {
                    _result.pic = _cursor.getString(_cursorIndexOfPic);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when mapping throws, which returns
            // the query to Room's shared pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VodRecord> getAll() {
        final String _sql = QueryStrings.decode("",
                "");
        // The query takes no arguments, so it is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("",
                            ""));
            final int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("",
                            ""));
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("",
                            ""));
            final int _cursorIndexOfSourceKey = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("", ""));
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("", ""));
            final int _cursorIndexOfPic = CursorUtil.getColumnIndexOrThrow(_cursor,
                    QueryStrings.decode("", ""));
            // The list is presized to the row count, so 12 rows give a list sized for 12; an empty
            // result returns an empty list, never null.
            final List<VodRecord> _result = new ArrayList<VodRecord>(_cursor.getCount());
            // Rows are mapped in cursor order with the same per-column null rules as
            // findByVodIdAndSourceKey, with one new VodRecord per row.
            while (_cursor.moveToNext()) {
                final VodRecord _item;
                _item = new VodRecord();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _item.vodId = null;
                } else {
                    _item.vodId = _cursor.getString(_cursorIndexOfVodId);
                }
                _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                if (_cursor.isNull(_cursorIndexOfSourceKey)) {
                    _item.sourceKey = null;
                } else {
                    _item.sourceKey = _cursor.getString(_cursorIndexOfSourceKey);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfPic)) {
                    _item.pic = null;
                } else {
                    _item.pic = _cursor.getString(_cursorIndexOfPic);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both cleanup steps sit in finally, so a failed mapping still closes the cursor and
            // releases the pooled query.
            _cursor.close();
            _statement.release();
        }
    }
}
