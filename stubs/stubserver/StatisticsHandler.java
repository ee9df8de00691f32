/*
 * Stand-in for the statistics servers of the app's analytics agent, which can't be had here.
 *   POST /sdk/data.json   form field "data": the device header (g1 is its id) and the actions
 *                         under "a". Each action of a type that data/statistics.json knows, with a
 *                         time (t2), is stored with the header's id; the answer counts the stored
 *                         and the refused ones. No id or no actions: 400.
 *   GET  /sdk/data.json[?t1=TYPE][&g1=ID]   the stored actions, filtered by type and device.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StatisticsHandler implements StubServer.Handler {

    private final List<String> hosts = new ArrayList<String>();
    private final String path;
    private final JsonObject types;
    private final List<JsonObject> stored = new ArrayList<JsonObject>();

    public StatisticsHandler() {
        this(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")));
    }

    public StatisticsHandler(Path dataDir) {
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve("statistics.json")), StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            for (JsonElement host : data.getAsJsonArray("hosts")) {
                hosts.add(host.getAsString());
            }
            path = data.get("path").getAsString();
            types = data.getAsJsonObject("action_types");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean handles(String host) {
        return hosts.contains(host);
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws IOException {
        if (!path.equals(request.path)) {
            return StubServer.Response.status(404, "{\"error\":\"no such endpoint\"}");
        }
        if ("GET".equals(request.method)) {
            return list(request.param("t1", null), request.param("g1", null));
        }
        JsonObject report;
        try {
            report = JsonParser.parseString(request.param("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubServer.Response.status(400, "{\"error\":\"data is not a JSON object\"}");
        }
        if (!report.has("g1") || !report.has("a") || !report.get("a").isJsonArray()) {
            return StubServer.Response.status(400, "{\"error\":\"no device id or no actions\"}");
        }
        String device = report.get("g1").getAsString();
        int accepted = 0;
        int refused = 0;
        for (JsonElement element : report.getAsJsonArray("a")) {
            JsonObject action = element.isJsonObject() ? element.getAsJsonObject() : null;
            if (action == null || !action.has("t1") || !action.has("t2") || !types.has(action.get("t1").getAsString())) {
                refused++;
                continue;
            }
            JsonObject copy = action.deepCopy();
            copy.addProperty("g1", device);
            synchronized (stored) {
                stored.add(copy);
            }
            accepted++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("accepted", accepted);
        answer.addProperty("refused", refused);
        return StubServer.Response.json(answer.toString());
    }

    private StubServer.Response list(String type, String device) {
        JsonArray list = new JsonArray();
        synchronized (stored) {
            for (JsonObject action : stored) {
                if ((type == null || type.equals(action.get("t1").getAsString()))
                        && (device == null || device.equals(action.get("g1").getAsString()))) {
                    list.add(action);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("a", list);
        return StubServer.Response.json(answer.toString());
    }
}
