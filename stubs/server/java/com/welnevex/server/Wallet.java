// Stand-in for the app's backend: payment orders, the wallet (balance, frozen, pay password), bills, cash-out, cards, coupons.
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.welnevex.server.Store.str;

/**
 * Serves the wallet and payment routes on records kept in r.store. create builds an unpaid order
 * (stat 10) from a TYPES row, or returns the matching unpaid one. The lmny route pays that order
 * from the balance, after taking off any coupons, and then calls paid, which moves the linked
 * record to the row's stat. Deposits are held by freeze until unfreeze releases them, and the
 * balance changes in the lmny payment, cash-out, credit and unfreeze each write a bill row.
 * save_offline only sets the order to stat 15.
 */
final class Wallet {
    /** The share of the freight paid when an offer is accepted (301); the rest (302) once the cars are delivered. */
    static final double PRE_SHARE = 0.3;

    /** Order type (tid of odr/order.json?do=add) → {table of lid, field holding the amount ("pre": the share above, "rest": what is left), stat after payment, title}. */
    static final String[][] TYPES = {
            {"101", "carry", "bamt", "10", "托运订金"},
            {"104", "find", "samt", "1", "竞价寻车订金"},
            {"105", "offer", "samt", "20", "报价诚意金"},
            {"106", "offer", "samt", "20", "寻车订金"},
            {"121", "sell", "mamt", "1", "特价车源诚意金"},
            {"122", "sellorder", "amt", "10", "车源订金"},
            {"301", "carryoffer", "pre", "20", "托运运费"},
            {"302", "carryoffer", "rest", "60", "托运尾款"},
            {"401", "freeorder", "amt", "20", "空位预订"},
            {"402", "freeorder", "rest", "50", "空位尾款"},
            {"601", "circuitoffer", "amt", "20", "快车专线运费"},
            {"701", "adv", "iamt", "20", "垫款发车订金"},
            {"102", "carry", "iamt", "", "托运保险"},
            {"501", "charge", "amt", "20", "账户余额充值"},
            {"1", "", "", "", "账户余额充值"},
    };

