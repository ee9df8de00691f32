/*
 * The stand-in server's platform API area (the host of com.youku.http.TudouURLContainer, and the
 * placeholder images of img.example): it answers from the catalogue in data/platform.json and
 * from what clients sent. Sign-in checks the stored user and the password that the client
 * encrypted with com.youku.util.AESPlus and sets the session cookie "yktk"; history, messages,
 * uploads, profiles, subscriptions and their counts, digs and votes are kept in memory per user.
 *   home, channels:  /v5/home (newest videos, the selected modules, then the data's "feed" entries),
 *                    /v1/index/guess, /v1/channels, /v1/selected/{list,detail}, /v1/show_rank (-1/-1: the latest week)
 *   search:          /v1/search/{hot_words,suggest,recommend,icons,show,ugc}, /v1/user/recommend
 *   account:         /v1/user/{login,verify_code,third_login,scan_authorize,scan_login,info,update,icon}
 *   detail:          /v1/detail, /v4/album/videos, /v4/playlist/videos, /v1/detail/{recommend,feature,slider},
 *                    /v1/video/{state,goods,next,dig,hd,vote,vote_result}, /v1/danmu/{profile,all}
 *                    (all: the video's stored danmaku as an array)
 *   caching:         /v1/play/url (the segments, web address and album, encrypted), /media/VID_ID_SECONDS.EXT (placeholder bytes)
 *   user data:       /v1/history[/delete], /v1/subscribe/{status,update_count,clear_count,videos,add,cancel,check},
 *                    /v1/message/{count,list,send,delete} (list without other: the messages of a kind;
 *                    delete without id: the conversation), /v1/upload/{categories,create,progress,
 *                    slice,finish,list,checking}
 *   other:           /v1/update, /v1/so/upgrade, /v1/scan, /v1/crash, /v1/record/{start,stop,cancel,update},
 *                    /v1/stat/start_from_h5, /v1/detail/recommend_click
 *                    and the files that the update answer and /v1/so/upgrade name (stand-in bytes)
 *   pay (stand-in):  /v1/vip/{products,order,trade}, /v1/gift/{list,order}: orders stay unpaid
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class PlatformHandler implements StubServer.Handler {

    static final String HOST = "api.3g.clips.example";
    static final String IMAGE_HOST = "img.example";
    /** The key the client's AESPlus encrypts the password with (the protocol's shared key). */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    /** The key the client's DownloadUtils decrypts the cache play list with. */
    private static final String MEDIA_KEY = "REPLACE_WITH_AES_KEY";
    private static final int SEARCH_PAGE = 10;
    private static final int MESSAGE_PAGE = 20;
    /** Requests whose _t_ is further than this from the server's clock are refused with 410. */
    private static final long CLOCK_SLACK = 600;

    private final JSONObject data;
    private final Map<String, JSONObject> videos = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> albums = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> sessions = new LinkedHashMap<String, String>();
    private final Map<String, List<String>> history = new LinkedHashMap<String, List<String>>();
    private final Map<String, String> subscriptionsSeen = new LinkedHashMap<String, String>();
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> uploads = new LinkedHashMap<String, JSONObject>();
    private final Map<String, byte[]> icons = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> iconTokens = new LinkedHashMap<String, String>();
    private final Map<String, String> scanCodes = new LinkedHashMap<String, String>();
    private final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
    private final Map<String, JSONObject> digs = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> votes = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> trades = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> stats = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> records = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> crashes = new ArrayList<JSONObject>();
    private int nextId = 1;
    /** The comment area, whose comments the video counts tell; set where both serve. */
    DetailPlayerHandler comments;

    public PlatformHandler() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("stubserver.data", "stubs/stubserver/data"), "platform.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Object v : data.getJSONArray("videos")) {
            videos.put(((JSONObject) v).getString("video_id"), (JSONObject) v);
        }
        for (Object a : data.getJSONArray("albums")) {
            albums.put(((JSONObject) a).getString("aid"), (JSONObject) a);
        }
        for (Object u : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) u;
            users.put(user.getString("uid"), user);
            history.put(user.getString("uid"), new ArrayList<String>(user.getJSONArray("history").toJavaList(String.class)));
        }
        for (Object m : data.getJSONArray("messages")) {
            JSONObject message = new JSONObject((JSONObject) m);
            message.put("id", String.valueOf(nextId++));
            message.put("read", false);
            messages.add(message);
        }
    }

    @Override
    public boolean handles(String host) {
        return HOST.equals(host) || IMAGE_HOST.equals(host);
    }

    @Override
    public synchronized StubServer.Response handle(StubServer.Request request) throws IOException {
        if (IMAGE_HOST.equals(request.host) || request.path.startsWith("/img/")) {
            return image(request.path.substring(request.path.lastIndexOf('/') + 1));
        }
        if (request.path.startsWith("/media/")) {
            return segment(request.path.substring(7));
        }
        String t = request.params.get("_t_");
        long now = System.currentTimeMillis() / 1000;
        if (t != null && t.matches("\\d+") && Math.abs(Long.parseLong(t) - now) > CLOCK_SLACK) {
            StubServer.Response late = StubServer.Response.status(410, String.valueOf(now));
            late.contentType = "text/plain";
            return late;
        }
        JSONObject user = user(request);
        switch (request.path) {
            // home and channels
            case "/v5/home": {
                JSONArray items = homeItems(videoList("published", null));
                for (Object m : data.getJSONArray("modules")) {
                    items.add(module((JSONObject) m).fluentPut("skip_type", "mid")
                            .fluentPut("imgUrl", module((JSONObject) m).get("module_cover_image")));
                }
                items.addAll(data.getJSONArray("feed"));
                return results(items);
            }
            case "/v1/index/guess":
                return results(homeItems(guess(user)));
            case "/v1/channels":
                return results(data.getJSONArray("channels"));
            case "/v1/initial":
                return StubServer.Response.json(data.getJSONObject("initial").toJSONString());
            case "/v1/switches":
                return StubServer.Response.json(new JSONObject().fluentPut("error", 0)
                        .fluentPut("switches", data.getJSONObject("switches")).toJSONString());
            case "/v1/selected/list":
                return selectedList(request.param("channel_id", "-1"));
            case "/v1/selected/detail":
                return selectedDetail(request.param("module_id", ""));
            case "/v1/show_rank":
                return showRank(request);
            case "/v1/upload/categories": {
                JSONArray categories = new JSONArray();
                for (Object c : data.getJSONArray("channels")) {
                    categories.add(new JSONObject().fluentPut("id", ((JSONObject) c).get("cid"))
                            .fluentPut("name", ((JSONObject) c).get("name")));
                }
                return ok(new JSONObject().fluentPut("data", categories));
            }
            // search
            case "/v1/search/hot_words":
                return ok(new JSONObject().fluentPut("data", hotWords()));
            case "/v1/search/suggest":
                return suggest(request.param("keyword", ""));
            case "/v1/search/recommend":
                return searchRecommend();
            case "/v1/search/icons":
                return results(data.getJSONArray("search_icons"));
            case "/v1/search/show":
                return searchShow(request.param("keyword", ""));
            case "/v1/search/ugc":
                return searchUgc(request);
            case "/v1/user/recommend":
                return results(accountRecommend(user));
            // account
            case "/v1/user/login":
                return login(request);
            case "/v1/user/verify_code": // this server never asks for a picture code
                return ok(new JSONObject().fluentPut("need_verify", false));
            case "/v1/user/third_login":
                return error(3, "third-party sign-in is not available");
            case "/v1/user/scan_authorize":
                if (user == null) {
                    return error(401, "not signed in");
                }
                scanCodes.put(request.param("code", ""), user.getString("uid"));
                return error(0, "authorized");
            case "/v1/user/scan_login": {
                String uid = scanCodes.remove(request.param("code", ""));
                return uid == null ? error(4, "code not authorized") : signedIn(users.get(uid));
            }
            case "/v1/user/info": {
                JSONObject who = users.get(request.param("uid", user == null ? "" : user.getString("uid")));
                return who == null ? error(401, "not signed in") : ok(new JSONObject().fluentPut("user", profile(who)));
            }
            case "/v1/user/update":
                return updateUser(request, user);
            case "/v1/user/icon":
                return updateIcon(request);
            // detail page
            case "/v1/detail":
                return detail(request, user);
            case "/v4/album/videos":
                return albumVideos(request);
            case "/v4/playlist/videos":
                return error(-100, "no such playlist");
            case "/v1/detail/recommend":
                return recommend(request);
            case "/v1/detail/slider": { // an album has no uploader's item
                JSONArray sliders = new JSONArray(new ArrayList<Object>(data.getJSONArray("sliders")));
                if (albums.containsKey(request.param("id", ""))) {
                    sliders.removeIf(o -> "podcast_user".equals(((JSONObject) o).getString("slider_type")));
                }
                return ok(new JSONObject().fluentPut("error", 0).fluentPut("data", new JSONObject().fluentPut("results", sliders)));
            }
            case "/v1/detail/feature":
                return feature(request);
            case "/v1/video/state":
                return videoState(request.param("vid", ""), user);
            case "/v1/video/goods":
                return videos.containsKey(request.param("vid", "")) ? error(0, "no goods") : error(-100, "no such video");
            case "/v1/video/next":
                return next(request.param("id", ""));
            case "/v1/video/dig":
                return dig(request, user);
            case "/v1/video/hd": {
                JSONObject video = videos.get(request.param("vid", ""));
                return video == null ? error(-100, "no such video") : ok(new JSONObject().fluentPut("error", 0).fluentPut("data",
                        new JSONObject().fluentPut("votes", video.containsKey("votes") ? video.getJSONArray("votes") : new JSONArray())));
            }
            case "/v1/video/vote":
                return vote(request, user);
            case "/v1/video/vote_result":
                return voteResult(request.param("vid", ""), request.param("widget_id", ""));
            case "/v1/play/url":
                return playUrl(request.param("vid", ""));
            case "/v1/danmu/profile": {
                JSONArray danmaku = danmaku(request.param("vid", ""));
                return danmaku == null ? error(-100, "no such video") : ok(new JSONObject().fluentPut("error", 0)
                        .fluentPut("enabled", !danmaku.isEmpty()).fluentPut("count", danmaku.size()));
            }
            case "/v1/danmu/all": {
                JSONArray danmaku = danmaku(request.param("vid", ""));
                return danmaku == null ? error(-100, "no such video") : StubServer.Response.json(danmaku.toJSONString());
            }
            // the signed-in user's data
            case "/v1/history":
                return history(request, user);
            case "/v1/history/delete":
                if (user == null) {
                    return error(401, "not signed in");
                }
                return history.get(user.getString("uid")).remove(request.param("item_code", ""))
                        ? error(0, "deleted") : error(1, "not in history");
            case "/v1/subscribe/status":
                return subscribeStatus(user);
            case "/v1/subscribe/update_count":
                return ok(new JSONObject().fluentPut("count", user == null ? 0 : subscriptionUpdates(user).size()));
            case "/v1/subscribe/videos":
                return subscribeVideos(request, user);
            case "/v1/subscribe/add":
            case "/v1/subscribe/cancel":
            case "/v1/subscribe/check":
                return subscribe(request, user);
            case "/v1/subscribe/clear_count":
                if (user == null) {
                    return error(401, "not signed in");
                }
                subscriptionsSeen.put(user.getString("uid"), today());
                return error(0, "cleared");
            case "/v1/message/count":
                return messageCount(user);
            case "/v1/message/list":
                return messageList(request, user);
            case "/v1/message/send":
                return sendMessage(request, user);
            case "/v1/message/delete":
                return deleteMessage(request, user);
            case "/v1/upload/create":
                return uploadCreate(request, user);
            case "/v1/upload/progress":
                return uploadProgress(request);
            case "/v1/upload/slice":
                return uploadSlice(request);
            case "/v1/upload/finish":
                return uploadFinish(request);
            case "/v1/upload/list":
                return uploadList(request, user);
            case "/v1/upload/checking":
                return user == null ? error(401, "not signed in") : ok(new JSONObject().fluentPut("msg", "success")
                        .fluentPut("data", new JSONObject().fluentPut("count", userUploads(user, "processing").size())));
            // pay: the stand-in takes orders, and they stay unpaid
            case "/v1/vip/products":
                return ok(new JSONObject().fluentPut("results", data.getJSONArray("vip_products")));
            case "/v1/vip/order":
            case "/v1/gift/order":
                return order(request, user);
            case "/v1/vip/trade": {
                JSONObject trade = trades.get(request.param("trade_id", ""));
                return trade == null ? error(-100, "no such trade") : ok(trade);
            }
            case "/v1/gift/list":
                return ok(new JSONObject().fluentPut("data", data.getJSONObject("gifts")));
            // chat
            case "/v1/chat/token": {
                // one chat id per token request: members may draw the same nickname
                String uid = "chat_" + UUID.randomUUID().toString().substring(0, 8);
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
            // reports the app sends: kept
            case "/v1/stat/start_from_h5":
            case "/v1/detail/recommend_click":
                stats.add(new JSONObject(new LinkedHashMap<String, Object>(request.params)).fluentPut("path", request.path));
                return error(0, "kept");
            case "/v1/update":
                return update(request.param("version", ""));
            case "/v1/so/upgrade":
                return ok(new JSONObject().fluentPut("libs", data.getJSONArray("native_libs")));
            case "/v1/scan":
                return scan(request.param("code", "").trim());
            case "/v1/crash":
                return crash(request, user);
            case "/v1/record/start":
                return recordStart(request);
            case "/v1/record/stop":
                return recordStop(request);
            case "/v1/record/cancel":
                return records.remove(request.param("rid", "")) == null ? ok(new JSONObject().fluentPut("code", -100))
                        : ok(new JSONObject().fluentPut("code", 0));
            case "/v1/record/update": {
                String h5 = request.param("h5url", "");
                JSONObject record = records.get(h5.substring(h5.lastIndexOf('/') + 1));
                if (record == null || record.getIntValue("end") == 0) {
                    return error(-100, "no such record");
                }
                record.put("title", request.param("title", record.getString("title")));
                record.put("desc", request.param("desc", ""));
                record.put("tags", request.param("tags", ""));
                return error(0, "saved");
            }
            default:
                return served(request.path);
        }
    }

    // ---- sessions and users

    /** The user whose session cookie the request carries, or null. */
    private JSONObject user(StubServer.Request request) {
        return sessionUser(request.headers.getOrDefault("cookie", ""));
    }

    /** The stored user whose session a cookie header ("yktk=...") names, or null; the live room asks it too. */
    synchronized JSONObject sessionUser(String cookies) {
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && "yktk".equals(pair[0]) && sessions.containsKey(pair[1])) {
                return users.get(sessions.get(pair[1]));
            }
        }
        return null;
    }

    private StubServer.Response login(StubServer.Request request) {
        JSONObject user = null;
        for (JSONObject candidate : users.values()) {
            if (candidate.getString("username").equalsIgnoreCase(request.param("username", ""))) {
                user = candidate;
            }
        }
        if (user == null) {
            return error(1, "no such user");
        }
        String password = decrypt(request.param("password", ""), Integer.parseInt(request.param("padding", "-1")));
        if (!user.getString("password").equals(password)) {
            return error(2, "wrong password");
        }
        return signedIn(user);
    }

    /**
     * The password that AESPlus encrypted (AES/ECB/NoPadding, hex) with the client's padding of
     * spaces taken off again; null when it can't be read.
     */
    static String decrypt(String hex, int padding) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            String text = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
            if (padding > 0 && padding <= text.length() && text.substring(text.length() - padding).trim().isEmpty()) {
                return text.substring(0, text.length() - padding);
            }
            return text.replaceAll(" +$", "");
        } catch (Exception e) {
            return null;
        }
    }

    /** The sign-in answer for user, with a new session in its cookie. */
    private StubServer.Response signedIn(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.getString("uid"));
        StubServer.Response response = ok(new JSONObject().fluentPut("error", 0)
                .fluentPut("data", new JSONObject().fluentPut("uid", user.getString("uid")).fluentPut("yktk", token)
                        .fluentPut("is_passwd_set", 1).fluentPut("user_type", 0))
                .fluentPut("user", profile(user)));
        response.headers.put("Set-Cookie", "yktk=" + token + "; Path=/");
        return response;
    }

    private JSONObject profile(JSONObject user) {
        String uid = user.getString("uid");
        boolean vip = user.getBooleanValue("vip_member");
        String pic = userPic(uid);
        return new JSONObject().fluentPut("uid", uid).fluentPut("username", user.get("username"))
                .fluentPut("nickname", user.get("nickname")).fluentPut("userpic", pic).fluentPut("userpicurl", pic)
                .fluentPut("about_myself", user.get("about_myself")).fluentPut("isVuser", false)
                .fluentPut("vip_member", vip).fluentPut("mmid", vip ? 100002L : 0L).fluentPut("vip_platform", 0)
                .fluentPut("vip_grade", 0).fluentPut("vip_year", 0).fluentPut("valid_time", "")
                .fluentPut("sub_count", user.getJSONArray("subscriptions").size())
                .fluentPut("uploadCount", userUploads(user, "passed").size());
    }

    /** The address of the user's picture: an uploaded one is stamped with its content, so that each upload has a new one. */
    private String userPic(Object uid) {
        byte[] icon = icons.get("user_" + uid + ".png");
        return "http://" + IMAGE_HOST + "/user_" + uid + ".png" + (icon == null ? "" : "?v=" + Integer.toHexString(Arrays.hashCode(icon)));
    }

    private StubServer.Response updateUser(StubServer.Request request, JSONObject user) {
        if (user == null) {
            return error(401, "not signed in");
        }
        String nickname = request.param("nickname", "");
        JSONObject nick = new JSONObject().fluentPut("result", "success");
        boolean taken = false;
        for (JSONObject other : users.values()) {
            taken |= other != user && other.getString("nickname").equalsIgnoreCase(nickname);
        }
        if (nickname.trim().isEmpty()) {
            nick.fluentPut("result", "fail").put("code", "-1003");
        } else if (taken) {
            nick.fluentPut("result", "fail").put("code", "-2006");
        } else {
            user.put("nickname", nickname);
        }
        user.put("about_myself", request.param("about_myself", user.getString("about_myself")));
        JSONObject item = new JSONObject().fluentPut("nick_name", nick)
                .fluentPut("about_myself", new JSONObject().fluentPut("result", "success"));
        if ("1".equals(request.param("icon_changed", "0"))) {
            String token = UUID.randomUUID().toString().replace("-", "");
            iconTokens.put(user.getString("uid"), token);
            item.put("pic_update", new JSONObject().fluentPut("token", token).fluentPut("upload_url", ""));
        }
        JSONArray list = new JSONArray();
        list.add(item);
        return ok(new JSONObject().fluentPut("data", list));
    }

    /** The multipart picture of POST /v1/user/icon?uid&token: it becomes the user's picture. */
    private StubServer.Response updateIcon(StubServer.Request request) {
        String uid = request.param("uid", "");
        String token = iconTokens.get(uid);
        if (token == null || !token.equals(request.param("token", ""))) {
            return StubServer.Response.status(403, "{\"error\":403}");
        }
        String text = new String(request.body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--");
        if (start < 0 || end <= start) {
            return StubServer.Response.status(400, "{\"error\":400}");
        }
        icons.put("user_" + uid + ".png", text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        iconTokens.remove(uid);
        return error(0, "saved");
    }

    // ---- home, channels, search

    /** The catalogue's videos, the highest of key first, those of channel only when it is given. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<JSONObject> videoList(final String key, String channel) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject video : videos.values()) {
            if (channel == null || channel.isEmpty() || channel.equals(video.getString("channel_id"))) {
                list.add(video);
            }
        }
        list.sort(Comparator.comparing((JSONObject v) -> (Comparable) v.get(key)).reversed());
        return list;
    }

    private static JSONArray homeItems(List<JSONObject> list) {
        JSONArray items = new JSONArray();
        for (JSONObject video : list) {
            items.add(new JSONObject(new LinkedHashMap<String, Object>(video)).fluentPut("skip_type", "video"));
        }
        return items;
    }

    /** Most played first; for a user with history, the unwatched videos of the watched channels lead. */
    private List<JSONObject> guess(JSONObject user) {
        List<JSONObject> list = videoList("play_count", null);
        if (user == null) {
            return list;
        }
        final List<String> watched = history.get(user.getString("uid"));
        final List<String> channels = new ArrayList<String>();
        for (String vid : watched) {
            if (videos.containsKey(vid)) {
                channels.add(videos.get(vid).getString("channel_id"));
            }
        }
        list.removeIf(v -> watched.contains(v.getString("video_id")));
        list.sort(Comparator.comparing((JSONObject v) -> channels.contains(v.getString("channel_id")) ? 0 : 1));
        return list;
    }

    private StubServer.Response selectedList(String channel) {
        JSONArray modules = new JSONArray();
        for (Object m : data.getJSONArray("modules")) {
            if (channel.isEmpty() || "-1".equals(channel) || channel.equals(((JSONObject) m).getString("channel_id"))) {
                modules.add(module((JSONObject) m));
            }
        }
        return ok(new JSONObject().fluentPut("modules_inf", modules));
    }

    private JSONObject module(JSONObject m) {
        JSONObject first = videos.get(m.getJSONArray("videos").getString(0));
        return new JSONObject().fluentPut("channel_id", m.get("channel_id")).fluentPut("module_id", m.get("module_id"))
                .fluentPut("title", m.get("title")).fluentPut("sub_title", m.get("sub_title"))
                .fluentPut("module_cover_image", first.get("imgUrl"));
    }

    private StubServer.Response selectedDetail(String moduleId) {
        for (Object o : data.getJSONArray("modules")) {
            JSONObject m = (JSONObject) o;
            if (moduleId.equals(m.getString("module_id"))) {
                JSONArray list = new JSONArray();
                for (Object vid : m.getJSONArray("videos")) {
                    JSONObject video = videos.get((String) vid);
                    JSONObject skip = homeItems(List.of(video)).getJSONObject(0);
                    list.add(new JSONObject().fluentPut("title", video.get("title")).fluentPut("img", video.get("imgUrl"))
                            .fluentPut("skip_inf", skip));
                }
                JSONArray info = new JSONArray();
                info.add(module(m));
                return ok(new JSONObject().fluentPut("module_inf", info)
                        .fluentPut("results", new JSONObject().fluentPut("videos", list)));
            }
        }
        return error(-100, "no such module");
    }

    /**
     * The week's chart: the videos published in week wno of year (-1/-1: the latest week with a
     * published video), most played first, with the week's dates (yyyyMMdd), the seconds left
     * until it closes, and the show's room, whose picture is given while the week is open.
     */
    private StubServer.Response showRank(StubServer.Request request) {
        int year = Integer.parseInt(request.param("year", "-1"));
        int week = Integer.parseInt(request.param("wno", "-1"));
        java.time.LocalDate monday = null;
        for (JSONObject video : videos.values()) {
            java.time.LocalDate date = java.time.LocalDate.parse(video.getString("published"));
            java.time.LocalDate start = date.with(java.time.DayOfWeek.MONDAY);
            if (year == -1 ? monday == null || start.isAfter(monday)
                    : date.get(java.time.temporal.IsoFields.WEEK_BASED_YEAR) == year
                            && date.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR) == week) {
                monday = start;
            }
        }
        if (monday == null) {
            return ok(new JSONObject().fluentPut("wno", String.valueOf(week)).fluentPut("results", new JSONArray()));
        }
        JSONArray results = new JSONArray();
        for (JSONObject video : videoList("play_count", null)) {
            java.time.LocalDate date = java.time.LocalDate.parse(video.getString("published"));
            if (!date.isBefore(monday) && date.isBefore(monday.plusDays(7))) {
                results.add(new JSONObject().fluentPut("itemCode", video.get("video_id")).fluentPut("title", video.get("title"))
                        .fluentPut("description", video.get("desc")).fluentPut("xc_mv_picUrl", video.get("imgUrl"))
                        .fluentPut("formatTopRank", String.valueOf(results.size() + 1)).fluentPut("changeFlag", 0)
                        .fluentPut("playTime", String.valueOf(video.get("play_count"))).fluentPut("vote", String.valueOf(video.get("play_count"))));
            }
        }
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        long rest = Math.max(0, java.time.Duration.between(java.time.LocalDateTime.now(), monday.plusDays(7).atStartOfDay()).getSeconds());
        JSONObject show = data.getJSONObject("the_show");
        return ok(new JSONObject().fluentPut("wno", String.valueOf(monday.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR)))
                .fluentPut("startTime", monday.format(day)).fluentPut("endTime", monday.plusDays(6).format(day))
                .fluentPut("resttime", rest).fluentPut("roomId", show.get("roomId"))
                .fluentPut("zb_picUrl", rest > 0 ? show.get("zb_picUrl") : "").fluentPut("results", results));
    }

    private static boolean matches(JSONObject item, String keyword, String... fields) {
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        for (String field : fields) {
            String value = item.getString(field);
            if (!word.isEmpty() && value != null && value.toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** The data's words and the searched ones, the most searched first. */
    private JSONArray hotWords() {
        List<String> words = new ArrayList<String>(data.getJSONArray("hot_words").toJavaList(String.class));
        for (String word : searches.keySet()) {
            if (!words.contains(word)) {
                words.add(word);
            }
        }
        words.sort(Comparator.comparing((String w) -> -searches.getOrDefault(w, 0)));
        return new JSONArray(new ArrayList<Object>(words.subList(0, Math.min(10, words.size()))));
    }

    /** Titles that hold the word: albums (with their aid) first, then videos. */
    private StubServer.Response suggest(String keyword) {
        JSONArray results = new JSONArray();
        for (JSONObject album : albums.values()) {
            if (matches(album, keyword, "title")) {
                results.add(new JSONObject().fluentPut("name", album.get("title")).fluentPut("aid", album.get("aid")));
            }
        }
        for (JSONObject video : videos.values()) {
            if (matches(video, keyword, "title") && video.getString("album_id").isEmpty()) {
                results.add(new JSONObject().fluentPut("name", video.get("title")));
            }
        }
        return results(results);
    }

    private StubServer.Response searchRecommend() {
        JSONArray items = new JSONArray();
        for (JSONObject video : videoList("play_count", null)) {
            if (items.size() < 6) {
                items.add(new JSONObject().fluentPut("img", video.get("imgUrl")).fluentPut("title", video.get("title"))
                        .fluentPut("story", video.get("title")).fluentPut("aid", video.get("video_id"))
                        .fluentPut("clicks", video.get("play_count")));
            }
        }
        return ok(new JSONObject().fluentPut("results", new JSONObject().fluentPut("type", "FacebookFriendVideo")
                .fluentPut("hasfriend", false).fluentPut("items", items)));
    }

    /** The albums the user hasn't subscribed to (all of them without a user). */
    private JSONArray accountRecommend(JSONObject user) {
        JSONArray results = new JSONArray();
        for (JSONObject album : albums.values()) {
            if (user == null || !user.getJSONArray("subscriptions").contains(album.getString("aid"))) {
                results.add(new JSONObject().fluentPut("title", album.get("title")).fluentPut("aid", album.get("aid"))
                        .fluentPut("img", album.get("img")));
            }
        }
        return results;
    }

    /** Albums whose title or description holds the word. */
    private StubServer.Response searchShow(String keyword) {
        count(keyword);
        JSONArray results = new JSONArray();
        for (JSONObject album : albums.values()) {
            if (matches(album, keyword, "title", "desc")) {
                results.add(new JSONObject().fluentPut("cate_id", album.get("cate_id")).fluentPut("id", album.get("aid"))
                        .fluentPut("title", album.get("title")).fluentPut("name", album.get("title"))
                        .fluentPut("img", album.get("img")).fluentPut("vimg", album.get("img")).fluentPut("brief", album.get("desc"))
                        .fluentPut("sources", new JSONObject().fluentPut("aid", album.get("aid")).fluentPut("is_tudou", 1)
                                .fluentPut("items", new JSONArray())));
            }
        }
        return ok(new JSONObject().fluentPut("stats", results.isEmpty() ? 404 : 200).fluentPut("results", results)
                .fluentPut("error", 0).fluentPut("data", new JSONObject().fluentPut("total", results.size())));
    }

    /** Videos that hold the word, of the channel that filter names, by order ("new" or most played), a page of 10. */
    private StubServer.Response searchUgc(StubServer.Request request) {
        String keyword = request.param("keyword", "");
        if ("1".equals(request.param("page", "1"))) {
            count(keyword);
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray filters = new JSONArray();
        for (JSONObject video : videoList("new".equals(request.param("order", "")) ? "published" : "play_count", null)) {
            if (matches(video, keyword, "title", "sub_title", "desc")) {
                String channel = video.getString("channel_id");
                JSONObject filter = new JSONObject().fluentPut("title", channelName(channel)).fluentPut("value", channel);
                if (!filters.contains(filter)) {
                    filters.add(filter);
                }
                String wanted = request.param("filter", "");
                if (wanted.isEmpty() || wanted.equals(channel)) {
                    found.add(video);
                }
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject video : page(found, Integer.parseInt(request.param("page", "1")), SEARCH_PAGE)) {
            JSONObject owner = users.get(video.getString("owner"));
            items.add(new JSONObject().fluentPut("vid", video.get("video_id")).fluentPut("title", video.get("title"))
                    .fluentPut("img", video.get("imgUrl")).fluentPut("duration", video.get("duration"))
                    .fluentPut("nickname", owner == null ? "" : owner.get("nickname")));
        }
        JSONArray sort = new JSONArray();
        sort.add(new JSONObject().fluentPut("title", "Most played").fluentPut("value", "play"));
        sort.add(new JSONObject().fluentPut("title", "Newest").fluentPut("value", "new"));
        return ok(new JSONObject().fluentPut("wirelessSearchResult", new JSONObject()
                .fluentPut("total", String.valueOf(found.size())).fluentPut("items", items)
                .fluentPut("sort", sort).fluentPut("filter", filters))
                .fluentPut("error", 0).fluentPut("data", new JSONObject().fluentPut("total", found.size())));
    }

    private void count(String keyword) {
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        if (!word.isEmpty()) {
            searches.put(word, searches.getOrDefault(word, 0) + 1);
        }
    }

    private String channelName(String cid) {
        for (Object c : data.getJSONArray("channels")) {
            if (cid.equals(((JSONObject) c).getString("cid"))) {
                return ((JSONObject) c).getString("name");
            }
        }
        return cid;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return size <= 0 ? list : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    // ---- detail page

    /** A video (is_show=0) or an album (is_show=1, or its id); a video of an album is shown as that album. */
    private StubServer.Response detail(StubServer.Request request, JSONObject user) {
        String id = request.param("id", "");
        JSONObject video;
        JSONObject album;
        if ("1".equals(request.param("is_show", "0")) || albums.containsKey(id)) {
            album = albums.get(id);
            video = album == null ? null : episodes(id).get(0);
        } else {
            video = videos.get(id);
            album = video == null ? null : albums.get(video.getString("album_id"));
            watched(user, id);
        }
        if (video == null) {
            return error(-100, "no such video");
        }
        JSONObject owner = users.get(video.getString("owner"));
        JSONObject detail = new JSONObject().fluentPut("type", album == null ? "ugc" : "album")
                .fluentPut("iid", video.get("video_id")).fluentPut("cid", Integer.parseInt(video.getString("channel_id")))
                .fluentPut("title", album == null ? video.get("title") : album.get("title"))
                .fluentPut("desc", album == null ? video.get("desc") : album.get("desc"))
                .fluentPut("img", album == null ? video.get("imgUrl") : album.get("img"))
                .fluentPut("duration", video.get("duration")).fluentPut("total_vv", String.valueOf(video.get("play_count")))
                .fluentPut("userid", Integer.parseInt(video.getString("owner")))
                .fluentPut("username", owner == null ? "" : owner.get("nickname"))
                .fluentPut("channel_pic", userPic(video.getString("owner")))
                .fluentPut("total_up", dig(video.getString("video_id")).getJSONArray("up").size())
                .fluentPut("total_down", dig(video.getString("video_id")).getJSONArray("down").size());
        if (album != null) {
            int subscribed = 0;
            for (JSONObject u : users.values()) {
                subscribed += u.getJSONArray("subscriptions").contains(album.getString("aid")) ? 1 : 0;
            }
            detail.fluentPut("aid", album.get("aid")).fluentPut("episode_total", episodes(album.getString("aid")).size())
                    .fluentPut("subed_num", subscribed);
        }
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("message", "")
                .fluentPut("data", new JSONObject().fluentPut("detail", detail)));
    }

    private List<JSONObject> episodes(String aid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject video : videos.values()) {
            if (aid.equals(video.getString("album_id"))) {
                list.add(video);
            }
        }
        list.sort(Comparator.comparing((JSONObject v) -> v.getIntValue("episode")));
        return list;
    }

    /** An album's episodes, count a page (all when count is below 1). */
    private StubServer.Response albumVideos(StubServer.Request request) {
        JSONObject album = albums.get(request.param("aid", ""));
        if (album == null) {
            return error(-100, "no such album");
        }
        List<JSONObject> all = episodes(album.getString("aid"));
        JSONArray items = new JSONArray();
        for (JSONObject video : page(all, Integer.parseInt(request.param("page", "1")),
                Integer.parseInt(request.param("count", "0")))) {
            items.add(new JSONObject().fluentPut("vcode", video.get("video_id")).fluentPut("iid", video.get("video_id"))
                    .fluentPut("seq", video.get("episode")).fluentPut("episode", video.get("episode"))
                    .fluentPut("title_new", video.get("title")).fluentPut("img", video.get("imgUrl"))
                    .fluentPut("duration", Double.parseDouble(video.getString("duration")))
                    .fluentPut("playtimes", String.valueOf(video.get("play_count")))
                    .fluentPut("publishDate", video.get("published")).fluentPut("channelId", album.get("cid")));
        }
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("data", new JSONObject()
                .fluentPut("title", album.get("title")).fluentPut("aid", Integer.parseInt(album.getString("aid")))
                .fluentPut("episode_total", all.size()).fluentPut("total", all.size())
                .fluentPut("channelId", album.get("cid")).fluentPut("items", items)));
    }

    /** pz videos, the same channel's first, without the video itself; then album_count other albums. */
    private StubServer.Response recommend(StubServer.Request request) {
        String id = request.param("id", "");
        JSONObject self = videos.containsKey(id) ? videos.get(id) : null;
        String channel = self != null ? self.getString("channel_id") : request.param("cid", "");
        List<JSONObject> list = videoList("play_count", null);
        list.removeIf(v -> v.getString("video_id").equals(id) || v.getString("album_id").equals(id));
        list.sort(Comparator.comparing((JSONObject v) -> channel.equals(v.getString("channel_id")) ? 0 : 1));
        int pz = Integer.parseInt(request.param("pz", "10"));
        int albumCount = Integer.parseInt(request.param("album_count", "0"));
        JSONArray related = new JSONArray();
        for (JSONObject video : page(list, 1, pz)) {
            related.add(new JSONObject().fluentPut("title", video.get("title")).fluentPut("img", video.get("imgUrl"))
                    .fluentPut("img_16_9", video.get("imgUrl")).fluentPut("videoid", video.get("video_id"))
                    .fluentPut("showid", video.get("album_id")).fluentPut("shortDesc", video.get("sub_title"))
                    .fluentPut("pv", String.valueOf(video.get("play_count"))));
        }
        String ownAlbum = self != null ? self.getString("album_id") : id;
        for (JSONObject album : albums.values()) {
            if (albumCount > 0 && !album.getString("aid").equals(ownAlbum)) {
                albumCount--;
                related.add(new JSONObject().fluentPut("title", album.get("title")).fluentPut("img", album.get("img"))
                        .fluentPut("img_16_9", album.get("img")).fluentPut("showid", album.get("aid"))
                        .fluentPut("shortDesc", album.get("desc")));
            }
        }
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("data", new JSONObject().fluentPut("id", id)
                .fluentPut("pg", 1).fluentPut("pz", pz).fluentPut("total", list.size()).fluentPut("relatedlist", related)));
    }

    /** The other videos of the video's uploader, newest first. */
    private StubServer.Response feature(StubServer.Request request) {
        String vid = request.param("vid", "");
        JSONObject self = videos.get(vid);
        if (self == null) {
            return error(-100, "no such video");
        }
        List<JSONObject> list = videoList("published", null);
        list.removeIf(v -> v == self || !v.getString("owner").equals(self.getString("owner")));
        int pg = Integer.parseInt(request.param("pg", "1"));
        int pz = Integer.parseInt(request.param("pz", "16"));
        JSONArray results = new JSONArray();
        for (JSONObject video : page(list, pg, pz)) {
            results.add(new JSONObject().fluentPut("itemCode", video.get("video_id")).fluentPut("title", video.get("title"))
                    .fluentPut("img", video.get("imgUrl")).fluentPut("img_16_9", video.get("imgUrl"))
                    .fluentPut("desc", video.get("desc")).fluentPut("duration", (int) Double.parseDouble(video.getString("duration")))
                    .fluentPut("pubdate", video.get("published")).fluentPut("pv", String.valueOf(video.get("play_count"))));
        }
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("data", new JSONObject().fluentPut("vid", vid)
                .fluentPut("type", request.param("type", "")).fluentPut("total", list.size()).fluentPut("pg", pg)
                .fluentPut("pz", pz).fluentPut("results", results)));
    }

    /**
     * The counts of a video the detail page plays: digs, its comments (kept by the comment area)
     * and the users who keep it as a favourite; a signed-in user's play goes into the history.
     */
    private StubServer.Response videoState(String vid, JSONObject user) {
        if (!videos.containsKey(vid)) {
            return error(-100, "no such video");
        }
        watched(user, vid);
        int favourites = 0;
        for (JSONObject u : users.values()) {
            favourites += u.getJSONArray("favourites").contains(vid) ? 1 : 0;
        }
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("data", new JSONObject().fluentPut("have_goods", false)
                .fluentPut("total_up", dig(vid).getJSONArray("up").size())
                .fluentPut("total_down", dig(vid).getJSONArray("down").size())
                .fluentPut("total_comment", comments == null ? 0 : comments.commentCount(vid)).fluentPut("total_fav", favourites)));
    }

    private StubServer.Response next(String id) {
        JSONObject video = videos.get(id);
        if (video == null) {
            return ok(new JSONObject().fluentPut("code", -100));
        }
        JSONObject data = new JSONObject();
        List<JSONObject> list = episodes(video.getString("album_id"));
        int index = list.indexOf(video);
        if (!video.getString("album_id").isEmpty() && index + 1 < list.size()) {
            data.put("next", new JSONObject().fluentPut("id", list.get(index + 1).get("video_id"))
                    .fluentPut("title", list.get(index + 1).get("title")));
        }
        return ok(new JSONObject().fluentPut("code", 0).fluentPut("data", data));
    }

    private JSONObject dig(String vid) {
        return digs.computeIfAbsent(vid, k -> new JSONObject().fluentPut("up", new JSONArray()).fluentPut("down", new JSONArray()));
    }

    /** A user's dig (1 up, else down) counts once a video; a user without a session counts by guid. */
    private StubServer.Response dig(StubServer.Request request, JSONObject user) {
        String vid = request.param("vid", "");
        if (!videos.containsKey(vid)) {
            return error(-100, "no such video");
        }
        String who = user != null ? user.getString("uid") : request.param("guid", "");
        JSONArray up = dig(vid).getJSONArray("up");
        JSONArray down = dig(vid).getJSONArray("down");
        up.remove(who);
        down.remove(who);
        ("1".equals(request.param("dig", "1")) ? up : down).add(who);
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("dig_count", up.size()));
    }

    /** A user's choice in a vote (a user without a session votes by guid); a new choice replaces the old. */
    private StubServer.Response vote(StubServer.Request request, JSONObject user) {
        JSONObject ballots = votes.computeIfAbsent(request.param("vid", "") + "/" + request.param("node_id", ""),
                k -> new JSONObject());
        String choice = request.param("choice_id", "");
        ballots.put(user != null ? user.getString("uid") : request.param("guid", ""), choice);
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("data", new JSONObject()
                .fluentPut("ichoicestatus", choice).fluentPut("count", Collections.frequency(ballots.values(), choice))));
    }

    /** The votes for each choice (by its index) of the video's vote with the widget id. */
    private StubServer.Response voteResult(String vid, String widgetId) {
        JSONArray counts = new JSONArray();
        JSONObject video = videos.get(vid);
        for (Object v : video == null || !video.containsKey("votes") ? new JSONArray() : video.getJSONArray("votes")) {
            JSONObject vote = (JSONObject) v;
            if (widgetId.equals(vote.getString("widget_id"))) {
                JSONObject ballots = votes.getOrDefault(vid + "/" + vote.get("node_id"), new JSONObject());
                for (int i = 0; i < vote.getJSONArray("choices").size(); i++) {
                    counts.add(Collections.frequency(ballots.values(), String.valueOf(i)));
                }
            }
        }
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("data", new JSONObject().fluentPut("counts", counts)));
    }

    /**
     * The segments of a video for caching, encrypted as the client's DownloadUtils reads them
     * (Base64 of AES/ECB/PKCS5 with the protocol's key): one list per format the client may ask
     * for, each segment at most segment_seconds long.
     */
    private StubServer.Response playUrl(String vid) throws IOException {
        JSONObject video = videos.get(vid);
        if (video == null) {
            return StubServer.Response.status(404, "{\"status\":\"failed\",\"code\":-100}");
        }
        JSONObject media = data.getJSONObject("media");
        int seconds = (int) Double.parseDouble(video.getString("duration"));
        int per = media.getIntValue("segment_seconds");
        JSONObject results = new JSONObject();
        String[][] formats = {{"mp4", "mp4"}, {"3gp", "3gp"}, {"flv", "flv"}, {"3gphd", "3gp"}, {"flvhd", "flv"}, {"hd2", "flv"}};
        for (String[] format : formats) {
            JSONArray segs = new JSONArray();
            for (int id = 1, left = seconds; left > 0; id++, left -= per) {
                int length = Math.min(per, left);
                segs.add(new JSONObject().fluentPut("id", id).fluentPut("seconds", length)
                        .fluentPut("size", (long) length * media.getIntValue("bytes_per_second"))
                        .fluentPut("url", "http://" + HOST + "/media/" + vid + "_" + id + "_" + length + "." + format[1]));
            }
            results.put(format[0], new JSONObject().fluentPut("segs", segs));
        }
        JSONObject album = albums.get(video.getString("album_id"));
        JSONObject albumInfo = album == null
                ? new JSONObject().fluentPut("title_new", video.get("title")).fluentPut("total", 0).fluentPut("img", video.get("imgUrl"))
                : new JSONObject().fluentPut("title_new", album.get("title")).fluentPut("subtitle_new", video.get("title"))
                        .fluentPut("videoseq", video.get("episode")).fluentPut("videostage", video.get("episode"))
                        .fluentPut("total", episodes(album.getString("aid")).size()).fluentPut("albumid", album.get("aid"))
                        .fluentPut("cat", channelName(video.getString("channel_id"))).fluentPut("img", album.get("img"));
        String json = new JSONObject().fluentPut("status", "ok").fluentPut("type", "youku").fluentPut("results", results)
                .fluentPut("totalseconds", seconds).fluentPut("item_img_16_9", video.get("imgUrl"))
                .fluentPut("weburl", webUrl(vid)).fluentPut("album_info", albumInfo).toJSONString();
        try {
            byte[] key = java.util.Arrays.copyOf(MEDIA_KEY.getBytes(StandardCharsets.UTF_8), 24);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            StubServer.Response response = new StubServer.Response();
            response.contentType = "text/plain";
            response.body = java.util.Base64.getEncoder().encode(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
            return response;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The web page of a video, as the scanner reads it back ("/v/VID"). */
    static String webUrl(String vid) {
        return "http://video.example/v/" + vid;
    }

    /**
     * A segment "VID_ID_SECONDS.EXT": placeholder bytes of the size its list gave (no real media
     * can be had here; the player engine is a stand-in).
     */
    private StubServer.Response segment(String name) {
        String[] parts = name.replaceAll("\\..*$", "").split("_");
        if (parts.length != 3 || !videos.containsKey(parts[0]) || !parts[2].matches("\\d{1,4}")) {
            return StubServer.Response.status(404, "{\"error\":-404}");
        }
        StubServer.Response response = new StubServer.Response();
        response.contentType = "application/octet-stream";
        response.body = new byte[Integer.parseInt(parts[2]) * data.getJSONObject("media").getIntValue("bytes_per_second")];
        return response;
    }

    /**
     * The stored danmaku of a video, oldest first, as the danmaku parser reads them (playat in
     * ms, status 2 shown, propertis a JSON text of color, pos and size); null for no such video.
     */
    private JSONArray danmaku(String vid) {
        if (!videos.containsKey(vid)) {
            return null;
        }
        JSONArray list = new JSONArray();
        for (Object d : data.getJSONArray("danmaku")) {
            JSONObject stored = (JSONObject) d;
            if (vid.equals(stored.getString("vid"))) {
                list.add(new JSONObject().fluentPut("content", stored.get("content")).fluentPut("playat", stored.getLongValue("second") * 1000)
                        .fluentPut("status", 2).fluentPut("propertis", new JSONObject().fluentPut("color", stored.get("color"))
                                .fluentPut("pos", stored.get("pos")).fluentPut("size", 1).toJSONString()));
            }
        }
        return list;
    }

    // ---- the signed-in user's data

    private void watched(JSONObject user, String vid) {
        if (user != null && videos.containsKey(vid)) {
            List<String> list = history.get(user.getString("uid"));
            list.remove(vid);
            list.add(0, vid);
        }
    }

    private StubServer.Response history(StubServer.Request request, JSONObject user) {
        if (user == null) {
            return error(401, "not signed in");
        }
        List<String> list = history.get(user.getString("uid"));
        JSONArray results = new JSONArray();
        for (String vid : page(list, Integer.parseInt(request.param("pg", "1")), Integer.parseInt(request.param("pz", "10")))) {
            JSONObject video = videos.get(vid);
            results.add(new JSONObject().fluentPut("title", video.get("title")).fluentPut("itemCode", vid)
                    .fluentPut("showid", video.get("album_id")).fluentPut("stage", video.get("episode"))
                    .fluentPut("playtype", 1));
        }
        return ok(new JSONObject().fluentPut("multiPageResult", new JSONObject().fluentPut("total", list.size())
                .fluentPut("results", results)));
    }

    /** The videos of the user's subscribed albums published since the count was last cleared. */
    private List<JSONObject> subscriptionUpdates(JSONObject user) {
        String since = subscriptionsSeen.getOrDefault(user.getString("uid"), "");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject video : videos.values()) {
            if (subscribed(user, video) && video.getString("published").compareTo(since) > 0) {
                list.add(video);
            }
        }
        return list;
    }

    /** The videos of the user's subscribed albums, newest first; type "album": the newest of each, under the album's title. */
    private StubServer.Response subscribeVideos(StubServer.Request request, JSONObject user) {
        if (user == null) {
            return error(401, "not signed in");
        }
        boolean byAlbum = "album".equals(request.param("type", "all"));
        JSONArray results = new JSONArray();
        List<String> seen = new ArrayList<String>();
        for (JSONObject video : videoList("published", null)) {
            String album = video.getString("album_id");
            if (byAlbum ? user.getJSONArray("subscriptions").contains(album) && !seen.contains(album) : subscribed(user, video)) {
                seen.add(album);
                results.add(new JSONObject().fluentPut("video_id", video.get("video_id")).fluentPut("album_id", album)
                        .fluentPut("title", byAlbum ? albums.get(album).get("title") : video.get("title")));
            }
        }
        return ok(new JSONObject().fluentPut("results", results));
    }

    /** Whether the video is of an album (subscriptions) or an uploader (podcasts) the user subscribed to. */
    private static boolean subscribed(JSONObject user, JSONObject video) {
        return user.getJSONArray("subscriptions").contains(video.getString("album_id"))
                || user.getJSONArray("podcasts").contains(video.getString("owner"));
    }

    /** The pictures of the user's first subscriptions; signed out, the answer of a user with none. */
    private StubServer.Response subscribeStatus(JSONObject user) {
        List<String> pictures = new ArrayList<String>();
        for (Object aid : user == null ? new JSONArray() : user.getJSONArray("subscriptions")) {
            pictures.add(albums.containsKey(aid) ? albums.get(aid).getString("img") : "");
        }
        for (Object uid : user == null ? new JSONArray() : user.getJSONArray("podcasts")) {
            pictures.add(userPic(uid));
        }
        JSONObject answer = new JSONObject().fluentPut("status", "success")
                .fluentPut("isSubscribed", pictures.isEmpty() ? "0" : "1");
        String[] keys = {"subscribe_item_one", "subscribe_item_two", "subscribe_item_three"};
        for (int i = 0; i < keys.length && i < pictures.size(); i++) {
            answer.put(keys[i], pictures.get(i));
        }
        return ok(answer);
    }

    /**
     * Adds, cancels or checks (by the path's last part) the signed-in user's subscriptions to the
     * ids, albums (type 1) or uploaders (type 2); the last of the types stands for the ids after it.
     * Answers each id's code: 1 subscribed, 0 not.
     */
    private StubServer.Response subscribe(StubServer.Request request, JSONObject user) {
        if (user == null) {
            return error(401, "not signed in");
        }
        if (!request.path.endsWith("/check") && !"POST".equals(request.method)) {
            return error(405, "add and cancel are signed for POST");
        }
        String[] ids = request.param("ids", "").split(",");
        String[] types = request.param("types", "1").split(",");
        JSONArray results = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            JSONArray kept = user.getJSONArray("2".equals(types[Math.min(i, types.length - 1)]) ? "podcasts" : "subscriptions");
            if (request.path.endsWith("/add") && !kept.contains(ids[i])) {
                kept.add(ids[i]);
            } else if (request.path.endsWith("/cancel")) {
                kept.remove(ids[i]);
            }
            results.add(new JSONObject().fluentPut("id", ids[i]).fluentPut("code", kept.contains(ids[i]) ? 1 : 0));
        }
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("results", results));
    }

    private StubServer.Response messageCount(JSONObject user) {
        if (user == null) {
            return error(401, "not signed in");
        }
        int unread = 0;
        for (JSONObject message : messages) {
            unread += message.getString("receiverId").equals(user.getString("uid")) && !message.getBooleanValue("read") ? 1 : 0;
        }
        return ok(new JSONObject().fluentPut("sys", 0).fluentPut("pri", unread)
                .fluentPut("che", userUploads(user, "processing").size()));
    }

    /** The conversation of the user with other after the message with id after, oldest first; read now. */
    private StubServer.Response messageList(StubServer.Request request, JSONObject user) {
        if (user == null) {
            return error(401, "not signed in");
        }
        String uid = user.getString("uid");
        String other = request.param("other", "");
        if (other.isEmpty()) {
            return conversations(uid, request.param("kind", "private"));
        }
        String after = request.param("after", "");
        List<JSONObject> conversation = new ArrayList<JSONObject>();
        boolean past = after.isEmpty();
        for (JSONObject message : messages) {
            boolean between = (message.getString("senderId").equals(uid) && message.getString("receiverId").equals(other))
                    || (message.getString("senderId").equals(other) && message.getString("receiverId").equals(uid));
            if (between && past) {
                conversation.add(message);
            }
            past |= message.getString("id").equals(after);
        }
        JSONArray results = new JSONArray();
        for (JSONObject message : page(conversation, 1, MESSAGE_PAGE)) {
            if (message.getString("receiverId").equals(uid)) {
                message.put("read", true);
            }
            JSONObject item = new JSONObject(new LinkedHashMap<String, Object>(message));
            item.remove("read");
            results.add(item);
        }
        return ok(new JSONObject().fluentPut("results", results).fluentPut("hasNext", conversation.size() > MESSAGE_PAGE));
    }

    /** The user's messages of a kind, newest first: private ones are the last message of each conversation. */
    private StubServer.Response conversations(String uid, String kind) {
        Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
        for (JSONObject message : "private".equals(kind) ? messages : new ArrayList<JSONObject>()) {
            String sender = message.getString("senderId");
            if (sender.equals(uid) || message.getString("receiverId").equals(uid)) {
                String partner = sender.equals(uid) ? message.getString("receiverId") : sender;
                last.remove(partner);
                last.put(partner, message);
            }
        }
        JSONArray results = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : last.entrySet()) {
            results.add(0, new JSONObject().fluentPut("userId", uid).fluentPut("user2Id", entry.getKey())
                    .fluentPut("nickname", users.get(entry.getKey()).getString("nickname"))
                    .fluentPut("content", entry.getValue().getString("content")).fluentPut("time", entry.getValue().getString("time")));
        }
        return ok(new JSONObject().fluentPut("results", results).fluentPut("hasNext", false));
    }

    private StubServer.Response sendMessage(StubServer.Request request, JSONObject user) {
        if (user == null || !user.getString("uid").equals(request.param("uid", user.getString("uid")))) {
            return ok(new JSONObject().fluentPut("error", 401).fluentPut("msg", "not signed in"));
        }
        String content = request.param("content", "").trim();
        if (!users.containsKey(request.param("other", ""))) {
            return ok(new JSONObject().fluentPut("error", 2).fluentPut("msg", "no such user"));
        }
        if (content.isEmpty()) {
            return ok(new JSONObject().fluentPut("error", 1).fluentPut("msg", "empty message"));
        }
        messages.add(new JSONObject().fluentPut("senderId", user.getString("uid"))
                .fluentPut("receiverId", request.param("other", "")).fluentPut("content", content)
                .fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .fluentPut("id", String.valueOf(nextId++)).fluentPut("read", false));
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("msg", "sent"));
    }

    private StubServer.Response deleteMessage(StubServer.Request request, JSONObject user) {
        if (user == null) {
            return error(401, "not signed in");
        }
        String uid = user.getString("uid");
        String id = request.param("id", "");
        String other = request.param("other", "");
        boolean removed = messages.removeIf(m -> (id.isEmpty() ? m.getString("senderId").equals(other)
                || m.getString("receiverId").equals(other) : m.getString("id").equals(id))
                && (m.getString("senderId").equals(uid) || m.getString("receiverId").equals(uid)));
        return removed ? error(0, "deleted") : error(1, "no such message");
    }

    // ---- uploads: create, slices (progress, slice, finish), then review

    private List<JSONObject> userUploads(JSONObject user, String state) {
        long review = data.getJSONObject("upload").getLongValue("review_seconds") * 1000;
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject upload : uploads.values()) {
            long finished = upload.getLongValue("finished");
            String now = finished == 0 ? "uploading"
                    : System.currentTimeMillis() - finished >= review ? "passed" : "processing";
            if (upload.getString("uid").equals(user.getString("uid")) && now.equals(state)) {
                list.add(upload);
            }
        }
        return list;
    }

    private StubServer.Response uploadCreate(StubServer.Request request, JSONObject user) {
        long size = Long.parseLong(request.param("size", "0"));
        if (user == null || size <= 0) {
            return ok(new JSONObject().fluentPut("result", false));
        }
        String itemId = "u" + (nextId++);
        String token = UUID.randomUUID().toString().replace("-", "");
        long slice = data.getJSONObject("upload").getLongValue("slice_bytes");
        int count = (int) ((size + slice - 1) / slice);
        uploads.put(itemId, new JSONObject().fluentPut("itemid", itemId).fluentPut("token", token)
                .fluentPut("uid", user.getString("uid")).fluentPut("title", request.param("title", ""))
                .fluentPut("size", size).fluentPut("flags", "0".repeat(count)).fluentPut("finished", 0L));
        String base = "http://" + HOST + "/v1/upload/";
        return ok(new JSONObject().fluentPut("result", true).fluentPut("uploadingurl", base + "slice")
                .fluentPut("progurl", base + "progress").fluentPut("finupurl", base + "finish")
                .fluentPut("token", token).fluentPut("itemid", itemId));
    }

    private JSONObject upload(StubServer.Request request) {
        JSONObject upload = uploads.get(request.param("iid", ""));
        return upload != null && upload.getString("token").equals(request.param("tk", "")) ? upload : null;
    }

    private StubServer.Response uploadProgress(StubServer.Request request) {
        JSONObject upload = upload(request);
        if (upload == null) {
            return ok(new JSONObject().fluentPut("result", "error").fluentPut("error", "no such upload"));
        }
        if (upload.getLongValue("finished") != 0) {
            return ok(new JSONObject().fluentPut("result", "error").fluentPut("error", "is finished"));
        }
        String flags = upload.getString("flags");
        return ok(new JSONObject().fluentPut("result", "ok").fluentPut("content",
                data.getJSONObject("upload").getLongValue("slice_bytes") + "," + flags.length() + "," + flags));
    }

    /** One slice (bid) of the file: it counts when it is as long as its place in the file. */
    private StubServer.Response uploadSlice(StubServer.Request request) {
        JSONObject upload = upload(request);
        int bid = Integer.parseInt(request.param("bid", "-1"));
        if (upload == null || bid < 0 || bid >= upload.getString("flags").length()) {
            return StubServer.Response.status(404, "{\"result\":\"error\"}");
        }
        long slice = data.getJSONObject("upload").getLongValue("slice_bytes");
        long expected = Math.min(slice, upload.getLongValue("size") - slice * bid);
        if (request.body.length != expected) {
            return StubServer.Response.status(400, "{\"result\":\"error\",\"error\":\"length\"}");
        }
        StringBuilder flags = new StringBuilder(upload.getString("flags"));
        flags.setCharAt(bid, '1');
        upload.put("flags", flags.toString());
        return ok(new JSONObject().fluentPut("result", "ok"));
    }

    private StubServer.Response uploadFinish(StubServer.Request request) {
        JSONObject upload = upload(request);
        boolean complete = upload != null && !upload.getString("flags").contains("0");
        if (complete && upload.getLongValue("finished") == 0) {
            upload.put("finished", System.currentTimeMillis());
        }
        return ok(new JSONObject().fluentPut("result", complete));
    }

    private StubServer.Response uploadList(StubServer.Request request, JSONObject user) {
        if (user == null) {
            return ok(new JSONObject().fluentPut("msg", "not signed in"));
        }
        List<JSONObject> passed = new ArrayList<JSONObject>();
        for (JSONObject upload : userUploads(user, "passed")) {
            passed.add(new JSONObject().fluentPut("title", upload.get("title")).fluentPut("itemCode", upload.get("itemid"))
                    .fluentPut("picurl", "http://" + IMAGE_HOST + "/" + upload.get("itemid") + ".png"));
        }
        // the user's videos in the catalogue passed review before
        for (JSONObject video : videos.values()) {
            if (video.getString("owner").equals(user.getString("uid"))) {
                passed.add(new JSONObject().fluentPut("title", video.get("title")).fluentPut("itemCode", video.get("video_id"))
                        .fluentPut("picurl", video.get("imgUrl")));
            }
        }
        List<JSONObject> processing = userUploads(user, "processing");
        JSONArray passedItems = new JSONArray();
        passedItems.addAll(page(passed, Integer.parseInt(request.param("pg", "1")), Integer.parseInt(request.param("pz", "10"))));
        JSONArray processingItems = new JSONArray();
        for (JSONObject upload : processing) {
            processingItems.add(new JSONObject().fluentPut("title", upload.get("title")));
        }
        return ok(new JSONObject().fluentPut("msg", "success").fluentPut("passed_count", passed.size())
                .fluentPut("processing_count", processing.size()).fluentPut("passed_items", passedItems)
                .fluentPut("processing_items", processingItems));
    }

    // ---- scanning, bumping phones and clips

    /**
     * What a scanned code stands for: a video's address ("/v/VID", "?point=S" from second S) or id plays it, a user's
     * ("/u/UID") opens the podcast page, "login:CODE" signs a TV in, another address opens in the
     * browser; anything else is unknown.
     */
    private StubServer.Response scan(String code) {
        String[] at = code.split("\\?point=", 2);
        code = at[0];
        String last = code.substring(code.lastIndexOf('/') + 1);
        JSONObject answer = new JSONObject();
        if (videos.containsKey(last) && (code.equals(last) || code.contains("/v/"))) {
            JSONObject video = videos.get(last);
            answer.fluentPut("category", "1").fluentPut("status", "success").fluentPut("itemCode", last)
                    .fluentPut("title", video.get("title")).fluentPut("albumid", video.get("album_id"))
                    .fluentPut("cid", video.get("channel_id")).fluentPut("img_cover", video.get("imgUrl"))
                    .fluentPut("point", at.length > 1 ? at[1] : null);
        } else if (users.containsKey(last) && code.contains("/u/")) {
            answer.fluentPut("category", "2").fluentPut("uid", last);
        } else if (code.startsWith("login:") && code.length() > 6) {
            answer.fluentPut("category", "3").fluentPut("code", code.substring(6));
        } else if (code.matches("https?://.+")) {
            answer.fluentPut("category", "4").fluentPut("url", code);
        }
        return ok(answer);
    }

    /**
     * Two phones bumped: a request meets another one from another device made within 10 seconds
     * and about a kilometre; each gets the video the other last watched and the second it stopped at
     * (the most played one, from its start, for a device without history).
     */
    private StubServer.Response crash(StubServer.Request request, JSONObject user) {
        long now = System.currentTimeMillis();
        double lat = Double.parseDouble(request.param("lat", "0"));
        double lng = Double.parseDouble(request.param("lng", "0"));
        crashes.removeIf(c -> now - c.getLongValue("time") > 10000);
        JSONObject mine = new JSONObject().fluentPut("guid", request.param("guid", "")).fluentPut("lat", lat)
                .fluentPut("lng", lng).fluentPut("time", now).fluentPut("uid", user == null ? null : user.getString("uid"));
        for (JSONObject other : crashes) {
            if (!other.getString("guid").equals(mine.getString("guid"))
                    && Math.abs(other.getDoubleValue("lat") - lat) < 0.01 && Math.abs(other.getDoubleValue("lng") - lng) < 0.01) {
                List<String> watched = other.getString("uid") == null ? new ArrayList<String>() : history.get(other.getString("uid"));
                JSONObject video = watched.isEmpty() ? videoList("play_count", null).get(0) : videos.get(watched.get(0));
                JSONObject points = watched.isEmpty() ? null : users.get(other.getString("uid")).getJSONObject("positions");
                return ok(new JSONObject().fluentPut("status", 1).fluentPut("coupleJuid", other.get("guid"))
                        .fluentPut("itemCode", video.get("video_id")).fluentPut("albumCode", video.get("album_id"))
                        .fluentPut("title", video.get("title")).fluentPut("pic", video.get("imgUrl"))
                        .fluentPut("optime", points == null ? 0 : points.getIntValue(video.getString("video_id"))));
            }
        }
        crashes.add(mine);
        return ok(new JSONObject().fluentPut("status", 0));
    }

    /** A clip of a playing video: start opens it for the device, stop closes it with its page. */
    private StubServer.Response recordStart(StubServer.Request request) {
        JSONObject video = videos.get(request.param("vid", ""));
        if (video == null) {
            return ok(new JSONObject().fluentPut("code", -100));
        }
        String rid = "r" + (nextId++);
        records.put(rid, new JSONObject().fluentPut("vid", video.get("video_id")).fluentPut("guid", request.param("guid", ""))
                .fluentPut("title", request.param("title", "")).fluentPut("start", Integer.parseInt(request.param("duration", "0")))
                .fluentPut("max", Integer.parseInt(request.param("count", "0"))).fluentPut("end", 0));
        return ok(new JSONObject().fluentPut("code", 0)
                .fluentPut("stopUrl", "http://" + HOST + "/v1/record/stop?rid=" + rid)
                .fluentPut("cancelUrl", "http://" + HOST + "/v1/record/cancel?rid=" + rid));
    }

    private StubServer.Response recordStop(StubServer.Request request) {
        for (Map.Entry<String, JSONObject> entry : records.entrySet()) {
            JSONObject record = entry.getValue();
            if (record.getIntValue("end") == 0 && record.getString("vid").equals(request.param("vid", ""))
                    && record.getString("guid").equals(request.param("guid", ""))) {
                int end = Integer.parseInt(request.param("count", "0"));
                if (end <= record.getIntValue("start")) {
                    return ok(new JSONObject().fluentPut("code", 1));
                }
                record.put("end", Math.min(end, record.getIntValue("start") + Math.max(1, record.getIntValue("max"))));
                return ok(new JSONObject().fluentPut("code", 0).fluentPut("h5Url", "http://" + HOST + "/record/" + entry.getKey())
                        .fluentPut("smallPicUrl", videos.get(record.getString("vid")).get("imgUrl")));
            }
        }
        return ok(new JSONObject().fluentPut("code", -100));
    }

    // ---- pay stand-in and the rest

    /** An order is kept and stays unpaid: no payment can be made here. */
    private StubServer.Response order(StubServer.Request request, JSONObject user) {
        if (user == null) {
            return error(401, "not signed in");
        }
        String id = "t" + (nextId++);
        JSONObject trade = new JSONObject().fluentPut("trade_id", id).fluentPut("status", "unpaid")
                .fluentPut("uid", user.getString("uid")).fluentPut("order", new JSONObject(new LinkedHashMap<String, Object>(request.params)));
        trades.put(id, trade);
        return ok(new JSONObject().fluentPut("error", 0).fluentPut("trade_id", id).fluentPut("status", "unpaid"));
    }

    private StubServer.Response update(String version) {
        JSONObject latest = data.getJSONObject("latest_version");
        String[] have = version.split("\\.");
        String[] newest = latest.getString("version").split("\\.");
        int compare = 0;
        for (int i = 0; compare == 0 && i < Math.max(have.length, newest.length); i++) {
            compare = Integer.compare(i < newest.length ? number(newest[i]) : 0, i < have.length ? number(have[i]) : 0);
        }
        return ok(new JSONObject().fluentPut("updatedata", new JSONObject().fluentPut("is_need_to_update", compare > 0 ? 1 : 0)
                .fluentPut("version", latest.get("version")).fluentPut("download_url", latest.get("download_url"))));
    }

    /**
     * A file that the update answer or the native-library list names on this host: stand-in bytes
     * of the size the data gives, a package's or a library's magic, then the file's name over and
     * over (no real package or library can be had here).
     */
    private StubServer.Response served(String path) {
        List<JSONObject> files = new ArrayList<JSONObject>();
        files.add(data.getJSONObject("latest_version"));
        files.addAll(data.getJSONArray("native_libs").toJavaList(JSONObject.class));
        for (JSONObject file : files) {
            String url = file.containsKey("url") ? file.getString("url") : file.getString("download_url");
            if (url.equals("http://" + HOST + path)) {
                byte[] name = path.getBytes(StandardCharsets.UTF_8);
                byte[] magic = path.endsWith(".apk") ? new byte[] {'P', 'K', 3, 4} : new byte[] {0x7f, 'E', 'L', 'F'};
                StubServer.Response response = new StubServer.Response();
                response.contentType = "application/octet-stream";
                response.body = new byte[file.getIntValue("size")];
                for (int i = 0; i < response.body.length; i++) {
                    response.body[i] = i < magic.length ? magic[i] : name[i % name.length];
                }
                return response;
            }
        }
        return StubServer.Response.status(404, "{\"error\":-404}");
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A stored picture, or a small solid placeholder whose colour the name picks. */
    private StubServer.Response image(String name) throws IOException {
        StubServer.Response response = new StubServer.Response();
        response.contentType = "image/png";
        if (icons.containsKey(name)) {
            response.body = icons.get(name);
            return response;
        }
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        response.body = out.toByteArray();
        return response;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static StubServer.Response results(JSONArray items) {
        return ok(new JSONObject().fluentPut("results", items));
    }

    private static StubServer.Response error(int code, String message) {
        return ok(new JSONObject().fluentPut("error", code).fluentPut("message", message));
    }

    private static StubServer.Response ok(JSONObject json) {
        return StubServer.Response.json(json.toJSONString());
    }
}
