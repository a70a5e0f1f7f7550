/*
 * Data access for stored VodInfoEntity rows: insert, update, lookup by video id and site key,
 * query by update time, count and trim.
 */
package com.lorretec;

import java.util.List;

public interface VodDao {
    long insert(VodInfoEntity vod);

    int update(VodInfoEntity vod);

    int deleteAll();

    VodInfoEntity findByVodIdAndSourceKey(String vodId, String sourceKey);

    int deleteById(int id);

    List<VodInfoEntity> findByGroup(int updateTime);

    int getCount();

    // keeps the newest `count` entries
    void trim(int count);
}
