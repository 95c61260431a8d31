package com.jaldarel.liverpool.wallpapers;

/**
 * Indexed storage for palette swatches.
 */
public interface SwatchStore {
    android.support.v7.d.b getSwatch(int i);

    void setSwatch(int i, android.support.v7.d.b bVar);
}
