package com.jaldarel.liverpool.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, which is its host here, and does the host's part: runs each
 * service the app starts, idles the main looper while the feed and the images load, prints what
 * the grid shows and saves a screenshot. Run it as the README says; the system properties
 * launch.activity (Flickr5353 by default) and launch.proxy (host:port of the photo-site
 * stand-in) choose what it starts and where its HTTP goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The value must be host:port with at least one colon; it is split at the last colon, so
        // the host part may itself hold colons.
        String proxy = System.getProperty("launch.proxy", "");
        if (!proxy.isEmpty()) {
            System.setProperty("http.proxyHost", proxy.substring(0, proxy.lastIndexOf(':')));
            System.setProperty("http.proxyPort", proxy.substring(proxy.lastIndexOf(':') + 1));
        }
        String name = System.getProperty("launch.activity", "Flickr5353");
        // launch.activity is a simple class name resolved in this class's package; asSubclass
        // fails unless that class is an Activity.
        Class<? extends Activity> activityClass =
                Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so the grid view
        // exists after this.
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // There is no early exit: the loop always runs the full 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Intent service;
            // Robolectric only records started services, so the queue is drained here; any service
            // but RssService is dropped.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (RssService.class.getName().equals(service.getComponent().getClassName())) {
                    // onHandleIntent runs directly on this thread, not on a worker thread.
                    Robolectric.buildIntentService(RssService.class, service).create().get().onHandleIntent(service);
                }
            }
            // idleFor advances the fake main-looper clock and runs what falls due; the real sleep
            // lets network threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        System.out.println("Toolbar: " + ((RSSActivityBase) activity).getSupportActionBar().getTitle());
        WallpaperAdapter adapter = (WallpaperAdapter) grid.getAdapter();
        // With no adapter set, the grid counts as empty.
        int count = adapter == null ? 0 : adapter.getItemCount();
        System.out.println("Grid items: " + count);
        for (int i = 0; i < count; i++) {
            System.out.println("  " + adapter.createItem(adapter.getCursor(i)).getTitle());
        }

        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xhdpi's 2x, which is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide fades each image in from its first draw on, so it is drawn once, then again once
        // the fade is over.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; each run overwrites the file of the same
        // activity.
        File file = new File("target/" + name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
