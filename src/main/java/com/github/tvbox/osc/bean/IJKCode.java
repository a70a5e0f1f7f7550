package com.github.tvbox.osc.bean;

// a decoder choice of the sites config
public class IJKCode {
    private String name;
    public boolean selected;

    public String getName() {
        return name;
    }
}
