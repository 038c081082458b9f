package com.taltero.japanese.keyboard.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.japanese.keyboard.R;

/**
 * Lets the user try voice typing: a text field to type into with the keyboard, whose mic button
 * now shows.
 */
public class Ash_VoiceTypingDemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_typing_demo);
        findViewById(R.id.iv_home).setOnClickListener(view -> finish());
    }
}
