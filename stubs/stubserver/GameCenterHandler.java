/*
 * Stand-in for the game centre's servers, which can't be had here. It serves the catalogue in
 * data/gamecenter.json (categories, games, gifts, hot words, home cards) the way the game centre's
 * URLContainer asks for it:
 *   /games/home?page  /games/box?box_id&page  /games/categories  /games/category?category_id&page
 *   /games/tag?tag_id&page  /games/rank?page[&type]  /games/new?page  /games/net?page&type
 *   /games/extend?page  /games/h5cards?type&page  /games/search?keyword&page&pz
 *   /games/hotwords?limit  /games/detail?app_id  /games/simple?app_id  /games/upgrade?apps
 *   /games/dialog  /presents/list?[app_id]&page  /presents/detail?id  /presents/code?id
 *   /presents/new_count  /prize/limit?id  /videos/list?page  /videos/play?vid  /media/VID.mp4
 *   /apk/ID.apk (Range honoured)  /h5/KIND/N (a plain page for the H5 card of that address)
 *   /img/NAME.png (a plain placeholder picture for the dialog and video cards); a game's logo is
 *   the platform's placeholder picture img.example/game_ID.png
 * Gift codes are handed out from each gift's stock and kept per gift. Statistics sent to the
 * statistics host (/stat/KIND) are stored; GET /stat/KIND lists them.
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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameCenterHandler implements StubServer.Handler {

    private final JsonObject data;
    private final List<String> hosts = new ArrayList<String>();
    private final Map<String, JsonObject> games = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> presents = new LinkedHashMap<String, JsonObject>();
    private final Map<String, List<String>> claimedCodes = new LinkedHashMap<String, List<String>>();
    private final Map<String, JsonArray> statistics = new LinkedHashMap<String, JsonArray>();
    private final int pageSize;

    public GameCenterHandler() {
        this(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")));
    }

    public GameCenterHandler(Path dataDir) {
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve("gamecenter.json")), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement host : data.getAsJsonArray("hosts")) {
            hosts.add(host.getAsString());
        }
        for (JsonElement game : data.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsString(), game.getAsJsonObject());
        }
        for (JsonElement present : data.getAsJsonArray("presents")) {
            presents.put(present.getAsJsonObject().get("id").getAsString(), present.getAsJsonObject().deepCopy());
        }
        pageSize = data.get("page_size").getAsInt();
    }

    @Override
    public boolean handles(String host) {
        return hosts.contains(host);
    }

    @Override
    public synchronized StubServer.Response handle(StubServer.Request request) throws IOException {
        if (request.host.startsWith("stat.")) {
            return statistic(request);
        }
        String path = request.path;
        int page = Math.max(1, intParam(request, "page", 1));
        String base = "http://" + request.headers.getOrDefault("host", "127.0.0.1") + "/" + request.host;
        if (path.startsWith("/img/")) {
            StubServer.Response response = new StubServer.Response();
            response.contentType = "image/png";
            response.body = placeholderPng();
            return response;
        }
        if (path.startsWith("/apk/")) {
            return apk(request, path.substring("/apk/".length()).replace(".apk", ""));
        }
        if (path.startsWith("/media/")) {
            return media(path.substring("/media/".length()).replace(".mp4", ""));
        }
        if (path.startsWith("/h5/")) {
            return h5Page("http://" + request.host + path);
        }
        switch (path) {
            case "/games/home":
                return home(page, base);
            case "/games/box":
                return gameList(boxGames(request.param("box_id", "")), page, pageSize, base);
            case "/games/categories":
                return categories();
            case "/games/category":
                return gameList(select("category", request.param("category_id", ""), null), page, pageSize, base);
            case "/games/tag":
                return tagGames(request.param("tag_id", ""), page, base);
            case "/games/rank":
                return rankList(rank(request.param("type", "")), page, base);
            case "/games/new":
                return gameList(sorted(new ArrayList<JsonObject>(games.values()), "update_time"), page, pageSize, base);
            case "/games/net":
                return gameList(net(intParam(request, "type", 0)), page, pageSize, base);
            case "/games/extend":
                return extend(page, base);
            case "/games/h5cards":
                return h5Cards(request.param("type", "0"));
            case "/games/search":
                return search(request.param("keyword", "").trim(), page, intParam(request, "pz", pageSize), base);
            case "/games/hotwords":
                return hotWords(intParam(request, "limit", 6), base);
            case "/games/detail":
                return detail(request.param("app_id", ""), base);
            case "/games/simple":
                return simple(request.param("app_id", ""), base);
            case "/games/upgrade":
                return upgrade(request.param("apps", "{}"), base);
            case "/games/dialog":
                return dialog(base);
            case "/presents/list":
                return presentList(request.param("app_id", ""), page, base);
            case "/presents/detail":
                return presentDetail(request.param("id", ""), base);
            case "/presents/code":
                return presentCode(request.param("id", ""));
            case "/presents/new_count":
                return presentNewCount();
            case "/prize/limit":
                return prizeLimit(request.param("id", ""));
            case "/videos/list":
                return videos(page, base);
            case "/videos/play":
                return play(request.param("vid", ""), base);
            default:
                return StubServer.Response.status(404, "{\"error\":\"no such endpoint\"}");
        }
    }

    // ---- games

    private JsonObject game(JsonObject source, String base) {
        JsonObject game = new JsonObject();
        for (String key : new String[] {"id", "appname", "package", "version", "ver_code", "size", "score",
                "total_downloads", "update_time", "short_desc", "desc"}) {
            game.add(key, source.get(key));
        }
        JsonObject category = category(source.get("category").getAsInt());
        game.addProperty("type", category.get("name").getAsString());
        game.addProperty("short_type", category.get("short_name").getAsString());
        JsonObject categoryMap = new JsonObject();
        categoryMap.addProperty(category.get("id").getAsString(), category.get("name").getAsString());
        game.add("category_map", categoryMap);
        JsonArray tags = new JsonArray();
        for (JsonElement tagId : source.getAsJsonArray("tags")) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", tagId.getAsString());
            tag.addProperty("name", tagName(tagId.getAsString()));
            tags.add(tag);
        }
        game.add("tags", tags);
        game.addProperty("logo", "http://" + PlatformHandler.IMAGE_HOST + "/game_" + source.get("id").getAsString() + ".png");
        game.addProperty("download_link", base + "/apk/" + source.get("id").getAsString() + ".apk");
        game.addProperty("is_app", 0);
        game.addProperty("on_board", source.has("on_board") ? source.get("on_board").getAsString() : "true");
        return game;
    }

    private JsonArray gameArray(List<JsonObject> list, String base) {
        JsonArray array = new JsonArray();
        for (JsonObject source : list) {
            array.add(game(source, base));
        }
        return array;
    }

    private JsonObject category(int id) {
        for (JsonElement category : data.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("id").getAsInt() == id) {
                return category.getAsJsonObject();
            }
        }
        throw new IllegalStateException("game in unknown category " + id);
    }

    private String tagName(String tagId) {
        for (JsonElement category : data.getAsJsonArray("categories")) {
            for (JsonElement tag : category.getAsJsonObject().getAsJsonArray("tags")) {
                if (tag.getAsJsonObject().get("id").getAsString().equals(tagId)) {
                    return tag.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    /** The games whose field (or, with tagId, whose tag list) holds the value. */
    private List<JsonObject> select(String field, String value, String tagId) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject game : games.values()) {
            if (tagId != null) {
                for (JsonElement tag : game.getAsJsonArray("tags")) {
                    if (tag.getAsString().equals(tagId)) {
                        result.add(game);
                        break;
                    }
                }
            } else if (game.get(field).getAsString().equals(value)) {
                result.add(game);
            }
        }
        return result;
    }

    private List<JsonObject> sorted(List<JsonObject> list, final String field) {
        list.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (a.get(field).getAsJsonPrimitive().isNumber()) {
                    return Double.compare(b.get(field).getAsDouble(), a.get(field).getAsDouble());
                }
                return b.get(field).getAsString().compareTo(a.get(field).getAsString());
            }
        });
        return list;
    }

    private List<String> ids(JsonArray array) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement id : array) {
            ids.add(id.getAsString());
        }
        return ids;
    }

    private List<JsonObject> byIds(List<String> ids) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String id : ids) {
            if (games.containsKey(id)) {
                list.add(games.get(id));
            }
        }
        return list;
    }

    private StubServer.Response gameList(List<JsonObject> list, int page, int size, String base) {
        JsonObject answer = pageOf(list, page, size);
        answer.add("games", gameArray(slice(list, page, size), base));
        return ok(answer);
    }

    /** A rank page, ordered by all-time downloads: that is its period, whose count each game carries. */
    private StubServer.Response rankList(List<JsonObject> list, int page, String base) {
        JsonObject answer = pageOf(list, page, pageSize);
        answer.addProperty("sort_type", "total");
        JsonArray games = gameArray(slice(list, page, pageSize), base);
        for (JsonElement game : games) {
            game.getAsJsonObject().add("specific_downloads", game.getAsJsonObject().get("total_downloads"));
        }
        answer.add("games", games);
        return ok(answer);
    }

    private JsonObject pageOf(List<?> list, int page, int size) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("page_count", Math.max(1, (list.size() + size - 1) / size));
        answer.addProperty("pg", String.valueOf(page));
        answer.addProperty("pz", size);
        answer.addProperty("total", list.size());
        return answer;
    }

    private <T> List<T> slice(List<T> list, int page, int size) {
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private StubServer.Response home(int page, String base) {
        List<JsonObject> boxes = new ArrayList<JsonObject>();
        for (JsonElement box : data.getAsJsonArray("home_boxes")) {
            boxes.add(box.getAsJsonObject());
        }
        int perPage = data.get("home_boxes_per_page").getAsInt();
        JsonObject answer = pageOf(boxes, page, perPage);
        answer.add("tabs", data.getAsJsonArray("tabs"));
        JsonArray boxArray = new JsonArray();
        for (JsonObject source : slice(boxes, page, perPage)) {
            JsonObject box = new JsonObject();
            box.add("id", source.get("id"));
            box.add("name", source.get("name"));
            box.add("card_type", source.get("card_type"));
            box.addProperty("display_num", 0);
            box.add("games", gameArray(byIds(ids(source.getAsJsonArray("games"))), base));
            boxArray.add(box);
        }
        answer.add("boxes", boxArray);
        if (page == 1) {
            answer.add("scollers", gameArray(byIds(ids(data.getAsJsonArray("slides"))), base));
        }
        return ok(answer);
    }

    private List<JsonObject> boxGames(String boxId) {
        for (JsonElement box : data.getAsJsonArray("home_boxes")) {
            if (box.getAsJsonObject().get("id").getAsString().equals(boxId)) {
                return byIds(ids(box.getAsJsonObject().getAsJsonArray("games")));
            }
        }
        return new ArrayList<JsonObject>();
    }

    private StubServer.Response categories() {
        JsonArray array = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("app_count", select("category", category.get("id").getAsString(), null).size());
            category.addProperty("icon", "");
            array.add(category);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("data", array);
        return ok(answer);
    }

    private StubServer.Response tagGames(String tagId, int page, String base) {
        String name = tagName(tagId);
        if (name.isEmpty()) {
            return failed("unknown tag " + tagId);
        }
        List<JsonObject> list = select(null, null, tagId);
        JsonObject answer = pageOf(list, page, pageSize);
        answer.addProperty("tag_id", tagId);
        answer.addProperty("tag_name", name);
        answer.add("games", gameArray(slice(list, page, pageSize), base));
        return ok(answer);
    }

    /** All games by downloads; type 0 only the online games, type 1 only the single-player ones. */
    private List<JsonObject> rank(String type) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject game : games.values()) {
            String online = game.get("online").getAsString();
            if (type.isEmpty() || ("0".equals(type) && "1".equals(online)) || ("1".equals(type) && "0".equals(online))) {
                list.add(game);
            }
        }
        return sorted(list, "total_downloads");
    }

    /** The online games: type 0 selected (by score), 1 hot (by downloads), 2 newest. */
    private List<JsonObject> net(int type) {
        List<JsonObject> list = select("online", "1", null);
        return sorted(list, type == 1 ? "total_downloads" : type == 2 ? "update_time" : "score");
    }

    private StubServer.Response extend(int page, String base) {
        List<JsonObject> list = sorted(new ArrayList<JsonObject>(games.values()), "score");
        JsonObject answer = pageOf(list, page, pageSize);
        answer.add("games", gameArray(slice(list, page, pageSize), base));
        if (page == 1) {
            answer.add("scollers", gameArray(byIds(ids(data.getAsJsonArray("slides"))), base));
        }
        return ok(answer);
    }

    private StubServer.Response h5Cards(String type) {
        JsonArray items = data.getAsJsonObject("h5_cards").getAsJsonArray(type);
        if (items == null) {
            return failed("unknown card type " + type);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("page_count", 1);
        answer.add("items", items);
        return ok(answer);
    }

    /** The page of the H5 card with that address: its title, plainly. */
    private StubServer.Response h5Page(String url) {
        for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("h5_cards").entrySet()) {
            for (JsonElement card : kind.getValue().getAsJsonArray()) {
                if (card.getAsJsonObject().get("url").getAsString().equals(url)) {
                    String title = card.getAsJsonObject().get("title").getAsString();
                    StubServer.Response response = StubServer.Response.json("<html><head><title>" + title
                            + "</title></head><body><h1>" + title + "</h1></body></html>");
                    response.contentType = "text/html; charset=utf-8";
                    return response;
                }
            }
        }
        return StubServer.Response.status(404, "{\"error\":\"no page " + url + "\"}");
    }

    /** Games whose name, description, category or tags hold the word. An empty word is refused; none found is 0 pages. */
    private StubServer.Response search(String keyword, int page, int size, String base) {
        if (keyword.isEmpty()) {
            return failed("keyword is empty");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject source : games.values()) {
            JsonObject game = game(source, base);
            String text = game.get("appname").getAsString() + " " + game.get("desc").getAsString() + " "
                    + game.get("type").getAsString() + " " + game.get("tags").toString();
            if (text.contains(keyword)) {
                list.add(source);
            }
        }
        if (list.isEmpty()) {
            JsonObject none = pageOf(list, page, Math.max(1, size));
            none.addProperty("page_count", 0);
            none.add("games", new JsonArray());
            return ok(none);
        }
        return gameList(list, page, Math.max(1, size), base);
    }

    private StubServer.Response hotWords(int limit, String base) {
        JsonArray words = new JsonArray();
        for (JsonElement word : data.getAsJsonArray("hot_words")) {
            if (words.size() < limit) {
                words.add(word);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("data", words);
        answer.add("games", gameArray(byIds(ids(data.getAsJsonArray("hot_games"))), base));
        return ok(answer);
    }

    private StubServer.Response detail(String appId, String base) {
        JsonObject source = games.get(appId);
        if (source == null) {
            return failed("no game " + appId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("app", game(source, base));
        List<JsonObject> related = select("category", source.get("category").getAsString(), null);
        related.remove(source);
        answer.add("rec_games", gameArray(related, base));
        JsonArray seqs = new JsonArray();
        int seq = 0;
        for (JsonElement name : data.getAsJsonArray("field_seqs")) {
            JsonObject field = new JsonObject();
            field.add("name", name);
            field.addProperty("seq", seq++);
            seqs.add(field);
        }
        answer.add("field_seqs", seqs);
        return ok(answer);
    }

    private StubServer.Response simple(String appId, String base) {
        JsonObject source = games.get(appId);
        if (source == null) {
            return failed("no game " + appId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("info", game(source, base));
        return ok(answer);
    }

    /** The installed games (package: version code) that have a newer version in the catalogue. */
    private StubServer.Response upgrade(String apps, String base) {
        JsonObject installed;
        try {
            installed = JsonParser.parseString(apps).getAsJsonObject();
        } catch (RuntimeException e) {
            return failed("apps is not a package map");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject game : games.values()) {
            JsonElement code = installed.get(game.get("package").getAsString());
            if (code != null && code.getAsInt() < game.get("ver_code").getAsInt()) {
                list.add(game);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("results", gameArray(list, base));
        return ok(answer);
    }

    private StubServer.Response dialog(String base) {
        JsonObject source = data.getAsJsonObject("home_dialog");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("id", source.get("id"));
        JsonArray apps = new JsonArray();
        for (JsonElement element : source.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("detail", game(games.get(app.get("game").getAsString()), base));
            item.addProperty("image", base + "/img/dialog-" + source.get("id").getAsString() + ".png");
            item.add("op_type", app.get("op_type"));
            item.add("rec_words", app.get("rec_words"));
            item.addProperty("h5_url", "");
            apps.add(item);
        }
        answer.add("apps", apps);
        return ok(answer);
    }

    // ---- gifts

    private JsonObject present(JsonObject source, String base) {
        JsonObject present = source.deepCopy();
        present.remove("code_prefix");
        JsonObject game = games.get(source.get("app_id").getAsString());
        present.add("app_name", game.get("appname"));
        present.add("app_package", game.get("package"));
        present.add("app_vercode", game.get("ver_code"));
        present.add("app_version", game.get("version"));
        present.addProperty("app_url", base + "/apk/" + source.get("app_id").getAsString() + ".apk");
        present.addProperty("app_type", category(game.get("category").getAsInt()).get("name").getAsString());
        present.addProperty("logo", "http://" + PlatformHandler.IMAGE_HOST + "/game_" + source.get("app_id").getAsString() + ".png");
        int available = source.get("available_num").getAsInt();
        if (available == 0 && source.get("status").getAsInt() == 1) {
            present.addProperty("status", 2);
        }
        present.addProperty("available_ratio", available * 100 / source.get("total_num").getAsInt() + "%");
        return present;
    }

    private StubServer.Response presentList(String appId, int page, String base) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject present : presents.values()) {
            if (appId.isEmpty() || present.get("app_id").getAsString().equals(appId)) {
                list.add(present);
            }
        }
        JsonObject answer = pageOf(list, page, pageSize);
        JsonArray results = new JsonArray();
        for (JsonObject present : slice(list, page, pageSize)) {
            results.add(present(present, base));
        }
        answer.add("results", results);
        return ok(answer);
    }

    private StubServer.Response presentDetail(String id, String base) {
        JsonObject source = presents.get(id);
        if (source == null) {
            return failed("no gift " + id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("detail", present(source, base));
        return ok(answer);
    }

    /** Hands out the next code of the gift while it is open and in stock. */
    private StubServer.Response presentCode(String id) {
        JsonObject source = presents.get(id);
        if (source == null) {
            return failed("no gift " + id);
        }
        int available = source.get("available_num").getAsInt();
        if (source.get("status").getAsInt() != 1) {
            return failed("gift is not open");
        }
        if (available <= 0) {
            return failed("gift is out of stock");
        }
        source.addProperty("available_num", available - 1);
        List<String> codes = claimedCodes.computeIfAbsent(id, key -> new ArrayList<String>());
        String code = String.format("%s-%s-%04d", source.get("code_prefix").getAsString(), id, codes.size() + 1);
        codes.add(code);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("active_code", code);
        return ok(answer);
    }

    private StubServer.Response presentNewCount() {
        int count = 0;
        for (JsonObject present : presents.values()) {
            if (present.get("status").getAsInt() == 1 && present.get("available_num").getAsInt() > 0) {
                count++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("count", count);
        return ok(answer);
    }

    private StubServer.Response prizeLimit(String id) {
        if (!games.containsKey(id)) {
            return failed("no game " + id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("limit", data.get("prize_limit"));
        return ok(answer);
    }

    private StubServer.Response videos(int page, String base) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement video : data.getAsJsonArray("videos")) {
            list.add(video.getAsJsonObject());
        }
        JsonObject answer = pageOf(list, page, pageSize);
        JsonArray videos = new JsonArray();
        for (JsonObject source : slice(list, page, pageSize)) {
            // A video entry is its game's entry with the video's own fields.
            JsonObject video = game(games.get(source.get("game").getAsString()), base);
            video.add("vid", source.get("vid"));
            video.add("title", source.get("title"));
            video.add("style_id", source.get("style_id"));
            video.addProperty("image", base + "/img/" + source.get("vid").getAsString() + ".png");
            videos.add(video);
        }
        answer.add("videos", videos);
        return ok(answer);
    }

    /** Where a video's stream is, with the session values the player signs it with. */
    private StubServer.Response play(String vid, String base) {
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("vid").getAsString().equals(vid)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "success");
                answer.add("title", video.get("title"));
                answer.add("totalseconds", video.get("seconds"));
                answer.addProperty("videoid", vid);
                JsonObject sidData = new JsonObject();
                sidData.addProperty("sid", vid + "-" + System.currentTimeMillis());
                sidData.addProperty("token", Integer.toHexString(vid.hashCode()));
                sidData.addProperty("oip", "127.0.0.1");
                answer.add("sid_data", sidData);
                JsonObject seg = new JsonObject();
                seg.addProperty("url", base + "/media/" + vid + ".mp4");
                seg.addProperty("fileid", vid);
                JsonArray segs = new JsonArray();
                segs.add(seg);
                JsonObject mp4 = new JsonObject();
                mp4.add("segs", segs);
                JsonObject results = new JsonObject();
                results.add("mp4", mp4);
                answer.add("results", results);
                return ok(answer);
            }
        }
        return failed("no video " + vid);
    }

    /** A video's stream: placeholder bytes, a kilobyte a second of the video (no real media can be had here). */
    private StubServer.Response media(String vid) {
        for (JsonElement element : data.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get("vid").getAsString().equals(vid)) {
                StubServer.Response response = new StubServer.Response();
                response.contentType = "video/mp4";
                response.body = new byte[element.getAsJsonObject().get("seconds").getAsInt() * 1024];
                return response;
            }
        }
        return StubServer.Response.status(404, "{\"error\":\"no video " + vid + "\"}");
    }

    // ---- downloads and statistics

    /** The package file of a game: a stand-in body of fixed size made from the package name. */
    static byte[] apkBytes(String packageName) {
        byte[] name = packageName.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[64 * 1024];
        body[0] = 'P';
        body[1] = 'K';
        for (int i = 2; i < body.length; i++) {
            body[i] = name[i % name.length];
        }
        return body;
    }

    /** A 64x32 solid grey PNG. */
    static byte[] placeholderPng() throws IOException {
        int width = 64;
        int height = 32;
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width * 3; x++) {
                raw.write(0xB0);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", header.array());
        java.io.ByteArrayOutputStream deflated = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(deflated)) {
            out.write(raw.toByteArray());
        }
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private StubServer.Response apk(StubServer.Request request, String id) {
        JsonObject game = games.get(id);
        if (game == null) {
            return StubServer.Response.status(404, "{\"error\":\"no package " + id + "\"}");
        }
        byte[] body = apkBytes(game.get("package").getAsString());
        StubServer.Response response = new StubServer.Response();
        response.contentType = "application/vnd.android.package-archive";
        String range = request.headers.get("range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Math.min(body.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
            response.status = 206;
        }
        response.body = java.util.Arrays.copyOfRange(body, from, body.length);
        return response;
    }

    private StubServer.Response statistic(StubServer.Request request) {
        String kind = request.path.replaceFirst("^/stat/", "");
        JsonArray stored = statistics.computeIfAbsent(kind, key -> new JsonArray());
        if ("GET".equals(request.method)) {
            return ok(stored);
        }
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            entry.addProperty(param.getKey(), param.getValue());
        }
        stored.add(entry);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("stored", stored.size());
        return ok(answer);
    }

    private int intParam(StubServer.Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static StubServer.Response ok(JsonElement answer) {
        return StubServer.Response.json(answer.toString());
    }

    private static StubServer.Response failed(String why) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "failed");
        answer.addProperty("error", 1);
        answer.addProperty("error_desc", why);
        return ok(answer);
    }
}
