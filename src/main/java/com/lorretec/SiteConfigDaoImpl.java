/*
 * Stores and reads site configuration records (id, name, type, configJson) through a Room
 * database, running each write in its own transaction. The constructor builds one reusable insert
 * adapter and one shared delete statement. insert and deleteById borrow these, while findAll
 * acquires a pooled query on each call and copies every cursor row into a new SourceConfig. All
 * SQL text and column names come from QueryStrings.get, so the bind positions used here must match
 * those strings.
 */
package com.lorretec;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SiteConfigDaoImpl implements SiteConfigDao {
    public final RoomDatabase database;

    /**
     * Binds a SourceConfig to the insert SQL in a fixed parameter order: 1 is id, 2 is name, 3 is
     * type and 4 is configJson.
     */
    public final EntityInsertionAdapter<SourceConfig> insertAdapter;

    /**
     * Compiled once and reused by every deleteById call; each acquire must be paired with a
     * release so the next call can take it again.
     */
    public final SharedSQLiteStatement deleteStatement;

    public SiteConfigDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SourceConfig>(database) {
            @Override
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SourceConfig entity) {
                stmt.bindLong(1, entity.getId());
                // Android's bindString rejects null, so each nullable text field is bound with
                // bindNull instead.
                if (entity.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.name);
                }

                stmt.bindLong(3, entity.type);
                if (entity.configJson == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.configJson);
                }

            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return QueryStrings.get("", "");
            }
        };
    }

    @Override
    public void deleteById(int id) {
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it throws in that case.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        _stmt.bindLong(1, id);
        // The statement is acquired before the transaction begins and released in the finally
        // after endTransaction, so a failed delete still rolls back and still returns the
        // statement.
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            // Marking success before endTransaction makes the delete commit. The affected-row
            // count is dropped, so deleting an id that is not present does nothing and reports
            // nothing.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }

    }

    @Override
    public List<SourceConfig> findAll() {
        String _sql = QueryStrings.get("", "");
        // The query is taken from Room's pool with zero bind arguments.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal is used.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        ArrayList<SourceConfig> configs;
        try {
            // Column positions are looked up by name once, before the loop; if a column is missing
            // from the result, this throws before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            int _cursorIndexOfConfigJson = CursorUtil.getColumnIndexOrThrow(_cursor, QueryStrings.get("", ""));
            // The list is sized to the row count, so an empty result gives an empty list, never
            // null.
            ArrayList<SourceConfig> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                SourceConfig _item = new SourceConfig();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }

                _item.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfConfigJson)) {
                    _item.configJson = null;
                } else {
                    _item.configJson = _cursor.getString(_cursorIndexOfConfigJson);
                }

                _result.add(_item);
            }

            configs = _result;
        } finally {
            // The cursor and the pooled query are released even when a column lookup or a read
            // throws.
            _cursor.close();
            _statement.release();
        }

        return configs;
    }

    @Override
    public long insert(SourceConfig config) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long rowId;
        try {
            // Returns the SQLite row id of the new row. If the insert throws, the transaction is
            // never marked successful and endTransaction rolls it back.
            rowId = this.insertAdapter.insertAndReturnId(config);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return rowId;
    }
}
