/*
 * Robolectric tests that drive the launcher PIN screen and PasscodeConfirmActivity through button
 * clicks. They check the results through the shared preferences file SpUtil writes, the intents
 * each screen starts, toasts and log lines. confirmScreen chains the two screens: it launches the
 * first screen, enters four digits, and builds the confirm screen from the intent that screen
 * started. Helpers read the dot and button state from the drawables on the views.
 */
package game.lock.ets.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import game.lock.ets.hide.activities.main.PasscodeConfirmActivity;

/** Drives the two PIN screens as a user does, from the manifest's launcher activity on. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeFlowTest {
    /**
     * The array is indexed by digit value, so tap can map a character c to DIGITS[c - '0']; the
     * order must stay zero to nine.
     */
    private static final int[] DIGITS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};
    /**
     * Ordered by entry position, which sets the order of the booleans that dots() returns.
     */
    private static final int[] DOTS = {R.id.pin_code_round1, R.id.pin_code_round2, R.id.pin_code_round3, R.id.pin_code_round4};

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Uses the same file name and mode as SpUtil.init, so the tests see what the screens write and
     * can preset values before a launch.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private Activity launch() throws Exception {
        // Resolves the screen from the manifest's launcher intent rather than naming a class;
        // setup() then drives the activity through to resumed.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Enters the PIN on the launcher screen and opens the confirm screen through the intent it started. */
    private Activity confirmScreen(String pin) throws Exception {
        // The pin must be four digits; with fewer, the launcher starts nothing, next is null and
        // the following line throws.
        Intent next = shadowOf(tap(launch(), pin)).getNextStartedActivity();
        assertEquals(PasscodeConfirmActivity.class.getName(), next.getComponent().getClassName());
        // Building from the launcher's own intent carries over any extras that screen put on it.
        return Robolectric.buildActivity(PasscodeConfirmActivity.class, next).setup().get();
    }

    private static Activity tap(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            // Only the characters '0' to '9' are allowed; any other character indexes outside
            // DIGITS and throws. For example, "1907" clicks one, nine, zero and seven.
            screen.findViewById(DIGITS[c - '0']).performClick();
        }
        return screen;
    }

    private static String entry(Activity screen) {
        // edt_pass is GONE on screen but still holds the typed digits, so this reads the pending
        // entry.
        return ((TextView) screen.findViewById(R.id.edt_pass)).getText().toString();
    }

    private static boolean[] dots(Activity screen) {
        boolean[] full = new boolean[DOTS.length];
        // Each dot counts as filled when its background shares the ConstantState object of a
        // freshly loaded pin_code_round_full; this relies on drawables from the same resource
        // sharing that object.
        Object fullState = screen.getDrawable(R.drawable.pin_code_round_full).getConstantState();
        for (int i = 0; i < DOTS.length; i++) {
            full[i] = screen.findViewById(DOTS[i]).getBackground().getConstantState() == fullState;
        }
        return full;
    }

    private static void assertDots(Activity screen, boolean... expected) {
        // Comparing the two strings gives a readable failure message such as "[true, false, false,
        // false]".
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(dots(screen)));
    }

    private static int shapeColor(View button) {
        // getCurrent picks the oval for the button's current state, so an unpressed button yields
        // the shape colour and a pressed one yields the grey blend.
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private void assertFlagsUnset() {
        // contains is used rather than getBoolean, so any written value, even false, fails the
        // check.
        assertFalse(prefs.contains("prf_set_pin"));
        assertFalse(prefs.contains("prf_set_regular_pin_lock"));
        assertFalse(prefs.contains("prf_set_shape_pattern_lock"));
    }

    @Test
    public void launcherShowsEmptyKeypad() throws Exception {
        Activity screen = launch();
        for (int i = 0; i < DIGITS.length; i++) {
            assertEquals(String.valueOf(i), ((TextView) screen.findViewById(DIGITS[i])).getText().toString());
        }
        assertEquals("Clear", ((TextView) screen.findViewById(R.id.txt_Clear)).getText().toString());
        assertEquals("Cancel", ((TextView) screen.findViewById(R.id.txt_Cancel)).getText().toString());
        assertDots(screen, false, false, false, false);
        assertEquals(View.GONE, screen.findViewById(R.id.edt_pass).getVisibility());
        ImageView background = screen.findViewById(R.id.img_PinLockSet_Background);
        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    @Test
    public void unsetShapeKeepsPositionZeroAndLayoutColour() throws Exception {
        int[] colors = app.getResources().getIntArray(R.array.passcode_shape_colors);
        Activity screen = launch();
        View one = screen.findViewById(R.id.one_button);
        assertEquals(colors[0], shapeColor(one));
        assertEquals(Color.WHITE, ((TextView) one).getCurrentTextColor());
        one.setPressed(true);
        assertNotEquals(colors[0], shapeColor(one));
    }

    @Test
    public void lightShapeTurnsDigitsBlackOnBothScreens() throws Exception {
        int[] colors = app.getResources().getIntArray(R.array.passcode_shape_colors);
        // commit writes synchronously before the launch, so both screens read position 3 when they
        // are created and must show black digits on colors[3].
        prefs.edit().putInt("prf_selected_pinlock_shape_position", 3).commit();
        for (Activity screen : new Activity[]{launch(), confirmScreen("1234")}) {
            for (int id : DIGITS) {
                TextView button = screen.findViewById(id);
                assertEquals(Color.BLACK, button.getCurrentTextColor());
                assertEquals(colors[3], shapeColor(button));
            }
        }
    }

    @Test
    public void fourTapsFillDotsSavePinAndOpenConfirm() throws Exception {
        Activity screen = launch();
        assertDots(tap(screen, "1"), true, false, false, false);
        assertDots(tap(screen, "9"), true, true, false, false);
        assertDots(tap(screen, "0"), true, true, true, false);
        tap(screen, "7");
        assertEquals("1907", prefs.getString("prf_set_pin_code", null));
        assertEquals(PasscodeConfirmActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearStartsEntryOverOnBothScreens() throws Exception {
        // Clear empties both the entry and the dots, so the next four taps form the stored PIN
        // "5678" rather than carrying over "12".
        Activity screen = tap(launch(), "12");
        screen.findViewById(R.id.txt_Clear).performClick();
        assertEquals("", entry(screen));
        assertDots(screen, false, false, false, false);
        tap(screen, "5678");
        assertEquals("5678", prefs.getString("prf_set_pin_code", null));

        // On the confirm screen, "567" is discarded by Clear; "5678" then matches the stored PIN,
        // and prf_set_pin is set.
        Activity confirm = tap(confirmScreen("5678"), "567");
        confirm.findViewById(R.id.txt_Clear).performClick();
        assertEquals("", entry(confirm));
        assertDots(confirm, false, false, false, false);
        tap(confirm, "5678");
        assertTrue(prefs.getBoolean("prf_set_pin", false));
    }

    @Test
    public void cancelAndBackCloseWithoutSaving() throws Exception {
        // Three digits never reach the save, so the PIN stays absent after Cancel. The back press
        // happens on a fresh screen with no taps.
        Activity screen = tap(launch(), "123");
        screen.findViewById(R.id.txt_Cancel).performClick();
        assertTrue(screen.isFinishing());
        Activity backed = launch();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertNull(prefs.getString("prf_set_pin_code", null));

        // confirmScreen has already stored "1234", but Cancel or back on the confirm screen must
        // leave all three lock flags unwritten.
        Activity confirm = tap(confirmScreen("1234"), "1");
        confirm.findViewById(R.id.txt_Cancel).performClick();
        assertTrue(confirm.isFinishing());
        Activity other = confirmScreen("1234");
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertFlagsUnset();
    }

    @Test
    public void matchingPinSwitchesPinLockOn() throws Exception {
        Activity confirm = tap(confirmScreen("2580"), "2580");
        assertTrue(prefs.getBoolean("prf_set_pin", false));
        assertTrue(prefs.getBoolean("prf_set_regular_pin_lock", false));
        // The default of true means this passes only if false was actually written.
        assertFalse(prefs.getBoolean("prf_set_shape_pattern_lock", true));
        assertEquals("Set passcode successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void wrongPinResetsAndShakesThenRightPinSucceeds() throws Exception {
        // "2581" against the stored "2580" clears the entry and dots and starts an animation on
        // the keypad table. It leaves the flags and the stored PIN untouched and keeps the screen
        // open, so "2580" on the same screen then succeeds.
        Activity confirm = tap(confirmScreen("2580"), "2581");
        assertEquals("", entry(confirm));
        assertDots(confirm, false, false, false, false);
        assertNotNull(confirm.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
        assertFlagsUnset();
        assertEquals("2580", prefs.getString("prf_set_pin_code", null));
        assertFalse(confirm.isFinishing());

        tap(confirm, "2580");
        assertTrue(prefs.getBoolean("prf_set_pin", false));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void bannerIsRequestedOnlyWhenOnline() throws Exception {
        confirmScreen("1234");
        // The ad view here answers every load with a posted onAdFailedToLoad, so an online confirm
        // screen logs two "TAG" lines, the second being that failure.
        assertEquals(2, ShadowLog.getLogsForTag("TAG").size());
        assertEquals("onAdFailedToLoad: fail", ShadowLog.getLogsForTag("TAG").get(1).msg);

        ShadowLog.clear();
        // With no active network, the confirm screen logs nothing under "TAG".
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        confirmScreen("1234");
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
    }
}
