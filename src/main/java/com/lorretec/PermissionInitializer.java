/*
 * Handles ConfirmDialog.Listener callbacks by asking for storage permission from the top activity.
 * On grant it sets up PythonLoader with the App instance, marks Python as initialized and loads
 * sources; on denial it shows a toast. When the denial is permanent, it also opens the system
 * settings. onFinish and cancel do nothing.
 */
package com.lorretec;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.base.App;
import com.undcover.freedom.pyramid.PythonLoader;

import java.util.List;

public class PermissionInitializer implements ConfirmDialog.Listener {
    public PermissionInitializer(ParseConfig config) {
    }

    @Override
    public void requestStoragePermission() {
        PermissionRequest permissionRequest = new PermissionRequest(AppUtils.getTopActivity());
        permissionRequest.permission(PermissionGroups.STORAGE);
        permissionRequest.request(new PermissionCallback() {
            @Override
            public void onDenied(List<String> denied, boolean never) {
                // never is true when the system will not ask again, so the user is sent to the
                // settings page.
                if (never) {
                    ToastUtils.showLong(QueryStrings.decode("", ""));
                    PermissionRequest.openSettings(AppUtils.getTopActivity(), denied);
                    return;
                }
                ToastUtils.showLong(QueryStrings.decode("", ""));
            }

            @Override
            public void onGranted(List<String> granted, boolean all) {
                // Setup still runs after a partial grant; only the toast depends on every
                // permission being granted.
                if (all) {
                    ToastUtils.showLong(QueryStrings.decode("", ""));
                }
                PythonLoader.getInstance().setApplication(App.getInstance());
                App.getInstance().pythonInitialized = true;
                SourceLoader.load(AppUtils.getTopActivity(), true, false);
            }
        });
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void cancel() {
    }
}