    static void register(BackendServer s) {
        s.on("odr/order", "add", r -> {
            JsonObject u = r.login();
            String tid = r.p("tid", r.p("type", "1"));
            String lid = r.p("lid", r.p("id"));
            JsonObject o = create(r, u, tid, lid, r.p("amt"));
            JsonObject d = new JsonObject();
            d.addProperty("oid", str(o, "oid"));
            d.addProperty("amt", money(Store.num(o, "amt")));
            return d;
        });
        s.on("mine/wallet", "save_charge", r -> {
            JsonObject u = r.login();
            String amt = r.need("amt", "请输入充值金额");
            double a;
            try { a = Double.parseDouble(amt); } catch (NumberFormatException e) { throw new Req.Fail(10, "金额有误"); }
            if (a <= 0) throw new Req.Fail(10, "金额有误");
            if (a < 100) throw new Req.Fail(10, "充值金额不能低于100元");
            JsonObject c = new JsonObject();
            c.addProperty("uid", str(u, "uid"));
            c.addProperty("amt", Wallet.money(a));
            c.addProperty("stat", "10");
            r.store.insert("charge", c);
            JsonObject d = new JsonObject();
            d.addProperty("cid", str(c, "id"));
            return d;
        });
        s.on("mine/wallet", "", r -> {
            JsonObject u = r.login();
            JsonObject d = new JsonObject();
            d.addProperty("lmny", money(Store.num(u, "lmny")));
            d.addProperty("fmny", money(Store.num(u, "fmny")));
            d.addProperty("lbits", str(u, "lbits").isEmpty() ? "0" : str(u, "lbits"));
            d.addProperty("head", str(u, "head"));
            return d;
        });
        s.on("odr/account", "", r -> {
            JsonObject u = r.login();
            JsonObject o = order(r, u);
            JsonObject d = new JsonObject();
            d.addProperty("oid", str(o, "oid"));
            d.addProperty("title", str(o, "title"));
            d.addProperty("brief", str(o, "brief"));
            d.addProperty("amt", money(Store.num(o, "amt")));
            d.addProperty("pamt", money(Store.num(o, "amt")));
            long lsec = Math.max(0, Long.parseLong(str(o, "deadline")) - System.currentTimeMillis() / 1000);
            boolean charge = "1".equals(str(o, "tid")) || "501".equals(str(o, "tid"));
            d.addProperty("show_lsec", !charge);
            d.addProperty("lsec", String.valueOf(lsec));
            d.addProperty("stat", str(o, "stat"));
            int max = 0;
            for (JsonObject c : coupons(r, u, Store.num(o, "amt"))) max++;
            d.addProperty("coupon_max", charge ? 0 : Math.min(max, 1));
            JsonArray desc = new JsonArray();
            desc.add(pair("订单编号", str(o, "okey")));
            desc.add(pair("订单类型", str(o, "title")));
            desc.add(pair("创建时间", str(o, "atime")));
            desc.add(pair("支付金额", "￥" + money(Store.num(o, "amt"))));
            d.add("desc", desc);
            d.addProperty("lmny", money(Store.num(u, "lmny")));
            return d;
        });
        s.on("odr/account", "offline", r -> {
            JsonObject u = r.login();
            JsonObject o = order(r, u);
            JsonObject d = o.has("offline") ? o.getAsJsonObject("offline").deepCopy() : new JsonObject();
            if (!d.has("pamt")) d.addProperty("pamt", money(Store.num(o, "amt")));
            for (String k : new String[]{"uname", "tname", "tbank", "tnum", "rmk"}) if (!d.has(k)) d.addProperty(k, "");
            if (!d.has("imgpack")) d.add("imgpack", new JsonArray());
            // 1 nothing sent yet, 10 in review, 20 confirmed (as DownLodePayActivity reads)
            d.addProperty("stat", !o.has("offline") ? "1" : "20".equals(str(o, "stat")) ? "20" : "10");
            d.add("treasurys", treasurys());
            return d;
        });
        s.on("odr/account", "treasurys", r -> treasurys());
        s.on("odr/account", "save_offline", r -> {
            JsonObject u = r.login();
            JsonObject o = order(r, u);
            if (!"10".equals(str(o, "stat")) && !"15".equals(str(o, "stat"))) throw new Req.Fail(53, "订单已支付");
            r.need("pamt", "请输入汇款金额");
            r.need("uname", "请输入汇款人");
            JsonElement imgs = Store.value(r.p("imgpack"));
            if (!imgs.isJsonArray() || imgs.getAsJsonArray().size() == 0) throw new Req.Fail(10, "请上传汇款凭证");
            o.add("offline", Store.fromParams(r.params, "oid", "cids"));
            o.addProperty("stat", "15"); // waiting for the platform to confirm the transfer
            return new JsonObject();
        });
        s.on("odr/pay", "lmny", r -> {
            JsonObject u = r.login();
            JsonObject o = order(r, u);
            if ("1".equals(str(o, "tid")) || "501".equals(str(o, "tid"))) throw new Req.Fail(54, "充值订单不能用余额支付");
            if (!"10".equals(str(o, "stat"))) throw new Req.Fail(53, "订单已支付");
            payPassword(r, u);
            BigDecimal amt = BigDecimal.valueOf(Store.num(o, "amt"));
            BigDecimal off = BigDecimal.ZERO;
            List<JsonObject> used = new ArrayList<>();
            for (String cid : r.p("cids").replaceAll("[\\[\\]\"]|null", "").split(",")) { // PayActivity sends Gson of its id list ("null" when none)
                if (cid.trim().isEmpty()) continue;
                JsonObject c = r.store.find("coupon", cid.trim());
                if (c == null || !str(c, "uid").equals(str(u, "uid")) || !"2".equals(str(c, "stat"))) throw new Req.Fail(57, "优惠券不可用"); // 2 unused, 5 expired, 6 used (as YHQAdapter reads)
                off = off.add(BigDecimal.valueOf(Store.num(c, "amt")));
                used.add(c);
            }
            BigDecimal pay = amt.subtract(off).max(BigDecimal.ZERO);
            BigDecimal bal = BigDecimal.valueOf(Store.num(u, "lmny"));
            if (bal.compareTo(pay) < 0) throw new Req.Fail(58, "余额不足，请先充值");
            u.addProperty("lmny", bal.subtract(pay));
            for (JsonObject c : used) c.addProperty("stat", "6");
            boolean held = str(o, "title").matches(".*(订金|诚意金)") || "301".equals(str(o, "tid")); // deposits (and the freight paid on a consignment's acceptance) stay frozen until the deal ends
            if (held) freeze(r, u, o, pay);
            bill(r, u, str(o, "title"), pay.negate(), held ? pay : BigDecimal.ZERO, "余额支付 订单" + str(o, "okey"));
            paid(r, o, "lmny");
            JsonObject d = new JsonObject();
            d.addProperty("tid", str(o, "tid"));
            d.addProperty("lid", str(o, "lid"));
            d.addProperty("oid", str(o, "oid"));
            return d;
        });
        // Outside payment services: the order string is made, the SDK cannot complete it here; the order stays unpaid.
        s.on("odr/pay", "alipay", r -> {
            JsonObject o = order(r, r.login());
            return "app_id=0&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + str(o, "okey")
                    + "&total_amount=" + money(Store.num(o, "amt")) + "&subject=" + str(o, "title") + "&sign=unsigned";
        });
        s.on("odr/pay", "wxpay", r -> {
            JsonObject o = order(r, r.login());
            JsonObject d = new JsonObject();
            d.addProperty("appid", "");
            d.addProperty("partnerid", "0");
            d.addProperty("prepayid", "wx" + str(o, "okey"));
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("sign", "unsigned");
            return d;
        });

        // ---- bills and frozen amounts
        s.on("mine/account", "", r -> r.page(r.store.where("account", "uid", str(r.login(), "uid"))));
        s.on("mine/account", "detail", r -> Trade.mine(r, "account", r.p("aid", r.p("id"))));
        // tab 0: withdrawals (frozen while paid out); 1: payments held frozen; 2: released ones
        s.on("mine/fmny", "", r -> {
            String uid = str(r.login(), "uid");
            if ("0".equals(r.p("tab", "0"))) return r.page(r.store.where("cash", "uid", uid));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : r.store.where("fmny", "uid", uid)) if (r.p("tab").equals(str(f, "stat"))) l.add(f);
            return r.page(l);
        });
        s.on("mine/fmny", "detail", r -> Trade.mine(r, "fmny", r.p("cid", r.p("id"))));

