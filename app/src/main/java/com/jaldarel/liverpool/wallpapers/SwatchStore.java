/*
 * Reads and writes a Palette stored at an integer index.
 */
package com.jaldarel.liverpool.wallpapers;

public interface SwatchStore {
    android.support.v7.graphics.Palette getSwatch(int index);

    void setSwatch(int index, android.support.v7.graphics.Palette palette);
}
