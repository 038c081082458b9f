/*
 * Callback that a ColorWheel calls with the colour a touch picks.
 */
package drawing;

public interface ColorSelectedListener {
    void onColorSelected(int selectedColor);
}
