/*
 * Tests the screen that generates a new code before the board. It checks the code's length and
 * characters, that the code is saved as finalCode, and the countdown that opens Collect_Code one
 * second after showing zero. It also provides helpers that the other test classes use: the shared
 * preferences, advancing the main looper's fake clock, reading the next started activity, and
 * pressing back.
 */
package com.dorderix.brainteaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RandomStringTest {

    static SharedPreferences preferences() {
        // These are the private preferences file named PREFERENCE that the tests seed and read
        // back.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
    }

    static void advance(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, so
        // handler-driven countdowns tick without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the next
        // one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void pressBack(Activity activity) {
        // Sends both a down and an up event so the activity receives a complete press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsANewCodeCountsDownFromFiveThenOpensCollectCode() {
        Random_String activity = Robolectric.buildActivity(Random_String.class).setup().get();
        String code = StartPageTest.text(activity, R.id.codeText);
        // With no stored length, the code has two characters and the timer starts at 05.
        assertEquals(2, code.length());
        for (char c : code.toCharArray())
            assertTrue(Random_String.baseString.indexOf(c) >= 0);
        assertEquals(code, preferences().getString("finalCode", null));
        assertEquals("05", StartPageTest.text(activity, R.id.timerText));

        // At 5 s the timer shows 00 but nothing has started yet; Collect_Code opens only at 6 s.
        advance(5000);
        assertEquals("00", StartPageTest.text(activity, R.id.timerText));
        assertNull(nextStarted(activity));
        advance(1000);
        assertEquals(Collect_Code.class.getName(), nextStarted(activity));
    }

    @Test
    public void aCodeOfEightGetsTenSeconds() {
        // A stored length of 8 produces an eight-character code and a 10 s countdown.
        preferences().edit().putString("lengthOfString", "8").commit();
        Random_String activity = Robolectric.buildActivity(Random_String.class).setup().get();
        assertEquals(8, StartPageTest.text(activity, R.id.codeText).length());
        assertEquals("10", StartPageTest.text(activity, R.id.timerText));

        advance(10000);
        assertNull(nextStarted(activity));
        advance(1000);
        assertEquals(Collect_Code.class.getName(), nextStarted(activity));
    }

    @Test
    public void backStopsTheCountdownAndOpensStartPage() {
        Random_String activity = Robolectric.buildActivity(Random_String.class).setup().get();
        pressBack(activity);
        assertEquals(StartPage.class.getName(), nextStarted(activity));

        // No activity starts during the following 10 s, so back stopped the countdown.
        advance(10000);
        assertNull(nextStarted(activity));
    }

    @Test
    public void leavingStopsTheCountdownAndComingBackStartsItAgain() {
        ActivityController<Random_String> controller = Robolectric.buildActivity(Random_String.class).setup();
        // While stopped for 10 s nothing starts. After restart and resume, 6 s is enough for
        // Collect_Code to open, so the countdown began again from the start.
        controller.pause().stop();
        advance(10000);
        assertNull(nextStarted(controller.get()));

        controller.restart().resume();
        advance(6000);
        assertEquals(Collect_Code.class.getName(), nextStarted(controller.get()));
    }
}
