package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A panel that slides in from and out to its bottom edge when shown or hidden.
 */
public class SlidingPanel extends LinearLayout {

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the panel or hides it (GONE), sliding it when animate is true; no change, no animation.
     */
    public void setPanelVisible(boolean visible, boolean animate) {
        // Only VISIBLE counts as shown, so showing an INVISIBLE panel also animates.
        if (visible != (VISIBLE == getVisibility())) {
            if (animate) {
                // Y runs from 1 to 0 of its own height to slide in from below, and from 0 to 1 to
                // slide out.
                final Animation slide = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, visible ? 1 : 0,
                        Animation.RELATIVE_TO_SELF, visible ? 0 : 1);
                slide.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                startAnimation(slide);
            }
            // Set at once, not when the animation ends.
            setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
