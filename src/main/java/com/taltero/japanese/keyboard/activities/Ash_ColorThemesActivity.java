/*
 * Shows a grid of preset color themes above a preview keyboard and, when one is tapped, stores
 * every background and key attribute of that theme in KeyboardPrefs and repaints the preview.
 * onCreate loads twenty-six string arrays from resources, which are read in parallel by grid
 * position, then wires the grid, the three buttons and a preview keyboard that ignores input.
 * applyColorTheme saves the entry at the tapped position from each array and repaints from the
 * saved values. applyBackground redraws whatever theme is already stored, as a color, a named
 * drawable or an image file.
 */
package com.taltero.japanese.keyboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.keyboard.settings.KeyboardPrefs;
import com.taltero.japanese.keyboard.R;
import com.taltero.japanese.keyboard.android.KeyboardLayout;
import com.taltero.japanese.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.japanese.keyboard.android.Ash_SoftKeyboard;
import keyboard.adapters.ColorListAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class Ash_ColorThemesActivity extends AppCompatActivity implements View.OnClickListener {

    KeyboardPrefs settings;
    private GridView colorGrid;
    public Ash_LatinKeyboardView keyboardView;
    private LinearLayout keyboardLayout;
    private LinearLayout themesButton, customButton;
    private ImageView backgroundImage;
    private View topBar, bottomBar;
    private RelativeLayout buttonsLayout;
    private ImageView homeButton;
    /**
     * Entry i of each list belongs to theme i, so every list needs at least as many entries as
     * themeBackgrounds, which sets the grid size; a shorter list makes a tap on a later cell throw
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> themeBackgrounds, bannerBackgrounds, keyNormalBgs, keyNormalPressedBgs, keyNormalBgColors, keyNormalPressedBgColors, keyNormalTextColors, keyNormalTextPressedColors, keyModifierBgs, keyModifierPressedBgs, keyModifierBgColors, keyModifierPressedBgColors, keyModifierTextColors, keyModifierTextPressedColors, keyStickyBgs, keyStickyPressedBgs, keyStickyBgColors, keyStickyPressedBgColors, keyStickyTextColors, keyStickyTextPressedColors, keySpaceBgs, keySpacePressedBgs, keySpaceBgColors, keySpacePressedBgColors, keySpaceTextColors, keySpaceTextPressedColors;
    private int clickCount = 0;
    int gridColumns = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_themes);

        // Must be created before applyBackground runs at the end of onCreate, which reads it.
        settings = new KeyboardPrefs(this);
        // This list does two jobs: it is the adapter's data, and it holds the background value
        // that applyColorTheme saves.
        themeBackgrounds = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.colorThemeBackground)));
        bannerBackgrounds = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.colorBannerBackground)));

        keyNormalBgs = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyNormalBg)));
        keyNormalPressedBgs = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyNormalPressedBg)));
        keyNormalBgColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyNormalBgColor)));
        keyNormalPressedBgColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyNormalPressedBgColor)));
        keyNormalTextColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyNormalTextColor)));
        keyNormalTextPressedColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyNormalTextPressedColor)));

        keyModifierBgs = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyModifierBg)));
        keyModifierPressedBgs = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyModifierPressedBg)));
        keyModifierBgColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyModifierBgColor)));
        keyModifierPressedBgColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyModifierPressedBgColor)));
        keyModifierTextColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyModifierTextColor)));
        keyModifierTextPressedColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyModifierTextPressedColor)));

        keyStickyBgs = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyStickyBg)));
        keyStickyPressedBgs = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyStickyPressedBg)));
        keyStickyBgColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyStickyBgColor)));
        keyStickyPressedBgColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyStickyPressedBgColor)));
        keyStickyTextColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyStickyTextColor)));
        keyStickyTextPressedColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keyStickyTextPressedColor)));

        keySpaceBgs = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keySpaceBg)));
        keySpacePressedBgs = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keySpacePressedBg)));
        keySpaceBgColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keySpaceBgColor)));
        keySpacePressedBgColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keySpacePressedBgColor)));
        keySpaceTextColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keySpaceTextColor)));
        keySpaceTextPressedColors = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.keySpaceTextPressedColor)));

        homeButton = findViewById(R.id.iv_home);
        colorGrid = findViewById(R.id.gv_colors);
        keyboardView = findViewById(R.id.keyboard);
        backgroundImage = findViewById(R.id.iv_background);
        keyboardLayout = findViewById(R.id.ll_keyboard);
        topBar = findViewById(R.id.top_bar);
        buttonsLayout = findViewById(R.id.rl_buttons);
        bottomBar = findViewById(R.id.bottom_bar);
        themesButton = findViewById(R.id.ll_themes);
        customButton = findViewById(R.id.ll_custom);

        // The grid shows one cell per themeBackgrounds entry, so a cell's position indexes
        // straight into every parallel list.
        ColorListAdapter adapter = new ColorListAdapter(this, themeBackgrounds);
        colorGrid.setAdapter(adapter);

        // The keyboard is only a preview, so key-press popups are turned off.
        keyboardView.setPreviewEnabled(false);

        // Loads the qwerty layout so the preview has keys to draw in the current colors.
        KeyboardLayout mLayout = new KeyboardLayout(this, R.xml.qwerty,
                R.integer.keyboard_normal);
        keyboardView.setKeyboard(mLayout);
        // KeyboardView reports touches through this listener, so one is attached even though every
        // callback is empty and typing on the preview produces nothing.
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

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
        });

        // The lambda passes the tapped position on together with the adapter, so applyColorTheme
        // can refresh the grid afterwards.
        colorGrid.setOnItemClickListener((parent, view, position, id) -> applyColorTheme(adapter, parent, view, position, id));

        homeButton.setOnClickListener(this);
        themesButton.setOnClickListener(this);
        customButton.setOnClickListener(this);

        // Runs after every view is found, so the screen opens showing the theme saved on an
        // earlier visit rather than the layout defaults.
        applyBackground();
    }

    /**
     * Writes the tapped theme into settings first, then repaints by reading the values back from
     * settings, so the preview shows exactly what was stored. For position 2, item 2 of all
     * twenty-six lists is saved together, and the previous theme is replaced completely.
     */
    private void applyColorTheme(ColorListAdapter adapter, AdapterView parent, View view, int position, long id) {
        Log.d("Clickesss", clickCount + "");

        // Marking the type as color_background sends later calls to applyBackground into its color
        // branch. Every preset stores the same fixed opacity of 200.
        settings.setBackgroundType("color_background");
        settings.setBackgroundOpacity(200);
        settings.setKeyboardBackground(themeBackgrounds.get(position));
        settings.setKeyboardBanner(bannerBackgrounds.get(position));
        settings.setNormalKeyBackground(keyNormalBgs.get(position));
        settings.setNormalKeyPressedBackground(keyNormalPressedBgs.get(position));
        settings.setNormalKeyBackgroundColor(keyNormalBgColors.get(position));
        settings.setNormalKeyPressedBackgroundColor(keyNormalPressedBgColors.get(position));
        settings.setNormalKeyTextColor(keyNormalTextColors.get(position));
        settings.setNormalKeyPressedTextColor(keyNormalTextPressedColors.get(position));

        settings.setModifierKeyBackground(keyModifierBgs.get(position));
        settings.setModifierKeyPressedBackground(keyModifierPressedBgs.get(position));
        settings.setModifierKeyBackgroundColor(keyModifierBgColors.get(position));
        settings.setModifierKeyPressedBackgroundColor(keyModifierPressedBgColors.get(position));
        settings.setModifierKeyTextColor(keyModifierTextColors.get(position));
        settings.setModifierKeyPressedTextColor(keyModifierTextPressedColors.get(position));

        settings.setStickyKeyBackground(keyStickyBgs.get(position));
        settings.setStickyKeyPressedBackground(keyStickyPressedBgs.get(position));
        settings.setStickyKeyBackgroundColor(keyStickyBgColors.get(position));
        settings.setStickyKeyPressedBackgroundColor(keyStickyPressedBgColors.get(position));
        settings.setStickyKeyTextColor(keyStickyTextColors.get(position));
        settings.setStickyKeyPressedTextColor(keyStickyTextPressedColors.get(position));

        settings.setSpaceKeyBackground(keySpaceBgs.get(position));
        settings.setSpaceKeyPressedBackground(keySpacePressedBgs.get(position));
        settings.setSpaceKeyBackgroundColor(keySpaceBgColors.get(position));
        settings.setSpaceKeyPressedBackgroundColor(keySpacePressedBgColors.get(position));
        settings.setSpaceKeyTextColor(keySpaceTextColors.get(position));
        settings.setSpaceKeyPressedTextColor(keySpaceTextPressedColors.get(position));

        // Rebinds the grid cells after the stored theme has changed.
        adapter.notifyDataSetChanged();

        // Clears any bitmap left by a custom background. An ImageView draws its image over its
        // background, so a leftover picture would hide the new color.
        backgroundImage.setImageBitmap(null);

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else, so each array entry must be in one of those
        // forms.
        backgroundImage.setBackgroundColor(Color.parseColor(settings.getKeyboardBackground()));
        topBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        bottomBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));

        // Forces every key to redraw so the preview picks up the newly stored key colors.
        keyboardView.invalidateAllKeys();

    }

    /**
     * Repaints from the stored background type. The equals checks decide the branch, since == only
     * matches the same String instance. A type matching none of the three branches leaves the
     * background image as it is and only recolors the bars.
     */
    public void applyBackground() {
        if (settings.getBackgroundType() == "color_background" || settings.getBackgroundType().equals("color_background")) {
            // Resource id 0 clears any image, so the background color set next is what shows.
            backgroundImage.setImageResource(0);
            backgroundImage.setBackgroundColor(Color.parseColor(settings.getKeyboardBackground()));
            buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        } else if (settings.getBackgroundType() == "fancy_background" || settings.getBackgroundType().equals("fancy_background")) {
            backgroundImage.setImageBitmap(null);
            buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));

            // For this type the stored background is a drawable name. getIdentifier turns it into
            // a resource id and returns 0 when no drawable has that name, in which case the
            // background is removed.
            backgroundImage.setBackgroundResource(getResources().getIdentifier(settings.getKeyboardBackground(),
                    "drawable", getPackageName()));

        } else if (settings.getBackgroundType() == "custom_background" || settings.getBackgroundType().equals("custom_background")) {
            // For this type the stored background is a file path. The image is decoded through
            // MediaStore from a file Uri built on that path.
            Bitmap bmp;
            try {

                bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri
                        .fromFile(new File(settings.getKeyboardBackground())));

                // The decoded bitmap and its path go to Ash_SoftKeyboard.correctOrientation, and
                // the returned bitmap replaces the decoded one.
                bmp = Ash_SoftKeyboard.correctOrientation(bmp,
                        Uri.fromFile(new File(settings.getKeyboardBackground())).getPath());

                backgroundImage.setImageBitmap(null);
                // A fully transparent background color keeps a color from an earlier theme from
                // showing behind the picture. The stored opacity is then applied both to that
                // background and to the image itself.
                backgroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                backgroundImage.getBackground().setAlpha(settings.getBackgroundOpacity());

                buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));

                backgroundImage.setImageBitmap(bmp);
                backgroundImage.setAlpha(settings.getBackgroundOpacity());
            } catch (IOException e) {

                e.printStackTrace();
            }

        }

        // Runs for every background type, so the three bars always take the stored banner color.
        // This also covers a type that matched no branch.
        topBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        bottomBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
    }

    /**
     * Closes this screen on back instead of relying on the default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Customize opens on top of this screen, so back returns here. Themes replaces this screen
        // by finishing it, so back from the fancy themes screen does not return here. Home goes
        // through onBackPressed and simply closes.
        int id = v.getId();
        if (id == R.id.ll_custom) {
            startActivity(new Intent(this, Ash_CustomizeKeyboardActivity.class));
        } else if (id == R.id.iv_home) {
            onBackPressed();
        } else if (id == R.id.ll_themes) {
            startActivity(new Intent(this, Ash_FancyThemesActivity.class));
            finish();
        }

    }
}
