package com.jaldarel.liverpool.wallpapers;

/**
 * The item binding helpers that an activity offers to its lists.
 */
public interface ItemBindingUtils {
}
