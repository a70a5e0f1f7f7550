/*
 * Inserts, deletes, finds by video id and site key, and lists all VodRecord rows.
 */
package com.lorretec;

import java.util.List;

public interface VodRecordDao {
    long insert(VodRecord vodRecord);

    int delete(VodRecord vodRecord);

    void deleteById(int id);

    VodRecord findByVodIdAndSourceKey(String vodId, String sourceKey);

    List<VodRecord> getAll();
}
