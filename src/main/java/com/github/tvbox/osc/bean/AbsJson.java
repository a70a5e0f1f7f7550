package com.github.tvbox.osc.bean;

import java.util.List;

// a JSON search answer: {"list": [video, ...]}
public class AbsJson {
    public List<Movie.Video> list;

    public AbsXml toAbsXml() {
        AbsXml xml = new AbsXml();
        xml.movie = new Movie();
        xml.movie.videoList = list;
        return xml;
    }
}
