/*
 * Tests ColorWheel laid out as a 240x240 square with its centre at (120,120). Scanning the middle
 * row must cross as many distinct circles as the density, and a touch must select the colour of
 * the circle under it and pass it to the listener.
 */
package drawing;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColorWheelTest {

    private static ColorWheel wheel(int density) {
        ColorWheel wheel = new ColorWheel(RuntimeEnvironment.getApplication());
        wheel.setDensity(density);
        // Width is exactly 240 and height at most 400; layout then fixes the square at 240x240.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        wheel.layout(0, 0, 240, 240);
        return wheel;
    }

    @Test
    public void densityCirclesStandAcrossTheWheel() {
        for (int density : new int[]{6, 12}) {
            ColorWheel wheel = wheel(density);
            Set<Object> circles = new HashSet<>();
            for (int x = 0; x < 240; x++) {
                // circleAt results are gathered in a HashSet, so the count is of distinct values
                // found across x 0..239 at y 120.
                circles.add(wheel.circleAt(x, 120));
            }
            assertEquals(density, circles.size());
        }
    }

    @Test
    public void touchPicksTheColourOfTheCircleUnderIt() {
        ColorWheel wheel = wheel(12);
        int[] told = new int[1];
        // The lambda cannot assign a local variable, so it writes the colour into a one-slot
        // array.
        wheel.setOnColorSelectedListener(color -> told[0] = color);
        // saturation grows ring by ring out to the edge; hue 0 (red) stands right of the centre, 90 above it
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 230, 120, 0));
        // Expected values fit six rings of about 20 px on the 120 px radius at density 12: x 230
        // is 110 px right (outermost ring, saturation 1, pure red), y 70 is 50 px above (third
        // ring, 3/6), and x 130 is 10 px out (first ring, 1/6).
        assertEquals(Color.RED, wheel.getSelectedColor());
        assertEquals(Color.RED, told[0]);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 70, 0));
        assertEquals(Color.HSVToColor(new float[]{90, 3 / 6f, 1}), told[0]);
        // the innermost ring is the palest
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 120, 0));
        assertEquals(Color.HSVToColor(new float[]{0, 1 / 6f, 1}), told[0]);
    }
}
