// Stand-in for the app's backend: one parsed request (path, do, params, files, the ticket's user).
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    /** Path after /default/ without extension and id, e.g. "bss/sell". */
    public final String path;
    /** The `do` value, "" when absent. */
    public final String act;
    public final Map<String, String> params;
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public final Store store;
    public final String base;

    public Req(String path, String act, Map<String, String> params, Store store, String base) {
        this.path = path;
        this.act = act;
        this.params = params;
        this.store = store;
        this.base = base;
    }

    /** An answer with ecode ≠ 0 and the etext the caller shows. */
    public static class Fail extends RuntimeException {
        public final int code;
        public Fail(int code, String text) { super(text); this.code = code; }
    }

    public String p(String k) {
        String v = params.get(k);
        return v == null ? "" : v;
    }

    public String p(String k, String dflt) {
        String v = params.get(k);
        return v == null || v.isEmpty() ? dflt : v;
    }

    /** A field the request must carry. */
    public String need(String k, String what) {
        String v = p(k).trim();
        if (v.isEmpty()) throw new Fail(10, what);
        return v;
    }

    public int idx() {
        try { return Math.max(1, Integer.parseInt(p("idx", "1"))); } catch (NumberFormatException e) { return 1; }
    }

    /** The logged-in user, or null. */
    public JsonObject user() { return store.userByTicket(p("ticket")); }

    /** The logged-in user; an unknown ticket is an error the app answers by asking for login. */
    public JsonObject login() {
        JsonObject u = user();
        if (u == null) throw new Fail(61, "请先登录");
        return u;
    }

    public String uid() {
        JsonObject u = user();
        return u == null ? "" : Store.str(u, "uid");
    }

    /** 15 records a page, page `idx` (1-based as the app counts). */
    public JsonArray page(List<JsonObject> all) {
        JsonArray a = new JsonArray();
        int from = (idx() - 1) * 15;
        for (int i = from; i < Math.min(all.size(), from + 15); i++) a.add(all.get(i));
        return a;
    }

    @Override
    public String toString() { return path + (act.isEmpty() ? "" : "?do=" + act) + " " + params.keySet(); }
}
