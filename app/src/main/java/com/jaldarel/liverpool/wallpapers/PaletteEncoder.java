/*
 * Glide encoder whose output PaletteBitmapDecoder can tell apart from image data by its first
 * byte; the palette itself is written by the wrapped encoder.
 */
package com.jaldarel.liverpool.wallpapers;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteEncoder implements com.bumptech.glide.load.ResourceEncoder {
    private final com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> paletteEncoder;

    public PaletteEncoder(com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    // Writes the zero marker byte before the palette data.
    private boolean writePalette(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> resource, OutputStream outputStream) {
        // An IOException from the marker or the wrapped encoder leaves this false, reporting to
        // Glide that the write failed; a failed marker write skips the wrapped encoder.
        boolean encoded = false;
        try {
            outputStream.write(0);
            encoded = this.paletteEncoder.encode(resource, outputStream);
        } catch (IOException e) {
        }
        return encoded;
    }

    @Override
    public final String getId() {
        return PaletteEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode(Object resource, OutputStream outputStream) {
        return writePalette((com.bumptech.glide.load.engine.Resource) resource, outputStream);
    }
}
