// Stand-in for ijkplayer's IjkMediaPlayer (a native engine): keeps options, data source, tracks and selection; decodes nothing.
// prepareAsync() with a data source reports "prepared" on the main thread; with "start-on-prepared" it starts and reports
// the rendering start (info 3). It reads no byte of the source, so it reports no error, completion or video size.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public final Map<String, Object> options = new HashMap<>(); // "category:name" -> value
    public final List<IjkTrackInfo> tracks = new ArrayList<>();
    public final Set<Integer> selectedTracks = new LinkedHashSet<>();
    public Object dataSource; // the uri text, or an IMediaDataSource
    public Map<String, String> headers;
    public OnTimedTextListener timedTextListener;
    public OnPreparedListener preparedListener;
    public OnInfoListener infoListener;
    public OnErrorListener errorListener;
    public OnCompletionListener completionListener;
    public OnVideoSizeChangedListener videoSizeChangedListener;
    public Surface surface;
    public boolean playing;
    public boolean looping;
    public float speed = 1f;
    public long position;

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        dataSource = uri.toString();
        this.headers = headers;
    }

    public void setDataSource(IMediaDataSource source) {
        if (source == null) {
            throw new IllegalArgumentException("no media data source");
        }
        dataSource = source;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        timedTextListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public IjkTrackInfo[] getTrackInfo() {
        return tracks.isEmpty() ? null : tracks.toArray(new IjkTrackInfo[0]);
    }

    public void selectTrack(int index) {
        selectedTracks.add(index);
    }

    public void deselectTrack(int index) {
        selectedTracks.remove(index);
    }

    public void prepareAsync() {
        Object source = dataSource;
        if (source == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (dataSource != source) {
                return; // reset or given another source meanwhile
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
            if (Long.valueOf(1L).equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
                start();
                if (infoListener != null) {
                    infoListener.onInfo(this, 3, 0); // rendering started
                }
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        stop();
        dataSource = null;
        headers = null;
        options.clear();
        tracks.clear();
        selectedTracks.clear();
    }

    public void release() {
        reset();
        surface = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = msec;
    }

    /**
     * This gives back only the last seekTo value and never advances while playing, unlike
     * ijkplayer, which reports the current playback position.
     */
    public long getCurrentPosition() {
        return position;
    }

    /**
     * This is always 0 in this stub, unlike ijkplayer, which gives the loaded media's duration in
     * milliseconds.
     */
    public long getDuration() {
        return 0;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDisplay(SurfaceHolder holder) {
        surface = holder == null ? null : holder.getSurface();
    }

    /**
     * Both volumes are ignored in this stub, unlike ijkplayer, which sets the left and right
     * output volume.
     */
    public void setVolume(float left, float right) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    /**
     * This is always 0 here, unlike ijkplayer, which reports the current network download speed.
     */
    public long getTcpSpeed() {
        return 0;
    }
}
