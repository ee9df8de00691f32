/*
 * The stand-in server's chat area, for the IM client stand-in (io.rong.imlib.RongIMClient):
 * tokens name users, rooms keep their members and a numbered message log that clients read on.
 * It is the IM cloud's push server too: the navigation call (nav host) names a push socket on this
 * machine, where each device's push client (io.rong.push.PushClient) connects with its id; a
 * message sent to a room is published to the device of each member who left it, when connected
 * there (those in the room read it in the room).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
        final Set<String> left = new LinkedHashSet<String>();
        final List<JSONObject> log = new ArrayList<JSONObject>();
    }

    private final Map<String, Room> rooms = new ConcurrentHashMap<String, Room>();
    /** userId -> the device and package its IM client connected with */
    private final Map<String, JSONObject> userDevices = new ConcurrentHashMap<String, JSONObject>();
    /** deviceId -> the push connection of that device */
    private final Map<String, Socket> pushClients = new ConcurrentHashMap<String, Socket>();
    private final ServerSocket pushSocket;

    public ChatHandler() {
        try {
            pushSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = pushSocket.accept();
                    Thread reader = new Thread(() -> servePush(client), "push-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-socket");
        accept.setDaemon(true);
        accept.start();
    }

    /** One device's push connection: CONNECT with its id, PINGREQ answered, DISCONNECT ends it. */
    private void servePush(Socket client) {
        String deviceId = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("CONNECT ")) {
                    deviceId = line.substring(8);
                    Socket before = pushClients.put(deviceId, client);
                    if (before != null) {
                        send(before, "DISCONNECT OTHER_DEVICE_LOGIN");
                        before.close();
                    }
                    send(client, "CONNACK ACCEPTED");
                } else if (line.equals("PINGREQ")) {
                    send(client, "PINGRESP");
                } else if (line.equals("DISCONNECT")) {
                    break;
                }
            }
        } catch (IOException e) {
            // the device went away
        }
        if (deviceId != null) {
            pushClients.remove(deviceId, client);
        }
        try {
            client.close();
        } catch (IOException e) {
            // closed
        }
    }

    private static void send(Socket client, String line) throws IOException {
        synchronized (client) {
            OutputStream out = client.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Publishes the room's message to each member who left the room and whose device is connected to the push socket. */
    private void push(String roomId, Room room, JSONObject message) {
        String text = message.getString("content");
        String name = message.getString("userId");
        try {
            JSONObject content = JSONObject.parseObject(text);
            // a text message carries its words under content, a notice under message; both its sender's user info
            text = content.containsKey("content") ? content.getString("content") : content.getString("message");
            if (content.getJSONObject("user") != null) {
                name = content.getJSONObject("user").getString("name");
            }
        } catch (RuntimeException e) {
            // not a message's JSON: the content as it is, the sender by id
        }
        for (String member : room.left) {
            JSONObject device = userDevices.get(member);
            Socket client = device == null ? null : pushClients.get(device.getString("deviceId"));
            if (member.equals(message.getString("userId")) || client == null) {
                continue;
            }
            JSONObject push = new JSONObject()
                    .fluentPut("timestamp", String.valueOf(message.get("time")))
                    .fluentPut("objectName", message.get("type"))
                    .fluentPut("packageName", device.get("packageName"))
                    .fluentPut("fromUserId", message.get("userId"))
                    .fluentPut("fromUserName", name)
                    .fluentPut("content", text)
                    .fluentPut("channelType", "4")
                    .fluentPut("channelId", roomId)
                    .fluentPut("channelName", roomId)
                    .fluentPut("rc", new JSONObject().fluentPut("tId", member).fluentPut("id", String.valueOf(message.get("seq"))));
            try {
                send(client, "PUBLISH " + push.toJSONString());
            } catch (IOException e) {
                pushClients.remove(device.getString("deviceId"), client);
            }
        }
    }

    /** A new token for the user, as the platform's chat token call hands out. */
    public static String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, userId);
        return token;
    }

    @Override
    public boolean handles(String host) {
        return "im.chat.example".equals(host) || "nav.cn.ronghub.com".equals(host) || "api.cn.ronghub.com".equals(host);
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) {
        String path = request.path;
        if (path.equals("/navipush.json")) {
            return ok(new JSONObject().fluentPut("code", "200").fluentPut("server", "127.0.0.1:" + pushSocket.getLocalPort()));
        }
        if (path.equals("/user/offline.json")) {
            JSONObject device = userDevices.get(request.param("userId", ""));
            if (device != null && device.getString("packageName").equals(request.param("packageName", ""))) {
                userDevices.remove(request.param("userId", ""));
            }
            return ok(new JSONObject().fluentPut("code", "200"));
        }
        if (path.equals("/connect")) {
            String userId = TOKENS.get(request.param("token", ""));
            if (userId != null && !request.param("deviceId", "").isEmpty()) {
                userDevices.put(userId, new JSONObject().fluentPut("deviceId", request.param("deviceId", ""))
                        .fluentPut("packageName", request.param("packageName", "")));
            }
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
                room.left.remove(request.param("userId", ""));
                return ok(new JSONObject().fluentPut("last", room.log.size()));
            }
        }
        if (room == null) {
            return refuse("no such room");
        }
        synchronized (room) {
            switch (path) {
                case "/quit":
                    if (room.members.remove(request.param("userId", ""))) {
                        room.left.add(request.param("userId", ""));
                    }
                    return ok(new JSONObject());
                case "/send":
                    JSONObject message = new JSONObject()
                            .fluentPut("seq", room.log.size() + 1)
                            .fluentPut("userId", request.param("userId", ""))
                            .fluentPut("type", request.param("type", ""))
                            .fluentPut("content", request.param("content", ""))
                            .fluentPut("time", System.currentTimeMillis());
                    room.log.add(message);
                    push(roomId, room, message);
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
