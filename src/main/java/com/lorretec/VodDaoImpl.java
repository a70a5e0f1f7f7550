/*
 * Stores VodInfoEntity records (id, vodId, updateTime, sourceKey, dataJson) through a Room
 * database. It supports insert, update, single and bulk delete, two lookups, a row count, and a
 * trim that keeps only the most recently updated rows. The constructor builds one insertion
 * adapter, one delete-or-update adapter and three shared statements. Each write method borrows one
 * of these inside its own transaction and releases it in a finally block. Each read acquires a
 * pooled RoomSQLiteQuery, maps cursor rows onto new entities, and releases both the cursor and the
 * query before returning. Apart from the trim SQL, all query text and column names come from
 * QueryStrings.get, so the bind positions here must match those strings.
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

public final class VodDaoImpl implements VodDao {
    public final RoomDatabase database;

    /**
     * Binds an entity to the insert SQL in a fixed order: 1 is id, 2 is vodId, 3 is updateTime, 4
     * is sourceKey and 5 is dataJson.
     */
    public final EntityInsertionAdapter<VodInfoEntity> insertAdapter;

    /**
     * Used only by update. handle runs this adapter's SQL for the given entity and returns how
     * many rows it changed.
     */
    public final EntityDeletionOrUpdateAdapter<VodInfoEntity> deleteOrUpdateAdapter;

    public final SharedSQLiteStatement deleteByIdStatement;

    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Backs trim(count), which removes every row outside the count most recently updated ones.
     */
    public final SharedSQLiteStatement trimStatement;

    public VodDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<VodInfoEntity>(database) {
            @Override
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VodInfoEntity entity) {
                stmt.bindLong(1, entity.getId());
                // Android's bindString rejects null, so each nullable text field is bound with
                // bindNull.
                if (entity.vodId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.vodId);
                }

                // updateTime is a primitive bound as a long, so this column is never bound as
                // NULL.
                stmt.bindLong(3, entity.updateTime);
                if (entity.sourceKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.sourceKey);
                }

                if (entity.dataJson == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.dataJson);
                }

            }
        };
        this.deleteOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<VodInfoEntity>(database) {
            @Override
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            // Only the primary key is bound.
            @Override
            public void bind(SupportSQLiteStatement stmt, VodInfoEntity entity) {
                stmt.bindLong(1, entity.getId());
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return QueryStrings.get("", "");
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return QueryStrings.get("", "");
            }
        };
        this.trimStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The subquery picks the ids of the ? rows with the largest updateTime, and every
                // other row is deleted. For example, with 120 rows, trim(100) deletes the 20
                // oldest rows, and trim(0) deletes every row because LIMIT 0 selects no ids. In
                // SQLite a negative LIMIT means no limit, so a negative count deletes nothing.
                // Rows that tie on updateTime at the cut-off are kept or dropped in whatever order
                // SQLite returns them.
                return "DELETE FROM VodInfoEntity WHERE id NOT IN (SELECT id FROM VodInfoEntity ORDER BY updateTime DESC LIMIT ?)";
            }
        };
    }

    @Override
    public long insert(VodInfoEntity vod) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long rowId;
        try {
            // Returns the row id of the inserted row. If the insert throws, endTransaction rolls
            // it back and the exception reaches the caller.
            rowId = this.insertAdapter.insertAndReturnId(vod);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return rowId;
    }

    @Override
    public int update(VodInfoEntity vod) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        int count;
        try {
            // Returns the number of rows the adapter's SQL changed, which is 0 when that SQL
            // matched no row.
            count = this.deleteOrUpdateAdapter.handle(vod);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public int deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the finally after
        // endTransaction, so it is returned even if the delete fails.
        SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();

        int count;
        try {
            // executeUpdateDelete returns the number of rows removed, and that number becomes the
            // method's result.
            count = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }

        return count;
    }

    @Override
    public VodInfoEntity findByVodIdAndSourceKey(String vodId, String sourceKey) {
        String _sql = QueryStrings.get("", "");
        // Pooled query with two bind arguments: position 1 is vodId and position 2 is sourceKey.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null argument is bound as SQL NULL, because bindString would reject it.
        if (vodId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, vodId);
        }

        if (sourceKey == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, sourceKey);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        VodInfoEntity found;
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfSourceKey = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            VodInfoEntity _result = null;
            // Only the first row is mapped and any further rows are ignored; when there are no
            // rows the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new VodInfoEntity();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfVodId)) {
                    _result.vodId = null;
                } else {
                    _result.vodId = _cursor.getString(_cursorIndexOfVodId);
                }

                // updateTime is read with getLong to match the long it was bound as, while id is
                // read with getInt.
                _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                if (_cursor.isNull(_cursorIndexOfSourceKey)) {
                    _result.sourceKey = null;
                } else {
                    _result.sourceKey = _cursor.getString(_cursorIndexOfSourceKey);
                }

                if (_cursor.isNull(_cursorIndexOfDataJson)) {
                    _result.dataJson = null;
                } else {
                    _result.dataJson = _cursor.getString(_cursorIndexOfDataJson);
                }
            }

            found = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return found;
    }

    @Override
    public int deleteById(int id) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        // The id is bound to the statement's single parameter before the transaction starts.
        _stmt.bindLong(1, id);
        this.database.beginTransaction();

        int count;
        try {
            // The number of rows removed is returned to the caller.
            count = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }

        return count;
    }

    @Override
    public List<VodInfoEntity> findByGroup(int updateTime) {
        String _sql = QueryStrings.get("", "");
        // One bind argument: the int parameter is widened to a long for binding.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, updateTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        ArrayList<VodInfoEntity> items;
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfVodId = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfSourceKey = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            // Sized to the row count, so a query with no matches returns an empty list rather than
            // null.
            ArrayList<VodInfoEntity> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                VodInfoEntity _item = new VodInfoEntity();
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

                if (_cursor.isNull(_cursorIndexOfDataJson)) {
                    _item.dataJson = null;
                } else {
                    _item.dataJson = _cursor.getString(_cursorIndexOfDataJson);
                }

                _result.add(_item);
            }

            items = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return items;
    }

    @Override
    public int getCount() {
        String _sql = QueryStrings.get("", "");
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        int count;
        try {
            int _result;
            // The count is taken from the first column of the first row, and defaults to 0 if the
            // cursor has no row.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return count;
    }

    @Override
    public void trim(int count) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.trimStatement.acquire();
        // The count becomes the LIMIT parameter of the trim SQL, so it sets how many of the newest
        // rows survive.
        _stmt.bindLong(1, count);
        this.database.beginTransaction();

        try {
            // The number of deleted rows is discarded, so callers cannot tell how many rows were
            // trimmed.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.trimStatement.release(_stmt);
        }
    }
}
