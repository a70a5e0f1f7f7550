// Stand-in for a type-3 site's spider (a plug-in from the sites config's jar): asks the site's api for a search.
package com.lorretec.stub;

import com.lorretec.HttpGetRequest;

import java.io.IOException;

import okhttp3.Response;

public class SiteSpider {
    private final String api;

    public SiteSpider(String api) {
        this.api = api;
    }

    // the site's JSON answer for the keyword
    public String searchContent(String key, boolean quick) throws IOException {
        try (Response response = new HttpGetRequest<String>(api).params("wd", key).execute()) {
            return response.body().string();
        }
    }
}
