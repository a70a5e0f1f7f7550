package com.lorretec;

import java.util.Locale;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

// a track's language code as a display name ("" when unknown)
public class TrackLanguageResolver {
    public String getLanguage(IjkTrackInfo info) {
        String code = info.getLanguage();
        return code == null ? "" : Locale.forLanguageTag(code).getDisplayLanguage();
    }
}
