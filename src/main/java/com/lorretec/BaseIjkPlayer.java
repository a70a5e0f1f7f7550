/*
 * Forwards each AbstractPlayer call to one IjkMediaPlayer, which initPlayer creates. Every other
 * method uses mediaPlayer, so initPlayer has to come first. The ijk player's prepared, info,
 * error, completion and size callbacks are passed on to the listener that VideoView sets. Options
 * come from setOptions, applied in initPlayer after the listeners are set and again after each
 * reset.
 */
package com.lorretec;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;

// DKPlayer's player contract over the ijk media player
public abstract class BaseIjkPlayer extends AbstractPlayer {
    public IjkMediaPlayer mediaPlayer;
    /**
     * The application context, not the one passed in.
     */
    public final Context appContext;
    public PlayerEventListener playerEventListener;

    public BaseIjkPlayer(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void setPlayerEventListener(PlayerEventListener listener) {
        super.setPlayerEventListener(listener);
        // Kept in a field, so the ijk callbacks read the listener that is current when an event
        // fires, not the one present when initPlayer ran.
        playerEventListener = listener;
    }

    @Override
    public void initPlayer() {
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> playerEventListener.onPrepared());
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            playerEventListener.onInfo(what, extra);
            // Returning true marks the event handled. For errors this also keeps ijk from
            // following the error with a completion callback.
            return true;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playerEventListener.onError();
            return true;
        });
        mediaPlayer.setOnCompletionListener(mp -> playerEventListener.onCompletion());
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> playerEventListener.onVideoSizeChanged(width, height));
        setOptions();
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        // The descriptor is read through AssetDataSource, which loads all its bytes into memory on
        // first use.
        mediaPlayer.setDataSource(new AssetDataSource(fd));
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        // Options are set again, so the reset player is configured as it was in initPlayer.
        setOptions();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        // Time is in milliseconds.
        mediaPlayer.seekTo(time);
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setSpeed(float speed) {
        mediaPlayer.setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return mediaPlayer.getSpeed(1f);
    }

    @Override
    public long getTcpSpeed() {
        return mediaPlayer.getTcpSpeed();
    }
}
