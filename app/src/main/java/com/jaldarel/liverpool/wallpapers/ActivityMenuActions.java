package com.jaldarel.liverpool.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screen that a menu or item action asks for.
 */
final class ActivityMenuActions {
    static void startActivity(Activity activity, Intent intent) {
        // run() is called directly, so the start happens on the caller's thread.
        new StartActivityTask(activity, intent).run();
    }
}
