package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.http.DES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server (it can't be had): one small HTTP server on a loopback port that
 * serves the paths the app calls, doing the work on data it keeps. It starts from the seed data
 * beside it (seed.json) and sets the system property eamp.gateway, the app's setting for its server.
 * The REST paths take the bearer token the login hands out; the legacy command servlet takes the
 * DES-encrypted command the app sends. Each area's paths are registered by its own class.
 */
public final class Backend {
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final String SEED = "stubs/run/backend/seed.json";

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    /** The data: the seed's tables, changed by the requests. */
    Map<String, Object> db;
    /** access token -> user id, refresh token -> user id, sso token -> user id */
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String> ssoTokens = new HashMap<>();
    /** Text messages "sent" to phones, newest last: phone -> codes. */
    final Map<String, List<String>> smsOutbox = new HashMap<>();
    /** The MQTT broker the pushes go through. */
    public final Broker broker = Broker.start();

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        reset();
        AuthApi.register(this);
        ShellApi.register(this);
        MeApi.register(this);
        SignApi.register(this);
        RnApi.register(this);
        NewsApi.register(this);
        ImApi.register(this);
        PushApi.register(this);
        ContactApi.register(this);
    }

    /** Starts a stand-in with fresh seed data and points the app's setting at it. */
    public static Backend start() {
        try {
            Backend backend = new Backend();
            backend.server.start();
            System.setProperty("eamp.gateway", backend.url());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        broker.stop();
    }

    /** Back to the seed data; every token handed out is forgotten. */
    public synchronized void reset() {
        try {
            String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8).replace("${gateway}", url());
            db = GSON.fromJson(seed, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        accessTokens.clear();
        refreshTokens.clear();
        ssoTokens.clear();
        smsOutbox.clear();
    }

    /** The access tokens handed out so far stop working (the refresh tokens still do). */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** The last verification code texted to a phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        List<String> codes = smsOutbox.get(phone);
        return codes == null || codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    // ------------------------------------------------------------------ data

    @SuppressWarnings("unchecked")
    /** A table of the data (tests may add rows, as the server's own staff would). */
    public synchronized List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.toString().equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    Map<String, Object> user(String id) {
        return find("users", "id", id);
    }

    synchronized String issueTokens(String userId, Map<String, Object> reply) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        reply.put("access_token", access);
        reply.put("refresh_token", refresh);
        reply.put("token_type", "bearer");
        reply.put("expires_in", 7200);
        return access;
    }

    synchronized String textCode(String phone) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        smsOutbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(code);
        return code;
    }

    synchronized boolean checkCode(String phone, String code) {
        List<String> codes = smsOutbox.get(phone);
        return code != null && codes != null && !codes.isEmpty() && code.equals(codes.get(codes.size() - 1));
    }

    // ------------------------------------------------------------------ routing

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    interface Command {
        /** Returns the command's data; throws Refused for an answer with success "false". */
        Map<String, Object> run(String userId, Map<String, Object> data) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.open = open;
            this.handler = handler;
        }
    }

    /** A path that needs the bearer token of a signed-in user. */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A path anyone may call (sign-in, SMS codes, ...). */
    void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    /** A command of the legacy servlet. */
    void command(String name, Command command) {
        commands.put(name, command);
    }

    static final class Call {
        String method;
        Matcher path;
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, String> headers = new HashMap<>();
        Object body;
        byte[] raw;
        String userId;

        String group(int i) {
            return path.group(i);
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> params(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> bodyMap() {
            return body instanceof Map ? (Map<String, Object>) body : new HashMap<>();
        }

        /** The parts of a multipart/form-data body, each {form name, file name (null for a plain field), bytes}. */
        List<Object[]> parts() {
            List<Object[]> parts = new ArrayList<>();
            String type = headers.get("content-type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0 || raw == null) {
                return parts;
            }
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(raw, boundary, 0);
            while (start >= 0) {
                int headersFrom = start + boundary.length + 2;
                int next = indexOf(raw, boundary, headersFrom);
                int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersFrom);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    break;
                }
                String partHeaders = new String(raw, headersFrom, headersEnd - headersFrom, StandardCharsets.UTF_8);
                parts.add(new Object[]{attribute(partHeaders, "name"), attribute(partHeaders, "filename"),
                        java.util.Arrays.copyOfRange(raw, headersEnd + 4, next - 2)});
                start = next;
            }
            return parts;
        }

        private static String attribute(String headers, String key) {
            String marker = " " + key + "=\"";
            int at = headers.indexOf(marker);
            if (at < 0) {
                marker = ";" + key + "=\"";
                at = headers.indexOf(marker);
            }
            if (at < 0) {
                return null;
            }
            int from = at + marker.length();
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String field(String name) {
            Object value = bodyMap().get(name);
            return value == null ? null : value.toString();
        }
    }

    static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }

        static Reply ok(Object body) {
            return new Reply(200, body);
        }

        static Reply noContent() {
            return new Reply(204, null);
        }

        static Reply error(int code, String message) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("errorMessage", message);
            body.put("message", message);
            return new Reply(code, body);
        }
    }

    static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswered;

    /**
     * Waits, letting the app's main thread run, until the app has had its answers: no request open and
     * none for 300 ms (at most 10 s). What a person does: wait until the screen has loaded.
     */
    public void quiet() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && (inFlight.get() > 0 || System.currentTimeMillis() - lastAnswered < 300)) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] bytes = reply.body instanceof byte[] ? (byte[]) reply.body
                : reply.body instanceof String ? ((String) reply.body).getBytes(StandardCharsets.UTF_8)
                : reply.body == null ? new byte[0] : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, reply.code == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply.code != 204) {
                out.write(bytes);
            }
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                call.query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        call.raw = readAll(exchange.getRequestBody());
        String text = new String(call.raw, StandardCharsets.UTF_8);
        if (!text.trim().isEmpty()) {
            try {
                call.body = GSON.fromJson(text, Object.class);
            } catch (RuntimeException e) {
                call.body = text;
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/servlet")) {
            return legacy(call);
        }
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(call.method) || !m.matches()) {
                continue;
            }
            call.path = m;
            if (!route.open) {
                String auth = call.headers.get("authorization");
                synchronized (this) {
                    call.userId = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
                }
                if (call.userId == null) {
                    return Reply.error(401, "unauthorized");
                }
            }
            try {
                synchronized (this) {
                    return route.handler.handle(call);
                }
            } catch (Refused e) {
                return Reply.error(400, e.getMessage());
            }
        }
        return Reply.error(404, "no such path: " + call.method + " " + path);
    }

    /** GET /servlet?string=DES({head:{command_id,user_id,...},data:{...}}); the answer is encrypted the same way. */
    @SuppressWarnings("unchecked")
    private Reply legacy(Call call) {
        String key = VerificateUtil.getRemak3();
        Map<String, Object> head = new LinkedHashMap<>();
        Map<String, Object> data = new LinkedHashMap<>();
        String plain = DES.decryptDES(call.param("string"), key);
        Map<String, Object> cmd = plain == null ? null : GSON.fromJson(plain, Map.class);
        Map<String, Object> cmdHead = cmd == null ? null : (Map<String, Object>) cmd.get("head");
        Command command = cmdHead == null ? null : commands.get(String.valueOf(cmdHead.get("command_id")));
        if (command == null) {
            head.put("success", "false");
            head.put("code", "404");
            head.put("desc", "未知的命令");
        } else {
            try {
                Map<String, Object> params = cmd.get("data") instanceof Map ? (Map<String, Object>) cmd.get("data") : new HashMap<>();
                synchronized (this) {
                    data = command.run(String.valueOf(cmdHead.get("user_id")), params);
                }
                head.put("success", "true");
                head.put("code", "200");
                head.put("desc", "");
            } catch (Exception e) {
                head.put("success", "false");
                head.put("code", "400");
                head.put("desc", e.getMessage());
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("head", head);
        answer.put("data", data);
        return new Reply(200, DES.encryptDES(GSON.toJson(answer), key));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
