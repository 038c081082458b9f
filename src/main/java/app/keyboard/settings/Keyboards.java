/*
 * Holds a primary and a secondary keyboard layout in static fields shared across the process; both
 * start null.
 */
package app.keyboard.settings;

import com.taltero.japanese.keyboard.android.KeyboardLayout;

public  class Keyboards {
    public static KeyboardLayout primaryKeyboard;
    public static KeyboardLayout secondaryKeyboard;
}
