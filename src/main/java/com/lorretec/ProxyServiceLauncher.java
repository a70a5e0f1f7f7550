/*
 * Starts a local streaming service for a p2p-style URL and rewrites the URL to that service's
 * local port. resolveUrl calls downloadAndBind, which fetches the native library for the URL's
 * scheme into the cache directory on first use and binds the matching service. It then waits for
 * the service connection recorded in connectedServices, sends a start request to the local port
 * and returns the local URL. Every failure or timeout returns the input URL unchanged.
 */
package com.lorretec;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.forcetech.service.P2PService;
import com.forcetech.service.P3PService;
import com.forcetech.service.P4PService;
import com.forcetech.service.P5PService;
import com.forcetech.service.P6PService;
import com.forcetech.service.P7PService;
import com.forcetech.service.P8PService;
import com.forcetech.service.P9PService;
import com.github.tvbox.osc.base.App;
import com.gsoft.mitv.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Request;

public class ProxyServiceLauncher {
    public final Set<String> connectedServices = ConcurrentHashMap.newKeySet(); // written on the main thread, read by resolveUrl

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connectedServices.add(ServiceSchemes.fromComponent(name));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connectedServices.remove(ServiceSchemes.fromComponent(name));
        }
    };

    /**
     * Blocks for up to 30 seconds, so it must not run on the main thread, where the connection
     * callbacks arrive.
     */
    public String resolveUrl(String rtmp) {
        Uri parse;
        String type;
        try {
            String scheme = ServiceSchemes.fromUrl(rtmp);
            downloadAndBind(rtmp);
            // wait until the matching service has connected, as long as the play request may take
            long deadline = SystemClock.uptimeMillis() + 30000;
            while (true) {
                if (connectedServices.contains(scheme)) break;
                if (SystemClock.uptimeMillis() > deadline) return rtmp;
                // Checks for the connection every 10 ms.
                SystemClock.sleep(10);
            }
            parse = Uri.parse(rtmp);
            type = ServiceSchemes.fromUrl(rtmp);
        } catch (Exception e) {
            // A download, write or bind failure also falls back to the input URL.
            return rtmp;
        }
        // local port of the service that handles this scheme
        int port;
        // The scheme picks the local port: p2p to p9p map to 9906 to 9913 (p5p gives 9909), and
        // any other scheme gets 9002.
        switch (type) {
            case "p2p":
                port = 9906;
                break;
            case "p3p":
                port = 9907;
                break;
            case "p4p":
                port = 9908;
                break;
            case "p5p":
                port = 9909;
                break;
            case "p6p":
                port = 9910;
                break;
            case "p7p":
                port = 9911;
                break;
            case "p8p":
                port = 9912;
                break;
            case "p9p":
                port = 9913;
                break;
            default:
                port = 9002;
                break;
        }
        try {
            String param = parse.getLastPathSegment();
            // The start request tells the local service the source host, port and last path
            // segment; a URL without a port passes -1 here.
            String playUrl = QueryStrings.decode("", "") + port + QueryStrings.decode("", "") + parse.getHost() + QueryStrings.decode("", "") + parse.getPort() + QueryStrings.decode("", "") + param;
            String localUrl = QueryStrings.decode("", "") + port + QueryStrings.decode("", "") + param;
            Headers headers = Headers.of(QueryStrings.decode("", ""), QueryStrings.decode("", ""));
            (OkHttpProvider.Holder.instance.client != null ? OkHttpProvider.Holder.instance.client
                    : (OkHttpProvider.Holder.instance.client = OkHttpProvider.createClient(30000)))
                    .newCall(new Request.Builder().url(playUrl).headers(headers).build()).execute().body().string();
            return localUrl;
        } catch (Exception e) {
            // fall back to the original url
        }
        return rtmp;
    }

    public final void downloadAndBind(String rtmp) throws IOException {
        // The file name is "lib" plus the scheme, so "p3p" gives "libp3p".
        String name = new StringBuilder("lib")
            .append(ServiceSchemes.fromUrl(rtmp))
            .append("")
            .toString();
        File file = new File(App.getInstance().getCacheDir(), name);
        DownloadConfig config = DownloadConfig.DownloadConfigHolder.instance;
        String fileName = QueryStrings.decode("", "") + file.getName();
        // With no base URL configured, the download address starts at "release".
        String downloadUrl = new StringBuilder().append(TextUtils.isEmpty(config.baseUrl) ? "" : config.baseUrl).append("release")
            .append(fileName).toString();
        // fetch the native library on first use
        if (!file.exists()) {
            // A file that already exists is reused without checking its contents.
            byte[] bytes = new HttpGetRequest<>(downloadUrl).execute().body().bytes();
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(bytes);
                stream.flush();
            } catch (IOException e) {
                file.delete(); // a partial file would pass for the library later
                throw e;
            }
            try {
                // A failure of this command is only printed, and binding still goes ahead.
                Runtime.getRuntime().exec(QueryStrings.decode("", "") + file).waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        App app = App.getInstance();
        Class<?> clazz;
        switch (ServiceSchemes.fromUrl(rtmp)) {
            case "p2p":
                clazz = P2PService.class;
                break;
            case "p3p":
                clazz = P3PService.class;
                break;
            case "p4p":
                clazz = P4PService.class;
                break;
            case "p5p":
                clazz = P5PService.class;
                break;
            case "p6p":
                clazz = P6PService.class;
                break;
            case "p7p":
                clazz = P7PService.class;
                break;
            case "p8p":
                clazz = P8PService.class;
                break;
            case "p9p":
                clazz = P9PService.class;
                break;
            default:
                // Any scheme outside p2p to p9p binds with MainActivity as the target.
                clazz = MainActivity.class;
                break;
        }

        Intent intent = new Intent(app, clazz);
        // The service is given the library file's absolute path.
        intent.putExtra("path", file.getAbsolutePath());
        // BIND_AUTO_CREATE starts the service if needed; connection then records its scheme in
        // connectedServices.
        App.getInstance().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    public static class InstanceHolder {
        /**
         * Created when the holder class is first loaded and shared by all callers.
         */
        public static volatile ProxyServiceLauncher instance = new ProxyServiceLauncher();
    }
}
