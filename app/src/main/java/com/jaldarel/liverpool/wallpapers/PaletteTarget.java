/*
 * Glide target that loads a Palette at original size and hands it to a PaletteListener through the
 * single-argument callback; failure and clearing fall through to BaseTarget.
 */
package com.jaldarel.liverpool.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.BaseTarget;

public final class PaletteTarget extends BaseTarget<android.support.v7.graphics.Palette> {
    /**
     * Package-visible, not final, and checked for null on each delivery, so it can be replaced or
     * cleared after construction.
     */
    PaletteListener listener;
    private final int width;
    private final int height;

    private PaletteTarget(PaletteListener paletteListener, byte b) {
        this.listener = paletteListener;
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the load asks for the source's
        // full size.
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    public PaletteTarget(PaletteListener paletteListener) {
        this(paletteListener, (byte) 0);
    }

    @Override
    public final void getSize(com.bumptech.glide.request.target.SizeReadyCallback callback) {
        // Both dimensions are SIZE_ORIGINAL, which isValidDimensions accepts, so the callback
        // receives them at once.
        if (com.bumptech.glide.util.Util.isValidDimensions(this.width, this.height)) {
            callback.onSizeReady(this.width, this.height);
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + this.width + " and height: " + this.height + ", either provide dimensions in the constructor" + " or call override()");
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
    }

    @Override
    public final void onResourceReady(android.support.v7.graphics.Palette palette, com.bumptech.glide.request.animation.GlideAnimation<? super android.support.v7.graphics.Palette> animation) {
        // With no listener the palette is dropped without error.
        if (this.listener != null) {
            this.listener.onPaletteReady(palette);
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }
}
