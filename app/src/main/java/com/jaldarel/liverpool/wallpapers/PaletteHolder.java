/*
 * Serializable wrapper that PaletteSerializer writes and PaletteDeserializer reads to carry one
 * Palette. Its only instance field is transient, so all palette data goes through the custom
 * writeObject and readObject pair, which must read exactly what the other writes, in the same
 * order. Targets are not written as objects; each is named by a key string built from its
 * parameters, and targetsByKey maps keys back to the fourteen targets put into it.
 */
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

final class PaletteHolder implements Serializable {
    /**
     * Filled once by the static initializer and only read afterwards; a key missing here makes
     * readObject fail.
     */
    private static final Map<String, android.support.v7.graphics.Target> targetsByKey = new HashMap<>();
    // Palette is not Serializable: writeObject and readObject write and read it field by field.
    transient android.support.v7.graphics.Palette palette;

    static {
        targetsByKey.put(targetKey(android.support.v7.graphics.Target.VIBRANT), android.support.v7.graphics.Target.VIBRANT);
        targetsByKey.put(targetKey(android.support.v7.graphics.Target.LIGHT_VIBRANT), android.support.v7.graphics.Target.LIGHT_VIBRANT);
        targetsByKey.put(targetKey(android.support.v7.graphics.Target.DARK_VIBRANT), android.support.v7.graphics.Target.DARK_VIBRANT);
        targetsByKey.put(targetKey(android.support.v7.graphics.Target.MUTED), android.support.v7.graphics.Target.MUTED);
        targetsByKey.put(targetKey(android.support.v7.graphics.Target.DARK_MUTED), android.support.v7.graphics.Target.DARK_MUTED);
        targetsByKey.put(targetKey(android.support.v7.graphics.Target.LIGHT_MUTED), android.support.v7.graphics.Target.LIGHT_MUTED);
        targetsByKey.put(targetKey(PaletteTargets.FIRST), PaletteTargets.FIRST);
        targetsByKey.put(targetKey(PaletteTargets.SECOND), PaletteTargets.SECOND);
        targetsByKey.put(targetKey(PaletteTargets.THIRD), PaletteTargets.THIRD);
        targetsByKey.put(targetKey(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
        targetsByKey.put(targetKey(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
        targetsByKey.put(targetKey(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
        targetsByKey.put(targetKey(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
        targetsByKey.put(targetKey(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);
    }

    public PaletteHolder(android.support.v7.graphics.Palette palette) {
        this.palette = palette;
    }

    /**
     * Joins all ten target parameters with underscores: exclusivity, population weight, lightness
     * weight, minimum, target and maximum lightness, saturation weight, then minimum, target and
     * maximum saturation. Floats print as Float.toString does, so a weight of 1 writes 1.0. The
     * key is stored in cached data, so changing its format makes earlier entries unreadable.
     */
    private static String targetKey(android.support.v7.graphics.Target target) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(target.isExclusive());
        stringBuilder.append("_").append(target.getPopulationWeight());
        stringBuilder.append("_").append(target.getLightnessWeight());
        stringBuilder.append("_").append(target.getMinimumLightness());
        stringBuilder.append("_").append(target.getTargetLightness());
        stringBuilder.append("_").append(target.getMaximumLightness());
        stringBuilder.append("_").append(target.getSaturationWeight());
        stringBuilder.append("_").append(target.getMinimumSaturation());
        stringBuilder.append("_").append(target.getTargetSaturation());
        stringBuilder.append("_").append(target.getMaximumSaturation());
        return stringBuilder.toString();
    }

    // Writes each swatch (rgb, population), then each target's key and the index of the swatch it
    // chose, or -1.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Paired with defaultReadObject in readObject; with palette transient it writes no field
        // data.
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
            out.writeUTF(targetKey(target));
            // indexOf uses the swatch list just written, so the index points into the same order
            // that readObject rebuilds.
            out.writeInt(swatches.indexOf(this.palette.getSwatchForTarget(target)));
        }
    }

    // Rebuilds the palette from the swatches with the same targets in the same order, found again
    // through targetsByKey. Palette picks a target's swatch from the swatches and targets alone, so
    // each target picks the swatch it had; the written indices confirm it.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A negative count makes the ArrayList constructor throw IllegalArgumentException, which
        // PaletteDeserializer wraps in an IOException.
        int swatchCount = in.readInt();
        List<Palette.Swatch> swatches = new ArrayList<>(swatchCount);
        for (int i = 0; i < swatchCount; i++) {
            int rgb = in.readInt();
            int population = in.readInt();
            swatches.add(new Palette.Swatch(rgb, population));
        }
        // Building from swatches skips quantizing a bitmap, so generation only scores the stored
        // swatches against the targets.
        Palette.Builder builder = new Palette.Builder(swatches);
        int targetCount = in.readInt();
        Target[] targets = new Target[targetCount];
        int[] chosen = new int[targetCount];
        for (int i = 0; i < targetCount; i++) {
            String key = in.readUTF();
            targets[i] = targetsByKey.get(key);
            if (targets[i] == null) {
                throw new InvalidObjectException("Unknown palette target " + key);
            }
            chosen[i] = in.readInt();
            builder.addTarget(targets[i]);
        }
        this.palette = builder.generate();
        for (int i = 0; i < targetCount; i++) {
            // For example, a target written with index 2 must again get the third stored swatch,
            // and one written with -1 must again get none.
            if (swatches.indexOf(this.palette.getSwatchForTarget(targets[i])) != chosen[i]) {
                throw new InvalidObjectException("Palette target chose another swatch");
            }
        }
    }
}
