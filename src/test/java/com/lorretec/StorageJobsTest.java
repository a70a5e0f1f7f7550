package com.lorretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.data.AppDataBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
    // The database name is hidden (""): Room refuses it, so every job built on the database stops there.
    @Test
    public void databaseStopsAtItsHiddenName() {
        AppDatabaseManager.instance = null;
        RuntimeException own = assertThrows(RuntimeException.class, AppDatabaseManager::getDatabase);
        assertEquals("", own.getMessage());
        AppDatabaseManager.instance = new AppDatabaseManager();
        ThrowingRunnable[] jobs = {AppDatabaseManager::getDatabase,
                () -> AppUtils.putCache("k", "v"), () -> AppUtils.putCacheObject("k", "v"), () -> AppUtils.getCacheObject("k"),
                () -> VodInfoStore.loadVodInfos(10), () -> VodInfoStore.saveVodInfo("s", new VodInfo()),
                () -> VodInfoStore.saveConfig("n", ConfigTypes.ALISTWEB, new JsonObject()), VodInfoStore::loadSourceConfigs,
                () -> AppUtils.saveSite("n", "http://h/"), () -> AppUtils.importFromJsonArray(new JsonArray()),
                () -> AppUtils.importFromJsonObject(new JsonObject())};
        for (ThrowingRunnable job : jobs) {
            assertTrue(assertThrows(IllegalArgumentException.class, job).getMessage().contains("empty name"));
        }
        assertNull(AppDatabaseManager.database);
        // backup asks the context for the hidden database path first
        assertThrows(StringIndexOutOfBoundsException.class, () -> AppDatabaseManager.backup(new File("b")));
    }

    // History below the name: AppDataBase hands out VodDaoImpl, whose trim keeps the newest rows; nothing is excluded from the JSON.
    @Test
    public void historyTrimKeepsNewestAndGsonKeepsAllFields() {
        AppDataBase db = Room.inMemoryDatabaseBuilder(App.getInstance(), AppDataBase.class).allowMainThreadQueries().build();
        assertSame(db.vodInfoDao(), db.vodInfoDao());
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        for (int i = 1; i <= 4; i++) {
            sql.execSQL("INSERT INTO VodInfoEntity (vodId, updateTime) VALUES (?, ?)", new Object[]{"v" + i, 5 - i});
        }
        db.vodInfoDao().trim(2);
        Cursor c = sql.query("SELECT vodId FROM VodInfoEntity ORDER BY vodId");
        assertTrue(c.moveToNext());
        assertEquals("v1", c.getString(0));
        assertTrue(c.moveToNext());
        assertEquals("v2", c.getString(0));
        assertFalse(c.moveToNext());
        c.close();
        db.close();
        VodInfo info = new VodInfo();
        info.id = "7";
        info.name = "n";
        assertEquals("{\"id\":\"7\",\"name\":\"n\",\"seriesFlags\":[]}", VodInfoStore.createGson().toJson(info));
    }

    BusEvent event;

    @Subscribe
    public void onEvent(BusEvent e) {
        event = e;
    }

    // Token: the forced sync stops at the hidden header name; the callback's answer is stored or cleared under hidden keys.
    @Test
    public void tokenSyncAndCallback() {
        AliTokenManager.TokenStore store = AliTokenManager.instance;
        store.syncToken(false);
        assertFalse(AliTokenManager.syncing);
        // the hidden header name: the request cannot be built, onError ends the sync on the main thread
        store.syncToken(true);
        assertTrue(AliTokenManager.syncing);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AliTokenManager.syncing);

        EventBus.getDefault().register(this);
        TokenRefreshCallback callback = new TokenRefreshCallback();
        callback.onSuccess(new HttpResult<>(200, "{\"refresh_token\":\"abc\"}", null));
        EventBus.getDefault().unregister(this);
        assertFalse(AliTokenManager.syncing);
        assertEquals(26, event.type);
        assertEquals("abc", store.getAliBean().getRefresh_token());

        callback.onSuccess(new HttpResult<>(200, "{}", null));
        assertEquals("", ConfigReader.getString("", null));
        // nothing stored, and the token file's hidden name is the cache folder: no bean at all
        assertNull(store.getAliBean());
        AliTokenManager.syncing = true;
        callback.onError(new HttpResult<>(500, null, null));
        assertFalse(AliTokenManager.syncing);
    }
}
