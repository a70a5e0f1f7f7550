package com.lorretec;

import android.app.Activity;
import android.util.Log;

import com.github.tvbox.osc.base.App;

// loads the sites config from the URL of the "api_url" setting into ParseConfig
public final class SourceLoader {
    public static final String API_URL = "api_url";

    // the callers' two flags change nothing here: every call fetches the config again
    public static void load(Activity activity, boolean reload, boolean silent) {
        if (!App.getInstance().pythonInitialized) {
            new ConfirmDialog(activity, new PermissionInitializer(ParseConfig.get())).show();
            return;
        }
        String url = ConfigReader.getString(API_URL, "");
        if (url.isEmpty()) {
            return;
        }
        new HttpGetRequest<String>(url).execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                try {
                    ParseConfig config = JsonHelper.fromJson(result.body, ParseConfig.class);
                    if (config != null) {
                        ParseConfig.set(config);
                    }
                } catch (RuntimeException e) {
                    Log.e("SourceLoader", "bad sites config", e);
                }
            }
        });
    }
}
