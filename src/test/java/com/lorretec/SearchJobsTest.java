/*
 * Robolectric tests for loading the sites config and for the fallback search that follows repeated
 * playback errors. Each test starts a local SiteServer on stubs/site-data.json, points
 * SourceLoader's API_URL at it and sets the decoded flag to true. It also registers itself on
 * EventBus so every BusEvent is recorded in order, and type-23 videos plus event counts reveal
 * what the screen or SearchHelper picked. Results arrive asynchronously, so waitFor polls with
 * real sleeps and, when asked, also advances the main looper.
 */
package com.lorretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.bean.Movie;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.github.tvbox.osc.ui.activity.FastSearchActivity;
import com.lorretec.stub.SiteServer;
import com.mygithub0.tv0.osdXg.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private SiteServer server;
    private Activity activity;
    /**
     * Events in arrival order. Only those posted between register in setUp and unregister in
     * tearDown are recorded.
     */
    private final List<BusEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and base() then gives the URL every expected
        // address is built from.
        server = new SiteServer(0, new File("stubs/site-data.json"));
        server.start();
        ConfigReader.put(SourceLoader.API_URL, server.base() + "/config");
        // Turned on for every test. settingOffCancels writes false over it.
        ConfigReader.put(QueryStrings.decode("", ""), true);
        // A bare Activity that hosts the dialogs and the PermissionRequest fragment shown by
        // SourceLoader.load.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchHelper.instance = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before the server stops, so events from unfinished background work are not
        // recorded into the next test's list.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // waits up to 5 s; idleMain runs the main looper meanwhile
    private static void waitFor(BooleanSupplier done, boolean idleMain) throws InterruptedException {
        // 100 rounds of 50 ms cap the wait. The final assert turns a timeout into a test failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            if (idleMain) {
                idle();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    // the title now playing from a site, with one or two lines
    private static void playing(String title, int lines, String site) {
        Movie.Video video = new Movie.Video();
        video.name = title;
        video.sourceKey = site;
        // One episode e per line: L1 plays u1 and, with two lines, L2 plays u2.
        video.playFrom = lines == 2 ? "L1$$$L2" : "L1";
        video.playUrl = lines == 2 ? "e$u1$$$e$u2" : "e$u1";
        // Becomes the app's current vodInfo, which the search then works from.
        App.getInstance().vodInfo = VodInfo.fromVideo(video);
    }

    private SearchHelper loadAndPlay(String title, int lines, String site) throws InterruptedException {
        App.getInstance().pythonInitialized = true;
        ParseConfig.set(new ParseConfig());
        // The load runs against the server. Finding parser p1 through getSource below means the
        // config has been read.
        SourceLoader.load(activity, false, false);
        waitFor(() -> ParseConfig.get().getSource("p1") != null, true);
        playing(title, lines, site);
        return SearchHelper.getInstance();
    }

    private int lastType() {
        // Returns 0 when nothing has been posted, a type no real event carries in these tests.
        return events.isEmpty() ? 0 : events.get(events.size() - 1).type;
    }

    // job 1: from the launcher, each failure offers the next parser, the next line, each found site once in the order
    // found, then FastSearchActivity opens with the title and the screen closes
    @Test
    public void failuresOfferParserLineEachFoundSiteThenFastSearch() throws Exception {
        App app = App.getInstance();
        app.pythonInitialized = true;
        ParseConfig.set(new ParseConfig());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Source n is playing, with lines L1 and L2 pointing at u1 and u2.
        launch.putExtra(DetailActivity.EXTRA_VOD, "{id:c,name:'Title C',sourceKey:n,seriesFlags:[{name:L1,url:u1},{name:L2,url:u2}]}");
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, launch).setup();
        DetailActivity detail = screen.get();
        try {
            waitFor(() -> ParseConfig.get().getSource("p1") != null, true);
            // Starts on the first parser, so the first error moves to the second one.
            detail.changeParse(ParseConfig.get().getParseBeanList().get(0));
            detail.videoView.onError();
            idle();
            // The second parser plays line u1: base + /parse2?url=u1.
            assertEquals(server.base() + "/parse2?url=u1", PlayerJobsTest.player(detail).mediaPlayer.dataSource);
            detail.videoView.onError();
            idle();
            // With no parser left, the second error plays line L2's u2 directly.
            assertEquals("u2", PlayerJobsTest.player(detail).mediaPlayer.dataSource);
            detail.videoView.onError();
            // The third error comes on the last line and starts the search. It counts as done once
            // four sites are found and a type-23 event has arrived.
            waitFor(() -> SearchHelper.instance.getResults().size() == 4 && lastType() == 23, true);
            List<String> found = new ArrayList<>(SearchHelper.instance.getResults().keySet());
            // Compared as a set because the order is not fixed. The loop below follows the order
            // in which sites were found.
            assertEquals(Set.of("x", "j", "s", "p1"), Set.copyOf(found));
            for (int i = 0; i < found.size(); i++) {
                if (i > 0) {
                    detail.videoView.onError();
                    idle();
                }
                // Two events precede the search results, so site i's video is event i+2 and the
                // count is then i+3.
                assertEquals(i + 3, events.size());
                assertEquals(found.get(i), ((Movie.Video) events.get(i + 2).obj).sourceKey);
                // The first episode of each site: base + /media/ + key + c-1-1.m3u8, so x plays
                // /media/xc-1-1.m3u8.
                assertEquals(server.base() + "/media/" + found.get(i) + "c-1-1.m3u8", PlayerJobsTest.player(detail).mediaPlayer.dataSource);
            }
            detail.videoView.onError();
            idle();
            // Six events means two earlier events plus one per site: this error posted no new
            // video and handed over to FastSearchActivity.
            assertEquals(6, events.size());
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(FastSearchActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(detail.isFinishing());
            // Built from the captured intent to confirm the title reached the search screen.
            Activity search = Robolectric.buildActivity(FastSearchActivity.class, intent).setup().get();
            assertEquals("Title C", ((TextView) search.findViewById(R.id.fast_search_title)).getText().toString());
        } finally {
            screen.destroy();
        }
    }

    // job 2 without parser, on the last line: search the other searchable sites, keep the exact title only
    @Test
    public void searchFindsExactTitleOnOtherSites() throws Exception {
        // Title A on source s with a single line, so the search can start at once.
        SearchHelper helper = loadAndPlay("Title A", 1, "s");
        helper.startSearch();
        waitFor(() -> lastType() == 23, true);
        assertEquals(helper.loadingDialog.dialog, ShadowDialog.getLatestDialog());
        Movie.Video video = (Movie.Video) events.get(0).obj;
        assertEquals("x", video.sourceKey);
        // x's result carries two lines.
        assertEquals(2, VodInfo.fromVideo(video).seriesFlags.size());
        assertFalse(helper.loadingDialog.dialog.isShowing());
        // Extra real and looper time shows that no later result gets added.
        Thread.sleep(300);
        idle();
        // s plays it (left out), j has "Title A 2" only, n is not searchable
        assertEquals(Set.of("x"), helper.getResults().keySet());
        assertEquals(1, events.size());
    }

    @Test
    public void searchKeepsAtMostFiveSites() throws Exception {
        SearchHelper helper = loadAndPlay("Title B", 1, "x");
        helper.startSearch();
        idle();
        // Passing false waits on real time only, and the count still reaches five.
        waitFor(() -> helper.getResults().size() == 5, false);
        // Waiting after reaching five shows that a sixth site is not kept.
        Thread.sleep(300);
        // seven sites have it
        assertEquals(5, helper.getResults().size());
    }

    @Test
    public void settingOffCancels() {
        ConfigReader.put(QueryStrings.decode("", ""), false);
        playing("Title A", 2, "x");
        SearchHelper.getInstance().startSearch();
        idle();
        // With the flag off, startSearch clears the singleton and posts no event.
        assertNull(SearchHelper.instance);
        assertTrue(events.isEmpty());
    }

    // job 3: python not set up -> confirm, permission granted -> python set up and the sites config loaded
    @Test
    public void sitesConfigLoadsAfterPermission() throws Exception {
        // Python off makes load ask for confirmation first. The storage permissions are already
        // granted, so confirming goes straight to setup.
        App.getInstance().pythonInitialized = false;
        ParseConfig.set(new ParseConfig());
        shadowOf(App.getInstance()).grantPermissions(PermissionGroups.STORAGE);
        SourceLoader.load(activity, false, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ParseConfig.get().getSource("p1") != null, true);
        assertTrue(App.getInstance().pythonInitialized);
        ParseConfig config = ParseConfig.get();
        // Site s gets base + /api/s as its api and type 4.
        assertEquals(server.base() + "/api/s", config.getSource("s").getApi());
        assertEquals(4, config.getSource("s").getType());
        assertFalse(config.getSource("n").isSearchable());
        // The home source is x, there are two parsers, and the current codec is named Hardware.
        assertEquals("x", config.getHomeSourceBean().getKey());
        assertEquals(2, config.getParseBeanList().size());
        assertEquals("Hardware", config.getCurrentIJKCode().getName());
    }

    // job 3 denied for good: python stays off and the app's permission settings open
    @Test
    public void permissionDeniedForGoodOpensSettings() {
        App.getInstance().pythonInitialized = false;
        SourceLoader.load(activity, false, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the PermissionRequest fragment be added before it is looked up.
        idle();
        String[] asked = PermissionGroups.STORAGE;
        // Answers request code 1 with a denial for every permission asked, so the result arrays
        // match in length.
        activity.getFragmentManager().findFragmentByTag("PermissionRequest")
                .onRequestPermissionsResult(1, asked, IntStream.generate(() -> PackageManager.PERMISSION_DENIED).limit(asked.length).toArray());
        assertFalse(App.getInstance().pythonInitialized);
        // The denial opens the application details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
