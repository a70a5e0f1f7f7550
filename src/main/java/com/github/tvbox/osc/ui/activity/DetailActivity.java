/*
 * Plays the title held in App's shared VodInfo, starting with its first line, and shows the
 * loading, playing or empty state through BaseActivity's status views. A playback error starts
 * SearchHelper's search and tells it whether a parser was in use. Bus events on the main thread
 * replay the current line through a parser, play another line directly, or replace the title with
 * a video. The controller's JSON objects are read from ConfigReader in onCreate and written back
 * when the controller reports a change.
 */
package com.github.tvbox.osc.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.bean.Movie;
import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.player.controller.VodController;
import com.lorretec.BusEvent;
import com.lorretec.ConfigReader;
import com.lorretec.ControllerPostRunnable;
import com.lorretec.IjkPlayerAdapter;
import com.lorretec.JsonHelper;
import com.lorretec.ParseConfig;
import com.lorretec.SearchHelper;
import com.lorretec.SourceLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

// the player screen: plays a title's line (directly or through a parser) and switches source when playback fails
public class DetailActivity extends BaseActivity implements VodController.Listener, VodController.ControlListener {
    public static final String EXTRA_VOD = "vod"; // a VodInfo as JSON
    static final String PLAYER_CONFIG = "player_config";
    static final String SESSION_DATA = "player_session";

    public VideoView videoView;
    public VodController controller;
    public VodInfo.VodSeriesFlag line; // the line playing
    public ParseBean parse; // the parser it plays through, null when played directly

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        // Each player that VideoView creates reads the IJK code chosen in ParseConfig at that
        // moment.
        videoView.setPlayerFactory(new PlayerFactory<IjkPlayerAdapter>() {
            @Override
            public IjkPlayerAdapter createPlayer(Context context) {
                return new IjkPlayerAdapter(context, ParseConfig.get().getCurrentIJKCode());
            }
        });
        controller = new VodController(this);
        controller.listener = this;
        controller.controlListener = this;
        // If either string is malformed, that object keeps the controller's empty default; an
        // object parsed before the failure is kept.
        try {
            controller.playerConfig = new JSONObject(ConfigReader.getString(PLAYER_CONFIG, "{}"));
            controller.sessionData = new JSONObject(ConfigReader.getString(SESSION_DATA, "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_PREPARING) {
                    showLoading();
                } else if (playState == VideoView.STATE_PREPARED || playState == VideoView.STATE_PLAYING) {
                    showSuccess();
                } else if (playState == VideoView.STATE_ERROR) {
                    SearchHelper helper = SearchHelper.getInstance();
                    // parseEnabled tells whether the failed line was played through a parser.
                    helper.getSourceTask().parseEnabled = parse != null;
                    helper.startSearch();
                }
            }
        });
        setContentView(videoView);
        SourceLoader.load(this, false, false);
        EventBus.getDefault().register(this);
        // An intent extra replaces the shared title; without one, the title App already holds is
        // played.
        String json = getIntent().getStringExtra(EXTRA_VOD);
        if (json != null) {
            App.getInstance().vodInfo = JsonHelper.fromJson(json, VodInfo.class);
        }
        VodInfo vodInfo = App.getInstance().vodInfo;
        if (vodInfo == null || vodInfo.seriesFlags.isEmpty()) {
            showEmpty();
        } else {
            playLine(vodInfo.seriesFlags.get(0), null);
        }
    }

    // plays a line's url, through the parser when one is given
    void playLine(VodInfo.VodSeriesFlag flag, ParseBean parseBean) {
        line = flag;
        parse = parseBean;
        // Release comes first, so the current stream stops before the new URL is set and started.
        videoView.release();
        // A parser's URL is a plain prefix, and the line URL is appended without encoding. A
        // parser URL ending in "?url=" therefore yields that text followed by the line's URL.
        videoView.setUrl(parseBean == null ? flag.url : parseBean.getUrl() + flag.url);
        videoView.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // Types 21 and 22 carry a ParseBean and a VodSeriesFlag. Type 23 carries a Movie.Video
        // whose VodInfo becomes App's title; a video with no lines is stored but not played.
        if (event.type == 21) {
            playLine(line, (ParseBean) event.obj);
        } else if (event.type == 22) {
            playLine((VodInfo.VodSeriesFlag) event.obj, null);
        } else if (event.type == 23) {
            VodInfo vodInfo = VodInfo.fromVideo((Movie.Video) event.obj);
            App.getInstance().vodInfo = vodInfo;
            if (!vodInfo.seriesFlags.isEmpty()) {
                playLine(vodInfo.seriesFlags.get(0), null);
            }
        }
    }

    @Override
    public void changeParse(ParseBean parseBean) {
        // Ignored until a line has been played.
        if (line != null) {
            playLine(line, parseBean);
        }
    }

    @Override
    public void onConfigChanged() {
        // Saved as JSON text and read back in the next onCreate.
        ConfigReader.putString(PLAYER_CONFIG, controller.playerConfig.toString());
    }

    @Override
    public void onDataChanged() {
        ConfigReader.putString(SESSION_DATA, controller.sessionData.toString());
    }

    // restarts the progress updates
    @Override
    public void resetTimer() {
        // Pending progress callbacks are removed first, so the chain that progressRunnable keeps
        // by reposting itself stops before ControllerPostRunnable runs.
        controller.progressHandler.removeCallbacks(controller.progressRunnable);
        new ControllerPostRunnable(controller).run();
    }

    @Override
    public void setVisible(boolean visible) {
        controller.panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps bus events from calling playLine on a released player.
        EventBus.getDefault().unregister(this);
        videoView.release();
        super.onDestroy();
    }
}
