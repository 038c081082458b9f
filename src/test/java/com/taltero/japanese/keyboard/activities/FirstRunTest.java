/*
 * Tests the first-run screens and the home and settings screens. The launcher goes to start-up
 * unless this keyboard is the default input method. Start-up opens the input method settings and
 * the system picker, then moves on to done once this keyboard is current. Done plays its animation
 * and leads to permissions, which toast on any denial and open home once all are granted. Which
 * keyboard is current is simulated by writing `DEFAULT_INPUT_METHOD` into secure settings, and
 * `PickerShadow` records picker calls. Start-up and home re-check that setting when their window
 * gains focus, so tests call `windowFocusChanged` after changing it.
 */
package com.taltero.japanese.keyboard.activities;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.taltero.japanese.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.keyboard.settings.KeyboardPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirstRunTest.PickerShadow.class)
public class FirstRunTest {
    /** Notes that the system's input method picker was asked for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static, so tests can read it without reaching the shadow instance. Tests reset it to
         * false right before the click they check, so an earlier call cannot satisfy the
         * assertion.
         */
        static boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            // Stands in for the real picker; nothing is displayed, the call is only noted.
            shown = true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyboardPrefs prefs = new KeyboardPrefs(app);

    /**
     * Takes an input method id in package/class form and makes it the device's current keyboard.
     */
    private void currentKeyboard(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
    }

    private void thisKeyboardCurrent() {
        // Names this app's keyboard service by a class name relative to the package, the same id
        // `VoiceInputTest` writes.
        currentKeyboard(app.getPackageName() + "/.android.Ash_SoftKeyboard");
    }

