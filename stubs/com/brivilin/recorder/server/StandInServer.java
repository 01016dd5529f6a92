package com.brivilin.recorder.server;

import com.brivilin.recorder.ApiClient;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the remote web APIs the app talks to (the app's own backend and the YouTube,
 * Twitch and Facebook live APIs), which are not served: a JDK HTTP server on a free loopback port.
 * Each area registers the endpoints its code calls (see registerAll); replies are computed from
 * the request and the area's in-memory state. start() points the app's base URL setting at it.
 */
public class StandInServer {

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server with every area's endpoints and points the base URL setting at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.registerAll();
        s.server.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, s.baseUrl());
        return s;
    }

    /** One line per area. */
    private void registerAll() {
        Route file = r -> files.containsKey(r.param("name"))
                ? new Reply(200, files.get(r.param("name")), "application/octet-stream")
                : Reply.error(404, "no file " + r.param("name"));
        route("GET", "files/{name}", file);
        route("HEAD", "files/{name}", file);
        add(new MoneyApi());
        add(new YouTubeApi());
        add(new ConfigApi());
        add(new FacebookTwitchApi());
        add(new DonationApi());
        add(new PromotionApi());
        add(new FeedApi());
        add(new MessageApi());
    }

    private void add(Area area) {
        areas.put(area.getClass(), area);
        area.register(this);
    }

    /** Serves a file (an image the server's data points to) at files/name; returns its URL. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return baseUrl() + "files/" + name;
    }

    /** The area object of the given type, so a test can look at or add to its state. */
    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** An area of the API: registers its routes. */
    public interface Area {
        void register(StandInServer server);
    }

    /** Adds a route: method and path relative to the base URL, "{name}" matching one segment. */
    public void route(String method, String path, Route route) {
        patterns.add((method + " " + path).split("/"));
        routes.add(route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = Reply.error(404, "no route " + request.method + " " + request.path);
            String[] parts = (request.method + " " + request.path).split("/");
            for (int i = 0; i < patterns.size(); i++) {
                if (matches(patterns.get(i), parts, request)) {
                    reply = routes.get(i).handle(request);
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            reply = Reply.error(400, e.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // A HEAD reply carries the body's length only.
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(reply.code, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(head ? new byte[0] : body);
        }
    }

    private static boolean matches(String[] pattern, String[] parts, Request request) {
        if (pattern.length != parts.length) {
            return false;
        }
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                found.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        request.params.putAll(found);
        return true;
    }

    /** A request: method, path without the leading "/", query, form and path parameters, body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(1);
            body = read(exchange.getRequestBody());
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parse(exchange.getRequestURI().getRawQuery());
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        /** A query, form or path parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** The JSON body read as the given type. */
        public <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A reply: status code and body. */
    public static class Reply {
        public final int code;
        public final byte[] body;
        public final String contentType;

        public Reply(int code, byte[] body, String contentType) {
            this.code = code;
            this.body = body;
            this.contentType = contentType;
        }

        public Reply(int code, String body, String contentType) {
            this(code, body.getBytes(StandardCharsets.UTF_8), contentType);
        }

        public static Reply json(Object value) {
            return new Reply(200, GSON.toJson(value), "application/json");
        }

        public static Reply error(int code, String message) {
            Map<String, Object> error = new HashMap<>();
            error.put("code", code);
            error.put("message", message);
            return new Reply(code, GSON.toJson(error), "application/json");
        }
    }
}
