/*
 * Checks the system's default input method on every resume and every regained focus. Once that
 * value contains this app's package name, it moves on to Ash_DoneActivity. The two rows send the
 * user to the input method settings or open the system's input method picker.
 */
package com.taltero.japanese.keyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.japanese.keyboard.R;

/**
 * First-run screen: lets the user enable this keyboard and choose it; once it is the current input
 * method, the done screen opens.
 */
public class Ash_StartUpActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        findViewById(R.id.rl_enable).setOnClickListener(this);
        findViewById(R.id.rl_choose).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers coming back from the input method settings screen.
        openDoneWhenCurrent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The input method picker is a dialog: focus comes back here once the user has chosen.
        if (hasFocus) {
            openDoneWhenCurrent();
        }
    }

    private void openDoneWhenCurrent() {
        String current = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // isFinishing stops a second start when both resume and focus fire after the check has
        // already passed. The match is by package name only, so any component id that contains it
        // passes.
        if (!isFinishing() && current != null && current.contains(getPackageName())) {
            startActivity(new Intent(this, Ash_DoneActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_enable:
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                break;
            case R.id.rl_choose:
                InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // When getSystemService gives null, the tap does nothing.
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                }
                break;
        }
    }
}
