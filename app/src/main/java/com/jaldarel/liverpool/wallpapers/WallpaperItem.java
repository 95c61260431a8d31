package com.jaldarel.liverpool.wallpapers;

/**
 * A list item that a CursorRecyclerAdapter shows: it also names the layout of its cell.
 */
public class WallpaperItem extends ListItem {
    /**
     * Layout resource id of the cell; 0 unless assigned.
     */
    int layout;

    public int getLayout() {
        return this.layout;
    }
}
