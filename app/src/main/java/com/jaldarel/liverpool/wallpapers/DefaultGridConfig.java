/*
 * A GridConfig whose values are fixed in the constructor: 25 spans and the grid_square_01 layout,
 * both returned unchanged by its final getters.
 */
package com.jaldarel.liverpool.wallpapers;

public class DefaultGridConfig implements GridConfig {
    protected final int spanCount;
    protected final int layoutResId;

    public DefaultGridConfig() {
        this.spanCount = 25;
        this.layoutResId = R.layout.grid_square_01;
    }

    @Override
    public final int getLayoutResId() {
        return this.layoutResId;
    }

    @Override
    public final int getSpanCount() {
        return this.spanCount;
    }
}
