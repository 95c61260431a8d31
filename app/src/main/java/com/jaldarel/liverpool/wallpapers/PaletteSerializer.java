/*
 * Glide encoder that writes a Palette as one serialized PaletteHolder, the form
 * PaletteDeserializer reads back.
 */
package com.jaldarel.liverpool.wallpapers;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PaletteSerializer implements com.bumptech.glide.load.ResourceEncoder {
    private static boolean writePalette(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> resource, OutputStream outputStream) {
        boolean written;
        PaletteHolder paletteHolder = new PaletteHolder(resource.get());
        try {
            // Each call starts a fresh object stream with its own header; flush pushes out
            // buffered bytes, and the stream is not closed, so the caller's stream stays open.
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(paletteHolder);
            objectOutputStream.flush();
            written = true;
        } catch (IOException e) {
            written = false;
        }
        return written;
    }

    @Override
    public final String getId() {
        return PaletteSerializer.class.getSimpleName();
    }

    @Override
    public final boolean encode(Object resource, OutputStream outputStream) {
        return writePalette((com.bumptech.glide.load.engine.Resource) resource, outputStream);
    }
}
