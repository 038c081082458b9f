/*
 * Runs a settings screen with five on/off options: auto-capitalize, suggestions, vibrate, popup
 * and sound. Each option has a clickable row and a check image. refreshCheckboxes sets every image
 * from KeyboardPrefs once in onCreate. After that, each row tap reads the stored value, writes its
 * opposite and swaps the image, so the stored value and its image change together.
 */
package com.taltero.japanese.keyboard.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.japanese.keyboard.R;

import app.keyboard.settings.KeyboardPrefs;

public class Ash_SettingActivity extends AppCompatActivity implements View.OnClickListener {
    PackageManager packageManager;
    KeyboardPrefs preferences;
    RelativeLayout autoCapitalizeRow;
    RelativeLayout suggestionsRow;
    RelativeLayout vibrateRow;
    RelativeLayout popupRow;
    RelativeLayout soundRow;
    ImageView autoCapitalizeCheck;
    ImageView suggestionsCheck;
    ImageView popupCheck;
    ImageView soundCheck;
    ImageView vibrateCheck;
    private int tapCount = 0;
    int columnCount = 3;
    private ImageView homeButton;
    private int lastState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        preferences = new KeyboardPrefs(this);
        packageManager = getPackageManager();
        homeButton = findViewById(R.id.iv_home);
        autoCapitalizeCheck = findViewById(R.id.checkbox_auto_capitalize);
        suggestionsCheck = findViewById(R.id.checkbox_suggestions);
        popupCheck = findViewById(R.id.checkbox_popup);
        soundCheck = findViewById(R.id.checkbox_sound);
        vibrateCheck = findViewById(R.id.checkbox_vibrate);
        autoCapitalizeRow = findViewById(R.id.rl_auto_capitalize);
        suggestionsRow = findViewById(R.id.rl_suggestions);
        vibrateRow = findViewById(R.id.rl_vibrate);
        popupRow = findViewById(R.id.rl_popup);
        soundRow = findViewById(R.id.rl_sound);
        // Must run after the findViewById calls above, because it sets images on those views.
        refreshCheckboxes();


        homeButton.setOnClickListener(this);
        autoCapitalizeRow.setOnClickListener(this);
        suggestionsRow.setOnClickListener(this);
        vibrateRow.setOnClickListener(this);
        popupRow.setOnClickListener(this);
        soundRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                onBackPressed();
                break;
            case R.id.rl_auto_capitalize:
                // Each toggle reads the stored value rather than the image, so a stored true
                // becomes false and shows uncheck, and a stored false becomes true and shows
                // check.
                if (preferences.getAutoCapitalize()) {
                    preferences.setAutoCapitalize(false);
                    autoCapitalizeCheck.setImageResource(R.drawable.uncheck);
                } else {
                    preferences.setAutoCapitalize(true);
                    autoCapitalizeCheck.setImageResource(R.drawable.check);
                }
                break;
            case R.id.rl_suggestions:
                if (preferences.getSuggestion()) {
                    preferences.setSuggestion(false);
                    suggestionsCheck.setImageResource(R.drawable.uncheck);
                } else {
                    preferences.setSuggestion(true);
                    suggestionsCheck.setImageResource(R.drawable.check);
                }
                break;
            case R.id.rl_vibrate:
                if (preferences.getVibration()) {
                    preferences.setVibration(false);
                    vibrateCheck.setImageResource(R.drawable.uncheck);
                } else {
                    preferences.setVibration(true);

                    vibrateCheck.setImageResource(R.drawable.check);
                }
                break;
            case R.id.rl_popup:
                if (preferences.getPopup()) {
                    preferences.setPopup(false);

                    popupCheck.setImageResource(R.drawable.uncheck);
                } else {
                    preferences.setPopup(true);
                    popupCheck.setImageResource(R.drawable.check);
                }
                break;
            case R.id.rl_sound:
                if (preferences.getSound()) {
                    preferences.setSound(false);

                    soundCheck.setImageResource(R.drawable.uncheck);
                } else {
                    preferences.setSound(true);

                    soundCheck.setImageResource(R.drawable.check);
                }
                break;

        }

    }

    /**
     * Sets each check image to match its stored preference. It is called only from onCreate, so
     * changes made elsewhere while this screen stays open are not redrawn.
     */
    private void refreshCheckboxes() {
        if (preferences.getAutoCapitalize()) {
            autoCapitalizeCheck.setImageResource(R.drawable.check);
        } else {
            autoCapitalizeCheck.setImageResource(R.drawable.uncheck);
        }
        if (preferences.getSuggestion()) {
            suggestionsCheck.setImageResource(R.drawable.check);
        } else {
            suggestionsCheck.setImageResource(R.drawable.uncheck);
        }
        if (preferences.getPopup()) {
            popupCheck.setImageResource(R.drawable.check);
        } else {
            popupCheck.setImageResource(R.drawable.uncheck);
        }
        if (preferences.getSound()) {
            soundCheck.setImageResource(R.drawable.check);
        } else {
            soundCheck.setImageResource(R.drawable.uncheck);
        }
        if (preferences.getVibration()) {
            vibrateCheck.setImageResource(R.drawable.check);
        } else {
            vibrateCheck.setImageResource(R.drawable.uncheck);
        }


    }

    @Override
    public void onBackPressed() {
        // Closes the screen without returning a result; each toggle has already been saved at the
        // moment it was tapped.
        finish();
    }

}
