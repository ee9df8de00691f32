/*
 * Stand-in for the player's servers, which can't be had here: the play address service
 * (a.play.api.3g.example), the comment service (comment.3g.clips.example) and the play statistics
 * (statis.api.3g.example). Videos (live ones with their "live" state) and first comments come from
 * data/detail_player.json; a video only the platform catalogue (data/platform.json "videos") names
 * plays from its entry there, as the platform's own ("type": "tudou") with its album's episode number.
 *   GET  /common/v3/play?vid=V[&stage=N][&uid=..]  {"data": {the video, url made absolute, its weburl}} or
 *                                            {"error": {"code", "note"}}; an unknown vid is -100; an album
 *                                            id plays its episode N (the first without a stage)
 *   GET  /stream/V.mp4, /img/V.png            404 (no media is served; the engine stand-in plays nothing)
 *   GET  /v1/comments?vid=V[&pg=1]           {"error":0,"data":{"total","comments":[newest first]}}, 20 a page
 *   POST /v1/comments/add  vid, content, uid, user_name   stores it: {"error":0,"data":{the comment}};
 *                                            no vid or an empty content: {"error":1,"message":..}
 *   any  /openapi-wireless/statis/...        a statistics hit, stored: {"error":0}
 *   GET  /statis/hits[?path=..][&vid=..]      the stored hits, filtered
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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DetailPlayerHandler implements StubServer.Handler {

    static final String PLAY_HOST = "a.play.api.3g.example";
    static final String COMMENT_HOST = "comment.3g.clips.example";
    static final String STAT_HOST = "statis.api.3g.example";
    private static final int PAGE = 20;

    private final JsonObject videos;
    private final Map<String, JsonObject> catalogue = new LinkedHashMap<String, JsonObject>();
    private final Map<String, List<JsonObject>> comments = new LinkedHashMap<String, List<JsonObject>>();
    private final List<JsonObject> hits = new ArrayList<JsonObject>();
    private int nextCommentId = 1;

    public DetailPlayerHandler() {
        this(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")));
    }

    public DetailPlayerHandler(Path dataDir) {
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve("detail_player.json")), StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            videos = data.getAsJsonObject("videos");
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement c : e.getValue().getAsJsonArray()) {
                    list.add(c.getAsJsonObject());
                }
                comments.put(e.getKey(), list);
            }
            Path platform = dataDir.resolve("platform.json");
            if (Files.exists(platform)) {
                JsonObject p = JsonParser.parseString(new String(Files.readAllBytes(platform), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                if (p.has("videos")) {
                    for (JsonElement v : p.getAsJsonArray("videos")) {
                        catalogue.put(v.getAsJsonObject().get("video_id").getAsString(), v.getAsJsonObject());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A catalogue video in the play address's form, its stream on this server. */
    private static JsonObject fromCatalogue(String vid, JsonObject v) {
        JsonObject video = new JsonObject();
        video.addProperty("title", v.get("title").getAsString());
        if (v.has("desc")) video.add("desc", v.get("desc"));
        if (v.has("album_id")) video.add("showid", v.get("album_id"));
        if (v.has("channel_id")) video.addProperty("cid", Integer.parseInt(v.get("channel_id").getAsString()));
        if (v.has("duration")) video.addProperty("duration", Double.parseDouble(v.get("duration").getAsString()));
        if (v.has("imgUrl")) video.add("img", v.get("imgUrl"));
        if (v.has("play_count")) video.add("play_times", v.get("play_count"));
        if (v.has("points")) video.add("points", v.get("points"));
        video.addProperty("type", "tudou");
        if (v.has("album_id") && !v.get("album_id").getAsString().isEmpty()) video.add("show_videoseq", v.get("episode"));
        video.addProperty("url", "/detail-player/stream/" + vid + ".mp4");
        return video;
    }

    @Override
    public boolean handles(String host) {
        return Arrays.asList(PLAY_HOST, COMMENT_HOST, STAT_HOST).contains(host);
    }

    @Override
    public synchronized StubServer.Response handle(StubServer.Request request) throws IOException {
        if (STAT_HOST.equals(request.host)) {
            return request.path.equals("/statis/hits") ? hits(request) : hit(request);
        }
        if (COMMENT_HOST.equals(request.host)) {
            if (request.path.equals("/v1/comments")) {
                return comments(request.param("vid", ""), Integer.parseInt(request.param("pg", "1")));
            }
            if (request.path.equals("/v1/comments/add") && "POST".equals(request.method)) {
                return addComment(request);
            }
            return StubServer.Response.status(404, "{\"error\":\"unknown comment path " + request.path + "\"}");
        }
        if (request.path.equals("/common/v3/play")) {
            String base = "http://" + request.headers.getOrDefault("host", "127.0.0.1") + "/" + request.host;
            return play(episode(request.param("vid", ""), request.param("stage", "1")), base);
        }
        return StubServer.Response.status(404, "{\"error\":\"no media " + request.path + "\"}");
    }

    /** The catalogue video that is episode stage of the album aid; any other id stays as it is. */
    private String episode(String aid, String stage) {
        for (JsonObject v : catalogue.values()) {
            if (v.has("album_id") && aid.equals(v.get("album_id").getAsString()) && stage.equals(v.get("episode").getAsString())) {
                return v.get("video_id").getAsString();
            }
        }
        return aid;
    }

    private StubServer.Response play(String vid, String base) {
        JsonObject answer = new JsonObject();
        JsonObject video = videos.has(vid) ? videos.getAsJsonObject(vid).deepCopy()
                : catalogue.containsKey(vid) ? fromCatalogue(vid, catalogue.get(vid)) : null;
        if (video == null || video.has("error")) {
            JsonObject error = video == null ? new JsonObject() : video.getAsJsonObject("error");
            if (video == null) {
                error.addProperty("code", -100);
                error.addProperty("note", "视频不存在");
            }
            answer.add("error", error);
            return StubServer.Response.json(answer.toString());
        }
        video.addProperty("vid", vid);
        video.addProperty("weburl", PlatformHandler.webUrl(vid));
        for (String key : new String[] {"url", "img"}) {
            if (video.has(key) && video.get(key).getAsString().startsWith("/detail-player/")) {
                video.addProperty(key, base + video.get(key).getAsString().substring("/detail-player".length()));
            }
        }
        answer.add("data", video);
        return StubServer.Response.json(answer.toString());
    }

    private StubServer.Response comments(String vid, int page) {
        List<JsonObject> list = comments.containsKey(vid) ? comments.get(vid) : new ArrayList<JsonObject>();
        JsonArray array = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < Math.min(list.size(), Math.max(page, 1) * PAGE); i++) {
            array.add(camel(list.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("comments", array);
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 0);
        answer.add("data", data);
        return StubServer.Response.json(answer.toString());
    }

    /** How many comments the video has. */
    synchronized int commentCount(String vid) {
        return comments.containsKey(vid) ? comments.get(vid).size() : 0;
    }

    private StubServer.Response addComment(StubServer.Request request) {
        String vid = request.param("vid", "").trim();
        String content = request.param("content", "").trim();
        if (vid.isEmpty() || content.isEmpty()) {
            return StubServer.Response.json("{\"error\":1,\"message\":\"评论内容不能为空\"}");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "n" + nextCommentId++);
        comment.addProperty("user_id", request.param("uid", ""));
        comment.addProperty("user_name", request.param("user_name", "游客"));
        comment.addProperty("content", content);
        comment.addProperty("time", System.currentTimeMillis());
        List<JsonObject> list = comments.get(vid);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            comments.put(vid, list);
        }
        list.add(0, comment);
        JsonObject answer = new JsonObject();
        answer.addProperty("error", 0);
        answer.add("data", camel(comment));
        return StubServer.Response.json(answer.toString());
    }

    /** A stored comment in the app's field names. */
    private static JsonObject camel(JsonObject c) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("userId", c.get("user_id"));
        o.add("userName", c.get("user_name"));
        o.add("content", c.get("content"));
        o.add("time", c.get("time"));
        return o;
    }

    private StubServer.Response hit(StubServer.Request request) {
        JsonObject hit = new JsonObject();
        hit.addProperty("path", request.path);
        for (Map.Entry<String, String> p : request.params.entrySet()) {
            hit.addProperty(p.getKey(), p.getValue());
        }
        hits.add(hit);
        return StubServer.Response.json("{\"error\":0}");
    }

    private StubServer.Response hits(StubServer.Request request) {
        String path = request.param("path", null);
        String vid = request.param("vid", null);
        JsonArray array = new JsonArray();
        for (JsonObject hit : hits) {
            if (path != null && !path.equals(hit.get("path").getAsString())) continue;
            if (vid != null && !(hit.has("vid") && vid.equals(hit.get("vid").getAsString()))) continue;
            array.add(hit);
        }
        return StubServer.Response.json(array.toString());
    }
}
