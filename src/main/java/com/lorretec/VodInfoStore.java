/*
 * Stores playback records and source configs in the app database, and serialises VodInfo to JSON
 * with a Gson that leaves out named VodInfo fields on write. loadVodInfos first trims the record
 * table to a configured cap. It then loads a group of rows, rebuilds each VodInfo from its JSON,
 * and drops entries whose source is no longer configured or that have no name. saveVodInfo reuses
 * the row matching the id and source key when one exists and stamps the current time.
 */
package com.lorretec;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.bean.VodInfo;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VodInfoStore {
    /**
     * Skips a field when it is declared in VodInfo itself and its name equals either looked-up
     * name; every other field is serialised.
     */
    public static ExclusionStrategy vodInfoExclusion = new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            if (fieldAttributes.getDeclaringClass() == VodInfo.class && fieldAttributes.getName().equals(QueryStrings.get("", ""))) {
                return true;
            }
            if (fieldAttributes.getDeclaringClass() != VodInfo.class || !fieldAttributes.getName().equals(QueryStrings.get("", ""))) {
                return false;
            }
            return true;
        }

        public boolean shouldSkipClass(Class<?> cls) {
            return false;
        }
    };

    public static List<SourceConfig> loadSourceConfigs() {
        return AppDatabaseManager.getDatabase().sourceDao().findAll();
    }

    public static List<VodInfo> loadVodInfos(int limit) {
        int count = AppDatabaseManager.getDatabase().vodInfoDao().getCount();
        // 100 is passed as the default for the cap, and the result then goes through
        // IntUtil.normalize.
        int loadVodInfos = IntUtil.normalize(ConfigReader.getInt(QueryStrings.get("", ""), 100));
        
        // For example, with 150 stored rows and a cap of 100, trim(100) runs before the read.
        if (count > loadVodInfos) {
            AppDatabaseManager.getDatabase().vodInfoDao().trim(loadVodInfos);
        }
        
        List<VodInfoEntity> recent = AppDatabaseManager.getDatabase().vodInfoDao().findByGroup(limit);
        ArrayList<VodInfo> vodInfos = new ArrayList<>();
        
        if (recent != null) {
            for (VodInfoEntity entity : recent) {
                VodInfo vodInfo = null;
                // A parse failure or other exception is printed and that entry is left out, so one
                // bad row does not stop the rest.
                try {
                    // Rows with null or empty JSON leave vodInfo null and are skipped.
                    if (entity.dataJson != null && !TextUtils.isEmpty(entity.dataJson)) {
                        vodInfo = createGson().fromJson(entity.dataJson, new TypeToken<VodInfo>() {}.getType());
                        // The row's sourceKey overrides any value carried in the JSON.
                        vodInfo.sourceKey = entity.sourceKey;
                        
                        // Keys that contain the looked-up substring skip both the source check and
                        // the name check.
                        if (!vodInfo.sourceKey.contains(QueryStrings.get("", ""))) {
                            ParseConfig config = ParseConfig.get();
                            if (config.getSource(vodInfo.sourceKey) == null) {
                                vodInfo = null;
                            } else if (vodInfo.name == null) {
                                vodInfo = null;
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (vodInfo != null) {
                    vodInfos.add(vodInfo);
                }
            }
        }
        return vodInfos;
    }

    public static Gson createGson() {
        // The exclusion applies only to serialisation, so fromJson still reads any excluded fields
        // present in stored JSON.
        return new GsonBuilder().addSerializationExclusionStrategy(vodInfoExclusion).create();
    }

    public static void saveConfig(@NonNull String key, @NonNull ConfigTypes.ConfigType type, JsonObject jsonObject) {
        SourceConfig sourceConfig = new SourceConfig();
        sourceConfig.name = key;
        // The type is stored as an enum ordinal, so reordering ConfigType constants changes how
        // saved rows are read.
        sourceConfig.type = type.ordinal();
        sourceConfig.configJson = jsonObject == null ? null : jsonObject.toString();
        AppDatabaseManager.getDatabase().sourceDao().insert(sourceConfig);
    }

    public static void saveVodInfo(String sourceKey, VodInfo vodInfo) {
        VodInfoEntity vodInfoEntity = AppDatabaseManager.getDatabase().vodInfoDao().findByVodIdAndSourceKey(vodInfo.id, sourceKey);
        if (vodInfoEntity == null) {
            vodInfoEntity = new VodInfoEntity();
        }
        vodInfoEntity.sourceKey = sourceKey;
        vodInfoEntity.vodId = vodInfo.id;
        // updateTime is refreshed on every save, including saves that update an existing row.
        vodInfoEntity.updateTime = System.currentTimeMillis();
        vodInfoEntity.dataJson = createGson().toJson(vodInfo);
        AppDatabaseManager.getDatabase().vodInfoDao().insert(vodInfoEntity);
    }
}
