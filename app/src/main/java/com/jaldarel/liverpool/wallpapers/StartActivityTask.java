/*
 * Runnable holding a context and an intent; each call to run starts the intent's activity from
 * that context.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.content.Intent;

public final class StartActivityTask implements Runnable {
    private final Context context;
    private final Intent intent;

    public StartActivityTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.context.startActivity(this.intent);
    }
}
