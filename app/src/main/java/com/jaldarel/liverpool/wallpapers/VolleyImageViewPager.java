package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo screen, whose pages load their photos with Volley.
 */
public class VolleyImageViewPager extends ViewPager {

    public VolleyImageViewPager(Context context, AttributeSet attrs) {
        // Only the XML-inflation constructor exists, so the pager must come from a layout.
        super(context, attrs);
    }
}
