package com.jaldarel.liverpool.wallpapers;

import com.bumptech.glide.load.resource.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads a palette written by PaletteSerializer as a serialized PaletteHolder.
 */
public class PaletteDeserializer implements com.bumptech.glide.load.e {
    private static com.bumptech.glide.load.b.l<android.support.v7.d.b> readPalette(InputStream inputStream) throws IOException {
        try {
            return new c_2<>(((PaletteHolder) new ObjectInputStream(inputStream).readObject()).palette);
        } catch (Exception e) {
            // Any failure, including a cast or class error, becomes an IOException so the caller
            // sees one failure type.
            throw new IOException("Cannot read palette", e);
        }
    }

    @Override
    public final com.bumptech.glide.load.b.l a(Object obj, int i, int i2) throws IOException {
        return readPalette((InputStream) obj);
    }

    @Override
    public final String a() {
        return PaletteDeserializer.class.getSimpleName();
    }
}
