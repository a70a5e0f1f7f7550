// Stand-in for the permission-request library's permission names: the storage group.
package com.lorretec;

import android.Manifest;

public final class PermissionGroups {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
