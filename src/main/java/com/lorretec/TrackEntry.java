package com.lorretec;

// one audio or subtitle track of the playing media
public class TrackEntry {
    public String name;
    public String language;
    public int index;
}
