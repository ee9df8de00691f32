/*
 * The stand-in server's push area (the push feedback hosts of com.youku.http.URLContainer): it
 * keeps each feedback the app sends, received or opened, for a push message id, and lists them.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PushHandler implements StubServer.Handler {

    private final JSONArray feedback = new JSONArray();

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
