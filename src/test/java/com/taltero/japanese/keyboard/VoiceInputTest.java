/*
 * Tests the keyboard's voice input and the home screen's voice tile. With speech-to-text on, the
 * mic button opens a panel whose prompt changes once listening starts. A recognizer result is then
 * typed into the field and the panel gives way to the keys; the cross closes the panel without
 * typing. Without the setting the mic button is hidden. The home tile opens the demo screen and
 * turns speech on when the microphone permission is granted, and only shows a toast when it is
 * denied. Settings go through `KeyboardPrefs` on the test application and are written before each
 * `KeyboardHost` is built, because the host creates the service in its constructor.
 */
package com.taltero.japanese.keyboard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.taltero.japanese.keyboard.activities.Ash_HomeActivity;
import com.taltero.japanese.keyboard.activities.Ash_VoiceTypingDemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.keyboard.settings.KeyboardPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyboardPrefs prefs = new KeyboardPrefs(app);

    @Before
    public void englishWithoutTransliteration() {
        // Each test starts with transliteration switched off; the speech setting is left alone
        // here and set by the tests that need it.
        prefs.setTransliteration(false);
    }

    @Test
    public void voicePanelListensAndTypesTheFirstResult() {
        // Set before the host exists, so the service is created with speech-to-text on.
        prefs.setSpeechToText(true);
        KeyboardHost host = new KeyboardHost();
        // Clicking the mic only opens the panel; listening starts on the second tap, on `iv_mic`,
        // which is why the prompt text changes only then.
        host.find(R.id.btn_mic).performClick();
        assertEquals(View.VISIBLE, host.find(R.id.ll_mic).getVisibility());
        assertEquals("Tap and speak", ((TextView) host.find(R.id.tv_speak)).getText().toString());
        host.find(R.id.iv_mic).performClick();
        assertEquals("Tap to stop", ((TextView) host.find(R.id.tv_speak)).getText().toString());

        Bundle results = new Bundle();
        // Results arrive in the form a `SpeechRecognizer` delivers them, a string list under
        // `RESULTS_RECOGNITION`, with the best candidate first.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("good morning", "good mourning")));
        // The latest recognizer is the one the keyboard created when listening began.
        // `triggerOnResults` hands the bundle to the listener the keyboard registered on it.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(results);
        // Only the first candidate is typed, followed by a space; "good mourning" is dropped.
        assertEquals("good morning ", host.text());
        assertEquals(View.GONE, host.find(R.id.ll_mic).getVisibility());
        assertEquals(View.VISIBLE, host.find(R.id.keyboard).getVisibility());
    }

    @Test
    public void crossClosesThePanelAndMicIsHiddenWhenSpeechIsOff() {
        // This host is built before speech is switched on, so with the setting at its
        // start-of-test value the mic button is gone.
        assertEquals(View.GONE, new KeyboardHost().find(R.id.btn_mic).getVisibility());
        prefs.setSpeechToText(true);
        KeyboardHost host = new KeyboardHost();
        host.find(R.id.btn_mic).performClick();
        // The cross closes the panel with no recognizer result. The keys and the button row both
        // come back.
        host.find(R.id.iv_cross).performClick();
        assertEquals(View.GONE, host.find(R.id.ll_mic).getVisibility());
        assertEquals(View.VISIBLE, host.find(R.id.keyboard).getVisibility());
        assertEquals(View.VISIBLE, host.find(R.id.rl_buttons).getVisibility());
    }

    /**
     * Marks this package's keyboard service as the default input method before building the home
     * screen. `FirstRunTest` shows that otherwise the home screen finishes and forwards to
     * start-up.
     */
    private Activity home() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/.android.Ash_SoftKeyboard");
        return Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
    }

    @Test
    public void voiceTileWithPermissionOpensTheDemoWithSpeechOn() {
        // The permission is granted before the home screen exists, so the tile click takes the
        // granted path with no request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity home = home();
        home.findViewById(R.id.ll_mic).performClick();
        assertEquals(Ash_VoiceTypingDemoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getSpeechToText());

        // Robolectric does not launch started activities, so the demo screen is built on its own
        // to check that its home icon finishes it.
        Activity demo = Robolectric.buildActivity(Ash_VoiceTypingDemoActivity.class).setup().get();
        demo.findViewById(R.id.iv_home).performClick();
        assertTrue(demo.isFinishing());
    }

    @Test
    public void voiceTileWithPermissionDeniedOnlyToasts() {
        // Nothing is granted here, so the tile click asks for `RECORD_AUDIO` instead of opening
        // the demo.
        Activity home = home();
        home.findViewById(R.id.ll_mic).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // A permission request is recorded as a started activity; it is taken off here so the null
        // check below sees only what the denial starts.
        shadowOf(home).getNextStartedActivity(); // the system's permission dialog
        // The request result is delivered by hand as denied. The toast appears, no screen opens
        // and speech-to-text stays off.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Required!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(prefs.getSpeechToText());
    }
}
