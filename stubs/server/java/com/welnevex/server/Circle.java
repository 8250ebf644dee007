// Stand-in for the app's backend: the car circle (posts, praise, comments), user pages, follows and favourites.
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.welnevex.server.Store.str;

final class Circle {
    static void register(BackendServer s) {
        s.on("bss/crowd", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.table("crowd")) {
                if (!r.p("word").isEmpty() && !str(o, "content").contains(r.p("word"))) continue;
                if (!visible(r, o)) continue;
                l.add(view(r, o)); // the table keeps the newest first
            }
            return r.page(l);
        });
        s.on("bss/crowd", "detail", r -> view(r, post(r)));
        s.on("bss/crowd", "user_tids", r -> tids());
        s.on("bss/crowd", "save", r -> {
            JsonObject u = r.login();
            String content = r.p("content").trim();
            JsonElement imgs = Store.value(r.p("imgpack"));
            if (content.isEmpty() && (!imgs.isJsonArray() || imgs.getAsJsonArray().size() == 0)) throw new Req.Fail(10, "请输入内容");
            if (content.length() > 1000) throw new Req.Fail(11, "内容不能超过1000字");
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("content", content);
            o.add("imgpack", imgs.isJsonArray() ? imgs : new JsonArray());
            o.addProperty("see", r.p("see"));
            o.add("comments", new JsonArray());
            o.add("praisers", new JsonArray());
            o.addProperty("share_cnt", 0);
            r.store.insert("crowd", o);
            JsonObject d = new JsonObject();
            d.addProperty("cid", str(o, "cid"));
            return d;
        });
        s.on("bss/crowd", "save_praise,del_praise", r -> {
            String uid = str(r.login(), "uid");
            JsonObject o = post(r);
            JsonArray p = o.getAsJsonArray("praisers");
            boolean has = contains(p, uid);
            if (r.act.equals("save_praise")) { if (has) throw new Req.Fail(50, "已点赞"); p.add(uid); }
            else { if (!has) throw new Req.Fail(50, "未点赞"); remove(p, uid); }
            return new JsonObject();
        });
        s.on("bss/crowd", "save_comment", r -> {
            JsonObject u = r.login();
            JsonObject o = post(r);
            JsonObject c = new JsonObject();
            c.addProperty("aid", Integer.parseInt(r.store.nextId()));
            c.addProperty("uid", str(u, "uid"));
            c.addProperty("uname", str(u, "uname"));
            c.addProperty("content", r.need("content", "请输入评论"));
            c.addProperty("atime", Store.now());
            o.getAsJsonArray("comments").add(c);
            if (!str(o, "uid").equals(str(u, "uid")))
                r.store.message(str(o, "uid"), "system", "您的车圈动态有新评论", str(u, "uname") + "：" + str(c, "content"), "/bss/crowd/detail?cid=" + str(o, "cid"));
            return c;
        });
        s.on("mine/crowd", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("crowd", "uid", str(r.login(), "uid"))) l.add(view(r, o));
            return r.page(l);
        });
        s.on("mine/crowd", "del", r -> {
            JsonObject o = post(r);
            if (!str(o, "uid").equals(str(r.login(), "uid"))) throw new Req.Fail(43, "只能删除自己的动态");
            r.store.table("crowd").remove(o);
            return new JsonObject();
        });

        // ---- a user's page and lists
        s.on("user/info", "", r -> {
            String tuid = r.p("tuid", r.p("uid", r.p("id")));
            JsonObject u = r.store.user(tuid);
            if (u == null) throw new Req.Fail(40, "用户不存在");
            JsonObject d = profile(r, u);
            JsonObject user = r.store.card(tuid);
            user.addProperty("fstat", str(d, "focus_stat"));
            d.add("user", user);
            List<JsonObject> posts = r.store.where("crowd", "uid", tuid);
            if (!posts.isEmpty()) d.add("crowd", view(r, posts.get(posts.size() - 1))); // the newest post
            d.addProperty("crowd_cnt", r.store.where("crowd", "uid", tuid).size());
            d.addProperty("sell_cnt", r.store.where("sell", "uid", tuid).size());
            d.addProperty("find_cnt", r.store.where("find", "uid", tuid).size());
            JsonObject company = new JsonObject();
            company.addProperty("manager", str(u, "uname"));
            company.addProperty("cname", str(u, "cname"));
            d.add("company", company);
            d.addProperty("role", Integer.parseInt(str(u, "tid").isEmpty() ? "200" : str(u, "tid")) >= 300 ? "2" : "1");
            return d;
        });
        s.on("user/info", "sell_list", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : r.store.where("sell", "uid", tuid(r))) if ("1".equals(str(o, "stat"))) l.add(Trade.sellView(r, o, false)); return r.page(l); });
        s.on("user/info", "find_list", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : r.store.where("find", "uid", tuid(r))) if ("1".equals(str(o, "stat"))) l.add(Trade.findView(r, o, false)); return r.page(l); });
        s.on("user/info", "crowd", r -> {
            if (r.store.user(tuid(r)) == null) throw new Req.Fail(40, "用户不存在");
            JsonObject c = r.store.card(tuid(r)); // the header of a user's posts
            c.addProperty("fstat", following(r, tuid(r)) ? "1" : "0");
            return c;
        });
        s.on("user/info", "crowd_list", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : r.store.where("crowd", "uid", tuid(r))) l.add(view(r, o)); return r.page(l); });
        s.on("user/info", "free_list", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : r.store.where("free", "uid", tuid(r))) l.add(Logistics.freeView(r, o)); return r.page(l); });
        s.on("user/info", "line_list", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : r.store.where("line", "uid", tuid(r))) l.add(Catalog.route(r, o)); return r.page(l); });
        s.on("user/info", "carry_list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("carry", "uid", tuid(r))) {
                JsonObject v = Logistics.carryView(r, o);
                JsonArray models = new JsonArray(); // LobbyBean reads one model per car
                for (JsonElement c : v.getAsJsonArray("cars")) models.add(Store.text(c.getAsJsonObject().get("cinfo1")));
                v.add("cinfo1", models);
                l.add(v);
            }
            return r.page(l);
        });
        s.on("user/info", "save_focus,del", r -> focus(r, r.act.equals("save_focus")));
        s.on("mine/focus", "save", r -> focus(r, !"0".equals(r.p("focus", "1"))));
        s.on("mine/focus", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : r.store.where("focus", "uid", str(r.login(), "uid"))) {
                JsonObject c = r.store.card(str(f, "tuid"));
                c.addProperty("atime", str(f, "atime"));
                c.addProperty("stat", "1");
                l.add(c);
            }
            return r.page(l);
        });

        // ---- favourites: tid 1 post, 2 sale, 3 search, 4 consignment, others vacancies
        s.on("mine/collect", "save_add", r -> {
            String uid = str(r.login(), "uid"), lid = r.need("lid", "缺少收藏对象"), tid = r.p("tid", "1");
            for (JsonObject c : r.store.where("collect", "uid", uid))
                if (lid.equals(str(c, "lid")) && tid.equals(str(c, "tid"))) throw new Req.Fail(50, "已收藏");
            JsonObject c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("lid", lid);
            c.addProperty("tid", tid);
            r.store.insert("collect", c);
            return new JsonObject();
        });
        s.on("mine/collect", "save_del", r -> {
            String uid = str(r.login(), "uid"), lid = r.need("lid", "缺少收藏对象");
            boolean gone = r.store.table("collect").removeIf(c -> uid.equals(str(c, "uid")) && lid.equals(str(c, "lid"))
                    && (r.p("tid").isEmpty() || r.p("tid").equals(str(c, "tid"))));
            if (!gone) throw new Req.Fail(50, "未收藏");
            return new JsonObject();
        });
        s.on("mine/collect", "", r -> {
            // the tabs of 收藏: 0 searches (tid 3), 1 sales (tid 2), 2 posts (tid 1); else a tid
            String t = r.p("tab"), uid = str(r.login(), "uid"), tab = "0".equals(t) ? "3" : "1".equals(t) ? "2" : "2".equals(t) ? "1" : r.p("tid", "1");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.store.where("collect", "uid", uid)) {
                if (!tab.equals(str(c, "tid"))) continue;
                JsonObject v = null;
                if ("1".equals(tab)) { JsonObject o = r.store.find("crowd", str(c, "lid")); if (o != null) v = view(r, o); }
                else if ("2".equals(tab)) { JsonObject o = r.store.find("sell", str(c, "lid")); if (o != null) v = Trade.sellView(r, o, false); }
                else if ("3".equals(tab)) { JsonObject o = r.store.find("find", str(c, "lid")); if (o != null) v = Trade.findView(r, o, false); }
                else if ("4".equals(tab)) { JsonObject o = r.store.find("carry", str(c, "lid")); if (o != null) v = Logistics.carryView(r, o); }
                else { JsonObject o = r.store.find("free", str(c, "lid")); if (o != null) v = Logistics.freeView(r, o); }
                if (v != null) { v.addProperty("satime", str(c, "atime").substring(0, 10)); l.add(v); }
            }
            if (!"1".equals(tab)) return r.page(l);
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonElement v : r.page(l)) days.computeIfAbsent(str(v.getAsJsonObject(), "satime"), k -> new JsonArray()).add(v);
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("satime", e.getKey());
                g.add("list", e.getValue());
                a.add(g);
            }
            return a;
        });
    }

    static String tuid(Req r) { return r.p("tuid", r.p("uid")); }

    static JsonArray tids() {
        JsonArray a = new JsonArray();
        String[][] t = {{"200", "个人"}, {"202", "车商"}, {"203", "4S店"}, {"204", "厂家"}, {"301", "物流商"}};
        for (String[] x : t) { JsonObject o = new JsonObject(); o.addProperty("id", x[0]); o.addProperty("text", x[1]); a.add(o); }
        return a;
    }

    static JsonObject post(Req r) {
        JsonObject o = r.store.find("crowd", r.need("cid", "缺少动态"));
        if (o == null) throw new Req.Fail(40, "动态不存在");
        if (!o.has("praisers")) o.add("praisers", new JsonArray());
        if (!o.has("comments")) o.add("comments", new JsonArray());
        return o;
    }

    /** A post limited to some user types (see = ids) shows to those types and its author only. */
    static boolean visible(Req r, JsonObject o) {
        String see = str(o, "see");
        if (see.isEmpty()) return true;
        JsonObject u = r.user();
        return u != null && (str(u, "uid").equals(str(o, "uid")) || see.contains(str(u, "tid")));
    }

    static boolean contains(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(v)) a.remove(i);
    }

    static JsonArray srcs(JsonElement imgpack) {
        JsonArray a = new JsonArray();
        if (imgpack != null && imgpack.isJsonArray())
            for (JsonElement e : imgpack.getAsJsonArray()) a.add(e.isJsonObject() ? str(e.getAsJsonObject(), "src") : e.getAsString());
        return a;
    }

    static JsonObject view(Req r, JsonObject o) {
        post0(o);
        String uid = r.uid();
        JsonObject v = new JsonObject();
        v.addProperty("cid", str(o, "cid"));
        v.addProperty("uid", str(o, "uid"));
        v.addProperty("atime", str(o, "atime"));
        v.addProperty("content", str(o, "content"));
        v.add("imgpack", srcs(o.get("imgpack")));
        v.addProperty("praise_cnt", o.getAsJsonArray("praisers").size());
        v.addProperty("collected_cnt", r.store.where("collect", "lid", str(o, "cid")).size());
        v.addProperty("share_cnt", str(o, "share_cnt").isEmpty() ? "0" : str(o, "share_cnt"));
        v.addProperty("is_praise", contains(o.getAsJsonArray("praisers"), uid));
        v.addProperty("is_collected", Trade.collected(r, str(o, "cid")));
        v.addProperty("is_mine", str(o, "uid").equals(uid));
        v.add("comments", o.get("comments"));
        JsonObject card = r.store.card(str(o, "uid"));
        card.addProperty("company", str(r.store.user(str(o, "uid")), "cname"));
        v.add("user", card);
        for (String k : new String[]{"uname", "head", "rtext", "ttext", "tid"}) v.addProperty(k, str(card, k));
        v.add("brands", card.get("brands"));
        v.addProperty("atext", str(card, "ttext"));
        v.addProperty("fstat", following(r, str(o, "uid")) ? "1" : "0");
        return v;
    }

    private static void post0(JsonObject o) {
        if (!o.has("praisers")) o.add("praisers", new JsonArray());
        if (!o.has("comments")) o.add("comments", new JsonArray());
    }

    static boolean following(Req r, String tuid) {
        for (JsonObject f : r.store.where("focus", "uid", r.uid())) if (tuid.equals(str(f, "tuid"))) return true;
        return false;
    }

    static Object focus(Req r, boolean on) {
        String uid = str(r.login(), "uid"), tuid = r.need("tuid", "缺少用户");
        if (r.store.user(tuid) == null) throw new Req.Fail(40, "用户不存在");
        if (tuid.equals(uid)) throw new Req.Fail(50, "不能关注自己");
        r.store.table("focus").removeIf(f -> uid.equals(str(f, "uid")) && tuid.equals(str(f, "tuid")));
        if (on) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("tuid", tuid);
            r.store.insert("focus", f);
        }
        JsonObject d = new JsonObject();
        d.addProperty("focus", on ? 1 : 0);
        return d;
    }

    /** Profile fields a user page reads. */
    static JsonObject profile(Req r, JsonObject u) {
        JsonObject d = r.store.card(str(u, "uid"));
        d.addProperty("name", str(u, "uname"));
        d.addProperty("company", str(u, "cname"));
        d.addProperty("address", str(u, "address"));
        d.addProperty("focus_stat", following(r, str(u, "uid")) ? "1" : "0");
        d.addProperty("fstat", str(d, "focus_stat"));
        d.add("imgpack", new JsonArray());
        return d;
    }
}
