/*
 * DiffUtil first asks for the two sizes, then for pairs of positions. Each comparison moves both
 * cursors, so after diffing they rest on whatever rows were compared last. The sizes are given by
 * the caller rather than read from the cursors.
 */
package com.jaldarel.liverpool.wallpapers;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

/**
 * Compares the rows of two entry cursors for DiffUtil: rows match by _id, and their contents by the
 * columns a cell shows.
 */
public class CursorDiffCallback extends DiffUtil.Callback {
    /**
     * These are the columns a cell displays; if any is missing from either cursor,
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    private static final String[] SHOWN_COLUMNS = {"title", "summary", "pubdate", "thumb", "media_link"};
    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldSize;
    private final int newSize;

    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, int oldSize, int newSize) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldSize = oldSize;
        this.newSize = newSize;
    }

    @Override
    public int getOldListSize() {
        return this.oldSize;
    }

    @Override
    public int getNewListSize() {
        return this.newSize;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Both cursors must be positioned before reading, because DiffUtil hands over positions in
        // any order.
        this.oldCursor.moveToPosition(oldPosition);
        this.newCursor.moveToPosition(newPosition);
        // Two rows are the same item when their _id values match, even if every displayed column
        // changed.
        return this.oldCursor.getLong(this.oldCursor.getColumnIndexOrThrow("_id"))
                == this.newCursor.getLong(this.newCursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        this.oldCursor.moveToPosition(oldPosition);
        this.newCursor.moveToPosition(newPosition);
        for (String column : SHOWN_COLUMNS) {
            // TextUtils.equals counts two nulls as equal, so a row with no thumb in both cursors
            // still matches; null against "" does not.
            if (!TextUtils.equals(this.oldCursor.getString(this.oldCursor.getColumnIndexOrThrow(column)),
                    this.newCursor.getString(this.newCursor.getColumnIndexOrThrow(column)))) {
                return false;
            }
        }
        return true;
    }
}
