/*
 * Robolectric tests that drive DetailActivity from an intent carrying a two-line VOD JSON, then
 * check the IjkPlayerAdapter taken out of its VideoView by reflection, along with that player's
 * recorded data source, options, headers, tracks and speed. setUp resets the process-wide state
 * each test depends on: App's vodInfo and python flag, the ParseConfig built from CONFIG, and the
 * SearchHelper singleton. Every screen that build creates is recorded, so tearDown can destroy it
 * together with the static popup items. Main-looper time only moves through idle, so delayed work
 * such as the line switch or panel hiding runs at a chosen point.
 */
package com.lorretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.bean.Movie;
import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.player.controller.VodController;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.mygithub0.tv0.osdXg.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * Used below as a ConfigReader flag, as a sessionData key and as a view tag, so one value
     * covers each of those settings.
     */
    private static final String KEY = QueryStrings.decode("", ""); // the hidden keys: all equal
    /**
     * Holds each controller built through build, including ones a test only partly drove through
     * the lifecycle, so tearDown can destroy all of them.
     */
    private final List<ActivityController<DetailActivity>> screens = new ArrayList<>();
    private static final String CONFIG = "{parses:[{name:p1,url:'http://p1/?u='},{name:p2,url:'http://p2/?u='}],"
            + "ijk:[{name:soft},{name:'',selected:true}]}";

    @Before
    public void setUp() {
        // Set so that loading does not stop at the confirm dialog that SearchJobsTest shows
        // appearing when this flag is false.
        App.getInstance().pythonInitialized = true;
        // Cleared so the vodInfo assertions see only what the screen under test stored.
        App.getInstance().vodInfo = null;
        // Reinstalled before every test because ParseConfig is shared across tests and a parse
        // click changes its default parse.
        ParseConfig.set(JsonHelper.fromJson(CONFIG, ParseConfig.class));
        // Dropped so that SearchHelper.instance, read after open, is the one created by this
        // test's screen.
        SearchHelper.instance = null;
    }

    @After
    public void tearDown() {
        // The item list is static, so items added for one dialog would otherwise appear in the
        // next test's dialog.
        PopupController.items.clear();
        // Ends the lifecycle of each screen built in this test so no activity carries over into
        // the next one.
        screens.forEach(ActivityController::destroy);
    }

    private ActivityController<DetailActivity> build(String url) {
        Intent intent = new Intent(App.getInstance(), DetailActivity.class);
        if (url != null) {
            intent.putExtra(DetailActivity.EXTRA_VOD, "{id:'1',name:T,sourceKey:s,seriesFlags:[{name:a,url:'" + url
                    + "'},{name:b,url:'http://h/b.m3u8'}]}");
        }
        // Returned without running any lifecycle step, so callers decide how far the screen gets.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, intent);
        screens.add(screen);
        return screen;
    }

    private DetailActivity open(String url) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen has
        // already begun playing its first line.
        return build(url).setup().get();
    }

    static IjkPlayerAdapter player(DetailActivity a) {
        // Reads VideoView's private mMediaPlayer field. It is package-visible so SearchJobsTest
        // can inspect the same adapter.
        return ReflectionHelpers.getField(a.videoView, "mMediaPlayer");
    }

    private static Map<String, Object> options(DetailActivity a) {
        // Option keys are the IjkMediaPlayer category joined to the option name with a colon, for
        // example OPT_CATEGORY_PLAYER + ":mediacodec".
        return player(a).mediaPlayer.options;
    }

    private static View statusView(DetailActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Takes the first child of the content frame's last child. Once playback starts, only the
        // VideoView is left in that frame, so this finds the status view only while the screen is
        // loading or has nothing to play.
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    private static View click(DetailActivity a, int id) {
        // Searches the controller's view tree rather than the activity's, so only the controller's
        // own buttons can be clicked.
        View view = a.controller.findViewById(id);
        view.performClick();
        return view;
    }

    private static View parseRow(DetailActivity a, int position) {
        ListView list = a.controller.findViewById(R.id.parse_list);
        // Builds a new row from the adapter on each call, so activation checked after a click
        // reflects the adapter's current state rather than a stale view.
        return a.controller.parseAdapter.getView(position, null, list);
    }

    private static boolean longPress(View row) {
        // Calls the row's listener directly and returns its result. The longPress test shows a
        // listener is present even when no callback is bound, and it then returns false.
        return shadowOf(row).getOnLongClickListener().onLongClick(row);
    }

    private static void idle(long ms) {
        // Advances the main looper by ms of virtual time and runs every task scheduled within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // job 1: the screen plays its intent's first line through IjkPlayerAdapter with the config's IJKCode
    @Test
    public void playsTheIntentsVideoWithTheSelectedCodec() {
        ConfigReader.putString(SourceLoader.API_URL, "127.0.0.1/config"); // no scheme: the config load fails, the screen plays
        DetailActivity a = open("http://h/a.mp4");
        assertEquals("T", App.getInstance().vodInfo.name);
        // The adapter holds the same IJKCode object that ParseConfig reports as current, which is
        // the entry CONFIG marks as selected.
        assertSame(ParseConfig.get().getCurrentIJKCode(), player(a).ijkCode);
        assertEquals("http://h/a.mp4", player(a).mediaPlayer.dataSource);
        // With an IJKCode attached, the player-category mediacodec option is 1. The next test
        // shows it is 0 when no code is attached.
        assertEquals(1L, options(a).get(IjkMediaPlayer.OPT_CATEGORY_PLAYER + ":mediacodec"));
        assertEquals(VideoView.STATE_PLAYING, a.videoView.getCurrentPlayState());
        // A single child in the content frame means the loading overlay has already been removed.
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        assertEquals("00:00 / 00:00", a.controller.positionView.getText().toString());
    }

    // a packed android.resource line is read through AssetDataSource
    @Test
    public void readsAPackedResourceLine() throws Exception {
        IjkPlayerAdapter p = new IjkPlayerAdapter(App.getInstance(), null);
        p.initPlayer();
        // A drawable packed in the app, addressed by an android.resource URI, so setDataSource
        // wraps it in an AssetDataSource.
        p.setDataSource("android.resource://com.mygithub0.tv0.osdXg/drawable/abc_ic_star_black_16dp", null);
        byte[] head = new byte[4];
        // readAt(position 0, buffer, offset 0, length 4) returns the number of bytes read, and 4
        // means the whole request was filled.
        assertEquals(4, ((AssetDataSource) p.mediaPlayer.dataSource).readAt(0, head, 0, 4));
        assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
    }

    // setDataSource: http with a user agent, rtsp, codec off without an IJKCode; android.resource is the error test
    @Test
    public void dataSourceOptionsFollowTheScheme() {
        // The second argument is null, so no IJKCode is attached and mediacodec is expected to be
        // 0.
        IjkPlayerAdapter p = new IjkPlayerAdapter(App.getInstance(), null);
        p.initPlayer();
        // A mutable copy of two headers. User-Agent ends up as the format user_agent option, and
        // only Referer is passed on as the player's headers.
        Map<String, String> headers = new HashMap<>(Map.of("User-Agent", "UA", "Referer", "r"));
        p.setDataSource("http://h/a.mp4", headers);
        // The same map object is read again after reset, so the rtsp check depends on reset
        // keeping the player's options map.
        Map<String, Object> opts = p.mediaPlayer.options;
        assertEquals(0L, opts.get(IjkMediaPlayer.OPT_CATEGORY_PLAYER + ":mediacodec"));
        assertEquals("UA", opts.get(IjkMediaPlayer.OPT_CATEGORY_FORMAT + ":user_agent"));
        assertEquals(Map.of("Referer", "r"), p.mediaPlayer.headers);
        // An http source sets no rtsp_transport. Only the rtsp source below gets tcp.
        assertNull(opts.get(IjkMediaPlayer.OPT_CATEGORY_FORMAT + ":rtsp_transport"));
        p.reset();
        p.setDataSource("rtsp://h/live", null);
        assertEquals("tcp", opts.get(IjkMediaPlayer.OPT_CATEGORY_FORMAT + ":rtsp_transport"));
        assertEquals("rtsp://h/live", p.mediaPlayer.dataSource);
    }

    // tracks: audio and subtitles listed with their indexes and languages; none gives null; reselect
    @Test
    public void listsAndReselectsTracks() {
        // The player's track list is still empty, so getTracks returns null rather than an empty
        // TrackList.
        IjkPlayerAdapter p = player(open("http://h/a.mp4"));
        assertNull(p.getTracks());
        // A track's index is its position in this list: video 0, audio 1 and subtitle 2. The video
        // track is left out of the result.
        p.mediaPlayer.tracks.add(new IjkTrackInfo(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO, "v", "und"));
        p.mediaPlayer.tracks.add(new IjkTrackInfo(IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO, "aac", "en"));
        p.mediaPlayer.tracks.add(new IjkTrackInfo(IjkTrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, "srt", null));
        TrackList tracks = p.getTracks();
        assertEquals(1, tracks.audio.size());
        assertEquals("aac", tracks.audio.get(0).name);
        // The code en is turned into the display name English, and the subtitle's null language
        // becomes an empty string.
        assertEquals("English", tracks.audio.get(0).language);
        assertEquals(1, tracks.audio.get(0).index);
        assertEquals(2, tracks.subtitles.get(0).index);
        assertEquals("", tracks.subtitles.get(0).language);
        // The index is passed straight to the player, which records it as selected.
        p.reselectTrack(2);
        assertTrue(p.mediaPlayer.selectedTracks.contains(2));
    }

    // a failing source reaches VideoView.onError and starts the switch (next line); parsers join when a parse plays
    @Test
    public void playbackErrorStartsSwitchAndEventsSwitchWhatPlays() {
        // Stored before open so the screen finds the flag set while it starts.
        ConfigReader.put(KEY, true);
        // A raw resource line that fails to open, so VideoView.onError fires on the first line.
        DetailActivity a = open("android.resource://com.mygithub0.tv0.osdXg/raw/none");
        assertFalse(SearchHelper.instance.getSourceTask().parseEnabled);
        idle(20);
        assertEquals("http://h/b.m3u8", player(a).mediaPlayer.dataSource);
        assertEquals(VideoView.STATE_PLAYING, a.videoView.getCurrentPlayState());
        EventBus.getDefault().post(new BusEvent(21, ParseConfig.get().getParseBeanList().get(1)));
        assertEquals("http://p2/?u=http://h/b.m3u8", player(a).mediaPlayer.dataSource);
        // An error while a parse is playing turns on the source task's parseEnabled flag.
        a.videoView.onError();
        assertTrue(SearchHelper.instance.getSourceTask().parseEnabled);
        Movie.Video video = new Movie.Video();
        video.name = "U";
        // playFrom names two sources separated by $$$. playUrl lists their episodes in the same
        // order, with episodes separated by # and each one written as name$url.
        video.playFrom = "x$$$y";
        video.playUrl = "e1$http://s/x1#e2$http://s/x2$$$e1$http://s/y1";
        EventBus.getDefault().post(new BusEvent(23, video));
        assertEquals("U", App.getInstance().vodInfo.name);
        assertEquals("http://s/x1", player(a).mediaPlayer.dataSource);
        assertNull(a.parse);
    }

    // job 2: lock, lock label (locked/unlocked), timer reset and hide timer, toggle 0/1, speed, progress
    @Test
    public void controlsDriveControllerAndPlayer() {
        DetailActivity a = open("http://h/a.mp4");
        VodController c = a.controller;
        // One click on R.id.id01c9 puts the controller into its locked state.
        click(a, R.id.id01c9);
        assertTrue(c.isLocked());
        // The first click on R.id.id025f sets lockedState and stores true under KEY. The second
        // click stores false.
        click(a, R.id.id025f);
        assertTrue(c.lockedState);
        assertTrue(ConfigReader.get(KEY, false));
        click(a, R.id.id025f);
        assertFalse(ConfigReader.get(KEY, true));
        // Each click flips sessionData[KEY] between 1 and 0. The first click also marks the button
        // selected and hides the panel, and the value is saved into player_session.
        click(a, R.id.toggle);
        assertEquals(1, c.sessionData.optInt(KEY));
        assertTrue(a.controller.findViewById(R.id.toggle).isSelected());
        assertEquals(View.GONE, c.panel.getVisibility());
        click(a, R.id.toggle);
        assertEquals(0, c.sessionData.optInt(KEY));
        assertTrue(ConfigReader.getString("player_session", "").contains(":0"));
        // R.id.id0056 shows the panel again, which starts its hide timer.
        click(a, R.id.id0056);
        assertEquals(View.VISIBLE, c.panel.getVisibility());
        // Position text is unchanged after a 100 ms refresh because nothing has played yet.
        idle(100);
        assertEquals("00:00 / 00:00", c.positionView.getText().toString());
        // Running a further hideDelay of looper time lets the hide timer fire.
        idle(c.hideDelay);
        assertEquals(View.GONE, c.panel.getVisibility());
        // One click sets the speed to 1.25. The value shows on the button and is saved in
        // player_config.
        TextView speed = (TextView) click(a, R.id.speed);
        assertEquals(1.25f, player(a).mediaPlayer.speed, 0);
        assertEquals("1.25", speed.getText().toString());
        assertTrue(ConfigReader.getString("player_config", "").contains("1.25"));
    }

    // job 3: a parse click makes it the default, marks it and plays the line through it
    @Test
    public void parseClickPlaysThroughIt() {
        DetailActivity a = open("http://h/a.mp4");
        // Row 1 is p2. The rows are built fresh afterwards, so their activation reflects the new
        // default parse.
        parseRow(a, 1).performClick();
        ParseBean p2 = ParseConfig.get().getParseBeanList().get(1);
        assertSame(p2, ParseConfig.get().getDefaultParse());
        assertTrue(parseRow(a, 1).isActivated());
        assertFalse(parseRow(a, 0).isActivated());
        // p2's prefix followed by the first line's URL.
        assertEquals("http://p2/?u=http://h/a.mp4", player(a).mediaPlayer.dataSource);
        assertEquals(View.GONE, a.controller.panel.getVisibility());
    }

    // job 4: a long press opens the options dialog when a callback is bound; the choice reaches the controller
    @Test
    public void longPressOpensOptionsOnlyWithCallback() {
        DetailActivity a = open("http://h/a.mp4");
        // With no callback bound, the long press is not consumed and no dialog opens.
        assertFalse(longPress(parseRow(a, 1)));
        assertNull(ShadowDialog.getLatestDialog());
        PopupController controller = new PopupController();
        // The binding routes the adapter's callback to this controller. The controller's static
        // items fill the dialog list.
        a.controller.parseAdapter.callback = new PopupBinding(controller);
        PopupController.items.add("one");
        PopupController.items.add("two");
        assertTrue(longPress(parseRow(a, 1)));
        PopupDialog dialog = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) dialog.findViewById(androidx.media.R.id.title)).getText().toString());
        ListView options = dialog.findViewById(android.R.id.list);
        // Clicking position 1 delivers "two" and 1 to the controller and dismisses the dialog.
        options.getAdapter().getView(1, null, options).performClick();
        assertEquals("two", controller.choice);
        assertEquals(1, controller.chosenPosition);
        assertFalse(dialog.isShowing());
    }

    // job 5: the loading view while preparing, gone once prepared; the empty view with nothing to play
    @Test
    public void statusViewsShowLoadingAndEmpty() {
        // create runs without start or resume, so the screen is still preparing and its status
        // view is the ProgressBar.
        ActivityController<DetailActivity> screen = build("http://h/a.mp4").create();
        DetailActivity a = screen.get();
        assertTrue(statusView(a) instanceof ProgressBar);
        // Running the rest of the lifecycle prepares playback, which removes the overlay and
        // leaves the VideoView as the only child.
        screen.start().resume().visible();
        assertSame(a.videoView, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        // Cleared so the second screen, opened without a VOD extra, has nothing to play.
        App.getInstance().vodInfo = null;
        DetailActivity empty = open(null);
        assertEquals(empty.getString(R.string.status_empty), ((TextView) statusView(empty)).getText().toString());
    }

    // job 6: the tagged overlay leaves every open screen, the registry clears, the screen's key is stored
    @Test
    public void cleanupRemovesTaggedViewsAndStoresKey() {
        DetailActivity a = open("http://h/a.mp4");
        ViewGroup content = a.findViewById(android.R.id.content);
        View overlay = new View(a);
        // Tagged with KEY, the tag the cleanup task looks for when removing views.
        overlay.setTag(KEY);
        content.addView(overlay);
        // Creates the registry singleton so there is one for the task to clear.
        ActivityRegistry.getInstance();
        // run is called directly on the test thread, so its effects can be checked straight away.
        new ActivityCleanupTask(a).run();
        assertEquals(-1, content.indexOfChild(overlay));
        assertNull(ActivityRegistry.instance);
        // The stored key is the activity's first pref key followed by prefKeySuffix, saved as
        // true.
        assertTrue(ConfigReader.get(a.getPrefKeys()[0] + a.prefKeySuffix, false));
    }
}
