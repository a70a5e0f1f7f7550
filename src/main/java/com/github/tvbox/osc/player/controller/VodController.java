/*
 * Binds the controller layout's views to the player and to its owning screen. Listener receives
 * parse and config changes, and ControlListener handles panel visibility, timer resets and session
 * data. The player arrives through setMediaPlayer and is kept in controlWrapper, which the
 * progress text and the speed button read, so neither may run before it is set. playerConfig and
 * sessionData are JSON objects that DetailActivity loads and saves.
 */
package com.github.tvbox.osc.player.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.tvbox.osc.bean.ParseBean;
import com.lorretec.ControllerPostRunnable;
import com.lorretec.ParseAdapter;
import com.lorretec.ParseItemClickListener;
import com.lorretec.SpeedChangeAction;
import com.lorretec.TextViewClickHandler;
import com.lorretec.ToggleClickListener;
import com.mygithub0.tv0.osdXg.R;

import org.json.JSONObject;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.MediaPlayerControl;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

// the player screen's controls: lock, timer reset, lock label, toggle, speed, progress and the parse list
public class VodController extends BaseVideoController {
    // the screen's side of the controls
    public interface Listener {
        void onConfigChanged();

        void changeParse(ParseBean parseBean);
    }

    public interface ControlListener {
        void resetTimer();

        void onDataChanged();

        void setVisible(boolean visible);
    }

    public static final class ControlWrapper {
        public MediaPlayerControl player;
    }

    // cycles the playback speed; the next one goes through SpeedChangeAction
    public static final class SpeedClickListener implements View.OnClickListener {
        private static final double[] SPEEDS = {0.5, 0.75, 1, 1.25, 1.5, 2};
        public final VodController outer;

        public SpeedClickListener(VodController outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View view) {
            float current = outer.controlWrapper.player.getSpeed();
            double next = SPEEDS[0];
            // A current speed of 1.0 gives 1.25. At 2.0 no step is higher, so next stays SPEEDS[0]
            // and the cycle wraps to 0.5. A speed between steps, such as 1.1, moves up to 1.25.
            for (double speed : SPEEDS) {
                if (speed > current) {
                    next = speed;
                    break;
                }
            }
            new SpeedChangeAction(this, view).invoke(next);
        }
    }

    public Listener listener;
    public ControlListener controlListener;
    /**
     * Its player is null until setMediaPlayer runs.
     */
    public final ControlWrapper controlWrapper = new ControlWrapper();
    public JSONObject playerConfig = new JSONObject();
    public JSONObject sessionData = new JSONObject();
    public boolean lockedState;
    public int toggleState;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds the panel stays visible after the last resetHideTimer call.
     */
    public final long hideDelay = 5000;
    public final Runnable hideRunnable = () -> controlListener.setVisible(false);
    public final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * Shows "position / duration" and reposts itself every 1000 ms until its callbacks are
     * removed. Player times are in milliseconds, as stringForTime expects.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayerControl player = controlWrapper.player;
            positionView.setText(PlayerUtils.stringForTime((int) player.getCurrentPosition()) + " / "
                    + PlayerUtils.stringForTime((int) player.getDuration()));
            progressHandler.postDelayed(this, 1000);
        }
    };
    public final View panel;
    public final TextView positionView;
    public final ParseAdapter parseAdapter = new ParseAdapter();

    public VodController(Context context) {
        super(context);
        panel = findViewById(R.id.panel);
        positionView = findViewById(R.id.position);
        TextViewClickHandler textHandler = new TextViewClickHandler(this);
        // The three views share one TextViewClickHandler, which receives the clicked view.
        for (int id : new int[]{R.id.id01c9, R.id.id0056, R.id.id025f}) {
            findViewById(id).setOnClickListener(view -> textHandler.invoke(view));
        }
        findViewById(R.id.toggle).setOnClickListener(new ToggleClickListener(this));
        findViewById(R.id.speed).setOnClickListener(new SpeedClickListener(this));
        parseAdapter.onItemClickListener = new ParseItemClickListener(this, parseAdapter);
        ((ListView) findViewById(R.id.parse_list)).setAdapter(parseAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vod_controller;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        super.setMediaPlayer(mediaPlayer);
        // Copied into controlWrapper, which the speed listener and the progress runnable read.
        controlWrapper.player = mediaPlayer;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Removed on every state change, so progress updates halt unless the prepared or playing
        // branch below posts a ControllerPostRunnable.
        progressHandler.removeCallbacks(progressRunnable);
        if (playState == VideoView.STATE_PREPARED || playState == VideoView.STATE_PLAYING) {
            post(new ControllerPostRunnable(this));
        }
    }

    public void onLockClick(TextView view) {
        // Flips the base controller's lock and marks the view selected while locked.
        setLocked(!isLocked());
        view.setSelected(isLocked());
    }

    public void resetHideTimer() {
        controlListener.setVisible(true);
        // Removing the pending hide first means repeated calls push the hide back: calls at 0 s
        // and 3 s hide the panel at 8 s.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, hideDelay);
    }

    // shows the toggle's state
    public void updateState() {
        // Only a toggleState of exactly 1 selects the view; 0, 2 or any other value clears it.
        findViewById(R.id.toggle).setSelected(toggleState == 1);
    }

    // redraws the views that show the config: the parse list marks the default parse
    public void updateConfigViews() {
        parseAdapter.notifyDataSetChanged();
    }

    public void onParseSelected() {
        controlListener.setVisible(false);
    }
}
