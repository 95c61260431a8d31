package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads values from the context's theme.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * Returns the colour that the theme attribute resolves to, or 0 when the theme does not set it.
     */
    public static int resolveColor(Context context, int attr) {
        // One-element attribute array, so the value sits at index 0.
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            // A colour that resolves to 0 cannot be told apart from an unset attribute.
            return values.getColor(0, 0);
        } finally {
            // Recycled in finally, so it is returned even if getColor throws.
            values.recycle();
        }
    }
}
