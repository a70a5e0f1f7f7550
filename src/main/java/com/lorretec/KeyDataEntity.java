/*
 * Room table row holding a byte array under a non-null string primary key.
 */
package com.lorretec;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class KeyDataEntity {
    @PrimaryKey
    @NonNull
    public String key = "";
    public byte[] data;
}
