// Stand-in for the app's backend: car sales (bss/sell, mine/sell), car searches and their quotes (bss/find, mine/find).
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.welnevex.server.Store.str;

final class Trade {
    static void register(BackendServer s) {
        // ---- car sales
        s.on("bss/sell", "", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : sells(r, r)) l.add(sellView(r, o, false)); return r.page(l); });
        s.on("bss/sell", "filter", Trade::facets);
        s.on("bss/sell", "preload", r -> {
            JsonArray a = new JsonArray();
            String w = r.p("word");
            java.util.Set<String> seen = new java.util.LinkedHashSet<>();
            for (JsonElement b : r.store.seed.getAsJsonArray("brands"))
                for (JsonElement se : b.getAsJsonObject().getAsJsonArray("series")) {
                    String t = str(b.getAsJsonObject(), "text") + " " + str(se.getAsJsonObject(), "text");
                    if (!w.isEmpty() && t.contains(w)) seen.add(t);
                }
            for (String t : seen) a.add(t);
            return a;
        });
        s.on("bss/sell", "detail", r -> sellView(r, sell(r), true));
        s.on("bss/sell", "act", r -> sell(r));
        s.on("bss/sell", "published", r -> published(r, sell(r), "sell"));
        // A promoted group of sales (home banners2 tid; 3 is the timed flash sale, 5 new energy, 2 special offers).
        s.on("bss/sell", "sell_more,flash", r -> {
            String tid = r.act.equals("flash") ? "3" : r.p("tid", "6");
            JsonArray sell = new JsonArray();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : sells(r, null)) {
                boolean energy = o.has("energy") && o.get("energy").getAsBoolean();
                if ("5".equals(tid) ? energy : "2".equals(tid) ? "2".equals(str(o, "tid")) : true) l.add(o);
            }
            for (JsonElement e : r.page(l)) sell.add(Catalog.homeSell(r, e.getAsJsonObject()));
            JsonObject d = new JsonObject();
            String banner = "";
            for (JsonElement b : r.store.seed.getAsJsonArray("banners2")) if (tid.equals(str(b.getAsJsonObject(), "tid"))) banner = str(b.getAsJsonObject(), "src");
            d.addProperty("title", "5".equals(tid) ? "新能源" : "2".equals(tid) ? "特价车源" : "3".equals(tid) ? "限时抢购" : "推荐车源");
            d.addProperty("explain", "共" + l.size() + "台车源");
            long end = (System.currentTimeMillis() / 86400000L + 1) * 86400000L;
            d.addProperty("lesc", String.valueOf((end - System.currentTimeMillis()) / 1000));
            d.addProperty("collor", "#FF6A00");
            d.addProperty("banners3", banner);
            d.add("sell", sell);
            return d;
        });
        s.on("bss/sell", "between_bamt", r -> between(r, r.need("guide", "请先选择车型"), 0.01, 0.1));
        s.on("bss/sell", "save", r -> {
            JsonObject u = r.login();
            r.need("cinfo1", "请选择车型");
            r.need("wamt", "请填写价格");
            JsonObject o = r.p("sid").isEmpty() || "0".equals(r.p("sid")) ? null : mine(r, "sell", r.p("sid"));
            JsonObject in = Store.fromParams(r.params);
            if (o == null) {
                in.addProperty("uid", str(u, "uid"));
                in.addProperty("stat", "2".equals(r.p("tid")) ? "0" : "1"); // a special offer waits for its margin payment
                in.addProperty("sale", "0");
                in.addProperty("direct", r.p("direct", "0"));
                o = r.store.insert("sell", in);
            } else {
                for (Map.Entry<String, JsonElement> e : in.entrySet()) o.add(e.getKey(), e.getValue());
                o.addProperty("atime", Store.now());
            }
            JsonObject d = new JsonObject();
            d.addProperty("sid", str(o, "sid"));
            d.addProperty("eid", str(o, "sid"));
            return d;
        });
        s.on("bss/sell", "save_order", r -> {
            JsonObject u = r.login();
            JsonObject o = sell(r);
            if (str(o, "uid").equals(str(u, "uid"))) throw new Req.Fail(50, "不能订购自己的车源");
            int cnt = Math.max(1, (int) Store.num(Store.fromParams(r.params), "cnt"));
            int left = (int) (Store.num(o, "cnt") - Store.num(o, "sale"));
            if (cnt > left) throw new Req.Fail(51, "库存不足");
            double bamt = r.p("bamt").isEmpty() ? Store.num(o, "bamt") * cnt : Double.parseDouble(r.p("bamt")); // LiJiDingGouActivity sends the deposit of all cnt cars
            JsonObject d = new JsonObject();
            d.addProperty("uid", str(u, "uid"));
            d.addProperty("sid", str(o, "sid"));
            d.addProperty("suid", str(o, "uid"));
            d.addProperty("cnt", cnt);
            d.addProperty("bamt", bamt);
            d.addProperty("amt", bamt);
            d.addProperty("gtime", r.p("gtime"));
            d.addProperty("stat", "10");
            d.addProperty("okey", "S" + System.currentTimeMillis());
            r.store.insert("sellorder", d);
            JsonObject a = new JsonObject();
            a.addProperty("oid", str(d, "oid"));
            return a;
        });
        s.on("bss/sell", "offers", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : r.store.where("sellorder", "sid", r.p("sid"))) l.add(orderView(r, d));
            return r.page(l);
        });
        s.on("mine/sell", "", r -> {
            JsonObject u = r.login();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("sell", "uid", str(u, "uid"))) { // tab 0 on sale, 1 off the shelf (stat 90)
                if ("1".equals(r.p("tab")) != "90".equals(str(o, "stat"))) continue;
                JsonObject v = sellView(r, o, false);
                String st = str(o, "stat"); // XiaoCheFragment reads 1 未支付保证金, 20 订购中: the store's 0 (a special offer before its margin) and 1 (listed)
                v.addProperty("stat", "1".equals(st) ? "20" : "0".equals(st) ? "1" : st);
                l.add(v);
            }
            return r.page(l);
        });
        s.on("mine/sell", "detail", r -> {
            JsonObject v = sellView(r, mine(r, "sell", r.p("sid")), true);
            JsonArray orders = new JsonArray();
            for (JsonObject d : r.store.where("sellorder", "sid", str(v, "sid"))) orders.add(orderView(r, d));
            v.add("orders", orders);
            return v;
        });
        s.on("mine/sell", "dingjin_act", r -> {
            JsonObject o = sell(r);
            JsonObject v = Catalog.homeSell(r, o);
            v.addProperty("user", str(r.store.user(str(o, "uid")), "uname"));
            v.addProperty("sale", str(o, "sale"));
            v.addProperty("stat", str(o, "stat"));
            v.addProperty("bamt", str(o, "bamt"));
            return v;
        });
        // The margin (诚意金) of a sale: the amount to pay; the pay order (121) takes eid = the sale.
        s.on("mine/sell", "save_earnest", r -> {
            JsonObject o = mine(r, "sell", r.need("sid", "缺少车源"));
            double amt = Store.num(Store.fromParams(r.params), "amt");
            if (amt <= 0) throw new Req.Fail(10, "请填写诚意金");
            o.addProperty("mamt", Wallet.money(amt));
            JsonObject d = new JsonObject();
            d.addProperty("eid", str(o, "sid"));
            return d;
        });
        s.on("mine/sell", "save_atv,save_first,save_cnt,del", r -> {
            JsonObject o = mine(r, "sell", r.need("sid", "缺少车源"));
            change(r, o, "sell");
            return new JsonObject();
        });
        s.on("mine/sell", "save_atv_multi,save_first_multi,del_multi", r -> {
            for (String id : ids(r, "sids", "sid")) change(r, mine(r, "sell", id), "sell");
            return new JsonObject();
        });
        s.on("mine/sell", "joins", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : r.store.where("sellorder", "uid", str(r.login(), "uid"))) l.add(orderView(r, d));
            return r.page(l);
        });
        s.on("mine/sell", "order_detail", r -> { // DesXiaoCheActivity reads role 1 = seller, 2 = buyer
            JsonObject d = sellOrder(r), v = orderView(r, d);
            v.addProperty("role", str(v, "suid").equals(r.uid()) ? "1" : "2");
            v.addProperty("wamt", Wallet.money(Store.num(v, "wamt") * Math.max(1, Store.num(d, "cnt")))); // DesXiaoCheActivity reads it as the order's total
            double paid = paidOn(r, "122", str(d, "oid"));
            v.addProperty("bamt", paid > 0 ? Wallet.money(paid) : ""); // DesXiaoCheActivity: "" while no deposit is paid, the order can be cancelled
            return v;
        });
        s.on("mine/sell", "save_order_cancel,save_order_etype,save_order_lading,save_order_signfor,save_order_unfreeze,save_order_bamt_move", r -> {
            JsonObject d = sellOrder(r);
            String a = r.act.substring("save_order_".length());
            if (a.equals("bamt_move")) { // the buyer releases the deposit to the seller with the pay password
                JsonObject u = r.login();
                if (!str(d, "uid").equals(str(u, "uid"))) throw new Req.Fail(43, "无权操作");
                Wallet.payPassword(r, u);
                if (paidOn(r, "122", str(d, "oid")) <= 0) throw new Req.Fail(53, "定金未支付");
                Wallet.unfreeze(r, "122", str(d, "oid"), r.store.user(str(d, "suid")));
            }
            if (a.equals("lading") && !str(d, "suid").equals(r.uid()) || a.equals("signfor") && !str(d, "uid").equals(r.uid())) throw new Req.Fail(43, "无权操作");
            d.addProperty("stat", a.equals("cancel") ? "100" : a.equals("bamt_move") ? "35" : a.equals("lading") ? "40" : a.equals("signfor") ? "50" : str(d, "stat"));
            dynamic(d, step(a));
            return new JsonObject();
        });
        // Cancelling a sale or search order: a paid wallet deposit goes back to the payer.
        s.on("mine/order", "save_cancel", r -> {
            JsonObject u = r.login();
            JsonObject d = r.store.find("sellorder", r.need("oid", "缺少订单"));
            if (d == null) d = r.store.find("offer", r.p("oid"));
            if (d == null) throw new Req.Fail(40, "订单不存在");
            if (!str(d, "uid").equals(str(u, "uid")) && !str(d, "suid").equals(str(u, "uid"))) throw new Req.Fail(43, "无权操作");
            String cancelled = d == r.store.find("sellorder", r.p("oid")) ? "100" : "0"; // the sale order screens read 100 as cancelled
            if (cancelled.equals(str(d, "stat"))) throw new Req.Fail(53, "订单已取消");
            for (String t : "100".equals(cancelled) ? new String[]{"122"} : new String[]{"105", "106"}) Wallet.unfreeze(r, t, str(d, "oid")); // the deposits paid, held frozen, go back
            d.addProperty("pamt", 0);
            d.addProperty("stat", cancelled);
            dynamic(d, "订单已取消");
            return new JsonObject();
        });
        s.on("mine/order", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : r.store.where("sellorder", "uid", str(r.login(), "uid"))) l.add(orderView(r, d));
            return r.page(l);
        });
        s.on("bss/sell", "save_order_etype", r -> { JsonObject d = sellOrder(r); d.addProperty("etype", r.p("etype")); return new JsonObject(); });
        s.on("mine/bsssale", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : r.store.where("sellorder", "suid", str(r.login(), "uid"))) if (signed(r, d)) l.add(orderRow(r, d));
            for (JsonObject o : findOrders(r, r.uid(), false)) if (signed(r, o)) l.add(findRow(r, o));
            return r.page(l);
        });
        s.on("mine/bssbuy", "", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : r.store.where("sellorder", "uid", str(r.login(), "uid"))) if (signed(r, d)) l.add(orderRow(r, d));
            for (JsonObject o : findOrders(r, r.uid(), true)) if (signed(r, o)) l.add(findRow(r, o));
            return r.page(l);
        });

        // ---- car searches
        s.on("bss/find", "", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : finds(r, true)) l.add(findView(r, o, false)); return r.page(l); });
        s.on("bss/find", "detail", r -> findView(r, find(r), true));
        s.on("bss/find", "act", r -> { JsonObject v = find(r).deepCopy(); v.addProperty("ertext", r.store.region(str(v, "erid"))); return v; }); // PTActivity/JJActivity fill the form from it
        s.on("bss/find", "published", r -> published(r, find(r), "find"));
        s.on("bss/find", "between_samt,operation_samt", r -> between(r, r.need("guide", "请先选择车型"), 0.005, 0.05));
        s.on("bss/find", "save", Trade::saveFind);
        s.on("mine/find", "save", Trade::saveFind);
        s.on("bss/find", "offers", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("offer", "fid", r.p("fid"))) if (!"0".equals(str(o, "stat"))) l.add(offerView(r, o));
            return r.page(l);
        });
        s.on("bss/find", "offer", r -> {
            JsonObject f = find(r);
            JsonObject my = myOffer(r, f);
            JsonObject d = my == null ? new JsonObject() : offerView(r, my);
            d.add("find", findView(r, f, true));
            return d;
        });
        s.on("bss/find", "save_offer", r -> {
            JsonObject u = r.login();
            JsonObject f = find(r);
            if (str(f, "uid").equals(str(u, "uid"))) throw new Req.Fail(50, "不能给自己的寻车报价");
            if (!"1".equals(str(f, "stat"))) throw new Req.Fail(52, "该寻车已结束");
            JsonObject o = myOffer(r, f);
            JsonObject in = Store.fromParams(r.params, "oid");
            if (o == null) {
                in.addProperty("uid", str(u, "uid"));
                in.addProperty("stat", "10");
                o = r.store.insert("offer", in);
                r.store.message(str(f, "uid"), "find", "您的寻车收到新报价", str(u, "uname") + " 报价了您的寻车", "/bss/find/detail?fid=" + str(f, "fid"));
            } else {
                for (Map.Entry<String, JsonElement> e : in.entrySet()) o.add(e.getKey(), e.getValue());
                o.addProperty("stat", "10");
            }
            o.addProperty("mtime", Store.now());
            o.addProperty("amt", quoteAmt(f, o)); // the quoted price (yuan)
            JsonObject d = new JsonObject();
            d.addProperty("oid", str(o, "oid"));
            return d;
        });
        s.on("mine/find", "", r -> {
            JsonObject u = r.login();
            if (r.store.find("find", r.p("id")) != null) return findView(r, mine(r, "find", r.p("id")), true);
            if (!r.p("id").isEmpty()) r.params.put("tab", r.p("id"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("find", "uid", str(u, "uid"))) { // MyXunCheActivity: tid 1 普通 / 2 竞价, dr 1-4 = within 1, 2 weeks, 1, 2 months
                if (!nz(r.p("tid")).isEmpty() && !r.p("tid").equals(str(o, "tid"))) continue;
                if (!withinDr(r, o)) continue;
                if (tab(r, o)) l.add(myFind(r, o, false));
            }
            return r.page(l);
        });
        s.on("mine/find", "count", r -> {
            JsonObject u = r.login();
            int all = 0, on = 0;
            int t1 = 0;
            for (JsonObject o : r.store.where("find", "uid", str(u, "uid"))) { all++; if ("1".equals(str(o, "stat"))) on++; if ("1".equals(str(o, "tid"))) t1++; }
            JsonObject c = new JsonObject();
            c.addProperty("tab0", all);
            c.addProperty("tab1", on);
            c.addProperty("tab2", all - on);
            c.addProperty("find1", t1); // the kind menu: 普通寻车, 竞价寻车
            c.addProperty("find2", all - t1);
            return c;
        });
        s.on("mine/find", "detail", r -> myFind(r, mine(r, "find", r.p("fid")), true));
        s.on("mine/find", "save_stop,save_first,del", r -> {
            JsonObject o = mine(r, "find", r.need("fid", "缺少寻车"));
            change(r, o, "find");
            if (r.act.equals("save_stop")) { // the screens' 用户已终止: the dealers' sincerity money and my deposit are released
                o.addProperty("stat", "100");
                Wallet.unfreeze(r, "104", str(o, "fid"));
                for (JsonObject q : r.store.where("offer", "fid", str(o, "fid"))) for (String t : new String[]{"105", "106"}) Wallet.unfreeze(r, t, str(q, "id"));
            }
            return new JsonObject();
        });
        s.on("mine/find", "save_first_multi", r -> { for (String id : ids(r, "fids", "fid")) change(r, mine(r, "find", id), "find"); return new JsonObject(); });
        s.on("mine/find", "offers", r -> {
            JsonObject f = mine(r, "find", r.p("fid"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("offer", "fid", str(f, "fid"))) if (!"0".equals(str(o, "stat"))) {
                JsonObject v = offerView(r, o);
                v.add("find", findView(r, f, false));
                v.addProperty("lsec", lsec(f)); // the quote stays open while its search runs
                if (!v.has("mat")) v.addProperty("mat", "[]"); // ViewBidsActivity reads it; an ordinary quote has no match record
                if (!v.has("amt")) v.addProperty("amt", quoteAmt(f, o));
                if (!v.has("bamt")) v.addProperty("bamt", str(v, "amt")); // ViewBidsActivity's 报价金额
                if ("20".equals(str(v, "stat")) && searchPaid(r, o) > 0) v.addProperty("stat", "30"); // the searcher's own view: its deposit paid
                l.add(quoteStat(r, v));
            }
            return r.page(l);
        });
        s.on("mine/find", "save_intent,save_intent_multi", r -> {
            JsonObject u = r.login();
            for (String id : ids(r, "oids", "oid")) {
                JsonObject o = r.store.find("offer", id);
                if (o == null) throw new Req.Fail(40, "报价不存在");
                JsonObject f = r.store.find("find", str(o, "fid"));
                if (f == null || !str(f, "uid").equals(str(u, "uid"))) throw new Req.Fail(43, "无权操作");
                o.addProperty("stat", "1".equals(str(f, "tid")) ? "15" : "20"); // an ordinary search's quote waits for the searcher's deposit (106); a bidding search's was paid with it
                r.store.message(str(o, "uid"), "find", "您的报价被选中", "请支付诚意金", "/mine/find/order/detail?oid=" + id);
            }
            return new JsonObject();
        });
        s.on("mine/find", "joins", r -> {
            JsonObject u = r.login();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : r.store.where("offer", "uid", str(u, "uid"))) {
                if (!r.p("tab").isEmpty() && !"0".equals(r.p("tab")) && !tabOffer(r.p("tab"), o)) continue;
                JsonObject f = r.store.find("find", str(o, "fid")); // MyQuoteActivity: ftid 1 普通 / 2 竞价, dr 1-4 = within 1, 2 weeks, 1, 2 months
                if (!nz(r.p("ftid")).isEmpty() && (f == null || !r.p("ftid").equals(str(f, "tid")))) continue;
                if (!withinDr(r, o)) continue;
                l.add(quoteStat(r, joinView(r, o)));
            }
            return r.page(l);
        });
        s.on("mine/find", "join_detail", r -> {
            JsonObject v = quoteStat(r, joinView(r, offer(r)));
            v.addProperty("etime", etime(r, v)); // MyQuoteDetailsActivity: the quote is valid until then
            v.getAsJsonObject("find").addProperty("umobile", str(v, "mobile")); // the searcher's, which 联系买家 dials
            if (!v.has("mat")) v.addProperty("mat", "[]"); // an ordinary quote has no match record
            return v;
        });
        s.on("mine/find", "save_offer_cancel", r -> {
            JsonObject o = offer(r);
            if (!str(o, "uid").equals(r.uid())) throw new Req.Fail(43, "无权操作");
            o.addProperty("stat", "0");
            return new JsonObject();
        });
        s.on("mine/find", "order_detail", r -> {
            JsonObject o = offer(r);
            JsonObject v = joinView(r, o);
            v.addProperty("role", str(o, "uid").equals(r.uid()) ? "1" : "2"); // DesXunCheActivity: 1 = the quoting seller, 2 = the searcher
            v.add("dynamics", o.has("dynamics") ? o.get("dynamics") : new JsonArray());
            v.addProperty("okey", "F" + str(o, "oid"));
            v.addProperty("samt", Wallet.money(searchPaid(r, o))); // the searcher's deposit, as paid
            double bamt = paidOn(r, "105", str(o, "oid"));
            v.addProperty("bamt", bamt > 0 ? Wallet.money(bamt) : ""); // DesXunCheActivity: "" while the dealer's sincerity money is unpaid
            return v;
        });
        s.on("mine/find", "save_etype,save_lading,save_signfor,save_samt_move", r -> {
            JsonObject o = null; // DesXunCheActivity names the search (fid): its accepted quote is the order
            if (r.p("oid").isEmpty()) for (JsonObject x : r.store.where("offer", "fid", r.need("fid", "缺少寻车"))) if (Store.num(x, "stat") >= 20) o = x;
            if (o == null) o = offer(r);
            JsonObject f = r.store.find("find", str(o, "fid"));
            boolean buyer = f != null && str(f, "uid").equals(r.uid());
            if (r.act.equals("save_samt_move")) { // the searcher releases the deposit with the pay password
                JsonObject u = r.login();
                if (!buyer) throw new Req.Fail(43, "无权操作");
                Wallet.payPassword(r, u);
                if (searchPaid(r, o) <= 0) throw new Req.Fail(53, "订金未支付");
                for (String[] t : new String[][]{{"106", str(o, "oid")}, {"104", str(o, "fid")}}) Wallet.unfreeze(r, t[0], t[1], r.store.user(str(o, "uid")));
            }
            if (r.act.equals("save_signfor") && buyer) Wallet.unfreeze(r, "105", str(o, "oid")); // signed: the dealer's sincerity money goes back
            if (r.act.equals("save_lading") && !str(o, "uid").equals(r.uid()) || r.act.equals("save_signfor") && !buyer) throw new Req.Fail(43, "无权操作");
            o.addProperty("stat", r.act.equals("save_samt_move") ? "45" : r.act.equals("save_lading") ? "50" : r.act.equals("save_signfor") ? "60" : str(o, "stat"));
            if (!r.p("etype").isEmpty()) o.addProperty("etype", r.p("etype"));
            dynamic(o, step(r.act.substring("save_".length())));
            return new JsonObject();
        });
    }

    // ------------------------------------------------------------ sales

    static JsonObject sell(Req r) {
        JsonObject o = r.store.find("sell", r.need("sid", "缺少车源"));
        if (o == null) throw new Req.Fail(40, "车源不存在");
        return o;
    }

    static JsonObject sellOrder(Req r) {
        JsonObject d = r.store.find("sellorder", r.need("oid", "缺少订单"));
        if (d == null) throw new Req.Fail(40, "订单不存在");
        String uid = r.uid();
        if (!uid.equals(str(d, "uid")) && !uid.equals(str(d, "suid"))) throw new Req.Fail(43, "无权查看");
        return d;
    }

    static JsonObject mine(Req r, String table, String id) {
        JsonObject u = r.login();
        JsonObject o = r.store.find(table, id);
        if (o == null) throw new Req.Fail(40, "记录不存在");
        if (!str(o, "uid").equals(str(u, "uid"))) throw new Req.Fail(43, "无权操作");
        return o;
    }

    /** Active sales matching the list filters (when f is a request), newest and top-placed first. */
    static List<JsonObject> sells(Req r, Req f) {
        List<JsonObject> l = new ArrayList<>();
        synchronized (r.store.table("sell")) {
            for (JsonObject o : r.store.table("sell")) {
                if (!"1".equals(str(o, "stat"))) continue;
                if (f != null && !sellMatches(f, o)) continue;
                l.add(o);
            }
        }
        l.sort((a, b) -> Boolean.compare(b.has("ord") && "1".equals(str(b, "ord")), a.has("ord") && "1".equals(str(a, "ord"))));
        return l;
    }

    static boolean sellMatches(Req f, JsonObject o) {
        String c1 = Store.text(o.get("cinfo1"));
        if (!f.p("word").isEmpty() && !c1.contains(f.p("word"))) return false;
        if (!nz(f.p("brand_id")).isEmpty() && !nz(f.p("brand_id")).equals(partId(o, 0))) return false;
        if (!nz(f.p("serie_id")).isEmpty() && !nz(f.p("serie_id")).equals(partId(o, 1))) return false;
        if (!nz(f.p("model_id")).isEmpty() && !nz(f.p("model_id")).equals(partId(o, 2))) return false;
        if (!nz(f.p("outside")).isEmpty() && !Store.text(o.get("cinfo2")).startsWith(f.p("outside"))) return false;
        if (!nz(f.p("prov")).isEmpty() && !f.p("prov").equals(prov(f, o))) return false;
        if (!nz(f.p("cstat")).isEmpty() && !f.p("cstat").equals(str(o, "cstat"))) return false;
        if (!nz(f.p("wunit")).isEmpty() && !f.p("wunit").equals(str(o, "wunit"))) return false;
        // tid 1 comes from the special list (TeJiaCheActivity), which shows every kind but the quick sales (tid 1): its rows and facets leave them out; another tid keeps that kind only
        if (!nz(f.p("tid")).isEmpty() && ("1".equals(f.p("tid")) ? "1".equals(str(o, "tid")) : !f.p("tid").equals(str(o, "tid")))) return false;
        if ("2".equals(f.p("direct")) && "1".equals(str(o, "direct"))) return false;
        double w = Store.num(o, "wamt"); // the lists send the bounds in yuan (the typed 万 with "0000" appended)
        try { if (!nz(f.p("wamt1")).isEmpty() && w < Double.parseDouble(f.p("wamt1"))) return false; } catch (NumberFormatException ignored) { }
        try { if (!nz(f.p("wamt2")).isEmpty() && w > Double.parseDouble(f.p("wamt2"))) return false; } catch (NumberFormatException ignored) { }
        return true;
    }

    private static String nz(String v) { return "0".equals(v) || "-1".equals(v) ? "" : v; }

    static String partId(JsonObject o, int i) {
        JsonElement c = o.get("cinfo1");
        if (c == null || !c.isJsonArray() || c.getAsJsonArray().size() <= i || !c.getAsJsonArray().get(i).isJsonObject()) return "";
        return str(c.getAsJsonArray().get(i).getAsJsonObject(), "id");
    }

    static String partText(JsonObject o, String k, int i) {
        JsonElement c = o.get(k);
        if (c == null || !c.isJsonArray() || c.getAsJsonArray().size() <= i) return "";
        return Store.text(c.getAsJsonArray().get(i));
    }

    static String prov(Req r, JsonObject o) {
        String rid = str(o, "lrid");
        if (rid.isEmpty()) rid = str(r.store.user(str(o, "uid")), "rid");
        for (int i = 0; i < 3 && !rid.isEmpty() && !"0".equals(Catalog.parent(r, rid)); i++) rid = Catalog.parent(r, rid);
        return r.store.region(rid);
    }

    static Object facets(Req r) {
        List<JsonObject> l = sells(r, r);
        Map<String, int[]> brands = new LinkedHashMap<>(), series = new LinkedHashMap<>(), outs = new LinkedHashMap<>(), provs = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject o : l) {
            brands.computeIfAbsent(partId(o, 0), k -> new int[1])[0]++;
            names.put("b" + partId(o, 0), partText(o, "cinfo1", 0));
            series.computeIfAbsent(partId(o, 1), k -> new int[1])[0]++;
            names.put("s" + partId(o, 1), partText(o, "cinfo1", 1));
            JsonObject se = Catalog.serie(r, partId(o, 1));
            names.put("f" + partId(o, 1), se == null ? "" : str(se, "fac"));
            outs.computeIfAbsent(partText(o, "cinfo2", 0), k -> new int[1])[0]++;
            provs.computeIfAbsent(prov(r, o), k -> new int[1])[0]++;
        }
        JsonObject d = new JsonObject();
        JsonArray a = new JsonArray();
        for (Map.Entry<String, int[]> e : brands.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("baid", e.getKey());
            x.addProperty("batext", names.get("b" + e.getKey()));
            x.addProperty("count", e.getValue()[0]);
            a.add(x);
        }
        d.add("brands", a);
        a = new JsonArray();
        for (Map.Entry<String, int[]> e : series.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("said", e.getKey());
            x.addProperty("satext", names.get("s" + e.getKey()));
            x.addProperty("fatext", names.get("f" + e.getKey()));
            x.addProperty("count", e.getValue()[0]);
            a.add(x);
        }
        d.add("series", a);
        a = new JsonArray();
        for (Map.Entry<String, int[]> e : outs.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("outside", e.getKey());
            x.addProperty("count", e.getValue()[0]);
            a.add(x);
        }
        d.add("outsides", a);
        a = new JsonArray();
        for (Map.Entry<String, int[]> e : provs.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("prov", e.getKey());
            x.addProperty("count", e.getValue()[0]);
            a.add(x);
        }
        d.add("provs", a);
        return d;
    }

    /** Seconds left of a listing: validity (vspell, an id of bss_find_vspells: 当天/3/7/9/15 days, default 7) from its time. */
    static long lsec(JsonObject o) {
        try {
            long t = new SimpleDateFormat(Store.TIME).parse(str(o, "atime")).getTime();
            int v = (int) Store.num(o, "vspell");
            double days = v >= 1 && v <= 5 ? new int[] {1, 3, 7, 9, 15}[v - 1] : 0;
            long end = t + (long) ((days > 0 ? days : 7) * 86400000L);
            return Math.max(0, (end - System.currentTimeMillis()) / 1000);
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static JsonArray texts(JsonElement e) {
        JsonArray a = new JsonArray();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) a.add(Store.text(x));
        else if (e != null && !e.isJsonNull() && !Store.text(e).isEmpty()) for (String t : Store.text(e).split("[,，、]")) a.add(t);
        return a;
    }

    static void common(Req r, JsonObject o, JsonObject v, boolean full) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) v.add(e.getKey(), e.getValue());
        // Fields the screens read with throwing getters, present even when the publisher left them out.
        for (String k : new String[]{"area", "guide", "wamt", "wunit", "wmut", "mamt", "bamt", "samt", "ewamt", "cnt", "tid", "direct", "erid", "rmk"})
            if (!v.has(k)) v.addProperty(k, k.equals("area") || k.equals("rmk") || k.equals("erid") ? "" : "0");
        v.add("cinfo1", texts(o.get("cinfo1")));
        v.add("cinfo2", texts(o.get("cinfo2")));
        v.add("spt", o.has("spt") && o.get("spt").isJsonArray() ? o.get("spt") : new JsonArray());
        v.add("imgpack", o.has("imgpack") && o.get("imgpack").isJsonArray() ? o.get("imgpack") : new JsonArray());
        v.addProperty("lsec", lsec(o));
        v.addProperty("mtime", str(o, "atime"));
        v.addProperty("ord", str(o, o.has("otime") ? "otime" : "atime")); // the lists show it as the time last refreshed (save_first)
        v.addProperty("cstext", Catalog.paramText(r, "bss_demand_cstats", str(o, "cstat")));
        v.addProperty("itext", Catalog.paramText(r, "bss_demand_itypes", str(o, "itype")));
        v.addProperty("logo", "");
        JsonObject card = r.store.card(str(o, "uid"));
        v.addProperty("uname", str(card, "uname"));
        v.addProperty("utid", str(card, "tid"));
        v.addProperty("is_mine", str(o, "uid").equals(r.uid()));
        v.addProperty("is_collected", collected(r, str(o, Store.idKey(table(o)))));
        if (full) v.add("user", card);
    }

    static String table(JsonObject o) { return o.has("sid") ? "sell" : "find"; }

    static boolean collected(Req r, String lid) {
        String uid = r.uid();
        for (JsonObject c : r.store.where("collect", "uid", uid)) if (lid.equals(str(c, "lid"))) return true;
        return false;
    }

    static JsonObject sellView(Req r, JsonObject o, boolean full) {
        JsonObject v = new JsonObject();
        common(r, o, v, full);
        v.addProperty("sale", o.has("sale") ? str(o, "sale") : "0");
        v.addProperty("order_user_cnt", r.store.where("sellorder", "sid", str(o, "sid")).size());
        v.addProperty("lrtext", r.store.region(str(o, "lrid")));
        if (full) {
            JsonArray likes = new JsonArray();
            for (JsonObject x : sells(r, null)) {
                if (likes.size() >= 3 || str(x, "sid").equals(str(o, "sid"))) continue;
                JsonObject l = new JsonObject();
                common(r, x, l, false);
                likes.add(l);
            }
            v.add("likes", likes);
        }
        return v;
    }

    // ------------------------------------------------------------ searches and quotes

    static JsonObject find(Req r) {
        JsonObject o = r.store.find("find", r.need("fid", "缺少寻车"));
        if (o == null) throw new Req.Fail(40, "寻车不存在");
        return o;
    }

    static JsonObject offer(Req r) {
        JsonObject o = r.store.find("offer", r.need("oid", "缺少报价"));
        if (o == null) throw new Req.Fail(40, "报价不存在");
        return o;
    }

    static List<JsonObject> finds(Req r, boolean filter) {
        List<JsonObject> l = new ArrayList<>();
        synchronized (r.store.table("find")) {
            for (JsonObject o : r.store.table("find")) {
                if (!"1".equals(str(o, "stat"))) continue;
                if (filter) {
                    if (!r.p("word").isEmpty() && !Store.text(o.get("cinfo1")).contains(r.p("word"))) continue;
                    if (!nz(r.p("brand_id")).isEmpty() && !r.p("brand_id").equals(partId(o, 0))) continue;
                    if (!nz(r.p("serie_id")).isEmpty() && !r.p("serie_id").equals(partId(o, 1))) continue;
                    if (!nz(r.p("tid")).isEmpty() && !r.p("tid").equals(str(o, "tid"))) continue;
                    if (!nz(r.p("erid")).isEmpty() && !r.p("erid").equals(str(o, "erid"))) continue;
                }
                l.add(o);
            }
        }
        return l;
    }

    static Object saveFind(Req r) {
        JsonObject u = r.login();
        r.need("cinfo1", "请选择车型");
        JsonObject o = r.p("fid").isEmpty() || "0".equals(r.p("fid")) ? null : mine(r, "find", r.p("fid"));
        JsonObject in = Store.fromParams(r.params);
        if (o == null) {
            in.addProperty("uid", str(u, "uid"));
            in.addProperty("stat", "2".equals(r.p("tid")) ? "0" : "1"); // a bidding search waits for its deposit
            o = r.store.insert("find", in);
        } else {
            for (Map.Entry<String, JsonElement> e : in.entrySet()) o.add(e.getKey(), e.getValue());
        }
        JsonObject d = new JsonObject();
        d.addProperty("fid", str(o, "fid"));
        return d;
    }

    static JsonObject myOffer(Req r, JsonObject f) {
        String uid = r.uid();
        if (!r.p("oid").isEmpty() && !"0".equals(r.p("oid"))) {
            JsonObject o = r.store.find("offer", r.p("oid"));
            if (o != null && uid.equals(str(o, "uid"))) return o;
        }
        for (JsonObject o : r.store.where("offer", "fid", str(f, "fid")))
            if (uid.equals(str(o, "uid")) && !"0".equals(str(o, "stat"))) return o;
        return null;
    }

    static JsonObject findView(Req r, JsonObject o, boolean full) {
        JsonObject v = new JsonObject();
        common(r, o, v, full);
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject x : r.store.where("offer", "fid", str(o, "fid"))) if (!"0".equals(str(x, "stat"))) offers.add(x);
        v.addProperty("offer_cnt", offers.size());
        v.addProperty("offer_user_cnt", offers.size());
        v.addProperty("ouname", str(r.store.user(str(o, "uid")), "uname"));
        v.addProperty("ertext", r.store.region(str(o, "erid")));
        v.addProperty("mstext", Catalog.paramText(r, "bss_demand_mspells", str(o, "mspell")));
        v.addProperty("estext", Catalog.paramText(r, "bss_demand_espells", str(o, "espell")));
        v.addProperty("cetext", Catalog.paramText(r, "bss_demand_certs", str(o, "cert")));
        v.addProperty("tstext", Catalog.paramText(r, "bss_demand_tspells", str(o, "tspell")));
        v.addProperty("fstext", Catalog.paramText(r, "bss_find_fstats", str(o, "fstat")));
        v.addProperty("fkey", "F" + str(o, "fid"));
        if (full) {
            JsonArray a = new JsonArray();
            for (JsonObject x : offers) a.add(offerView(r, x));
            v.add("offers", a);
            JsonObject my = myOffer(r, o);
            if (my != null) v.add("moffer", offerView(r, my));
            JsonArray likes = new JsonArray();
            for (JsonObject x : finds(r, false)) {
                if (likes.size() >= 3 || str(x, "fid").equals(str(o, "fid"))) continue;
                JsonObject l = new JsonObject();
                common(r, x, l, false);
                l.addProperty("ertext", r.store.region(str(x, "erid"))); // the detail's suggestions read it
                likes.add(l);
            }
            v.add("likes", likes);
            JsonObject u = r.store.user(str(o, "uid"));
            JsonObject company = new JsonObject();
            company.addProperty("manager", str(u, "uname"));
            company.addProperty("mobile", str(u, "mobile"));
            v.add("company", company);
            v.addProperty("manager", str(u, "uname"));
            v.addProperty("mobile", str(u, "mobile"));
        }
        return v;
    }

    /** My search with the stat its screens read: 10 quoting, 18 awaiting the deposit, 100 stopped, else the accepted quote's (20, 45, 50, 60) and its oid. */
    static JsonObject myFind(Req r, JsonObject o, boolean full) {
        JsonObject v = findView(r, o, full);
        String st = str(o, "stat");
        v.addProperty("stat", "1".equals(st) ? "10" : "0".equals(st) ? "18" : st);
        if ("1".equals(st)) for (JsonObject x : r.store.where("offer", "fid", str(o, "fid")))
            if (Store.num(x, "stat") >= 20) { v.addProperty("stat", str(x, "stat")); v.addProperty("oid", str(x, "oid")); }
        return v;
    }

    static JsonObject offerView(Req r, JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) v.add(e.getKey(), e.getValue());
        JsonObject card = r.store.card(str(o, "uid"));
        v.add("user", card);
        v.addProperty("uname", str(card, "uname"));
        v.addProperty("head", str(card, "head"));
        v.addProperty("rtext", str(card, "rtext"));
        v.addProperty("umobile", str(card, "mobile"));
        if (!v.has("mtime")) v.addProperty("mtime", str(o, "atime"));
        if (!v.has("cnt")) v.addProperty("cnt", "1");
        return v;
    }

    /** One of my quotes with its search, as the quote lists read it. */
    static JsonObject joinView(Req r, JsonObject o) {
        JsonObject v = offerView(r, o);
        JsonObject f = r.store.find("find", str(o, "fid"));
        if (f != null) {
            JsonObject fv = findView(r, f, false);
            v.add("cinfo1", fv.get("cinfo1"));
            v.add("cinfo2", fv.get("cinfo2"));
            v.addProperty("ftid", str(f, "tid"));
            v.addProperty("tid", str(f, "tid"));
            v.addProperty("fsamt", str(f, "samt"));
            if (!v.has("amt")) v.addProperty("amt", quoteAmt(f, o)); // the final price the quote forms show
            v.addProperty("ertext", str(fv, "ertext"));
            v.addProperty("lsec", lsec(f));
            v.addProperty("ouname", str(fv, "ouname"));
            v.add("fuser", r.store.card(str(f, "uid")));
            v.addProperty("mobile", str(r.store.user(str(f, "uid")), "mobile"));
            v.add("find", fv);
            for (String k : new String[]{"guide", "area", "erid", "mspell", "espell", "cert", "itype", "tspell", "fstat", "rmk"})
                if (!v.has(k)) v.addProperty(k, str(f, k));
        }
        return v;
    }

    /** The lists' time filter dr: 1-4 = made or changed within 1, 2 weeks, 1, 2 months; else any time. */
    static boolean withinDr(Req r, JsonObject o) {
        return !r.p("dr").matches("[1-4]") || age(o) <= new int[]{7, 14, 30, 60}[Integer.parseInt(r.p("dr")) - 1] * 86400000L;
    }

    /** Milliseconds since the record (a quote, a search) was made or last changed. */
    static long age(JsonObject o) {
        try {
            return System.currentTimeMillis() - new SimpleDateFormat(Store.TIME).parse(str(o, o.has("mtime") ? "mtime" : "atime")).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static boolean tabOffer(String tab, JsonObject o) {
        String st = str(o, "stat");
        switch (tab) {
            case "1": return "10".equals(st);
            case "2": return "20".equals(st);
            default: return "0".equals(st) || Integer.parseInt(tab) > 2;
        }
    }

    // ------------------------------------------------------------ shared

    static JsonObject orderView(Req r, JsonObject d) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) v.add(e.getKey(), e.getValue());
        JsonObject o = r.store.find("sell", str(d, "sid"));
        if (o != null) {
            v.add("cinfo1", texts(o.get("cinfo1")));
            v.add("cinfo2", texts(o.get("cinfo2")));
            v.addProperty("wamt", str(o, "wamt"));
        }
        JsonObject card = r.store.card(str(d, "uid"));
        v.add("user", card);
        v.addProperty("uname", str(card, "uname"));
        v.addProperty("mobile", str(card, "mobile"));
        v.addProperty("mtime", str(d, "atime"));
        v.addProperty("role", str(d, "uid").equals(r.uid()) ? "1" : "2");
        v.add("dynamics", d.has("dynamics") ? d.get("dynamics") : new JsonArray());
        v.addProperty("logo", "");
        return v;
    }

    /** A sale order as the purchase/sale lists read it: tid 2 (订购), lid = the order, samt/bamt as numbers. */
    static JsonObject orderRow(Req r, JsonObject d) {
        JsonObject v = orderView(r, d);
        v.addProperty("tid", "2");
        v.addProperty("lid", str(d, "oid"));
        v.addProperty("samt", Store.num(d, "samt"));
        v.addProperty("bamt", Wallet.money(paidOn(r, "122", str(d, "oid")))); // the deposit paid, which the rows show as sent, frozen or released
        v.addProperty("amt", Store.num(v, "wamt") * Math.max(1, Store.num(d, "cnt"))); // 成交价: the cars' price, not the deposit
        if ("10".equals(str(d, "stat")) && Store.num(d, "pamt") <= 0) v.addProperty("stat", "5"); // no deposit paid yet: none of the lists' states
        JsonObject other = r.store.card(str(d, r.uid().equals(str(d, "uid")) ? "suid" : "uid")); // the rows name the other party
        v.addProperty("uname", str(other, "uname"));
        v.addProperty("urtext", str(other, "rtext"));
        return v;
    }

    /** An accepted quote as the purchase/sale lists read it: tid 1 (寻车), lid = the quote, the search's deposit. */
    static JsonObject findRow(Req r, JsonObject o) {
        JsonObject v = joinView(r, o);
        v.addProperty("tid", "1");
        v.addProperty("lid", str(o, "oid"));
        v.addProperty("samt", Wallet.money(searchPaid(r, o))); // the searcher's deposit, once paid
        v.addProperty("bamt", Wallet.money(paidOn(r, "105", str(o, "oid")))); // the dealer's sincerity money, once paid
        if (r.uid().equals(str(o, "uid"))) { // the dealer's row names the searcher
            JsonObject f = r.store.card(str(r.store.find("find", str(o, "fid")), "uid"));
            v.addProperty("uname", str(f, "uname"));
            v.addProperty("rtext", str(f, "rtext"));
        }
        v.addProperty("urtext", str(v, "rtext"));
        return v;
    }

    static void dynamic(JsonObject d, String what) {
        if (!d.has("dynamics")) d.add("dynamics", new JsonArray());
        JsonObject x = new JsonObject();
        x.addProperty("content", what);
        x.addProperty("atime", Store.now());
        x.addProperty("did", String.valueOf(d.getAsJsonArray("dynamics").size() + 1));
        d.getAsJsonArray("dynamics").add(x);
    }

    /** The words an order's dynamics show for a step (the act after save_ / save_order_). */
    static String step(String a) {
        switch (a) {
            case "bamt_move": case "samt_move": return "买家已确认，定金支付给卖家";
            case "lading": return "卖家已交车";
            case "signfor": return "买家已签收";
            case "cancel": return "订单已取消";
            case "etype": return "已选择交车方式";
            case "unfreeze": return "定金已解冻";
            default: return a;
        }
    }

    /** Whether a sale order (stat 50) or a search's accepted quote (60) is signed for: the lists' tab 1 (已签收), else tab 0. */
    static boolean signed(Req r, JsonObject d) {
        return str(d, "stat").equals(d.has("sid") ? "50" : "60") == "1".equals(r.p("tab"));
    }

    /** A quote's final price in yuan from what the quote forms send: unit 1 the price (mut), 2 mut below the guide, 3 mut above it, 4 mut points off it. */
    static String quoteAmt(JsonObject f, JsonObject o) {
        double g = Store.num(f, "guide"), m = Store.num(o, "mut");
        switch (str(o, "unit")) {
            case "2": return Wallet.money(g - m);
            case "3": return Wallet.money(g + m);
            case "4": return Wallet.money(g * (100 - m) / 100);
            default: return Wallet.money(m);
        }
    }

    /** What was paid on orders of type tid for lid (0 while unpaid). */
    static double paidOn(Req r, String tid, String lid) {
        double amt = 0;
        for (JsonObject o : r.store.where("order", "lid", lid)) if (tid.equals(str(o, "tid")) && "20".equals(str(o, "stat"))) amt += Store.num(o, "amt");
        return amt;
    }

    /** The find-car orders (accepted quotes, stat 20 on) of uid as the searcher (buyer) or as the quoting dealer. */
    static List<JsonObject> findOrders(Req r, String uid, boolean buyer) {
        List<JsonObject> quotes = buyer ? new ArrayList<>() : r.store.where("offer", "uid", uid), l = new ArrayList<>();
        if (buyer) for (JsonObject f : r.store.where("find", "uid", uid)) quotes.addAll(r.store.where("offer", "fid", str(f, "fid")));
        for (JsonObject o : quotes) if (Store.num(o, "stat") >= 20) l.add(o);
        return l;
    }

    /** What the searcher paid as the deposit of an accepted quote: its own (106), or a bidding search's (104). */
    static double searchPaid(Req r, JsonObject o) {
        return paidOn(r, "106", str(o, "oid")) + paidOn(r, "104", str(o, "fid"));
    }

    /** A quote as the quote screens read its stat: 30 (成功, 查看订单) once accepted and its sincerity money paid, the order going on; else as stored. */
    static JsonObject quoteStat(Req r, JsonObject v) {
        if (Store.num(v, "stat") >= 20 && paidOn(r, "105", str(v, "oid")) > 0) v.addProperty("stat", "30");
        return v;
    }

    /** When a quote's validity (vspell, an id of bss_find_offer_vspells: "3天", "7小时" ...) ends, from its last change. */
    static String etime(Req r, JsonObject o) {
        String t = Catalog.paramText(r, "bss_find_offer_vspells", str(o, "vspell"));
        int n = t.replaceAll("\\D", "").isEmpty() ? 1 : Integer.parseInt(t.replaceAll("\\D", ""));
        long ms = (t.contains("小时") ? 3600000L : 86400000L) * n;
        return new SimpleDateFormat(Store.TIME).format(new java.util.Date(System.currentTimeMillis() - age(o) + ms));
    }

    /** save_atv (off the shelf with atv 2, else relist), save_first (to the top), save_stop, save_cnt, save_earnest, del on my own record. */
    static void change(Req r, JsonObject o, String table) {
        switch (r.act.replace("_multi", "")) {
            case "del": r.store.table(table).remove(o); break;
            case "save_stop": o.addProperty("stat", "0"); break;
            case "save_atv": // atv 2 takes a sale off the shelf (stat 90), else it is listed again in the state it had
                if ("2".equals(r.p("atv"))) { if (!"90".equals(str(o, "stat"))) o.addProperty("ostat", str(o, "stat")); o.addProperty("stat", "90"); break; }
                o.addProperty("stat", o.has("ostat") ? str(o, "ostat") : "1"); o.addProperty("atime", Store.now()); break;
            case "save_first": o.addProperty("ord", "1"); o.addProperty("otime", Store.now()); break;
            case "save_cnt": o.addProperty("cnt", r.need("cnt", "请填写数量")); break;
            default: break;
        }
    }

    static List<String> ids(Req r, String many, String one) {
        List<String> l = new ArrayList<>();
        String v = r.p(many, r.p(one));
        JsonElement e = Store.value(v);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.isJsonObject() ? str(x.getAsJsonObject(), one) : x.getAsString());
        else for (String x : v.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        if (l.isEmpty()) throw new Req.Fail(10, "请选择");
        return l;
    }

    static boolean tab(Req r, JsonObject o) {
        String t = r.p("tab", "0"), st = str(o, "stat");
        return "0".equals(t) || ("1".equals(t) ? "1".equals(st) : !"1".equals(st));
    }

    static JsonObject between(Req r, String guide, double lo, double hi) {
        double g;
        try { g = Double.parseDouble(guide); } catch (NumberFormatException e) { throw new Req.Fail(10, "指导价有误"); }
        if (g < 1000) g *= 10000; // sent in 万
        JsonObject o = new JsonObject();
        o.addProperty("min", Math.round(g * lo / 100) * 100);
        o.addProperty("max", Math.round(g * hi / 100) * 100);
        return o;
    }

    static JsonObject published(Req r, JsonObject o, String table) {
        JsonObject v = "sell".equals(table) ? sellView(r, o, true) : findView(r, o, true);
        JsonArray likes = new JsonArray(); // AddSuccessActivity lists the other kind of the same brand: searches after a sale, sales after a search
        for (JsonObject x : "sell".equals(table) ? finds(r, false) : sells(r, null))
            if (likes.size() < 3 && partId(x, 0).equals(partId(o, 0))) likes.add("sell".equals(table) ? findView(r, x, false) : sellView(r, x, false));
        v.add("likes", likes);
        v.addProperty("salesmen_cnt", r.store.table("user").size() - 1);
        return v;
    }
}
