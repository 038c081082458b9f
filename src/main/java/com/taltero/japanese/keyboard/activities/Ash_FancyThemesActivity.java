/*
 * Lets the user pick a picture theme from a grid and writes every styling value of that theme into
 * KeyboardPrefs. Each theme attribute lives in its own string-array resource. The arrays are
 * parallel, so entry i of every list belongs to grid position i. onCreate loads all the lists and
 * wires up the grid, and onThemeSelected copies position i of each list into prefs with the type
 * fancy_background, so the customize screen reads the background entry as a drawable name. Two
 * header links lead to the color-theme and custom screens.
 */
package com.taltero.japanese.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.japanese.keyboard.R;

import java.util.ArrayList;
import java.util.Arrays;

import keyboard.adapters.ThemeListAdapter;
import app.keyboard.settings.KeyboardPrefs;

/**
 * Listens for clicks on the home icon and on both header links.
 */
public class Ash_FancyThemesActivity extends AppCompatActivity implements View.OnClickListener {

    private GridView themePalette;
    private LinearLayout themesLayout;
    private LinearLayout customLayout;
    private ImageView homeButton;
    /**
     * samples and backgrounds are both given to the grid adapter; the other lists are read only
     * when a theme is selected.
     */
    private ArrayList<String> samples;
    private ArrayList<String> backgrounds;
    private ArrayList<String> bannerBackgrounds;
    private ArrayList<String> keyNormalBgs;
    private ArrayList<String> keyNormalPressedBgs;
    private ArrayList<String> keyNormalBgColors;
    private ArrayList<String> keyNormalPressedBgColors;
    private ArrayList<String> keyNormalTextColors;
    private ArrayList<String> keyNormalPressedTextColors;
    private ArrayList<String> keyStickyBgs;
    private ArrayList<String> keyStickyPressedBgs;
    private ArrayList<String> keyStickyBgColors;
    private ArrayList<String> keyStickyPressedBgColors;
    private ArrayList<String> keyStickyTextColors;
    private ArrayList<String> keyStickyPressedTextColors;
    private ArrayList<String> keyModifierBgs;
    private ArrayList<String> keyModifierPressedBgs;
    private ArrayList<String> keyModifierBgColors;
    private ArrayList<String> keyModifierPressedBgColors;
    private ArrayList<String> keyModifierTextColors;
    private ArrayList<String> keyModifierPressedTextColors;
    private ArrayList<String> keySpaceBgs;
    private ArrayList<String> keySpacePressedBgs;
    private ArrayList<String> keySpaceBgColors;
    private ArrayList<String> keySpacePressedBgColors;
    private ArrayList<String> keySpaceTextColors;
    private ArrayList<String> keySpacePressedTextColors;
    private int selectedIndex = 0;
    KeyboardPrefs prefs;
    int defaultMode = 3;

