package launcher;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/**
 * Part of the start (not the app): another person using the service on their own device, through the
 * server's API as their app would — they sign in and write in a chat, so that this app receives it.
 */
public final class Peer {
    private final String url;
    private final String token;

    private Peer(String url, String token) {
        this.url = url;
        this.token = token;
    }

    /** Signs in with a phone and password (the seed's client). */
    public static Peer signIn(Backend backend, String phone, String password) {
        Map<String, Object> body = new HashMap<>();
        body.put("client_id", "eamp_android");
        body.put("client_secret", "eamp_android_secret");
        body.put("grant_type", "password");
        body.put("username", phone);
        body.put("password", password);
        Map<?, ?> reply = call(backend.url(), null, "POST", "/oauth2/applogin", body);
        return new Peer(backend.url(), String.valueOf(reply.get("access_token")));
    }

    /** Writes a message into a chat; answers the stored message. */
    public Map<?, ?> send(String sessionId, String type, Map<String, Object> content) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("content", content);
        body.put("source", "app_android");
        return call(url, token, "POST", "/im/v1/sessions/" + sessionId + "/messages", body);
    }

    /** Writes a text message into a chat. */
    public Map<?, ?> say(String sessionId, String text) {
        Map<String, Object> content = new HashMap<>();
        content.put("text", text);
        return send(sessionId, "text", content);
    }

    /** Any call of the server's API as this person; answers the reply's JSON (null for no content). */
    public Object api(String method, String path, Object body) {
        return call(url, token, method, path, body);
    }

    /** Someone not signed in (at the login screen of another phone): a call of the server's open paths. */
    public static Object anonymous(Backend backend, String method, String path, Object body) {
        return call(backend.url(), null, method, path, body);
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(String base, String token, String method, String path, Object body) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
            http.setRequestMethod(method);
            http.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                http.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                http.setDoOutput(true);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = http.getResponseCode();
            InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    text.write(buf, 0, n);
                }
            }
            if (code >= 400) {
                throw new IllegalStateException(method + " " + path + " -> " + code + " " + text);
            }
            return text.size() == 0 ? null : (T) new Gson().fromJson(text.toString("UTF-8"), Object.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
