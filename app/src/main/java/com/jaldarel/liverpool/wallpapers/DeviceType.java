package com.jaldarel.liverpool.wallpapers;

import android.os.Build;

/**
 * Names the device groups that set a wallpaper through their own wallpaper screen.
 */
public final class DeviceType {

    /**
     * Barnes & Noble Nook devices, which have the com.bn.nook.CHANGE_WALLPAPER screen.
     */
    public static boolean isNookWallpaperDevice() {
        // Decided by manufacturer alone, ignoring case; the model is not checked.
        return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Amazon devices (Kindle Fire), which take the SET_WALLPAPER screen.
     */
    public static boolean isSetWallpaperDevice() {
        // Decided by manufacturer alone, ignoring case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
