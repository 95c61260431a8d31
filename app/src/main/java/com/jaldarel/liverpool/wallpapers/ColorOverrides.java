package com.jaldarel.liverpool.wallpapers;

/**
 * App-wide colour overrides; 0 means not set, so the theme's colour applies.
 */
public final class ColorOverrides {
    /**
     * Static and mutable, so a value set here holds for the whole process.
     */
    public static int primaryColor = 0;

    private ColorOverrides() {
    }
}
