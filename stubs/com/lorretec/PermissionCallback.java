// Stand-in for the permission-request library's callback: the denied permissions (never ask again?), the granted ones (all?).
package com.lorretec;

import java.util.List;

public interface PermissionCallback {
    void onDenied(List<String> denied, boolean never);

    void onGranted(List<String> granted, boolean all);
}
