// Stand-in site server: serves the sites config at /config and each site's search at /api/<key> from a data file.
package com.lorretec.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class SiteServer extends NanoHTTPD {
    private final JsonObject data;

    public SiteServer(int port, File dataFile) throws IOException {
        super("127.0.0.1", port);
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // usage: SiteServer [port [data file]]; the sites config URL goes into the app's "api_url" setting
    public static void main(String[] args) throws IOException {
        SiteServer server = new SiteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "stubs/site-data.json"));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("sites config: " + server.base() + "/config");
    }

    public String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.equals("/config")) {
            JsonObject config = data.deepCopy();
            for (JsonElement site : config.getAsJsonArray("sites")) {
                JsonObject s = site.getAsJsonObject();
                s.remove("videos");
                s.addProperty("api", "{base}/api/" + s.get("key").getAsString());
            }
            return answer("application/json", config.toString());
        }
        for (JsonElement site : data.getAsJsonArray("sites")) {
            JsonObject s = site.getAsJsonObject();
            if (uri.equals("/api/" + s.get("key").getAsString())) {
                return answer(s.get("type").getAsInt() == 0 ? "text/xml" : "application/json", search(s, session.getParameters()));
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
    }

    private Response answer(String mime, String text) {
        return newFixedLengthResponse(Response.Status.OK, mime, text.replace("{base}", base()));
    }

    // the site's videos whose name holds one of the query values: XML for type 0, else JSON
    private String search(JsonObject site, Map<String, List<String>> params) {
        boolean xml = site.get("type").getAsInt() == 0;
        StringBuilder out = new StringBuilder(xml ? "<rss><list>" : "{\"list\":[");
        for (JsonElement v : site.getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            String name = video.get("name").getAsString();
            if (params.values().stream().flatMap(List::stream).noneMatch(name::contains)) {
                continue;
            }
            if (xml) {
                out.append("<video>");
                for (Map.Entry<String, JsonElement> e : video.entrySet()) {
                    String text = e.getValue().getAsString().replace("&", "&amp;").replace("<", "&lt;");
                    out.append('<').append(e.getKey()).append('>').append(text).append("</").append(e.getKey()).append('>');
                }
                out.append("</video>");
            } else {
                out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append(video);
            }
        }
        return out.append(xml ? "</list></rss>" : "]}").toString();
    }
}
