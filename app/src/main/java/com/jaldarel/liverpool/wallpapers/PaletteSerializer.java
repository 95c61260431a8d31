package com.jaldarel.liverpool.wallpapers;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writes the palette wrapped in a PaletteHolder through Java serialization.
 */
public class PaletteSerializer implements com.bumptech.glide.load.ResourceEncoder {
    private static boolean writePalette(com.bumptech.glide.load.engine.Resource<android.support.v7.graphics.Palette> lVar, OutputStream outputStream) {
        boolean z;
        PaletteHolder paletteHolder = new PaletteHolder(lVar.get());
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(paletteHolder);
            // Flushes so all buffered object data reaches the stream before success is reported.
            objectOutputStream.flush();
            z = true;
        } catch (IOException e) {
            // Failure is returned as false rather than thrown.
            z = false;
        }
        return z;
    }

    @Override
    public final String getId() {
        return PaletteSerializer.class.getSimpleName();
    }

    @Override
    public final boolean encode(Object obj, OutputStream outputStream) {
        return writePalette((com.bumptech.glide.load.engine.Resource) obj, outputStream);
    }
}
