package com.jaldarel.liverpool.wallpapers;

import com.bumptech.glide.request.Request;

/**
 * Something that keeps the Glide request currently loading into it.
 */
public interface RequestHolder {
    /**
     * In WallpaperViewHolder this is null until setRequest is first called.
     */
    Request getRequest();

    void setRequest(Request request);
}
