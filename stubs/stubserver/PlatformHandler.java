/*
 * The stand-in server's platform API area (the host of com.youku.http.TudouURLContainer): it
 * answers from the catalogue in data/platform.json and from what clients sent.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;

public class PlatformHandler implements StubServer.Handler {

    private final JSONObject data;

    public PlatformHandler() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("stubserver.data", "stubs/stubserver/data"), "platform.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean handles(String host) {
        return "api.3g.clips.example".equals(host);
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        switch (request.path) {
            case "/v5/home":
                return results(videos("published"));
            case "/v1/index/guess":
                return results(videos("play_count"));
            case "/v1/channels":
                return results(data.getJSONArray("channels"));
            case "/v1/chat/token": {
                String uid = "chat_" + Integer.toHexString(request.param("username", "").hashCode());
                return ok(new JSONObject().fluentPut("result",
                        new JSONObject().fluentPut("uid", uid).fluentPut("token", ChatHandler.issueToken(uid))));
            }
            case "/v1/chat/user": {
                JSONObject chat = data.getJSONObject("chat");
                return ok(new JSONObject().fluentPut("result", new JSONObject()
                        .fluentPut("adjactive", chat.get("adjactive")).fluentPut("portraits", chat.get("portraits"))));
            }
            case "/v1/chat/filter": {
                String text = request.param("text", "");
                boolean blocked = false;
                for (Object word : data.getJSONObject("chat").getJSONArray("blocked_words")) {
                    blocked |= text.contains((String) word);
                }
                return ok(new JSONObject().fluentPut("status", blocked ? 2 : 0));
            }
            default:
                return StubServer.Response.status(404, "{\"error\":-404}");
        }
    }

    /** The catalogue's videos as home items, the highest of the key first. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private JSONArray videos(final String key) {
        JSONArray items = new JSONArray();
        for (Object video : data.getJSONArray("videos")) {
            JSONObject item = new JSONObject((JSONObject) video);
            item.put("skip_type", "video");
            items.add(item);
        }
        items.sort(Comparator.comparing((Object item) -> (Comparable) ((JSONObject) item).get(key)).reversed());
        return items;
    }

    private static StubServer.Response results(JSONArray items) {
        return ok(new JSONObject().fluentPut("results", items));
    }

    private static StubServer.Response ok(JSONObject json) {
        return StubServer.Response.json(json.toJSONString());
    }
}
