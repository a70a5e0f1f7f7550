package com.lorretec;

import java.io.File;
import java.io.FileInputStream;

public class LocalFileServer extends HttpServer {

    public static int port = 9999;
    public static final String defaultMimeType = QueryStrings.decode("", "");

    public LocalFileServer() {
        super(port);
    }

    @Override
    public HttpResponse serve(HttpRequest request) {
        String realPath = ((UriRequest) request).path;
        try {
            final File file = new File(realPath);
            if (file.exists()) {
                return newStreamResponse(HttpResponse.ResponseStatus.OK, defaultMimeType, new FileInputStream(file));
            } else {
                return newTextResponse(HttpResponse.ResponseStatus.NOT_FOUND, QueryStrings.decode("", ""), QueryStrings.decode("", "") + realPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return newTextResponse(HttpResponse.ResponseStatus.NOT_FOUND, QueryStrings.decode("", ""), QueryStrings.decode("", "") + realPath);
        }
    }
}
