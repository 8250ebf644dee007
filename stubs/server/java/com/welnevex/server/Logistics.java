// Stand-in for the app's backend: car logistics (consignments and their offers, vacancies, lines, rate queries, orders).
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.welnevex.server.Store.str;

final class Logistics {
    static void register(BackendServer s) {
        // ---- consignments (托运): publish, hall, detail, offers
        s.on("exp/carry", "act", r -> {
            JsonObject u = r.login();
            JsonObject d = new JsonObject();
            d.addProperty("uname", str(u, "uname"));
            d.addProperty("mobile", str(u, "mobile"));
            d.add("exp_carry_vreqs", Catalog.param(r, "exp_carry_vreqs"));
            d.add("exp_carry_vspells", Catalog.param(r, "exp_carry_vspells"));
            return d;
        });
        s.on("exp/carry", "save", r -> {
            JsonObject u = r.login();
            r.need("frid", "请选择起运地");
            r.need("trid", "请选择目的地");
            JsonElement cars = Store.value(r.p("cars"));
            if (!cars.isJsonArray() || cars.getAsJsonArray().size() == 0) throw new Req.Fail(10, "请添加车辆");
            r.need("mobile", "请填写联系电话");
            JsonObject o = Store.fromParams(r.params);
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("stat", "10"); // 报价中, as the app's lists read it
            int cnt = 0;
            double esti = 0;
            for (JsonElement c : cars.getAsJsonArray()) {
                int n = Math.max(1, (int) Store.num(c.getAsJsonObject(), "cnt"));
                cnt += n;
                c.getAsJsonObject().addProperty("esti", Wallet.money(Store.num(c.getAsJsonObject(), "esti") / 10000)); // sent in 元, read in 万
                esti += Store.num(c.getAsJsonObject(), "esti") * n;
            }
            o.add("cars", cars);
            o.addProperty("cnt", String.valueOf(cnt));
            o.addProperty("esti", Wallet.money(esti));
            r.store.insert("carry", o);
            JsonObject d = new JsonObject();
            d.addProperty("cid", str(o, "cid"));
            return d;
        });
        s.on("exp/carry", "list,", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.table("carry")) if ("10".equals(str(o, "stat")) && route(r, o)) l.add(carryView(r, o));
            return r.page(l);
        });
        s.on("exp/carry", "detail", r -> {
            JsonObject o = carry(r);
            JsonObject v = carryView(r, o);
            JsonObject my = null;
            for (JsonObject x : r.store.where("carryoffer", "cid", str(o, "cid")))
                if (str(x, "uid").equals(r.uid()) && !"0".equals(str(x, "stat"))) my = x;
            if (my != null) v.add("moffer", offerView(r, my));
            return v;
        });
        s.on("exp/carry", "min_rate", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("rate", "0.003");
            d.addProperty("min", "50");
            return d;
        });
        s.on("exp/carry", "calculate_iamt", r -> iamt(r));
        s.on("exp/free", "calculate_iamt", r -> iamt(r));
        s.on("exp/carry", "calculate_pamt", r -> {
            double amt = Store.num(Store.fromParams(r.params), "amt");
            JsonObject d = new JsonObject();
            d.addProperty("pamt", Wallet.money(amt * Wallet.PRE_SHARE));
            return d;
        });
        s.on("exp/carry", "offer", r -> {
            JsonObject d = carryView(r, carry(r));
            d.addProperty("uname", str(r.login(), "uname"));
            return d;
        });
        s.on("exp/carry", "save_offer", r -> {
            JsonObject u = r.login();
            JsonObject c = carry(r);
            if (str(c, "uid").equals(str(u, "uid"))) throw new Req.Fail(50, "不能给自己的托运报价");
            if (!"10".equals(str(c, "stat"))) throw new Req.Fail(52, "该托运已结束报价");
            r.need("amt", "请填写运费");
            JsonObject o = null;
            for (JsonObject x : r.store.where("carryoffer", "cid", str(c, "cid"))) if (str(x, "uid").equals(str(u, "uid")) && !"0".equals(str(x, "stat"))) o = x;
            JsonObject in = Store.fromParams(r.params, "cid");
            boolean fresh = o == null || "60".equals(str(o, "stat")); // a new offer after a rejection is open again
            if (o == null) {
                in.addProperty("cid", str(c, "cid"));
                in.addProperty("uid", str(u, "uid"));
                o = r.store.insert("carryoffer", in);
            } else for (Map.Entry<String, JsonElement> e : in.entrySet()) o.add(e.getKey(), e.getValue());
            if (fresh) {
                o.addProperty("stat", "10");
                o.remove("rmk");
                r.store.message(str(c, "uid"), "consign", "您的托运收到新报价", str(u, "uname") + " 报价 ￥" + r.p("amt"), "/mine/carry/offers?cid=" + str(c, "cid"));
            }
            o.addProperty("mtime", Store.now());
            JsonObject d = new JsonObject();
            d.addProperty("oid", str(o, "oid"));
            return d;
        });
        s.on("exp/carry", "reject_offer", r -> {
            JsonObject o = carryOffer(r);
            JsonObject c = r.store.find("carry", str(o, "cid"));
            if (c == null || !str(c, "uid").equals(str(r.login(), "uid"))) throw new Req.Fail(43, "无权操作");
            o.addProperty("stat", "60");
            o.addProperty("rmk", r.p("rmk"));
            r.store.message(str(o, "uid"), "consign", "您的报价被拒绝", r.p("rmk"), "/exp/carry/detail?cid=" + str(c, "cid"));
            return new JsonObject();
        });
        s.on("exp/consign", "save", r -> {
            JsonObject o = Store.fromParams(r.params);
            o.addProperty("uid", str(r.login(), "uid"));
            o.addProperty("stat", "10");
            r.store.insert("carry", o);
            JsonObject d = new JsonObject();
            d.addProperty("cid", str(o, "cid"));
            return d;
        });
        s.on("exp/consign", "", r -> { JsonObject o = r.store.find("carry", r.p("id")); if (o == null) throw new Req.Fail(40, "托运不存在"); return carryView(r, o); });
        s.on("mine/carry", "load_default,", r -> {
            JsonObject u = r.login();
            List<JsonObject> l = new ArrayList<>();
            String tab = r.p("tab", "0");
            for (JsonObject o : mineCarry(r, u)) if (tab.equals(carryTab(o))) l.add(carryView(r, o));
            return r.page(l);
        });
        s.on("mine/carry", "count", r -> {
            int[] n = new int[3];
            for (JsonObject o : mineCarry(r, r.login())) n[Integer.parseInt(carryTab(o))]++;
            JsonObject d = new JsonObject();
            for (int i = 0; i < 3; i++) d.addProperty("tab" + i, n[i]);
            return d;
        });
        s.on("mine/carry", "detail", r -> carryView(r, myCarry(r)));
        s.on("mine/carry", "list,offers", r -> {
            JsonObject c = carry(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("carryoffer", "cid", str(c, "cid"))) {
                JsonObject v = offerView(r, o);
                if (r.act.equals("offers")) for (String k : new String[]{"uname", "tid", "head"}) v.add(k, v.getAsJsonObject("user").get(k)); // the offer record's rows
                l.add(v);
            }
            return r.page(l);
        });
        s.on("mine/carry", "get", r -> {
            JsonObject c = carry(r);
            JsonObject d = new JsonObject();
            d.addProperty("cnt", r.store.where("carryoffer", "cid", str(c, "cid")).size());
            JsonObject info = r.store.card(str(c, "uid"));
            info.addProperty("mtime", str(c, "atime"));
            d.add("info", info);
            return d;
        });
        s.on("mine/carry", "save_stop,delete,save_first", r -> {
            JsonObject c = myCarry(r);
            if (r.act.equals("delete")) r.store.table("carry").remove(c);
            else if (r.act.equals("save_stop")) c.addProperty("stat", "0");
            else { c.addProperty("ord", "1"); c.addProperty("atime", Store.now()); }
            return new JsonObject();
        });
        s.on("mine/carry_offer", "confirm_offer", r -> {
            JsonObject o = carryOffer(r);
            JsonObject v = offerView(r, o);
            JsonObject c = r.store.find("carry", str(o, "cid"));
            if (c != null) v.add("carry", carryView(r, c));
            double esti = Store.num(v, "esti");
            v.addProperty("pamt", Wallet.money(Math.max(50, (esti < 1000 ? esti * 10000 : esti) * 0.003))); // premium on the valuation (万)
            return v;
        });
        s.on("mine/carry_offer", "confirm_insure", r -> {
            JsonObject c = myCarry(r);
            c.addProperty("insure", r.p("insure", "0"));
            return new JsonObject();
        });
        s.on("mine/carry_offer", "save_offer_cancel", r -> { cancelOffer(r); return new JsonObject(); });
        s.on("mine/carry", "save_offer_cancel", r -> { cancelOffer(r); return new JsonObject(); });

        // ---- consignment orders (an accepted and paid offer)
        s.on("mine/carry", "order_detail", r -> orderDetail(r, carryOffer(r)));
        s.on("mine/carry", "dynamics", r -> {
            JsonObject o = carryOffer(r);
            JsonObject d = new JsonObject();
            d.add("dynamics", dyn(o));
            return d;
        });
        s.on("mine/carry", "cancel", r -> {
            JsonObject o = r.store.find("carryoffer", r.p("lid", r.p("oid")));
            if (o == null) throw new Req.Fail(40, "订单不存在");
            JsonObject u = r.login();
            if ((Integer.parseInt(str(o, "stat")) > 20 || !r.p("pwd").isEmpty()) && !str(u, "paypwd").equals(r.p("pwd"))) throw new Req.Fail(56, "支付密码错误");
            o.addProperty("stat", "70"); // 已取消 on the order screens
            Wallet.unfreeze(r, "301", str(o, "oid")); // the freight paid on acceptance, held frozen, goes back
            Trade.dynamic(o, "订单已取消");
            return new JsonObject();
        });
        s.on("lss/fluxion", "save", r -> { // a tracking node the shipper adds (FollowingDialog) joins the order's dynamics
            JsonObject o = r.store.find("carryoffer", r.p("lid"));
            if (o == null) o = r.store.find("freeorder", r.p("lid"));
            if (o == null) throw new Req.Fail(40, "订单不存在");
            Trade.dynamic(o, r.store.region(r.p("rid")) + " " + r.need("adr", "请输入详细地址"));
            return new JsonObject();
        });
        s.on("mine/carry", "share,share_courier,share_extract,share_address", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("eid", r.p("oid", r.p("lid")));
            d.addProperty("cid", r.p("oid", r.p("lid")));
            return d;
        });
        s.on("mine/carry", "atv", r -> {
            JsonObject o = carryOffer(r);
            return o.has("courier") ? o.get("courier") : new JsonObject();
        });
        s.on("mine/carry", "save_courier", r -> {
            JsonObject o = r.store.find("carryoffer", r.p("lid", r.p("oid")));
            if (o == null) throw new Req.Fail(40, "订单不存在");
            r.need("uname", "请填写司机姓名");
            r.need("mobile", "请填写司机电话");
            o.add("courier", Store.fromParams(r.params, "lid", "oid"));
            if ("30".equals(str(o, "stat"))) o.addProperty("stat", "40"); // the driver sets off: 运输中
            Trade.dynamic(o, "已指派司机 " + r.p("uname"));
            return new JsonObject();
        });
        s.on("mine/carry", "save_extracted,transport_finish,hand_finish,winner", r -> {
            JsonObject o = carryOffer(r);
            String[] step = {"save_extracted", "30", "已提车", "transport_finish", "50", "运输完成", "hand_finish", "50", "已交车", "winner", str(o, "stat"), "中标"};
            for (int i = 0; i < step.length; i += 3) if (step[i].equals(r.act)) { o.addProperty("stat", step[i + 1]); Trade.dynamic(o, step[i + 2]); }
            return new JsonObject();
        });
        // Order papers (pickup person, contacts, inspection photos, documents) per (tid, lid), by key.
        for (String p : new String[]{"mine/expdatum", "mine/bssdatum"}) {
            s.on(p, "", r -> {
                JsonObject d = datum(r).deepCopy();
                String[] keys = r.path.equals("mine/bssdatum") ? new String[]{"cert", "fet", "logi", "extr", "fin", "acc"}
                        : new String[]{"extr", "tak", "fet", "vcar", "cert", "contract", "chit", "bar"};
                for (String k : keys) if (!d.has(k)) d.add(k, datumEmpty(k));
                if (r.path.equals("mine/bssdatum")) carParty(r, d);
                d.addProperty("role", role(r));
                return d;
            });
            s.on(p, "save,save_vcar", r -> {
                String key = r.act.equals("save_vcar") ? "vcar" : r.need("key", "缺少资料类型");
                JsonObject v = Store.fromParams(r.params, "lid", "oid", "key", "tid");
                if (!v.has("imgpack")) v.add("imgpack", new JsonArray());
                if ("vcar".equals(key) && !v.has("imgpacks")) v.add("imgpacks", wrap(v.get("imgpack")));
                if ("vcar".equals(key)) v.add("vreq", new JsonArray()); // as the empty papers: no photo required by name
                v.addProperty("stat", "1");
                v.addProperty("mtime", Store.now());
                datum(r).add(key, v);
                return new JsonObject();
            });
            final String rejected = p.equals("mine/bssdatum") ? "2" : "3"; // as the car-order and the logistics papers screens read it
            s.on(p, "save_reject", r -> {
                JsonObject d = datum(r);
                String key = r.need("key", "缺少资料类型");
                if (!d.has(key)) throw new Req.Fail(40, "资料未提交");
                d.getAsJsonObject(key).addProperty("stat", rejected);
                d.getAsJsonObject(key).addProperty("rmk", r.p("rmk"));
                return new JsonObject();
            });
            s.on(p, "share_extract", r -> {
                JsonObject d = new JsonObject();
                d.addProperty("eid", r.p("lid"));
                d.addProperty("url", r.base + "/default/" + r.path + ".json?tid=" + r.p("tid") + "&lid=" + r.p("lid"));
                d.addProperty("scheme", "/mine/bssdatum/see?tid=" + r.p("tid") + "&lid=" + r.p("lid"));
                return d;
            });
        }
        s.on("mine/expdatum", "vcar_list", r -> { // the inspection as OrderXiaoQingYanCheActivity reads it: one entry per car
            JsonObject v = datum(r).has("vcar") ? datum(r).getAsJsonObject("vcar") : new JsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("fin", str(v, "fin"));
            d.add("cert", v.has("cert") && v.get("cert").isJsonArray() ? v.get("cert") : new JsonArray());
            JsonArray cars = new JsonArray();
            JsonElement packs = v.get("imgpacks");
            for (int i = 0; packs != null && packs.isJsonArray() && i < packs.getAsJsonArray().size(); i++) {
                JsonElement p = packs.getAsJsonArray().get(i);
                JsonObject c = new JsonObject();
                c.addProperty("vid", str(datum(r), "id") + "-" + i);
                c.add("imgpacks", p.isJsonArray() ? p : new JsonArray());
                c.add("imgpacks_imp", new JsonArray());
                c.addProperty("stat", v.has("stat" + i) ? str(v, "stat" + i) : "1");
                c.addProperty("rmk", str(v, "rmk" + i));
                cars.add(c);
            }
            d.add("imgpacks", cars);
            return d;
        });
        s.on("mine/expdatum", "pass_vcar,reject_vcar", r -> { // one car by vid "tid-lid-index"; the screen reads 3 passed, 2 rejected
            String[] id = r.need("vid", "缺少车辆").split("-");
            JsonObject d = id.length == 3 ? r.store.find("datum", id[0] + "-" + id[1]) : null;
            if (d == null || !d.has("vcar")) throw new Req.Fail(40, "资料未提交");
            JsonObject v = d.getAsJsonObject("vcar");
            v.addProperty("stat" + id[2], r.act.startsWith("pass") ? "3" : "2");
            v.addProperty("rmk" + id[2], r.p("rmk"));
            v.addProperty("stat", r.act.startsWith("pass") && !"2".equals(str(v, "stat")) ? "3" : "2");
            return new JsonObject();
        });

        // express-line orders (mine/circuit) run through the same order steps as consignment orders
        for (String a : new String[]{"order_detail", "atv", "hand_finish", "save_courier", "save_extracted", "share", "share_courier", "transport_finish"})
            s.on("mine/circuit", a, r -> s.call("mine/carry", r.act, r));
        s.on("mine/free", ",count", r -> {
            List<JsonObject> l = new ArrayList<>();
            int on = 0;
            for (JsonObject o : r.store.where("free", "uid", str(r.login(), "uid"))) {
                if ("1".equals(str(o, "stat"))) on++;
                if (r.p("tab").isEmpty() || "0".equals(r.p("tab")) || r.p("tab").equals("1".equals(str(o, "stat")) ? "1" : "2")) l.add(freeView(r, o));
            }
            if (r.act.equals("count")) {
                JsonObject d = new JsonObject();
                d.addProperty("tab0", l.size());
                d.addProperty("tab1", on);
                d.addProperty("tab2", l.size() - on);
                return d;
            }
            return r.page(l);
        });
        s.on("mine/expfreesale", "count", r -> {
            int[] n = new int[8];
            for (JsonObject o : r.store.where("freeorder", "cuid", str(r.login(), "uid"))) { n[0]++; n[tab(o)]++; }
            JsonObject d = new JsonObject();
            for (int i = 0; i < 8; i++) d.addProperty("tab" + i, n[i]);
            return d;
        });

        // ---- vacancies (空位)
        s.on("exp/free", "list,", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.table("free")) if ("1".equals(str(o, "stat")) && route(r, o)) l.add(freeView(r, o));
            return r.page(l);
        });
        s.on("exp/free", "detail", r -> {
            JsonObject v = freeView(r, free(r));
            v.addProperty("stat", "1".equals(str(v, "stat")) ? "10" : "20"); // the detail's 上架中 / 已下架
            v.addProperty("cnt", str(v, "lefts")); // shown as 剩余
            return v;
        });
        s.on("exp/free", "act", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("uname", str(r.login(), "uname"));
            return d;
        });
        s.on("exp/free", "save", r -> {
            JsonObject u = r.login();
            r.need("frid", "请选择起运地");
            r.need("trid", "请选择目的地");
            r.need("cnt", "请填写空位数");
            JsonObject o = Store.fromParams(r.params);
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("stat", "1");
            o.addProperty("lefts", r.p("cnt"));
            r.store.insert("free", o);
            JsonObject d = new JsonObject();
            d.addProperty("fid", str(o, "fid"));
            return d;
        });
        s.on("exp/free", "order", r -> {
            JsonObject f = free(r);
            JsonObject d = freeView(r, f);
            d.addProperty("cnt", str(f, "lefts")); // the most one may book
            JsonObject u = r.login();
            d.addProperty("uname", str(u, "uname"));
            d.addProperty("mobile", str(u, "mobile"));
            return d;
        });
        s.on("exp/free", "save_order", r -> {
            JsonObject u = r.login();
            JsonObject f = free(r);
            if (str(f, "uid").equals(str(u, "uid"))) throw new Req.Fail(50, "不能预订自己的空位");
            int cnt = (int) Store.num(Store.fromParams(r.params), "cnt");
            int left = (int) Store.num(f, "lefts");
            if (cnt <= 0) throw new Req.Fail(10, "请选择数量");
            if (cnt > left) throw new Req.Fail(51, "空位不足");
            double esti = Store.num(Store.fromParams(r.params), "esti");
            double iamt = "1".equals(r.p("insure")) ? Math.max(50, esti * 0.003) * cnt : 0; // per vehicle, as the order screen totals it
            f.addProperty("lefts", String.valueOf(left - cnt));
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("fid", str(f, "fid"));
            o.addProperty("cuid", str(f, "uid"));
            o.addProperty("cnt", String.valueOf(cnt));
            o.addProperty("insure", r.p("insure", "0"));
            o.addProperty("esti", Wallet.money(esti));
            o.addProperty("iamt", Wallet.money(iamt));
            o.addProperty("amt", Wallet.money(cnt * Store.num(f, "amt") + iamt));
            o.addProperty("stat", "10");
            o.addProperty("okey", "K" + System.currentTimeMillis());
            r.store.insert("freeorder", o);
            JsonObject d = new JsonObject();
            d.addProperty("oid", str(o, "oid"));
            return d;
        });
        s.on("mine/free", "save_atv,save_first,del", r -> {
            JsonObject f = free(r);
            if (!str(f, "uid").equals(str(r.login(), "uid"))) throw new Req.Fail(43, "无权操作");
            if (r.act.equals("del")) r.store.table("free").remove(f);
            else if (r.act.equals("save_first")) f.addProperty("atime", Store.now());
            else f.addProperty("stat", r.p("atv").isEmpty() ? "0" : r.p("atv"));
            return new JsonObject();
        });
        s.on("mine/free", "order_detail", r -> freeOrderView(r, freeOrder(r)));
        s.on("mine/free", "save_extracted,transport_finish,hand_finish,freeze", r -> {
            JsonObject o = freeOrder(r);
            String st = r.act.equals("save_extracted") ? "30" : r.act.equals("transport_finish") ? "40" : r.act.equals("hand_finish") ? "50" : str(o, "stat");
            o.addProperty("stat", st);
            Trade.dynamic(o, r.act);
            return new JsonObject();
        });
        s.on("mine/free", "save_courier", r -> { freeOrder(r).add("courier", Store.fromParams(r.params, "lid", "oid")); return new JsonObject(); });
        s.on("mine/free", "atv", r -> { JsonObject o = freeOrder(r); return o.has("courier") ? o.get("courier") : new JsonObject(); });
        s.on("mine/free", "share,share_courier", r -> { JsonObject d = new JsonObject(); d.addProperty("eid", r.p("oid", r.p("lid"))); return d; });
        s.on("mine/expfreesale", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("freeorder", "cuid", str(r.login(), "uid"))) l.add(freeOrderView(r, o));
            return r.page(l);
        });

        // ---- unpaid logistics orders and shipper order tabs
        s.on("mine/expnopay", "", r -> {
            JsonObject u = r.login();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("order", "uid", str(u, "uid"))) {
                if (!"10".equals(str(o, "stat"))) continue;
                String t = str(o, "tid");
                JsonObject rec = "401".equals(t) ? r.store.find("freeorder", str(o, "lid")) : "301".equals(t) ? r.store.find("carryoffer", str(o, "lid")) : null;
                if (rec == null) continue;
                JsonObject v = "401".equals(t) ? freeOrderView(r, rec) : offerView(r, rec);
                v.addProperty("foid", str(o, "oid"));
                v.addProperty("tid", "401".equals(t) ? "2" : "1");
                v.addProperty("lid", str(rec, "oid"));
                v.addProperty("okey", str(o, "okey"));
                v.addProperty("amt", str(o, "amt"));
                v.addProperty("lsec", String.valueOf(Math.max(0, Long.parseLong(str(o, "deadline")) - System.currentTimeMillis() / 1000)));
                v.addProperty("stat", "10");
                if ("401".equals(t)) v.addProperty("iamt", Wallet.money(Store.num(rec, "esti") / (Store.num(rec, "esti") >= 1000 ? 10000 : 1))); // the row shows the insured value per car in 万 (setbaoxian), not the premium
                l.add(v);
            }
            return r.page(l);
        });
        s.on("mine/expnopay", "free_detail", r -> {
            JsonObject o = freeOrder(r);
            JsonObject v = freeOrderView(r, o);
            for (JsonObject x : r.store.where("order", "lid", str(o, "oid"))) if ("401".equals(str(x, "tid"))) v.addProperty("foid", str(x, "oid"));
            return v;
        });
        s.on("mine/expnopay", "carry_detail", r -> orderDetail(r, carryOffer(r)));
        s.on("mine/expnopay", "cancel_order", r -> {
            JsonObject o = r.store.find("order", r.need("oid", "缺少订单"));
            if (o == null || !str(o, "uid").equals(str(r.login(), "uid"))) throw new Req.Fail(40, "订单不存在");
            if (!"10".equals(str(o, "stat"))) throw new Req.Fail(53, "订单已支付");
            o.addProperty("stat", "0");
            JsonObject fo = r.store.find("freeorder", str(o, "lid"));
            if (fo != null && "401".equals(str(o, "tid"))) {
                fo.addProperty("stat", "0");
                JsonObject f = r.store.find("free", str(fo, "fid"));
                if (f != null) f.addProperty("lefts", String.valueOf((int) (Store.num(f, "lefts") + Store.num(fo, "cnt"))));
            }
            return new JsonObject();
        });
        s.on("mine/expnopay", "modifi", r -> {
            JsonObject o = r.store.find("carryoffer", r.p("oid"));
            if (o == null) o = r.store.find("freeorder", r.p("oid"));
            if (o == null) throw new Req.Fail(40, "订单不存在");
            o.addProperty(r.need("key", "缺少字段"), r.p("val"));
            return new JsonObject();
        });
        s.on("mine/expbuy", "count_default,count", r -> {
            int[] n = new int[8];
            String uid = str(r.login(), "uid");
            for (JsonObject o : r.store.where("order", "uid", uid)) if ("10".equals(str(o, "stat")) && ("401".equals(str(o, "tid")) || "301".equals(str(o, "tid")))) n[0]++;
            for (JsonObject o : buys(r, uid)) { n[tab(o)]++; n[7]++; }
            JsonObject d = new JsonObject();
            for (int i = 0; i < 8; i++) d.addProperty("tab" + i, n[i]);
            return d;
        });
        s.on("mine/expbuy", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            String tab = r.p("tab", "7");
            for (JsonObject o : buys(r, str(r.login(), "uid"))) if (tab.equals(String.valueOf(tab(o))) || "7".equals(tab)) {
                JsonObject v = o.has("fid") ? freeOrderView(r, o) : orderDetail(r, o);
                v.addProperty("tid", o.has("fid") ? "2" : "1"); // the row opens the vacancy or the consignment order detail by oid = lid
                v.addProperty("lid", str(o, "oid"));
                if (!o.has("fid")) v.addProperty("amt", Wallet.money(Store.num(o, "pamt"))); // the row's 定金: what the shipper paid so far
                l.add(v);
            }
            return r.page(l);
        });
        s.on("mine/expsale", ",count", r -> {
            String uid = str(r.login(), "uid");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("carryoffer", "uid", uid)) l.add(offerView(r, o));
            if (r.act.equals("count")) { JsonObject d = new JsonObject(); d.addProperty("tab0", l.size()); return d; }
            return r.page(l);
        });

        // ---- lines, rate queries, old vacancy hall
        s.on("exp/query", "", r -> {
            JsonObject d = new JsonObject();
            double km = distance(r.need("frid", "请选择起运地"), r.need("trid", "请选择目的地"));
            d.addProperty("mileage", Wallet.money(km));
            d.addProperty("amt", Wallet.money(Math.max(500, km * 1.2)));
            return d;
        });
        s.on("exp/query", "hot_list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : r.store.table("line")) {
                JsonObject v = Catalog.route(r, o.deepCopy());
                a.add(v);
            }
            return a;
        });
        s.on("exp/circuit", "", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : r.store.table("line"))
                if ((r.p("frid").isEmpty() || sameCity(r, r.p("frid"), str(o, "frid"))) && (r.p("trid").isEmpty() || sameCity(r, r.p("trid"), str(o, "trid"))))
                    a.add(lineView(r, o));
            return a;
        });
        s.on("exp/circuit", "detail", r -> {
            JsonObject o = r.store.find("line", r.p("id", r.p("lid")));
            if (o == null) throw new Req.Fail(40, "专线不存在");
            return lineView(r, o);
        });
        s.on("exp/circuit", "save_offer", r -> {
            JsonObject o = Store.fromParams(r.params);
            o.addProperty("uid", str(r.login(), "uid"));
            o.addProperty("stat", "10");
            JsonObject line = r.store.find("line", r.p("id", r.p("lid")));
            if (line == null) throw new Req.Fail(40, "专线不存在");
            o.addProperty("amt", Wallet.money(Store.num(line, "amt") * Math.max(1, Store.num(o, "cnt"))));
            r.store.insert("circuitoffer", o);
            JsonObject d = new JsonObject();
            d.addProperty("oid", str(o, "oid"));
            return d;
        });
        s.on("exp/line", "", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : r.store.table("line")) l.add(lineView(r, o)); return r.page(l); });
        s.on("exp/vacancy", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.table("free")) if ("1".equals(str(o, "stat"))) {
                JsonObject v = freeView(r, o);
                v.addProperty("vid", str(o, "fid"));
                v.addProperty("price", str(o, "amt"));
                v.addProperty("ltime", str(o, "stime"));
                l.add(v);
            }
            return r.page(l);
        });
        s.on("exp/vacancy", "save_grab", r -> {
            r.params.put("fid", r.p("vid", r.p("fid")));
            return s.call("exp/free", "save_order", r);
        });

        // ---- advance-payment purchase (垫款发车)
        s.on("adv/order", "count", r -> {
            int[] n = new int[3];
            for (JsonObject o : r.store.where("adv", "uid", str(r.login(), "uid"))) { n[0]++; n[advTab(o)]++; } // tab0 counts all
            JsonObject d = new JsonObject();
            for (int i = 0; i < 3; i++) d.addProperty("tab" + i, n[i]);
            return d;
        });
        s.on("adv/order", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("adv", "uid", str(r.login(), "uid")))
                if (r.p("tab", "0").equals("0") || r.p("tab").equals(String.valueOf(advTab(o)))) l.add(advView(r, o));
            return r.page(l);
        });
        s.on("adv/order", "get_tamt", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("iamt", "0.2");
            return d;
        });
        s.on("adv/order", "calculate_tamt", r -> {
            double d0 = Store.num(Store.fromParams(r.params), "damt");
            double amt = Store.num(Store.fromParams(r.params), "amt");
            JsonObject d = new JsonObject();
            d.addProperty("tamt", Wallet.money((d0 > 0 ? d0 : amt) * 0.2 / 100)); // get_tamt's rate: 0.2% of the advance
            return d;
        });
        s.on("adv/order", "save", r -> {
            JsonObject u = r.login();
            r.need("cnt", "请填写数量");
            r.need("amt", "请填写单价");
            JsonObject o = Store.fromParams(r.params);
            o.addProperty("uid", str(u, "uid"));
            o.addProperty("stat", "10");
            r.store.insert("adv", o);
            JsonObject d = new JsonObject();
            d.addProperty("aid", str(o, "aid"));
            return d;
        });
        s.on("adv/order", "detail", r -> advView(r, adv(r)));
        s.on("adv/order", "save_verify", r -> {
            JsonObject o = adv(r);
            for (Map.Entry<String, JsonElement> e : Store.fromParams(r.params, "aid").entrySet()) o.add(e.getKey(), e.getValue());
            o.addProperty("stat", "20");
            return new JsonObject();
        });
        s.on("adv/order", "cancel", r -> { adv(r).addProperty("stat", "30"); return new JsonObject(); }); // 30: closed (the list's icon)
    }

    // ------------------------------------------------------------ views

    static JsonObject carry(Req r) {
        JsonObject o = r.store.find("carry", r.need("cid", "缺少托运"));
        if (o == null) throw new Req.Fail(40, "托运不存在");
        return o;
    }

    /** The consignments of the 货运管理 list: a shipper's own; for a carrier (a logistics user, tid 3xx) also those of others still open to quotes and those it has quoted. */
    static List<JsonObject> mineCarry(Req r, JsonObject u) {
        if (!str(u, "tid").startsWith("3")) return r.store.where("carry", "uid", str(u, "uid"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.store.table("carry")) {
            boolean mine = str(o, "uid").equals(str(u, "uid"));
            for (JsonObject x : r.store.where("carryoffer", "cid", str(o, "cid"))) mine |= str(x, "uid").equals(str(u, "uid"));
            if (mine || "10".equals(str(carryView(r, o), "stat")) && Trade.lsec(o) > 0) l.add(o);
        }
        return l;
    }

    static JsonObject myCarry(Req r) {
        JsonObject o = carry(r);
        if (!str(o, "uid").equals(str(r.login(), "uid"))) throw new Req.Fail(43, "无权操作");
        return o;
    }

    static JsonObject carryOffer(Req r) {
        JsonObject o = r.store.find("carryoffer", r.p("oid", r.p("lid")));
        if (o == null) throw new Req.Fail(40, "订单不存在");
        return o;
    }

    /** The consignment order completed (its rest paid): the freight the shipper paid goes to the carrier's balance. */
    static void payCarrier(Req r, JsonObject offer) {
        JsonObject c = r.store.user(str(offer, "uid"));
        BigDecimal held = Wallet.unfreeze(r, "301", str(offer, "oid"), c); // the freight paid on acceptance, held frozen till now
        Wallet.credit(r, c, "托运运费", BigDecimal.valueOf(Store.num(offer, "pamt")).subtract(held), "运费收入 订单Y" + str(offer, "oid"));
    }

    static void cancelOffer(Req r) {
        JsonObject o = carryOffer(r);
        if (!str(o, "uid").equals(str(r.login(), "uid"))) throw new Req.Fail(43, "无权操作");
        o.addProperty("stat", "0");
    }

    static boolean route(Req r, JsonObject o) {
        return (r.p("frid").isEmpty() || "0".equals(r.p("frid")) || sameCity(r, r.p("frid"), str(o, "frid")))
                && (r.p("trid").isEmpty() || "0".equals(r.p("trid")) || sameCity(r, r.p("trid"), str(o, "trid")));
    }

    /** rid a covers rid b (same region or one of its ancestors). */
    static boolean sameCity(Req r, String a, String b) {
        for (String x = b; !x.isEmpty() && !"0".equals(x); x = Catalog.parent(r, x)) if (x.equals(a)) return true;
        return false;
    }

    static String carryTab(JsonObject o) {
        String st = str(o, "stat");
        if ("0".equals(st)) return "1";
        return "10".equals(st) && Trade.lsec(o) == 0 ? "2" : "0";
    }

    static JsonObject carryView(Req r, JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) v.add(e.getKey(), e.getValue());
        Catalog.route(r, v);
        JsonArray cars = o.has("cars") && o.get("cars").isJsonArray() ? o.getAsJsonArray("cars") : new JsonArray();
        v.add("cars", cars(cars));
        StringBuilder ctext = new StringBuilder();
        for (JsonElement c : cars) ctext.append(ctext.length() > 0 ? "，" : "").append(Store.text(c.getAsJsonObject().get("cinfo1"))).append("×").append(str(c.getAsJsonObject(), "cnt"));
        v.addProperty("ctext", ctext.toString());
        v.addProperty("cinfo1", cars.size() > 0 ? Store.text(cars.get(0).getAsJsonObject().get("cinfo1")) : "");
        v.addProperty("cinfo2", cars.size() > 0 ? Store.text(cars.get(0).getAsJsonObject().get("cinfo2")) : "");
        v.addProperty("ctype", cars.size() > 0 ? str(cars.get(0).getAsJsonObject(), "ctype") : "1");
        v.addProperty("rable", cars.size() > 0 ? str(cars.get(0).getAsJsonObject(), "rable") : "1");
        v.addProperty("ckey", "T" + str(o, "cid"));
        int offers = 0;
        String oid = "";
        String stat = str(o, "stat");
        for (JsonObject x : r.store.where("carryoffer", "cid", str(o, "cid"))) {
            if (!"0".equals(str(x, "stat"))) offers++;
            if (Store.num(x, "pamt") > 0) { oid = str(x, "oid"); stat = "30"; } // an accepted and paid offer: 待处理, with its order
            for (JsonObject p : r.store.where("order", "lid", str(x, "oid")))
                if ("301".equals(str(p, "tid")) && "10".equals(str(p, "stat")) && "10".equals(stat)) stat = "20"; // accepted, 待支付
        }
        v.addProperty("stat", stat);
        v.addProperty("offer_cnt", offers);
        v.addProperty("oid", oid);
        v.addProperty("nid", oid);
        v.addProperty("lsec", String.valueOf(Trade.lsec(o)));
        v.addProperty("is_mine", str(o, "uid").equals(r.uid()));
        v.addProperty("is_collected", Trade.collected(r, str(o, "cid")));
        v.addProperty("gtext", "2".equals(str(o, "gtype")) ? "上门提车" : "自送网点");
        v.addProperty("etext", "1".equals(str(o, "etype")) ? "送车上门" : "网点自提");
        JsonObject info = new JsonObject();
        info.addProperty("gtime", str(o, "gtime"));
        info.add("gaddr", addr(o.get("gaddr")));
        info.add("eaddr", addr(o.get("eaddr")));
        info.addProperty("gtext", str(v, "gtext"));
        info.addProperty("etext", str(v, "etext"));
        v.add("info", info);
        v.add("gaddr", addr(o.get("gaddr")));
        v.add("eaddr", addr(o.get("eaddr")));
        v.addProperty("del", false);
        v.addProperty("dpy", true);
        v.add("user", r.store.card(str(o, "uid")));
        return v;
    }

    /** The cars as the detail screens read them: brand and colours in words. */
    static JsonArray cars(JsonArray cars) {
        JsonArray a = new JsonArray();
        for (JsonElement e : cars) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"cinfo1", "cinfo2"}) c.addProperty(k, Store.text(c.get(k)));
            a.add(c);
        }
        return a;
    }

    static JsonObject addr(JsonElement e) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        JsonObject a = new JsonObject();
        a.addProperty("addr", e == null || e.isJsonNull() ? "" : Store.text(e));
        return a;
    }

    static JsonObject offerView(Req r, JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) v.add(e.getKey(), e.getValue());
        JsonObject c = r.store.find("carry", str(o, "cid"));
        if (c != null) {
            JsonObject cv = carryView(r, c);
            for (String k : new String[]{"frtext", "trtext", "cfrtext", "ctrtext", "gtext", "etext", "cnt", "esti", "ctext", "cinfo1", "ctype", "gtime"}) v.add(k, cv.get(k));
            v.addProperty("gadr", str(addr(c.get("gaddr")), "addr"));
            v.addProperty("eadr", str(addr(c.get("eaddr")), "addr"));
        }
        JsonObject u = r.store.card(str(o, "uid"));
        JsonObject user = new JsonObject();
        user.addProperty("uid", str(u, "uid"));
        user.addProperty("tid", Integer.parseInt(str(u, "tid").isEmpty() ? "0" : str(u, "tid")));
        user.addProperty("uname", str(u, "uname"));
        user.addProperty("head", str(u, "head"));
        user.addProperty("company", str(r.store.user(str(o, "uid")), "cname"));
        v.add("user", user);
        v.addProperty("ttext", str(u, "ttext"));
        v.addProperty("mtime", o.has("mtime") ? str(o, "mtime") : str(o, "atime"));
        for (String k : new String[]{"amt", "namt", "insure", "iamt", "tcar", "weget", "stext"}) if (!v.has(k)) v.addProperty(k, "insure".equals(k) ? "0" : "");
        if (str(v, "namt").isEmpty()) v.addProperty("namt", Wallet.money(Store.num(o, "amt") / Math.max(1, Store.num(v, "cnt")))); // the freight per car
        return v;
    }

    /** Consignment order detail as ConsignmentOrderDetailsBean.DataBean reads it. */
    static JsonObject orderDetail(Req r, JsonObject o) {
        JsonObject v = offerView(r, o);
        JsonObject c = r.store.find("carry", str(o, "cid"));
        JsonObject carry = new JsonObject();
        carry.addProperty("gtype", c == null ? "" : str(c, "gtype"));
        carry.addProperty("etype", c == null ? "" : str(c, "etype"));
        carry.addProperty("gadr", str(v, "gadr"));
        carry.addProperty("eadr", str(v, "eadr"));
        v.add("carry", carry);
        v.addProperty("okey", "Y" + str(o, "oid"));
        JsonObject datum = r.store.find("datum", "1-" + str(o, "oid"));
        if (datum == null) datum = new JsonObject();
        for (String k : new String[]{"extr", "tak", "fet", "vcar"}) v.add(k, datum.has(k) ? datum.get(k) : datumEmpty(k));
        JsonObject papers = datum.deepCopy(); // the vouchers' state, shown on 承运凭证
        papers.addProperty("stat", papers.has("contract") || papers.has("chit") || papers.has("bar") ? "已上传" : "待上传");
        v.add("datum", papers);
        v.add("carrier", r.store.card(str(o, "uid")));
        JsonArray dy = dyn(o); // the order screen shows the latest step
        if (dy.size() > 0) v.add("dynamics", dy.get(dy.size() - 1)); else v.remove("dynamics");
        v.add("cars", c != null && c.has("cars") && c.get("cars").isJsonArray() ? cars(c.getAsJsonArray("cars")) : new JsonArray());
        JsonObject cost = new JsonObject();
        cost.addProperty("amt", Wallet.money(Store.num(o, "amt")));
        cost.addProperty("bamt", Wallet.money(Store.num(o, "amt") - Store.num(o, "pamt")));
        cost.addProperty("pamt", Wallet.money(Store.num(o, "pamt")));
        cost.addProperty("iamt", Wallet.money(Store.num(o, "iamt")));
        v.add("cost", cost);
        v.addProperty("role", c != null && str(c, "uid").equals(r.uid()) ? 1 : 2);
        v.add("courier", o.has("courier") ? o.get("courier") : new JsonObject());
        return v;
    }

    /** The papers record of an order: (tid, lid) → keyed objects; made on first use. */
    static JsonObject datum(Req r) {
        String id = r.p("tid", "0") + "-" + r.need("lid", "缺少订单");
        JsonObject d = r.store.find("datum", id);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("uid", r.uid());
            r.store.insert("datum", d);
        }
        return d;
    }

    /** A car order's papers as its screens read them: a block not given yet at stat 0; uid, uname, mobile of the other party. */
    static void carParty(Req r, JsonObject d) {
        for (String k : new String[]{"cert", "fet", "logi", "extr", "fin", "acc"})
            if (!d.getAsJsonObject(k).has("stat")) d.getAsJsonObject(k).addProperty("stat", "0");
        JsonObject o = r.store.find("1".equals(r.p("tid")) ? "offer" : "sellorder", r.p("lid"));
        JsonObject f = o != null && "1".equals(r.p("tid")) ? r.store.find("find", str(o, "fid")) : null;
        if (o == null) return;
        String buyer = f != null ? str(f, "uid") : str(o, "uid"), seller = f != null ? str(o, "uid") : str(o, "suid");
        JsonObject c = r.store.card(r.uid().equals(buyer) ? seller : buyer);
        for (String k : new String[]{"uid", "uname", "mobile"}) d.add(k, c.get(k));
    }

    /** 1 when the user is the buyer/shipper of the order named by lid, else 2. */
    static int role(Req r) {
        String uid = r.uid(), lid = r.p("lid");
        for (String t : new String[]{"sellorder", "offer", "carryoffer", "freeorder"}) {
            JsonObject o = r.store.find(t, lid);
            if (o == null) continue;
            if (t.equals("carryoffer")) { JsonObject c = r.store.find("carry", str(o, "cid")); return c != null && uid.equals(str(c, "uid")) ? 1 : 2; }
            if (t.equals("offer")) { JsonObject f = r.store.find("find", str(o, "fid")); return f != null && uid.equals(str(f, "uid")) ? 1 : 2; }
            return uid.equals(str(o, "uid")) ? 1 : 2;
        }
        return 1;
    }

    static JsonArray dyn(JsonObject o) { return o.has("dynamics") ? o.getAsJsonArray("dynamics") : new JsonArray(); }

    static JsonElement datumEmpty(String k) {
        JsonObject d = new JsonObject();
        d.add("imgpack", new JsonArray());
        if ("vcar".equals(k)) d.add("imgpacks", new JsonArray());
        if ("vcar".equals(k)) d.add("vreq", new JsonArray()); // no photo the platform requires by name
        if ("extr".equals(k)) for (String f : new String[]{"uname", "mobile", "idcard", "etime"}) d.addProperty(f, ""); // the pickup driver, not given yet
        return d;
    }

    static JsonArray wrap(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static JsonObject free(Req r) {
        JsonObject o = r.store.find("free", r.need("fid", "缺少空位"));
        if (o == null) throw new Req.Fail(40, "空位不存在");
        return o;
    }

    static JsonObject freeOrder(Req r) {
        JsonObject o = r.store.find("freeorder", r.p("oid", r.p("lid")));
        if (o == null) throw new Req.Fail(40, "订单不存在");
        String uid = str(r.login(), "uid");
        if (!uid.equals(str(o, "uid")) && !uid.equals(str(o, "cuid"))) throw new Req.Fail(43, "无权查看");
        return o;
    }

    static JsonObject freeView(Req r, JsonObject o) {
        JsonObject v = Catalog.route(r, o.deepCopy());
        JsonObject u = r.store.card(str(o, "uid"));
        v.addProperty("fkey", "K" + str(o, "fid"));
        v.addProperty("rtext", str(o, "rtext")); // the vacancy's own note (via-route), not the owner's region
        v.addProperty("uname", str(u, "uname"));
        v.addProperty("is_mine", str(o, "uid").equals(r.uid()));
        v.addProperty("sale", String.valueOf((int) (Store.num(o, "cnt") - Store.num(o, "lefts"))));
        v.addProperty("lefts", str(o, "lefts"));
        for (String k : new String[]{"insure", "iamt", "tcar", "adr", "weget", "wesend"}) if (!v.has(k)) v.addProperty(k, "insure".equals(k) ? "0" : "");
        v.addProperty("lsec", String.valueOf(Trade.lsec(o)));
        v.addProperty("last_time", str(o, "etime"));
        v.add("car", new JsonArray());
        v.add("user", u);
        return v;
    }

    static JsonObject freeOrderView(Req r, JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonObject f = r.store.find("free", str(o, "fid"));
        if (f != null) {
            JsonObject fv = freeView(r, f);
            for (String k : new String[]{"frtext", "trtext", "cfrtext", "ctrtext", "stime", "etime", "fkey"}) v.add(k, fv.get(k));
            v.add("gtime", fv.get("stime")); // the order rows' 要求发车时间: the vacancy's departure
            v.add("freeinfo", fv);
            v.add("info", fv); // kongWeiorderDetail reads the times and remark here
            v.addProperty("foid", str(o, "oid"));
        }
        JsonObject cost = new JsonObject();
        cost.addProperty("amt", Wallet.money(Store.num(o, "amt") - Store.num(o, "iamt")));
        cost.addProperty("iamt", str(o, "iamt"));
        cost.addProperty("tamt", str(o, "amt"));
        v.add("cost", cost);
        JsonArray dy = dyn(o);
        if (dy.size() > 0) v.add("dynamics", dy.get(dy.size() - 1)); else v.remove("dynamics");
        v.addProperty("role", str(o, "uid").equals(r.uid()) ? 1 : 2);
        v.add("car", new JsonArray());
        JsonObject carrier = r.store.card(str(o, "cuid")); // the vacancy's owner carries the booking
        carrier.addProperty("company", str(r.store.user(str(o, "cuid")), "cname"));
        v.add("carrier", carrier);
        v.add("user", carrier); // VacancyOrderDetailsActivity shows the carrier under user
        return v;
    }

    static List<JsonObject> buys(Req r, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : r.store.where("carry", "uid", uid))
            for (JsonObject o : r.store.where("carryoffer", "cid", str(c, "cid"))) if (Store.num(o, "pamt") > 0) l.add(o); // paid offers are orders
        for (JsonObject o : r.store.where("freeorder", "uid", uid)) if (Store.num(o, "stat") >= 20) l.add(o);
        return l;
    }

    /** Shipper order tab as ReleaseConsignmentOrderActivity titles them: 1 待处理, 2 待验车 (paid), 3 待启运, 4 运输中, 5 待取车, 6 已完成 (7 全部). */
    static int tab(JsonObject o) {
        int st = (int) Store.num(o, "stat");
        return st >= 60 ? 6 : st >= 50 ? 5 : st >= 40 ? 4 : st >= 30 ? 3 : st >= 20 ? 2 : 1;
    }

    static JsonObject lineView(Req r, JsonObject o) {
        JsonObject v = Catalog.route(r, o.deepCopy());
        v.addProperty("lid", str(o, "id"));
        v.add("user", r.store.card(str(o, "uid")));
        v.addProperty("uname", str(r.store.user(str(o, "uid")), "uname"));
        String cname = str(r.store.user(str(o, "uid")), "cname");
        v.addProperty("company", cname.isEmpty() ? str(v, "uname") : cname); // the rate result's line rows show the carrier
        return v;
    }

    /** The share sheet of a record (tid 6 consignment, 9 vacancy): title, text and link from the record. */
    static JsonObject share(Req r, JsonObject o) {
        String tid = r.p("tid"), lid = r.p("lid");
        JsonObject rec = "6".equals(tid) || "9".equals(tid) ? r.store.find("9".equals(tid) ? "free" : "carry", lid) : null;
        JsonObject d = new JsonObject();
        d.addProperty("sid", str(o, "id"));
        if (rec == null) return d; // other records: the sheet keeps the caller's own texts
        String route = r.store.region(str(rec, "frid")) + "→" + r.store.region(str(rec, "trid"));
        d.addProperty("title", ("9".equals(tid) ? "空位 " : "托运 ") + route);
        d.addProperty("desc", str(rec, "cnt") + ("9".equals(tid) ? "个空位，" + str(rec, "stime") + "发车" : "台车，" + str(rec, "gtime") + "发车"));
        d.addProperty("link", r.base + ("9".equals(tid) ? "/exp/free/detail?fid=" : "/exp/carry/detail?cid=") + lid);
        d.addProperty("img", "");
        return d;
    }

    static Object iamt(Req r) {
        double esti = Store.num(Store.fromParams(r.params), "esti");
        if (esti <= 0) throw new Req.Fail(10, "请填写车辆估值");
        if (esti < 1000) esti *= 10000; // sent in 万
        JsonObject d = new JsonObject();
        d.addProperty("iamt", Wallet.money(Math.max(50, esti * 0.003)));
        d.addProperty("rate", "0.003");
        return d;
    }

    static double distance(String a, String b) {
        if (a.equals(b)) return 50;
        return 300 + Math.abs(a.hashCode() - b.hashCode()) % 2000;
    }

    static JsonObject adv(Req r) {
        JsonObject o = r.store.find("adv", r.need("aid", "缺少订单"));
        if (o == null || !str(o, "uid").equals(str(r.login(), "uid"))) throw new Req.Fail(40, "订单不存在");
        return o;
    }

    /** The list's tabs: 0 all, 1 under way (10–20), 2 finished or closed (25–35). */
    static int advTab(JsonObject o) {
        int st = (int) Store.num(o, "stat");
        return st >= 25 || st == 0 ? 2 : 1;
    }

    static JsonObject advView(Req r, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("cinfo1", Store.text(o.get("cinfo1")));
        v.addProperty("cinfo2", Store.text(o.get("cinfo2")));
        v.addProperty("frtext", r.store.region(str(o, "frid")));
        v.addProperty("trtext", r.store.region(str(o, "trid")));
        // amounts (万) from the form: total, still to pay, the advance after the deposit share (hamt %), fee 0.2%
        double pamt = Store.num(o, "amt") * Store.num(o, "cnt"), uamt = pamt - Store.num(o, "iamt");
        double damt = uamt * (100 - Store.num(o, "hamt")) / 100;
        v.addProperty("okey", "D" + str(o, "aid"));
        v.addProperty("pamt", Wallet.money(pamt));
        v.addProperty("uamt", Wallet.money(uamt));
        v.addProperty("damt", Wallet.money(damt));
        v.addProperty("tamt", Wallet.money(damt * 0.2 / 100));
        v.addProperty("per", "0.2");
        v.addProperty("ctext", Catalog.paramText(r, "order_company_tids", str(o, "ctype")));
        v.addProperty("gtext", Catalog.paramText(r, "order_gtime", str(o, "gtime")));
        return v;
    }
}
