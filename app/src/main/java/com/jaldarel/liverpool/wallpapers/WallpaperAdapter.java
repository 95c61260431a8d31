package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;

import java.util.Date;

public final class WallpaperAdapter extends CursorRecyclerAdapter implements LongClickHandler, ClickHandler {
    /**
     * Fully transparent drawable, so images inside titles take no visible space.
     */
    protected static ColorDrawable transparentDrawable = new ColorDrawable(0);
    /**
     * Any inline image in a title becomes the transparent drawable, so no image is fetched while
     * parsing.
     */
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String str) {
            return WallpaperAdapter.transparentDrawable;
        }
    };
    private int accentColor;
    private ItemClickListener clickListener;
    private String feedUrl;
    /**
     * 17 is Gravity.CENTER.
     */
    protected int gravity = 17;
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
        void onItemClick(Cursor cursor, int i);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(Cursor cursor, int i);
    }

    public WallpaperAdapter(Context context, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener, String str) {
        super(new WallpaperCursorSource());
        this.clickListener = itemClickListener;
        this.longClickListener = itemLongClickListener;
        this.layoutResId = R.layout.grid_square_01;
        this.showImages = true;
        this.selectable = false;
        this.unread = false;
        this.accentColor = ThemeUtils.resolveColor(context, R.attr.colorPrimary);
        this.placeholderResId = R.drawable.photo_default_padded_01;
        this.feedUrl = str;
    }

    private static Key imageOptionsFor(String str) {
        // An empty or null date gives Glide's empty signature. Otherwise the date string is the
        // signature, so a changed date refreshes the cached image.
        return (str == null || str.equals("")) ? com.bumptech.glide.signature.EmptySignature.obtain() : new com.bumptech.glide.signature.StringSignature(str);
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult calculateDiff(Cursor cursor, Cursor cursor2, int i, int i2) {
        // False turns off move detection in DiffUtil, which makes the diff cheaper.
        return android.support.v7.util.DiffUtil.calculateDiff(new CursorDiffCallback(cursor, cursor2, i, i2), false);
    }

    @Override
    public final WallpaperItem createItem(Cursor cursor) {
        // A null cursor returns a null item.
        FeedItem feedItem = null;
        Date date = null;
        if (cursor != null) {
            String string;
            String string2;
            // With images turned off, both image URLs stay null.
            if (this.showImages) {
                string2 = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
                // The media link is used as the main image only when preferred and non-empty;
                // otherwise the thumbnail column is used.
                if (this.preferMediaLink && string2 != null && !string2.equals("")) {
                    string = string2;
                } else {
                    string = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
                }
            } else {
                string = null;
                string2 = null;
            }
            int i = this.placeholderResId;
            int i2 = this.placeholderResId;
            // Titles may contain HTML and are turned into styled text.
            Spanned fromHtml = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")), imageGetter, null);
            String string3 = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            // A summary that repeats the title or is empty is dropped.
            String summary = string3 != null
                    ? !string3.equals(fromHtml.toString()) && !string3.equals("") ? string3.replaceAll("^\\s+", "") : null : string3;
            String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            // Null or empty dates give a null date without calling the parser.
            Date date2 = pubDate != null && !pubDate.equals("") ? DateParser.parse(pubDate) : date;
            feedItem = ((FeedItem.ItemBuilder) ((FeedItem.ItemBuilder) ((FeedItem.ItemBuilder) ((FeedItem.ItemBuilder)
                    ((FeedItem.ItemBuilder) ((FeedItem.ItemBuilder) ((FeedItem.ItemBuilder) ((FeedItem.ItemBuilder)
                    ((FeedItem.ItemBuilder) ((FeedItem.ItemBuilder) new FeedItem.ItemBuilder().title(fromHtml))
                    .summary(summary)).date(date2)).image(string, imageOptionsFor(pubDate), i2))
                    .mediaImage(string2, imageOptionsFor(pubDate), i)).unread(this.unread)).layout(this.layoutResId))
                    .longClickHandler((LongClickHandler) this)).clickHandler((ClickHandler) this))
                    .color(ColorOverrides.primaryColor != 0 ? ColorOverrides.primaryColor : this.accentColor)).build();
        }
        return feedItem;
    }

    public final void setOffsets(int i, int i2) {
        this.offsetX = i;
        this.offsetY = i2;
    }

    @Override
    protected final void onBindingCreated(android.databinding.ViewDataBinding kVar) {
        // Binding variable 50 carries the feed address to every created cell.
        kVar.setVariable(50, this.feedUrl);
    }

    @Override
    public final boolean onItemLongClick(WallpaperViewHolder wallpaperViewHolder) {
        int adapterPosition = wallpaperViewHolder.getAdapterPosition();
        // The position is read once, so the cursor and the index passed on refer to the same row.
        Cursor cursor = getCursor(adapterPosition);
        // Without a listener the long click is not consumed.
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
        if (this.clickListener != null) {
            this.clickListener.onItemClick(cursor, adapterPosition);
        }
    }
}
