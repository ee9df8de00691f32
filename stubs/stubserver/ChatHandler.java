/*
 * The stand-in server's chat area, for the IM client stand-in (io.rong.imlib.RongIMClient):
 * tokens name users, rooms keep their members and a numbered message log that clients read on.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChatHandler implements StubServer.Handler {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

    private static class Room {
        final Set<String> members = new LinkedHashSet<String>();
        final List<JSONObject> log = new ArrayList<JSONObject>();
    }

    private final Map<String, Room> rooms = new ConcurrentHashMap<String, Room>();

    /** A new token for the user, as the platform's chat token call hands out. */
    public static String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, userId);
        return token;
    }

    @Override
    public boolean handles(String host) {
        return "im.chat.example".equals(host);
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        String path = request.path;
        if (path.equals("/connect")) {
            String userId = TOKENS.get(request.param("token", ""));
            return userId == null ? refuse("token incorrect") : ok(new JSONObject().fluentPut("userId", userId));
        }
        String roomId = request.param("room", "");
        Room room = rooms.get(roomId);
        if (path.equals("/join") || path.equals("/joinExist")) {
            if (room == null && path.equals("/joinExist")) {
                return refuse("no such room");
            }
            room = rooms.computeIfAbsent(roomId, id -> new Room());
            synchronized (room) {
                room.members.add(request.param("userId", ""));
                return ok(new JSONObject().fluentPut("last", room.log.size()));
            }
        }
        if (room == null) {
            return refuse("no such room");
        }
        synchronized (room) {
            switch (path) {
                case "/quit":
                    room.members.remove(request.param("userId", ""));
                    return ok(new JSONObject());
                case "/send":
                    JSONObject message = new JSONObject()
                            .fluentPut("seq", room.log.size() + 1)
                            .fluentPut("userId", request.param("userId", ""))
                            .fluentPut("type", request.param("type", ""))
                            .fluentPut("content", request.param("content", ""))
                            .fluentPut("time", System.currentTimeMillis());
                    room.log.add(message);
                    return ok(new JSONObject().fluentPut("seq", message.get("seq")));
                case "/messages":
                    int after = Integer.parseInt(request.param("after", "0"));
                    JSONArray list = new JSONArray();
                    list.addAll(room.log.subList(Math.min(after, room.log.size()), room.log.size()));
                    return ok(new JSONObject().fluentPut("messages", list));
                case "/info":
                    int count = Integer.parseInt(request.param("count", "30"));
                    JSONArray members = new JSONArray();
                    for (String member : room.members) {
                        if (members.size() < count) {
                            members.add(member);
                        }
                    }
                    return ok(new JSONObject().fluentPut("total", room.members.size()).fluentPut("members", members));
                default:
                    return StubServer.Response.status(404, "{\"error\":\"unknown chat call\"}");
            }
        }
    }

    private static StubServer.Response ok(JSONObject json) {
        return StubServer.Response.json(json.toJSONString());
    }

    private static StubServer.Response refuse(String reason) {
        return StubServer.Response.status(403, new JSONObject().fluentPut("error", reason).toJSONString());
    }
}
