package com.jaldarel.liverpool.wallpapers;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writes the palette wrapped in a PaletteHolder through Java serialization.
 */
public class PaletteSerializer implements com.bumptech.glide.load.f {
    private static boolean writePalette(com.bumptech.glide.load.b.l<android.support.v7.d.b> lVar, OutputStream outputStream) {
        boolean z;
        PaletteHolder paletteHolder = new PaletteHolder(lVar.a());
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
    public final String a() {
        return PaletteSerializer.class.getSimpleName();
    }

    @Override
    public final boolean a(Object obj, OutputStream outputStream) {
        return writePalette((com.bumptech.glide.load.b.l) obj, outputStream);
    }
}
