/*
 * Room database over four entities at schema version 2. Each DAO getter builds its implementation
 * on the first call and returns that same object afterwards. The getters are synchronized on the
 * database object, so two threads asking at once still share one DAO.
 */
package com.github.tvbox.osc.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.lorretec.KeyDataDao;
import com.lorretec.KeyDataDaoImpl;
import com.lorretec.KeyDataEntity;
import com.lorretec.SiteConfigDao;
import com.lorretec.SiteConfigDaoImpl;
import com.lorretec.SourceConfig;
import com.lorretec.VodDao;
import com.lorretec.VodDaoImpl;
import com.lorretec.VodInfoEntity;
import com.lorretec.VodRecord;
import com.lorretec.VodRecordDao;
import com.lorretec.VodRecordDaoImpl;

/**
 * Changing an entity's columns needs a version bump. With exportSchema false, Room writes no
 * schema files.
 */
@Database(entities = {VodRecord.class, KeyDataEntity.class, VodInfoEntity.class, SourceConfig.class}, version = 2, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    private VodRecordDao vodRecordDao;
    private KeyDataDao cacheDao;
    private VodDao vodInfoDao;
    private SiteConfigDao sourceDao;

    public synchronized VodRecordDao vodRecordDao() {
        if (vodRecordDao == null) vodRecordDao = new VodRecordDaoImpl(this);
        return vodRecordDao;
    }

    public synchronized KeyDataDao cacheDao() {
        if (cacheDao == null) cacheDao = new KeyDataDaoImpl(this);
        return cacheDao;
    }

    public synchronized VodDao vodInfoDao() {
        if (vodInfoDao == null) vodInfoDao = new VodDaoImpl(this);
        return vodInfoDao;
    }

    public synchronized SiteConfigDao sourceDao() {
        if (sourceDao == null) sourceDao = new SiteConfigDaoImpl(this);
        return sourceDao;
    }
}
