package com.lorretec;

import android.net.Uri;

public final class UrlUtils {
    // joins the given prefix and suffix around a base URL
    public static String buildUrl(String prefix, String suffix, String baseUrl) {
        return prefix + baseUrl + suffix;
    }

    // scheme://host[:port] of a URL, or the URL itself when it has no scheme
    public static String getBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null ? url : uri.getScheme() + "://" + uri.getEncodedAuthority();
    }
}
