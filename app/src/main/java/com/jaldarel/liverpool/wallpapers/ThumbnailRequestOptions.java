/*
 * Declares nothing of its own; only a distinct subtype of RequestOptions.
 */
package com.jaldarel.liverpool.wallpapers;

public interface ThumbnailRequestOptions extends RequestOptions {
}
