/*
 * ObjectPool of SwatchArray stores, each made with the pool's capacity; reset empties one for
 * reuse.
 */
package com.jaldarel.liverpool.wallpapers;

import android.support.v7.widget.RecyclerView;

public final class SwatchPool extends ObjectPool {
    public RecyclerView.AdapterDataObserver observer;
    private int capacity;

    public SwatchPool(int capacity) {
        this.capacity = capacity;
    }

    @Override
    protected final Object create() {
        return new SwatchArray(this.capacity);
    }

    @Override
    protected final void reset(Object obj) {
        SwatchArray swatchArray = (SwatchArray) obj;
        if (swatchArray.swatches != null) {
            // Slots are nulled from size - 1 down to 0 and size ends at 0, while the array stays
            // allocated for the next user.
            while (swatchArray.size > 0) {
                swatchArray.swatches[(swatchArray.size - 1)] = null;
                swatchArray.size--;
            }
        }
    }

    @Override
    protected final Object[] newArray(int size) {
        return new SwatchArray[size];
    }
}
