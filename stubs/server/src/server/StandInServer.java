/*
 * Backend stand-in: a small HTTP server on this machine that answers every endpoint the app calls, keeps real
 * state per device (user, token, coins, awards...) and serves content from its data files (stubs/server/data).
 * The app reaches it through the system property backend.url, which RetrofitManager reads for every request.
 * Each part of the app adds its endpoints in its own class (server/<Part>Routes.java), registered in the constructor.
 * Run alone: java server.StandInServer [port]; in tests: StandInServer.start(0).useForApp().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An error reply: the envelope's code and msg. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its JSON body (POST), query (GET), the device that sent it and the path. */
    public static final class Call {
        public final String path;
        public final JsonObject body;
        public final Map<String, String> query;
        public final Device device;

        Call(String path, JsonObject body, Map<String, String> query, Device device) {
            this.path = path;
            this.body = body;
            this.query = query;
            this.device = device;
        }

        public String str(String key, String def) {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : def;
        }

        public int integer(String key, int def) {
            return body.has(key) && !body.get(key).isJsonNull() ? (int) body.get(key).getAsDouble() : def;
        }
    }

    /** What the server keeps for one device: its user and whatever a part stores in vars. */
    public static final class Device {
        public final int userId;
        public String nickname;
        public String token;
        public int coins;
        public double balance;
        public final Map<String, Object> vars = new ConcurrentHashMap<>();

        Device(int userId) {
            this.userId = userId;
            reset();
        }

        /** The state of a new device: no token, coins, balance or vars, and the nickname 用户<userId>. */
        void reset() {
            vars.clear();
            coins = 0;
            balance = 0;
            token = null;
            nickname = "用户" + userId;
        }

        /** The rounds paid today under [task] (kept in vars as <task>_rounds_<date>). */
        public int roundsToday(String task) {
            Object n = vars.get(roundsKey(task));
            return n == null ? 0 : (Integer) n;
        }

        /** Pays a round of [task], [coins] coins, while fewer than [max] are paid today; else error 201 [doneMsg]. */
        public Map<String, Object> payRound(String task, int max, int coins, String doneMsg) {
            int rounds = roundsToday(task);
            if (rounds >= max) throw new ApiError(201, doneMsg);
            vars.put(roundsKey(task), rounds + 1);
            return pay(coins);
        }

        /** Adds [coins]; the reply's coin and coin_balance. */
        public Map<String, Object> pay(int coins) {
            this.coins += coins;
            Map<String, Object> paid = new LinkedHashMap<>();
            paid.put("coin", coins);
            paid.put("coin_balance", this.coins);
            return paid;
        }

        private static String roundsKey(String task) {
            return task + "_rounds_" + LocalDate.now();
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> posts = new ConcurrentHashMap<>();
    private final Map<String, Handler> gets = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Each part of the app registers its endpoints here, one line a part. */
    private StandInServer() {
        StartRoutes.register(this);
        DrawVideoRoutes.register(this);
        SkinRoutes.register(this);
        BellsRoutes.register(this);
        CaipuRoutes.register(this);
        VideoRoutes.register(this);
        TurntableRoutes.register(this);
        ECommerceRoutes.register(this);
        SleepRoutes.register(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in backend at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app's requests (and media URLs) at this server. */
    public StandInServer useForApp() {
        System.setProperty("backend.url", url());
        return this;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("backend.url");
    }

    /** A signed JSON endpoint: the handler's result is the envelope's data. */
    public void post(String path, Handler h) {
        posts.put(path, h);
    }

    /** A plain GET under a path prefix (files, pictures, audio): the handler returns bytes or text. */
    public void get(String prefix, Handler h) {
        gets.put(prefix, h);
    }

    /** The state of a device, made on its first request. */
    public Device device(String id) {
        return devices.computeIfAbsent(id, k -> new Device(10001 + devices.size()));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()) && posts.containsKey(path)) {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                reply(ex, 200, "application/json", GSON.toJson(envelope(path, text, ex.getRequestHeaders().getFirst("sign"), query)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String best = null;
            for (String prefix : gets.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
            }
            if (best == null) {
                reply(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = gets.get(best).handle(new Call(path, new JsonObject(), query, device(query.getOrDefault("device_id", "anonymous"))));
            byte[] bytes = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            reply(ex, 200, contentType(path), bytes);
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> envelope(String path, String text, String sign, Map<String, String> query) {
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            if (sign == null || !sign.equals(md5(text + text.length()))) throw new ApiError(401, "sign error");
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String deviceId = body.has("device_id") ? body.get("device_id").getAsString() : "anonymous";
            Object data = posts.get(path).handle(new Call(path, body, query, device(deviceId)));
            env.put("code", 200);
            env.put("msg", "success");
            env.put("data", data);
        } catch (ApiError e) {
            env.put("code", e.code);
            env.put("msg", e.getMessage());
            env.put("data", null);
        } catch (Exception e) {
            env.put("code", 500);
            env.put("msg", String.valueOf(e));
            env.put("data", null);
        }
        return env;
    }

    /** {"busData": x}, the shape most of the app's beans read inside data. */
    public static Map<String, Object> busData(Object x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("busData", x);
        return m;
    }

    public static String md5(String s) {
        return hex("MD5", s);
    }

    /** The [algorithm] digest of [s]'s UTF-8 bytes, in lower-case hex. */
    static String hex(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                q.put(java.net.URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    /** The type of a GET reply: the files served are rings (.wav) and pictures (.png). */
    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".wav")) return "audio/wav";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
