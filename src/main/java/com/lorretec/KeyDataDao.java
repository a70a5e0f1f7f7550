/*
 * Stores, removes and looks up KeyDataEntity rows by their string key.
 */
package com.lorretec;

public interface KeyDataDao {
    long insert(KeyDataEntity keyDataEntity);

    int delete(KeyDataEntity keyDataEntity);

    KeyDataEntity findByKey(String key);
}
