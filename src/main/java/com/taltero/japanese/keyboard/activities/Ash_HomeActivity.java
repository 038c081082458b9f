/*
 * Acts as the home hub: it opens the themes, fonts, sounds, settings and voice typing screens and
 * tracks whether this app's keyboard is the selected input method. onResume sends the user to the
 * startup screen and finishes whenever it is not selected. onWindowFocusChanged rechecks 100 ms
 * after each focus change and updates the status text, the switch and the animated hand hint. On
 * API 23 and above, the mic entry needs RECORD_AUDIO; it requests the permission with code 101 and
 * carries on in onRequestPermissionsResult. Pressing back asks for confirmation before closing.
 */
package com.taltero.japanese.keyboard.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltero.japanese.keyboard.R;

import app.keyboard.settings.KeyboardPrefs;

public class Ash_HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Checks only RECORD_AUDIO, which is what the mic entry needs before opening voice typing.
     */
    private boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 101 must match the case handled in onRequestPermissionsResult.
     */
    private void requestAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
    }

    private String imePackage = "com.giga.keyboard";

    private Switch keyboardSwitch;
    private RelativeLayout keyboardLayout;
    private TextView keyboardStatusText;
    private ImageView settingsButton;
    private RelativeLayout handLayout;
    private Button handButton;
    private LinearLayout soundLayout;
    private LinearLayout fontsLayout;
    private LinearLayout micLayout;
    private LinearLayout themesLayout;
    private LinearLayout removeAdsLayout;
    private KeyboardPrefs preferences;
    PackageManager packageManager;
    boolean isShowing = false;
    boolean permissionsPending = true;
    int columnCount = 3;

    protected int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        packageManager = getPackageManager();
        preferences = new KeyboardPrefs(this);
        keyboardLayout = findViewById(R.id.rl_keyboard);
        soundLayout = findViewById(R.id.ll_sound);
        settingsButton = findViewById(R.id.iv_settings);
        fontsLayout = findViewById(R.id.ll_fonts);
        handLayout = findViewById(R.id.rl_hand);
        keyboardSwitch = findViewById(R.id.sw_switch);
        handButton = findViewById(R.id.btn_hand);
        keyboardStatusText = findViewById(R.id.tv_keyboard);
        micLayout = findViewById(R.id.ll_mic);
        themesLayout = findViewById(R.id.ll_themes);
        removeAdsLayout = findViewById(R.id.ll_remove_ads);
        keyboardLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        fontsLayout.setOnClickListener(this);
        micLayout.setOnClickListener(this);
        themesLayout.setOnClickListener(this);

        // A no-argument Handler binds to the current thread's looper, here the main thread, so the
        // repeating runnable may change views.
        final Handler handler = new Handler();
        // A one-element array lets the anonymous Runnable change this state, since it can only
        // capture effectively final locals. A value of 1 means the next frame is hand_up and 2
        // means hand_down.
        final int[] elem = {1};

        // Alternates the hand image every 500 ms
        handler.postDelayed(new Runnable() {
            public void run() {

                if (elem[0] == 1) {
                    handButton.setBackground(getResources().getDrawable(R.drawable.hand_up));
                    handButton.setBackground(getResources().getDrawable(R.drawable.hand_up));
                    elem[0] = 2;

                } else {
                    handButton.setBackground(getResources().getDrawable(R.drawable.hand_down));
                    handButton.setBackground(getResources().getDrawable(R.drawable.hand_down));
                    elem[0] = 1;

                }
                // The Runnable reposts itself until the activity is destroyed, so the image keeps
                // switching every 500 ms. The first switch also waits 500 ms.
                if (!isDestroyed()) handler.postDelayed(this, 500);
            }
        }, 500);


        // The hand hint starts hidden; onWindowFocusChanged shows it only when the keyboard is not
        // selected.
        handLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant it repeats the mic click's steps: it enables speech-to-text and
                    // opens the voice typing demo.
                    preferences.setSpeechToText(true);
                    startActivity(new Intent(this, Ash_VoiceTypingDemoActivity.class));

                } else {
                    Toast.makeText(this, "Permission Required!!!", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * DEFAULT_INPUT_METHOD holds the id of the currently selected input method, a flattened
     * component name such as "package/class". The contains check is therefore true while this
     * app's keyboard is the selected one, not just enabled in the system list.
     */
    public boolean isKeyboardEnabled() {
        String enabledKeyboards = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return enabledKeyboards.contains(getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from any screen opened here. It stores true
        // through setEnable, opens the startup screen and finishes, so back does not return to
        // this activity.
        if (!isKeyboardEnabled()) {
            preferences.setEnable(true);
            startActivity(new Intent(this, Ash_StartUpActivity.class));
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rechecks 100 ms after focus is gained or lost, which covers the return from the input
        // method picker.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isKeyboardEnabled()) {
                    // The label offers the opposite of the current state, and the hand hint shows
                    // only while the keyboard is not selected.
                    keyboardStatusText.setText("Disable Keyboard");
                    handLayout.setVisibility(View.GONE);
                    keyboardSwitch.setChecked(true);
                } else {
                    keyboardStatusText.setText("Enable Keyboard");
                    handLayout.setVisibility(View.VISIBLE);
                    keyboardSwitch.setChecked(false);
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_themes:
                intent = new Intent(this, Ash_ColorThemesActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fonts:
                intent = new Intent(this, Ash_FontsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mic:
                // SDK_INT above 22 means API 23 or later, where RECORD_AUDIO must be granted at
                // runtime. On older releases the permission is granted at install, so the demo
                // opens directly.
                if (Build.VERSION.SDK_INT > 22) {
                    if (hasAudioPermission()) {
                        preferences.setSpeechToText(true);
                        intent = new Intent(this, Ash_VoiceTypingDemoActivity.class);
                        startActivity(intent);
                    } else
                        requestAudioPermission();
                } else {
                    preferences.setSpeechToText(true);
                    intent = new Intent(this, Ash_VoiceTypingDemoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_settings:
                intent = new Intent(this, Ash_SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_keyboard:
                // Opens the system input method picker; the status refresh in onWindowFocusChanged
                // runs again when focus comes back from it.
                showInputMethodPicker();
                break;
            case R.id.ll_sound:
                intent = new Intent(this, Ash_SoundsActivity.class);
                startActivity(intent);
                break;
        }

    }

    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * setCancelable(false) stops back or an outside touch from dismissing the dialog, so the user
     * must answer; "Yes" finishes the activity.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        //Creating dialog box
        AlertDialog alert = builder.create();

        alert.show();
    }
}
