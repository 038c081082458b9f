/*
 * Builds Paint objects through a chained holder and makes a checkerboard shader. newPaint returns
 * a PaintHolder whose Paint is made with anti-aliasing. Each setter changes that one Paint and
 * returns the holder, and build hands back the same Paint, so setters called after build still
 * change it. createPattern draws a small two-square tile and wraps it in a repeating shader.
 */
package app.keyboard.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Builds anti-aliased paints step by step.
 */
public class PaintBuilder {

    public static PaintHolder newPaint() {
        return new PaintHolder();
    }

    /**
     * A grey and white checkerboard of squares size pixels wide, the backdrop that shows through a
     * translucent colour.
     */
    public static Shader createPattern(int size) {
        // The tile is two squares each way. For size 8 it is 16×16, with light grey squares at the
        // top-left and bottom-right and white in the other two.
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, size, size, grey);
        canvas.drawRect(size, size, size * 2, size * 2, grey);
        // REPEAT on both axes tiles the pattern across whatever the paint fills.
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public static class PaintHolder {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public PaintHolder style(Paint.Style style) {
            paint.setStyle(style);
            return this;
        }

        public PaintHolder stroke(float width) {
            paint.setStrokeWidth(width);
            return this;
        }

        public PaintHolder color(int color) {
            paint.setColor(color);
            return this;
        }

        public PaintHolder pattern(Shader shader) {
            paint.setShader(shader);
            return this;
        }

        public Paint build() {
            return paint;
        }
    }
}
