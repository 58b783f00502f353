/*
 * Tests the launcher screen. The screen is reached through the package's launch intent and shows
 * the saved score both whole and split into two three-digit halves. Its play button opens
 * Random_String, and back moves the task to the back instead of finishing.
 */
package com.dorderix.brainteaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    /** Opens the launcher activity as the host does, from the package's launch intent. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the test follows whichever activity the
        // manifest marks as the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensStartPageWithTheSavedScoreSplit() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof StartPage);
        // With no saved score, the score shows 0 and both halves show 000.
        assertEquals("0", text(activity, R.id.score));
        assertEquals("000", text(activity, R.id.scoreValueTwo));
        assertEquals("000", text(activity, R.id.scoreValue));

        // The score 12345 is expected to show its thousands part, 12, padded to 012 and its last
        // three digits as 345.
        RandomStringTest.preferences().edit().putString("savedScore", "12345").commit();
        activity = launch();
        assertEquals("12345", text(activity, R.id.score));
        assertEquals("012", text(activity, R.id.scoreValueTwo));
        assertEquals("345", text(activity, R.id.scoreValue));
    }

    @Test
    public void playOpensRandomString() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.startButton).performClick();
        assertEquals(Random_String.class.getName(), RandomStringTest.nextStarted(activity));
    }

    @Test
    public void backMovesTheTaskToBackWithoutFinishing() throws Exception {
        Activity activity = launch();
        // Calls onBackPressed directly instead of dispatching key events.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
