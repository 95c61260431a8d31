package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.util.AttributeSet;

public class ExtendedWebView extends NestedScrollWebView {
    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns whether the content can still scroll horizontally in the given direction
     * (negative for left, otherwise right).
     */
    public final boolean hasHorizontalScrollRoom(int horizontalOffset) {
        int currentOffset = computeHorizontalScrollOffset();
        int limit = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // A zero limit means the content fits, so no direction can scroll. The right check stops
        // one pixel short, e.g. range 1200, extent 400 gives limit 800, so offset 799 already
        // counts as the end.
        return limit != 0 && (horizontalOffset < 0 ? currentOffset > 0 : currentOffset < limit - 1);
    }
}
