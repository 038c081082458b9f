/*
 * Shows a completion screen that plays its animation on open and moves on to the permissions
 * screen when the continue area is tapped.
 */
package com.taltero.japanese.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.taltero.japanese.keyboard.R;

import app.keyboard.settings.KeyboardPrefs;

public class Ash_DoneActivity extends AppCompatActivity {

    LottieAnimationView doneAnimation;
    RelativeLayout continueButton;
    KeyboardPrefs prefs;
    int defaultMode = 3;

    /**
     * Finishing after starting the next screen removes this one from the back stack, so pressing
     * back from the permissions screen does not return here.
     */
    private void openPermissions(View view) {
        startActivity(new Intent(Ash_DoneActivity.this, Ash_PermissionsActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        prefs = new KeyboardPrefs(this);
        doneAnimation = findViewById(R.id.lav_done);
        continueButton = findViewById(R.id.rl_continue);
        doneAnimation.playAnimation();
        continueButton.setOnClickListener(view -> openPermissions(view));
    }
}
