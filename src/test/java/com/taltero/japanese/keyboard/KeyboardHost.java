package com.taltero.japanese.keyboard;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.taltero.japanese.keyboard.activities.Ash_VoiceTypingDemoActivity;
import com.taltero.japanese.keyboard.android.Ash_SoftKeyboard;

import app.keyboard.settings.KeyboardPrefs;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the keyboard: the app's voice typing screen gives a real text field,
 * the service is created, input is started for that field and the input view is shown.
 */
public class KeyboardHost {
    public final Activity activity;
    public final EditText field;
    public final Ash_SoftKeyboard service;
    private final InputMethod inputMethod;

    public KeyboardHost(int inputType) {
        // the field's window has focus, as the window a person types in does
        activity = Robolectric.buildActivity(Ash_VoiceTypingDemoActivity.class).setup().windowFocusChanged(true).get();
        field = activity.findViewById(R.id.et_voice);
        field.setInputType(inputType);
        field.requestFocus();
        service = Robolectric.buildService(Ash_SoftKeyboard.class).create().get();
        inputMethod = (InputMethod) service.onCreateInputMethodInterface();
        // the system's window manager hands the input method window its token
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        startInput();
        service.showWindow(true);
        idle();
    }

    public KeyboardHost() {
        this(InputType.TYPE_CLASS_TEXT);
    }

    public void startInput() {
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        inputMethod.startInput(connection, info);
    }

    public View inputView() {
        return service.getWindow().getWindow().getDecorView();
    }

    public <T extends View> T find(int id) {
        return inputView().findViewById(id);
    }

    public String text() {
        return field.getText().toString();
    }

    /**
     * Presses each key in turn at a person's pace, letting replies and background tasks land.
     */
    public void type(String keys) throws InterruptedException {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.charAt(i));
        }
    }

    public void press(int code) throws InterruptedException {
        service.onKey(code, null);
        for (int i = 0; i < 15; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public KeyboardPrefs prefs() {
        return new KeyboardPrefs(activity);
    }

    /**
     * Runs the main looper until the condition holds (replies and background tasks arrive on
     * other threads), for five seconds at most.
     */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
