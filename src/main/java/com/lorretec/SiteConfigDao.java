/*
 * Adds, lists and deletes stored SourceConfig rows by numeric id.
 */
package com.lorretec;

import java.util.List;

public interface SiteConfigDao {
    void deleteById(int id);

    List<SourceConfig> findAll();

    long insert(SourceConfig config);
}
