/*
 * Cursor-backed RecyclerView adapter that turns each feed row into a FeedItem for a data-bound
 * cell and forwards taps and long presses as cursor-and-position callbacks. createItem reads the
 * media_link, thumb, title, summary and pubdate columns, and adapter settings such as showImages,
 * preferMediaLink, unread, layoutResId and the accent color shape every item it builds. The
 * adapter registers itself as each item's click and long-click handler, and calculateDiff compares
 * old and new cursors through CursorDiffCallback.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.load.Key;

import java.util.Date;

public final class WallpaperAdapter extends CursorRecyclerAdapter implements LongClickHandler, ClickHandler {
    /**
     * Shared by every title: any image tag in a title's HTML becomes this transparent drawable, so
     * no picture appears.
     */
    protected static ColorDrawable transparentDrawable = new ColorDrawable(0);
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return WallpaperAdapter.transparentDrawable;
        }
    };
    private int accentColor;
    private ItemClickListener clickListener;
    private String aspectRatio;
    protected int gravity = Gravity.CENTER;
    protected int layoutResId;
    private ItemLongClickListener longClickListener;
    protected int offsetX = 0;
    protected int offsetY = 0;
    private int placeholderResId;
    protected boolean preferMediaLink;
    protected boolean selectable;
    protected boolean showImages;
    private boolean unread;

    public interface ItemClickListener {
        void onItemClick(Cursor cursor, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(Cursor cursor, int position);
    }

    public WallpaperAdapter(Context context, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener, String aspectRatio) {
        super(new WallpaperCursorSource());
        this.clickListener = itemClickListener;
        this.longClickListener = itemLongClickListener;
        this.layoutResId = R.layout.grid_square_01;
        this.showImages = true;
        this.selectable = false;
        this.unread = false;
        // Resolved once here from the context's colorPrimary theme attribute.
        this.accentColor = ThemeUtils.resolveColor(context, R.attr.colorPrimary);
        this.placeholderResId = R.drawable.photo_default_padded_01;
        this.aspectRatio = aspectRatio;
    }

    /**
     * The pubdate string becomes the Glide signature, so a changed date gives a new cache key and
     * a fresh image load; a null or empty date uses EmptySignature, adding nothing to the key.
     */
    private static Key signatureFor(String date) {
        return (date == null || date.equals("")) ? com.bumptech.glide.signature.EmptySignature.obtain() : new com.bumptech.glide.signature.StringSignature(date);
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldSize, int newSize) {
        // detectMoves is false, so moved rows are reported as removals and insertions, which is
        // cheaper to compute.
        return android.support.v7.util.DiffUtil.calculateDiff(new CursorDiffCallback(oldCursor, newCursor, oldSize, newSize), false);
    }

    @Override
    public final WallpaperItem createItem(Cursor cursor) {
        FeedItem feedItem = null;
        // A null cursor yields a null item.
        if (cursor != null) {
            String imageUrl;
            String mediaUrl;
            if (this.showImages) {
                mediaUrl = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
                // With preferMediaLink on, a row whose media_link is empty falls back to thumb;
                // with showImages off both URLs stay null and neither column is read.
                if (this.preferMediaLink && mediaUrl != null && !mediaUrl.equals("")) {
                    imageUrl = mediaUrl;
                } else {
                    imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
                }
            } else {
                imageUrl = null;
                mediaUrl = null;
            }
            Spanned title = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")), imageGetter, null);
            // The summary is compared with the title before leading whitespace is stripped: with
            // the title Goal, a summary of Goal is dropped but " Goal" is kept as Goal; a null
            // summary stays null.
            String rawSummary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            // A summary that repeats the title or is empty is dropped.
            String summary = rawSummary != null
                    ? !rawSummary.equals(title.toString()) && !rawSummary.equals("") ? rawSummary.replaceAll("^\\s+", "") : null : rawSummary;
            String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            // Only a non-empty pubdate is parsed; the raw string, not the parsed Date, keys both
            // image signatures.
            Date date = pubDate != null && !pubDate.equals("") ? DateParser.parse(pubDate) : null;
            // A non-zero ColorOverrides.primaryColor overrides the theme accent for every item;
            // zero means no override.
            feedItem = new FeedItem.ItemBuilder().title(title)
                    .summary(summary).date(date).image(imageUrl, signatureFor(pubDate), this.placeholderResId)
                    .mediaImage(mediaUrl, signatureFor(pubDate), this.placeholderResId).unread(this.unread).layout(this.layoutResId)
                    .longClickHandler(this).clickHandler(this)
                    .color(ColorOverrides.primaryColor != 0 ? ColorOverrides.primaryColor : this.accentColor).build();
        }
        return feedItem;
    }

    public final void setOffsets(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    protected final void onBindingCreated(android.databinding.ViewDataBinding binding) {
        // Binding variable 50 carries the aspect ratio to every created cell.
        binding.setVariable(50, this.aspectRatio);
    }

    @Override
    public final boolean onItemLongClick(WallpaperViewHolder wallpaperViewHolder) {
        int adapterPosition = wallpaperViewHolder.getAdapterPosition();
        Cursor cursor = getCursor(adapterPosition);
        // Without a listener the long press is not consumed, so returning false lets it fall
        // through.
        if (this.longClickListener == null) {
            return false;
        }
        this.longClickListener.onItemLongClick(cursor, adapterPosition);
        return true;
    }

    @Override
    public final void onItemClick(View view, WallpaperViewHolder wallpaperViewHolder) {
        int adapterPosition = wallpaperViewHolder.getAdapterPosition();
        Cursor cursor = getCursor(adapterPosition);
        // A tap with no listener is simply ignored.
        if (this.clickListener != null) {
            this.clickListener.onItemClick(cursor, adapterPosition);
        }
    }
}
