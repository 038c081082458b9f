/*
 * Shows a picker of bundled typefaces above a preview keyboard and saves the chosen font's asset
 * path in the keyboard preferences. onCreate builds three parallel arrays, with display names,
 * loaded typefaces and asset paths, that share one index. It hands them to the list adapter and
 * sends item taps to selectFont. A tap writes the path through KeyboardPrefs and then calls
 * refreshView. refreshView rebuilds the adapter, reloads the QWERTY preview and repaints the
 * background and both bars from the stored preferences, so the preview shows the saved settings
 * rather than any state held in this activity.
 */
package com.taltero.japanese.keyboard.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import keyboard.adapters.FontListAdapter;

import com.taltero.japanese.keyboard.R;
import com.taltero.japanese.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.japanese.keyboard.android.Ash_SoftKeyboard;
import com.taltero.japanese.keyboard.android.KeyboardLayout;
import com.taltero.japanese.keyboard.utils.HorizontalListView;

import app.keyboard.settings.KeyboardPrefs;

import java.io.File;
import java.io.IOException;

public class Ash_FontsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView homeButton;
    private Ash_LatinKeyboardView keyboardView;
    private ImageView backgroundView;
    private View topBar;
    private View bottomBar;
    KeyboardPrefs preferences;
    private HorizontalListView fontListView;
    private FontListAdapter fontAdapter = null;
    /**
     * fontNames, fontPaths and typefaces are parallel: slot i of each describes the same font, and
     * selectFont indexes fontPaths by list position, so a new font must go into the same slot of
     * all three arrays.
     */
    String[] fontNames;
    String[] fontPaths;
    Typeface[] typefaces;
    int columnCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses R.anim.do_not_move for both the incoming and the outgoing animation in place of the
        // default open transition.
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_fonts);
        preferences = new KeyboardPrefs(this);
        homeButton = findViewById(R.id.iv_home);
        keyboardView = findViewById(R.id.keyboard);
        backgroundView = findViewById(R.id.iv_background);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);

        fontNames = new String[]{
                "Default",
                "You Murderer",
                "Price Down",
                "Feast of Flesh Regular",
                "fighting spirit",
                "Callerious Font",
                "Roboto Bold",
                "Font 8",
                "Font 9",
                "Font 10",
                "Voetter Italic",
                "Font 12",

        };
        // All twelve typefaces are loaded from assets up front in onCreate, in the same order as
        // fontNames, before the list is shown.
        typefaces = new Typeface[]{
                Typeface.createFromAsset(getAssets(), "fonts/default.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/youmurdererbb.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/pricedown.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/fofbb_reg.otf"),
                Typeface.createFromAsset(getAssets(), "fonts/fighting_spirit.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/callerious_font.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/blacker.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/angillatattoo.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/marlboro.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/voetter_italic.ttf"),
                Typeface.createFromAsset(getAssets(), "fonts/mrsmonster.ttf"),

        };
        // The stored preference is the asset path string, not the name or index; tapping position
        // 2, for example, stores "fonts/pricedown.ttf".
        fontPaths = new String[]{
                "fonts/default.ttf",
                "fonts/youmurdererbb.ttf",
                "fonts/pricedown.ttf",
                "fonts/fofbb_reg.otf",
                "fonts/fighting_spirit.ttf",
                "fonts/callerious_font.ttf",
                "fonts/roboto_bold.ttf",
                "fonts/blacker.ttf",
                "fonts/angillatattoo.ttf",
                "fonts/marlboro.ttf",
                "fonts/voetter_italic.ttf",
                "fonts/mrsmonster.ttf",

        };
        fontListView = findViewById(R.id.keysListView);
        fontAdapter = new FontListAdapter(this, fontPaths, fontNames, typefaces);
        // The adapter is created even when the list view is absent, so selectFont and refreshView
        // can still call it.
        if (fontListView != null) {
            fontListView.setAdapter(fontAdapter);
            // The callback's position is used directly as an index into fontPaths, so it must stay
            // within 0..11.
            fontListView.setOnItemClickCallback((view, position) -> selectFont(view, position));
        }

        // Paints the preview, background and bars from the saved preferences on first display, and
        // sets a new adapter over the one set just above.
        refreshView();
        homeButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                onBackPressed();
                break;
        }

    }

    /**
     * Saves the tapped font's path, then redraws through refreshView, which replaces the notified
     * adapter with a new one built from the same arrays.
     */
    private void selectFont(View v, int pos) {
        preferences.setKeyFont(fontPaths[pos]);
        fontAdapter.notifyDataSetChanged();
        refreshView();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    public void refreshView() {
        fontAdapter = new FontListAdapter(Ash_FontsActivity.this, fontPaths, fontNames, typefaces);
        if (fontListView != null) {
            fontListView.setAdapter(fontAdapter);
        }

        // A fresh keyboard is built from the qwerty XML on each refresh and set on the view;
        // invalidateAllKeys then forces every key to redraw.
        KeyboardLayout mKeyboardQwerty = new KeyboardLayout(this, R.xml.qwerty, R.integer.keyboard_normal);

        keyboardView.setKeyboard(mKeyboardQwerty);

        // Key preview popups are turned off for this preview keyboard.
        keyboardView.setPreviewEnabled(false);
        keyboardView.invalidateAllKeys();
        // Every callback is empty, so presses, text and swipes on the preview keyboard have no
        // effect.
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
            }

            @Override
            public void swipeUp() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeDown() {
            }
        });
        // getKeyboardBackground is read by type: a color string for "color_background" (e.g.
        // "#FF0000"), a drawable resource name for "fancy_background" and an image file path for
        // "custom_background". Any other type leaves the background view unchanged.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (preferences.getBackgroundType() == "color_background" || preferences.getBackgroundType().equals("color_background")) {
            // Clears any image left by a custom background so that the color shows.
            backgroundView.setImageResource(0);
            backgroundView.setBackgroundColor(Color.parseColor(preferences.getKeyboardBackground()));
        } else if (preferences.getBackgroundType() == "fancy_background" || preferences.getBackgroundType().equals("fancy_background")) {
            backgroundView.setImageBitmap(null);
            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // then removes the background.
            backgroundView.setBackgroundResource(this.getResources().getIdentifier(preferences.getKeyboardBackground(), "drawable", this.getPackageName()));
        } else if (preferences.getBackgroundType() == "custom_background" || preferences.getBackgroundType().equals("custom_background")) {
            try {

                // Decodes the image file through MediaStore, then passes the bitmap with the
                // file's path to Ash_SoftKeyboard.correctOrientation.
                Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(preferences.getKeyboardBackground())));
                Bitmap orientationCorrected = Ash_SoftKeyboard.correctOrientation(bm, Uri.fromFile(new File(preferences.getKeyboardBackground())).getPath());
                backgroundView.setImageBitmap(null);
                // A fully transparent color is set first so that getBackground on the next line
                // returns a drawable to take the alpha.
                backgroundView.setBackgroundColor(Color.parseColor("#00ffffff"));
                backgroundView.getBackground().setAlpha(preferences.getBackgroundOpacity());
                backgroundView.setImageBitmap(orientationCorrected);
                // Opacity is the 0..255 int also given to Drawable.setAlpha; 128, for example,
                // draws the image about half transparent.
                backgroundView.setAlpha(preferences.getBackgroundOpacity());

            } catch (IOException e) {
                // If decoding fails, nothing has been changed yet, so the view keeps its previous
                // background and image.
                e.printStackTrace();
            }
        }
        // One banner color string colors both the top and the bottom bar.
        topBar.setBackgroundColor(Color.parseColor(preferences.getKeyboardBanner()));
        bottomBar.setBackgroundColor(Color.parseColor(preferences.getKeyboardBanner()));

    }


}
