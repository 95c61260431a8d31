package com.jaldarel.liverpool.wallpapers;

/**
 * The default item binding helpers.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {
    /**
     * Holds no state, so one shared instance serves every screen.
     */
    public DefaultItemBindingUtils() {
    }
}
