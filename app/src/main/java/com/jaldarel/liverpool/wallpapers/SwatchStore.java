package com.jaldarel.liverpool.wallpapers;

/**
 * Indexed storage for palette swatches.
 */
public interface SwatchStore {
    android.support.v7.graphics.Palette getSwatch(int i);

    void setSwatch(int i, android.support.v7.graphics.Palette bVar);
}
