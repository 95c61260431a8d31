package com.jaldarel.liverpool.wallpapers;

import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over a Cursor: one data-bound cell per row, bound as variable 25 to the item
 * that createItem makes from the row.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<WallpaperViewHolder> {
    private final WallpaperCursorSource source;
    private int itemWidth;
    private int itemHeight;
    /**
     * The toolbar's primary colour once the activity knows it; 0 until then.
     */
    protected int toolbarColor;

    public CursorRecyclerAdapter(WallpaperCursorSource source) {
        this.source = source;
    }

    protected abstract DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldSize, int newSize);

    public abstract WallpaperItem createItem(Cursor cursor);

    /**
     * Called once for each new cell's binding, after the view holder has been set on it.
     */
    protected void onBindingCreated(ViewDataBinding binding) {
    }

    /**
     * Returns the cursor moved to the given position.
     */
    public Cursor getCursor(int position) {
        return this.source.moveToPosition(position);
    }

    /**
     * Shows the given cursor (null for none) and closes the one shown before. Between two cursors
     * only the differences are dispatched.
     */
    public void changeCursor(Cursor cursor) {
        Cursor oldCursor = this.source.getCursor();
        // The same cursor needs no update, and it must not be closed while it is still shown.
        if (cursor == oldCursor) {
            return;
        }
        // A diff needs both cursors; a change to or from null is a full refresh.
        DiffUtil.DiffResult diff = oldCursor != null && cursor != null
                ? calculateDiff(oldCursor, cursor, oldCursor.getCount(), cursor.getCount()) : null;
        // The new cursor is set before dispatch, so any rebinding reads the new rows.
        this.source.setCursor(cursor);
        if (diff != null) {
            diff.dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
        if (oldCursor != null) {
            // The old cursor is closed last, after the diff has read it.
            oldCursor.close();
        }
    }

    /**
     * Sets the size of the cells created from now on.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public void setToolbarColor(int color) {
        this.toolbarColor = color;
    }

    /**
     * The view type is the layout of the row's item, so onCreateViewHolder gets the layout to
     * inflate.
     */
    @Override
    public int getItemViewType(int position) {
        // A new item is built from the row on every call.
        return createItem(getCursor(position)).getLayout();
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
        // The size is fixed when a cell is created; a later setItemSize does not resize existing
        // cells.
        params.width = this.itemWidth;
        params.height = this.itemHeight;
        WallpaperViewHolder holder = new WallpaperViewHolder(binding);
        onBindingCreated(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, int position) {
        // Applying the bindings now keeps a recycled cell from showing its previous row for a
        // frame.
        holder.binding.setVariable(25, createItem(getCursor(position)));
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return this.source.getCount();
    }
}
