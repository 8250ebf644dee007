// Stand-in for the app's backend: home feed, pickers (regions, brands, colours, params), agreements, upgrade, uploads.
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.welnevex.server.Store.str;

final class Catalog {
    static void register(BackendServer s) {
        s.on("index", "", Catalog::home);
        s.on("index", "find", r -> r.page(Trade.finds(r, false)));
        s.on("app/upgrade", "check,", r -> {
            JsonObject up = r.store.seed.getAsJsonObject("upgrade");
            if (compare(str(up, "version"), r.p("version", "0")) <= 0) return null;
            JsonObject o = new JsonObject();
            o.addProperty("must", up.get("must").getAsBoolean());
            o.addProperty("desc", str(up, "desc"));
            o.addProperty("version", str(up, "version"));
            return o;
        });
        s.on("sys/agree", "", r -> {
            String key = r.need("key", "缺少协议");
            if ("car_type".equals(key)) return r.store.seed.get("car_types"); // the rate query's car categories
            JsonObject a = r.store.seed.getAsJsonObject("agree");
            if (!a.has(key)) throw new Req.Fail(40, "协议不存在");
            return a.get(key);
        });
        s.on("sys/param", "data", r -> param(r, r.p("key", r.p("keys"))));
        s.on("sys/param", "datas", r -> {
            JsonObject o = new JsonObject();
            JsonElement keys = Store.value(r.need("keys", "缺少参数"));
            if (keys.isJsonArray()) for (JsonElement k : keys.getAsJsonArray()) o.add(k.getAsString(), param(r, k.getAsString()));
            else for (String k : keys.getAsString().split(",")) o.add(k, param(r, k));
            return o;
        });
        s.on("sys/param", "", r -> r.p("key").isEmpty() ? r.store.seed.get("service") : param(r, r.p("key")));
        s.on("picker/service", "", r -> r.store.seed.get("service"));
        s.on("picker/region", "checked,", Catalog::checked);
        s.on("picker/region", "next", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : regions(r, r.p("prt", r.p("rid", "0")), "")) a.add(o);
            return a;
        });
        s.on("picker/region", "name", r -> {
            String rid = r.need("rid", "缺少地区");
            String name = r.store.region(rid);
            if (name.isEmpty()) throw new Req.Fail(40, "地区不存在");
            String prt = parent(r, rid);
            return ("0".equals(prt) || prt.isEmpty() ? "" : r.store.region(prt) + " ") + name;
        });
        s.on("picker/city", "", r -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : r.store.seed.getAsJsonArray("regions")) {
                JsonArray x = e.getAsJsonArray();
                if (level(r, x.get(0).getAsString()) != 2) continue;
                JsonObject c = new JsonObject();
                c.addProperty("rid", x.get(0).getAsString());
                c.addProperty("rname", x.get(2).getAsString());
                groups.computeIfAbsent(x.get(3).getAsString(), k -> new JsonArray()).add(c);
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("gname", g.getKey());
                o.add("items", g.getValue());
                a.add(o);
            }
            return a;
        });
        s.on("picker/attr", "brands", r -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : r.store.seed.getAsJsonArray("brands")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "text", "ltr", "media"}) o.addProperty(k, str(b, k));
                groups.computeIfAbsent(str(b, "ltr"), k -> new JsonArray()).add(o);
            }
            // the user's own brands lead as "常用品牌" (BrandInforActivity keeps them when one is added)
            JsonObject u = r.user();
            JsonArray a = grouped(groups);
            if (u != null && u.has("brands") && u.getAsJsonArray("brands").size() > 0) {
                JsonObject mine = new JsonObject();
                mine.addProperty("text", "常用品牌");
                mine.add("list", u.getAsJsonArray("brands").deepCopy());
                JsonArray b = new JsonArray();
                b.add(mine);
                b.addAll(a);
                a = b;
            }
            return a;
        });
        s.on("picker/attr", "series", r -> {
            JsonObject b = brand(r, r.need("brand_id", "请选择品牌"));
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : b.getAsJsonArray("series")) {
                JsonObject x = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", str(x, "id"));
                o.addProperty("text", str(x, "text"));
                o.addProperty("fac", str(x, "fac"));
                groups.computeIfAbsent(str(x, "fac"), k -> new JsonArray()).add(o);
            }
            return grouped(groups);
        });
        s.on("picker/attr", "models", r -> {
            JsonObject se = serie(r, r.need("serie_id", "请选择车系"));
            if (se == null) throw new Req.Fail(40, "车系不存在");
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : se.getAsJsonArray("models")) {
                JsonObject x = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", str(x, "id"));
                o.addProperty("text", str(x, "text"));
                o.addProperty("after", str(x, "after"));
                groups.computeIfAbsent(str(x, "year"), k -> new JsonArray()).add(o);
            }
            return grouped(groups);
        });
        s.on("picker/attr", "outside,inside", r -> {
            if (model(r, r.p("id")) == null) throw new Req.Fail(40, "车型不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : r.store.seed.getAsJsonArray(r.act)) a.add(pair(e.getAsJsonArray()));
            return a;
        });
        // The guide price of a model in 万 as a bare value (MyUtils.getZhiDaoJia reads data as a number).
        s.on("picker/attr", "guide,", r -> {
            JsonObject m = model(r, r.p("model_id", r.p("id")));
            if (m == null) throw new Req.Fail(40, "车型不存在");
            return str(m, "after").replace("万", "");
        });
        s.on("picker/picture", "upload,", Catalog::upload);
        s.on("cms/index", "", r -> r.page(r.store.table("cms")));
        s.on("cms/index", "detail", r -> {
            JsonObject o = r.store.find("cms", r.need("iid", "缺少文章"));
            if (o == null) throw new Req.Fail(40, "文章不存在");
            return o;
        });
        s.on("exp/banner", "", r -> r.store.seed.get("banners"));
        s.on("inc/book", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.table("book")) {
                if (!r.p("rid").isEmpty() && !"0".equals(r.p("rid")) && !r.p("rid").equals(str(o, "rid"))) continue;
                if (!r.p("aid").isEmpty() && !"0".equals(r.p("aid")) && !o.get("brands").toString().contains("\"" + r.p("aid") + "\"")) continue;
                if (!r.p("word").isEmpty() && !(str(o, "cname") + str(o, "content") + o.get("brands")).contains(r.p("word"))) continue;
                l.add(bookView(o));
            }
            return r.page(l);
        });
        s.on("inc/book", "detail", r -> {
            JsonObject o = r.store.find("book", r.need("bid", "缺少车商"));
            if (o == null) throw new Req.Fail(40, "车商不存在");
            return bookView(o);
        });
    }

    // ------------------------------------------------------------ home

    static Object home(Req r) {
        JsonObject d = new JsonObject();
        d.add("banners", r.store.seed.get("banners"));
        d.add("banners2", r.store.seed.get("banners2"));
        JsonArray info = new JsonArray();
        for (JsonObject c : r.store.table("cms")) {
            JsonObject i = new JsonObject();
            i.addProperty("iid", str(c, "iid"));
            i.addProperty("title", str(c, "title"));
            info.add(i);
        }
        d.add("info", info);
        JsonArray sell = new JsonArray(), special = new JsonArray(), energy = new JsonArray();
        for (JsonObject o : Trade.sells(r, null)) {
            JsonObject h = homeSell(r, o);
            if (o.has("energy") && o.get("energy").getAsBoolean()) { if (energy.size() < 6) energy.add(h); }
            else if ("2".equals(str(o, "tid"))) { if (special.size() < 6) special.add(h); }
            else if (sell.size() < 6) sell.add(h);
        }
        d.add("sell", sell);
        d.add("special", special);
        d.add("energy", energy);
        d.addProperty("dpy_sell", sell.size() > 0 ? 1 : 0);
        d.addProperty("dpy_energy", energy.size() > 0 ? 1 : 0);
        JsonArray line = new JsonArray(), free = new JsonArray();
        for (JsonObject o : r.store.table("line")) if ("1".equals(str(o, "stat")) && line.size() < 5) line.add(route(r, o));
        for (JsonObject o : r.store.table("free")) if ("1".equals(str(o, "stat")) && free.size() < 5) free.add(route(r, o));
        d.add("line", line);
        d.add("free", free);
        return d;
    }

    static JsonObject homeSell(Req r, JsonObject o) {
        JsonObject h = new JsonObject();
        for (String k : new String[]{"sid", "wunit", "guide", "area", "wamt", "wmut", "cnt"}) h.addProperty(k, str(o, k));
        JsonArray c1 = o.has("cinfo1") && o.get("cinfo1").isJsonArray() ? o.getAsJsonArray("cinfo1") : new JsonArray();
        h.addProperty("brand", c1.size() > 0 ? Store.text(c1.get(0)) : "");
        h.addProperty("maid", c1.size() > 0 && c1.get(0).isJsonObject() ? str(c1.get(0).getAsJsonObject(), "id") : "");
        h.addProperty("cinfo1", Store.text(o.get("cinfo1")));
        h.addProperty("cinfo2", Store.text(o.get("cinfo2")));
        h.addProperty("cstext", paramText(r, "bss_demand_cstats", str(o, "cstat")));
        h.addProperty("imgpack", Store.firstSrc(o.get("imgpack")));
        h.addProperty("res", str(o, "lrtext"));
        return h;
    }

    /** A route record (vacancy, line, consignment) with the region texts lists read. */
    static JsonObject route(Req r, JsonObject o) {
        for (String side : new String[]{"f", "t"}) {
            String rid = str(o, side + "rid");
            o.addProperty(side + "rtext", r.store.region(rid));
            o.addProperty("c" + side + "rtext", r.store.region(parent(r, rid)));
        }
        return o;
    }

    // ------------------------------------------------------------ regions

    static String parent(Req r, String rid) {
        for (JsonElement e : r.store.seed.getAsJsonArray("regions")) {
            JsonArray a = e.getAsJsonArray();
            if (a.get(0).getAsString().equals(rid)) return a.get(1).getAsString();
        }
        return "";
    }

    static int level(Req r, String rid) {
        int n = 0;
        for (String x = rid; !x.isEmpty() && !"0".equals(x) && n < 5; x = parent(r, x)) n++;
        return n;
    }

    static List<JsonObject> regions(Req r, String prt, String checked) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : r.store.seed.getAsJsonArray("regions")) {
            JsonArray a = e.getAsJsonArray();
            if (!a.get(1).getAsString().equals(prt)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("rid", a.get(0).getAsString());
            o.addProperty("tid", String.valueOf(level(r, a.get(0).getAsString())));
            o.addProperty("prt", prt);
            o.addProperty("rcode", a.get(0).getAsString());
            o.addProperty("rname", a.get(2).getAsString());
            o.addProperty("ltr", a.get(3).getAsString());
            o.addProperty("checked", a.get(0).getAsString().equals(checked));
            l.add(o);
        }
        return l;
    }

    /** data = [provinces, cities, districts] along the path to checked_rid, with `checked` marks. */
    static Object checked(Req r) {
        String rid = r.p("checked_rid", r.p("rid", "0"));
        List<String> path = new ArrayList<>();
        for (String x = rid; !x.isEmpty() && !"0".equals(x) && path.size() < 5; x = parent(r, x)) path.add(0, x);
        if (path.isEmpty()) {
            List<JsonObject> prov = regions(r, "0", "");
            if (!prov.isEmpty()) path.add(str(prov.get(0), "rid"));
        }
        JsonArray d = new JsonArray();
        String prt = "0";
        for (int i = 0; i < 3; i++) {
            String c = i < path.size() ? path.get(i) : "";
            List<JsonObject> level = regions(r, prt, c);
            if (level.isEmpty()) break;
            JsonArray a = new JsonArray();
            for (JsonObject o : level) a.add(o);
            d.add(a);
            if (c.isEmpty()) break;
            prt = c;
        }
        return d;
    }

    // ------------------------------------------------------------ brands, params

    static JsonObject brand(Req r, String id) {
        for (JsonElement e : r.store.seed.getAsJsonArray("brands"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw new Req.Fail(40, "品牌不存在");
    }

    static JsonObject serie(Req r, String id) {
        for (JsonElement b : r.store.seed.getAsJsonArray("brands"))
            for (JsonElement e : b.getAsJsonObject().getAsJsonArray("series"))
                if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject model(Req r, String id) {
        for (JsonElement b : r.store.seed.getAsJsonArray("brands"))
            for (JsonElement e : b.getAsJsonObject().getAsJsonArray("series"))
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("models"))
                    if (str(m.getAsJsonObject(), "id").equals(id)) return m.getAsJsonObject();
        return null;
    }

    static JsonArray grouped(Map<String, JsonArray> groups) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("text", g.getKey());
            o.add("list", g.getValue());
            a.add(o);
        }
        return a;
    }

    static JsonObject pair(JsonArray x) {
        JsonObject o = new JsonObject();
        o.addProperty("id", x.get(0).getAsString());
        o.addProperty("text", x.get(1).getAsString());
        return o;
    }

    static JsonArray param(Req r, String key) {
        JsonObject p = r.store.seed.getAsJsonObject("params");
        if (!p.has(key)) throw new Req.Fail(40, "参数不存在：" + key);
        JsonArray a = new JsonArray();
        for (JsonElement e : p.getAsJsonArray(key)) a.add(pair(e.getAsJsonArray()));
        return a;
    }

    /** Text of a param id, e.g. ("bss_demand_itypes", "1") → "增值税发票". */
    static String paramText(Req r, String key, String id) {
        JsonObject p = r.store.seed.getAsJsonObject("params");
        if (p.has(key)) for (JsonElement e : p.getAsJsonArray(key))
            if (e.getAsJsonArray().get(0).getAsString().equals(id)) return e.getAsJsonArray().get(1).getAsString();
        return "";
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    // ------------------------------------------------------------ uploads

    /** Keeps the posted file and answers {src, name, md5} computed from its bytes; src is served back. */
    static Object upload(Req r) {
        if (r.files.isEmpty()) throw new Req.Fail(30, "请选择图片");
        Map.Entry<String, byte[]> f = r.files.entrySet().iterator().next();
        byte[] b = f.getValue();
        if (b.length == 0) throw new Req.Fail(30, "图片为空");
        String md5;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            md5 = sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String name = r.fileNames.get(f.getKey());
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        r.store.files.put(md5 + ext, b);
        JsonObject o = new JsonObject();
        o.addProperty("src", "/upload/" + md5 + ext);
        o.addProperty("name", name == null || name.isEmpty() ? md5 + ext : name);
        o.addProperty("md5", md5);
        return o;
    }

    static JsonElement json(String s) { return new JsonParser().parse(s); }

    /** A dealer of the directory as the app reads it: brands as their names. */
    static JsonObject bookView(JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonArray names = new JsonArray();
        for (JsonElement b : o.getAsJsonArray("brands")) names.add(b.isJsonObject() ? str(b.getAsJsonObject(), "text") : b.getAsString());
        v.add("brands", names);
        return v;
    }
}
