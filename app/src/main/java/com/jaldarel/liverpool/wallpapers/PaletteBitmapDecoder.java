package com.jaldarel.liverpool.wallpapers;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.c_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Decodes an image stream into a palette. A stream may hold either a cached palette or raw image
 * bytes.
 */
public class PaletteBitmapDecoder implements com.bumptech.glide.load.e {
    private final com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> paletteDecoder;
    private final com.bumptech.glide.load.e<InputStream, Bitmap> bitmapDecoder;

    public PaletteBitmapDecoder(com.bumptech.glide.load.e<InputStream, android.support.v7.d.b> eVar,
            com.bumptech.glide.load.e<InputStream, Bitmap> eVar2) {
        this.paletteDecoder = eVar;
        this.bitmapDecoder = eVar2;
    }

    // A leading zero byte marks a cached palette; anything else is decoded as a bitmap.
    private com.bumptech.glide.load.b.l<android.support.v7.d.b> decodePalette(InputStream inputStream, int i, int i2) throws IOException {
        int read;
        if (!inputStream.markSupported()) {
            // Peeking at the first byte needs mark and reset, so a stream without them is wrapped
            // in a buffer.
            inputStream = new BufferedInputStream(inputStream);
        }
        if (!inputStream.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        }
        inputStream.mark(1);
        if (inputStream.read() == 0) {
            read = 0;
        } else {
            read = 1;
        }
        // Rewinds so the chosen decoder sees the stream from its first byte.
        inputStream.reset();
        if (read != 0) {
            // A non-zero first byte means an image: decode the bitmap, then build a palette from
            // it with the eight extra targets.
            com.bumptech.glide.load.b.l<Bitmap> bitmapResource = this.bitmapDecoder.a(inputStream, i, i2);
            try {
                android.support.v7.d.b palette = new android.support.v7.d.b.a(bitmapResource.a()).a()
                        .a(PaletteTargets.FIRST).a(PaletteTargets.SECOND).a(PaletteTargets.THIRD).a(PaletteTargets.FOURTH)
                        .a(PaletteTargets.FIFTH).a(PaletteTargets.SIXTH).a(PaletteTargets.SEVENTH).a(PaletteTargets.EIGHTH).b();
                // When no swatches were found, the palette is rebuilt with its filter list
                // cleared, so colours are no longer screened out.
                if (Collections.unmodifiableList(palette.a).isEmpty()) {
                    android.support.v7.d.b.a builder = new android.support.v7.d.b.a(bitmapResource.a()).a()
                            .a(PaletteTargets.FIRST).a(PaletteTargets.SECOND).a(PaletteTargets.THIRD).a(PaletteTargets.FOURTH)
                            .a(PaletteTargets.FIFTH).a(PaletteTargets.SIXTH).a(PaletteTargets.SEVENTH).a(PaletteTargets.EIGHTH);
                    builder.a.clear();
                    palette = builder.b();
                }
                return new c_2<>(palette);
            } finally {
                // The bitmap is only needed to compute the palette, so it is released even when
                // palette building throws.
                bitmapResource.c();
            }
        } else if (inputStream.read() == 0) {
            return this.paletteDecoder.a(inputStream, i, i2);
        } else {
            // Should the marker differ on this second read, decoding fails with IOException.
            throw new IOException("Cannot read palette magic.");
        }
    }

    @Override
    public final com.bumptech.glide.load.b.l a(Object obj, int i, int i2) throws IOException {
        return decodePalette((InputStream) obj, i, i2);
    }

    @Override
    public final String a() {
        return PaletteBitmapDecoder.class.getSimpleName();
    }
}
