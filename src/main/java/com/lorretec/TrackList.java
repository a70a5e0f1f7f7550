package com.lorretec;

import java.util.ArrayList;
import java.util.List;

// the audio and subtitle tracks of the playing media
public class TrackList {
    public final List<TrackEntry> audio = new ArrayList<>();
    public final List<TrackEntry> subtitles = new ArrayList<>();

    public void addAudio(TrackEntry entry) {
        audio.add(entry);
    }

    public void addSubtitle(TrackEntry entry) {
        subtitles.add(entry);
    }
}
