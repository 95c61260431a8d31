/*
 * Glide decoder producing a Palette from an input stream through one of two wrapped decoders. The
 * first byte is peeked without being consumed; then either the wrapped palette decoder reads data
 * that PaletteEncoder wrote, or the wrapped bitmap decoder yields a bitmap from which a palette is
 * generated with eight custom targets.
 */
package com.jaldarel.liverpool.wallpapers;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteBitmapDecoder implements com.bumptech.glide.load.ResourceDecoder {
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, android.support.v7.graphics.Palette> paletteDecoder;
    private final com.bumptech.glide.load.ResourceDecoder<InputStream, Bitmap> bitmapDecoder;

    public PaletteBitmapDecoder(com.bumptech.glide.load.ResourceDecoder<InputStream, android.support.v7.graphics.Palette> paletteDecoder,
            com.bumptech.glide.load.ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    // A leading zero byte marks a cached palette; anything else is decoded as a bitmap.
    private com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> decodePalette(InputStream inputStream, int width, int height) throws IOException {
        int read;
        // Peeking needs mark and reset; a BufferedInputStream provides them, so the byte read next
        // can be pushed back.
        if (!inputStream.markSupported()) {
            inputStream = new BufferedInputStream(inputStream);
        }
        if (!inputStream.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        }
        inputStream.mark(1);
        // End of stream reads as -1, not 0, so an empty stream goes to the bitmap decoder.
        if (inputStream.read() == 0) {
            read = 0;
        } else {
            read = 1;
        }
        // reset puts the peeked byte back, so the bitmap decoder sees the stream from its first
        // byte.
        inputStream.reset();
        if (read != 0) {
            com.bumptech.glide.load.engine.Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(inputStream, width, height);
            try {
                // clearTargets drops Palette's default targets, so only PaletteTargets.FIRST to
                // EIGHTH are scored.
                android.support.v7.graphics.Palette palette = new android.support.v7.graphics.Palette.Builder(bitmapResource.get()).clearTargets()
                        .addTarget(PaletteTargets.FIRST).addTarget(PaletteTargets.SECOND).addTarget(PaletteTargets.THIRD).addTarget(PaletteTargets.FOURTH)
                        .addTarget(PaletteTargets.FIFTH).addTarget(PaletteTargets.SIXTH).addTarget(PaletteTargets.SEVENTH).addTarget(PaletteTargets.EIGHTH).generate();
                // No swatches means the default filter rejected every color, as in an image of
                // only near-black pixels; the retry with clearFilters keeps them.
                if (palette.getSwatches().isEmpty()) {
                    android.support.v7.graphics.Palette.Builder builder = new android.support.v7.graphics.Palette.Builder(bitmapResource.get()).clearTargets()
                            .addTarget(PaletteTargets.FIRST).addTarget(PaletteTargets.SECOND).addTarget(PaletteTargets.THIRD).addTarget(PaletteTargets.FOURTH)
                            .addTarget(PaletteTargets.FIFTH).addTarget(PaletteTargets.SIXTH).addTarget(PaletteTargets.SEVENTH).addTarget(PaletteTargets.EIGHTH);
                    builder.clearFilters();
                    palette = builder.generate();
                }
                return new SimpleResource<>(palette);
            } finally {
                // The bitmap is only needed to build the palette, so its resource is recycled even
                // when generation throws.
                bitmapResource.recycle();
            }
        } else if (inputStream.read() == 0) {
            return this.paletteDecoder.decode(inputStream, width, height);
        } else {
            throw new IOException("Cannot read palette magic.");
        }
    }

    @Override
    public final com.bumptech.glide.load.engine.Resource decode(Object source, int width, int height) throws IOException {
        return decodePalette((InputStream) source, width, height);
    }

    @Override
    public final String getId() {
        return PaletteBitmapDecoder.class.getSimpleName();
    }
}
