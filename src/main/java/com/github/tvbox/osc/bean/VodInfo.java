/*
 * Turns a search-result video into a playable title by pairing each line name of playFrom with the
 * first episode URL of the matching playUrl group.
 */
package com.github.tvbox.osc.bean;

import java.util.ArrayList;

// the title being played, with its lines
public class VodInfo {
    public String id;
    public String name;
    public String sourceKey;
    public ArrayList<VodSeriesFlag> seriesFlags = new ArrayList<>();

    public static VodInfo fromVideo(Movie.Video video) {
        VodInfo info = new VodInfo();
        info.id = video.id;
        info.name = video.name;
        info.sourceKey = video.sourceKey;
        String[] names = video.playFrom == null ? new String[0] : video.playFrom.split("\\$\\$\\$");
        String[] urls = video.playUrl == null ? new String[0] : video.playUrl.split("\\$\\$\\$");
        // Lines pair up by index and stop at the shorter array: playFrom "A$$$B" with playUrl
        // "e1$u1#e2$u2$$$e1$v1" gives A with u1 and B with v1.
        for (int i = 0; i < names.length && i < urls.length; i++) {
            VodSeriesFlag flag = new VodSeriesFlag();
            flag.name = names[i];
            String first = urls[i].split("#")[0];
            // The URL is the text after the first '$'. An episode without '$' gives indexOf -1, so
            // the whole entry is kept.
            flag.url = first.substring(first.indexOf('$') + 1);
            info.seriesFlags.add(flag);
        }
        return info;
    }

    public static class VodSeriesFlag {
        public String name;
        // the line's first episode play URL
        public String url;
    }
}
