/*
 * Owns one lazily built Room database for the app and copies its file out as a backup. getDatabase
 * builds the database on its first call, with TRUNCATE journaling, the 1-to-2 migration and
 * main-thread queries allowed, and caches it in the static database field, which backup also
 * closes. backup copies the file on disk to the target file. If no file exists yet, it first
 * inserts a placeholder record so the file gets written, copies the file, and then deletes that
 * record on a background task. The static instance field must be set before getDatabase is called.
 */
package com.lorretec;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.data.AppDataBase;

import java.io.File;
import java.io.IOException;

public class AppDatabaseManager {
    /**
     * Only checked for null, in getDatabase; it must hold a value before the first getDatabase
     * call, or that call throws.
     */
    public static AppDatabaseManager instance;
    /**
     * Cached database, null until getDatabase first builds it; backup closes it but does not clear
     * this field.
     */
    public static AppDataBase database;

    /**
     * Returns true when a database file was copied to file, and false when no file exists even
     * after the placeholder insert; a failing copy surfaces as IOException.
     */
    public static boolean backup(File file) throws IOException {
        // The open connection is closed before the copy below, so no connection holds the file
        // while it is read.
        if (database != null && database.isOpen())
            database.close();
        // Resolves the file in the app's database directory under the same name getDatabase builds
        // with.
        File dbPath = App.getInstance().getDatabasePath(AppDatabaseManager.getDatabaseName());
        if (dbPath.exists()) {
            FileUtils.copyFile(dbPath, file);
            return true;
        } else {
            // Only vodId is set on the placeholder; the insert goes through getDatabase, which
            // builds the database when the cached field is null.
            VodRecord record = new VodRecord();
            record.vodId = QueryStrings.decode("", "");
            AppDatabaseManager.getDatabase().vodRecordDao().insert(record);
            
            // force to create database
            
            dbPath = App.getInstance().getDatabasePath(AppDatabaseManager.getDatabaseName());
            // The path is checked again after the insert; if the file is still absent, nothing is
            // copied and false is returned.
            if (dbPath.exists()) {
                FileUtils.copyFile(dbPath, file);
                // The copied file still holds the placeholder. Only the live database has it
                // removed, and that happens on a background task after backup has already returned
                // true.
                Scheduler.execute(new Scheduler.TaskCallback<Object>() {
    
                    @Override
                    public Object doInBackground() {
                        AppDatabaseManager.getDatabase().vodRecordDao().delete(record);
                        return null;
                    }
                    @Override
                    public void onPostResult(Object result) {
                    }
                });
                
                
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Single source of the database name, shared by getDatabase and backup so that both refer to
     * the same file.
     */
    public static String getDatabaseName() {
        return QueryStrings.decode("", "");
    }

    /**
     * Throws RuntimeException while instance is null, before any build is tried; after the first
     * successful call, the same cached object is returned each time.
     */
    public static AppDataBase getDatabase() {
        if (instance == null) {
            throw new RuntimeException(QueryStrings.decode("",
                    ""));
        }
        if (database == null) {
            // Only MIGRATION_1_2 is registered here. allowMainThreadQueries lets DAO calls, such
            // as the synchronous insert in backup, run on the calling thread without Room's
            // main-thread check rejecting them.
            database = Room.databaseBuilder(App.getInstance(), AppDataBase.class, getDatabaseName())
                    .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                    .addMigrations(MIGRATION_1_2)
                    .addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            super.onCreate(db);
                        }

                        @Override
                        public void onOpen(@NonNull SupportSQLiteDatabase db) {
                            super.onOpen(db);
                        }
                    })
                    .allowMainThreadQueries().build();
        }
        return database;
    }


    /**
     * Moves schema version 1 to 2 with one statement; an SQLiteException is printed and swallowed,
     * so the upgrade still completes if that statement fails.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                database.execSQL(QueryStrings.decode("",
                        ""));
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    };

    // The later migrations are built here but never registered with the database builder.
    static {
        // Unlike the other migration blocks, this one catches nothing, so any failing statement
        // propagates out of migrate. For each row of the query, the five values read are
        // concatenated between fixed fragments into one statement and executed, and then two
        // further statements run.
        new Migration(2, 3) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                database.execSQL(QueryStrings.decode("",
                        ""));
                // 老数据迁移
                Cursor cursor = database.query(QueryStrings.decode("",
                        ""));
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(QueryStrings.decode("", "")));
                    int flag = cursor.getInt(cursor.getColumnIndex(QueryStrings.decode("", "")));
                    long updateTime = cursor.getLong(cursor.getColumnIndex(QueryStrings.decode("",
                            "")));
                    String sourceKey = cursor.getString(cursor.getColumnIndex(QueryStrings.decode("",
                            "")));
                    String name = cursor.getString(cursor.getColumnIndex(QueryStrings.decode("", "")));
                    database.execSQL(QueryStrings.decode("",
                            "")
                            + id +
                            QueryStrings.decode("", "") + flag +
                            QueryStrings.decode("", "") + updateTime +
                            QueryStrings.decode("", "") + sourceKey +
                            QueryStrings.decode("", "") + name +
                            QueryStrings.decode("", ""));
                }
                database.execSQL(QueryStrings.decode("",
                        ""));
                database.execSQL(QueryStrings.decode("",
                        ""));
            }
        };

        // Same pattern as MIGRATION_1_2: one statement, with any SQLiteException printed and
        // swallowed.
        new Migration(3, 4) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                try {
                    database.execSQL(QueryStrings.decode("",
                            ""));
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        };

        // Same pattern again for version 4 to 5: one statement, with errors printed and not
        // rethrown.
        new Migration(4, 5) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                try {
                    database.execSQL(QueryStrings.decode("",
                            ""));
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

}
