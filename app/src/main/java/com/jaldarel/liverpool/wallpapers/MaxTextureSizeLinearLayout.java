package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A linear layout that determines the device's maximum texture size. */
public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        setWillNotDraw(false); // allow onDraw to be called
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setWillNotDraw(false); // allow onDraw to be called
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Canvas.isHardwareAccelerated and the maximum bitmap size getters exist only from API 14.
        // On a software canvas the limits are left as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                TextureSizeLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
                TextureSizeLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
            }
        }
        // This also runs after a software draw, so in that case no later draw records the limits.
        setWillNotDraw(true); // only call onDraw once to get texture size limits
    }
}
