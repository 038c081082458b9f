package themeutils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import p2.b_2;
import v.a_2;

/**
 * Color helpers that resolve theme attributes.
 */
public class ThemeColors {

    /**
     * Returns fallback when b_2.a gives null. Otherwise it returns the raw data field of the
     * resolved value.
     */
    public static int resolveThemeColor(final Context context, final int attr, final int fallback) {
        final TypedValue value = b_2.a(context, attr);
        return value != null ? value.data : fallback;
    }

    public static int resolveColorAttr(final Context context, final int attr, final String name) {
        return b_2.c(context, attr, name);
    }

    public static int getViewColor(final View view, final int attr) {
        return b_2.d(view, attr);
    }

    public static int getViewColorOrDefault(final View view, final int attr, final int fallback) {
        return resolveThemeColor(view.getContext(), attr, fallback);
    }

    public static int applyAlpha(final int alpha, final int color) {
        return a_2.b(color, alpha);
    }

    /**
     * Scales the color's own alpha and rounds it, so alpha 200 at scale 0.5 gives 100. A scale
     * above 1 can go past 255. The result then goes through applyAlpha.
     */
    public static int scaleColorAlpha(final int alpha, final int color, final float alphaScale) {
        final int newAlpha = Math.round(Color.alpha(color) * alphaScale);
        return applyAlpha(alpha, a_2.d(color, newAlpha));
    }
}
