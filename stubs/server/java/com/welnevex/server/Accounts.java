// Stand-in for the app's backend: accounts, SMS codes, login tickets, login and pay passwords.
package com.welnevex.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static com.welnevex.server.Store.str;

final class Accounts {
    private static final SecureRandom RND = new SecureRandom();

    static void register(BackendServer s) {
        s.on("user/login", "sms", Accounts::sms);
        s.on("user/login", "save_next", r -> {
            String mobile = mobile(r);
            code(r, mobile);
            r.need("pwd", "请输入密码");
            JsonObject o = new JsonObject();
            o.addProperty("act", r.store.userByMobile(mobile) == null ? "reg" : "login");
            return o;
        });
        s.on("user/login", "save_reg", r -> {
            String mobile = mobile(r);
            code(r, mobile);
            String pwd = r.need("pwd", "请输入密码");
            if (pwd.length() < 6 || pwd.length() > 16) throw new Req.Fail(12, "密码为6-16位");
            if (r.store.userByMobile(mobile) != null) throw new Req.Fail(13, "该手机号已注册");
            r.store.codes.remove(mobile);
            JsonObject u = new JsonObject();
            u.addProperty("mobile", mobile);
            u.addProperty("pwd", pwd);
            u.addProperty("uname", mobile.substring(0, 3) + "****" + mobile.substring(7));
            u.addProperty("tid", "200");
            u.addProperty("direct", "0");
            u.addProperty("lmny", 0);
            u.addProperty("fmny", 0);
            u.addProperty("istat", "0");
            u.addProperty("cstat", "0");
            u.addProperty("head", "");
            r.store.insert("user", u);
            return session(r, u);
        });
        s.on("user/login", "save", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            String pwd = r.need("pwd", "请输入密码");
            JsonObject u = r.store.userByMobile(mobile);
            if (u == null) throw new Req.Fail(21, "该手机号未注册");
            if (!pwd.equals(str(u, "pwd"))) throw new Req.Fail(22, "密码错误");
            return session(r, u);
        });
        s.on("user/login", "save_quit", r -> {
            for (String part : r.p("ticket").split(",")) r.store.sessions.remove(part.trim());
            return new JsonObject();
        });
        s.on("user/login", "check_identity", r -> {
            JsonObject u = r.login();
            JsonObject o = new JsonObject();
            o.addProperty("istat", str(u, "istat"));
            o.addProperty("tid", str(u, "tid"));
            return o;
        });
        // Login password: forgotten (by mobile) or changed (logged in).
        s.on("mine/pfe/pwd", "sms", Accounts::sms);
        s.on("mine/pfe/pwd", "save", r -> {
            String mobile = mobile(r);
            code(r, mobile);
            String pwd = r.need("pwd", "请输入新密码");
            JsonObject u = r.store.userByMobile(mobile);
            if (u == null) throw new Req.Fail(21, "该手机号未注册");
            u.addProperty("pwd", pwd);
            r.store.codes.remove(mobile);
            r.store.sessions.values().removeIf(uid -> uid.equals(str(u, "uid")));
            return new JsonObject();
        });
        // Pay password.
        s.on("mine/pfe/paypwd", "sms", Accounts::sms);
        s.on("mine/pfe/paypwd", "save", r -> {
            JsonObject u = r.user();
            String mobile = r.p("mobile").isEmpty() && u != null ? str(u, "mobile") : mobile(r);
            if (u == null) u = r.store.userByMobile(mobile);
            if (u == null) throw new Req.Fail(61, "请先登录");
            if (!mobile.equals(str(u, "mobile"))) throw new Req.Fail(15, "手机号与账号不符");
            code(r, mobile);
            String pwd = r.need("pwd", "请输入支付密码");
            if (!pwd.matches("\\d{6}")) throw new Req.Fail(12, "支付密码为6位数字");
            u.addProperty("paypwd", pwd);
            r.store.codes.remove(mobile);
            return new JsonObject();
        });
        // Other SMS codes (pickup staff, consignee, cash-out).
        for (String p : new String[]{"mine/bssextract", "lss/convey", "lss/extract", "mine/cash"}) s.on(p, "sms", Accounts::sms);
    }

    static String mobile(Req r) {
        String m = r.need("mobile", "请输入手机号");
        if (!m.matches("1\\d{10}")) throw new Req.Fail(11, "请输入正确的手机号");
        return m;
    }

    /** Makes a 6-digit code for the phone and logs it; data.exist tells whether the phone is registered. */
    static Object sms(Req r) {
        String mobile;
        JsonObject u = r.user();
        if (r.p("mobile").isEmpty() && u != null) mobile = str(u, "mobile");
        else mobile = mobile(r);
        String code = String.format("%06d", RND.nextInt(1000000));
        r.store.codes.put(mobile, code);
        System.out.println("[server] SMS code for " + mobile + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("exist", r.store.userByMobile(mobile) != null);
        return o;
    }

    /** Checks the SMS code the request carries (vcode) against the one made for the phone. */
    static void code(Req r, String mobile) {
        String v = r.need("vcode", "请输入验证码");
        if (!v.equals(r.store.codes.get(mobile))) throw new Req.Fail(14, "验证码错误");
    }

    /** A new login: a fresh ket mapped to the user; the app keeps "stamp,ket" as its ticket. */
    static JsonObject session(Req r, JsonObject u) {
        String ket = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        r.store.sessions.put(ket, str(u, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(u, "uid"));
        o.addProperty("tid", str(u, "tid"));
        o.addProperty("direct", str(u, "direct"));
        o.addProperty("cstat", str(u, "cstat"));
        o.addProperty("ket", ket);
        o.addProperty("stamp", r.p("stamp"));
        o.addProperty("mobile", str(u, "mobile"));
        return o;
    }
}
