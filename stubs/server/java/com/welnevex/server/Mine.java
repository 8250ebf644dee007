// Stand-in for the app's backend: the "mine" tab (profile, counts, verification, company, brands) and messages.
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.welnevex.server.Store.str;

/**
 * Answers the app's profile, verification, team, message and simple-record requests by registering
 * handlers on a BackendServer. Each handler gets the caller from the Req, reads or changes JSON
 * rows in r.store, and returns an object, an array, a page, a WebView page or null. Handlers
 * change user objects in place: their identity and company records, cname, cstat, cuid and job. A
 * join request filed through apply ties the applicant to a company's account. Only a request still
 * at stat 1 can then be accepted or refused, and acceptance sets the applicant's cuid and job.
 */
final class Mine {
    static final String[] TYPES = {"system", "find", "sell", "consign", "value", "helper"};

    static void register(BackendServer s) {
        s.on("mine/index", "", r -> {
            JsonObject u = r.login();
            String uid = str(u, "uid");
            JsonObject d = Circle.profile(r, u);
            for (String k : new String[]{"lbits", "direct"}) d.addProperty(k, str(u, k));
            d.addProperty("qrcode", qrcode(r, u));
            d.addProperty("lmny", Wallet.money(Store.num(u, "lmny")));
            d.addProperty("fmny", Wallet.money(Store.num(u, "fmny")));
            d.addProperty("coupon", r.store.where("coupon", "uid", uid).size());
            d.addProperty("buys_cnt", r.store.where("sellorder", "uid", uid).size());
            d.addProperty("sales_cnt", r.store.where("sellorder", "suid", uid).size());
            d.addProperty("consign_cnt", r.store.where("carry", "uid", uid).size());
            d.addProperty("offer_cnt", r.store.where("offer", "uid", uid).size());
            d.addProperty("carry_cnt", r.store.where("carry", "uid", uid).size());
            d.addProperty("free_cnt", r.store.where("free", "uid", uid).size());
            d.addProperty("nopay_cnt", unpaid(r, uid));
            d.addProperty("fcous", r.store.where("focus", "uid", uid).size());
            d.addProperty("collect", r.store.where("collect", "uid", uid).size());
            // MineFragment's entry counts: car orders under way (bought, sold), advance-payment orders, consignments
            d.addProperty("count1", underWay(r.store.where("sellorder", "uid", uid)) + underWay(Trade.findOrders(r, uid, true))); // as the purchase and sale tabs list them
            d.addProperty("count2", underWay(r.store.where("sellorder", "suid", uid)) + underWay(Trade.findOrders(r, uid, false)));
            d.addProperty("count3", r.store.where("adv", "uid", uid).size());
            d.addProperty("count4", r.store.where("carry", "uid", uid).size());
            d.addProperty("manager", str(u, "uname"));
            return d;
        });
        s.on("mine/index", "count", r -> {
            JsonObject u = r.login();
            JsonObject d = new JsonObject();
            d.addProperty("buys_cnt", r.store.where("sellorder", "uid", str(u, "uid")).size());
            d.addProperty("sales_cnt", r.store.where("sellorder", "suid", str(u, "uid")).size());
            d.addProperty("nopay_cnt", unpaid(r, str(u, "uid")));
            return d;
        });
        s.on("mine/index", "is_set_paypwd", r -> !str(r.login(), "paypwd").isEmpty());
        s.on("mine/index", "receive", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("sms", "2".equals(str(r.login(), "receive_sms")) ? 2 : 1);
            return d;
        });
        // The switch sends key=sms and val 1 (on) or 2 (off).
        s.on("mine/index", "save_receive", r -> {
            r.login().addProperty("receive_" + r.p("key", "sms"), r.p("val", "1"));
            return new JsonObject();
        });
        s.on("mine/pfe/basic", "", r -> {
            JsonObject u = r.login();
            JsonObject d = Circle.profile(r, u);
            d.addProperty("head_url", str(u, "head"));
            StringBuilder brands = new StringBuilder(); // PersonActivity shows them as one text
            for (JsonElement b : d.getAsJsonArray("brands")) brands.append(brands.length() > 0 ? " " : "").append(b.getAsString());
            d.addProperty("brands", brands.toString());
            d.addProperty("cname", str(u, "cname"));
            d.addProperty("rid", str(u, "rid"));
            d.addProperty("qrcode", qrcode(r, u));
            d.addProperty("ltime", str(u, "atime"));
            d.addProperty("manager", str(u, "uname"));
            return d;
        });
        s.on("mine/pfe/basic", "save", r -> {
            JsonObject u = r.login();
            for (String k : new String[]{"uname", "head", "rid", "cname", "address"}) if (r.params.containsKey(k)) u.addProperty(k, r.p(k));
            if (r.params.containsKey("rid")) u.addProperty("rtext", r.store.region(r.p("rid")));
            return new JsonObject();
        });
        s.on("mine/pfe/brands", "", r -> {
            JsonObject u = r.login();
            return u.has("brands") ? u.get("brands") : new JsonArray();
        });
        s.on("mine/pfe/brands", "save", r -> {
            JsonObject u = r.login();
            JsonElement c = Store.value(r.p("content", r.p("brands", "[]")));
            if (!c.isJsonArray()) throw new Req.Fail(10, "品牌格式有误");
            JsonArray once = new JsonArray();
            for (JsonElement b : c.getAsJsonArray()) if (!once.toString().contains("\"id\":\"" + str(b.getAsJsonObject(), "id") + "\"")) once.add(b);
            u.add("brands", once);
            return new JsonObject();
        });

