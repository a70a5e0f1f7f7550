// Stand-in for ijkplayer's IjkTrackInfo: one stream (track) of the loaded media.
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {
    public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
    public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
    public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    private final int trackType;
    private final String info;
    private final String language;

    public IjkTrackInfo(int trackType, String info, String language) {
        this.trackType = trackType;
        this.info = info;
        this.language = language;
    }

    public int getTrackType() {
        return trackType;
    }

    /**
     * This returns the text given to the constructor, whereas ijkplayer builds it from the
     * stream's codec details.
     */
    public String getInfoInline() {
        return info;
    }

    public String getLanguage() {
        return language;
    }
}
