package com.jaldarel.liverpool.wallpapers;

/**
 * The largest bitmap sides the device can draw, as MaxTextureSizeLinearLayout records them; 2048
 * until it does.
 */
public final class TextureSizeLimits {
    /**
     * Static, so one limit is shared by the whole process.
     */
    static int maxBitmapWidth = 2048, maxBitmapHeight = 2048;
}
