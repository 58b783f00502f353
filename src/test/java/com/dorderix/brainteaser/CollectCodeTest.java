/*
 * Tests the code-collecting board under Robolectric. Each test stores a code and its length in
 * preferences, builds the board and waits for its background refresh thread to fill the sixteen
 * tiles. It then taps tiles by the characters they show and checks tile text, backgrounds,
 * dialogs, stored length and score, and which activity starts next. The refresh thread sleeps in
 * real time, so waitFor mixes real sleeps with looper idling, while the countdowns are driven only
 * by advance on the main looper's fake clock.
 */
package com.dorderix.brainteaser;

import static com.dorderix.brainteaser.RandomStringTest.advance;
import static com.dorderix.brainteaser.RandomStringTest.nextStarted;
import static com.dorderix.brainteaser.RandomStringTest.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CollectCodeTest {

    /**
     * Tile indexes that must start on the blue background; every other tile must start pink, and
     * each untapped tile is expected to swap colour on the next refresh.
     */
    static final List<Integer> BLUE = Arrays.asList(0, 2, 5, 7, 8, 10, 13, 15);

    /** Opens the board for a remembered code and its stored length, and waits for the first refresh. */
    static Collect_Code open(String code) {
        // commit writes synchronously, so the code and length are in place before setup lets the
        // activity read them.
        preferences().edit().putString("finalCode", code)
                .putString("lengthOfString", String.valueOf(code.length())).commit();
        Collect_Code activity = Robolectric.buildActivity(Collect_Code.class).setup().get();
        // The tiles stay empty until the refresh thread posts its first fill, so text on tile 0
        // marks that the board is ready.
        waitFor(() -> tile(activity, 0).getText().length() > 0);
        return activity;
    }

    /** The refresh thread sleeps in real time and posts to the main looper. */
    static void waitFor(BooleanSupplier condition) {
        // Runs at most 200 rounds of 50 ms, about 10 s in all. Each round gives the thread real
        // time to run, then idles the main looper so the updates it posted are applied.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    static TextView tile(Collect_Code activity, int index) {
        // Tile ids are named code1 to code16 and are resolved by name, so index 0 maps to code1.
        return activity.findViewById(activity.getResources()
                .getIdentifier("code" + (index + 1), "id", activity.getPackageName()));
    }

    static List<String> tiles(Collect_Code activity) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 16; i++)
            texts.add(tile(activity, i).getText().toString());
        return texts;
    }

    static int background(TextView tile) {
        // Yields the drawable resource id the background was created from, so it can be compared
        // with R.drawable ids.
        return shadowOf(tile.getBackground()).getCreatedFromResId();
    }

    /** Taps the tiles showing these characters, in this order. */
    static List<TextView> tap(Collect_Code activity, String characters) {
        // Snapshots the texts before any click, because a tapped tile's text becomes its tap
        // number. For the code 0123456789ABCDEF, tapping 0 makes that tile show 1, so a later
        // lookup of 1 would find the wrong tile. Each character must be on the board.
        List<String> texts = tiles(activity);
        List<TextView> tapped = new ArrayList<>();
        for (char c : characters.toCharArray())
            tapped.add(tile(activity, texts.indexOf(String.valueOf(c))));
        // Clicks only after every tile has been resolved from the snapshot.
        for (TextView tile : tapped)
            tile.performClick();
        return tapped;
    }

    static AlertDialog dialog(String message) {
        // Takes the most recently shown dialog and requires it to be showing with exactly this
        // message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    /** The refresh thread checks threadRunning after each 2 s sleep. */
    static void assertRefreshStops(Collect_Code activity) throws InterruptedException {
        // Waits up to 3 s, long enough to cover one full 2 s sleep plus the check, then fails if
        // the thread is still alive.
        activity.t.join(3000);
        assertFalse(activity.t.isAlive());
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so that work posted by the button's handler runs before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boardHidesTheCodeAmongFillersAndTurnsUntappedTilesBetweenBlueAndPink() {
        // With code aB, each code character must appear exactly once, and every tile must show a
        // single character from baseString.
        Collect_Code activity = open("aB");
        List<String> texts = tiles(activity);
        assertEquals(1, Collections.frequency(texts, "a"));
        assertEquals(1, Collections.frequency(texts, "B"));
        for (String text : texts)
            assertTrue(text.length() == 1 && Collect_Code.baseString.contains(text));
        List<Integer> first = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            first.add(background(tile(activity, i)));
            assertEquals(BLUE.contains(i) ? R.drawable.circle_blue_bg : R.drawable.circle_pink_bg, (int) first.get(i));
        }

        TextView a = tap(activity, "a").get(0);
        // Waits for the B tile's background to change, which proves a refresh has run since the
        // tap.
        waitFor(() -> background(tile(activity, texts.indexOf("B"))) != first.get(texts.indexOf("B")));
        // After that refresh, untapped tiles keep their text and swap blue for pink, while the
        // tapped tile shows its order, 1, on green.
        for (int i = 0; i < 16; i++) {
            if (i == texts.indexOf("a"))
                continue;
            assertEquals(texts.get(i), tile(activity, i).getText().toString());
            assertEquals(first.get(i) == R.drawable.circle_blue_bg ? R.drawable.circle_pink_bg : R.drawable.circle_blue_bg,
                    background(tile(activity, i)));
        }
        assertEquals("1", a.getText().toString());
        assertEquals(R.drawable.circle_green_bg, background(a));
    }

    @Test
    public void theCodeInOrderNumbersTheTilesRaisesLengthAndScoreAndNextCodeMovesOn() throws InterruptedException {
        // Starting from a score of 10, solving the two-character code should raise the stored
        // length to 3 and the score to 12.
        preferences().edit().putString("savedScore", "10").commit();
        Collect_Code activity = open("aB");
        List<TextView> tapped = tap(activity, "aB");
        for (int i = 0; i < tapped.size(); i++) {
            assertEquals(String.valueOf(i + 1), tapped.get(i).getText().toString());
            assertEquals(R.drawable.circle_green_bg, background(tapped.get(i)));
        }
        AlertDialog dialog = dialog("Yahooo!. You did it");
        assertEquals("3", preferences().getString("lengthOfString", null));
        assertEquals("12", preferences().getString("savedScore", null));
        // A solved board must also end its refresh thread.
        assertRefreshStops(activity);

        // The positive button opens Random_String and finishes the board.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Random_String.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCodeOfSixteenKeepsTheLengthAtSixteen() {
        // Sixteen is the ceiling: the length stays 16 instead of rising to 17, and with no saved
        // score the score becomes 16.
        Collect_Code activity = open("0123456789ABCDEF");
        tap(activity, "0123456789ABCDEF");
        dialog("Yahooo!. You did it");
        assertEquals("16", preferences().getString("lengthOfString", null));
        assertEquals("16", preferences().getString("savedScore", null));
    }

    @Test
    public void theCodeOutOfOrderIsWrongTryAgainClearsAndNewCodeStartsOver() {
        Collect_Code activity = open("aBc");
        List<String> texts = tiles(activity);
        // Runs 5 s of the countdown, then taps the code in reverse order.
        advance(5000);
        tap(activity, "cBa");
        // After 15 more seconds the latest dialog is still the wrong-answer one, so no time-up
        // dialog has replaced it and the wrong tap stopped the countdown.
        advance(15000);
        click(dialog("Oops! Not Correct"), DialogInterface.BUTTON_POSITIVE);
        // Try again keeps the same characters on the same tiles.
        assertEquals(texts, tiles(activity));
        advance(1000);
        // One second after try again the timer reads 15, showing that the countdown was restarted.
        assertEquals("15", StartPageTest.text(activity, R.id.timerText));

        // Picks the first tile whose text is not part of the code, to serve as a wrong third tap.
        String filler = texts.stream().filter(text -> !"aBc".contains(text)).findFirst().get();
        tap(activity, "aB" + filler);
        // The first correct tap still shows its number while the wrong-answer dialog is up.
        assertEquals("1", tile(activity, texts.indexOf("a")).getText().toString());
        // The negative button starts over: the stored length becomes 2 and Random_String opens.
        click(dialog("Oops! Not Correct"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", preferences().getString("lengthOfString", null));
        assertEquals(Random_String.class.getName(), nextStarted(activity));
    }

    @Test
    public void aSecondTapOnATappedTileChangesNothing() {
        Collect_Code activity = open("aB");
        TextView a = tap(activity, "a").get(0);
        // The repeated click must neither renumber the tile nor count as a wrong tap that would
        // open a dialog.
        a.performClick();
        assertEquals("1", a.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void timeUpAfterThirtySecondsForEightOrFifteenAndOkStartsOver() {
        // An eight-character code gets 30 s: no dialog at 30 s, then the time-up dialog at 31 s.
        Collect_Code activity = open("abcdefgh");
        advance(30000);
        assertNull(ShadowDialog.getLatestDialog());
        advance(1000);
        click(dialog("Time is UP. Try again. Good Luck."), DialogInterface.BUTTON_POSITIVE);
        // After time up, the stored length becomes 2, down from 8.
        assertEquals("2", preferences().getString("lengthOfString", null));
        assertEquals(Random_String.class.getName(), nextStarted(activity));

        // Clears the record of dialogs so the checks below see only the new board's dialogs.
        ShadowDialog.reset();
        // A two-character code gets 15 s.
        open("aB");
        advance(15000);
        assertNull(ShadowDialog.getLatestDialog());
        advance(1000);
        dialog("Time is UP. Try again. Good Luck.");
    }

    @Test
    public void backStopsTheCountdownAndRefreshAndOpensStartPage() throws InterruptedException {
        Collect_Code activity = open("aB");
        RandomStringTest.pressBack(activity);
        assertEquals(StartPage.class.getName(), nextStarted(activity));
        // Twenty seconds after back, no time-up dialog has appeared, so the countdown was stopped.
        advance(20000);
        assertNull(ShadowDialog.getLatestDialog());
        assertRefreshStops(activity);
    }

    @Test
    public void aClosedBoardStopsItsCountdownAndRefresh() throws InterruptedException {
        // Builds the board without open, so the test does not wait for the tiles before closing it
        // through pause, stop and destroy.
        ActivityController<Collect_Code> controller = Robolectric.buildActivity(Collect_Code.class).setup();
        controller.pause().stop().destroy();
        advance(20000);
        assertNull(ShadowDialog.getLatestDialog());
        assertRefreshStops(controller.get());
    }
}
