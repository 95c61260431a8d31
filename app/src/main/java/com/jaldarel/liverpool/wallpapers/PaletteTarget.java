package com.jaldarel.liverpool.wallpapers;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b.a;

/**
 * Loads a palette rather than a view and passes it to the listener.
 */
public final class PaletteTarget extends a {
    PaletteListener listener;
    private final int width;
    private final int height;

    private PaletteTarget(PaletteListener paletteListener, byte b) {
        this.listener = paletteListener;
        // MIN_VALUE in both fields stands for Glide's original-size marker, so the source is
        // loaded at full size.
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    public PaletteTarget(PaletteListener paletteListener) {
        this(paletteListener, (byte) 0);
    }

    @Override
    public final void a(com.bumptech.glide.f.b.g gVar) {
        // The size check accepts positive sizes or the original-size marker; any other pair
        // throws.
        if (com.bumptech.glide.h.h.a(this.width, this.height)) {
            gVar.a(this.width, this.height);
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + this.width + " and height: " + this.height + ", either provide dimensions in the constructor" + " or call override()");
    }

    @Override
    public final void a(Exception exception, Drawable drawable) {
        super.a(exception, drawable);
    }

    @Override
    public final void a(Object obj, com.bumptech.glide.f.a.c cVar) {
        android.support.v7.d.b bVar = (android.support.v7.d.b) obj;
        // A cleared listener makes the result be dropped.
        if (this.listener != null) {
            this.listener.onPaletteReady(bVar);
        }
    }

    @Override
    public final void b(Drawable drawable) {
        super.b(drawable);
    }
}
