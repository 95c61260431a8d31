/*
 * Glide decoder that reads a Palette back from a Java serialization stream holding one
 * PaletteHolder, ignoring the requested width and height.
 */
package com.jaldarel.liverpool.wallpapers;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class PaletteDeserializer implements com.bumptech.glide.load.ResourceDecoder {
    private static com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> readPalette(InputStream inputStream) throws IOException {
        try {
            // Only a PaletteHolder may be read, so no other class in the stream is ever built.
            return new SimpleResource<>(((PaletteHolder) new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The check runs for every class descriptor in the stream; PaletteHolder's own
                    // data is read as ints and strings, which need no class lookup.
                    if (!PaletteHolder.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Not a palette");
                    }
                    return super.resolveClass(desc);
                }
            }.readObject()).palette);
        } catch (Exception e) {
            throw new IOException("Cannot read palette", e);
        }
    }

    @Override
    public final com.bumptech.glide.load.engine.Resource decode(Object source, int width, int height) throws IOException {
        return readPalette((InputStream) source);
    }

    @Override
    public final String getId() {
        return PaletteDeserializer.class.getSimpleName();
    }
}
