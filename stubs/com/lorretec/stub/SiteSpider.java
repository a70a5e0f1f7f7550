// Stand-in for a type-3 site's spider (a plug-in from the sites config's jar): asks the site's api for a search.
package com.lorretec.stub;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SiteSpider {
    private static final OkHttpClient client = new OkHttpClient();
    private final String api;

    public SiteSpider(String api) {
        this.api = api;
    }

    // the site's JSON answer for the keyword
    public String searchContent(String key, boolean quick) throws IOException {
        HttpUrl url = HttpUrl.get(api).newBuilder().addQueryParameter("wd", key).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
