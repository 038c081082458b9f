/*
 * Runs as a first-run permission screen: it shows a message whose first two characters are
 * enlarged and colored, then waits for the continue button. On API 23 and above, continue requests
 * whichever of the three storage and audio permissions are not yet granted. Only when none are
 * missing does it enable speech-to-text and move on to the home screen. After a request the user
 * must tap continue again, because the result handler only shows a toast.
 */
package com.taltero.japanese.keyboard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltero.japanese.keyboard.R;

import app.keyboard.settings.KeyboardPrefs;

import java.util.ArrayList;
import java.util.List;

public class Ash_PermissionsActivity extends AppCompatActivity {
    String message = "Ok Needs a few permissions to get started.";
    private KeyboardPrefs preferences;
    private RelativeLayout continueButton;
    private TextView detailsText;

    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        preferences = new KeyboardPrefs(this);
        continueButton = findViewById(R.id.rl_continue);
        detailsText = findViewById(R.id.tv_details);

        SpannableString spannableString = new SpannableString(message);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
        // The span range 0..2 covers the message's first two characters, which are drawn at double
        // size and in blue.
        spannableString.setSpan(sizeSpan, 0, 2, 0);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, 0);
        detailsText.setText(spannableString);
        continueButton.setOnClickListener(view -> continueToHome(view));

    }

    /**
     * Proceeds to home only when requestMissingPermissions reports that nothing is missing, and
     * finishes this activity so back does not return to it.
     */
    private void continueToHome(View view) {

        Intent intent;
        if (Build.VERSION.SDK_INT > 22) {
            if (requestMissingPermissions()) {
                preferences.setSpeechToText(true);
                intent = new Intent(this, Ash_HomeActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            preferences.setSpeechToText(true);
            intent = new Intent(this, Ash_HomeActivity.class);
            startActivity(intent);
            finish();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 10 matches the request code in requestMissingPermissions. A result shows a toast
            // only when a permission was denied, and never navigates.
            case 10:
                if (grantResults.length > 0) {
                    // Denied names are collected, but only whether any were found decides the
                    // toast.
                    StringBuilder deniedPermissions = new StringBuilder();
                    // permissions here is the callback parameter, which hides the field, so its
                    // indexes line up with grantResults.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            deniedPermissions.append("\n" + permissions[i]);
                        }

                    }
                    if (deniedPermissions.length() > 0) {
                        Toast.makeText(this, "Permission Required!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns true when all three permissions are already granted. Otherwise it requests only the
     * missing ones with code 10 and returns false; if only RECORD_AUDIO is missing, for example, a
     * one-element array is requested.
     */
    private boolean requestMissingPermissions() {
        List<String> permissionsRequested = new ArrayList<>();
        for (String permission : permissions) {
            if (!(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)) {
                permissionsRequested.add(permission);
            }
        }
        if (!permissionsRequested.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsRequested.toArray(new String[permissionsRequested.size()]), 10);

            return false;
        }
        return true;
    }

}
