package com.jaldarel.liverpool.wallpapers;

import android.support.v7.graphics.Target;

/**
 * Eight palette targets, one for each eighth of the lightness range, from darkest to lightest.
 */
public final class PaletteTargets {
    /**
     * Each target is built once when the class loads. PaletteHolder looks targets up by their
     * values, so changing band's numbers changes the keys it reads and writes.
     */
    public static final Target FIRST = band(0);
    public static final Target SECOND = band(1);
    public static final Target THIRD = band(2);
    public static final Target FOURTH = band(3);
    public static final Target FIFTH = band(4);
    public static final Target SIXTH = band(5);
    public static final Target SEVENTH = band(6);
    public static final Target EIGHTH = band(7);

    private PaletteTargets() {
    }

    // Band i covers lightness i/8 to (i+1)/8 and aims at its middle; these values differ from
    // those of the six built-in targets.
    private static Target band(int i) {
        // Example: band 3 has minimum 0.375, target 0.4375 and maximum 0.5.
        return new Target.Builder()
                .setMinimumLightness(i / 8.0f)
                .setTargetLightness((2 * i + 1) / 16.0f)
                .setMaximumLightness((i + 1) / 8.0f)
                .build();
    }
}
