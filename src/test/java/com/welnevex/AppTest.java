package com.welnevex;

import android.app.Activity;

import com.welnevex.device.Phone;
import com.welnevex.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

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