        // ---- cash-out
        s.on("mine/cash", "act", r -> {
            JsonObject u = r.login();
            JsonObject d = new JsonObject();
            d.addProperty("lmny", money(Store.num(u, "lmny")));
            d.addProperty("lamt", money(Store.num(u, "lmny")));
            d.addProperty("mobile", str(u, "mobile"));
            JsonObject b = defaultCard(r, u);
            d.addProperty("bid", str(b, "bid"));
            d.addProperty("bname", str(b, "bname"));
            d.addProperty("num", tail(str(b, "num"))); // shown after "尾号"
            return d;
        });
        s.on("mine/cash", "save", r -> {
            JsonObject u = r.login();
            Accounts.code(r, str(u, "mobile"));
            payPassword(r, u);
            BigDecimal amt;
            try { amt = new BigDecimal(r.need("amt", "请输入提现金额")); } catch (NumberFormatException e) { throw new Req.Fail(10, "金额有误"); }
            if (amt.signum() <= 0) throw new Req.Fail(10, "金额有误");
            JsonObject b = r.store.find("bank", r.p("bid"));
            if (b == null || !str(b, "uid").equals(str(u, "uid"))) throw new Req.Fail(10, "请选择银行卡");
            BigDecimal bal = BigDecimal.valueOf(Store.num(u, "lmny"));
            if (bal.compareTo(amt) < 0) throw new Req.Fail(58, "余额不足");
            u.addProperty("lmny", bal.subtract(amt));
            u.addProperty("fmny", BigDecimal.valueOf(Store.num(u, "fmny")).add(amt));
            JsonObject c = new JsonObject();
            c.addProperty("uid", str(u, "uid"));
            c.addProperty("amt", money(amt.doubleValue()));
            c.addProperty("bid", str(b, "bid"));
            c.addProperty("bname", str(b, "bname"));
            c.addProperty("num", str(b, "num"));
            c.addProperty("uname", str(b, "uname"));
            c.addProperty("stat", "1"); // 1 in review, 3 failed, 4 paid out
            c.addProperty("tid", "1");
            c.addProperty("title", "提现");
            c.addProperty("sub", str(b, "sub"));
            c.addProperty("namt", money(Store.num(u, "fmny")));
            c.addProperty("ckey", "C" + System.currentTimeMillis());
            c.addProperty("number", str(c, "ckey"));
            JsonArray ops = new JsonArray();
            ops.add(pair("提交申请", Store.now()));
            c.add("operates", ops);
            c.addProperty("m1", Store.now());
            c.addProperty("m2", "");
            c.addProperty("m4", "");
            r.store.insert("cash", c);
            r.store.codes.remove(str(u, "mobile"));
            bill(r, u, "提现", amt.negate(), amt, "提现到" + str(b, "bname"));
            return new JsonObject();
        });
        s.on("mine/cash", "", r -> r.page(r.store.where("cash", "uid", str(r.login(), "uid"))));
        s.on("mine/cash", "detail", r -> Trade.mine(r, "cash", r.p("cid", r.p("id"))));

