/*
 * Fixed-capacity store of Palettes by position whose backing array is allocated on the first
 * write; size is one past the highest index ever given a non-null palette.
 */
package com.jaldarel.liverpool.wallpapers;

import java.util.Arrays;

public final class SwatchArray implements SwatchStore {
    int size;
    android.support.v7.graphics.Palette[] swatches;
    private int capacity;

    public SwatchArray() {
        this(10);
    }

    public SwatchArray(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final android.support.v7.graphics.Palette getSwatch(int index) {
        // Reads outside 0 to size - 1, or before any write, return null rather than throwing.
        if (index < 0 || index >= this.size || this.swatches == null) {
            return null;
        }
        return this.swatches[index];
    }

    @Override
    public final void setSwatch(int index, android.support.v7.graphics.Palette palette) {
        // An index outside 0 to capacity - 1 is ignored silently; with capacity 10, setSwatch(12,
        // p) changes nothing.
        if (index >= 0 && index < this.capacity) {
            if (this.swatches == null) {
                this.swatches = new android.support.v7.graphics.Palette[this.capacity];
            }
            this.swatches[index] = palette;
            // Writing null never lowers size: after setSwatch(3, p) size is 4, and setSwatch(3,
            // null) leaves it 4.
            if (palette != null && index >= this.size) {
                this.size = index + 1;
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = true;
        if (obj != this) {
            if (obj == null) {
                equal = false;
            } else if (!getClass().equals(obj.getClass())) {
                equal = false;
            } else {
                SwatchArray swatchArray = (SwatchArray) obj;
                // A store never written to has a null array, so it differs from one written and
                // then emptied, though both have size 0.
                if (!(Equality.equal(this.size, swatchArray.size) && Arrays.equals(this.swatches, swatchArray.swatches))) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return HashUtils.hashArray(HashUtils.hash(23, this.size), this.swatches);
    }

    @Override
    public final String toString() {
        String text = getClass().getName() + "{";
        // Gaps below size print as i:null, for example {0:null, 1:...}; a size above 0 implies the
        // array exists.
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                text = text + ", ";
            }
            text = this.swatches[i] == null ? text + i + ":null" : text + i + ":" + this.swatches[i].toString();
        }
        return text + "}";
    }
}
