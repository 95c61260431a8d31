package com.jaldarel.liverpool.wallpapers;

import android.view.View;

/**
 * Receives clicks on a list cell.
 */
public interface ClickHandler {
    /**
     * Gets the clicked view and the holder of its cell.
     */
    void onItemClick(View view, WallpaperViewHolder holder);
}
