package com.jaldarel.liverpool.wallpapers;

/**
 * Receives long clicks on a list cell; returns whether it consumed the long click.
 */
public interface LongClickHandler {
    boolean onItemLongClick(WallpaperViewHolder holder);
}
