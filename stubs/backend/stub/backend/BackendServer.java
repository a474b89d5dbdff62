// Stand-in for the app's backend REST API (not available here): a loopback HTTP server for ApiService, OcrApiService, DownloadService and the OSS uploads, with in-memory state.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers POST /app/&lt;endpoint&gt; (JSON body in, {"ret","body","msg"} out; ret 0 is success), POST /ocr/&lt;endpoint&gt;
 * (multipart), PUT|POST /oss/&lt;key&gt; (stores bytes) and GET /oss/&lt;key&gt; (serves them). Endpoints under app/user/ need
 * the login token in the "token" request header; without a known token they answer HTTP 401.
 */
public final class BackendServer {
    static final Gson GSON = new Gson();

    interface Handler {
        Object handle(Req r);
    }

    /** An error answer: ret != 0 with its message, as the app's CommonSubscriber shows it. */
    static final class ApiError extends RuntimeException {
        final int ret;

        ApiError(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** One API request: its JSON body and the logged-in account, if any. */
    static final class Req {
        final JsonObject body;
        final Accounts.Account user;
        final byte[] raw;
        /** The app version the client sends in its "version" header ("" if none). */
        String version = "";

        Req(JsonObject body, Accounts.Account user, byte[] raw) {
            this.body = body;
            this.user = user;
            this.raw = raw;
        }

        boolean has(String k) {
            return body.has(k) && !body.get(k).isJsonNull();
        }

        String str(String k) {
            if (!has(k)) return "";
            JsonElement e = body.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int num(String k) {
            try {
                return has(k) ? body.get(k).getAsInt() : 0;
            } catch (RuntimeException e) {
                return 0;
            }
        }

        JsonArray arr(String k) {
            if (!has(k)) return new JsonArray();
            JsonElement e = body.get(k);
            if (e.isJsonArray()) return e.getAsJsonArray();
            if (e.isJsonPrimitive() && e.getAsString().startsWith("[")) return JsonParser.parseString(e.getAsString()).getAsJsonArray();
            JsonArray a = new JsonArray();
            a.add(e);
            return a;
        }

        String need(String k) {
            String v = str(k);
            if (v.isEmpty()) throw new ApiError(1001, "缺少参数 " + k);
            return v;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final JsonObject shapes;
    final Accounts accounts;
    final Catalogue catalogue;
    final Uploads uploads;
    final Orders orders;
    final Archives archives;
    final Mine mine;
    final QA qa;
    final Materials materials;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        shapes = JsonParser.parseString(readData("shapes.json")).getAsJsonObject();
        accounts = new Accounts(this);
        catalogue = new Catalogue(this);
        uploads = new Uploads(this);
        archives = new Archives(this);
        orders = new Orders(this);
        mine = new Mine(this);
        qa = new QA(this);
        new HomeConfig(this);
        materials = new Materials(this);
        new Payments(this);
        new Express(this);
        new Insurance(this);
        new Interview(this);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The base URL for the app's Retrofit client: ApiService paths ("app/...") are relative to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The last verify code issued for a phone (what the SMS would carry; also printed to stdout). */
    public String verifyCode(String phone) {
        synchronized (this) {
            return accounts.lastCode(phone);
        }
    }

    /** A one-key access token for a phone (what the carrier's gateway hands a device on that phone's network). */
    public String carrierToken(String phone) {
        synchronized (this) {
            return accounts.carrierToken(phone);
        }
    }

    /** The product e-mails sent so far (what the mailbox would receive). */
    public List<JsonObject> sentMails() {
        synchronized (this) {
            return new ArrayList<>(catalogue.mails);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement listening at " + s.baseUrl());
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    /** Reads a data file of the replacement: from the class path, else from stubs/backend/stub/backend/. */
    static String readData(String name) {
        return new String(readBytes(name), StandardCharsets.UTF_8);
    }

    static byte[] readBytes(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in != null) return in.readAllBytes();
            Path p = Paths.get("stubs/backend/stub/backend", name);
            return Files.readAllBytes(p);
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name, e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/oss/") || path.startsWith("/files/")) {
                uploads.serve(ex, path, in);
                return;
            }
            String name = path.startsWith("/app/") ? path.substring(5) : path.startsWith("/ocr/") ? path.substring(1) : null;
            Handler h = name == null ? null : routes.get(name);
            if (h == null) {
                send(ex, 404, "application/json", "{\"ret\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Accounts.Account user = accounts.byToken(ex.getRequestHeaders().getFirst("token"));
            if (name.startsWith("user/") && user == null) {
                send(ex, 401, "application/json", "{\"ret\":401,\"msg\":\"未登录\",\"body\":null}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = new JsonObject();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (in.length > 0 && !ct.startsWith("multipart")) {
                JsonElement e = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
                if (e.isJsonObject()) body = e.getAsJsonObject();
            }
            JsonObject out = new JsonObject();
            try {
                JsonElement data;
                synchronized (this) {
                    Req req = new Req(body, user, in);
                    req.version = String.valueOf(ex.getRequestHeaders().getFirst("version"));
                    data = toJson(h.handle(req)).deepCopy();
                }
                out.addProperty("ret", 0);
                out.add("body", fill(shapes.getAsJsonObject("endpoints").get(name), data));
                out.addProperty("msg", "");
            } catch (ApiError e) {
                if (e.ret == 401) {
                    send(ex, 401, "application/json", "{\"ret\":401,\"msg\":\"未登录\",\"body\":null}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                out.addProperty("ret", e.ret);
                out.add("body", JsonNull.INSTANCE);
                out.addProperty("msg", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    static JsonElement toJson(Object o) {
        if (o == null) return new JsonObject();
        if (o instanceof JsonElement) return (JsonElement) o;
        return GSON.toJsonTree(o);
    }

    /**
     * Completes an answer with the defaults of the app's result class (shapes.json lists each bean's fields): fields
     * the handler leaves out get "" / 0 / [] so the app's non-null Kotlin fields are set; "?name" fields are nullable
     * objects and stay absent unless given.
     */
    JsonElement fill(JsonElement schema, JsonElement v) {
        if (schema == null) return v;
        if (schema.isJsonArray()) {
            JsonArray s = schema.getAsJsonArray();
            if (v == null || !v.isJsonArray()) return new JsonArray();
            if (s.size() > 0) for (int i = 0; i < v.getAsJsonArray().size(); i++) v.getAsJsonArray().set(i, fill(s.get(0), v.getAsJsonArray().get(i)));
            return v;
        }
        if (!schema.isJsonPrimitive() || !schema.getAsString().startsWith("@")) return v == null ? schema.deepCopy() : v;
        JsonObject type = shapes.getAsJsonObject("types").getAsJsonObject(schema.getAsString().substring(1));
        if (v == null || v.isJsonNull()) v = new JsonObject();
        if (!v.isJsonObject() || type == null) return v;
        JsonObject o = v.getAsJsonObject();
        for (Map.Entry<String, JsonElement> f : type.entrySet()) {
            boolean nullable = f.getKey().startsWith("?");
            String k = nullable ? f.getKey().substring(1) : f.getKey();
            JsonElement cur = o.get(k);
            if ((cur == null || cur.isJsonNull()) && nullable) continue;
            o.add(k, fill(f.getValue(), cur == null || cur.isJsonNull() ? null : cur));
        }
        return o;
    }

    /** Builds a JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof String ? new JsonPrimitive((String) v) : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** One page of ten from a list; page counts from 1. */
    static JsonArray page(JsonArray all, int page) {
        JsonArray a = new JsonArray();
        int from = Math.max(0, (Math.max(page, 1) - 1) * 10);
        for (int i = from; i < Math.min(all.size(), from + 10); i++) a.add(all.get(i));
        return a;
    }

    static ApiError notFound(String what) {
        return new ApiError(1004, what + "不存在");
    }
}
