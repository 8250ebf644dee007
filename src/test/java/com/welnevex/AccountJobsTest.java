/*
 * Drives the app on a simulated phone against a fake server. It covers the start-up update dialog
 * and identity check, registration, password reset and change, the pay password, settings, logout,
 * and push frames with the screens their links open. Tests tap, type and wait by view id or
 * visible text, and read server.store for the SMS codes the server generated and the data it
 * saved. Helpers fill forms in order and poll for a code, screen or online state, failing an
 * assertion after a bounded wait. One test changes shared seed data and restores it in finally.
 */
package com.welnevex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.welnevex.loginactivity.LosePassWordActivity;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.loginactivity.RegisterActivity;
import com.welnevex.loginactivity.RegisterSuccessAcitivty;
import com.welnevex.loginactivity.TCRLoginActivity;
import com.welnevex.mineactivity.CouponDialog;
import com.welnevex.mineactivity.SZActivity;
import com.welnevex.mineactivity.YHActivity;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.mineactivity.qiandai.MyPurseActivity;
import com.welnevex.pay.PayPassWordActivity;
import com.welnevex.settactivity.ModifyLoginActivity;
import com.welnevex.settactivity.RevisionsPayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.SPHelper;
import com.welnevex.wuliu.qiangkongwei.VacancyHallActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Update and identity check on start, account screens, settings, links and push. */
public class AccountJobsTest extends AppTest {
    private void openLogin() {
        // While logged out, the mine tab leads to the password login screen.
        startToMain();
        phone.tap("main_mine");
        waitForScreen(PWDActivity.class);
    }

    /** Taps the get-code control; the new SMS code the server made for this phone (it prints it, as it would send it). */
    private String code(String mobile, String getId) {
        // Removing the old code first makes the loop wait for a code produced by this tap. Polling
        // stops after 50 × 100 ms, that is 5 s.
        server.store.codes.remove(mobile);
        phone.tap(getId);
        for (int i = 0; i < 50 && !server.store.codes.containsKey(mobile); i++) {
            phone.waitMs(100);
        }
        assertTrue("no code for " + mobile, server.store.codes.containsKey(mobile));
        return server.store.codes.get(mobile);
    }

