/*
 * Handles the reply to the refresh request sent by AliTokenManager.TokenStore.syncToken. Both
 * handlers clear AliTokenManager.syncing so another refresh can be sent. A 200 reply whose body
 * parses to an AliBean with a non-empty refresh token is saved to settings, written as JSON to a
 * cache file, stamped with the current time, stored as an object and announced with BusEvent(26)
 * on EventBus. Any other reply shows a toast and resets those settings to "" and 0.
 */
package com.lorretec;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.bean.AliBean;

import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class TokenRefreshCallback extends HttpCallback<String> {
    @Override
    public void onError(HttpResult<String> response) {
        super.onError(response);
        // Without this the flag would stay true and syncToken would never send another request.
        AliTokenManager.syncing = false;
    }

    @Override
    public void onSuccess(HttpResult<String> response) {
        // Cleared first, so an exception in the steps below cannot leave the flag set.
        AliTokenManager.syncing = false;
        if (response != null && response.code() == 200) {
            AliBean aliBean = JsonHelper.fromJson(response.body, AliBean.class);
            String receivedToken = aliBean != null ? aliBean.getRefresh_token() : null;
            if (receivedToken != null && receivedToken.length() != 0) {
                ToastUtils.showShort(QueryStrings.decode("", ""));
                String tokenKey = QueryStrings.decode("", "");
                String refresh_token = aliBean != null ? aliBean.getRefresh_token() : null;
                if (refresh_token  == null) {
                    refresh_token = "";
                }
                ConfigReader.putString(tokenKey, refresh_token);
                FileHelper.writeText(new File(AppUtils.getApplication().getCacheDir(), QueryStrings.decode("", "")), JsonHelper.toJson(aliBean));
                File tokenFile = null;
                try {
                    tokenFile = new File(AppUtils.getApplication().getCacheDir(), QueryStrings.decode("", ""));
                } catch (Exception unused) {}
                JSONObject tokenJson = null;
                // Re-reads a cache file; if it parses and has the decoded key, that key is removed
                // and the file is rewritten, otherwise the file is left as is.
                try {
                    String content = "";
                    try {
                        content = FileHelper.readStream(new FileInputStream(tokenFile));
                    } catch (Exception unused) {}
                    tokenJson = new JSONObject(content);
                } catch (Exception unused) {}
                if (tokenJson != null && tokenJson.has(QueryStrings.decode("", ""))) {
                    tokenJson.remove(QueryStrings.decode("", ""));
                    File file = null;
                    try {
                        file = new File(AppUtils.getApplication().getCacheDir(), QueryStrings.decode("", ""));
                    } catch (Exception unused) {}
                    FileHelper.writeText(file, tokenJson.toString());
                }
                // The success time is stored here, and the failure branches below reset the same
                // setting to 0.
                ConfigReader.putLong(QueryStrings.decode("", ""), System.currentTimeMillis());
                ConfigReader.putObject(QueryStrings.decode("", ""), aliBean);
                EventBus.getDefault().post(new BusEvent(26));
            } else {
                ToastUtils.showShort(QueryStrings.decode("", ""));
                // A 200 reply without a usable token is handled the same way as a failed reply
                // below.
                ConfigReader.putString(QueryStrings.decode("", ""), "");
                ConfigReader.putLong(QueryStrings.decode("", ""), 0L);
                ConfigReader.putString(QueryStrings.decode("", ""), "");
            }
        } else {
            ToastUtils.showShort(QueryStrings.decode("", ""));
            ConfigReader.putString(QueryStrings.decode("", ""), "");
            ConfigReader.putLong(QueryStrings.decode("", ""), 0L);
            ConfigReader.putString(QueryStrings.decode("", ""), "");
        }
    }
}
