/*
 * Keeps a refresh token in JSON files under the app's cache directory and in ConfigReader
 * settings, and sends a refresh request when needed. syncToken picks a token from settings or the
 * token file, copies a stored settings value into the token file, then re-reads that file to
 * decide whether to post the token through HttpPostRequest. TokenRefreshCallback handles the
 * reply, clears the shared syncing flag and writes the result back. getTokenJson and getCacheJson
 * return null when their file is missing or not valid JSON, and getAliBean prefers a bean saved in
 * settings over the token file.
 */
package com.lorretec;

import com.github.tvbox.osc.bean.AliBean;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public final class AliTokenManager {
    /**
     * Single shared store; TokenStore has no fields, so every read goes back to disk or settings.
     */
    public static final TokenStore instance = new TokenStore();
    /**
     * Set before a refresh request is sent and cleared by TokenRefreshCallback in both onError and
     * onSuccess; volatile so the callback's write is seen by the next syncToken call.
     */
    public static volatile boolean syncing = false;

    public static final class TokenStore {
        public TokenStore() {
        }

        /**
         * Null means the token file is missing or unparseable, while optString gives "" when the
         * file parses but lacks the key, so callers can tell the two cases apart.
         */
        public final String getRefreshToken() {
            JSONObject tokenJson = getTokenJson();
            if (tokenJson != null) {
                return tokenJson.optString(QueryStrings.decode("", ""));
            }
            return null;
        }

        public final JSONObject getCacheJson() {
            JSONObject json = null;
            try {
                File file = getCacheFile();
                String content = "";
                try {
                    // A failed read leaves content as "", and new JSONObject("") throws, so a
                    // missing file ends in a null return.
                    content = FileHelper.readStream(new FileInputStream(file));
                } catch (Exception unused) {
                }
                json = new JSONObject(content);
            } catch (Exception unused) {
            }
            return json;
        }

        public final JSONObject getTokenJson() {
            JSONObject json = null;
            try {
                File tokenFile = getTokenFile();
                String content = "";
                try {
                    content = FileHelper.readStream(new FileInputStream(tokenFile));
                } catch (Exception unused) {
                }
                json = new JSONObject(content);
            } catch (Exception unused) {
            }
            return json;
        }

        public final File getTokenFile() {
            return new File(AppUtils.getApplication().getCacheDir(), QueryStrings.decode("", ""));
        }

        /**
         * Unlike getTokenFile, a failure to reach the application or its cache directory gives
         * null instead of an exception.
         */
        public final File getCacheFile() {
            try {
                return new File(AppUtils.getApplication().getCacheDir(), QueryStrings.decode("", ""));
            } catch (Exception unused) {
                return null;
            }
        }

        public final void syncToken(boolean force) {
            try {
                String refreshToken = ConfigReader.getString(QueryStrings.decode("", ""), "");
                // An empty setting falls back to the token file; a null setting skips this and
                // becomes "" below.
                if (refreshToken != null && refreshToken.length() == 0) {
                    refreshToken = getRefreshToken();
                    if (refreshToken == null) {
                        refreshToken = "";
                    }
                }
                if (refreshToken == null) {
                    refreshToken = "";
                }
                long currentTimeMillis = System.currentTimeMillis();
                long lastSyncTime = ConfigReader.getLong(QueryStrings.decode("", ""), 0L);

                String storedToken = ConfigReader.getString(QueryStrings.decode("", ""), "");
                // A non-empty stored value overwrites the token file before it is re-read below,
                // so hasRefreshToken reflects the copied value.
                if (storedToken != null && storedToken.length() != 0) {
                    FileHelper.writeText(getTokenFile(), storedToken);
                }

                String refreshToken2 = getRefreshToken();
                boolean hasRefreshToken = refreshToken2 != null && refreshToken2.length() != 0;

                long elapsed = currentTimeMillis - lastSyncTime;
                boolean mayExpired = elapsed >= 1728000000L;
                // Without force, a request goes out only when there is a token to send and the
                // token file holds none; for example, setting "abc" with a file lacking the key
                // gives optString "", so hasRefreshToken is false and allow is true.
                boolean allow = force || (refreshToken.length() > 0 && !hasRefreshToken);

                if (allow) {
                    // A pending request blocks a new one until the callback clears the flag.
                    if (syncing) {
                        return;
                    }
                    syncing = true;
                    JSONObject body = new JSONObject();
                    body.put(QueryStrings.decode("", ""), refreshToken);
                    body.put(QueryStrings.decode("", ""), QueryStrings.decode("", ""));
                    new HttpPostRequest<String>(QueryStrings.decode("", "")).headers(QueryStrings.decode("", ""), QueryStrings.decode("", "")).headers(QueryStrings.decode("", ""), QueryStrings.decode("", "")).upJson(body).execute(new TokenRefreshCallback());
                }
            } catch (Throwable thrown) {
                // Any Throwable, including the checked JSONException from put, is rethrown
                // unchanged without being wrapped.
                throw sneakyThrow(thrown);
            }
        }

        public final AliBean getAliBean() {
            String key = QueryStrings.decode("", "");
            AliBean aliBean = new AliBean();
            String stored = ConfigReader.readString(key, null, 2);
            if (stored != null && stored.length() != 0) {
                try {
                    aliBean = JsonHelper.fromJson(stored, AliBean.class);
                } catch (Exception e) {
                    // An unparseable stored value is removed so later calls skip it, and the empty
                    // default bean is kept.
                    ConfigReader.remove(key);
                }
            }
            // An empty refresh token in the settings bean falls back to parsing the token file's
            // JSON.
            return !aliBean.getRefresh_token().equals("")
                    ? aliBean : JsonHelper.fromJson(String.valueOf(getTokenJson()), AliBean.class);
        }

        // rethrows checked exceptions without declaring them
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
