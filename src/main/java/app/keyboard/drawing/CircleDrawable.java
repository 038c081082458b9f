/*
 * Paints a colour swatch as a filled circle inside a white ring, over a patterned shadow, and
 * sizes everything from the canvas width on each draw. The fill colour is the inherited
 * ColorDrawable colour, and setColor forces a redraw so a new colour shows at once.
 */
package app.keyboard.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import app.keyboard.paint.PaintBuilder;

public class  CircleDrawable extends ColorDrawable {
    /**
     * Starts at zero, so strokePaint is built with a zero width; draw recomputes it before every
     * use.
     */
    private float strokeWidth;
    private Paint strokePaint = PaintBuilder.newPaint()
            .style(Paint.Style.STROKE)
            .stroke(strokeWidth)
            .color(Color.WHITE)
            .build();

    private Paint fillPaint = PaintBuilder.newPaint()
            .style(Paint.Style.FILL)
            .color(Color.TRANSPARENT)
            .build();

    private Paint shadowPaint = PaintBuilder.newPaint()
            .pattern(PaintBuilder.createPattern(16))
            .build();

    public CircleDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        float canvasCenter = canvas.getWidth() / 2f;
        // The stroke is one twelfth of the radius. A 120-pixel-wide canvas gives centre 60 and
        // stroke 5, so the fill radius is 52.5 and the ring radius is 55.
        strokeWidth = canvasCenter / 12;
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(getColor());
        // Shadow and fill share one radius and the fill is drawn second, so the pattern shows only
        // through a translucent fill colour.
        canvas.drawCircle(canvasCenter, canvasCenter, canvasCenter - 1.5f * strokeWidth, shadowPaint);
        canvas.drawCircle(canvasCenter, canvasCenter, canvasCenter - 1.5f * strokeWidth, fillPaint);
        canvas.drawCircle(canvasCenter, canvasCenter, canvasCenter - strokeWidth, strokePaint);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Asks the host to redraw, so that draw reads the new colour through getColor.
        invalidateSelf();
    }
}
