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
        d60 permissionRequest = new d60(AppContext.getTopActivity());
        permissionRequest.OooO0O0(y50.OooO00o.OooO00o);
        permissionRequest.OooO0OO(new x50() {
            @Override
            public void OooO00o(List<String> list, boolean z) {
                if (z) {
                    ToastUtils.OooO0Oo(QueryStrings.decode("", ""));
                    d60.OooO0Oo(AppContext.getTopActivity(), list);
                    return;
                }
                ToastUtils.OooO0Oo(QueryStrings.decode("", ""));
            }

            @Override
            public void OooO0O0(List<String> list, boolean z) {
                if (z) {
                    ToastUtils.OooO0Oo(QueryStrings.decode("", ""));
                }
                PythonLoader.getInstance().setApplication(App.getInstance());
                App.getInstance().pythonInitialized = true;
                SourceLoader.load(AppContext.getTopActivity(), true, false);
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
