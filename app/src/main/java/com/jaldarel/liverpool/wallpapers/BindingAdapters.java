package com.jaldarel.liverpool.wallpapers;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The static setters that the bindings call for images, text sizes and content descriptions.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /**
     * Loads the image with Glide over its placeholder. Without a URL the view shows the placeholder
     * only, and without an image nothing.
     */
    public static void loadImage(ImageView view, ImageSource image) {
        if (image == null || TextUtils.isEmpty(image.url)) {
            // Clearing first keeps a request still pending for this view from setting an older
            // image later.
            Glide.clear(view);
            view.setImageResource(image == null ? 0 : image.placeholderResId);
            return;
        }
        // The signature tells Glide's cache when the same URL must be loaded anew.
        Glide.with(view.getContext()).load(image.url).signature(image.signature).placeholder(image.placeholderResId).into(view);
    }

    public static void applyDimension(TextView view, float px) {
        // px is in raw pixels, so the size is not scaled again by density or font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public static void setContentDescription(View view, String description) {
        view.setContentDescription(description);
    }
}
