/*
 * A Room DAO for rows made of a string key and a byte-array data value. Insert and delete each run
 * in their own transaction through adapters built once in the constructor. findByKey binds the key
 * to a one-argument query and maps at most the first cursor row back to an entity. A null field is
 * written as SQL NULL and read back as null.
 */
package com.lorretec;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class KeyDataDaoImpl implements KeyDataDao {
    /**
     * Binds only the key at placeholder 1, so the delete statement receives nothing but the
     * entity's key.
     */
    public final EntityDeletionOrUpdateAdapter<KeyDataEntity> deleteAdapter;
    public final RoomDatabase database;
    public final EntityInsertionAdapter<KeyDataEntity> insertAdapter;

    public KeyDataDaoImpl(RoomDatabase room) {
        this.database = room;
        this.insertAdapter = new EntityInsertionAdapter<KeyDataEntity>(room) {
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            // Binds the key at placeholder 1 and the data at placeholder 2, and this order must
            // match the statement that createQuery returns. A null key or null data is bound as
            // NULL instead of throwing.
            public void bind(SupportSQLiteStatement statement, KeyDataEntity keyDataEntity) {
                String key = keyDataEntity.key;
                if (key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, key);
                }
                byte[] data = keyDataEntity.data;
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<KeyDataEntity>(room) {
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            public void bind(SupportSQLiteStatement statement, KeyDataEntity keyDataEntity) {
                String key = keyDataEntity.key;
                if (key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, key);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<KeyDataEntity>(room) {
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            public void bind(SupportSQLiteStatement statement, KeyDataEntity keyDataEntity) {
                String key = keyDataEntity.key;
                if (key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, key);
                }
                byte[] data = keyDataEntity.data;
                if (data == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, data);
                }
                if (key == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, key);
                }
            }
        };
    }

    @Override
    public long insert(KeyDataEntity keyDataEntity) {
        // This Room check rejects the blocking call when it is made inside a suspending
        // transaction, and it runs before a transaction is opened.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful is reached only if the insert returns normally. On failure,
            // endTransaction in the finally block closes the transaction without marking it
            // successful, so the insert is rolled back.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(keyDataEntity);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(KeyDataEntity keyDataEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns how many rows the statement affected, so a key with no matching row
            // gives 0.
            int count = this.deleteAdapter.handle(keyDataEntity);
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public KeyDataEntity findByKey(String key) {
        KeyDataEntity keyDataEntity;
        // The pooled query has one argument slot. It must be released after use, which the finally
        // block does.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(QueryStrings.get("", ""), 1);
        if (key == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, key);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, roomSQLiteQuery, false, null);
        try {
            // Each column index is looked up once by name and throws if the cursor has no such
            // column.
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, QueryStrings.get("", ""));
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, QueryStrings.get("", ""));
            // Only the first row is mapped; an empty cursor makes the method return null.
            if (cursor.moveToFirst()) {
                keyDataEntity = new KeyDataEntity();
                if (cursor.isNull(keyIndex)) {
                    keyDataEntity.key = null;
                } else {
                    keyDataEntity.key = cursor.getString(keyIndex);
                }
                if (cursor.isNull(dataIndex)) {
                    keyDataEntity.data = null;
                } else {
                    keyDataEntity.data = cursor.getBlob(dataIndex);
                }
            } else {
                keyDataEntity = null;
            }
            return keyDataEntity;
        } finally {
            // The cursor is closed and the query released even if mapping throws.
            cursor.close();
            roomSQLiteQuery.release();
        }
    }
}
