package com.github.tvbox.osc.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

// the video list of a search answer
public class Movie {
    @XStreamImplicit(itemFieldName = "video")
    public List<Video> videoList;

    @XStreamAlias("video")
    public static class Video {
        public String id;
        public String name;
        public String sourceKey;
        // line names joined by "$$$"
        public String playFrom;
        // per line "episode$url#episode$url", lines joined by "$$$"
        public String playUrl;
    }
}
