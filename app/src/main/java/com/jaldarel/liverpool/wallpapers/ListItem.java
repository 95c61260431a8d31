package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.databinding.BaseObservable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

/**
 * View model of one list cell (binding variable 25): its texts, image, accent colour and click
 * handlers.
 */
public class ListItem extends BaseObservable {
    public int accentColor;
    public LongClickHandler onItemLongClickListener;
    ClickHandler clickHandler;
    CharSequence title;
    CharSequence subtitle;
    CharSequence description;
    ImageSource image;

    /**
     * Describes the drawable set behind an item's image.
     */
    public static class ImageDrawable {
        /**
         * Mode 1 fills with the colour, tinted by the tint list; any other mode gives no drawable.
         */
        public static class Builder {
            /**
             * A new builder has mode 0, so the builders from squareDrawableBuilder and
             * wideDrawableBuilder build nothing until mode is set to 1.
             */
            public int mode;
            public int color;
            ColorStateList tintList;

            /**
             * Returns a copy of this builder, with its mode and colour, that also applies the tint list.
             */
            public Builder withTintList(ColorStateList tintList) {
                Builder builder = new Builder();
                builder.mode = this.mode;
                builder.color = this.color;
                builder.tintList = tintList;
                return builder;
            }

            /**
             * Wrapping lets the tint apply on API levels without native drawable tinting. With a
             * null tint list the plain colour shows.
             */
            Drawable build() {
                if (this.mode != 1) {
                    return null;
                }
                Drawable drawable = DrawableCompat.wrap(new ColorDrawable(this.color));
                DrawableCompat.setTintList(drawable, this.tintList);
                return drawable;
            }
        }
    }

    /**
     * There is one drawable style, which the square and wide builders share.
     */
    public int getDrawableStyle() {
        return 0;
    }

    /**
     * The style argument is ignored, so the square and wide builders are identical.
     */
    public ImageDrawable.Builder squareDrawableBuilder(int style) {
        return new ImageDrawable.Builder();
    }

    public ImageDrawable.Builder wideDrawableBuilder(int style) {
        return new ImageDrawable.Builder();
    }

    /**
     * The colour is used for every state. The context is not read.
     */
    public static ColorStateList createTintList(int color, Context context) {
        return ColorStateList.valueOf(color);
    }

    /**
     * Sets the builder's drawable as the view's background; a null builder clears it.
     */
    public static void applyDrawable(ImageView view, ImageDrawable.Builder builder) {
        // A builder whose mode is not 1 also clears the background, because build returns null.
        ViewCompat.setBackground(view, builder == null ? null : builder.build());
    }

    public ImageSource getImage() {
        return this.image;
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public CharSequence getSubtitle() {
        return this.subtitle;
    }

    public CharSequence getDescription() {
        return this.description;
    }

    /**
     * With no click handler set, the click is ignored.
     */
    public void onItemClick(View view, WallpaperViewHolder holder) {
        if (this.clickHandler != null) {
            this.clickHandler.onItemClick(view, holder);
        }
    }
}
