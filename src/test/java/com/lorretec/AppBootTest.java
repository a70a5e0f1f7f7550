/*
 * Runs one end-to-end Robolectric check of start-up against a local site server that serves a JSON
 * data file. A search answer from that server becomes the VodInfo handed to the launcher screen as
 * JSON. The test then reads the player, the dialog and the visible texts out of the running
 * activity.
 */
package com.lorretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.bean.AbsJson;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.lorretec.stub.SiteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import xyz.doikki.videoplayer.player.VideoView;

// The README's start command: boots App, opens the launcher activity with a title of the stand-in
// site server and prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class AppBootTest {
    @Test
    public void appBootsIntoThePlayerScreen() throws Exception {
        SiteServer server = new SiteServer(0, new File("stubs/site-data.json"));
        server.start();
        ActivityController<? extends Activity> controller = null;
        try {
            // Points the api_url setting, which SourceLoader reads, at this server's config path
            // before any screen is created.
            ConfigReader.putString(SourceLoader.API_URL, server.base() + "/config");
            String answer = new HttpGetRequest<String>(server.base() + "/api/s").params("wd", "Title A").execute().body().string();
            // The search answer is parsed in its JSON form and converted to the XML form, and its
            // first video becomes the VodInfo the screen receives.
            VodInfo vod = VodInfo.fromVideo(JsonHelper.fromJson(answer, AbsJson.class).toAbsXml().movie.videoList.get(0));

            App app = App.getInstance();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch.putExtra(DetailActivity.EXTRA_VOD, JsonHelper.toJson(vod));
            // The screen class comes from the package's launch intent rather than a fixed name,
            // and the cast to DetailActivity below requires it to be that class.
            Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(screen, launch).setup();
            Activity activity = controller.get();
            // Runs every task queued on the main looper, so work posted during start-up finishes
            // before the screen is inspected.
            shadowOf(Looper.getMainLooper()).idle();

            DetailActivity detail = (DetailActivity) activity;
            // Reaches the player through VideoView's private mMediaPlayer field and then the
            // wrapper's mediaPlayer, to read the data source actually set.
            IjkMediaPlayer player = (IjkMediaPlayer) ((BaseIjkPlayer) ReflectionHelpers.getField(detail.videoView, "mMediaPlayer")).mediaPlayer;
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            StringBuilder screenText = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), screenText);
            System.out.println("screen: " + screen.getSimpleName() + "\ntitle: " + vod.name
                    + " (" + vod.seriesFlags.size() + " lines)\nplaying: " + detail.line.name + " " + player.dataSource
                    + "\nplay state: " + stateName(detail.videoView.getCurrentPlayState())
                    + "\nshown: " + screenText + "\ndialog: " + shadowOf(dialog).getMessage());

            // The search result carries two lines, and the player must be using the first line's
            // URL.
            assertEquals(2, vod.seriesFlags.size());
            assertEquals(vod.seriesFlags.get(0).url, String.valueOf(player.dataSource));
            assertTrue(dialog.isShowing());
            assertEquals(VideoView.STATE_PLAYING, detail.videoView.getCurrentPlayState());
        } finally {
            // controller stays null if setup threw, so destroy runs only for a built activity,
            // while the server is stopped either way.
            if (controller != null) {
                controller.destroy();
            }
            server.stop();
        }
    }

    // the name of VideoView's STATE_ constant of that value
    static String stateName(int state) throws IllegalAccessException {
        for (Field field : VideoView.class.getFields()) {
            // The name check runs first, so getInt(null) is only called on STATE_ fields; a
            // non-static or non-int one would throw.
            if (field.getName().startsWith("STATE_") && field.getInt(null) == state) {
                return field.getName();
            }
        }
        return String.valueOf(state);
    }

    static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty text is appended in brackets followed by a space, for example "[Play] ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
