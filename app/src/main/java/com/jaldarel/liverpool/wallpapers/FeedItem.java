/*
 * ItemBuilder writes each step into one FeedItem, and build() returns that same object, not a
 * copy, so steps called after build() still change it. Of the builder's two images, getImage shows
 * the thumbnail unless its URL is null or empty, and then shows the media image.
 */
package com.jaldarel.liverpool.wallpapers;

import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * One feed entry in the grid: its title, summary (as the description), date, thumbnail and media
 * image.
 */
public class FeedItem extends WallpaperItem {
    Date date;
    /**
     * This is the fallback used by getImage. It stays null unless mediaImage() is called, and
     * getImage can then return null.
     */
    ImageSource mediaImage;
    boolean unread;

    /**
     * The thumbnail, or the media image when the entry has no thumbnail.
     */
    @Override
    public ImageSource getImage() {
        // image must have been set by image(), otherwise reading image.url throws
        // NullPointerException. If image("", sig, p) and mediaImage("u", sig, p) were both called,
        // the result is the media image.
        return TextUtils.isEmpty(this.image.url) ? this.mediaImage : this.image;
    }

    /**
     * Builds a FeedItem step by step; each step returns the builder.
     */
    public static class ItemBuilder {
        /**
         * The builder's steps all write into this one instance, which build() hands out.
         */
        private final FeedItem item = new FeedItem();

        public ItemBuilder() {
        }

        public ItemBuilder title(CharSequence title) {
            this.item.title = title;
            return this;
        }

        public ItemBuilder summary(String summary) {
            // The summary is stored in the description field that the item inherits.
            this.item.description = summary;
            return this;
        }

        public ItemBuilder date(Date date) {
            this.item.date = date;
            return this;
        }

        public ItemBuilder image(String url, Key signature, int placeholderResId) {
            // Each call makes a new ImageSource, so calling it again replaces the earlier
            // thumbnail.
            this.item.image = new ImageSource(url, signature, placeholderResId);
            return this;
        }

        public ItemBuilder mediaImage(String url, Key signature, int placeholderResId) {
            this.item.mediaImage = new ImageSource(url, signature, placeholderResId);
            return this;
        }

        public ItemBuilder unread(boolean unread) {
            this.item.unread = unread;
            return this;
        }

        public ItemBuilder layout(int layoutResId) {
            this.item.layout = layoutResId;
            return this;
        }

        public ItemBuilder longClickHandler(LongClickHandler handler) {
            this.item.onItemLongClickListener = handler;
            return this;
        }

        public ItemBuilder clickHandler(ClickHandler handler) {
            this.item.clickHandler = handler;
            return this;
        }

        public ItemBuilder color(int color) {
            // The colour is stored as accentColor.
            this.item.accentColor = color;
            return this;
        }

        public FeedItem build() {
            return this.item;
        }
    }
}
