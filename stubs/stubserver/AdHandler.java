/*
 * Stand-in for the ad servers (ad.api.3g.clips.example and its test twin: ad and tracking
 * endpoints), which can't be had here. It answers each
 * ad slot with the one plain ad that data/ads.json gives it, or with no ad, and stores every
 * tracking hit it gets. Paths in the data ("/creative/...", "/track?...") are made absolute URLs on
 * this server, so the app's impression and click tracking comes back here.
 *   GET /adv/startpage          start page ad: {"adv_page": {"P": "startpage", "VAL": [ad]}}
 *   GET /adv/native?p=CODE      one player slot (7 pre-roll, 10 pause, 12 display): {"P", "VAL"}
 *   GET /track?ev=..&ie=..      a tracking hit, stored;  GET /track/hits[?ie=..] lists them
 *   GET /creative/NAME          a creative from data/
 *   POST ads.alpha.example/sdk/default.js   the in-player ad SDK's binary request: the ad that
 *       data/ads.json gives its placement's content type, as {"template": page URL, "data": [ad]}
 *   POST config.*.example/cfg/cfg.js       the SDK's configuration request ({"key", "c", ["f"]}):
 *       the answer data/ads.json gives under sdk_configuration for c; for f=version only its version
 * Its tracking pixels (trc.alpha.example) are stored like the rest.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdHandler implements StubServer.Handler {

    /** the ad server, and its test twin */
    static final List<String> AD_HOSTS = Arrays.asList("ad.api.3g.clips.example", "test1.api.3g.clips.example");
    private static final List<String> SDK_HOSTS = Arrays.asList("ads.alpha.example", "trc.alpha.example",
            "config.alpha.example", "config.beta.example", "config.gamma.example", "config.delta.example",
            "config.epsilon.example");

    private final Path dataDir;
    private final JsonObject slots;
    private final JsonObject placements;
    private final JsonObject configuration;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public AdHandler() {
        this(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")));
    }

    public AdHandler(Path dataDir) {
        this.dataDir = dataDir;
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve("ads.json")), StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            slots = data.getAsJsonObject("slots");
            placements = data.getAsJsonObject("placements");
            configuration = data.getAsJsonObject("sdk_configuration");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean handles(String host) {
        return AD_HOSTS.contains(host) || SDK_HOSTS.contains(host);
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        String path = request.path;
        if (path.equals("/track") || path.equals("/trc/sdk/x.gif")) {
            return track(request);
        }
        String server = "http://" + request.headers.getOrDefault("host", "127.0.0.1") + "/";
        if (path.equals("/sdk/default.js") && "POST".equals(request.method)) {
            return placement(contentType(request.body), server + AD_HOSTS.get(0));
        }
        if (path.equals("/cfg/cfg.js") && "POST".equals(request.method)) {
            return configuration(JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        if (!AD_HOSTS.contains(request.host)) {
            return StubServer.Response.status(404, "{\"error\":\"no ad\"}");
        }
        String base = server + request.host;
        if (path.equals("/adv/startpage")) {
            JsonObject page = slot("startpage", base);
            JsonObject body = new JsonObject();
            body.add("adv_page", page);
            return StubServer.Response.json(body.toString());
        }
        if (path.equals("/adv/native")) {
            String code = request.param("p", "");
            if (code.isEmpty()) {
                return StubServer.Response.status(400, "{\"error\":\"no slot (p)\"}");
            }
            return StubServer.Response.json(slot(code, base).toString());
        }
        if (path.equals("/track/hits")) {
            return StubServer.Response.json(hits(request.param("ie", null)));
        }
        if (path.startsWith("/creative/")) {
            return creative(path.substring("/creative/".length()));
        }
        return StubServer.Response.status(404, "{\"error\":\"unknown ad path " + path + "\"}");
    }

    /** {"P": code, "VAL": [the slot's ad with absolute URLs]} or an empty VAL when it has none. */
    private JsonObject slot(String code, String base) {
        JsonObject slot = new JsonObject();
        slot.addProperty("P", code);
        JsonArray val = new JsonArray();
        if (slots.has(code)) {
            val.add(absolute(slots.get(code).deepCopy(), base));
        }
        slot.add("VAL", val);
        return slot;
    }

    /** The SDK's answer for a placement: its page template and its one ad, or 404 when it has none. */
    private StubServer.Response placement(long contentType, String base) {
        if (!placements.has(String.valueOf(contentType))) {
            return StubServer.Response.status(404, "{\"error\":\"no ad\"}");
        }
        JsonObject ad = absolute(placements.get(String.valueOf(contentType)).deepCopy(), base).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.add("template", ad.remove("template"));
        JsonArray data = new JsonArray();
        data.add(ad);
        body.add("data", data);
        return StubServer.Response.json(body.toString());
    }

    /** The SDK's configuration of the kind the request asks for (c), or its version alone (f=version). */
    private StubServer.Response configuration(JsonObject ask) {
        String kind = ask.has("c") ? ask.get("c").getAsString() : "";
        if (!configuration.has(kind)) {
            return StubServer.Response.status(400, "{\"error\":\"no configuration " + kind + "\"}");
        }
        JsonObject answer = configuration.getAsJsonObject(kind);
        if (ask.has("f") && "version".equals(ask.get("f").getAsString())) {
            JsonObject version = new JsonObject();
            version.add("version", answer.get("version"));
            answer = version;
        }
        return StubServer.Response.json(answer.toString());
    }

    /** The content type in the SDK's request: little-endian numbers, strings as length and UTF-8. */
    private static long contentType(byte[] request) {
        ByteBuffer in = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        in.position(9); // version, ad width and height
        skipStrings(in, 2); // model, OS release
        in.get(); // network
        skipStrings(in, 3); // publisher, device, keyword
        in.get();
        skipStrings(in, 1); // SDK version
        in.getInt();
        skipStrings(in, 1); // package
        in.get();
        skipStrings(in, 1); // location
        in.getInt();
        skipStrings(in, 1); // channel
        return in.getLong();
    }

    private static void skipStrings(ByteBuffer in, int count) {
        for (int i = 0; i < count; i++) {
            int length = in.getInt();
            in.position(in.position() + length);
        }
    }

    private static JsonElement absolute(JsonElement element, String base) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue(), base));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i), base));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private StubServer.Response track(StubServer.Request request) {
        Map<String, String> hit = new LinkedHashMap<String, String>(request.params);
        hit.put("host", request.host);
        hit.put("time", String.valueOf(System.currentTimeMillis()));
        synchronized (hits) {
            hits.add(hit);
        }
        StubServer.Response response = StubServer.Response.status(200, "");
        response.contentType = "image/gif";
        return response;
    }

    private String hits(String creativeId) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (hits) {
            for (Map<String, String> hit : hits) {
                if (creativeId == null || creativeId.equals(hit.get("ie"))) {
                    found.add(hit);
                }
            }
        }
        return new Gson().toJson(found);
    }

    private StubServer.Response creative(String name) throws IOException {
        Path file = dataDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_.-]+") || name.endsWith(".json") || !Files.isRegularFile(file)) {
            return StubServer.Response.status(404, "{\"error\":\"no creative " + name + "\"}");
        }
        StubServer.Response response = new StubServer.Response();
        response.body = Files.readAllBytes(file);
        response.contentType = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        return response;
    }
}
