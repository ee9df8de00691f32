/*
 * Stand-in for the platform's servers, which can't be had here: one HTTP server on this machine.
 * The app reaches it through the setting in com.youku.config.ServerSetting, which turns
 * "http://HOST/path" into "http://127.0.0.1:PORT/HOST/path"; the first path segment (the original
 * host) picks the handler. Each area adds one Handler file in this package and one line below.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One area of the servers: it answers the requests whose original host it takes. */
    public interface Handler {
        boolean handles(String host);

        Response handle(Request request) throws IOException;
    }

    public static class Request {
        public String method;
        public String host;
        /** the path on the original host, starting with "/" */
        public String path;
        /** query and url-encoded form parameters */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }
    }

    public static class Response {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        /** further headers of the answer, such as Set-Cookie */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public static Response json(String text) {
            Response response = new Response();
            response.body = text.getBytes(StandardCharsets.UTF_8);
            return response;
        }

        public static Response status(int status, String text) {
            Response response = json(text);
            response.status = status;
            return response;
        }
    }

    private final List<Handler> handlers = new ArrayList<Handler>();
    private HttpServer server;

    public StubServer add(Handler handler) {
        handlers.add(handler);
        return this;
    }

    /** The server with every area's handler. */
    public static StubServer withAllHandlers() {
        StubServer stubServer = new StubServer();
        PlatformHandler platform = new PlatformHandler();
        platform.comments = new DetailPlayerHandler();
        stubServer.add(new LiveRoomHandler(platform));
        stubServer.add(new AdHandler());
        stubServer.add(new StatisticsHandler());
        stubServer.add(new GameCenterHandler());
        stubServer.add(new ChatHandler());
        stubServer.add(new PushHandler());
        stubServer.add(platform.comments);
        stubServer.add(platform);
        stubServer.add(new RecommendHandler());
        return stubServer;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            response = Response.status(404, "{\"error\":\"no handler for " + request.host + request.path + "\"}");
            for (Handler handler : handlers) {
                if (handler.handles(request.host)) {
                    response = handler.handle(request);
                    break;
                }
            }
        } catch (Exception e) {
            response = Response.status(500, "{\"error\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String raw = exchange.getRequestURI().getRawPath();
        int slash = raw.indexOf('/', 1);
        request.host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
        request.path = slash < 0 ? "/" : raw.substring(slash);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            request.body = buffer.toByteArray();
        }
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8080"));
        port = withAllHandlers().start(port);
        System.out.println("stub server on 127.0.0.1:" + port);
    }
}