    /**
     * Uses only the position i. Every list must hold an entry at i, or get throws
     * IndexOutOfBoundsException partway through, after the earlier prefs writes have already been
     * made.
     */
    private void onThemeSelected(ThemeListAdapter adapter, AdapterView<?> adapterView, View view, int i, long l) {
        prefs.setBackgroundType("fancy_background");
        // Resets opacity to 90 on every selection, replacing whatever the customize screen's seek
        // bar stored.
        prefs.setBackgroundOpacity(90);
        // The value is a drawable name, which Ash_CustomizeKeyboardActivity.applyBackground
        // resolves with getIdentifier under fancy_background.
        prefs.setKeyboardBackground(backgrounds.get(i));
        prefs.setKeyboardBanner(bannerBackgrounds.get(i));
        // Each of the four key kinds (normal, sticky, modifier, space) gets six values:
        // background, pressed background, their two colors, text color and pressed text color.
        // That makes 24 key entries on top of the background and banner.
        prefs.setNormalKeyBackground(keyNormalBgs.get(i));
        prefs.setNormalKeyPressedBackground(keyNormalPressedBgs.get(i));
        prefs.setNormalKeyBackgroundColor(keyNormalBgColors.get(i));
        prefs.setNormalKeyPressedBackgroundColor(keyNormalPressedBgColors.get(i));
        prefs.setNormalKeyTextColor(keyNormalTextColors.get(i));
        prefs.setNormalKeyPressedTextColor(keyNormalPressedTextColors.get(i));
        prefs.setStickyKeyBackground(keyStickyBgs.get(i));
        prefs.setStickyKeyPressedBackground(keyStickyPressedBgs.get(i));
        prefs.setStickyKeyBackgroundColor(keyStickyBgColors.get(i));
        prefs.setStickyKeyPressedBackgroundColor(keyStickyPressedBgColors.get(i));
        prefs.setStickyKeyTextColor(keyStickyTextColors.get(i));
        prefs.setStickyKeyPressedTextColor(keyStickyPressedTextColors.get(i));
        prefs.setModifierKeyBackground(keyModifierBgs.get(i));
        prefs.setModifierKeyPressedBackground(keyModifierPressedBgs.get(i));
        prefs.setModifierKeyBackgroundColor(keyModifierBgColors.get(i));
        prefs.setModifierKeyPressedBackgroundColor(keyModifierPressedBgColors.get(i));
        prefs.setModifierKeyTextColor(keyModifierTextColors.get(i));
        prefs.setModifierKeyPressedTextColor(keyModifierPressedTextColors.get(i));
        prefs.setSpaceKeyBackground(keySpaceBgs.get(i));
        prefs.setSpaceKeyPressedBackground(keySpacePressedBgs.get(i));
        prefs.setSpaceKeyBackgroundColor(keySpaceBgColors.get(i));
        prefs.setSpaceKeyPressedBackgroundColor(keySpacePressedBgColors.get(i));
        prefs.setSpaceKeyTextColor(keySpaceTextColors.get(i));
        prefs.setSpaceKeyPressedTextColor(keySpacePressedTextColors.get(i));
        // notifyDataSetChanged makes the grid rebind its cells after the new prefs are written.
        adapter.notifyDataSetChanged();
        Log.d("Normal_Key", keyNormalBgs.get(i));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The color-themes link finishes this screen, so pressing back from there skips it. The
        // custom link keeps it on the back stack, so pressing back returns here.
        switch (v.getId()) {
            case R.id.iv_home:
                onBackPressed();
                break;
            case R.id.ll_themes:
                startActivity(new Intent(Ash_FancyThemesActivity.this, Ash_ColorThemesActivity.class));
                finish();
                break;
            case R.id.ll_custom:
                startActivity(new Intent(Ash_FancyThemesActivity.this, Ash_CustomizeKeyboardActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fancy_themes);
        prefs = new KeyboardPrefs(this);
        // getStringArray keeps resource order, so the index alignment across all these arrays
        // depends on each resource listing the themes in the same order.
        samples = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_samples)));
        backgrounds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_background)));
        bannerBackgrounds = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_banner_background)));
        keyNormalBgs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalBg)));
        keyNormalPressedBgs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedBg)));
        keyNormalBgColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalBgColor)));
        keyNormalPressedBgColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedBgColor)));
        keyNormalTextColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalTextColor)));
        keyNormalPressedTextColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedTextColor)));
        keyStickyBgs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyBg)));
        keyStickyPressedBgs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedBg)));
        keyStickyBgColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyBgColor)));
        keyStickyPressedBgColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedBgColor)));
        keyStickyTextColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyTextColor)));
        keyStickyPressedTextColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedTextColor)));
        keyModifierBgs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierBg)));
        keyModifierPressedBgs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedBg)));
        keyModifierBgColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierBgColor)));
        keyModifierPressedBgColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedBgColor)));
        keyModifierTextColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierTextColor)));
        keyModifierPressedTextColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedTextColor)));
        keySpaceBgs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceBg)));
        keySpacePressedBgs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedBg)));
        keySpaceBgColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceBgColor)));
        keySpacePressedBgColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedBgColor)));
        keySpaceTextColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceTextColor)));
        keySpacePressedTextColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedTextColor)));
        themePalette = findViewById(R.id.theme_palette);
        homeButton = findViewById(R.id.iv_home);
        themesLayout = findViewById(R.id.ll_themes);
        customLayout = findViewById(R.id.ll_custom);
        // Declared final so the click lambda below can capture this instance and pass it to
        // onThemeSelected.
        final ThemeListAdapter adapter = new ThemeListAdapter(this, samples, backgrounds);
        themePalette.setAdapter(adapter);
        themePalette.setOnItemClickListener((adapterView, view, i, l) -> onThemeSelected(adapter, adapterView, view, i, l));
        homeButton.setOnClickListener(this);
        themesLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
    }

}
