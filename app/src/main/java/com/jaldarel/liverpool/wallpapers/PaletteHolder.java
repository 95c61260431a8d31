package com.jaldarel.liverpool.wallpapers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable wrapper for a palette, with a lookup table for its targets.
 */
final class PaletteHolder implements Serializable {
    /**
     * Maps a text key built from a target's fields to that target, so a target can be looked up by
     * its values.
     */
    private static final Map<String, android.support.v7.d.c> swatchesByKey = new HashMap<>();
    android.support.v7.d.b palette;

    static {
        // Registers the six built-in targets and the eight custom ones. Two targets with equal
        // fields share a key, and the later entry replaces the earlier one.
        swatchesByKey.put(swatchKey(android.support.v7.d.c.b), android.support.v7.d.c.b);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.a), android.support.v7.d.c.a);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.c), android.support.v7.d.c.c);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.e), android.support.v7.d.c.e);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.f), android.support.v7.d.c.f);
        swatchesByKey.put(swatchKey(android.support.v7.d.c.d), android.support.v7.d.c.d);
        swatchesByKey.put(swatchKey(PaletteTargets.FIRST), PaletteTargets.FIRST);
        swatchesByKey.put(swatchKey(PaletteTargets.SECOND), PaletteTargets.SECOND);
        swatchesByKey.put(swatchKey(PaletteTargets.THIRD), PaletteTargets.THIRD);
        swatchesByKey.put(swatchKey(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
        swatchesByKey.put(swatchKey(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
        swatchesByKey.put(swatchKey(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
        swatchesByKey.put(swatchKey(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
        swatchesByKey.put(swatchKey(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);
    }

    public PaletteHolder(android.support.v7.d.b bVar) {
        this.palette = bVar;
    }

    private static String swatchKey(android.support.v7.d.c cVar) {
        // The key joins ten fields with underscores in a fixed order. Changing that order changes
        // every key.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cVar.j);
        stringBuilder.append("_").append(cVar.i[2]);
        stringBuilder.append("_").append(cVar.i[1]);
        stringBuilder.append("_").append(cVar.h[0]);
        stringBuilder.append("_").append(cVar.h[1]);
        stringBuilder.append("_").append(cVar.h[2]);
        stringBuilder.append("_").append(cVar.i[0]);
        stringBuilder.append("_").append(cVar.g[0]);
        stringBuilder.append("_").append(cVar.g[1]);
        stringBuilder.append("_").append(cVar.g[2]);
        return stringBuilder.toString();
    }
}