        // ---- verification (identity, company, driver)
        // Verification: company/identity objects with stat 1 pending, 2 approved, 3 rejected (null when never sent).
        s.on("mine/verify", "identity,company,", r -> verify(r, r.login()));
        s.on("mine/verify", "company_new", r -> {
            JsonObject u = r.login(), d = verify(r, u), boss = company(r, r.p("cname"));
            if (u.has("company") || boss == null || boss == u) return d;
            JsonObject c = boss.getAsJsonObject("company").deepCopy();
            for (String k : new String[]{"stat", "mtime", "rmk"}) c.addProperty(k, k.equals("stat") ? "0" : "");
            d.add("company", c);
            return d;
        });
        s.on("mine/verify", "save_identity", r -> {
            JsonObject u = r.login();
            if (!r.params.containsKey("name")) r.params.put("name", r.p("uname"));
            r.need("name", "请输入姓名");
            r.need("idcard", "请输入身份证号");
            JsonObject i = Store.fromParams(r.params);
            i.addProperty("uname", r.p("name"));
            i.addProperty("citytext", r.store.region(r.p("city")));
            if (!i.has("imgpack") || !i.get("imgpack").isJsonArray()) i.add("imgpack", new JsonArray());
            i.addProperty("stat", 1);
            i.addProperty("mtime", Store.now());
            u.add("identity", i);
            u.addProperty("istat", "2");
            return new JsonObject();
        });
        s.on("mine/verify", "save_company_new,save", r -> {
            JsonObject u = r.login();
            r.need("cname", "请输入公司名称");
            JsonObject c = Store.fromParams(r.params);
            for (String k : new String[]{"imgpack", "card"}) if (!c.has(k) || !c.get(k).isJsonArray()) c.add(k, new JsonArray());
            JsonObject boss = company(r, r.p("cname"));
            c.addProperty("manager", boss == null || boss == u ? str(u, "uname") : str(boss.getAsJsonObject("company"), "manager"));
            c.addProperty("stat", 1);
            c.addProperty("mtime", Store.now());
            c.addProperty("crtext", r.store.region(r.p("crid")));
            u.add("company", c);
            u.addProperty("cname", r.p("cname"));
            u.addProperty("cstat", "2");
            if (boss != null && boss != u) apply(r, u, boss, new JsonObject()); // JoinCompanyActivity: the manager reviews it
            return new JsonObject();
        });
        s.on("mine/verify", "company_query", r -> {
            JsonArray a = new JsonArray();
            String w = r.p("word", r.p("cname"));
            for (JsonObject u : r.store.table("user")) {
                String n = str(u, "cname").isEmpty() ? ("3".equals(str(u, "cstat")) ? str(u, "uname") : "") : str(u, "cname");
                if (!n.isEmpty() && (w.isEmpty() || n.contains(w))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("cname", n);
                    c.addProperty("cid", str(u, "uid"));
                    a.add(c);
                }
            }
            return a;
        });
        s.on("mine/verify", "driver", r -> { JsonObject u = r.login(); return u.has("driver") ? u.get("driver") : new JsonObject(); });
        s.on("mine/verify", "save_driver", r -> { r.login().add("driver", Store.fromParams(r.params)); return new JsonObject(); });

        // Pages the app opens in a WebView.
        s.on("sys/insure", "", r -> new BackendServer.Page(str(r.store.seed.getAsJsonObject("agree"), "insure")));
        s.on("user/appweb", "", r -> {
            JsonObject u = r.user();
            return new BackendServer.Page("<h3>实名认证</h3><p>" + (u == null ? "请先登录" : str(u, "uname") + "：" + ("1".equals(str(u, "istat")) ? "已认证" : "未认证")) + "</p>");
        });

