/*
 * Gathers static helpers for an Android app: a process-wide Application reference that activity
 * lookups, screen queries and intent launching all read; a key-value object cache stored as
 * Java-serialized bytes through the database DAO; QR bitmap rendering with ZXing; a table-driven
 * Base64 decoder; async form posts with OkHttp; and import of site configurations from JSON into
 * VodInfoStore. Either setApplication must run first, or getApplication must find the Application
 * by reflection, before any helper that calls getApplication; getApplication throws if neither
 * yields one. Activity helpers read the list kept by ActivityTracker.INSTANCE, which
 * setApplication registers for lifecycle callbacks. Both import methods send each entry whose URL
 * is not already stored through saveSite.
 */
package com.lorretec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AppUtils {
    public static List<Field> reflectFields;
    /**
     * Process-wide Application cached by setApplication. Holding the Application statically keeps
     * no Activity alive, hence the lint suppression. getApplication fills this field by reflection
     * while it is still null.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    public static boolean initialized;

    /**
     * Reads a string setting from ConfigReader under a decoded key, passing null as the default.
     */
    public static String getSettingKey() {
        return ConfigReader.getString(StringDecoder.decode("", ""), null);
    }

    /**
     * Blocks repeated taps: the view stops taking clicks now, and EnableClickRunnable is posted to
     * run 500 ms later. The no-argument Handler binds to the calling thread's Looper, so this must
     * run on a thread that has one, such as the main thread.
     */
    public static void disableClickTemporarily(View view) {
        view.setClickable(false);
        new Handler().postDelayed(new EnableClickRunnable(view), 500);
    }

    /**
     * Creates a QR code encoded in the specified URL.
     *
     * @param text   url
     * @param width  width
     * @param height height
     * @return QR code Bitmap
     */
    public static Bitmap createQrCode(String text, int width, int height) {
        // Same as encodeQrCode with a margin of 0.
        return encodeQrCode(text, width, height, 0);
    }

    /**
     * Creates a QR code with the given margin
     *
     * @param url    url
     * @param width  width
     * @param height height
     * @param margin margin
     * @return QR code Bitmap
     */
    public static Bitmap encodeQrCode(String url, int width, int height, int margin) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            //Content encoding format
            hints.put(EncodeHintType.CHARACTER_SET, StringDecoder.decode("", ""));
            //Set the size of the blank edges
            hints.put(EncodeHintType.MARGIN, margin + "");
            //Generate the QR code bit matrix
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: pixel (x, y) lives at y * width + x, so with width 200 the pixel
            // x=5, y=2 is index 405.
            int[] pixels = new int[width * height];
            //Two-for loops exchange matrix (x, y) of bitMatrix for rectangle (y, x) of picture pixels
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //1 means true and is black, 0 means false and is white
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // Offset 0 and stride width match the buffer layout. RGB_565 drops alpha, so the 0
            // written for dark modules shows as opaque black.
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns obj into Java serialization bytes. obj and everything it references must be
     * Serializable; otherwise writeObject throws, the stack trace is printed and an empty array is
     * returned instead.
     */
    public static <T> byte[] serialize(T obj) {
        ByteArrayOutputStream bo = null;
        byte[] byteArray;
        ObjectOutputStream os = null;
        try {
            bo = new ByteArrayOutputStream();
            os = new ObjectOutputStream(bo);
            os.writeObject(obj);
            // Flush before toByteArray so that buffered object data reaches the byte stream.
            os.flush();
            byteArray = bo.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            try {
                if (bo != null) {
                    bo.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return byteArray;
    }


    /**
     * Stores the serialized bytes of object under key through the cache DAO; whether an existing
     * key is replaced depends on the DAO's insert. A failed serialization stores an empty array,
     * which getCacheObject cannot read and so returns as null.
     */
    public static <T> void putCache(String key, T object) {
        KeyDataEntity cache = new KeyDataEntity();
        cache.key = key;
        cache.data = serialize(object);
        AppDatabaseManager.getDatabase().cacheDao().insert(cache);
    }

    /**
     * Same effect as putCache.
     */
    public static <T> void putCacheObject(String key, T object) {
        KeyDataEntity cache = new KeyDataEntity();
        cache.key = key;
        cache.data = serialize(object);
        AppDatabaseManager.getDatabase().cacheDao().insert(cache);
    }

    /**
     * Reads back what putCache stored. It returns null when no row has the key, when the row has
     * no data or when deserialization fails; otherwise it returns an Object that the caller must
     * cast.
     */
    public static Object getCacheObject(String key) {
        KeyDataEntity cache = AppDatabaseManager.getDatabase().cacheDao().findByKey(key);
        if (cache == null || cache.data == null) {
            return null;
        }
        ByteArrayInputStream bais = null;
        Object obj;
        ObjectInputStream ois = null;
        try {
            bais = new ByteArrayInputStream(cache.data);
            ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * dp to px
     *
     * @param dpValue DP value
     * @return PX value
     */
    public static int dp2px(float dpValue) {
        // Scales by the system display density and rounds half up: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px. It uses the system Resources, not the app's.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Get screen width
     *
     * @return screen width
     */
    public static int getScreenWidth() {
        // Returns the full display width from getRealSize, including space taken by system bars,
        // or -1 when no WindowManager is available. It relies on getApplication, so it throws when
        // no Application can be found.
        WindowManager wm = (WindowManager) AppUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }
    
    /**
     * Set Application
     *
     * @param app app
     */
    public static void setApplication(Application app) {
        // A null app is logged and ignored, and any earlier Application stays in place.
        if (app == null) {
            Log.e("Utils", "app is null.");
            return;
        }
        // On the first registration, hooks ActivityTracker into the lifecycle callbacks and starts
        // PreloadTask on a TaskRunner executor. The preload runs only here, not when the
        // Application is later replaced.
        if (application == null) {
            AppUtils.application = app;
            app.registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
            TaskRunner.getExecutor(-2).execute(new PreloadTask());
        } else {
            // The same Application again changes nothing. A different one clears the tracked
            // activities and moves the callbacks, so the tracker never listens to two Applications
            // at once.
            if (app.equals(application)) return;
            ActivityTracker.INSTANCE.activities.clear();
            application.unregisterActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
            application = app;
            app.registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        }
    }

    /**
     * Finishes each tracked activity whose runtime class is exactly clz; subclasses do not match.
     * overridePendingTransition(0, 0) after finish suppresses the closing animation.
     */
    public static void finishActivitiesOf(@NonNull Class<? extends Activity> clz){
        List<Activity> activities = ActivityTracker.INSTANCE.getActivities();
        for (Activity a: activities){
            if (a.getClass().equals(clz)){
                a.finish();
                a.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Returns the cached Application. On the first call without setApplication, it gets the
     * Application from the current ActivityThread by reflection and caches it through
     * setApplication. If reflection yields nothing, setApplication only logs, and requireNonNull
     * then throws NullPointerException. The process-name lookup that follows only feeds the
     * success log; its nested getApplication calls return the cached field.
     */
    public static Application getApplication() {
        if (application != null) return application;
        Application reflectApp = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = ActivityTracker.INSTANCE.getActivityThread();
            if (activityThread != null) {
                Object app = activityThreadClass.getMethod("getApplication").invoke(activityThread);
                if (app != null) {
                    reflectApp = (Application) app;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setApplication(reflectApp);
        Objects.requireNonNull(application, "reflect failed.");

        // Resolve the current process name for the log message
        String processName;
        // First source is /proc/<pid>/cmdline; trim also strips trailing NUL bytes. A read failure
        // leaves an empty name for the fallbacks.
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine().trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            processName = "";
        }
        if (TextUtils.isEmpty(processName)) {
            String runningName = null;
            // Second source is ActivityManager's running-process list, matched by this pid. Any
            // exception is swallowed and leaves the name empty.
            try {
                ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    if (infos != null && infos.size() != 0) {
                        int myPid = android.os.Process.myPid();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.pid == myPid && info.processName != null) {
                                runningName = info.processName;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            processName = runningName != null ? runningName : "";
            if (TextUtils.isEmpty(processName)) {
                // Last source is reflection through mLoadedApk and its mActivityThread to call
                // getProcessName. On failure the name stays empty and the log line starts with an
                // empty name.
                String reflectName = "";
                try {
                    Application app = getApplication();
                    Field loadedApkField = app.getClass().getField("mLoadedApk");
                    loadedApkField.setAccessible(true);
                    Object loadedApk = loadedApkField.get(app);
                    Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
                    activityThreadField.setAccessible(true);
                    Object activityThread = activityThreadField.get(loadedApk);
                    reflectName = (String) activityThread.getClass().getDeclaredMethod("getProcessName").invoke(activityThread);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                processName = reflectName;
            }
        }
        Log.i("Utils", processName + " reflect app success.");
        return application;
    }

    /**
     * Get the top activity in the stack
     *
     * @return the top activity
     */
    public static Activity getTopActivity() {
        // Returns the first entry in the tracker's list that isActivityAlive accepts, so the
        // activity counted as top depends on the tracker's ordering. Returns null when no entry
        // qualifies.
        for (Activity activity : ActivityTracker.INSTANCE.getActivities()) {
            if (ActivityTracker.isActivityAlive(activity)) return activity;
        }
        return null;
    }


    /**
     * Base64 decode
     *
     * @param str   the text to decode
     * @param flags pass {@link Base64#URL_SAFE} to decode the URL- and filename-safe alphabet
     * @return the decoded bytes
     * @throws IllegalArgumentException if the input contains incorrect padding
     */
    public static byte[] base64Decode(String str, int flags) {
        // str must be non-null. Its bytes in the default charset are looked up by unsigned value,
        // so a non-ASCII character becomes several table lookups.
        byte[] input = str.getBytes();
        int len = input.length;
        int offset = 0;
        // len * 3 / 4 is the most output possible, and the result is trimmed to outputOffset at
        // the end. For example, 6 input characters allocate 4 bytes, while 8 characters ending in
        // two padding marks allocate 6 but fill only 4.
        final byte[] output = new byte[len * 3 / 4]; // may be overestimated
        // Setting URL_SAFE in flags selects the URL-safe table; any other flags select the
        // standard one.
        final int[] alphabet = (flags & Base64.URL_SAFE) == 0
                ? Base64Tables.STANDARD_DECODE_TABLE
                : Base64Tables.URL_SAFE_DECODE_TABLE;

        int outputOffset = 0;
        // state counts the 6-bit groups gathered into bits (0 to 3). 4 means one padding mark came
        // after two characters; 5 means padding is complete and only skippable characters may
        // follow.
        int state = 0;

        boolean error = false;
        int end = offset + len;
        int bits = 0;
        BITS:
        while (offset < end) {
            if (state == 0) {
                // We'll trade 4 bytes of input for up to 3 bytes of output.
                // Process 4 bytes of input per outer loop iteration, rather
                // than 1 byte of input, for a substantial performance gain.
                // The biggest downside is that this loop will often exit
                // before the input is fully consumed, but it always outputs
                // a valid result and leaves unused input in input[].
                while (offset + 4 <= end) {
                    bits = alphabet[input[offset] & 0xff] << 18
                            | alphabet[input[offset + 1] & 0xff] << 12
                            | alphabet[input[offset + 2] & 0xff] << 6
                            | alphabet[input[offset + 3] & 0xff];
                    // A negative table entry shifted left keeps its sign bit, so bits is negative
                    // exactly when one of the four characters is a skip or padding mark. The loop
                    // then falls to the per-character switch below.
                    if (bits >= 0) {
                        output[outputOffset + 2] = (byte) bits;
                        output[outputOffset + 1] = (byte) (bits >> 8);
                        output[outputOffset] = (byte) (bits >> 16);
                        outputOffset += 3;
                        offset += 4;    // 消耗4个input字节，产生3个output字节
                    } else {
                        break;
                    }
                }
                // All input was consumed in whole groups of four, so the loop exits with state 0
                // and no tail to flush.
                if (offset >= end) {
                    break BITS;
                }
            }

            int nextBits = alphabet[input[offset++] & 0xff];

            // -1 marks a skipped character, -2 marks padding
            switch (state) {
                case 0: {
                    if (nextBits >= 0) {
                        bits = nextBits;
                        state++;
                    } else if (nextBits != -1) {
                        error = true;
                        break BITS;
                    }
                    break;
                }

                case 1: {
                    if (nextBits >= 0) {
                        bits = (bits << 6) | nextBits;
                        state++;
                    } else if (nextBits != -1) {
                        error = true;
                        break BITS;
                    }
                    break;
                }

                case 2: {
                    if (nextBits >= 0) {
                        bits = (bits << 6) | nextBits;
                        state++;
                    } else if (nextBits == -2) {
                        // Padding after two characters: the 12 bits yield one byte from the top 8,
                        // and the low 4 bits are dropped.
                        output[outputOffset++] = (byte) (bits >> 4);
                        state = 4;
                    } else if (nextBits != -1) {
                        error = true;
                        break BITS;
                    }
                    break;
                }

                case 3: {
                    if (nextBits >= 0) {
                        bits = (bits << 6) | nextBits;

                        output[outputOffset + 2] = (byte) bits;
                        output[outputOffset + 1] = (byte) (bits >> 8);
                        output[outputOffset] = (byte) (bits >> 16);

                        outputOffset += 3;

                        state = 0;
                    } else if (nextBits == -2) {
                        // Padding after three characters: the 18 bits yield two bytes, and the low
                        // 2 bits are dropped.
                        output[outputOffset + 1] = (byte) (bits >> 2);
                        output[outputOffset] = (byte) (bits >> 10);
                        outputOffset += 2;
                        state = 5;
                    } else if (nextBits != -1) {
                        error = true;
                        break BITS;
                    }
                    break;
                }

                case 4: {
                    if (nextBits == -2) {
                        state++;
                    } else if (nextBits != -1) {
                        error = true;
                        break BITS;
                    }
                    break;
                }

                // After full padding, any character other than a skip is an error.
                case 5: {
                    if (nextBits != -1) {
                        error = true;
                        break BITS;
                    }
                    break;
                }
            }
        }

        // Input that ends without padding is accepted, and a tail of 2 or 3 characters flushes 1
        // or 2 bytes. A lone trailing character (state 1) or a single padding mark (state 4) is
        // rejected.
        if (!error) {
            switch (state) {
                case 1:
                case 4:
                    error = true;
                    break;
                case 2:
                    output[outputOffset++] = (byte) (bits >> 4);
                    break;
                case 3:
                    output[outputOffset++] = (byte) (bits >> 10);
                    output[outputOffset++] = (byte) (bits >> 2);
                    break;
                default:
                    break;
            }
        }
        if (error) {
            // Any malformed input throws IllegalArgumentException with an empty message.
            throw new IllegalArgumentException("");
        } else {
            // Copies only when the estimate overshot; an exact-size result is returned without a
            // second array.
            if (outputOffset != output.length) {
                byte[] temp = new byte[outputOffset];
                System.arraycopy(output, 0, temp, 0, outputOffset);
                return temp;
            } else {
                return output;
            }
        }
    }

    /**
     * Returns true if collection is empty.
     *
     * @param c collection
     * @return true: collection is empty
     */
    public static boolean isCollectionEmpty(Collection c) {
        // A null collection counts as empty.
        return c == null || c.size() == 0;
    }

    /**
     * Removes the first element that matches the condition.
     *
     * @param collection collection
     * @param callback   condition
     * @param <T>        element type
     * @return true if an element was removed
     */
    public static final <T> boolean removeFirstMatch(Collection<T> collection, Function1<? super T, Boolean> callback) {
        // Kotlin Intrinsics throws NullPointerException for a null argument; the messages come
        // from decoded names.
        Intrinsics.checkNotNullParameter(collection, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(callback, StringDecoder.decode("", ""));
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            // Stops at the first element for which callback returns true. The collection's
            // iterator must support remove, or UnsupportedOperationException is thrown, and a null
            // Boolean from callback fails when unboxed.
            if (callback.invoke(it.next())) {
                it.remove();
                return true;
            }
        }
        return false;
    }


    public static final void show(View view) {
        // Sets VISIBLE only when the view is not already visible; a null view is ignored.
        if (!(view != null && view.getVisibility() == View.VISIBLE)) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static final void hide(View view) {
        // Sets GONE only when the view is not already gone; a null view is ignored.
        if (!(view != null && view.getVisibility() == View.GONE)) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
    
    public static void postForm(String url, Map<String, String> params, Callback callback) {
        // Builds a new client on every call, with 1-second read, write and connect timeouts, so no
        // connection pool is shared between posts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().//设置读取超时时间
                        readTimeout(1000, TimeUnit.MILLISECONDS).//设置写的超时时间
                writeTimeout(1000, TimeUnit.MILLISECONDS).//设置连接超时时间
                connectTimeout(1000, TimeUnit.MILLISECONDS).build();
        FormBody.Builder formBody = new FormBody.Builder();
        // params must not be null; an empty map posts an empty form body.
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBody.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody requestBody = formBody.build();
        Request request = new Request.Builder().url(url).
                        post(requestBody).//提交键值对
                build();
        // enqueue sends the request asynchronously and returns at once; callback runs on an OkHttp
        // worker thread, not on the caller's thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    // Site management utility methods


    public static void saveSite(String name, String url) {
        // Generate base URL if not already in proper format
        String siteUrl = url;
        // A URL that does not end with the decoded suffix is replaced by UrlUtils.buildUrl applied
        // to its base URL.
        if (!url.endsWith(StringDecoder.decode("", ""))) {
            siteUrl = UrlUtils.buildUrl("", "", UrlUtils.getBaseUrl(url));
        }
        
        // The stored config holds the site URL plus two empty string properties under decoded
        // keys, and it is saved under name as an ALISTWEB config.
        JsonObject config = new JsonObject();
        config.addProperty(StringDecoder.decode("", ""), siteUrl);
        config.addProperty(StringDecoder.decode("", ""), "");
        config.addProperty(StringDecoder.decode("", ""), "");
        VodInfoStore.saveConfig(name, ConfigTypes.ALISTWEB, config);
    }

    /**
     * Import configuration from JSON object
     */
    public static void importFromJsonObject(JsonObject jsonObject) {
        // Load existing sources to check for conflicts
        List<SourceConfig> existingSite = VodInfoStore.loadSourceConfigs();
        // Keys each stored config by one field of its JSON. A stored config that is not a JSON
        // object, or lacks that field, throws before anything is saved and stops the import.
        Map<String, SourceConfig> existingSourcesMap = new HashMap<>();
        
        // Create map of existing sources for quick lookup
        for (SourceConfig source : existingSite) {
            JsonObject sourceJson = JsonParser.parseString(source.configJson).getAsJsonObject();
            String sourceKey = sourceJson.get(StringDecoder.decode("", "")).getAsString();
            existingSourcesMap.put(sourceKey, source);
        }
        
        // Each entry holds either a single source URL or an array of sources
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            try {
                // Try direct source format first (key = sourceName, value = sourceUrl)
                String sourceKey = entry.getKey();
                // getAsString succeeds for a plain string value. A value it cannot read as a
                // string throws and sends the entry to the catch below.
                String sourceUrl = entry.getValue().getAsString();
                
                // Append the suffix if it is missing
                String processedUrl = sourceUrl;
                // Direct entries get the suffix appended, while array entries are rebuilt from
                // their base URL.
                if (!sourceUrl.endsWith(StringDecoder.decode("", ""))) {
                    processedUrl = sourceUrl + StringDecoder.decode("", "");
                }
                
                // Check for conflicts - if URL doesn't exist, add it
                SourceConfig existingSource = existingSourcesMap.get(processedUrl);
                if (existingSource == null) {
                    saveSite(sourceKey, processedUrl);
                }
                
            } catch (Exception e1) {
                // If direct format fails, read the value as an array of sources
                for (JsonElement sourceElement : entry.getValue().getAsJsonArray()) {
                    JsonObject sourceObj = sourceElement.getAsJsonObject();
                    String sourceKey1 = sourceObj.get(StringDecoder.decode("", "")).getAsString();
                    String sourceUrl1 = sourceObj.get(StringDecoder.decode("", "")).getAsString();
                    
                    // Process URL
                    String processedUrl1 = sourceUrl1;
                    if (!sourceUrl1.endsWith(StringDecoder.decode("", ""))) {
                        processedUrl1 = UrlUtils.buildUrl("", "", UrlUtils.getBaseUrl(sourceUrl1));
                    }
                    
                    // Check for conflicts
                    SourceConfig existingSource1 = existingSourcesMap.get(processedUrl1);
                    if (existingSource1 == null) {
                        saveSite(sourceKey1, processedUrl1);
                    }
                }
            }
        }
    }

    /**
     * Import configuration from JSON array
     */
    public static void importFromJsonArray(JsonArray jsonArray) {
        // Load existing sources to check for conflicts
        List<SourceConfig> existingSite = VodInfoStore.loadSourceConfigs();
        Map<String, SourceConfig> existingSourcesMap = new HashMap<>();
        
        // Create map of existing sources for quick lookup
        for (SourceConfig source : existingSite) {
            JsonObject sourceJson = JsonParser.parseString(source.configJson).getAsJsonObject();
            String sourceKey = sourceJson.get(StringDecoder.decode("", "")).getAsString();
            existingSourcesMap.put(sourceKey, source);
        }
        
        // Each element must be an object with both fields. A non-object or a missing field throws
        // and ends the import, and the elements saved earlier stay saved.
        for (JsonElement element : jsonArray) {
            JsonObject sourceObj = element.getAsJsonObject();
            String sourceKey = sourceObj.get(StringDecoder.decode("", "")).getAsString();
            String sourceUrl = sourceObj.get(StringDecoder.decode("", "")).getAsString();
            String processedUrl = sourceUrl;
            if (!sourceUrl.endsWith(StringDecoder.decode("", ""))) {
                processedUrl = UrlUtils.buildUrl("", "", UrlUtils.getBaseUrl(sourceUrl));
            }
            SourceConfig existingSource = existingSourcesMap.get(processedUrl);
            if (existingSource == null) {
                saveSite(sourceKey, processedUrl);
            }
        }
    }

    // Intent utility methods
    
    /**
     * Start an activity from an intent.
     */
    public static boolean startActivityFromIntent(@NonNull Intent intent) {
        boolean isSuccess;
        Context context;
        
        // In the foreground, the top tracked activity starts the intent, with the Application as
        // fallback; in the background, the Application is used.
        if (ActivityTracker.INSTANCE.foreground) {
            // Prefer the top activity, fall back to the application
            Activity topActivity = getTopActivity();
            context = topActivity != null ? topActivity : getApplication();
        } else {
            context = getApplication();
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context. The flag is added to the caller's own Intent object.
        if (!(context instanceof Activity)) {
            // If not an Activity context, add NEW_TASK flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Only ActivityNotFoundException becomes false; other exceptions from startActivity
        // propagate.
        try {
            context.startActivity(intent);
            isSuccess = true;
        } catch (ActivityNotFoundException e) {
            isSuccess = false;
        }
        return isSuccess;
    }
    
}
