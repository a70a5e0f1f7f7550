/*
 * Writes a debug log line made of the site's key, a space and the text.
 */
package com.lorretec;

import android.util.Log;

import com.github.tvbox.osc.bean.SourceBean;

// logs a site's search step
public final class SearchLog {
    public static void log(SourceBean source, String text) {
        Log.d("SearchLog", source.getKey() + " " + text);
    }
}
