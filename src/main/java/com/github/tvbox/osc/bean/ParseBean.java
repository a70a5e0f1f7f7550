package com.github.tvbox.osc.bean;

// a parser of the sites config
public class ParseBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