    /**
     * Each call takes the next recorded start off the queue, so calls must follow the order of the
     * clicks. It throws a `NullPointerException` when nothing was started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherLandsOnStartUpUntilThisKeyboardIsCurrent() {
        // An id from another package means this keyboard is not current. The home screen then
        // finishes during setup and starts start-up.
        currentKeyboard("com.android.other/.LatinIme");
        Activity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(Ash_StartUpActivity.class.getName(), next(home));
    }

    @Test
    public void startUpEnablesAndChoosesTheKeyboardThenOpensDone() {
        currentKeyboard("com.android.other/.LatinIme");
        ActivityController<Ash_StartUpActivity> controller = Robolectric.buildActivity(Ash_StartUpActivity.class).setup();
        Activity startUp = controller.get();
        startUp.findViewById(R.id.rl_enable).performClick();
        // The enable row sends the system's input method settings action rather than a screen of
        // this app.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(startUp).getNextStartedActivity().getAction());
        PickerShadow.shown = false;
        startUp.findViewById(R.id.rl_choose).performClick();
        assertTrue(PickerShadow.shown);
        // Gaining focus while another keyboard is still current leaves start-up open.
        controller.windowFocusChanged(true);
        assertFalse(startUp.isFinishing());

        thisKeyboardCurrent();
        // After this keyboard becomes current, the same focus event finishes start-up and starts
        // done, as when a person returns from the picker.
        controller.windowFocusChanged(true);
        assertTrue(startUp.isFinishing());
        assertEquals(Ash_DoneActivity.class.getName(), next(startUp));
    }

    @Test
    public void doneAnimatesAndContinuesToPermissions() throws InterruptedException {
        Activity done = Robolectric.buildActivity(Ash_DoneActivity.class).setup().get();
        LottieAnimationView animation = done.findViewById(R.id.lav_done);
        // Polls for at most 200 rounds of 10 ms, about two seconds. Each round sleeps, then runs
        // the main looper so the animation loaded in the background can post back and advance past
        // frame 0.
        for (int i = 0; i < 200 && animation.getFrame() == 0; i++) {
            Thread.sleep(10); // the animation is read on a background thread
            ShadowLooper.idleMainLooper();
        }
        assertTrue(animation.getFrame() > 0); // it played from its first frame on
        done.findViewById(R.id.rl_continue).performClick();
        assertEquals(Ash_PermissionsActivity.class.getName(), next(done));
    }

    @Test
    public void permissionsAskToastOnDenialAndOpenHomeOnceGranted() {
        Activity permissions = Robolectric.buildActivity(Ash_PermissionsActivity.class).setup().get();
        Spanned details = (Spanned) ((TextView) permissions.findViewById(R.id.tv_details)).getText();
        // The first `RelativeSizeSpan` in the details text must cover exactly the word "Ok".
        RelativeSizeSpan size = details.getSpans(0, details.length(), RelativeSizeSpan.class)[0];
        assertEquals("Ok", details.subSequence(details.getSpanStart(size), details.getSpanEnd(size)).toString());

        permissions.findViewById(R.id.rl_continue).performClick();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        // All three permissions are asked for in one request.
        assertEquals(3, asked.length);
        shadowOf(permissions).getNextStartedActivity(); // the system's permission dialog
        // Two grants and one denial are enough for the toast, and no screen opens.
        permissions.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Required!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(permissions).getNextStartedActivity());

        shadowOf(app).grantPermissions(asked);
        // Once everything is granted, the click goes straight to home and turns speech on. Home
        // being the next start also shows that no new request was recorded first.
        permissions.findViewById(R.id.rl_continue).performClick();
        assertEquals(Ash_HomeActivity.class.getName(), next(permissions));
        assertTrue(prefs.getSpeechToText());
    }

    @Test
    public void homeShowsWhetherThisKeyboardIsCurrent() {
        thisKeyboardCurrent();
        ActivityController<Ash_HomeActivity> controller = Robolectric.buildActivity(Ash_HomeActivity.class).setup();
        Activity home = controller.get();
        controller.windowFocusChanged(true);
        // Runs posts the screen schedules for up to 200 ms after focus, so the label, switch and
        // hand reflect the setting.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("Disable Keyboard", ((TextView) home.findViewById(R.id.tv_keyboard)).getText().toString());
        assertTrue(((Switch) home.findViewById(R.id.sw_switch)).isChecked());
        assertEquals(View.GONE, home.findViewById(R.id.rl_hand).getVisibility());

        // Switching the current keyboard away and refocusing flips all three: the label reads
        // "Enable Keyboard", the switch is unchecked and the hand row is visible.
        currentKeyboard("com.android.other/.LatinIme");
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("Enable Keyboard", ((TextView) home.findViewById(R.id.tv_keyboard)).getText().toString());
        assertFalse(((Switch) home.findViewById(R.id.sw_switch)).isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_hand).getVisibility());
    }

    @Test
    public void homeTilesOpenTheirScreensAndThePicker() {
        thisKeyboardCurrent();
        Activity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_themes).performClick();
        assertEquals(Ash_ColorThemesActivity.class.getName(), next(home));
        home.findViewById(R.id.ll_fonts).performClick();
        assertEquals(Ash_FontsActivity.class.getName(), next(home));
        home.findViewById(R.id.ll_sound).performClick();
        assertEquals(Ash_SoundsActivity.class.getName(), next(home));
        home.findViewById(R.id.iv_settings).performClick();
        assertEquals(Ash_SettingActivity.class.getName(), next(home));
        // The picker flag is reset here because the keyboard row opens the picker instead of
        // starting a screen.
        PickerShadow.shown = false;
        home.findViewById(R.id.rl_keyboard).performClick();
        assertTrue(PickerShadow.shown);
    }

    @Test
    public void backAsksBeforeExiting() {
        thisKeyboardCurrent();
        ActivityController<Ash_HomeActivity> controller = Robolectric.buildActivity(Ash_HomeActivity.class).setup();
        Activity home = controller.get();
        // Back shows a confirmation dialog instead of finishing. The negative button keeps the
        // screen and the positive one finishes it.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        // After destroy and a further second of idling, no task may remain on the main looper; a
        // zero next task time means the queue is empty, so the repeating hand animation stopped
        // posting.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // the hand stops
    }

    @Test
    public void settingsFlipEachValueAndItsIconAndKeepIt() {
        // Each row pairs a clickable row with its check icon, in the same order that `values`
        // reads the settings.
        int[][] rows = {{R.id.rl_auto_capitalize, R.id.checkbox_auto_capitalize}, {R.id.rl_suggestions, R.id.checkbox_suggestions},
                {R.id.rl_vibrate, R.id.checkbox_vibrate}, {R.id.rl_popup, R.id.checkbox_popup}, {R.id.rl_sound, R.id.checkbox_sound}};
        Activity settings = Robolectric.buildActivity(Ash_SettingActivity.class).setup().get();
        // Defaults: auto-capitalize and suggestions on, vibration, popup and sound off.
        assertEquals("[true, true, false, false, false]", values());
        assertEquals("[check, check, uncheck, uncheck, uncheck]", icons(settings, rows));
        // One click on each row flips its setting, so every value and icon is inverted.
        for (int[] row : rows) {
            settings.findViewById(row[0]).performClick();
        }
        assertEquals("[false, false, true, true, true]", values());
        assertEquals("[uncheck, uncheck, check, check, check]", icons(settings, rows));
        // A fresh settings screen shows the flipped icons, so the values were stored and are read
        // back on creation.
        Activity again = Robolectric.buildActivity(Ash_SettingActivity.class).setup().get();
        assertEquals("[uncheck, uncheck, check, check, check]", icons(again, rows));
        again.findViewById(R.id.iv_home).performClick();
        assertTrue(again.isFinishing());
    }

    private String values() {
        return java.util.Arrays.toString(new Boolean[]{prefs.getAutoCapitalize(), prefs.getSuggestion(), prefs.getVibration(),
                prefs.getPopup(), prefs.getSound()});
    }

    private String icons(Activity activity, int[][] rows) {
        String[] names = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // The icon is identified by the resource its drawable was created from; the resource
            // entry name gives "check" or "uncheck".
            int id = shadowOf(((android.widget.ImageView) activity.findViewById(rows[i][1])).getDrawable()).getCreatedFromResId();
            names[i] = activity.getResources().getResourceEntryName(id);
        }
        return java.util.Arrays.toString(names);
    }
}
