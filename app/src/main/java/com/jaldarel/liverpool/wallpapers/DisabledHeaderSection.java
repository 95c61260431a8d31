/*
 * Behaves like the other disabled hooks: every override returns false or 0, so it is never
 * enabled, never binds or shows a view, and names no layout.
 */
package com.jaldarel.liverpool.wallpapers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledHeaderSection extends FeatureHook {
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final boolean bind(Activity activity, View view) {
        return false;
    }

    @Override
    public final boolean show(Activity activity, ViewGroup viewGroup, int i) {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }
}
