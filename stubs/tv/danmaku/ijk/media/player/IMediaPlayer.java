// Stand-in for ijkplayer's IMediaPlayer (native video engine, not on Maven Central): the listener type the app hands on.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnTimedTextListener {
    }
}
