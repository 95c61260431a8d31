/*
 * Callback receiving a generated Palette, either alone or with a view and position.
 */
package com.jaldarel.liverpool.wallpapers;

import android.view.View;

public interface PaletteListener {
    void onPaletteReady(android.support.v7.graphics.Palette palette);

    void onPaletteReady(android.support.v7.graphics.Palette palette, View view, int position);
}
