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
    public final EntityDeletionOrUpdateAdapter<KeyDataEntity> deleteAdapter;
    public final RoomDatabase database;
    public final EntityInsertionAdapter<KeyDataEntity> insertAdapter;

    public KeyDataDaoImpl(RoomDatabase room) {
        this.database = room;
        this.insertAdapter = new EntityInsertionAdapter<KeyDataEntity>(room) {
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            public void bind(SupportSQLiteStatement statement, KeyDataEntity keyDataEntity) {
                String str = keyDataEntity.key;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                byte[] bArr = keyDataEntity.data;
                if (bArr == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, bArr);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<KeyDataEntity>(room) {
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            public void bind(SupportSQLiteStatement statement, KeyDataEntity keyDataEntity) {
                String str = keyDataEntity.key;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<KeyDataEntity>(room) {
            public String createQuery() {
                return QueryStrings.get("", "");
            }

            public void bind(SupportSQLiteStatement statement, KeyDataEntity keyDataEntity) {
                String str = keyDataEntity.key;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                byte[] bArr = keyDataEntity.data;
                if (bArr == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, bArr);
                }
                String str2 = keyDataEntity.key;
                if (str2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str2);
                }
            }
        };
    }

    @Override
    public long insert(KeyDataEntity keyDataEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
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
            int x = 0 + this.deleteAdapter.handle(keyDataEntity);
            this.database.setTransactionSuccessful();
            return x;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public KeyDataEntity findByKey(String str) {
        KeyDataEntity keyDataEntity;
        QueryStrings.get("", "");
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(QueryStrings.get("", ""), 1);
        if (str == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, roomSQLiteQuery, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, QueryStrings.get("", ""));
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, QueryStrings.get("", ""));
            if (query.moveToFirst()) {
                keyDataEntity = new KeyDataEntity();
                if (query.isNull(columnIndexOrThrow)) {
                    keyDataEntity.key = null;
                } else {
                    keyDataEntity.key = query.getString(columnIndexOrThrow);
                }
                if (query.isNull(columnIndexOrThrow2)) {
                    keyDataEntity.data = null;
                } else {
                    keyDataEntity.data = query.getBlob(columnIndexOrThrow2);
                }
            } else {
                keyDataEntity = null;
            }
            return keyDataEntity;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }
}
