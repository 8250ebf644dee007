package com.welnevex;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnevex.device.Phone;
import com.welnevex.server.BackendServer;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs the app on the phone stand-in against the backend stand-in, started once per test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    protected Phone phone;
    /** The addresses the app asked for, as its code wrote them (before the setting points them here). */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new BackendServer().start(0).pointAppHere();
        }
    }

    @Before
    public void newPhone() {
        phone = new Phone();
        OkHttpClient.Builder client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        client.interceptors().add(0, chain -> {
            asked.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        });
        OkHttpUtils.initClient(client.build());
    }

    /** Each request whose address holds this part went out, over TLS: the ticket and what it sends can't be read on the way. */
    protected void assertAskedOverTls(String part) {
        List<String> found = new ArrayList<>();
        for (String url : asked) {
            if (url.contains(part)) {
                found.add(url);
            }
        }
        assertTrue("not asked: " + part, !found.isEmpty());
        for (String url : found) {
            assertTrue("in clear: " + url, url.startsWith("https:"));
        }
    }

    /** Stops the services and the requests still under way, so that no answer reaches the next test. */
    @After
    public void switchOff() throws InterruptedException {
        phone.shutdown();
        com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
        Thread.sleep(200);
    }

    /** Back, once a loading dialog over the screen has closed, as a user waits for it. */
    protected void back() {
        for (int i = 0; i < 30 && phone.dialogShown(); i++) {
            phone.waitMs(100);
        }
        phone.back();
    }

    /** Lets the clock run until the view with this id or text shows (network answers included). */
    protected void waitFor(String idOrText) {
        for (int i = 0; i < 300 && phone.find(idOrText) == null; i++) {
            phone.waitMs(100);
        }
        assertTrue("not shown: " + idOrText + "\n" + phone.screen(), phone.find(idOrText) != null);
        awaitAnswers();
    }

    /** Lets the clock run until the foreground screen is of this class. */
    protected Activity waitForScreen(Class<? extends Activity> cls) {
        for (int i = 0; i < 300 && !cls.isInstance(phone.top()); i++) {
            phone.waitMs(100);
        }
        assertTrue("expected " + cls.getSimpleName() + "\n" + phone.screen(), cls.isInstance(phone.top()));
        awaitAnswers();
        return phone.top();
    }

    /** Taps these pictures by name in the gallery picker that opens, then its 完成 (a single choice returns at once). */
    protected void pickPictures(String... names) {
        Activity picker = waitForScreen(ImageSelectorActivity.class);
        for (String name : names) assertTrue("not shown: " + name + "\n" + phone.screen(), phone.tap(name));
        if (phone.top() == picker) assertTrue(phone.tap("完成(" + names.length + "/" + picker.getIntent().getIntExtra("MaxSelectNum", 9) + ")"));
    }

    /** 确认解冻定金 on an order's detail with this pay password; the toast it ends with. */
    protected String releaseDeposit(String payPassword) {
        phone.tap("确认解冻定金");
        waitForScreen(com.welnevex.PayPwdAlertDialog.class);
        phone.type("password", payPassword);
        phone.tap("tv_value2");
        return toast();
    }

    /** VacancyOrderActivity's 提交: the agreement is read and accepted on the way, then the order goes to payment. */
    protected void submitVacancyOrder() {
        phone.tap("tv_submit");
        phone.tap("去阅读");
        phone.tap("activity_protocol_accept");
        waitForScreen(com.welnevex.wuliu.qiangkongwei.VacancyOrderActivity.class);
        phone.tap("tv_submit");
        waitForScreen(com.welnevex.pay.PayActivity.class);
    }

    /** Lets the requests under way answer, as a user waits for the screen to fill before typing into it. */
    protected void awaitAnswers() {
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        int quiet = 0; // the answers of finished calls run on the next turn of the main loop, and may ask again
        for (int i = 0; i < 100 && quiet < 2; i++) {
            phone.waitMs(100);
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** The latest toast, once one shows (null when none does); cleared for the next. */
    protected String toast() {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) phone.waitMs(100);
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    /** Waits for this toast, as a user reads it. */
    protected void waitToast(String text) {
        for (int i = 0; i < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) phone.waitMs(100);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A fresh dealer (tid 202) logged in, on the mine tab; its uid. */
    protected String mine() {
        String mobile = newUser("202");
        login(mobile);
        phone.tap("tv_cancle"); // the update prompt
        phone.tap("main_mine");
        waitFor("mine_fragment_name");
        return server.store.userByMobile(mobile).get("uid").getAsString();
    }

    protected String text(String id) {
        return String.valueOf(((TextView) phone.find(id)).getText());
    }

    /** A fresh account in the stand-in's store, copied from the seed dealer (password and pay password 123456). */
    protected static String newUser(String tid) {
        com.google.gson.JsonObject user = server.store.userByMobile("13800000000").deepCopy();
        String mobile = "137" + String.format("%08d", server.store.table("user").size() + 1);
        user.remove("uid");
        user.remove("id");
        user.addProperty("mobile", mobile);
        user.addProperty("tid", tid);
        server.store.insert("user", user);
        return mobile;
    }

    /** Starts the app and logs in through the password screen as a user does. */
    protected void login(String mobile) {
        startToMain();
        phone.tap("main_mine");
        waitForScreen(com.welnevex.loginactivity.PWDActivity.class);
        phone.type("pwdActivity_userName", mobile);
        phone.type("pwdActivity_pwd", "123456");
        phone.tap("pwdActivity_login");
        waitForScreen(MainActivity.class);
    }

    /** From the mine tab: signs out in the settings, then logs in with this account on the password screen. */
    protected void signOutAndLogIn(String mobile) {
        phone.tap("mine_setting");
        waitForScreen(com.welnevex.mineactivity.SZActivity.class);
        phone.tap("sz_sign_out");
        phone.tap("确定");
        waitForScreen(MainActivity.class);
        phone.tap("main_mine");
        waitForScreen(com.welnevex.loginactivity.PWDActivity.class);
        phone.type("pwdActivity_userName", mobile);
        phone.type("pwdActivity_pwd", "123456");
        phone.tap("pwdActivity_login");
    }

    /** First start: splash, the first-run page, then the main tabs. */
    protected void startToMain() {
        phone.launch();
        waitForScreen(BeginActivity.class);
        phone.tap("begin_start");
        waitForScreen(MainActivity.class);
    }

    /** Sends the request a screen of the app sends, as user uid (a session of its own): path such as "bss/find.json?do=save_offer", then field, value pairs; the answer's data. */
    protected static JsonElement send(String uid, String path, String... kv) {
        server.store.sessions.put("k" + uid, uid);
        StringBuilder form = new StringBuilder("ticket=0,k" + uid);
        try {
            for (int i = 0; i + 1 < kv.length; i += 2)
                form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/default/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes("UTF-8"));
            JsonObject env = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
            assertEquals(path + ": " + env, 0, env.get("ecode").getAsInt());
            return env.get("data");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Map<String, Integer> closed = new HashMap<>();

    /** Each message for the user but the wallet's (not pushed) pops up over the screen once the user is online (DialogSocket): the user closes it. */
    protected void closeMessages(String uid) {
        closeMessages(uid, null);
    }

    /** The same, but the first message that shows this text is followed (查看). */
    protected void closeMessages(String uid, String open) {
        int n = (int) server.store.where("msg", "uid", uid).stream().filter(m -> !"value".equals(m.get("type").getAsString())).count();
        long end = System.currentTimeMillis() + 15000; // the push socket comes online in real time (a login reconnects after 3 s)
        while (closed.getOrDefault(uid, 0) < n && System.currentTimeMillis() < end) {
            phone.waitMs(100);
            Activity top = phone.top();
            if (!(top instanceof DialogSocket)) continue;
            boolean follow = open != null && phone.find(open) != null;
            if (phone.tap(follow ? "查看" : "取消") && top.isFinishing()) {
                closed.merge(uid, 1, Integer::sum);
                if (follow) open = null;
            }
        }
    }

    /** A fresh dealer's account (wallet 50000, pay password 123456) under this name; its uid. */
    protected static String dealer(String uname) {
        JsonObject u = server.store.userByMobile(newUser("202"));
        u.addProperty("uname", uname);
        return u.get("uid").getAsString();
    }

    /** A copy of the seed's BMW listing (sid 11: 30.99万, deposit 5000, 3 cars) published by seller. */
    protected static JsonObject listing(String seller) {
        JsonObject sell = server.store.find("sell", "11").deepCopy();
        sell.remove("sid");
        sell.remove("id");
        sell.addProperty("uid", seller);
        return server.store.insert("sell", sell);
    }

    /** Buyer's order of one car of the listing as LiJiDingGouActivity sends it, its deposit (122) paid from the wallet when paid; the stand-in's record. */
    protected static JsonObject order(String buyer, JsonObject sell, boolean paid) {
        String oid = send(buyer, "bss/sell.json?do=save_order", "sid", sell.get("sid").getAsString(), "cnt", "1", "gtime", "2026-12-20",
                "bamt", sell.get("bamt").getAsString()).getAsJsonObject().get("oid").getAsString();
        if (paid) pay(buyer, "122", oid);
        return server.store.find("sellorder", oid);
    }

    /** Dealer's quote on the search as its kind's form sends it (DesPTXunChePopActivity: 30万 direct, 3000 deposit; DesJJXunCheQuotesActivity: requirements met, no deposit), valid 3 days. */
    protected static JsonObject quote(String dealer, JsonObject find) {
        boolean bid = "2".equals(find.get("tid").getAsString());
        List<String> kv = new ArrayList<>(Arrays.asList("oid", "0", "fid", find.get("fid").getAsString(), "nude", "1", "assure", "2",
                "sub", "2", "subrmk", "", "unit", "1", "mut", "300000.0", "samt", bid ? "0" : "3000", "ewamt", "0", "vspell", "3", "rmk", "", "random", "1"));
        if (bid) {
            JsonObject mat = new JsonObject();
            for (String k : new String[]{"cinfo2", "erid", "area", "mspell", "espell", "cert", "itype", "tspell", "fstat"})
                mat.add(k, new JsonParser().parse("{match:1,text:''}"));
            kv.add("mat");
            kv.add(mat.toString());
        }
        String oid = send(dealer, "bss/find.json?do=save_offer", kv.toArray(new String[0])).getAsJsonObject().get("oid").getAsString();
        return server.store.find("offer", oid);
    }

    /** Pays order type tid for lid from uid's wallet (pay password 123456), as MyUtils.getOid and PayPwdAlertDialog send it. */
    protected static void pay(String uid, String tid, String lid) {
        String oid = send(uid, "odr/order.json?do=add", "tid", tid, "lid", lid).getAsJsonObject().get("oid").getAsString();
        send(uid, "odr/pay.json?do=lmny", "oid", oid, "paypwd", "123456");
    }
}
