/*
 * A Room table of saved configs, with a name, a type number and the config as JSON on each row.
 */
package com.lorretec;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SourceConfig {
    /**
     * Room assigns this on insert while it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    public String name;
    public int type;
    public String configJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
