/*
 * Runs the app's first-run path under Robolectric with native graphics, passing each screen's
 * decor view and a name to Screen.show. The test sets another default input method, then creates
 * the home activity and follows each activity that gets started: first the start-up screen; then,
 * after the default input method is switched to this app's service and focus changes, the done
 * screen; then the permissions screen; and finally home. open builds whichever activity the last
 * started intent names, drives it to resumed and focused, and runs the main looper for 500 ms.
 */
package com.taltero.japanese.keyboard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.taltero.japanese.keyboard.activities.Ash_HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's app start: Robolectric, the host, creates the launcher activity and the app runs
 * from there through its first run. The host's part: another keyboard is current at first, as on
 * a device; the user picks this one in the system's picker and allows the permissions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The intent's component names the class, and asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, and the focus change
        // then runs Ash_StartUpActivity's check.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true);
        // Runs work posted to the main looper within 500 ms of virtual time before the screen is
        // shown.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return controller;
    }

    private static void show(Activity activity, String name) throws Exception {
        Screen.show(activity.getWindow().getDecorView(), name);
    }

    @Test
    public void start() throws Exception {
        // Another keyboard is current at first, so the start-up screen stays open instead of
        // moving straight to done.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        // The home activity is expected to start the start-up screen, and getNextStartedActivity
        // returns that intent.
        Robolectric.buildActivity(Ash_HomeActivity.class).setup();
        ActivityController<? extends Activity> startUp = open(shadowOf(app).getNextStartedActivity());
        show(startUp.get(), "app-1-start-up");

        // The value contains the package name, which is all Ash_StartUpActivity checks for.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/.android.Ash_SoftKeyboard");
        // Regaining focus makes the start-up screen check again, and it then starts the done
        // screen.
        startUp.windowFocusChanged(true);
        Activity done = open(shadowOf(app).getNextStartedActivity()).get();
        show(done, "app-2-done");

        done.findViewById(R.id.rl_continue).performClick();
        Activity permissions = open(shadowOf(app).getNextStartedActivity()).get();
        show(permissions, "app-3-permissions");

        // Granted before the tap, so the permissions screen finds all three already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        permissions.findViewById(R.id.rl_continue).performClick();
        Activity home = open(shadowOf(app).getNextStartedActivity()).get();
        show(home, "app-4-home");
    }
}
