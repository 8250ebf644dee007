// Stand-in for the app's backend: the in-memory store (per resource) and the seed it starts from.
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Tables of JSON records keyed by resource name; every answer of the server is computed from them. */
public class Store {
    public final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>(); // ket -> uid
    public final Map<String, String> codes = new ConcurrentHashMap<>();    // mobile -> sms code
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();    // upload name -> bytes
    public final JsonObject seed;
    private final AtomicLong seq = new AtomicLong(1000);

    public Store() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            try {
                in = new java.io.FileInputStream(System.getProperty("welnevex.seed", "stubs/server/seed.json"));
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException("seed.json not found (set welnevex.seed)", e);
            }
        }
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject o = r.getAsJsonObject();
                String key = Store.idKey(e.getKey());
                if (o.has(key)) seq.set(Math.max(seq.get(), o.get(key).getAsLong()));
                if (!o.has("atime")) o.addProperty("atime", now());
                table(e.getKey()).add(o);
            }
        }
    }

    /** The id field of a table: sell → sid, find → fid, crowd → cid ... */
    public static String idKey(String table) {
        switch (table) {
            case "user": return "uid";
            case "sell": return "sid";
            case "find": return "fid";
            case "crowd": case "carry": case "consign": case "coupon": case "cash": return "cid";
            case "free": case "vacancy": return "fid";
            case "order": case "offer": case "sellorder": case "carryoffer": case "freeorder": case "circuitoffer": return "oid";
            case "account": return "aid";
            case "msg": return "mid";
            case "adv": return "aid";
            case "bank": return "bid";
            default: return "id";
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** Where new messages go out (the push socket); set by the server. */
    public interface Pusher { void push(String uid, String route, JsonObject body); }
    public volatile Pusher pusher;

    /** Stores a message for a user (msg/index.json lists it) and pushes "/user/message" to the user. */
    public JsonObject message(String uid, String type, String title, String subtitle, String scheme) {
        return message(uid, type, title, subtitle, scheme, true);
    }

    /** The same, pushed only when push (unpushed, it shows in the messages tab alone). */
    public JsonObject message(String uid, String type, String title, String subtitle, String scheme, boolean push) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("subtitle", subtitle);
        m.addProperty("scheme", scheme);
        m.addProperty("icon", "");
        m.addProperty("read", false);
        insert("msg", m);
        if (push && pusher != null) pusher.push(uid, "/user/message", m);
        return m;
    }

    public String nextId() { return String.valueOf(seq.incrementAndGet()); }

    public JsonObject insert(String table, JsonObject rec) {
        String key = idKey(table);
        if (!rec.has(key) || rec.get(key).getAsString().isEmpty() || "0".equals(rec.get(key).getAsString()))
            rec.addProperty(key, nextId());
        if (!rec.has("id")) rec.add("id", rec.get(key));
        if (!rec.has("atime")) rec.addProperty("atime", now());
        table(table).add(0, rec);
        return rec;
    }

    public JsonObject find(String table, String id) {
        if (id == null || id.isEmpty()) return null;
        String key = idKey(table);
        synchronized (table(table)) {
            for (JsonObject o : table(table)) {
                if (id.equals(str(o, key)) || id.equals(str(o, "id"))) return o;
            }
        }
        return null;
    }

    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (table(table)) {
            for (JsonObject o : table(table)) if (value != null && value.equals(str(o, field))) out.add(o);
        }
        return out;
    }

    public JsonObject userByMobile(String mobile) {
        List<JsonObject> l = where("user", "mobile", mobile);
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject user(String uid) { return find("user", uid); }

    /** The ticket the app sends is "stamp,ket" (some screens send "ket,stamp"): any known ket maps to its user. */
    public JsonObject userByTicket(String ticket) {
        if (ticket == null) return null;
        for (String part : ticket.split(",")) {
            String uid = sessions.get(part.trim());
            if (uid != null) return user(uid);
        }
        return null;
    }

    /** Public card of a user as list and detail screens read it (uid, tid, uname, head, mobile, rtext, brands). */
    public JsonObject card(String uid) {
        JsonObject u = user(uid);
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid == null ? "" : uid);
        c.addProperty("tid", u == null ? "200" : str(u, "tid"));
        c.addProperty("uname", u == null ? "" : str(u, "uname"));
        c.addProperty("head", u == null ? "" : str(u, "head"));
        c.addProperty("mobile", u == null ? "" : str(u, "mobile"));
        c.addProperty("rtext", u == null ? "" : str(u, "rtext"));
        c.addProperty("ttext", u == null ? "" : str(u, "ttext"));
        c.addProperty("istat", u == null ? "0" : str(u, "istat"));
        c.addProperty("cstat", u == null ? "0" : str(u, "cstat"));
        JsonArray brands = new JsonArray();
        if (u != null && u.has("brands") && u.get("brands").isJsonArray())
            for (JsonElement b : u.getAsJsonArray("brands")) brands.add(text(b));
        c.add("brands", brands);
        return c;
    }

    /** A region's name by rid (seed "regions": [rid, prt, rname, ltr]). */
    public String region(String rid) {
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            JsonArray a = e.getAsJsonArray();
            if (a.get(0).getAsString().equals(rid)) return a.get(2).getAsString();
        }
        return "";
    }

    public static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String k) {
        try { return Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    /** Text of a picked value as the app sends it: a JSON array of {id,text} joined with spaces, or plain text. */
    public static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return value(e.getAsString()).isJsonPrimitive() ? e.getAsString() : text(value(e.getAsString())); // JSON sent as text (a car's cinfo1)
        if (e.isJsonObject()) return str(e.getAsJsonObject(), "text");
        StringBuilder sb = new StringBuilder();
        for (JsonElement x : e.getAsJsonArray()) {
            String t = text(x);
            if (!t.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(t);
        }
        return sb.toString();
    }

    /** First image src of an imgpack (array of {src,name,md5}) or "". */
    public static String firstSrc(JsonElement e) {
        if (e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0) {
            JsonElement f = e.getAsJsonArray().get(0);
            return f.isJsonObject() ? str(f.getAsJsonObject(), "src") : f.getAsString();
        }
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** A request value as JSON: values the app sends as JSON text (imgpack, cinfo1, cext...) are parsed. */
    public static JsonElement value(String v) {
        if (v == null) return new JsonPrimitive("");
        String t = v.trim();
        if ((t.startsWith("[") && t.endsWith("]")) || (t.startsWith("{") && t.endsWith("}"))) {
            try { return new JsonParser().parse(t); } catch (RuntimeException ignored) { }
        }
        return new JsonPrimitive(v);
    }

    public static JsonObject fromParams(Map<String, String> params, String... skip) {
        JsonObject o = new JsonObject();
        List<String> s = java.util.Arrays.asList(skip);
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            if (k.equals("ticket") || k.equals("random") || k.equals("sign") || k.equals("do") || s.contains(k)) continue;
            o.add(k, value(e.getValue()));
        }
        return o;
    }

    /** The time format of every record's atime/mtime. */
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
