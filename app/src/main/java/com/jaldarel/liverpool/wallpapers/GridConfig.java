/*
 * Supplies a grid's item layout resource id and its span count.
 */
package com.jaldarel.liverpool.wallpapers;

public interface GridConfig {
    int getLayoutResId();

    int getSpanCount();
}
