/*
 * Tests the font and sound screens and their effect on a running keyboard. A font row of twelve
 * entries saves the chosen font's asset path, marks it with a check and changes how both the
 * preview and the keyboard are drawn. A sound list of four entries saves the chosen name, turns
 * sound on and plays it. The keyboard view then plays that sound when it draws a pressed key.
 * Native graphics make drawn bitmaps reflect real rendering, so the `sameAs` comparisons can
 * detect a change.
 */
package com.taltero.japanese.keyboard.activities;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltero.japanese.keyboard.KeyboardHost;
import com.taltero.japanese.keyboard.R;
import com.taltero.japanese.keyboard.utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import app.keyboard.settings.KeyboardPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsSoundsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyboardPrefs prefs = new KeyboardPrefs(app);

    private static Bitmap drawn(View view) {
        // Needs a laid-out view; unlike `Screen.show` it does not clamp the size, so a zero width
        // or height makes `createBitmap` throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void chosenFontIsSavedMarkedAndDrawsThePreviewAndTheKeyboard() {
        Activity fonts = Robolectric.buildActivity(Ash_FontsActivity.class).setup().get();
        ViewGroup row = (ViewGroup) ((HorizontalListView) fonts.findViewById(R.id.keysListView)).getChildAt(0);
        assertEquals(12, row.getChildCount());
        TextView priceDown = (TextView) row.getChildAt(2);
        assertEquals("Price Down", priceDown.getText().toString());
        // The third entry must use a different typeface from the first, "Default", so each entry
        // previews its own font.
        assertNotEquals(((TextView) row.getChildAt(0)).getTypeface(), priceDown.getTypeface());

        View preview = fonts.findViewById(R.id.keyboard);
        // The host is built before the font is chosen. The keyboard must therefore pick up the
        // change on a view that already exists, not only when it is created.
        KeyboardHost host = new KeyboardHost();
        View keys = host.find(R.id.keyboard);
        Bitmap previewBefore = drawn(preview);
        Bitmap keysBefore = drawn(keys);
        priceDown.performClick();
        assertEquals("fonts/pricedown.ttf", prefs.getKeyFont());
        // Only the chosen entry gets the check prefix; "Default" loses any mark.
        assertEquals("\u2713 Price Down", ((TextView) row.getChildAt(2)).getText().toString());
        assertEquals("Default", ((TextView) row.getChildAt(0)).getText().toString());
        assertFalse(drawn(fonts.findViewById(R.id.keyboard)).sameAs(previewBefore));
        assertFalse(drawn(keys).sameAs(keysBefore));
    }

    @Test
    public void chosenSoundIsSavedPlayedAndPlayedByTheKeyboard() {
        Activity sounds = Robolectric.buildActivity(Ash_SoundsActivity.class).setup().get();
        ListView list = sounds.findViewById(R.id.lv_sounds);
        assertEquals(4, list.getAdapter().getCount());
        // Clicks position 1 with id 1; no item view is passed.
        list.performItemClick(null, 1, 1);
        assertEquals("click_sound", prefs.getSoundName());
        assertTrue(prefs.getSound());
        // The screen's private `soundPool` is read by reflection. Reporting the raw sound as
        // loaded lets the screen's load handling go on to play it.
        SoundPool preview = ReflectionHelpers.getField(sounds, "soundPool");
        shadowOf(preview).notifyResourceLoaded(R.raw.click_sound, true);
        assertTrue(shadowOf(preview).wasResourcePlayed(R.raw.click_sound));

        KeyboardHost host = new KeyboardHost();
        View keys = host.find(R.id.keyboard);
        SoundPool keySounds = ReflectionHelpers.getField(keys, "soundPool");
        shadowOf(keySounds).notifyResourceLoaded(R.raw.click_sound, true);
        ((com.taltero.japanese.keyboard.android.Ash_LatinKeyboardView) keys).getKeyboard().getKeys().get(0).pressed = true;
        drawn(keys);
        assertTrue(shadowOf(keySounds).wasResourcePlayed(R.raw.click_sound));

        sounds.findViewById(R.id.iv_home).performClick();
        assertTrue(sounds.isFinishing());
    }
}
