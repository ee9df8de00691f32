/*
 * Stand-in for the app-recommendation servers of com.syravel.apps.network.URLContainer (the api,
 * statis and test hosts of data/recommend.json), which can't be had here. Every request is signed
 * the way URLContainer signs it: _s_ = md5(METHOD:PATH:_t_:secret) with _e_=md5; a wrong
 * signature gets 403, a _t_ further than ten minutes from the server's clock 410.
 *   GET  /bd/info                            the tabs of data/recommend.json ("results": id,
 *                                            tab_name, slider_applications, applications), each
 *                                            app with its place in its list (application_index)
 *                                            and its downloads, counting the exchanges stored
 *   POST /openapi-wireless/statis/exchange   ?tabid&appid&locationid: a download started from a
 *                                            tab; stored when the app is in that tab, else 400
 *   GET  /openapi-wireless/statis/exchange[?tabid=][&appid=]   the stored exchanges, filtered
 *   GET  the address of an app's apk_or_url   its package: stand-in bytes made from its package name
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecommendHandler implements StubServer.Handler {

    private static final String INFO = "/bd/info";
    private static final String EXCHANGE = "/statis/exchange";
    private static final long CLOCK_SLACK = 600;

    private final JSONObject data;
    private final Map<String, JSONObject> applications = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> exchanges = new ArrayList<JSONObject>();

    public RecommendHandler() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("stubserver.data", "stubs/stubserver/data"), "recommend.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Object a : data.getJSONArray("applications")) {
            applications.put(((JSONObject) a).getString("id"), (JSONObject) a);
        }
    }

    @Override
    public boolean handles(String host) {
        return data.getJSONArray("hosts").contains(host);
    }

    @Override
    public synchronized StubServer.Response handle(StubServer.Request request) throws IOException {
        String exchangePath = data.getString("statistics_prefix") + EXCHANGE;
        if (exchangePath.equals(request.path) && "GET".equals(request.method)) {
            return StubServer.Response.json(new JSONObject().fluentPut("results",
                    stored(request.param("tabid", null), request.param("appid", null))).toJSONString());
        }
        for (JSONObject app : applications.values()) {
            if (("http://" + request.host + request.path).equals(app.getString("apk_or_url"))) {
                StubServer.Response apk = new StubServer.Response();
                apk.contentType = "application/vnd.android.package-archive";
                apk.body = GameCenterHandler.apkBytes(app.getString("apk_package"));
                return apk;
            }
        }
        String api = INFO.equals(request.path) ? INFO : exchangePath.equals(request.path) ? EXCHANGE : null;
        if (api == null) {
            return StubServer.Response.status(404, "{\"error\":\"no such endpoint\"}");
        }
        String t = request.param("_t_", "");
        if (!t.matches("\\d+") || !"md5".equals(request.params.get("_e_"))
                || !md5(request.method + ":" + api + ":" + t + ":" + data.getString("secret")).equals(request.params.get("_s_"))) {
            return StubServer.Response.status(403, "{\"error\":\"bad signature\"}");
        }
        long now = System.currentTimeMillis() / 1000;
        if (Math.abs(Long.parseLong(t) - now) > CLOCK_SLACK) {
            return StubServer.Response.status(410, "{\"error\":\"clock\",\"time\":" + now + "}");
        }
        return INFO.equals(api) ? info() : exchange(request);
    }

    private StubServer.Response info() {
        JSONArray results = new JSONArray();
        for (Object o : data.getJSONArray("tabs")) {
            JSONObject tab = (JSONObject) o;
            results.add(new JSONObject().fluentPut("id", tab.get("id")).fluentPut("tab_name", tab.get("tab_name"))
                    .fluentPut("slider_applications", apps(tab.getJSONArray("slider_applications")))
                    .fluentPut("applications", apps(tab.getJSONArray("applications"))));
        }
        return StubServer.Response.json(new JSONObject().fluentPut("results", results).toJSONString());
    }

    private JSONArray apps(JSONArray ids) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject app = new JSONObject(new LinkedHashMap<String, Object>(applications.get(ids.getString(i))));
            app.put("download_count", String.valueOf(app.getLongValue("downloads") + stored(null, app.getString("id")).size()));
            app.remove("downloads");
            app.put("application_index", i + 1);
            list.add(app);
        }
        return list;
    }

    private StubServer.Response exchange(StubServer.Request request) {
        String tabId = request.param("tabid", "");
        String appId = request.param("appid", "");
        for (Object o : data.getJSONArray("tabs")) {
            JSONObject tab = (JSONObject) o;
            if (tab.getString("id").equals(tabId) && (tab.getJSONArray("applications").contains(appId)
                    || tab.getJSONArray("slider_applications").contains(appId))) {
                exchanges.add(new JSONObject().fluentPut("tabid", tabId).fluentPut("appid", appId)
                        .fluentPut("locationid", request.param("locationid", "")).fluentPut("guid", request.param("guid", ""))
                        .fluentPut("pid", request.param("pid", "")).fluentPut("time", request.params.get("_t_")));
                return StubServer.Response.json("{\"status\":\"success\"}");
            }
        }
        return StubServer.Response.status(400, "{\"error\":\"app " + appId + " is not in tab " + tabId + "\"}");
    }

    private List<JSONObject> stored(String tabId, String appId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject exchange : exchanges) {
            if ((tabId == null || tabId.equals(exchange.getString("tabid")))
                    && (appId == null || appId.equals(exchange.getString("appid")))) {
                list.add(exchange);
            }
        }
        return list;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
