package com.jaldarel.liverpool.wallpapers;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable wrapper for a palette, with a lookup table for its targets.
 */
final class PaletteHolder implements Serializable {
    /**
     * Maps a text key built from a target's fields to that target, so a target can be looked up by
     * its values.
     */
    private static final Map<String, android.support.v7.graphics.Target> swatchesByKey = new HashMap<>();
    // Palette is not Serializable: writeObject and readObject write and read it field by field.
    transient android.support.v7.graphics.Palette palette;

    static {
        // Registers the six built-in targets and the eight custom ones. Two targets with equal
        // fields share a key, and the later entry replaces the earlier one.
        swatchesByKey.put(swatchKey(android.support.v7.graphics.Target.VIBRANT), android.support.v7.graphics.Target.VIBRANT);
        swatchesByKey.put(swatchKey(android.support.v7.graphics.Target.LIGHT_VIBRANT), android.support.v7.graphics.Target.LIGHT_VIBRANT);
        swatchesByKey.put(swatchKey(android.support.v7.graphics.Target.DARK_VIBRANT), android.support.v7.graphics.Target.DARK_VIBRANT);
        swatchesByKey.put(swatchKey(android.support.v7.graphics.Target.MUTED), android.support.v7.graphics.Target.MUTED);
        swatchesByKey.put(swatchKey(android.support.v7.graphics.Target.DARK_MUTED), android.support.v7.graphics.Target.DARK_MUTED);
        swatchesByKey.put(swatchKey(android.support.v7.graphics.Target.LIGHT_MUTED), android.support.v7.graphics.Target.LIGHT_MUTED);
        swatchesByKey.put(swatchKey(PaletteTargets.FIRST), PaletteTargets.FIRST);
        swatchesByKey.put(swatchKey(PaletteTargets.SECOND), PaletteTargets.SECOND);
        swatchesByKey.put(swatchKey(PaletteTargets.THIRD), PaletteTargets.THIRD);
        swatchesByKey.put(swatchKey(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
        swatchesByKey.put(swatchKey(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
        swatchesByKey.put(swatchKey(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
        swatchesByKey.put(swatchKey(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
        swatchesByKey.put(swatchKey(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);
    }

    public PaletteHolder(android.support.v7.graphics.Palette bVar) {
        this.palette = bVar;
    }

    private static String swatchKey(android.support.v7.graphics.Target cVar) {
        // The key joins ten fields with underscores in a fixed order. Changing that order changes
        // every key.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cVar.isExclusive());
        stringBuilder.append("_").append(cVar.getPopulationWeight());
        stringBuilder.append("_").append(cVar.getLightnessWeight());
        stringBuilder.append("_").append(cVar.getMinimumLightness());
        stringBuilder.append("_").append(cVar.getTargetLightness());
        stringBuilder.append("_").append(cVar.getMaximumLightness());
        stringBuilder.append("_").append(cVar.getSaturationWeight());
        stringBuilder.append("_").append(cVar.getMinimumSaturation());
        stringBuilder.append("_").append(cVar.getTargetSaturation());
        stringBuilder.append("_").append(cVar.getMaximumSaturation());
        return stringBuilder.toString();
    }

    // Writes each swatch (rgb, population), then each target's key and the index of the swatch it
    // chose, or -1.
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        List<Palette.Swatch> swatches = this.palette.getSwatches();
        out.writeInt(swatches.size());
        for (Palette.Swatch swatch : swatches) {
            out.writeInt(swatch.getRgb());
            out.writeInt(swatch.getPopulation());
        }
        List<Target> targets = this.palette.getTargets();
        out.writeInt(targets.size());
        for (Target target : targets) {
            out.writeUTF(swatchKey(target));
            out.writeInt(swatches.indexOf(this.palette.getSwatchForTarget(target)));
        }
    }

    // Rebuilds the palette from the swatches with the same targets in the same order, found again
    // through swatchesByKey. Palette picks a target's swatch from the swatches and targets alone, so
    // each target picks the swatch it had; the written indices confirm it.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int swatchCount = in.readInt();
        List<Palette.Swatch> swatches = new ArrayList<>(swatchCount);
        for (int i = 0; i < swatchCount; i++) {
            int rgb = in.readInt();
            int population = in.readInt();
            swatches.add(new Palette.Swatch(rgb, population));
        }
        Palette.Builder builder = new Palette.Builder(swatches);
        int targetCount = in.readInt();
        Target[] targets = new Target[targetCount];
        int[] chosen = new int[targetCount];
        for (int i = 0; i < targetCount; i++) {
            String key = in.readUTF();
            targets[i] = swatchesByKey.get(key);
            if (targets[i] == null) {
                throw new InvalidObjectException("Unknown palette target " + key);
            }
            chosen[i] = in.readInt();
            builder.addTarget(targets[i]);
        }
        this.palette = builder.generate();
        for (int i = 0; i < targetCount; i++) {
            if (swatches.indexOf(this.palette.getSwatchForTarget(targets[i])) != chosen[i]) {
                throw new InvalidObjectException("Palette target chose another swatch");
            }
        }
    }
}
