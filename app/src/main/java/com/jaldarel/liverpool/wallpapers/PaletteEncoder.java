package com.jaldarel.liverpool.wallpapers;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteEncoder implements com.bumptech.glide.load.f {
    private final com.bumptech.glide.load.f<android.support.v7.d.b> paletteEncoder;

    public PaletteEncoder(com.bumptech.glide.load.f<android.support.v7.d.b> fVar) {
        this.paletteEncoder = fVar;
    }

    // Writes the zero marker byte before the palette data.
    private boolean writePalette(com.bumptech.glide.load.b.l<android.support.v7.d.b> lVar, OutputStream outputStream) {
        boolean z = false;
        try {
            // This marker byte lets the decoder tell a cached palette from image data.
            outputStream.write(0);
            z = this.paletteEncoder.a(lVar, outputStream);
        } catch (IOException e) {
        }
        return z;
    }

    @Override
    public final String a() {
        return PaletteEncoder.class.getSimpleName();
    }

    @Override
    public final boolean a(Object obj, OutputStream outputStream) {
        return writePalette((com.bumptech.glide.load.b.l) obj, outputStream);
    }
}
