package com.jaldarel.liverpool.wallpapers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A section that may show itself in a screen's container, such as an ad.
 */
public abstract class FeatureHook {
    protected abstract boolean isEnabled();

    protected abstract boolean bind(Activity activity, View view);

    /**
     * i is the section's place in the container, as AdLoader passes it.
     */
    public abstract boolean show(Activity activity, ViewGroup viewGroup, int i);

    protected abstract int getLayoutId();
}
