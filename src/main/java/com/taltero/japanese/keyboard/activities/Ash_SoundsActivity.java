/*
 * Wires a single-choice ListView to the soundNames and soundFiles arrays, and a SoundPool that
 * plays each sample as soon as it has loaded. The saved choice is checked on open only while sound
 * is turned on. The pool is released in onDestroy.
 */
package com.taltero.japanese.keyboard.activities;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.japanese.keyboard.R;

import java.util.Arrays;

import app.keyboard.settings.KeyboardPrefs;

/**
 * Chooses the key sound: a tap saves that sound of res/raw, turns sound on and plays it once.
 */
public class Ash_SoundsActivity extends AppCompatActivity {
    // Parallel arrays: the name shown and the res/raw name stored at the same index.
    String[] soundNames = {"Default", "Click", "Tick", "Beep"};
    String[] soundFiles = {"default_sound", "click_sound", "tick_sound", "beep_sound"};
    KeyboardPrefs preferences;
    SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);
        preferences = new KeyboardPrefs(this);
        // One stream, so at most one sound plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // load is asynchronous, so the sound is played here: full volume on both sides, priority
        // 1, no loop, normal rate.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> pool.play(sampleId, 1f, 1f, 1, 0, 1f));
        ListView soundList = findViewById(R.id.lv_sounds);
        soundList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, soundNames));
        soundList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (preferences.getSound()) {
            // The stored value is a file name, so its position in soundFiles is the row to check.
            soundList.setItemChecked(Arrays.asList(soundFiles).indexOf(preferences.getSoundName()), true);
        }
        soundList.setOnItemClickListener((parent, view, position, id) -> selectSound(position));
        findViewById(R.id.iv_home).setOnClickListener(view -> finish());
    }

    private void selectSound(int position) {
        preferences.setSoundName(soundFiles[position]);
        preferences.setSound(true);
        // Each tap loads the sample again. getIdentifier finds the raw resource by its stored
        // name, so position 1 loads click_sound.
        soundPool.load(this, getResources().getIdentifier(soundFiles[position], "raw", getPackageName()), 1);
    }

    @Override
    protected void onDestroy() {
        // Frees the pool, and no sound plays after this.
        soundPool.release();
        super.onDestroy();
    }
}
