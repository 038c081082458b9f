/*
 * Draws a square view of coloured circles laid out in rings and turns touches into colour picks.
 * buildCircles refills the circle list whenever the size or the density changes, and it clears the
 * selection. onTouchEvent finds the nearest circle, stores its colour and tells the listener only
 * when a different circle is hit. onDraw paints every circle plus a white ring round the selected
 * one. selectedColor starts white and can be set with no circle selected.
 */
package drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.drawing.HsvColor;
import app.keyboard.paint.PaintBuilder;

/**
 * A wheel of colour circles, density of them across: hue goes round the wheel and saturation out
 * from the centre. A touch picks the circle nearest to it.
 */
public class ColorWheel extends View {

    public enum WheelType {
        FLOWER
    }

    private final List<HsvColor> circles = new ArrayList<>();
    private final Paint fillPaint = PaintBuilder.newPaint().style(Paint.Style.FILL).build();
    private final Paint ringPaint = PaintBuilder.newPaint().style(Paint.Style.STROKE).color(Color.WHITE).build();
    /**
     * Number of circles across the wheel. setDensity keeps it at least 2, so there is always at
     * least one ring.
     */
    private int density = 10;
    private float circleRadius;
    private HsvColor selected;
    private int selectedColor = Color.WHITE;
    private ColorSelectedListener listener;

    public ColorWheel(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        // Uses the current size. onSizeChanged rebuilds the circles again once layout gives the
        // view its real size.
        buildCircles(getWidth(), getHeight());
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is set to the width the parent offers, so the wheel is always square.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        buildCircles(w, h);
    }

    /**
     * Lays out rings of circles of one step each, density / 2 rings from the centre out, so that
     * density circles stand across the wheel. Each ring holds as many as fit round it.
     */
    private void buildCircles(int width, int height) {
        circles.clear();
        float half = Math.min(width, height) / 2f;
        // Integer division: density 10 gives 5 rings, and an odd density of 7 gives 3.
        int rings = density / 2;
        // For a 500-pixel wheel with 5 rings, half is 250 and step is 50, so each circle has
        // radius 22.5, which leaves a gap between neighbours.
        float step = half / rings;
        circleRadius = step * 0.45f;
        for (int ring = 0; ring < rings; ring++) {
            // With step 50, ring centres sit 25, 75, 125 and so on pixels out from the centre.
            float distance = (ring + 0.5f) * step;
            // This is about the ring's circumference measured in steps. Ring 0 holds 3 circles (π
            // rounds to 3), ring 1 holds 9 (3π ≈ 9.42), and ring 2 holds 16 (5π ≈ 15.7).
            int count = Math.max(1, Math.round((float) (Math.PI * (2 * ring + 1))));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                // Hue is the angle in degrees, from 0 up to just below 360. Saturation grows
                // outward, from 0.2 on the inner ring of 5 up to 1 on the outer ring. Value is
                // always full.
                float[] hsv = {(float) Math.toDegrees(angle), (ring + 1f) / rings, 1f};
                // y is subtracted because screen y grows downward, so an angle of 90 degrees sits
                // above the centre.
                circles.add(new HsvColor(half + (float) (distance * Math.cos(angle)),
                        half - (float) (distance * Math.sin(angle)), hsv));
            }
        }
        // The old circle objects are gone, so the selection is dropped, but selectedColor keeps
        // its value.
        selected = null;
    }

    /**
     * The circle nearest to the point, or null while the wheel has no size.
     */
    HsvColor circleAt(float x, float y) {
        HsvColor nearest = null;
        for (HsvColor circle : circles) {
            // Linear scan over all circles. On a tie the earlier circle stays, since only a
            // strictly smaller distance replaces it.
            if (nearest == null || circle.distanceSquared(x, y) < nearest.distanceSquared(x, y)) {
                nearest = circle;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        HsvColor circle = circleAt(event.getX(), event.getY());
        // With an empty list the gesture is declined.
        if (circle == null) {
            return false;
        }
        // Moving within one circle neither notifies the listener again nor redraws.
        if (circle != selected) {
            selected = circle;
            selectedColor = Color.HSVToColor(circle.getHsv());
            if (listener != null) {
                listener.onColorSelected(selectedColor);
            }
            invalidate();
        }
        // Every action, including move and up, is consumed once a circle exists.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (HsvColor circle : circles) {
            fillPaint.setColor(Color.HSVToColor(circle.getHsv()));
            canvas.drawCircle(circle.getPointX(), circle.getPointY(), circleRadius, fillPaint);
        }
        if (selected != null) {
            // The ring's stroke is a quarter of the circle radius and is centred on the circle's
            // edge.
            ringPaint.setStrokeWidth(circleRadius / 4);
            canvas.drawCircle(selected.getPointX(), selected.getPointY(), circleRadius, ringPaint);
        }
    }
}
