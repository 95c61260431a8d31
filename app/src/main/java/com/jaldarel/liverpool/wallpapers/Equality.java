package com.jaldarel.liverpool.wallpapers;

/**
 * Equality test used by equals() methods.
 */
public final class Equality {
    private Equality() {
    }

    public static boolean equal(int a, int b) {
        // A plain int comparison, with no boxing involved.
        return a == b;
    }
}
