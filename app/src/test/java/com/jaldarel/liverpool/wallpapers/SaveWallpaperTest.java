/*
 * Drives the photo screen's save-to-gallery and set-as-wallpaper menu items under Robolectric,
 * playing the download manager's side by hand. Each test opens the screen on the same feed entry
 * and clicks a menu item. It then finds the newest queued request through lastRequest and ends it
 * with complete, which sets a status and broadcasts the completion. For set-as-wallpaper, the
 * tests call scanned before complete, so ScannedMedia already answers the app's media lookup with
 * row 42 when the completion broadcast is handled.
 */
package com.jaldarel.liverpool.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveWallpaperTest {
    /**
     * Prefix of the image URLs; each request URI is expected to be SITE plus the file name, as in
     * SITE + "b.png".
     */
    private static final String SITE = "http://img.photos.test/";
    private Application app;
    private DownloadManager dm;
    /**
     * Expected destination folder, a "Liverpool Wallpapers" directory inside the public Pictures
     * directory; saved photos and the wallpaper file are both expected there.
     */
    private File folder;

    @Before
    public void channel() {
        app = RuntimeEnvironment.getApplication();
        dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Liverpool Wallpapers");
        // The three entries share the first argument 12, the same value photoScreen passes to
        // feedIntent; the save test shows the screen lands on the second one, b.png.
        PhotoScreenTest.entry(12, "First", "One", SITE + "a.png", null);
        PhotoScreenTest.entry(12, "Second", "Two", SITE + "b.png", null);
        PhotoScreenTest.entry(12, "Third", "Three", SITE + "c.png", null);
    }

    /**
     * Every test goes through here, so all of them act on the same entry.
     */
    private RSSPhotoContentActivity photoScreen() throws InterruptedException {
        return PhotoScreenTest.open(PhotoScreenTest.feedIntent(12, 1, true), 3);
    }

    /**
     * Returns the request with the largest download id and treats it as the newest. Scanning every
     * row matters because the save test queues an unrelated download first. With nothing queued
     * the id stays -1.
     */
    private DownloadManager.Request lastRequest() {
        Cursor c = dm.query(new DownloadManager.Query());
        long id = -1;
        while (c.moveToNext()) {
            id = Math.max(id, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        return shadowOf(dm).getRequest(id);
    }

    /**
     * Ends a download by hand: the shadow request takes the status and the completion broadcast
     * carries its id. Idling the main looper then runs the app's receiver before the caller
     * asserts. One request can be completed more than once, as the failure-then-success test does.
     */
    private void complete(DownloadManager.Request request, int status) {
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The media store with the finished download indexed, as the device's scanner leaves it. */
    public static class ScannedMedia extends ContentProvider {
        /**
         * Absolute path the fake media store reports as indexed; static because Robolectric
         * creates the provider itself, so scanned sets it before registering.
         */
        static String indexed;

        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Matches only on the first selection argument: when it equals indexed the cursor holds
         * one row with _ID 42, otherwise it is empty. Projection, selection text and order are
         * ignored, and a non-null but empty args array would throw.
         */
        @Override public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID});
            if (args != null && args[0].equals(indexed)) {
                c.addRow(new Object[]{42});
            }
            return c;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /**
     * Marks the request's destination as indexed and registers ScannedMedia under the media store
     * authority, so a lookup by that path yields id 42.
     */
    private void scanned(DownloadManager.Request request) {
        ScannedMedia.indexed = shadowOf(request).getDestination().getPath();
        Robolectric.setupContentProvider(ScannedMedia.class, MediaStore.AUTHORITY);
    }

    @Test
    public void saveQueuesThePhotoAndToastsWhenDone() throws Exception {
        // Granted up front so the click queues at once; the denial test shows that without it the
        // screen asks instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An unrelated download queued before the screen opens; it makes the expected count 2 and
        // gives lastRequest an older id to pass over.
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://other.test/running.zip")));
        RSSPhotoContentActivity a = photoScreen();
        shadowOf(a).clickMenuItem(R.id.save_to_gallery);

        assertEquals(2, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = lastRequest();
        assertEquals(app.getString(R.string.default_download_manager_title, "b.png"),
                shadowOf(request).getTitle().toString());
        assertEquals(SITE + "b.png", shadowOf(request).getUri().toString());
        // The destination keeps the URL's file name, inside folder.
        assertEquals(new File(folder, "b.png").getPath(), shadowOf(request).getDestination().getPath());

        // A successful completion must produce the download_successful toast.
        complete(request, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(app.getString(R.string.download_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWallpaperQueuesTheWallpaperFileAndOffersTheChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A stale wallpaper.png is written first; clicking set-as-wallpaper must delete it, and
        // the new request then targets that same path.
        File old = new File(folder, "wallpaper.png");
        folder.mkdirs();
        PhotoScreenTest.png(old, 10, 10);
        RSSPhotoContentActivity a = photoScreen();
        shadowOf(a).clickMenuItem(R.id.set_as_wallpaper);

        assertFalse("the older wallpaper file is removed", old.exists());
        DownloadManager.Request request = lastRequest();
        assertEquals(app.getString(R.string.set_picture_as_download_manager_title, "Liverpool Wallpapers"),
                shadowOf(request).getTitle().toString());
        assertEquals(old.getPath(), shadowOf(request).getDestination().getPath());

        // Registered before completion so the file resolves to media id 42, which the attach
        // intent's data must end with.
        scanned(request);
        // Cleared so getNextStartedActivity returns only what the completion starts.
        shadowOf(app).clearNextStartedActivities();
        complete(request, DownloadManager.STATUS_SUCCESSFUL);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"),
                attach.getData());
    }

    @Test
    public void deniedPermissionQueuesNothing() throws Exception {
        // No permission is granted here, so the click asks for WRITE_EXTERNAL_STORAGE, and the
        // test answers with a denial through the activity's result callback.
        RSSPhotoContentActivity a = photoScreen();
        shadowOf(a).clickMenuItem(R.id.save_to_gallery);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    @Test
    public void unsuccessfulDownloadShowsNothingAndNoChooserAppSetsTheWallpaper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RSSPhotoContentActivity a = photoScreen();
        shadowOf(a).clickMenuItem(R.id.set_as_wallpaper);
        DownloadManager.Request request = lastRequest();
        shadowOf(app).clearNextStartedActivities();
        // A failed status must start nothing and show no toast.
        complete(request, DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());

        // The same request then succeeds with a 60 by 40 PNG at its destination.
        // checkActivities(true) makes starting an activity that nothing resolves fail. With no
        // chooser target, the app is expected to set the wallpaper itself, so the system
        // wallpaper's width becomes 60.
        scanned(request);
        PhotoScreenTest.png(new File(shadowOf(request).getDestination().getPath()), 60, 40);
        shadowOf(app).checkActivities(true);
        complete(request, DownloadManager.STATUS_SUCCESSFUL);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(60, shadowOf(WallpaperManager.getInstance(app))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void deviceWallpaperScreenOpensWhenNoAppTakesTheChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The manufacturer set through the shadow here, together with the SET_WALLPAPER activity
        // registered below, leads completion to start that activity. The previous test shows that
        // without them the wallpaper is set directly.
        ShadowBuild.setManufacturer("Amazon");
        ComponentName picker = new ComponentName("wall.test", "wall.test.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        // The filter needs CATEGORY_DEFAULT for an implicit intent to resolve to the picker.
        IntentFilter filter = new IntentFilter("android.intent.action.SET_WALLPAPER");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        RSSPhotoContentActivity a = photoScreen();
        shadowOf(a).clickMenuItem(R.id.set_as_wallpaper);
        DownloadManager.Request request = lastRequest();
        scanned(request);
        shadowOf(app).checkActivities(true);
        shadowOf(app).clearNextStartedActivities();
        complete(request, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("android.intent.action.SET_WALLPAPER", shadowOf(app).getNextStartedActivity().getAction());
    }
}
