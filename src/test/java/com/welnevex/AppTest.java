package com.welnevex;

import android.app.Activity;
import android.widget.TextView;

import com.welnevex.device.Phone;
import com.welnevex.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs the app on the phone stand-in against the backend stand-in, started once per test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    protected Phone phone;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new BackendServer().start(0).pointAppHere();
        }
    }

    @Before
    public void newPhone() {
        phone = new Phone();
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

    /** Adds these pictures to the phone's gallery; the phone holds some from the start and answers permission requests itself. */
    @Deprecated
    protected void galleryPictures(String... names) {
        phone.pictures(names);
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

    /** First start: splash, the first-run page, then the main tabs. */
    protected void startToMain() {
        phone.launch();
        waitForScreen(BeginActivity.class);
        phone.tap("begin_start");
        waitForScreen(MainActivity.class);
    }
}
