/*
 * Adds no members; only narrows RequestOptions into its own distinct type.
 */
package com.jaldarel.liverpool.wallpapers;

public interface FullImageRequestOptions extends RequestOptions {
}
