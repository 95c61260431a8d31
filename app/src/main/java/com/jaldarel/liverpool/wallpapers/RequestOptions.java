package com.jaldarel.liverpool.wallpapers;

/**
 * Marker type of image request options; the thumbnail and full-image options extend it.
 */
public interface RequestOptions {
}
