package com.jaldarel.liverpool.wallpapers;

import java.util.Arrays;

/**
 * Folds values into a running hash code, for hashCode() methods.
 */
public final class HashUtils {
    private HashUtils() {
    }

    /**
     * For example, seed 1 and value 5 give 36. Overflow wraps silently in int arithmetic.
     */
    public static int hash(int seed, int value) {
        return seed * 31 + value;
    }

    // A null array folds in as 0.
    public static int hashArray(int seed, Object[] values) {
        return seed * 31 + Arrays.hashCode(values);
    }
}
