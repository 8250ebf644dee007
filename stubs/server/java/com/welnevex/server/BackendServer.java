// Stand-in for the app's backend: HTTP server on loopback, routing every path the app calls to the store.
package com.welnevex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (0 = a free port) or {@code main}: port from the system property
 * {@code welnevex.port}, push socket port from {@code welnevex.wsport} (both default free).
 * Paths: {@code /v2/default/<path>}, {@code /default/<path>}, {@code .json} or {@code .html},
 * {@code name-<id>.html}; {@code do} from the query; params from query and form body.
 */
public class BackendServer {
    public interface Handler { Object run(Req r); }

    /** A web page answer (pages the app opens in a WebView), sent as HTML instead of the envelope. */
    static final class Page {
        final String html;
        Page(String body) { html = "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>"; }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private PushServer push;
    private java.util.concurrent.ExecutorService pool;

    public BackendServer() {
        Accounts.register(this);
        Catalog.register(this);
        Trade.register(this);
        Circle.register(this);
        Mine.register(this);
        Wallet.register(this);
        Logistics.register(this);
    }

    /** Registers a handler for "path do" ("path *" answers every do of that path that has no own handler). */
    public void on(String path, String acts, Handler h) {
        for (String a : acts.split(",", -1)) routes.put(path + " " + a.trim(), h);
    }

    /** Runs the handler of another path/do on the same request (old paths that do the same job). */
    Object call(String path, String act, Req r) { return routes.get(path + " " + act).run(r); }

    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        push = new PushServer(store, Integer.getInteger("welnevex.wsport", 0));
        push.start();
        push.awaitStart();
        return this;
    }

    /** Sets the settings the app reads (welnevex.server, welnevex.push) to this server, for a run in the same JVM. */
    public BackendServer pointAppHere() {
        System.setProperty("welnevex.server", url());
        System.setProperty("welnevex.push", pushUrl());
        return this;
    }

    public int port() { return http.getAddress().getPort(); }

