/*
 * Converts dp to whole pixels with the context's display metrics, rounding to nearest: at density
 * 2, 10 dp gives 20 px.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels for the screen.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
