/*
 * Tests the colour and image theme screens, the customize screen and their effect on the keyboard.
 * Choosing a grid entry saves a whole theme at once: background type, opacity and every colour or
 * drawable name. It also repaints the screen's preview and marks the entry with a check, and a
 * `KeyboardHost` built afterwards shows the same background. Customize opens a chooser dialog for
 * colour or image. Colours come from a `ColorWheel` dialog touched by `pickRed`, and images go
 * through a gallery chooser and a crop dialog. Opacities follow the seek bars directly.
 */
package com.taltero.japanese.keyboard.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltero.japanese.keyboard.KeyboardHost;
import com.taltero.japanese.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import app.keyboard.settings.KeyboardPrefs;
import drawing.ColorWheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final KeyboardPrefs prefs = new KeyboardPrefs(app);

    private static int color(View view) {
        // Works only for plain colour backgrounds; any other drawable throws `ClassCastException`.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void colourThemeIsSavedWholeRepaintsThePreviewAndTheKeyboard() {
        Activity themes = Robolectric.buildActivity(Ash_ColorThemesActivity.class).setup().get();
        GridView grid = themes.findViewById(R.id.gv_colors);
        // Position 2 is the third colour theme. All nine stored values change together, along with
        // type and an opacity of 200.
        grid.performItemClick(null, 2, 2);
        assertEquals("color_background", prefs.getBackgroundType());
        assertEquals(200, prefs.getBackgroundOpacity());
        assertEquals("#0d47a1 #08306b clr_normal_unpressed1 button_pressed #1565c0 #ffffff #1976d2 #ffb300 #000000",
                String.join(" ", prefs.getKeyboardBackground(), prefs.getKeyboardBanner(), prefs.getNormalKeyBackground(),
                        prefs.getNormalKeyPressedBackground(), prefs.getNormalKeyBackgroundColor(), prefs.getModifierKeyTextColor(),
                        prefs.getModifierKeyBackgroundColor(), prefs.getSpaceKeyBackgroundColor(), prefs.getStickyKeyPressedTextColor()));
        // The stored "#0d47a1" shows as the ARGB int `0xff0d47a1`: fully opaque with the same red,
        // green and blue.
        assertEquals(0xff0d47a1, color(themes.findViewById(R.id.iv_background)));
        assertEquals(0xff08306b, color(themes.findViewById(R.id.top_bar)));
        // Adapter views built afresh show the check only on the chosen position and empty text
        // elsewhere.
        assertEquals("\u2713", ((TextView) grid.getAdapter().getView(2, null, grid)).getText().toString());
        assertEquals("", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());

        // A keyboard created after the choice paints its background in the saved colour.
        assertEquals(0xff0d47a1, color(new KeyboardHost().find(R.id.iv_background)));
    }

    @Test
    public void imageThemeIsSavedWholeAndTheKeyboardDrawsIt() {
        Activity themes = Robolectric.buildActivity(Ash_FancyThemesActivity.class).setup().get();
        GridView grid = themes.findViewById(R.id.theme_palette);
        grid.performItemClick(null, 1, 1);
        assertEquals("fancy_background", prefs.getBackgroundType());
        assertEquals(90, prefs.getBackgroundOpacity());
        assertEquals("fancy_background_2 #80000000 fancy_key_normal_2 fancy_key_pressed_2 fancy_key_space_2 #ffd54f",
                String.join(" ", prefs.getKeyboardBackground(), prefs.getKeyboardBanner(), prefs.getNormalKeyBackground(),
                        prefs.getNormalKeyPressedBackground(), prefs.getSpaceKeyBackground(), prefs.getStickyKeyBackgroundColor()));
        assertEquals("\u2713", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());

        View background = new KeyboardHost().find(R.id.iv_background);
        // The keyboard's background comes from the drawable resource the saved theme names, not
        // from a colour.
        assertEquals(R.drawable.fancy_background_2, shadowOf(background.getBackground()).getCreatedFromResId());
    }

    @Test
    public void themeScreensSwitchToEachOtherAndOpenCustomize() {
        Activity colours = Robolectric.buildActivity(Ash_ColorThemesActivity.class).setup().get();
        colours.findViewById(R.id.ll_custom).performClick();
        assertEquals(Ash_CustomizeKeyboardActivity.class.getName(), next(colours));
        colours.findViewById(R.id.ll_themes).performClick();
        assertEquals(Ash_FancyThemesActivity.class.getName(), next(colours));
        // After switching to the image themes, the colour screen is finishing; the image screen
        // below behaves the same in reverse.
        assertTrue(colours.isFinishing());

        Activity images = Robolectric.buildActivity(Ash_FancyThemesActivity.class).setup().get();
        images.findViewById(R.id.ll_custom).performClick();
        assertEquals(Ash_CustomizeKeyboardActivity.class.getName(), next(images));
        images.findViewById(R.id.ll_themes).performClick();
        assertEquals(Ash_ColorThemesActivity.class.getName(), next(images));
        assertTrue(images.isFinishing());
    }

    /** Touches the wheel of the colour dialog right of its centre (pure red) and presses ok. */
    private static void pickRed() {
        // Runs pending posts so the colour dialog is shown before it is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorWheel wheel = find(picker.getWindow().getDecorView(), ColorWheel.class);
        // A single `ACTION_DOWN` 4 pixels inside the right edge on the horizontal centre line; the
        // arguments are down time, event time, action, x, y and meta state.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() - 4, wheel.getHeight() / 2f, 0));
        // OK applies the colour to whichever target opened the dialog.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, itself included, or null if
        // none exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void choose(int item) {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks a list entry of the latest dialog by position; in customize, 0 picks an image and
        // 1 picks a colour.
        chooser.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void customizeSetsBackgroundColourKeyColourAndOpacities() {
        Activity customize = Robolectric.buildActivity(Ash_CustomizeKeyboardActivity.class).setup().get();
        customize.findViewById(R.id.button1).performClick();
        choose(1);
        pickRed();
        assertEquals("#ffff0000", prefs.getKeyboardBackground());
        assertEquals("color_background", prefs.getBackgroundType());
        assertEquals(0xffff0000, color(customize.findViewById(R.id.iv_background)));

        // The space key's text colour is captured first to show that the key colour button leaves
        // it as it was.
        String space = prefs.getSpaceKeyTextColor();
        customize.findViewById(R.id.button2).performClick();
        pickRed();
        // One pick sets six text colours: normal, modifier and sticky keys, each pressed and
        // unpressed.
        assertEquals("#ffff0000 #ffff0000 #ffff0000 #ffff0000 #ffff0000 #ffff0000 " + space,
                String.join(" ", prefs.getNormalKeyTextColor(), prefs.getNormalKeyPressedTextColor(), prefs.getModifierKeyTextColor(),
                        prefs.getModifierKeyPressedTextColor(), prefs.getStickyKeyTextColor(), prefs.getStickyKeyPressedTextColor(),
                        prefs.getSpaceKeyTextColor()));

        ((SeekBar) customize.findViewById(R.id.seekBar1)).setProgress(120);
        ((SeekBar) customize.findViewById(R.id.seekBar2)).setProgress(180);
        // Moving the bars stores both opacities at once, with no confirm step.
        assertEquals(120, prefs.getBackgroundOpacity());
        assertEquals(180, prefs.getForegroundOpacity());
    }

    @Test
    public void customizeCropsAPickedImageIntoTheBackground() throws Exception {
        // Storage permissions are granted first so the image choice goes straight to the gallery
        // chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity customize = Robolectric.buildActivity(Ash_CustomizeKeyboardActivity.class).setup().get();
        customize.findViewById(R.id.button1).performClick();
        choose(0);
        // The image request is started for a result and wrapped in a chooser.
        Intent gallery = shadowOf(customize).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 800 by 400 PNG is served for the picked content URI so the screen has real image data
        // to decode.
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick as a successful result, which opens the crop dialog.
        shadowOf(customize).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        Dialog crop = ShadowDialog.getLatestDialog();
        crop.findViewById(R.id.tv_ok).performClick();
        // Confirming the crop stores "custom_background" and a path to a file that exists.
        assertEquals("custom_background", prefs.getBackgroundType());
        File saved = new File(prefs.getKeyboardBackground());
        assertTrue(saved.exists());
        Bitmap shown = ((BitmapDrawable) ((ImageView) customize.findViewById(R.id.iv_background)).getDrawable()).getBitmap();
        // The preview shows a 600 by 200 bitmap rather than the 800 by 400 source, so it is the
        // cropped result that reaches the preview.
        assertEquals(600, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }
}
