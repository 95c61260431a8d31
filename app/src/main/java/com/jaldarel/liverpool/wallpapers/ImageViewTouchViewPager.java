package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo view of a page in the photo pager.
 */
public class ImageViewTouchViewPager extends ImageViewTouchBase {

    /**
     * Only the two-argument constructor exists, as used when inflating from a layout.
     */
    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
