/*
 * Pairs a screen point with an HSV colour and its packed colour value. It copies the components
 * in, gives the squared distance to another point, and offers a variant that changes only the
 * value component.
 */
package app.keyboard.drawing;

import android.graphics.Color;

public class HsvColor {
    private int color;
    private float[] hsv = new float[3];
    private float[] scratchHsv;
    private float pointX, pointY;

    public HsvColor(float pointX, float pointY, float[] hsv) {
        setPointAndHsv(pointX, pointY, hsv);
    }

    public float[] getHsv() {
        // Returns the internal array itself, so writing to it changes this colour while leaving
        // color unchanged.
        return hsv;
    }

    /**
     * Reuses one scratch array, so each call overwrites the array that an earlier call returned;
     * copy the result to keep it.
     */
    public float[] withValue(float value) {
        if (scratchHsv == null) {
            scratchHsv = hsv.clone();
        }
        scratchHsv[0] = hsv[0];
        scratchHsv[1] = hsv[1];
        scratchHsv[2] = value;
        return scratchHsv;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointAndHsv(float pointX, float pointY, float[] hsv) {
        this.pointX = pointX;
        this.pointY = pointY;

        // Copies the components instead of keeping the caller's array, which must hold at least
        // three entries.
        this.hsv[0] = hsv[0];
        this.hsv[1] = hsv[1];
        this.hsv[2] = hsv[2];

        this.color = Color.HSVToColor(this.hsv);
    }

    /**
     * Skips the square root: a point 3 and 4 away gives 25, which is enough for comparing
     * distances.
     */
    public double distanceSquared(float pointX, float pointY) {
        double dx = this.pointX - pointX;
        double dy = this.pointY - pointY;
        return dx * dx + dy * dy;
    }
}
