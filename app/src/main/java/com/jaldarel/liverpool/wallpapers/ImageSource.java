package com.jaldarel.liverpool.wallpapers;

import com.bumptech.glide.load.Key;

/**
 * An image to load into a view: its URL (null for none), the Glide signature that keys its cache
 * entry, and the placeholder shown meanwhile.
 */
public class ImageSource {
    public final String url;
    public final Key signature;
    public final int placeholderResId;

    /**
     * No argument is checked, so a null url or signature is stored as given.
     */
    public ImageSource(String url, Key signature, int placeholderResId) {
        this.url = url;
        this.signature = signature;
        this.placeholderResId = placeholderResId;
    }
}
