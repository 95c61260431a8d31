package com.jaldarel.liverpool.wallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Sets a bitmap as the wallpaper off the main thread and tells a listener whether that worked.
 */
public class WallpaperSetTask extends AsyncTask<Bitmap, Void, Boolean> {

    /**
     * Told on the main thread once the wallpaper is set or has failed.
     */
    public interface WallpaperSetListener {
        void onWallpaperSet(boolean success);
    }

    private final Context context;
    private final WallpaperSetListener listener;

    public WallpaperSetTask(Context context, WallpaperSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        try {
            // Only bitmaps[0] is used, so execute must be given at least one bitmap.
            WallpaperManager.getInstance(context).setBitmap(bitmaps[0]);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread, so the listener may update views.
        listener.onWallpaperSet(success);
    }
}