        // ---- team: a company is its manager's account; staff join by request (stat 1 pending, 2 in, 3 refused)
        s.on("mine/company", "apply", r -> {
            JsonObject u = r.login();
            JsonObject d = new JsonObject();
            d.addProperty("uname", str(u, "uname"));
            d.addProperty("mobile", str(u, "mobile"));
            d.addProperty("cname", u.has("company") ? str(u.getAsJsonObject("company"), "cname") : str(u, "cname"));
            d.addProperty("job", str(u, "job"));
            return d;
        });
        s.on("mine/company", "save_apply", r -> {
            JsonObject u = r.login();
            String cname = r.p("cname", u.has("company") ? str(u.getAsJsonObject("company"), "cname") : str(u, "cname"));
            JsonObject boss = null;
            for (JsonObject x : r.store.table("user")) if (!cname.isEmpty() && cname.equals(str(x, "cname")) && x.has("company") && x != u) boss = x;
            if (boss == null) throw new Req.Fail(40, "未找到该公司");
            apply(r, u, boss, Store.fromParams(r.params));
            return new JsonObject();
        });
        s.on("mine/company", "applys", r -> {
            String uid = str(r.login(), "uid");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject j : r.store.where("join", "cuid", uid)) {
                if (!r.p("stat").isEmpty() && !r.p("stat").equals(str(j, "stat"))) continue;
                JsonObject v = r.store.card(str(j, "uid"));
                v.addProperty("jid", str(j, "jid"));
                v.addProperty("job", str(j, "job"));
                v.addProperty("atime", str(j, "atime"));
                l.add(v);
            }
            return r.page(l);
        });
        s.on("mine/company", "save_succeed,save_failed", r -> {
            JsonObject j = r.store.find("join", r.need("jid", "缺少申请"));
            if (j == null || !str(j, "cuid").equals(str(r.login(), "uid"))) throw new Req.Fail(40, "申请不存在");
            if (!"1".equals(str(j, "stat"))) throw new Req.Fail(41, "该申请已处理");
            j.addProperty("stat", r.act.equals("save_succeed") ? "2" : "3");
            if (r.act.equals("save_succeed")) {
                JsonObject m = r.store.user(str(j, "uid"));
                m.addProperty("cuid", str(j, "cuid"));
                m.addProperty("job", str(j, "job"));
                if (m.has("company")) { // sent from JoinCompanyActivity: the company verification is through too
                    m.getAsJsonObject("company").addProperty("stat", 2);
                    m.addProperty("cstat", "3");
                }
            }
            return null; // ReviewFragment reloads only when data is null
        });
        s.on("mine/company", "", r -> {
            JsonObject u = r.login(), d = new JsonObject();
            boolean manager = u.has("company") && str(u.getAsJsonObject("company"), "manager").equals(str(u, "uname"));
            d.addProperty("cid", manager ? str(u, "uid") : str(u, "cuid").isEmpty() ? "0" : str(u, "cuid"));
            d.addProperty("is_manager", manager);
            return d;
        });
        s.on("mine/company", "members", r -> {
            String uid = str(r.login(), "uid");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : r.store.where("user", "cuid", uid)) {
                JsonObject v = r.store.card(str(m, "uid"));
                v.addProperty("mid", str(m, "uid"));
                v.addProperty("job", str(m, "job"));
                l.add(v);
            }
            return r.page(l);
        });
        s.on("mine/company", "del,save_exit", r -> {
            JsonObject u = r.login();
            JsonObject m = r.act.equals("del") ? r.store.user(r.need("uid", "缺少成员")) : u;
            if (m == null || (r.act.equals("del") && !str(m, "cuid").equals(str(u, "uid")))) throw new Req.Fail(40, "成员不存在");
            m.remove("cuid");
            return null; // BelongTeamActivity moves on only when data is null
        });
        s.on("mine/company", "belong", r -> {
            JsonObject u = r.login();
            JsonObject boss = r.store.user(str(u, "cuid"));
            if (boss == null && u.has("company")) boss = u;
            if (boss == null) throw new Req.Fail(40, "您尚未加入公司");
            JsonObject d = new JsonObject();
            d.addProperty("cname", str(boss, "cname"));
            d.addProperty("rtext", str(boss, "rtext"));
            d.addProperty("ttext", str(boss, "ttext"));
            d.addProperty("job", boss == u ? "负责人" : str(u, "job"));
            d.addProperty("manager", str(boss, "uname"));
            d.addProperty("stat", "2");
            return d;
        });
        s.on("mine/company", "save_download_cer", r -> {
            String email = r.need("email", "请输入邮箱");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Req.Fail(11, "邮箱格式有误");
            System.out.println("[server] certificate sample sent to " + email);
            return null; // JoinTeamActivity/BookActivity say "发送成功" only when data is null
        });

        // ---- messages
        s.on("msg/index", "", r -> {
            String uid = str(r.login(), "uid");
            JsonObject d = new JsonObject();
            for (String t : TYPES) {
                JsonObject g = new JsonObject();
                int unread = 0;
                JsonObject last = null;
                for (JsonObject m : r.store.where("msg", "uid", uid)) {
                    if (!t.equals(str(m, "type")) && !("helper".equals(t))) continue;
                    if (last == null) last = m;
                    if (!m.get("read").getAsBoolean()) unread++;
                }
                g.addProperty("subtitle", last == null ? "" : str(last, "title"));
                g.addProperty("time", last == null ? "" : str(last, "atime"));
                g.addProperty("cnt", "helper".equals(t) ? 0 : unread);
                d.add(t, g);
            }
            int all = 0;
            for (JsonObject m : r.store.where("msg", "uid", uid)) if (!m.get("read").getAsBoolean()) all++;
            d.getAsJsonObject("helper").addProperty("cnt", all);
            return d;
        });
        s.on("msg/index", "list", r -> {
            String uid = str(r.login(), "uid");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : r.store.where("msg", "uid", uid)) {
                if (!r.p("type").isEmpty() && !r.p("type").equals(str(m, "type"))) continue;
                JsonObject v = m.deepCopy();
                v.addProperty("stat", m.get("read").getAsBoolean() ? "1" : "0");
                l.add(v);
            }
            return r.page(l);
        });
        s.on("msg/index", "read", r -> {
            JsonObject m = r.store.find("msg", r.need("mid", "缺少消息"));
            if (m == null || !str(m, "uid").equals(str(r.login(), "uid"))) throw new Req.Fail(40, "消息不存在");
            m.addProperty("read", true);
            JsonObject d = new JsonObject();
            d.addProperty("scheme", str(m, "scheme"));
            return d;
        });

        // ---- simple records: ideas, reports, unions, shares, helper articles, invitations, points
        for (String p : new String[]{"mine/idea", "sys/report", "inc/union", "user/share", "lss/fluxion"}) {
            s.on(p, "save", r -> {
                JsonObject o = Store.fromParams(r.params);
                o.addProperty("uid", r.uid());
                if (o.entrySet().size() <= 1) throw new Req.Fail(10, "请填写内容");
                r.store.insert(r.path, o);
                return r.path.equals("user/share") ? Logistics.share(r, o) : new JsonObject();
            });
        }
        s.on("sys/report", "", r -> {
            if ("1".equals(r.p("tid")) && r.store.user(r.p("lid")) != null) return r.store.card(r.p("lid")); // a reported user
            JsonObject d = new JsonObject();
            JsonObject u = r.user();
            d.addProperty("head", str(u, "head"));
            JsonObject f = r.store.find("5".equals(r.p("tid")) ? "carry" : "free", r.p("lid")); // tid 5: a consignment
            d.addProperty("frtext", f == null ? "" : r.store.region(str(f, "frid")));
            d.addProperty("trtext", f == null ? "" : r.store.region(str(f, "trid")));
            d.addProperty("cnt", f == null ? "" : str(f, "cnt"));
            JsonObject c = "2".equals(r.p("tid")) ? r.store.find("sell", r.p("lid")) : "3".equals(r.p("tid")) ? r.store.find("find", r.p("lid")) : null; // a sale, a search
            if (c != null) {
                d.addProperty("head", str(r.store.card(str(c, "uid")), "head")); // the publisher's
                for (String k : new String[]{"guide", "wunit", "wamt", "wmut"}) d.addProperty(k, str(c, k));
                d.add("cinfo1", Trade.texts(c.get("cinfo1")));
                d.add("cinfo2", Trade.texts(c.get("cinfo2")));
            }
            return d;
        });
        s.on("mine/helper", "", r -> r.page(r.store.where("helper", "key", r.p("key"))));
        s.on("mine/helper", "detail", r -> {
            List<JsonObject> l = r.store.where("helper", "iid", r.need("iid", "缺少问题"));
            if (l.isEmpty()) throw new Req.Fail(40, "问题不存在");
            JsonObject o = l.get(0);
            JsonObject v = o.deepCopy();
            v.addProperty("mtime", str(o, "atime"));
            v.addProperty("uname", "客服");
            return v;
        });
        s.on("mine/invite", "", r -> {
            JsonObject d = new JsonObject();
            List<JsonObject> l = r.store.where("user", "inviter", str(r.login(), "uid"));
            double amt = 0;
            for (JsonObject u : l) amt += Store.num(u, "invite_amt");
            d.addProperty("cnt", l.size());
            d.addProperty("amt", amt); // the listed friends' rewards
            return d;
        });
        s.on("mine/invite", "list", r -> {
            String uid = str(r.login(), "uid");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : r.store.where("user", "inviter", uid)) {
                JsonObject c = r.store.card(str(u, "uid"));
                c.addProperty("vtime", str(u, "atime"));
                c.addProperty("odr", r.store.where("sellorder", "uid", str(u, "uid")).size());
                c.addProperty("amt", Store.num(u, "invite_amt"));
                c.addProperty("stat", str(u, "stat"));
                l.add(c);
            }
            return r.page(l);
        });
        // points: totals in and out (out negative, so in + out is what is left), and the list of one direction
        s.on("mine/bits", "", r -> {
            double in = 0, out = 0;
            for (JsonObject b : r.store.where("bits", "uid", str(r.login(), "uid"))) {
                if ("2".equals(str(b, "in_out"))) out -= Store.num(b, "amt"); else in += Store.num(b, "amt");
            }
            JsonObject d = new JsonObject();
            d.addProperty("in", (int) in);
            d.addProperty("out", (int) out);
            return d;
        });
        s.on("mine/bits", "list", r -> {
            java.util.List<JsonObject> l = new java.util.ArrayList<>();
            for (JsonObject b : r.store.where("bits", "uid", str(r.login(), "uid"))) if (r.p("in_out", "1").equals(str(b, "in_out"))) l.add(b);
            return r.page(l);
        });
    }

    static JsonObject verify(Req r, JsonObject u) {
        JsonObject d = new JsonObject();
        d.add("company", u.has("company") ? u.get("company") : com.google.gson.JsonNull.INSTANCE);
        d.add("identity", u.has("identity") ? u.get("identity") : com.google.gson.JsonNull.INSTANCE);
        if (u.has("identity")) merge(d, u.getAsJsonObject("identity"));
        d.addProperty("role", Integer.parseInt(str(u, "tid").isEmpty() ? "200" : str(u, "tid")) >= 300 ? "2" : "1");
        d.addProperty("is_manager", u.has("company") && str(u.getAsJsonObject("company"), "manager").equals(str(u, "uname")));
        d.addProperty("cid", str(u, "uid"));
        return d;
    }

    /** Files u's request to join boss's company (stat 1 pending) and leaves boss a message that opens the team screens. */
    static void apply(Req r, JsonObject u, JsonObject boss, JsonObject j) {
        j.addProperty("uid", str(u, "uid"));
        j.addProperty("cuid", str(boss, "uid"));
        j.addProperty("stat", "1");
        if (!j.has("job")) j.addProperty("job", "员工");
        r.store.insert("join", j).addProperty("jid", str(j, "id"));
        r.store.message(str(boss, "uid"), "system", "新的加入公司申请", str(u, "uname") + " 申请加入" + str(boss, "cname"), "/mine/company");
    }

    /** The account that manages the company of this name (null when none); an applicant's copy names another manager. */
    static JsonObject company(Req r, String cname) {
        for (JsonObject x : r.store.table("user")) if (!cname.isEmpty() && x.has("company") && cname.equals(str(x.getAsJsonObject("company"), "cname"))
                && str(x.getAsJsonObject("company"), "manager").equals(str(x, "uname"))) return x;
        return null;
    }

    /** The user's QR card text: the stored one, else the link to the user's page. */
    static String qrcode(Req r, JsonObject u) {
        return str(u, "qrcode").isEmpty() ? r.base + "/user/info?uid=" + str(u, "uid") : str(u, "qrcode");
    }

    static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!a.has(e.getKey())) a.add(e.getKey(), e.getValue());
        return a;
    }

    static int unpaid(Req r, String uid) {
        int n = 0;
        for (JsonObject o : r.store.where("order", "uid", uid)) if ("10".equals(str(o, "stat"))) n++;
        return n;
    }

    /** Car orders neither signed for (a sale order at 50, a find-car order at 60) nor cancelled (100). */
    static int underWay(List<JsonObject> orders) {
        int n = 0;
        for (JsonObject o : orders) if (!(o.has("sid") ? "50" : "60").equals(str(o, "stat")) && !"100".equals(str(o, "stat"))) n++;
        return n;
    }
}
