package com.lorretec;

import android.util.Log;

import com.github.tvbox.osc.bean.SourceBean;

// logs a site's search step
public final class vh0 {
    public static void OooO0o0(SourceBean source, String text) {
        Log.d("vh0", source.getKey() + " " + text);
    }
}
