/*
 * Robolectric tests that drive the app's local file server, proxy-service launcher, HTTP helpers,
 * Base64 decoding, and activity and view helpers through real loopback sockets. A shared OkHttp
 * client makes the plain requests. serve starts a NanoHTTPD server that either echoes the path and
 * form or returns fixed bytes. Where results depend on main-thread work, the test idles the main
 * looper while it waits.
 */
package com.lorretec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.forcetech.service.P2PService;
import com.forcetech.service.P3PService;
import com.github.tvbox.osc.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * Default OkHttp client shared by all tests and also handed to HeaderInterceptor below.
     */
    static final OkHttpClient client = new OkHttpClient();

    static Response get(String url) throws IOException {
        // Runs the call synchronously; callers close the Response through try-with-resources.
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }

    // a server on this machine answering every request with the form it received, or with `bytes`
    static NanoHTTPD serve(int port, byte[] bytes) throws IOException {
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    // parseBody must run before getParameters so a POSTed form body is included;
                    // its errors are swallowed, so a request without a body still gets an answer.
                    session.parseBody(new HashMap<>());
                } catch (Exception ignored) {
                }
                // With bytes, the reply is a fixed-length binary body; without, it is the path
                // followed by the parameter map, for example "/p{a=[1]}" for a=1 posted to /p.
                return bytes != null ? newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new java.io.ByteArrayInputStream(bytes), bytes.length)
                        : newFixedLengthResponse(session.getUri() + session.getParameters());
            }
        };
        server.start();
        return server;
    }

    @Test
    public void localFileServerAnswersSharedFileOrNotFound() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "a.txt");
        Files.write(file.toPath(), "hello".getBytes());
        String base = "http://127.0.0.1:" + LocalFileServer.port;
        // The file's absolute path is used as the URL path on the server's port.
        try (Response ok = get(base + file.getAbsolutePath())) {
            assertEquals(200, ok.code());
            assertEquals("hello", ok.body().string());
        }
        try (Response missing = get(base + file.getAbsolutePath() + "x")) {
            assertEquals(404, missing.code());
            // The 404 body echoes the requested path, here the file path with "x" added.
            assertEquals(file.getAbsolutePath() + "x", missing.body().string());
        }
        // the app's own files stay private
        File own = new File(App.getInstance().getCacheDir(), "a.txt");
        Files.write(own.toPath(), "secret".getBytes());
        try (Response refused = get(base + own.getAbsolutePath())) {
            // The file exists under the app's cache directory, yet the server answers 404.
            assertEquals(404, refused.code());
        }
    }

    String resolve(ProxyServiceLauncher launcher, String url) throws Exception {
        // resolveUrl blocks, so it runs on a pool thread while this thread idles the main looper
        // and lets posted work, such as bind callbacks, finish.
        CompletableFuture<String> result = CompletableFuture.supplyAsync(() -> launcher.resolveUrl(url));
        // Waits at most about 2000 × 5 ms = 10 s, after which get allows one more second.
        for (int i = 0; i < 2000 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get(1, TimeUnit.SECONDS);
    }

    // Downloads the library from the configured base URL, binds P2PService, then falls back at the hidden play URL.
    @Test
    public void resolveUrlDownloadsBindsAndFallsBack() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port that is free at that moment, so the
        // first download finds nothing listening.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ConfigReader.putString("download_base_url", "http://127.0.0.1:" + port + "/");
        App app = App.getInstance();
        // Robolectric returns this service's binder when P2PService is bound, so binding can
        // succeed inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, P2PService.class),
                Robolectric.setupService(P2PService.class).onBind(null));
        ProxyServiceLauncher launcher = new ProxyServiceLauncher();
        String url = "p2p://127.0.0.1:7000/abc";
        File lib = new File(app.getCacheDir(), "libp2p");
        // nothing listens yet: the download fails and the original URL comes back, nothing bound
        assertEquals(url, resolve(launcher, url));
        assertFalse(lib.exists());
        assertTrue(launcher.connectedServices.isEmpty());

        // The port now answers every request with three bytes, so the download succeeds.
        NanoHTTPD server = serve(port, new byte[]{1, 2, 3});
        try {
            assertEquals(url, resolve(launcher, url));
        } finally {
            server.stop();
        }
        // The downloaded body is stored byte for byte as the library file named after the scheme.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(lib.toPath()));
        // The bind callback arrives on the main looper, so one more idle is needed before
        // connectedServices holds "p2p".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("p2p"), launcher.connectedServices);

        // a service that cannot be bound: the wait ends and the original URL comes back
        Files.write(new File(app.getCacheDir(), "libp3p").toPath(), new byte[]{1});
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, P3PService.class));
        assertEquals("p3p://127.0.0.1:7000/abc", resolve(launcher, "p3p://127.0.0.1:7000/abc"));
    }

    // The hidden separators cut the URL down to its first letter, so no request leaves.
    @Test
    public void headerInterceptorStopsAtHiddenSeparators() {
        HeaderInterceptor interceptor = new HeaderInterceptor(client);
        Request request = new Request.Builder().url("http://127.0.0.1:" + LocalFileServer.port + "/a?header={}").build();
        // assertThrows returns the exception, so its message can be checked after the throw.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> interceptor.intercept(request)).getMessage().endsWith(" for h"));
    }

    // The hidden protocol name: every protocol is filtered out, and SSLContext refuses the empty one.
    @Test
    public void tls12SocketFactoryStopsAtHiddenProtocol() {
        assertEquals(0, Tls12SocketFactory.enabledProtocols.length);
        assertThrows(AssertionError.class, Tls12SocketFactory::new);
    }

    @Test
    public void postFormSendsTheForm() throws Exception {
        NanoHTTPD server = serve(0, null);
        // Bridges OkHttp's asynchronous callback to the test thread; a failure completes it
        // exceptionally, so get throws.
        CompletableFuture<String> answer = new CompletableFuture<>();
        HashMap<String, String> form = new HashMap<>();
        form.put("a", "1");
        AppUtils.postForm("http://127.0.0.1:" + server.getListeningPort() + "/p", form, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer.complete(response.body().string());
            }
        });
        try {
            // The echo reply "/p{a=[1]}" shows that both the path and the field arrived; the wait
            // is capped at 10 s.
            assertEquals("/p{a=[1]}", answer.get(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }

    @Test
    public void base64DecodesBothAlphabetsAndRejectsBadPadding() {
        // Flag 0 uses the standard alphabet: the newline is skipped and "aGk=" decodes to "hi".
        assertEquals("hi", new String(AppUtils.base64Decode("aG\nk=", 0)));
        // Flag 8 takes the URL-safe alphabet: "-_8" holds the same 18 bits as "+/8=", which give
        // 0xFB 0xFF, that is -5 and -1.
        assertArrayEquals(new byte[]{-5, -1}, AppUtils.base64Decode("-_8", 8));
        assertArrayEquals(new byte[]{-5, -1}, AppUtils.base64Decode("+/8=", 0));
        // '-' and '_' are skipped by the standard alphabet, leaving a lone character
        assertThrows(IllegalArgumentException.class, () -> AppUtils.base64Decode("-_8", 0));
        // "aGk==" carries one "=" too many for its group, and "a===" leaves a single data
        // character, too few for a byte.
        assertThrows(IllegalArgumentException.class, () -> AppUtils.base64Decode("aGk==", 0));
        assertThrows(IllegalArgumentException.class, () -> AppUtils.base64Decode("a===", 0));
    }

    // zxing is reached and stops at the hidden character set name
    @Test
    public void qrCodeStopsAtHiddenCharset() {
        assertThrows(IllegalCharsetNameException.class, () -> AppUtils.createQrCode("http://x", 50, 50));
    }

    @Test
    public void activityHelpersFollowTheTracker() {
        App app = App.getInstance();
        assertSame(app, AppUtils.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // The helpers track started activities, so the one just set up is the top activity.
        assertSame(activity, AppUtils.getTopActivity());
        // in the foreground the top activity starts it; in the background the application, as a new task
        assertTrue(AppUtils.startActivityFromIntent(new Intent(app, Activity.class)));
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // With checkActivities on, Robolectric refuses intents that nothing resolves, so the
        // unmatched action returns false.
        shadowOf(app).checkActivities(true);
        assertFalse(AppUtils.startActivityFromIntent(new Intent("no.such.action")));
        // Pausing and stopping the only activity puts the app in the background for the next
        // start.
        controller.pause().stop();
        AppUtils.startActivityFromIntent(new Intent(app, Activity.class));
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppUtils.finishActivitiesOf(Activity.class);
        assertTrue(activity.isFinishing());
        // Once finishing, the activity no longer counts as the top one.
        assertNull(AppUtils.getTopActivity());
    }

    @Test
    public void viewAndCollectionHelpers() {
        View view = new View(App.getInstance());
        AppUtils.hide(view);
        assertEquals(View.GONE, view.getVisibility());
        AppUtils.show(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        AppUtils.disableClickTemporarily(view);
        assertFalse(view.isClickable());
        // Advancing the main looper by 500 ms runs the delayed step that makes the view clickable
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(view.isClickable());

        List<Integer> list = new ArrayList<>(List.of(1, 2, 3, 2));
        // Only the first 2 is removed, so [1, 2, 3, 2] becomes [1, 3, 2].
        assertTrue(AppUtils.removeFirstMatch(list, i -> i == 2));
        assertEquals(List.of(1, 3, 2), list);
        assertFalse(AppUtils.removeFirstMatch(list, i -> i == 5));
        // A plain Object, which is not Serializable, gives an empty array, while a String gives
        // some bytes.
        assertEquals(0, AppUtils.serialize(new Object()).length);
        assertTrue(AppUtils.serialize("s").length > 0);
        // 10 dp gives 10 px here, so the test display's density is 1.
        assertEquals(10, AppUtils.dp2px(10));
        assertEquals(App.getInstance().getResources().getDisplayMetrics().widthPixels, AppUtils.getScreenWidth());
    }
}
