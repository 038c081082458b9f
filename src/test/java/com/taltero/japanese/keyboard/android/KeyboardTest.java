/*
 * Robolectric tests that drive the keyboard through a KeyboardHost by typing strings, pressing key
 * codes and swiping, then check the field's text, the keys of the layout showing, or side effects:
 * key sound, vibration, key previews, theme colours and started activities. Key lookups go through
 * the view found by R.id.keyboard and match each key's first code, so they see whichever layout is
 * showing when called. Preferences are written through a KeyboardPrefs on the same Application the
 * hosts run in; most are set before a host is built, though vibration is switched on with a host
 * already running.
 */
package com.taltero.japanese.keyboard.android;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.InputType;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.taltero.japanese.keyboard.KeyboardHost;
import com.taltero.japanese.keyboard.R;
import com.taltero.japanese.keyboard.activities.Ash_ColorThemesActivity;
import com.taltero.japanese.keyboard.activities.Ash_HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.keyboard.settings.KeyboardPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyboardPrefs prefs = new KeyboardPrefs(app);

    @Before
    public void transliterationOff() {
        // With transliteration on, a space would send the typed word off for kana conversion (see
        // TransliterationTest), so these tests turn it off to keep Latin text exactly as typed.
        prefs.setTransliteration(false);
    }

    private static Ash_LatinKeyboardView keys(KeyboardHost host) {
        return host.find(R.id.keyboard);
    }

    /**
     * Scans the showing layout and returns the first key whose primary code, codes[0], equals
     * code; a missing key throws AssertionError naming the code, so the test fails at the lookup
     * instead of on a null later.
     */
    private static Keyboard.Key key(KeyboardHost host, int code) {
        for (Keyboard.Key key : keys(host).getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /**
     * Same codes[0] match as key(), but it only reports whether such a key exists; the tests use
     * it to tell layouts apart by a key that only one of them has.
     */
    private static boolean hasKey(KeyboardHost host, int code) {
        return keys(host).getKeyboard().getKeys().stream().anyMatch(key -> key.codes[0] == code);
    }

    @Test
    public void typesLettersAndSpace() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.type("hey ");
        assertEquals("hey ", host.text());
    }

    @Test
    public void shiftUppercasesNextLetterAndDoubleTapLocksCaps() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.press(Keyboard.KEYCODE_SHIFT);
        host.type("ab");
        // The pause keeps the earlier shift press apart in time from the two quick presses below,
        // which the test expects to count as a double tap that locks caps for both c and d; the
        // single shift before it capitalises only the a, giving "AbCD".
        Thread.sleep(700);
        host.press(Keyboard.KEYCODE_SHIFT);
        host.press(Keyboard.KEYCODE_SHIFT);
        host.type("cd");
        assertEquals("AbCD", host.text());
    }

    @Test
    public void autoCapitalizeShiftsTheStartOfASentence() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // the shown English keys take the field's caps mode when input (re)starts, as on a tap on the field
        host.startInput();
        host.type("hi. ok");
        assertEquals("Hi. Ok", host.text());
    }

    @Test
    public void modeChangeShowsSymbolsAndBack() throws Exception {
        KeyboardHost host = new KeyboardHost();
        // Mode change is expected to swap the letters for symbols ('#' present, 'q' gone); shift
        // on that page brings up keys such as '~', and a second mode change brings the letters
        // back.
        host.press(Keyboard.KEYCODE_MODE_CHANGE);
        assertTrue(hasKey(host, '#') && !hasKey(host, 'q'));
        host.press(Keyboard.KEYCODE_SHIFT);
        assertTrue(hasKey(host, '~'));
        host.press(Keyboard.KEYCODE_MODE_CHANGE);
        assertTrue(hasKey(host, 'q'));
    }

    @Test
    public void fieldTypeChoosesTheLayout() {
        // Each field type is told apart by one key: '*' on the number pad, '@' but no ',' for
        // email, and ',' but no '@' on the layout the no-argument host gets.
        assertTrue(hasKey(new KeyboardHost(InputType.TYPE_CLASS_NUMBER), '*'));
        KeyboardHost email = new KeyboardHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertTrue(hasKey(email, '@') && !hasKey(email, ','));
        KeyboardHost text = new KeyboardHost();
        assertTrue(hasKey(text, ',') && !hasKey(text, '@'));
    }

    @Test
    public void deleteEnterAndSwipeLeftAct() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        host.type("abc");
        // Trace: "abc", delete leaves "ab", swipe left removes one more to leave "a", code 10 adds
        // a newline because the field is multi-line, then "d", so "a\nd".
        host.press(Keyboard.KEYCODE_DELETE);
        host.service.swipeLeft();
        host.press(10);
        host.type("d");
        assertEquals("a\nd", host.text());
    }

    @Test
    public void swipeDownCommitsTheWordAndClosesTheKeys() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.type("ab");
        // While letters are typed they stay a composing span starting at 0; after swipeDown
        // getComposingSpanStart gives -1, meaning no span, and the text itself must be unchanged.
        assertEquals(0, BaseInputConnection.getComposingSpanStart(host.field.getText()));
        host.service.swipeDown();
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.field.getText()));
        assertEquals("ab", host.text());
    }

    @Test
    public void enterKeyFollowsTheFieldAction() {
        KeyboardHost host = new KeyboardHost();
        KeyboardLayout keyboard = (KeyboardLayout) keys(host).getKeyboard();
        // Code 10 is the enter key; its label is expected to follow the action (Search), and
        // IME_FLAG_NO_ENTER_ACTION is expected to bring back the plain arrow label even with the
        // search action set.
        keyboard.setImeOptions(null, EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Search", key(host, 10).label);
        keyboard.setImeOptions(null, EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals("\u21b5", key(host, 10).label);
    }

    @Test
    public void languageKeyBringsUpJapaneseTypesKanaAndIsSaved() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.press(30000);
        assertTrue(hasKey(host, '\u3042'));
        host.press('\u3042');
        assertEquals("\u3042", host.text());
        assertEquals("JAPANESE", prefs.getSelectedKeyboard());
        assertTrue(hasKey(new KeyboardHost(), '\u3042'));
    }

    @Test
    public void longPressTypesTheHintOfEachLetter() throws Exception {
        KeyboardHost host = new KeyboardHost();
        String letters = "qwertyuiopasdfghjklzxcvbnm";
        for (int i = 0; i < letters.length(); i++) {
            // onLongPress is called on the view directly, without touch events; the letters run in
            // qwerty row order, so q..p give 1..0, a..l give @#&*-+=(), and z..m give _$"':;/.
            keys(host).onLongPress(key(host, letters.charAt(i)));
        }
        assertEquals("1234567890@#&*-+=()_$\"':;/", host.text());
    }

    @Test
    public void longPressZeroOnThePhonePadTypesPlusBeforeTheDigits() throws Exception {
        KeyboardHost host = new KeyboardHost(InputType.TYPE_CLASS_PHONE);
        // Long-pressing '0' on the phone pad is expected to type "+", so with 8 and 1 after it the
        // field reads "+81".
        keys(host).onLongPress(key(host, '0'));
        host.press('8');
        host.press('1');
        assertEquals("+81", host.text());
    }

    @Test
    public void pressedKeyPlaysTheKeySoundWhenSoundIsOn() {
        prefs.setSound(true);
        KeyboardHost host = new KeyboardHost();
        // The SoundPool is read by reflection from the view's soundPool field;
        // notifyResourceLoaded marks default_sound as loaded, as the load callback would.
        SoundPool sounds = ReflectionHelpers.getField(keys(host), "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.default_sound, true);
        key(host, 'a').pressed = true;
        // Drawing the view onto a 320x260 bitmap with a key marked pressed is expected to play the
        // sound, with no touch event involved.
        keys(host).draw(new Canvas(Bitmap.createBitmap(320, 260, Bitmap.Config.ARGB_8888)));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.default_sound));
    }

    @Test
    public void keyPressVibratesWhenVibrationIsOn() throws Exception {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        KeyboardHost host = new KeyboardHost();
        host.press('a');
        // Vibration starts off, so the first press does not vibrate; the preference is then set
        // while this host is running, and the next press on the same host must vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());
        prefs.setVibration(true);
        host.press('b');
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void popupSettingSetsKeyPreviews() {
        // Each call builds a fresh host, so the popup preference set in between decides whether
        // key previews are enabled on the second one.
        assertFalse(keys(new KeyboardHost()).isPreviewEnabled());
        prefs.setPopup(true);
        assertTrue(keys(new KeyboardHost()).isPreviewEnabled());
    }

    @Test
    public void backgroundAndBarsFollowTheSavedTheme() {
        prefs.setKeyboardBackground("#123456");
        prefs.setKeyboardBanner("#654321");
        KeyboardHost host = new KeyboardHost();
        // The saved "#123456" has no alpha part, so the colour expected on the drawable is
        // 0xff123456, fully opaque; the banner colour must appear on both top_bar and rl_buttons.
        assertEquals(0xff123456, ((ColorDrawable) host.find(R.id.iv_background).getBackground()).getColor());
        assertEquals(0xff654321, ((ColorDrawable) host.find(R.id.top_bar).getBackground()).getColor());
        assertEquals(0xff654321, ((ColorDrawable) host.find(R.id.rl_buttons).getBackground()).getColor());
    }

    @Test
    public void themeButtonOpensThemesAndSettingsButtonOpensHome() {
        KeyboardHost host = new KeyboardHost();
        host.find(R.id.btn_theme).performClick();
        // getNextStartedActivity hands back the started intents in order, so each click's activity
        // is checked right after that click.
        assertEquals(Ash_ColorThemesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.find(R.id.btn_settings).performClick();
        assertEquals(Ash_HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
