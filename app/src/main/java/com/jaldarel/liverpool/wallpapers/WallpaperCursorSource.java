/*
 * Holds the one cursor an adapter reads, with null meaning none. getCount then reports zero, and
 * moveToPosition moves the same cursor to the row and returns it.
 */
package com.jaldarel.liverpool.wallpapers;

import android.database.Cursor;

/**
 * Holds the cursor that a CursorRecyclerAdapter shows (null for none).
 */
public class WallpaperCursorSource {
    private Cursor cursor;

    public WallpaperCursorSource() {
    }

    Cursor getCursor() {
        return this.cursor;
    }

    void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    int getCount() {
        return this.cursor == null ? 0 : this.cursor.getCount();
    }

    Cursor moveToPosition(int position) {
        this.cursor.moveToPosition(position);
        return this.cursor;
    }
}
