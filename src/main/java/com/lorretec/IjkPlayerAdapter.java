/*
 * Configures an IjkMediaPlayer for one playback: playback and codec options, a data source chosen
 * by URL scheme, and track lists read from the player. setOptions turns on hardware decoding only
 * when the configured codec's name matches. getTracks builds the audio and subtitle list once and
 * caches it in trackList, and reselectTrack switches a track by its index in the player's full
 * track array.
 */
package com.lorretec;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import com.github.tvbox.osc.bean.IJKCode;

import java.io.FileNotFoundException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

import xyz.doikki.videoplayer.player.VideoView;

public class IjkPlayerAdapter extends BaseIjkPlayer {
    public IjkPlayerAdapter(Context context, IJKCode ijkCode) {
        super(context);
        this.ijkCode = ijkCode;
    }

    /**
     * The initializer runs after super() and before the constructor body, so the value the
     * constructor assigns is kept.
     */
    public IJKCode ijkCode = null;

    @Override
    public void setDataSource(String rtmp, Map<String, String> headers) {
        try {
            // Three format options are set only for URLs with a certain prefix; any failure here
            // is printed and playback setup continues.
            if (rtmp != null && !TextUtils.isEmpty(rtmp) && rtmp.startsWith(QueryStrings.decode("", ""))) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, QueryStrings.decode("", ""), 1L);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, QueryStrings.decode("", ""), QueryStrings.decode("", ""));
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, QueryStrings.decode("", ""), QueryStrings.decode("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Uri uri = Uri.parse(rtmp);
            //处理rstp
            if (uri.getScheme() != null && uri.getScheme().startsWith("rtsp")) {
                // RTSP streams are read over TCP with an unlimited input buffer.
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "infbuf", 1L);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp");
            }
            //internal data source
            if ("android.resource".equals(uri.getScheme())) {
                AssetFileDescriptor fd = null;
                AssetDataSource dataSource = null;
                try {
                    Context context = appContext;
                    ContentResolver resolver = context.getContentResolver();
                    // Assets under android.resource are opened read-only through the content
                    // resolver and wrapped for the player.
                    fd = resolver.openAssetFileDescriptor(uri, "r");
                    dataSource = new AssetDataSource(fd);
                } catch (FileNotFoundException e) {
                    // On a missing resource the error is printed and a null data source is still
                    // passed on.
                    e.printStackTrace();
                }
                mediaPlayer.setDataSource(dataSource);
            } else {
                if (headers != null) {
                    // The agent goes to ffmpeg's user_agent option and is removed from the
                    // caller's map, so it is not sent a second time as a plain header.
                    String ua = headers.get("User-Agent");
                    if (!TextUtils.isEmpty(ua)) {
                        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", ua);
                        headers.remove("User-Agent");
                    }
                }
                // Any exception from parsing or setting the source reports a playback error to the
                // VideoView listener.
                mediaPlayer.setDataSource(appContext, uri, headers);
            }

        } catch (Exception e) {
            ((VideoView) playerEventListener).onError();
        }
    }

    @Override
    public void setOptions() {
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "subtitle", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        // 15 * 1024 * 1024 = 15728640 bytes.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 15 * 1024 * 1024L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);

        // hardware decoding only when the configured codec asks for it
        int mediacodec = 0;
        if (ijkCode != null) {
            // The codec name is compared exactly, so a null or differently cased name keeps
            // software decoding.
            if (QueryStrings.decode("", "").equals(ijkCode.getName())) {
                mediacodec = 1;
            }
        }
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mediacodec);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", mediacodec);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", mediacodec);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", mediacodec);
    }
    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener(listener);
    }




    public TrackList trackList;

    /**
     * Returns null while the player has no track info; after that the first list built is returned
     * on every call, even if the stream's tracks change.
     */
    public TrackList getTracks() {
        IjkTrackInfo[] trackInfo=mediaPlayer.getTrackInfo();
        if(trackInfo==null){
            return null;
        }
        if(trackList==null){
            trackList=new TrackList();
        }else{
            return trackList;
        }
        // index counts every track, video included, so it matches the positions selectTrack
        // expects; for tracks [video, audio, text] the audio entry gets 1 and the subtitle gets 2.
        int index=0;
        for (IjkTrackInfo trackInfo1:trackInfo) {
            if(trackInfo1.getTrackType()==IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                TrackEntry trackEntry = new TrackEntry();
                trackEntry.name=trackInfo1.getInfoInline();
                trackEntry.language=languageResolver.getLanguage(trackInfo1);
                trackEntry.index=index;
                trackList.addAudio(trackEntry);
            }
            if(trackInfo1.getTrackType()==IjkTrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                TrackEntry trackEntry = new TrackEntry();
                trackEntry.name=trackInfo1.getInfoInline();
                trackEntry.language=languageResolver.getLanguage(trackInfo1);
                trackEntry.index=index;
                trackList.addSubtitle(trackEntry);
            }
            index++;
        }
        return trackList;
    }

    public TrackLanguageResolver languageResolver=new TrackLanguageResolver();

    public void reselectTrack(int index) {
        // Deselecting first makes the player reload the track even when it is already selected.
        mediaPlayer.deselectTrack(index);
        mediaPlayer.selectTrack(index);
    }
}
