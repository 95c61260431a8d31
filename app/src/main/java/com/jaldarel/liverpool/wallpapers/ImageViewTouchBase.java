package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose bitmap can be replaced with the view reset to show the whole image.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * Only the XML-inflation constructor exists.
     */
    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap (null clears it) scaled to fit the view and centred, dropping any zoom.
     */
    public void setImageBitmapReset(Bitmap bitmap) {
        // FIT_CENTER replaces a matrix scale type, and that is what discards any zoom.
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }
}