    private SharedPreferences user() {
        return phone.app().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** The mine tab's entry, once the tab has loaded the user. */
    private void openFromMine(String id, Class<? extends android.app.Activity> cls) {
        phone.tap("main_mine");
        // The tap is repeated, up to 30 times at 200 ms, because the entry only responds once the
        // tab has loaded the user. It stops as soon as the target screen is on top.
        for (int i = 0; i < 30 && !cls.isInstance(phone.top()); i++) {
            phone.waitMs(200);
            phone.tap(id);
        }
        waitForScreen(cls);
    }

    /** Types each (id, text) pair, then taps the last argument. */
    private void fill(String... idTextThenTap) {
        // Arguments are read in pairs: fill("a", "x", "b", "y", "go") types x into a and y into b,
        // then taps go.
        for (int i = 0; i + 1 < idTextThenTap.length; i += 2) {
            phone.type(idTextThenTap[i], idTextThenTap[i + 1]);
        }
        phone.tap(idTextThenTap[idTextThenTap.length - 1]);
    }

    private void login(String mobile, String pwd) {
        fill("pwdActivity_userName", mobile, "pwdActivity_pwd", pwd, "pwdActivity_login");
    }

    private String field(String mobile, String key) {
        // Reads a stored user's field as a string; a missing user or key makes it throw.
        return server.store.userByMobile(mobile).get(key).getAsString();
    }

    private static String wrong(String code) {
        // Returns a six-digit code that is sure to differ from the real one.
        return "000000".equals(code) ? "111111" : "000000";
    }

    // ---- Update check and identity check on start

    @Test
    public void updateDialogShowsTheNewVersionAndCancelCloses() {
        startToMain();
        // On a normal start the update dialog appears with its release note, and cancel removes
        // it.
        waitFor("检测到新版本");
        assertNotNull(phone.find("修复已知问题，提升稳定性"));
        phone.tap("tv_cancle");
        assertNull(phone.find("检测到新版本"));
    }

    @Test
    public void forcedUpdateHidesCancelAndBlocksBack() {
        JsonObject up = server.store.seed.getAsJsonObject("upgrade");
        // Changes the shared seed; finally puts it back so later tests see an optional update.
        up.addProperty("must", true);
        try {
            startToMain();
            waitFor("检测到新版本");
            assertNull(phone.find("tv_cancle"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A forced update ignores back on the dialog. The activity consumes KEYCODE_BACK and
            // does not finish.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            assertTrue(phone.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(phone.top().isFinishing());
        } finally {
            up.addProperty("must", false);
        }
    }

    @Test
    public void startOfALoggedInUserTakesItsTypeFromTheIdentityCheck() {
        String mobile = newUser("200");
        login(mobile);
        // The type changes on the server after login. After a relaunch, the stored type must come
        // from the identity check rather than from the earlier login, polled for up to 3 s.
        server.store.userByMobile(mobile).addProperty("tid", "202");
        phone.launch();
        waitForScreen(MainActivity.class);
        for (int i = 0; i < 30 && !"202".equals(SPHelper.getTid()); i++) {
            phone.waitMs(100);
        }
        assertEquals("202", SPHelper.getTid());
    }

    // ---- Register

    private String openRegister() {
        phone.tap("pwdActivity_register");
        waitForScreen(RegisterActivity.class);
        // The number is unique per run and padded to eight digits: with 41 users stored it is
        // "13600000042".
        return "136" + String.format("%08d", server.store.table("user").size() + 1);
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() {
        openLogin();
        String mobile = openRegister();
        phone.type("activity_register_phone", mobile);
        // The code is requested, and read from the server, before the form is filled and
        // submitted.
        fill("activity_register_code", code(mobile, "activity_register_get"), "activity_register_pwd", "abc123", "activity_register_agree");
        phone.tap("activity_register_upload");
        waitForScreen(RegisterSuccessAcitivty.class);
        phone.tap("register_activity_entry_home");
        waitForScreen(MainActivity.class);
        assertEquals("abc123", field(mobile, "pwd"));
        assertEquals(mobile, user().getString("phone", ""));
        assertEquals("", user().getString("pwd", "x")); // no password kept unless "remember" is ticked at login
        assertFalse(user().getString("ket", "").isEmpty());
        assertEquals("0", MyUtils.getcstat(phone.app())); // not a verified company: the circle's post asks for one
        assertTrue(phone.serviceRunning("com.welnevex.websocket.SocketService"));
        assertAskedOverTls("login.json?do=sms"); // the phone
        assertAskedOverTls("login.json?do=save_next"); // the phone and the SMS code
        assertAskedOverTls("login.json?do=save_reg"); // and the password
    }

    @Test
    public void registerRefusesAKnownNumberAShortPasswordAndAWrongCode() {
        openLogin();
        openRegister();
        // This number already exists, so the get-code tap is refused and the app returns to login.
        fill("activity_register_phone", "13900000001", "activity_register_get");
        waitToast("手机号已注册,请直接登录");
        waitForScreen(PWDActivity.class);
        String mobile = openRegister();
        phone.type("activity_register_phone", mobile);
        // The six-character length check runs before the code check: the wrong code is reported
        // only once the password is fixed, and no user is created.
        fill("activity_register_code", wrong(code(mobile, "activity_register_get")), "activity_register_pwd", "abc", "activity_register_agree");
        phone.tap("activity_register_upload");
        waitToast("密码长度为6-16位");
        fill("activity_register_pwd", "abc123", "activity_register_upload");
        waitToast("验证码错误");
        assertTrue(phone.top() instanceof RegisterActivity);
        assertNull(server.store.userByMobile(mobile));
    }

    // ---- Forgotten password

    @Test
    public void forgottenPasswordIsResetWithACodeAndTheNewOneLogsIn() {
        String mobile = newUser("202");
        openLogin();
        phone.tap("pwdActivity_lose_pwd");
        waitForScreen(LosePassWordActivity.class);
        // Mismatched passwords are rejected before the code is checked, so a dummy code is enough
        // here.
        fill("lose_pwd_userName", mobile, "lose_pwd__pwd", "newpass1", "lose_pwd__rewrite", "newpass2", "lose_pwd_yanzheng", "1", "lose_pwd_send");
        waitToast("两次输入的密码不一致，请重新输入");
        phone.type("lose_pwd__pwd", "newpass1");
        phone.type("lose_pwd__rewrite", "newpass1");
        fill("lose_pwd_yanzheng", code(mobile, "lose_pwd_get_yanzheng"), "lose_pwd_send");
        waitToast("修改成功");
        waitForScreen(PWDActivity.class);
        login(mobile, "newpass1");
        waitForScreen(MainActivity.class);
    }

    // ---- Pickup-staff login (its login click is empty; the SMS code is what it does)

    @Test
    public void pickupStaffLoginAsksForAnSmsCode() {
        openLogin();
        phone.tap("pwdActivity_ticheren_login");
        waitForScreen(TCRLoginActivity.class);
        // A seven-digit number gets no code; an eleven-digit one gets a six-digit code.
        fill("tcr_login_phone_number", "1380000", "tcr_login_get_code");
        assertFalse(server.store.codes.containsKey("1380000"));
        phone.type("tcr_login_phone_number", "13500000009");
        assertEquals(6, code("13500000009", "tcr_login_get_code").length());
    }

    // ---- Change the login password

    @Test
    public void changedLoginPasswordLogsOutAndTheNewOneWorks() {
        String mobile = newUser("202");
        login(mobile);
        openFromMine("mine_setting", SZActivity.class);
        phone.tap("sz_login_password");
        waitForScreen(ModifyLoginActivity.class);
        assertEquals(mobile, text("modify_login_phone"));
        String code = code(mobile, "modify_login_get_yanzheng");
        fill("modify_login__newpwd", "newpass1", "modify_login__rewrite", "newpass1", "modify_login_yanzheng", code, "modify_login_send");
        waitForScreen(PWDActivity.class);
        // The session key is cleared, so changing the password ended the login.
        assertTrue(user().getString("ket", "").isEmpty());
        // The previous password 123456 is refused; only the new one works.
        login(mobile, "123456");
        waitToast("密码错误");
        login(mobile, "newpass1");
        waitForScreen(MainActivity.class);
    }

    // ---- Pay password

    @Test
    public void payPasswordIsSetFromThePurseAndResetFromSettings() {
        String mobile = newUser("202");
        login(mobile);
        openFromMine("mine_qd_manager", MyPurseActivity.class);
        phone.tap("iv_set");
        waitForScreen(PayPassWordActivity.class);
        assertEquals(mobile, text("modify_login_phone"));
        String code = code(mobile, "modify_login_get_yanzheng");
        // A five-digit pay password is refused. The code field keeps its value, so the retry fills
        // only the passwords.
        fill("modify_login__newpwd", "65432", "modify_login__rewrite", "65432", "modify_login_yanzheng", code, "modify_login_send");
        waitToast("密码必须为6位");
        fill("modify_login__newpwd", "654321", "modify_login__rewrite", "654321", "modify_login_send");
        waitForScreen(MyPurseActivity.class);
        assertEquals("654321", field(mobile, "paypwd"));

        back();
        openFromMine("mine_setting", SZActivity.class);
        phone.tap("sz_pay_password");
        waitForScreen(RevisionsPayActivity.class);
        code = code(mobile, "pay_pwd_get_yanzheng");
        // The wrong code is refused. The passwords stay typed, so the retry changes only the code.
        fill("pay_pwd__newpwd", "111222", "pay_pwd__rewrite", "111222", "pay_pwd_yanzheng", wrong(code), "pay_pwd_send");
        waitToast("验证码错误");
        fill("pay_pwd_yanzheng", code, "pay_pwd_send");
        waitForScreen(SZActivity.class);
        assertEquals("111222", field(mobile, "paypwd"));
    }

    // ---- Settings and logout

    @Test
    public void smsSwitchIsKeptByTheServerAndCacheClears() {
        String mobile = newUser("202");
        login(mobile);
        openFromMine("mine_setting", SZActivity.class);
        phone.waitMs(500);
        // The switch starts on. Turning it off stores receive_sms "2" on the server, and it is
        // still off after clearing the cache and reopening, so its state comes from the server.
        assertTrue(((CompoundButton) phone.find("sz_receive_info_swbutton")).isChecked());
        phone.tap("sz_receive_info_swbutton");
        phone.waitMs(500);
        assertEquals("2", field(mobile, "receive_sms"));
        phone.tap("sz_clear_cache");
        phone.tap("清除");
        waitToast("缓存清理成功");
        waitForScreen(MainActivity.class);
        openFromMine("mine_setting", SZActivity.class);
        phone.waitMs(500);
        assertFalse(((CompoundButton) phone.find("sz_receive_info_swbutton")).isChecked());
    }

    @Test
    public void logoutEndsTheSessionAndThePush() {
        String mobile = newUser("202");
        login(mobile);
        String ket = user().getString("ket", "");
        String uid = field(mobile, "uid");
        // The push socket must be online before logout, so the test can show that logout takes it
        // offline.
        waitOnline(uid);
        openFromMine("mine_setting", SZActivity.class);
        phone.tap("sz_sign_out");
        phone.tap("确定");
        waitForScreen(MainActivity.class);
        assertFalse(server.store.sessions.containsKey(ket));
        assertTrue(user().getString("ket", "").isEmpty());
        assertEquals("", MyUtils.getcstat(phone.app()));
        assertFalse(phone.serviceRunning("com.welnevex.websocket.SocketService"));
        try {
            Thread.sleep(3500); // past SocketService's reconnect delay
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        assertFalse(server.online(uid));
        phone.tap("main_mine");
        waitForScreen(PWDActivity.class);
    }

    // ---- Push frames, and the links they open through SchemeActivity

    private static JsonObject frame(String title, String subtitle, String scheme) {
        // Builds a push payload with the title, subtitle and scheme fields the app reads.
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("subtitle", subtitle);
        o.addProperty("scheme", scheme);
        return o;
    }

    private String loginForPush() {
        String mobile = newUser("202");
        login(mobile);
        waitOnline(field(mobile, "uid"));
        return field(mobile, "uid");
    }

    /** Until the app's push socket has said /user/online for the user (a re-login reconnects after 3 s). */
    private void waitOnline(String uid) {
        // Waits up to 300 × 100 ms, that is 30 s, which covers the 3 s reconnect after a re-login.
        for (int i = 0; i < 300 && !server.online(uid); i++) {
            phone.waitMs(100);
        }
        assertTrue(server.online(uid));
    }

    @Test
    public void messagePushShowsADialogWhoseLinkOpensTheMappedScreen() {
        String uid = loginForPush();
        // A copy of seeded consignment 61, without its ids and owned by this user, so the detail
        // link resolves to the user's own consignment.
        JsonObject carry = server.store.find("carry", "61").deepCopy();
        carry.remove("cid");
        carry.remove("id");
        carry.addProperty("uid", uid);
        carry.getAsJsonArray("cars").get(0).getAsJsonObject().addProperty("rable", "1"); // as the app publishes it
        String cid = server.store.insert("carry", carry).get("cid").getAsString();
        // Each row holds the link, the expected activity class, the intent extra key and its
        // expected value, and text to wait for. An empty key or text skips that check.
        String[][] links = {
                {"/exp/free", VacancyHallActivity.class.getName(), "", "", "8个车位"},
                {"/mine/carry/detail?cid=" + cid, ConsignmentManageDetailsActivity.class.getName(), "cid", cid, "编号：T" + cid},
                {"/user/info?uid=2", CarDealersInfoActivity.class.getName(), "uid", "2", "华南车行"},
                {"https://example.com/news?id=3", BridgeWebViewActivity.class.getName(), "url", "https://example.com/news?id=3", ""}};
        for (String[] link : links) {
            // The link is sent as both subtitle and scheme: the dialog shows it, and 查看 opens it.
            server.pushTo(uid, "/user/message", frame("新消息", link[0], link[0]));
            waitForScreen(DialogSocket.class);
            waitFor(link[0]);
            phone.tap("查看");
            for (int i = 0; i < 30 && !phone.top().getClass().getName().equals(link[1]); i++) {
                phone.waitMs(100);
            }
            assertEquals(link[1], phone.top().getClass().getName());
            if (!link[2].isEmpty()) {
                assertEquals(link[3], phone.top().getIntent().getStringExtra(link[2]));
            }
            if (!link[4].isEmpty()) {
                waitFor(link[4]); // loaded before going back
            }
            back();
            waitForScreen(MainActivity.class);
        }
        server.pushTo(uid, "/user/message", frame("新消息", "/exp/free", "/exp/free"));
        waitForScreen(DialogSocket.class);
        phone.back(); // back closes the dialog and its screen
        waitForScreen(MainActivity.class);
        assertAskedOverTls("mine/carry.json?do=detail");
    }

    @Test
    public void toastAndCouponPushesShowInTheApp() {
        String uid = loginForPush();
        server.pushTo(uid, "/user/toast", frame("到账", "100元", ""));
        // The toast joins the title and subtitle.
        waitToast("到账100元");
        JsonObject data = new JsonObject();
        data.addProperty("cnt", 2);
        data.addProperty("title", "新人券");
        data.addProperty("amt", 9.9);
        JsonObject coupon = new JsonObject();
        coupon.add("data", data);
        server.pushTo(uid, "/coupon/notify", coupon);
        waitForScreen(CouponDialog.class);
        assertEquals("2", text("coupon_dialog_num"));
        // 9.9 is shown as ¥9, so the fraction is dropped from the displayed amount.
        assertEquals("¥9", text("coupon_dialog_amt"));
        phone.tap("coupon_dialog_show");
        waitForScreen(YHActivity.class);
        assertAskedOverTls("mine/coupon.json");
    }
}
