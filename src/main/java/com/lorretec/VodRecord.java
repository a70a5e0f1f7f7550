/*
 * A Room table of video records, with the video id, site key, update time, name and pic on each
 * row.
 */
package com.lorretec;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class VodRecord {
    /**
     * Room assigns this on insert while it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    public String vodId;
    public long updateTime;
    public String sourceKey;
    public String name;
    public String pic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
