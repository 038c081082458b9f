/*
 * Assembles an AlertDialog that holds a ColorWheel above a round swatch showing the wheel's
 * current colour. The constructor builds the view once. The chained setters then change the wheel,
 * the swatch or the wrapped AlertDialog.Builder, and build creates the dialog. The positive button
 * reads the wheel's colour at the moment it is tapped.
 */
package colordialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.keyboard.drawing.CircleDrawable;
import drawing.ColorSelectedListener;
import drawing.ColorWheel;

/**
 * Builds a dialog with a colour wheel and a round preview of the colour picked on it.
 */
public class ColorDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorWheel wheel;
    private final CircleDrawable preview;

    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new ColorWheel(context);
        preview = new CircleDrawable(wheel.getSelectedColor());
        // Keeps the swatch in step with touches on the wheel. setOnColorSelectedListener replaces
        // this listener with one that still updates the swatch.
        wheel.setOnColorSelectedListener(preview::setColor);
        // 48 dp in pixels, so at density 2.0 the swatch is 96×96.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        swatch.setBackground(preview);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(swatch, new LinearLayout.LayoutParams(size, size));
        builder.setView(layout);
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder initialColor(int color) {
        // Both are set because setInitialColor only stores the colour and does not call the
        // wheel's listener, so otherwise the swatch would keep its old colour.
        wheel.setInitialColor(color);
        preview.setColor(color);
        return this;
    }

    /**
     * FLOWER is the only type the wheel draws.
     */
    public ColorDialogBuilder wheelType(ColorWheel.WheelType type) {
        return this;
    }

    public ColorDialogBuilder density(int density) {
        wheel.setDensity(density);
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectedListener listener) {
        // The wheel holds only one listener, so this wrapper has to update the preview itself as
        // well as pass the colour on.
        wheel.setOnColorSelectedListener(color -> {
            preview.setColor(color);
            listener.onColorSelected(color);
        });
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, ColorChoiceListener listener) {
        // The array handed to the listener holds just the selected colour.
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(dialog, wheel.getSelectedColor(), new Integer[]{wheel.getSelectedColor()}));
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