    public int wsPort() { return push.getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    /** The push socket's address, for the setting welnevex.push. */
    public String pushUrl() { return "ws://127.0.0.1:" + wsPort(); }

    /** Queues a push frame (/user/message, /user/toast, /coupon/notify) for a user; sent now when online. */
    public void pushTo(String uid, String route, JsonObject body) { push.queue(uid, route, body); }

    /** Whether the user's push socket is open and has said /user/online. */
    public boolean online(String uid) { return push.isOnline(uid); }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (push != null) try { push.stop(1000); } catch (Exception ignored) { }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer().start(Integer.getInteger("welnevex.port", 0));
        System.out.println("backend stand-in: " + s.url() + "  push socket: " + s.pushUrl());
        System.out.println("point the app here with -Dwelnevex.server=" + s.url() + " -Dwelnevex.push=" + s.pushUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (raw.startsWith("/upload/")) {
                byte[] f = store.files.get(raw.substring("/upload/".length()));
                if (f == null) { status = 404; out = new byte[0]; } else { out = f; type = "image/jpeg"; }
            } else {
                Object a = answer(ex, raw);
                if (a instanceof Page) { out = ((Page) a).html.getBytes(StandardCharsets.UTF_8); type = "text/html;charset=utf-8"; }
                else out = GSON.toJson(a).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        ex.close();
    }

    private Object answer(HttpExchange ex, String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        String p = raw;
        if (p.startsWith("/v2/")) p = p.substring(3);
        if (p.startsWith("/default/")) p = p.substring(8);
        p = p.replaceAll("^/+", "").replaceAll("\\.(json|html)$", "");
        int slash = p.lastIndexOf('/');
        String last = p.substring(slash + 1);
        int dash = last.indexOf('-');
        if (dash > 0) {
            String[] ids = last.substring(dash + 1).split("-");
            if (!params.containsKey("id")) params.put("id", ids[0]);
            if (ids.length > 1) params.put("id2", ids[1]);
            p = p.substring(0, slash + 1) + last.substring(0, dash);
        }
        Req r = new Req(p, "", params, store, "http://127.0.0.1:" + port());
        body(ex, r);
        String act = r.p("do").replaceAll("[^a-z_0-9].*$", "");
        checkSign(r);
        r = copy(r, act);
        JsonObject env = new JsonObject();
        Handler h = routes.get(p + " " + act);
        String via = "route";
        if (h == null) { h = routes.get(p + " *"); via = "area"; }
        if (h == null) { h = this::fallback; via = "fallback"; }
        try {
            Object data = h.run(r);
            if (data instanceof Page) {
                System.out.println("[server] " + ex.getRequestMethod() + " " + r + " -> page");
                return data;
            }
            env.addProperty("ecode", 0);
            env.addProperty("etext", "成功");
            env.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (Req.Fail f) {
            env.addProperty("ecode", f.code);
            env.addProperty("etext", f.getMessage());
            env.add("data", JsonNull.INSTANCE);
        }
        System.out.println("[server] " + ex.getRequestMethod() + " " + r + " -> " + env.get("ecode") + " (" + via + ")");
        return env;
    }

    /**
     * The sign rule of MyUtils.getMd5/HttpUtils: MD5 of every parameter but "do" and "sign", sorted by
     * key, "k=v" joined by "&". Screens that build their URL by hand sign only some of the parameters,
     * so a mismatch is logged, not refused.
     */
    private static void checkSign(Req r) {
        String sign = r.p("sign");
        if (sign.isEmpty()) return;
        StringBuilder t = new StringBuilder();
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(r.params).entrySet()) {
            if (e.getKey().equals("do") || e.getKey().equals("sign")) continue;
            if (t.length() > 0) t.append('&');
            t.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(t.toString().getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            if (!hex.toString().equals(sign)) System.out.println("[server] sign covers other parameters: " + r);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Req copy(Req r, String act) {
        Req n = new Req(r.path, act, r.params, r.store, r.base);
        n.files.putAll(r.files);
        n.fileNames.putAll(r.fileNames);
        return n;
    }

    private static void form(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
            into.put(k, v);
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static void body(HttpExchange ex, Req r) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] b = readAll(ex.getRequestBody());
        if (b.length == 0 || ct == null) return;
        if (ct.startsWith("multipart/")) {
            String boundary = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            multipart(b, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), r);
        } else {
            form(new String(b, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void multipart(byte[] b, byte[] sep, Req r) {
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i + sep.length <= b.length; i++) {
            int j = 0;
            while (j < sep.length && b[i + j] == sep[j]) j++;
            if (j == sep.length) { at.add(i); i += sep.length - 1; }
        }
        for (int n = 0; n + 1 < at.size(); n++) {
            int s = at.get(n) + sep.length + 2, e = at.get(n + 1) - 2;
            int h = s;
            while (h + 3 < e && !(b[h] == '\r' && b[h + 1] == '\n' && b[h + 2] == '\r' && b[h + 3] == '\n')) h++;
            String head = new String(b, s, h - s, StandardCharsets.UTF_8);
            byte[] val = java.util.Arrays.copyOfRange(b, Math.min(h + 4, e), e);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                r.files.put(name, val);
                r.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.params.put(name, new String(val, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- generic answers

    /**
     * Any path/do without its own handler: save* and del/cancel change records of the path's own table,
     * list-like requests page through it, detail-like requests return the record named by an id param,
     * anything else an empty object. Logged so gaps show.
     */
    Object fallback(Req r) {
        System.out.println("[server] no handler for " + r.path + (r.act.isEmpty() ? "" : "?do=" + r.act) + ", generic answer");
        String table = r.path;
        List<JsonObject> rows = r.store.table(table);
        JsonObject rec = null;
        for (String k : new String[]{"id", "lid", "oid", "cid", "fid", "sid", "aid", "mid", "bid"}) {
            if (rec == null && !r.p(k).isEmpty()) rec = r.store.find(table, r.p(k));
        }
        String a = r.act;
        if (a.startsWith("save") || a.equals("add")) {
            if (rec == null) {
                rec = Store.fromParams(r.params);
                rec.addProperty("uid", r.uid());
                rec.addProperty("stat", "10");
                r.store.insert(table, rec);
            } else {
                for (Map.Entry<String, JsonElement> e : Store.fromParams(r.params).entrySet()) rec.add(e.getKey(), e.getValue());
            }
            rec.addProperty("last_do", a);
            return rec;
        }
        if (a.startsWith("del") || a.startsWith("cancel")) {
            if (rec != null) {
                if (a.startsWith("del")) rows.remove(rec);
                else rec.addProperty("stat", "0");
            }
            return new JsonObject();
        }
        if (a.isEmpty() || a.equals("list") || a.endsWith("_list") || a.equals("joins")) {
            List<JsonObject> mine = new ArrayList<>();
            String uid = r.uid();
            synchronized (rows) {
                for (JsonObject o : rows) if (!r.path.startsWith("mine/") || uid.equals(Store.str(o, "uid"))) mine.add(o);
            }
            return r.page(mine);
        }
        if (a.startsWith("count")) {
            JsonObject c = new JsonObject();
            c.addProperty("count", rows.size());
            for (int i = 0; i < 8; i++) c.addProperty("tab" + i, i == 0 ? rows.size() : 0);
            return c;
        }
        return rec != null ? rec : new JsonObject();
    }

    static JsonArray arr(Iterable<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }
}
