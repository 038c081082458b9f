/*
 * Reads color values from theme attributes through Material's MaterialAttributes and blends colors
 * with androidx ColorUtils. The Context and View variants give either a throwing lookup or one
 * with a fallback, and the View fallback variant works through the view's context.
 */
package themeutils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Color helpers that resolve theme attributes.
 */
public class ThemeColors {

    /**
     * Returns fallback when MaterialAttributes.resolve gives null. Otherwise it returns the raw data field of the
     * resolved value.
     */
    public static int resolveThemeColor(final Context context, final int attr, final int fallback) {
        final TypedValue value = MaterialAttributes.resolve(context, attr);
        return value != null ? value.data : fallback;
    }

    /**
     * Throws instead of falling back when the attribute cannot be resolved, with name used to
     * identify it in the error.
     */
    public static int resolveColorAttr(final Context context, final int attr, final String name) {
        return MaterialAttributes.resolveOrThrow(context, attr, name);
    }

    public static int getViewColor(final View view, final int attr) {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }

    public static int getViewColorOrDefault(final View view, final int attr, final int fallback) {
        return resolveThemeColor(view.getContext(), attr, fallback);
    }

    /**
     * ColorUtils.compositeColors takes the foreground first, so color is drawn over the value
     * passed as alpha, which acts as the background color.
     */
    public static int applyAlpha(final int alpha, final int color) {
        return ColorUtils.compositeColors(color, alpha);
    }

    public static int scaleColorAlpha(final int alpha, final int color, final float alphaScale) {
        // Scales only the alpha channel. A color with alpha 200 and alphaScale 0.5 gets alpha 100
        // before compositing. The scaled value must stay within 0 to 255, since setAlphaComponent
        // rejects anything outside that range.
        final int newAlpha = Math.round(Color.alpha(color) * alphaScale);
        return applyAlpha(alpha, ColorUtils.setAlphaComponent(color, newAlpha));
    }
}
