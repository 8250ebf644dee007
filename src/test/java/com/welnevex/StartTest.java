/*
 * Checks the two launch paths. A first start goes through ManagerActivity and BeginActivity to the
 * main screen with its four tabs, while a saved "abc" flag in the "begin" preferences sends the
 * launch straight to MainActivity.
 */
package com.welnevex;

import android.content.Context;

import com.welnevex.loginactivity.PWDActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void firstStartShowsBeginThenMainWithFourTabs() {
        phone.launch();
        assertTrue(phone.top() instanceof ManagerActivity);
        startToMainFromSplash();
        for (String tab : new String[]{"main_home", "main_car", "main_message", "main_mine"}) {
            assertNotNull(tab, phone.find(tab));
        }
        // With no one logged in, the mine tab opens the password login screen.
        phone.tap("main_mine");
        waitForScreen(PWDActivity.class);
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // commit() writes synchronously, so the flag is stored before launch reads it.
        phone.app().getSharedPreferences("begin", Context.MODE_PRIVATE).edit().putString("abc", "1").commit();
        phone.launch();
        waitForScreen(MainActivity.class);
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    private void startToMainFromSplash() {
        waitForScreen(BeginActivity.class);
        phone.tap("begin_start");
        waitForScreen(MainActivity.class);
    }
}
