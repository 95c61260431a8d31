package com.jaldarel.liverpool.wallpapers;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteEncoder implements com.bumptech.glide.load.ResourceEncoder {
    private final com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> paletteEncoder;

    public PaletteEncoder(com.bumptech.glide.load.ResourceEncoder<android.support.v7.graphics.Palette> fVar) {
        this.paletteEncoder = fVar;
    }

    // Writes the zero marker byte before the palette data.
    private boolean writePalette(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> lVar, OutputStream outputStream) {
        boolean z = false;
        try {
            // This marker byte lets the decoder tell a cached palette from image data.
            outputStream.write(0);
            z = this.paletteEncoder.encode(lVar, outputStream);
        } catch (IOException e) {
        }
        return z;
    }

    @Override
    public final String getId() {
        return PaletteEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode(Object obj, OutputStream outputStream) {
        return writePalette((com.bumptech.glide.load.engine.Resource) obj, outputStream);
    }
}
