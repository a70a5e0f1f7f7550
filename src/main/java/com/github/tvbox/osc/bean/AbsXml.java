package com.github.tvbox.osc.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;

// an XML search answer: <rss><list><video>...</video></list></rss>
@XStreamAlias("rss")
public class AbsXml {
    @XStreamAlias("list")
    public Movie movie;
}
