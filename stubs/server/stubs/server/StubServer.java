/*
 * Starts one loopback HTTP server per process on an ephemeral port the first time start is called,
 * and sets the host property to its base URL. Each exchange becomes a Request whose headers are
 * lower-cased and keep only the first value. Its params come from the query and then from a form
 * or JSON-object body, so body keys overwrite query keys. The request goes to an exact route, else
 * the longest '*' or '/' prefix. A missing route gives 404, any thrown exception gives 500 with
 * its text, and an empty reply body is sent with length -1.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for every remote server the app talks to (account/pay SDK server, app backend, cloud-game PaaS),
 * on loopback only. Each stand-in registers its routes here; {@link #start()} publishes the base URL in the
 * one setting the app reads, the system property {@value #HOST_PROPERTY}.
 */
public final class StubServer {
    public static final String HOST_PROPERTY = "cloudgame.host";

    /** One request as the routes see it: query and form/JSON body parameters merged in {@link #params}. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        /** The address the request came from. */
        public String address;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A reply: status, content type and bytes. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once (an ephemeral loopback port) and points the app's setting at it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(HOST_PROPERTY, instance.baseUrl());
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Routes a path (exact match first, else the longest registered prefix ending in '/' or '*'). */
    public StubServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    private Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            String prefix = key.endsWith("*") ? key.substring(0, key.length() - 1) : key;
            if ((key.endsWith("*") || key.endsWith("/")) && path.startsWith(prefix) && prefix.length() > bestLength) {
                best = e.getValue();
                bestLength = prefix.length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    readAll(exchange.getRequestBody()));
            request.address = exchange.getRemoteAddress().getAddress().getHostAddress();
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            String type = request.headers.getOrDefault("content-type", "");
            if (type.contains("application/x-www-form-urlencoded")) {
                parseForm(request.bodyText(), request.params);
            } else if (type.contains("json") && request.body.length > 0) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(request.bodyText());
                    for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        request.params.put(k, String.valueOf(json.get(k)));
                    }
                } catch (Exception ignored) {
                    // a body that is no JSON object stays in request.body
                }
            }
            Route route = find(request.path);
            response = route == null ? Response.text(404, "no stand-in route for " + request.path) : route.handle(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
