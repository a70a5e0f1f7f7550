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
        d60 permissionRequest = new d60(AppUtils.getTopActivity());
        permissionRequest.OooO0O0(y50.OooO00o.OooO00o);
        permissionRequest.OooO0OO(new x50() {
            @Override
            public void OooO00o(List<String> list, boolean z) {
                if (z) {
                    ToastUtils.showLong(QueryStrings.decode("", ""));
                    d60.OooO0Oo(AppUtils.getTopActivity(), list);
                    return;
                }
                ToastUtils.showLong(QueryStrings.decode("", ""));
            }

            @Override
            public void OooO0O0(List<String> list, boolean z) {
                if (z) {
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
