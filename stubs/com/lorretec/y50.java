// Stand-in for the permission-request library's permission names: the storage group.
package com.lorretec;

import android.Manifest;

public final class y50 {
    public static final class OooO00o {
        public static final String[] OooO00o = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
