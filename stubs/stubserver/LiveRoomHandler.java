/*
 * Stand-in for the live-room servers: the room REST API (api.liveroom.example and the debug hosts of
 * RestAPIDEBUG), the package host, and the chat gate, which hands out the address of a socket.io chat
 * server (netty-socketio) that this handler starts on first use. Rooms, users, gifts, votes and stars
 * come from data/liveroom.json; sign-ins, follows, chat messages, stars and votes are kept in memory
 * and broadcast to the room's chat clients. A user signed in to the platform (its session cookie)
 * signs in to the room under the platform's nickname.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.youku.laifeng.libcuteroom.utils.RestAPIDEBUG;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LiveRoomHandler implements StubServer.Handler {

    private static final String API_HOST = "api.liveroom.example";
    private static final String PACKAGE_HOST = "package.liveroom.example";
    private static final String GUEST_ID = "0";

    private final JSONObject data;
    /** the platform whose sessions the room takes, or null */
    private final PlatformHandler platform;
    private final Set<String> apiHosts = new HashSet<String>();
    /** token -> user id */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** user id -> anchor ids followed */
    private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
    /** user id -> star info */
    private final Map<String, JSONObject> stars = new HashMap<String, JSONObject>();
    /** room id -> chat messages sent */
    private final Map<String, List<JSONObject>> chats = new HashMap<String, List<JSONObject>>();
    /** "voteId/userId" -> option voted */
    private final Map<String, Integer> ballots = new HashMap<String, Integer>();
    /** chat client -> user id, for the clients that entered a room */
    private final Map<UUID, String> chatUsers = new HashMap<UUID, String>();
    private SocketIOServer chat;
    private int chatPort;

    public LiveRoomHandler() {
        this(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")));
    }

    public LiveRoomHandler(PlatformHandler platform) {
        this(Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data")), platform);
    }

    public LiveRoomHandler(Path dataDir) {
        this(dataDir, null);
    }

    public LiveRoomHandler(Path dataDir, PlatformHandler platform) {
        this.platform = platform;
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(dataDir.resolve("liveroom.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (RestAPIDEBUG.RestApiInfo api : RestAPIDEBUG.getInstance().getAPIS()) {
            apiHosts.add(api.BASE);
        }
    }

    @Override
    public boolean handles(String host) {
        return apiHosts.contains(host) || host.equals(PACKAGE_HOST) || host.equals(data.getString("chatHost"));
    }

    @Override
    public synchronized StubServer.Response handle(StubServer.Request request) throws IOException {
        if (request.host.equals(PACKAGE_HOST)) {
            return packageHost(request);
        }
        if (request.host.equals(data.getString("chatHost"))) {
            return gate(request);
        }
        String user = user(request);
        switch (request.path) {
            case "/v2/sdk/ex-t":
                return signIn(request.headers.getOrDefault("cookie", ""));
            case "/v1/sdk/room/enter":
                return enterRoom(request.param("rid", ""), user);
            case "/v1/sdk/stream/get":
                return stream(request.param("roomId", ""));
            case "/v1/sdk/recom/rooms":
                return recommendRooms(request.param("aid", ""));
            case "/v1/sdk/chat/send":
                return sendChat(user, request.param("roomId", ""), request.param("content", ""));
            case "/v1/sdk/vote/list_cons":
                return voteList(request.param("roomId", ""), user);
            case "/v1/sdk/vote/list_options":
                return voteOptions(Integer.parseInt(request.param("voteId", "0")), user);
            case "/v1/sdk/attention/att":
                return follow(user, request.param("id", ""), true);
            case "/v1/sdk/attention/cancel":
                return follow(user, request.param("id", ""), false);
            case "/v1/sdk/user/change_name":
                return changeName(user, request.param("nickName", ""));
            case "/v1/sdk/star/get":
                return user.equals(GUEST_ID) ? fail("LOGIN_INNEED", "请先登录") : ok(starInfo(user));
            case "/v1/sdk/star/send":
                return sendStar(user, request.param("roomId", ""));
            case "/v2/sdk/gift/get":
                return ok(new JSONObject().fluentPut("sign", giftSign()).fluentPut("gifts", data.getJSONObject("gifts"))
                        .fluentPut("multiConfig", new JSONArray()).fluentPut("show", new JSONObject()));
            case "/v2/sdk/gift/sign":
                return ok(new JSONObject().fluentPut("sign", giftSign()));
            case "/v2/sdk/gift/show_resources":
                return ok(new JSONObject().fluentPut("code", giftSign()).fluentPut("resources", new JSONArray()));
            case "/v2/sdk/level/anchor":
                return ok(data.getJSONObject("levels").getJSONObject("anchor"));
            case "/v2/sdk/level/user":
                return ok(data.getJSONObject("levels").getJSONObject("user"));
            case "/v1/switch/get":
                return ok(data.getJSONObject("switch"));
            case "/v1/user/get":
                return user.equals(GUEST_ID) ? fail("LOGIN_INNEED", "请先登录") : ok(userInfo(user));
            case "/v1/tj_a":
                return ok(new JSONObject());
            default:
                return StubServer.Response.status(404, "{\"error\":\"no live-room API " + request.path + "\"}");
        }
    }

    // ---- REST answers

    private StubServer.Response signIn(String cookie) {
        JSONObject user = null;
        for (JSONObject candidate : list("users")) {
            if (!cookie.isEmpty() && candidate.containsKey("cookie") && cookie.contains(candidate.getString("cookie"))) {
                user = candidate;
            }
        }
        JSONObject member = platform == null ? null : platform.sessionUser(cookie);
        if (member != null) {
            user = userById(member.getString("uid"));
            if (user == null) {
                user = new JSONObject().fluentPut("id", member.getString("uid")).fluentPut("gender", "0")
                        .fluentPut("level", "1").fluentPut("coins", "0");
                data.getJSONArray("users").add(user);
            }
            user.put("nickName", member.getString("nickname"));
        }
        if (user == null) {
            return ok(new JSONObject().fluentPut("uid", GUEST_ID).fluentPut("logined", false));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.getString("id"));
        return ok(new JSONObject().fluentPut("uid", user.getString("id")).fluentPut("nickName", user.getString("nickName"))
                .fluentPut("logined", true).fluentPut("token", token).fluentPut("secretKey", UUID.randomUUID().toString()));
    }

    private StubServer.Response enterRoom(String rid, String user) {
        JSONObject room = room(rid);
        if (room == null) {
            return fail("ROOM_NOT_EXIST", "房间不存在");
        }
        JSONObject info = new JSONObject();
        for (String key : new String[] { "rid", "type", "theme", "aid", "nn", "al", "an", "faceUrl", "psIds", "ns" }) {
            info.put(key, room.get(key));
        }
        info.put("onNum", String.valueOf(userCount(rid)));
        info.put("gate", data.getString("chatHost") + "/gate");
        info.put("token", roomToken(rid));
        info.put("attentioned", followsOf(user).contains(room.getString("aid")));
        info.put("roomBanSpeak", false);
        info.put("roomKickOut", false);
        info.put("roomKickOutMsg", "");
        return ok(info);
    }

    private StubServer.Response stream(String rid) {
        JSONObject room = room(rid);
        if (room == null) {
            return fail("ROOM_NOT_EXIST", "房间不存在");
        }
        JSONArray streams = new JSONArray();
        if (room.getBooleanValue("live")) {
            for (Object url : room.getJSONArray("stream")) {
                streams.add(new JSONObject().fluentPut("psUrl", url));
            }
        }
        return ok(new JSONObject().fluentPut("roomStatus", room.getBooleanValue("live") ? "1" : "0").fluentPut("stream", streams));
    }

    /** The live rooms of other anchors, the most followed first. */
    private StubServer.Response recommendRooms(String aid) {
        List<JSONObject> rooms = new ArrayList<JSONObject>();
        for (JSONObject room : list("rooms")) {
            if (room.getBooleanValue("live") && !room.getString("aid").equals(aid)) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> b.getIntValue("an") - a.getIntValue("an"));
        JSONArray answer = new JSONArray();
        for (JSONObject room : rooms) {
            answer.add(new JSONObject().fluentPut("rid", room.getString("rid")).fluentPut("nn", room.getString("nn"))
                    .fluentPut("al", room.getString("al")).fluentPut("headUrl", room.getString("faceUrl"))
                    .fluentPut("an", room.getString("an")));
        }
        return ok(answer);
    }

    private StubServer.Response sendChat(String user, String rid, String content) {
        if (user.equals(GUEST_ID)) {
            return fail("LOGIN_INNEED", "请先登录");
        }
        if (room(rid) == null) {
            return fail("ROOM_NOT_EXIST", "房间不存在");
        }
        if (content.trim().isEmpty()) {
            return fail("CONTENT_EMPTY", "发言内容不能为空");
        }
        JSONObject sender = userById(user);
        JSONObject body = new JSONObject().fluentPut("m", content).fluentPut("t", System.currentTimeMillis())
                .fluentPut("n", sender.getString("nickName")).fluentPut("l", sender.getString("level"))
                .fluentPut("i", user).fluentPut("gd", sender.getString("gender")).fluentPut("al", "0").fluentPut("gf", "0");
        JSONObject message = new JSONObject().fluentPut("roomid", rid).fluentPut("body", body);
        chats.computeIfAbsent(rid, k -> new ArrayList<JSONObject>()).add(message);
        broadcast(rid, "chatMessage", message);
        return ok(new JSONObject());
    }

    private StubServer.Response voteList(String rid, String user) {
        JSONArray answer = new JSONArray();
        for (JSONObject vote : list("votes")) {
            if (vote.getString("rid").equals(rid)) {
                JSONObject item = new JSONObject();
                for (String key : new String[] { "id", "owner", "title", "template", "isFree", "price", "status" }) {
                    item.put(key, vote.get(key));
                }
                boolean voted = ballots.containsKey(vote.getIntValue("id") + "/" + user);
                item.put("totalNum", total(vote));
                item.put("voted", voted);
                item.put("show", voted);
                answer.add(item);
            }
        }
        return ok(answer);
    }

    private StubServer.Response voteOptions(int voteId, String user) {
        JSONObject vote = vote(voteId);
        if (vote == null) {
            return fail("VOTE_NOT_EXIST", "投票不存在");
        }
        return ok(new JSONObject().fluentPut("totalNum", total(vote)).fluentPut("options", options(vote, user)));
    }

    private StubServer.Response follow(String user, String aid, boolean follow) {
        if (user.equals(GUEST_ID)) {
            return fail("LOGIN_INNEED", "请先登录");
        }
        JSONObject room = null;
        for (JSONObject candidate : list("rooms")) {
            if (candidate.getString("aid").equals(aid)) {
                room = candidate;
            }
        }
        if (room == null) {
            return fail("ANCHOR_NOT_EXIST", "主播不存在");
        }
        Set<String> followed = follows.computeIfAbsent(user, k -> new HashSet<String>());
        if (follow ? followed.add(aid) : followed.remove(aid)) {
            room.put("an", room.getIntValue("an") + (follow ? 1 : -1));
            broadcast(room.getString("rid"), "attention",
                    new JSONObject().fluentPut("roomid", room.getString("rid")).fluentPut("body", new JSONObject().fluentPut("an", room.getIntValue("an"))));
        }
        return ok(new JSONObject(), follow ? "关注成功" : "已取消关注");
    }

    private StubServer.Response changeName(String user, String nickName) {
        if (user.equals(GUEST_ID)) {
            return fail("LOGIN_INNEED", "请先登录");
        }
        if (nickName.trim().isEmpty()) {
            return fail("NICKNAME_EMPTY", "昵称不能为空");
        }
        userById(user).put("nickName", nickName.trim());
        return ok(new JSONObject());
    }

    private StubServer.Response sendStar(String user, String rid) {
        if (user.equals(GUEST_ID)) {
            return fail("LOGIN_INNEED", "请先登录");
        }
        JSONObject star = starInfo(user);
        if (room(rid) == null) {
            return fail("ROOM_NOT_EXIST", "房间不存在");
        }
        if (star.getIntValue("starAvail") <= 0) {
            return fail("STAR_NOT_ENOUGH", "星星不足");
        }
        star.put("starAvail", String.valueOf(star.getIntValue("starAvail") - 1));
        JSONObject sender = userById(user);
        broadcast(rid, "sendStar", new JSONObject().fluentPut("roomid", rid).fluentPut("body", new JSONObject()
                .fluentPut("i", user).fluentPut("n", sender.getString("nickName")).fluentPut("q", "1")
                .fluentPut("l", sender.getString("level")).fluentPut("al", "0").fluentPut("gf", "0")
                .fluentPut("gd", sender.getString("gender")).fluentPut("t", System.currentTimeMillis())));
        return ok(new JSONObject().fluentPut("leftStars", star.getString("starAvail")));
    }

    private StubServer.Response packageHost(StubServer.Request request) {
        if (request.path.equals("/api/package")) {
            String url = data.getJSONObject("packages").getString(request.param("id", ""));
            return url == null ? fail("PACKAGE_NOT_EXIST", "没有这个渠道的安装包") : ok(new JSONObject().fluentPut("dl_url", url));
        }
        return StubServer.Response.status(404, "{\"error\":\"no package file here\"}");
    }

    /** The gate names the chat server of the room: this handler's socket.io server. */
    private StubServer.Response gate(StubServer.Request request) throws IOException {
        String rid = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!request.path.startsWith("/gate/") || room(rid) == null) {
            return StubServer.Response.status(404, "{\"error\":\"no room " + rid + "\"}");
        }
        startChat();
        return StubServer.Response.json(new JSONObject().fluentPut("host", "127.0.0.1:" + chatPort).toJSONString());
    }

    // ---- socket.io chat

    private void startChat() throws IOException {
        if (chat != null) {
            return;
        }
        try (ServerSocket free = new ServerSocket(0)) {
            chatPort = free.getLocalPort();
        }
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(chatPort);
        chat = new SocketIOServer(configuration);
        chat.addEventListener("enter", String.class, (client, args, ack) -> enterChat(client, JSON.parseObject(args)));
        chat.addEventListener("userlist", String.class, (client, args, ack) -> userList(client));
        chat.addEventListener("vote", String.class, (client, args, ack) -> vote(client, JSON.parseObject(args)));
        chat.addDisconnectListener(this::leaveChat);
        chat.start();
    }

    private void enterChat(SocketIOClient client, JSONObject args) {
        String rid;
        synchronized (this) {
            rid = args.getString("roomid");
            String uid = args.getString("uid");
            boolean known = uid.equals(GUEST_ID) || userById(uid) != null;
            if (room(rid) == null || !roomToken(rid).equals(args.getString("token")) || !known) {
                client.sendEvent("result", new JSONObject().fluentPut("command", "enter").fluentPut("code", "ENTER_REFUSED").toJSONString());
                return;
            }
            chatUsers.put(client.getSessionId(), uid);
            client.joinRoom(rid);
        }
        client.sendEvent("result", new JSONObject().fluentPut("command", "enter").fluentPut("code", "SUCCESS")
                .fluentPut("uc", userCount(rid)).toJSONString());
        broadcastCount(rid);
        JSONObject user = userById(chatUsers.get(client.getSessionId()));
        if (user != null) {
            broadcast(rid, "enterMessage", new JSONObject().fluentPut("roomid", rid).fluentPut("body", new JSONObject()
                    .fluentPut("i", user.getString("id")).fluentPut("n", user.getString("nickName")).fluentPut("l", user.getString("level"))
                    .fluentPut("gd", user.getString("gender")).fluentPut("al", "0").fluentPut("t", System.currentTimeMillis())));
        }
    }

    private void leaveChat(SocketIOClient client) {
        synchronized (this) {
            chatUsers.remove(client.getSessionId());
        }
        for (String rid : client.getAllRooms()) {
            if (room(rid) != null) {
                client.leaveRoom(rid);
                broadcastCount(rid);
            }
        }
    }

    private void userList(SocketIOClient client) {
        for (String rid : client.getAllRooms()) {
            if (room(rid) == null) {
                continue;
            }
            JSONArray users = new JSONArray();
            for (SocketIOClient other : chat.getRoomOperations(rid).getClients()) {
                JSONObject user = userById(chatUsers.get(other.getSessionId()));
                if (user != null) {
                    users.add(new JSONObject().fluentPut("uid", user.getString("id")).fluentPut("nickname", user.getString("nickName"))
                            .fluentPut("level", user.getString("level")).fluentPut("gender", user.getString("gender")));
                }
            }
            client.sendEvent("userlist", new JSONObject().fluentPut("roomid", rid).fluentPut("data", users).toJSONString());
        }
    }

    /** A signed-in chat client votes once per vote, for an open vote of its room; the room sees the new counts. */
    private void vote(SocketIOClient client, JSONObject args) {
        JSONObject message;
        String rid;
        synchronized (this) {
            String uid = chatUsers.get(client.getSessionId());
            JSONObject vote = vote(args.getIntValue("voteId"));
            int optionId = args.getIntValue("optionId");
            JSONObject option = vote == null ? null : option(vote, optionId);
            String ballot = (vote == null ? "" : vote.getIntValue("id")) + "/" + uid;
            if (uid == null || uid.equals(GUEST_ID) || option == null || vote.getIntValue("status") != 2
                    || !client.getAllRooms().contains(vote.getString("rid")) || ballots.containsKey(ballot)) {
                client.sendEvent("result", new JSONObject().fluentPut("command", "vote").fluentPut("code", "VOTE_REFUSED").toJSONString());
                return;
            }
            ballots.put(ballot, optionId);
            option.put("num", option.getIntValue("num") + 1);
            rid = vote.getString("rid");
            JSONArray counts = new JSONArray();
            for (Object item : options(vote, uid)) {
                JSONObject counted = (JSONObject) item;
                counts.add(new JSONObject().fluentPut("oi", counted.getIntValue("id")).fluentPut("q", counted.getIntValue("num"))
                        .fluentPut("pc", Integer.parseInt(counted.getString("percent"))));
            }
            message = new JSONObject().fluentPut("roomid", rid).fluentPut("body", new JSONObject().fluentPut("vi", vote.getIntValue("id"))
                    .fluentPut("q", total(vote)).fluentPut("u", Integer.parseInt(uid)).fluentPut("pr", vote.getIntValue("price"))
                    .fluentPut("pi", optionId).fluentPut("oq", 1).fluentPut("options", counts));
        }
        client.sendEvent("result", new JSONObject().fluentPut("command", "vote").fluentPut("code", "SUCCESS").toJSONString());
        broadcast(rid, "vote", message);
    }

    private void broadcastCount(String rid) {
        broadcast(rid, "usercount", new JSONObject().fluentPut("roomid", rid).fluentPut("usercount", String.valueOf(userCount(rid))));
    }

    private void broadcast(String rid, String event, JSONObject message) {
        if (chat != null) {
            chat.getRoomOperations(rid).sendEvent(event, message.toJSONString());
        }
    }

    // ---- data

    private List<JSONObject> list(String name) {
        return data.getJSONArray(name).toJavaList(JSONObject.class);
    }

    private JSONObject room(String rid) {
        for (Object room : data.getJSONArray("rooms")) {
            if (((JSONObject) room).getString("rid").equals(rid)) {
                return (JSONObject) room;
            }
        }
        return null;
    }

    private JSONObject userById(String id) {
        for (Object user : data.getJSONArray("users")) {
            if (((JSONObject) user).getString("id").equals(id)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    private JSONObject vote(int id) {
        for (Object vote : data.getJSONArray("votes")) {
            if (((JSONObject) vote).getIntValue("id") == id) {
                return (JSONObject) vote;
            }
        }
        return null;
    }

    private JSONObject option(JSONObject vote, int id) {
        for (Object option : vote.getJSONArray("options")) {
            if (((JSONObject) option).getIntValue("id") == id) {
                return (JSONObject) option;
            }
        }
        return null;
    }

    private int total(JSONObject vote) {
        int total = 0;
        for (Object option : vote.getJSONArray("options")) {
            total += ((JSONObject) option).getIntValue("num");
        }
        return total;
    }

    /** The options with their counts, their share in percent and the user's own votes. */
    private JSONArray options(JSONObject vote, String user) {
        int total = total(vote);
        Integer ballot = ballots.get(vote.getIntValue("id") + "/" + user);
        JSONArray answer = new JSONArray();
        for (Object item : vote.getJSONArray("options")) {
            JSONObject option = (JSONObject) item;
            int num = option.getIntValue("num");
            answer.add(new JSONObject().fluentPut("id", option.getIntValue("id")).fluentPut("description", option.getString("description"))
                    .fluentPut("num", num).fluentPut("percent", String.valueOf(total == 0 ? 0 : num * 100 / total))
                    .fluentPut("quantity", ballot != null && ballot == option.getIntValue("id") ? 1 : 0).fluentPut("url", ""));
        }
        return answer;
    }

    /** Viewers: the room's audience from the data plus the chat clients in the room now. */
    private int userCount(String rid) {
        JSONObject room = room(rid);
        int clients = chat == null ? 0 : chat.getRoomOperations(rid).getClients().size();
        return room.getIntValue("onNum") + clients;
    }

    private String roomToken(String rid) {
        return Integer.toHexString(("room-" + rid).hashCode());
    }

    private String giftSign() {
        return Integer.toHexString(data.getJSONObject("gifts").toJSONString().hashCode());
    }

    private JSONObject starInfo(String user) {
        return stars.computeIfAbsent(user, k -> {
            JSONObject star = new JSONObject();
            for (Map.Entry<String, Object> entry : data.getJSONObject("stars").entrySet()) {
                star.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            star.put("userId", k);
            star.put("starTodayGain", "0");
            star.put("leftSeconds", star.getString("starGap"));
            return star;
        });
    }

    private JSONObject userInfo(String id) {
        JSONObject user = userById(id);
        return new JSONObject().fluentPut("id", id).fluentPut("nickName", user.getString("nickName")).fluentPut("gender", user.getString("gender"))
                .fluentPut("coins", user.getString("coins")).fluentPut("logined", "true").fluentPut("faceUrl", "").fluentPut("isAnchor", "false");
    }

    private Set<String> followsOf(String user) {
        return follows.getOrDefault(user, new HashSet<String>());
    }

    /** The signed-in user of the request, from the token in its Authorization header ("MAC id=TOKEN,..."). */
    private String user(StubServer.Request request) {
        String authorization = request.headers.getOrDefault("authorization", "");
        int start = authorization.indexOf("id=");
        if (start < 0) {
            return GUEST_ID;
        }
        int end = authorization.indexOf(',', start);
        String token = authorization.substring(start + 3, end < 0 ? authorization.length() : end);
        return sessions.getOrDefault(token, GUEST_ID);
    }

    private static StubServer.Response ok(Object payload) {
        return ok(payload, "");
    }

    private static StubServer.Response ok(Object payload, String message) {
        return answer("SUCCESS", message, payload);
    }

    private static StubServer.Response fail(String code, String message) {
        return answer(code, message, new JSONObject());
    }

    private static StubServer.Response answer(String code, String message, Object payload) {
        JSONObject response = new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("data", payload);
        return StubServer.Response.json(new JSONObject().fluentPut("response", response).toJSONString());
    }
}
