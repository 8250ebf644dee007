/*
 * Drives password login from the mine tab. A good password must lead back to the main screen with
 * a non-empty ket in the user preferences and the push socket service running, and a bad one must
 * keep the login screen and toast the server's own text.
 */
package com.welnevex;

import android.content.Context;

import com.welnevex.loginactivity.PWDActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    /**
     * Every test here starts at the main screen and taps the mine tab, which, with no one logged
     * in, must open the password login screen.
     */
    private void openLogin() {
        startToMain();
        phone.tap("main_mine");
        waitForScreen(PWDActivity.class);
    }

    @Test
    public void passwordLoginStoresTheUserAndStartsPush() {
        openLogin();
        phone.type("pwdActivity_userName", "13800000000");
        phone.type("pwdActivity_pwd", "123456");
        phone.tap("pwdActivity_login");
        waitForScreen(MainActivity.class);
        String ket = phone.app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("ket", "");
        assertFalse(ket.isEmpty());
        assertTrue(phone.serviceRunning("com.welnevex.websocket.SocketService"));
        waitFor("tv_cancle"); // the update prompt of the first start, and again on the return from login
        phone.tap("tv_cancle");
        phone.tap("tv_cancle");
        assertFalse(phone.dialogShown());
    }

    @Test
    public void wrongPasswordShowsTheServersText() {
        openLogin();
        phone.type("pwdActivity_userName", "13800000000");
        phone.type("pwdActivity_pwd", "000000");
        phone.tap("pwdActivity_login");
        // Polls the latest toast every 100 ms, at most 50 times, so the server's answer gets about
        // five seconds.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            phone.waitMs(100);
        }
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof PWDActivity);
    }
}
