/*
 * Callback that the colour dialog's positive button calls with the chosen colour.
 */
package colordialog;

import android.content.DialogInterface;

public interface ColorChoiceListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
