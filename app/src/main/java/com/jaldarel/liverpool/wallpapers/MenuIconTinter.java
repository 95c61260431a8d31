/*
 * Tints a menu item's icon in place; a null item or a null icon is ignored.
 */
package com.jaldarel.liverpool.wallpapers;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

public final class MenuIconTinter {
    public static void tintMenuIcon(MenuItem menuItem, int color) {
        if (menuItem != null) {
            Drawable icon = menuItem.getIcon();
            if (icon != null) {
                // Wrapping and mutating keep the tint off other drawables that share the icon's
                // state, and setIcon installs the wrapper.
                icon = DrawableCompat.wrap(icon);
                DrawableCompat.setTint(icon.mutate(), color);
                menuItem.setIcon(icon);
            }
        }
    }
}
