/*
 * Serves files from shared external storage over HTTP, using the request path as an absolute file
 * path. A file is streamed in chunks with one fixed MIME type, and other paths get 404.
 */
package com.lorretec;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

import fi.iki.elonen.NanoHTTPD;

public class LocalFileServer extends NanoHTTPD {

    /**
     * Read once in the constructor, so changing it later does not move a running server.
     */
    public static int port = 9999;
    public static final String defaultMimeType = QueryStrings.decode("", "");

    public LocalFileServer() {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String realPath = session.getUri();
        try {
            final File file = new File(realPath);
            // only files under the shared storage are served
            String root = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
            if (file.exists() && file.getCanonicalPath().startsWith(root)) {
                return newChunkedResponse(Response.Status.OK, defaultMimeType, new FileInputStream(file));
            } else {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, QueryStrings.decode("", ""), QueryStrings.decode("", "") + realPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error while resolving or opening the file also yields 404 with the requested
            // path.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, QueryStrings.decode("", ""), QueryStrings.decode("", "") + realPath);
        }
    }
}
