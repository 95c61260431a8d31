/*
 * Checks the Glide pipeline that turns an image stream into a Palette with eight custom targets,
 * and the cached form of that palette. Test images are 8x8 PNGs built in memory and decoded by
 * PaletteBitmapDecoder; PaletteEncoder output is fed back through the same decoder, which must
 * recognise the cached form by its leading byte and reject malformed or foreign data. describe
 * flattens a palette into a string so two palettes can be compared. Further tests cover
 * PaletteTarget's listener hand-off and the bounds and pooling rules of SwatchArray and
 * SwatchPool.
 */
package com.jaldarel.liverpool.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.view.View;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaletteTest {
    /**
     * Position i here lines up with the expected colours in decodesAnImageForTheEightTargets, and
     * the decoded palette must report its targets in this order.
     */
    private static final Target[] TARGETS = {PaletteTargets.FIRST, PaletteTargets.SECOND, PaletteTargets.THIRD,
            PaletteTargets.FOURTH, PaletteTargets.FIFTH, PaletteTargets.SIXTH, PaletteTargets.SEVENTH, PaletteTargets.EIGHTH};
    // Lightness 0.11, 0.27, 0.53 and 0.67: one colour each for FIRST, THIRD, FIFTH and SIXTH.
    private static final int[] COLOURS = {0xFF300808, 0xFF088008, 0xFF2040F0, 0xFFF8E060};

    /**
     * One decoder takes both PNG streams and cached palettes. BitmapPoolAdapter pools nothing, so
     * each decode allocates a new bitmap, and ARGB_8888 keeps the test colours exact.
     */
    private final ResourceDecoder<InputStream, Palette> decoder = new PaletteBitmapDecoder(new PaletteDeserializer(),
            new StreamBitmapDecoder(new BitmapPoolAdapter(), DecodeFormat.PREFER_ARGB_8888));

    private static byte[] png(int... colours) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Colours fill the 64 pixels in equal bands in row order: with four colours, pixels 0 to
        // 15 take index 0, 16 to 31 index 1, and so on, so each colour covers two rows, a
        // population of 16; with two colours each covers 32.
        for (int i = 0; i < 64; i++) {
            bitmap.setPixel(i % 8, i / 8, colours[i * colours.length / 64]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so decoding sees exactly the colours set
        // above.
        assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        return out.toByteArray();
    }

    private Palette decode(InputStream in) throws IOException {
        // Requests an 8x8 result, the size png builds, and unwraps the Glide resource.
        return decoder.decode(in, 8, 8).get();
    }

    private static byte[] encode(Palette palette) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Wraps the palette in the resource type the encoder takes, and asserts that the write
        // succeeded, so no partial byte array is returned.
        assertTrue(new PaletteEncoder(new PaletteSerializer()).encode(new SimpleResource<>(palette), out));
        return out.toByteArray();
    }

    /**
     * Lists every swatch as hex colour and population, then each target's pick or "-", e.g.
     * "ff300808x16" then "ff300808" for FIRST. Equal strings mean the same swatches in the same
     * order and the same pick for every target.
     */
    private static String describe(Palette palette) {
        List<String> parts = new ArrayList<>();
        for (Palette.Swatch s : palette.getSwatches()) {
            parts.add(Integer.toHexString(s.getRgb()) + "x" + s.getPopulation());
        }
        for (Target t : TARGETS) {
            Palette.Swatch s = palette.getSwatchForTarget(t);
            parts.add(s == null ? "-" : Integer.toHexString(s.getRgb()));
        }
        return parts.toString();
    }

    @Test
    public void decodesAnImageForTheEightTargets() throws IOException {
        Palette palette = decode(new ByteArrayInputStream(png(COLOURS)));
        assertEquals(Arrays.asList(TARGETS), palette.getTargets());
        assertEquals(4, palette.getSwatches().size());
        // Zero means no swatch for that target; the non-zero slots keep the order of COLOURS.
        int[] chosen = {COLOURS[0], 0, COLOURS[1], 0, COLOURS[2], COLOURS[3], 0, 0};
        for (int i = 0; i < 8; i++) {
            Palette.Swatch swatch = palette.getSwatchForTarget(TARGETS[i]);
            assertEquals("target " + i, chosen[i], swatch == null ? 0 : swatch.getRgb());
            if (swatch != null) {
                assertEquals(16, swatch.getPopulation());
            }
        }
    }

    @Test
    public void cachedPaletteDecodesToAnEqualPalette() throws IOException {
        Palette palette = decode(new ByteArrayInputStream(png(COLOURS)));
        // The encoded bytes go through the image decoder, so this also checks that the cached form
        // is recognised. Targets are compared separately because describe looks them up through
        // TARGETS instead of listing the palette's own.
        Palette back = decode(new ByteArrayInputStream(encode(palette)));
        assertEquals(describe(palette), describe(back));
        assertEquals(palette.getTargets(), back.getTargets());
    }

    @Test
    public void targetHandsThePaletteToItsListenerUntilCleared() throws IOException {
        Palette palette = decode(new ByteArrayInputStream(png(COLOURS)));
        List<Palette> got = new ArrayList<>();
        // Only the one-argument callback is expected; the overload with a view and an index fails
        // the test if it is called.
        PaletteTarget target = new PaletteTarget(new PaletteListener() {
            @Override
            public void onPaletteReady(Palette p) {
                got.add(p);
            }

            @Override
            public void onPaletteReady(Palette p, View view, int i) {
                fail();
            }
        });
        int[] size = new int[2];
        // The size callback must run at once, since the array is read straight after;
        // SIZE_ORIGINAL asks Glide for the source size without downscaling.
        target.getSize((w, h) -> { size[0] = w; size[1] = h; });
        assertEquals(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, size[0]);
        assertEquals(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, size[1]);
        target.onResourceReady(palette, null);
        assertEquals(1, got.size());
        assertSame(palette, got.get(0));
        // With the listener field cleared, a later result must be dropped without a call and
        // without a NullPointerException.
        target.listener = null;
        target.onResourceReady(palette, null);
        assertEquals(1, got.size());
    }

    @Test
    public void poolHandsOutArraysOfItsCapacityAndReusesThemEmptied() {
        // Capacity 3: setSwatch(3) is out of range and ignored, so size stays 3, set by the write
        // at index 2.
        SwatchPool pool = new SwatchPool(3);
        Palette palette = Palette.from(Arrays.asList(new Palette.Swatch(0xFF000000, 1)));
        SwatchArray array = (SwatchArray) pool.acquire();
        array.setSwatch(2, palette);
        array.setSwatch(3, palette);
        assertEquals(3, array.size);
        assertSame(palette, array.getSwatch(2));
        // Release empties the array before pooling it, so a reused array holds no earlier swatch.
        pool.release(array);
        assertEquals(0, array.size);
        assertNull(array.getSwatch(2));
        // The released array is handed out again first; with it taken, the next acquire must
        // return a different array.
        assertSame(array, pool.acquire());
        assertFalse(array == pool.acquire());
    }

    @Test
    public void markerByteChoosesTheCachedPalette() throws IOException {
        Palette palette = decode(new ByteArrayInputStream(png(COLOURS)));
        byte[] cached = encode(palette);
        // A cached palette starts with a zero marker byte, which tells it apart from image data.
        assertEquals(0, cached[0]);
        // This stream cannot mark and reset, so the leading byte cannot be read ahead and rewound,
        // yet the cached palette must still decode.
        InputStream noMark = new FilterInputStream(new ByteArrayInputStream(cached)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        assertEquals(describe(palette), describe(decode(noMark)));
        try {
            // A marker followed by bytes that are not a serialized palette must fail with this
            // plain IOException.
            decode(new ByteArrayInputStream(new byte[] {0, 0, 1, 2, 3}));
            fail();
        } catch (IOException e) {
            assertEquals("Cannot read palette", e.getMessage());
        }
        // A well-formed Java serialization stream of another class, here a Date, must be refused,
        // with InvalidClassException as the cause.
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        other.write(0);
        ObjectOutputStream objects = new ObjectOutputStream(other);
        objects.writeObject(new Date(0));
        objects.flush();
        try {
            decode(new ByteArrayInputStream(other.toByteArray()));
            fail();
        } catch (IOException e) {
            assertTrue("refused before it is built", e.getCause() instanceof InvalidClassException);
        }
    }

    @Test
    public void retriesWithoutFiltersWhenNoSwatchIsFound() throws IOException {
        // The Palette library's default filter rejects colours close to black or white, so a
        // filtered pass finds no swatch. The decoder must then retry unfiltered, giving two
        // swatches of 32 pixels each, with black for FIRST and some swatch for EIGHTH.
        Palette palette = decode(new ByteArrayInputStream(png(0xFF000000, 0xFFFFFFFF)));
        assertEquals(2, palette.getSwatches().size());
        assertEquals(0xFF000000, palette.getSwatchForTarget(PaletteTargets.FIRST).getRgb());
        assertNotNull(palette.getSwatchForTarget(PaletteTargets.EIGHTH));
    }

    @Test
    public void swatchArrayKeepsWritesWithinCapacity() {
        Palette p = Palette.from(Arrays.asList(new Palette.Swatch(0xFF000000, 1)));
        // Capacity 5: indexes -1 and 5 are ignored, a write at 3 sets size to 4, the highest index
        // plus one, and clearing index 3 later leaves size at 4.
        SwatchArray array = new SwatchArray(5);
        assertNull(array.getSwatch(0));
        array.setSwatch(-1, p);
        array.setSwatch(5, p);
        assertEquals(0, array.size);
        array.setSwatch(3, p);
        assertEquals(4, array.size);
        array.setSwatch(1, p);
        array.setSwatch(3, null);
        assertEquals(4, array.size);
        assertSame(p, array.getSwatch(1));
        assertNull(array.getSwatch(4));
        assertNull(array.getSwatch(-1));
        // An array given the same in-range writes must be equal and hash alike; an extra swatch at
        // 0 then makes them differ.
        SwatchArray same = new SwatchArray(5);
        same.setSwatch(3, p);
        same.setSwatch(1, p);
        same.setSwatch(3, null);
        assertEquals(array, same);
        assertEquals(array.hashCode(), same.hashCode());
        same.setSwatch(0, p);
        assertFalse(array.equals(same));
    }
}
