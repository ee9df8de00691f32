/*
 * The stand-in server's push area (the push hosts of com.youku.http.URLContainer): it keeps each
 * feedback the app sends, received or opened, for a push message id, and lists them; and it keeps
 * each device's registration (/collect-api/v1/guid_devices: start, sign-in, sign-out, change) by
 * its token, the last parameters of each action, listed by GET with the token.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PushHandler implements StubServer.Handler {

    private final JSONArray feedback = new JSONArray();
    /** token -> action -> the parameters the device sent last for it */
    private final JSONObject devices = new JSONObject();

    @Override
    public boolean handles(String host) {
        return "push.m.video.example".equals(host) || "dev-push.m.video.example".equals(host);
    }

    @Override
    public synchronized StubServer.Response handle(StubServer.Request request) {
        String[] parts = request.path.split("/");
        // /feedback/<kind>/<message id>[/...]
        if (parts.length >= 4 && "feedback".equals(parts[1])) {
            feedback.add(new JSONObject().fluentPut("kind", parts[2]).fluentPut("mid", parts[3])
                    .fluentPut("params", request.params));
            return StubServer.Response.json(new JSONObject().fluentPut("status", "success").toJSONString());
        }
        if ("/collect-api/v1/guid_devices".equals(request.path)) {
            String token = request.param("token", "");
            if ("GET".equals(request.method)) {
                return StubServer.Response.json(new JSONObject().fluentPut("results", devices.get(token)).toJSONString());
            }
            if (token.isEmpty() || request.param("action", "").isEmpty()) {
                return StubServer.Response.status(400, "{\"status\":\"failed\"}");
            }
            JSONObject device = devices.getJSONObject(token);
            if (device == null) {
                devices.put(token, device = new JSONObject());
            }
            device.put(request.param("action", ""), new JSONObject(new java.util.LinkedHashMap<String, Object>(request.params)));
            return StubServer.Response.json(new JSONObject().fluentPut("status", "success").toJSONString());
        }
        if ("/feedback".equals(request.path)) {
            JSONArray matching = new JSONArray();
            for (Object item : feedback) {
                if (((JSONObject) item).getString("mid").equals(request.param("mid", ((JSONObject) item).getString("mid")))) {
                    matching.add(item);
                }
            }
            return StubServer.Response.json(new JSONObject().fluentPut("results", matching).toJSONString());
        }
        return StubServer.Response.status(404, "{\"status\":\"failed\"}");
    }
}