        // ---- bank cards
        s.on("mine/bank", "", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : r.store.where("bank", "uid", str(r.login(), "uid"))) { // the rows show the last digits only
                JsonObject v = b.deepCopy();
                v.addProperty("num", tail(str(b, "num")));
                a.add(v);
            }
            return a;
        });
        s.on("mine/bank", "act", r -> {
            JsonObject u = r.login();
            JsonObject d = new JsonObject();
            d.addProperty("uname", u.has("identity") ? str(u.getAsJsonObject("identity"), "name") : str(u, "uname"));
            JsonArray banks = new JsonArray();
            String[] names = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "招商银行"};
            for (int i = 0; i < names.length; i++) banks.add(pair("id", String.valueOf(i + 1), "text", names[i]));
            d.add("banks", banks);
            return d;
        });
        s.on("mine/bank", "save", r -> {
            JsonObject u = r.login();
            String num = r.need("num", "请输入卡号").replace(" ", "");
            if (!num.matches("\\d{12,19}")) throw new Req.Fail(11, "卡号有误");
            JsonObject b = new JsonObject();
            b.addProperty("uid", str(u, "uid"));
            b.addProperty("bname", r.need("bname", "请选择银行"));
            b.addProperty("num", num);
            b.addProperty("uname", r.p("uname", str(u, "uname")));
            b.addProperty("sub", r.p("sub"));
            b.addProperty("logo", "");
            b.addProperty("bg", "");
            b.addProperty("dft", r.store.where("bank", "uid", str(u, "uid")).isEmpty() ? "1" : "0");
            r.store.insert("bank", b);
            return b;
        });
        s.on("mine/bank", "save_dft", r -> {
            JsonObject u = r.login();
            JsonObject b = Trade.mine(r, "bank", r.need("bid", "请选择银行卡"));
            for (JsonObject x : r.store.where("bank", "uid", str(u, "uid"))) x.addProperty("dft", "0");
            b.addProperty("dft", "1");
            return new JsonObject();
        });
        s.on("mine/bank", "save_del,del", r -> {
            r.store.table("bank").remove(Trade.mine(r, "bank", r.need("bid", "请选择银行卡")));
            return new JsonObject();
        });

        // ---- coupons
        s.on("mine/coupon", "", r -> {
            JsonObject u = r.login();
            double max = Store.num(Store.fromParams(r.params), "max");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : r.store.where("coupon", "uid", str(u, "uid"))) {
                if (!r.p("stat").isEmpty() && !r.p("stat").equals(str(c, "stat"))) continue;
                JsonObject v = c.deepCopy();
                v.addProperty("range", "满" + str(c, "limit") + "元可用");
                v.addProperty("suitable", max <= 0 || Store.num(c, "limit") <= max);
                l.add(v);
            }
            return r.page(l);
        });
    }

    static JsonObject create(Req r, JsonObject u, String tid, String lid, String amtParam) {
        String[] t = type(tid);
        double amt = 0;
        String title = t == null ? "订单支付" : t[4];
        if (t != null && !t[1].isEmpty()) {
            JsonObject rec = r.store.find(t[1], lid);
            if (rec == null) throw new Req.Fail(40, "订单对象不存在");
            amt = "rest".equals(t[2]) ? Store.num(rec, "amt") - Store.num(rec, "pamt")
                    : "pre".equals(t[2]) ? Store.num(rec, "amt") * PRE_SHARE : Store.num(rec, t[2]);
            if (("105".equals(tid) || "106".equals(tid)) && amt <= 0) amt = Store.num(r.store.find("find", str(rec, "fid")), "samt"); // the search's sincerity money
            if (amt <= 0 && !"rest".equals(t[2])) for (String k : new String[]{"amt", "samt", "bamt", "iamt", "mamt"}) if (amt <= 0) amt = Store.num(rec, k);
        }
        if (amt <= 0 && !amtParam.isEmpty()) {
            try { amt = Double.parseDouble(amtParam); } catch (NumberFormatException e) { throw new Req.Fail(10, "金额有误"); }
        }
        if (amt <= 0) throw new Req.Fail(10, "订单金额有误");
        for (JsonObject o : r.store.where("order", "uid", str(u, "uid")))
            if (tid.equals(str(o, "tid")) && !lid.isEmpty() && lid.equals(str(o, "lid"))) {
                if ("10".equals(str(o, "stat"))) return o;
                if (t != null && !"rest".equals(t[2]) && "20".equals(str(o, "stat"))) throw new Req.Fail(10, "该订单已支付"); // paid once
            }
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("tid", tid);
        o.addProperty("lid", lid);
        o.addProperty("title", title);
        o.addProperty("brief", title + (lid.isEmpty() ? "" : " #" + lid));
        o.addProperty("amt", BigDecimal.valueOf(amt).setScale(2, java.math.RoundingMode.HALF_UP));
        o.addProperty("stat", "10");
        o.addProperty("okey", "O" + System.currentTimeMillis());
        o.addProperty("deadline", String.valueOf(System.currentTimeMillis() / 1000 + 1800));
        return r.store.insert("order", o);
    }

    static String[] type(String tid) {
        for (String[] t : TYPES) if (t[0].equals(tid)) return t;
        return null;
    }

    static JsonObject order(Req r, JsonObject u) {
        JsonObject o = r.store.find("order", r.need("oid", "缺少订单"));
        if (o == null) throw new Req.Fail(40, "订单不存在");
        if (!str(o, "uid").equals(str(u, "uid"))) throw new Req.Fail(43, "无权查看该订单");
        return o;
    }

    /** Marks the order paid and moves its object (listing, order, offer) to the paid state. */
    static void paid(Req r, JsonObject o, String how) {
        o.addProperty("stat", "20");
        o.addProperty("pay", how);
        o.addProperty("ptime", Store.now());
        String[] t = type(str(o, "tid"));
        if (t != null && !t[1].isEmpty()) {
            JsonObject rec = r.store.find(t[1], str(o, "lid"));
            if (rec != null) {
                if (!t[3].isEmpty()) rec.addProperty("stat", t[3]); // "": the payment leaves the state as it is
                rec.addProperty("pamt", Store.num(rec, "pamt") + Store.num(o, "amt"));
                if ("302".equals(t[0])) { unfreeze(r, "101", str(rec, "cid")); Logistics.payCarrier(r, rec); } // the rest paid: the consignment's deposit is released, the carrier paid
                if ("301".equals(t[0])) r.store.message(str(rec, "uid"), "consign", "您的报价已被接受", "货主已支付运费", "/mine/carry/older/detail?oid=" + str(rec, "oid")); // the carrier's way to the order
                if ("122".equals(t[0])) {
                    JsonObject sell = r.store.find("sell", str(rec, "sid"));
                    if (sell != null) sell.addProperty("sale", (int) (Store.num(sell, "sale") + Store.num(rec, "cnt")));
                    r.store.message(str(rec, "suid"), "sell", "您的车源有新订单", "买家已支付订金", "/mine/sell/order/detail?oid=" + str(rec, "oid"));
                }
            }
        }
    }

    /** A card number's last four digits, all the screens show of it. */
    static String tail(String num) {
        return num.substring(Math.max(0, num.length() - 4));
    }

    static void bill(Req r, JsonObject u, String title, BigDecimal amt, String rmk) {
        bill(r, u, title, amt, BigDecimal.ZERO, rmk);
    }

    /** A bill row: lmny and fmny are the signed changes of balance and frozen amount, clmny and cfmny what they are after. */
    static void bill(Req r, JsonObject u, String title, BigDecimal amt, BigDecimal famt, String rmk) {
        JsonObject b = new JsonObject();
        b.addProperty("uid", str(u, "uid"));
        b.addProperty("title", title);
        b.addProperty("ttext", title);
        b.addProperty("akey", "A" + System.currentTimeMillis());
        b.addProperty("amt", money(amt.doubleValue()));
        b.addProperty("lmny", money(amt.doubleValue()));
        b.addProperty("fmny", money(famt.doubleValue()));
        b.addProperty("clmny", money(Store.num(u, "lmny")));
        b.addProperty("cfmny", money(Store.num(u, "fmny")));
        b.addProperty("rmk", rmk);
        r.store.insert("account", b);
        r.store.message(str(u, "uid"), "value", title, money((amt.signum() != 0 ? amt : famt).doubleValue()), "/mine/account", false); // not pushed: a dialog or toast would cover the screen's own answer at each payment
    }

    /** Holds a paid deposit frozen: the user's frozen amount grows and a record (stat 1) lists it. */
    static void freeze(Req r, JsonObject u, JsonObject o, BigDecimal amt) {
        u.addProperty("fmny", BigDecimal.valueOf(Store.num(u, "fmny")).add(amt));
        JsonObject f = new JsonObject();
        f.addProperty("uid", str(u, "uid"));
        f.addProperty("stat", "1");
        f.addProperty("title", str(o, "title"));
        f.addProperty("ttext", str(o, "title"));
        f.addProperty("vtext", "冻结中");
        f.addProperty("uname", str(u, "uname"));
        f.addProperty("fkey", str(o, "okey"));
        f.addProperty("amt", money(amt.doubleValue()));
        f.addProperty("famt", money(amt.doubleValue()));
        f.addProperty("namt", money(Store.num(u, "fmny")));
        f.addProperty("rmk", str(o, "brief"));
        r.store.insert("fmny", f).addProperty("cid", str(f, "id"));
    }

    /** Refuses the request unless the user has a pay password and sent it as paypwd. */
    static void payPassword(Req r, JsonObject u) {
        if (str(u, "paypwd").isEmpty()) throw new Req.Fail(55, "请先设置支付密码");
        if (!str(u, "paypwd").equals(r.p("paypwd"))) throw new Req.Fail(56, "支付密码错误");
    }

    /** Releases the frozen deposits paid on orders of type tid for lid: they go back to each payer's balance. */
    static void unfreeze(Req r, String tid, String lid) {
        unfreeze(r, tid, lid, null);
    }

    /** Releases the frozen deposits paid on orders of type tid for lid to the balance of to (null: each payer's own), with a bill row on each side; the sum released. */
    static BigDecimal unfreeze(Req r, String tid, String lid, JsonObject to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : r.store.where("order", "lid", lid)) {
            if (!tid.equals(str(o, "tid"))) continue;
            JsonObject u = r.store.user(str(o, "uid"));
            for (JsonObject f : r.store.where("fmny", "fkey", str(o, "okey"))) {
                if (u == null || !"1".equals(str(f, "stat"))) continue;
                BigDecimal amt = BigDecimal.valueOf(Store.num(f, "amt"));
                sum = sum.add(amt);
                u.addProperty("fmny", BigDecimal.valueOf(Store.num(u, "fmny")).subtract(amt));
                f.addProperty("stat", "2");
                if (to != null) {
                    f.addProperty("vtext", "已支付");
                    bill(r, u, str(o, "title") + "支付给" + str(to, "uname"), BigDecimal.ZERO, amt.negate(), "订单" + str(o, "okey"));
                    credit(r, to, "收到" + str(o, "title"), amt, "订单" + str(o, "okey"));
                } else {
                    u.addProperty("lmny", BigDecimal.valueOf(Store.num(u, "lmny")).add(amt));
                    f.addProperty("vtext", "已解冻");
                    bill(r, u, str(o, "title") + "解冻", amt, amt.negate(), "解冻 订单" + str(o, "okey"));
                }
            }
        }
        return sum;
    }

    /** Money received into u's balance, with its bill row. */
    static void credit(Req r, JsonObject u, String title, BigDecimal amt, String rmk) {
        u.addProperty("lmny", BigDecimal.valueOf(Store.num(u, "lmny")).add(amt));
        bill(r, u, title, amt, rmk);
    }

    static List<JsonObject> coupons(Req r, JsonObject u, double amt) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : r.store.where("coupon", "uid", str(u, "uid")))
            if ("2".equals(str(c, "stat")) && Store.num(c, "limit") <= amt) l.add(c);
        return l;
    }

    static JsonObject defaultCard(Req r, JsonObject u) {
        JsonObject first = null;
        for (JsonObject b : r.store.where("bank", "uid", str(u, "uid"))) {
            if ("1".equals(str(b, "dft"))) return b;
            if (first == null) first = b;
        }
        return first;
    }

    static JsonArray treasurys() {
        JsonArray a = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("id", "1");
        t.addProperty("tname", "平台收款账户");
        t.addProperty("tbank", "中国工商银行");
        t.addProperty("tnum", "6222000000000000000");
        t.addProperty("open_bank", "中国工商银行北京分行");
        t.addProperty("url", "");
        a.add(t);
        return a;
    }

    static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    static JsonObject pair(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        return o;
    }

    /** Whole amounts without decimals ("5000"), others with two ("12.50"): readable as int, double or String. */
    static String money(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP);
        return b.stripTrailingZeros().scale() <= 0 ? b.toBigInteger().toString() : b.toPlainString();
    }
}
