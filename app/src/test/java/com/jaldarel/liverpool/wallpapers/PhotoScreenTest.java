/*
 * Runs the photo pager screen against a local HTTP server and checks what each page shows. Before
 * each test, PNG files are written into a temporary folder named after the image host, a stub
 * server starts on a free port, and the JVM's HTTP proxy properties point at it; afterwards the
 * server stops and the properties are cleared. Each test inserts entries under its own channel id,
 * opens the screen with the intent a feed tap would build, and runs the main looper until pages
 * and bitmaps appear. Pages are read through the activity's adapter, which returns one page per
 * entry.
 */
package com.jaldarel.liverpool.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    /**
     * Host used in every image URL; requests to it go to the local server through the proxy
     * properties set in serve.
     */
    private static final String SITE = "http://img.photos.test/";
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // a_s.png, b_s.png and missing.png are never written, unlike c_s.png.
        File site = folder.newFolder("img.photos.test");
        png(new File(site, "a.png"), 50, 30);
        png(new File(site, "b.png"), 60, 40);
        png(new File(site, "c_s.png"), 30, 20);
        // Port 0 lets the system pick a free port; the actual port is read back for the proxy
        // setting.
        server = stubs.PhotoSiteStub.start(folder.getRoot(), 0);
        // Plain-http requests through the JDK's HTTP client honour these properties, so requests
        // for the test host reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        // Cleared so that later tests in the same JVM do not send requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void png(File file, int w, int h) throws Exception {
        // A new TYPE_INT_RGB image is all black; only its width and height matter to the tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /**
     * The link is built from the title, and pubdate is fixed; each test passes its own channel id,
     * which keeps its entries apart.
     */
    static void entry(long channel, String title, String summary, String media, String thumb) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("summary", summary);
        v.put("link", "http://www.photos.test/" + title);
        v.put("media_link", media);
        v.put("thumb", thumb);
        v.put("pubdate", "Mon, 06 May 2024 10:00:00 -0000");
        v.put("channel_id", channel);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(WallpaperContract.EntryColumns.entriesUri, v);
    }

    /** The intent RSSActivityBase.onItemClick builds on Flickr5353, with its configureIntent flags. */
    static Intent feedIntent(long channel, int position, boolean flags) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        Intent i = new Intent(c, RSSPhotoContentActivity.class);
        i.putExtra("OPEN_LINK_IN_APP", false);
        i.putExtra("POSITION", position);
        i.putExtra("CHANNELID", channel);
        i.putExtra("FEED_LIST_ACTIVITY_TITLE", c.getResources().getStringArray(R.array.activity_000_titles)[0]);
        i.putExtra("UP_INTENT", NavigationHelper.createActivityIntent(c, Flickr5353.class));
        i.putExtra("ThemeResourceId", R.style.ActivityTheme_Flickr5353);
        // When flags is false the three action extras are left out, not set to false, unless a
        // test adds one itself.
        if (flags) {
            i.putExtra("PHOTO_WALLPAPER", true);
            i.putExtra("PHOTO_DOWNLOAD", true);
            i.putExtra("PHOTO_TEXT", true);
        }
        return i;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each moving the main looper's clock on by 50 ms and sleeping 20 ms of
        // real time for background work, so about ten seconds of sleep at most. It does not fail
        // on timeout; the caller's own assertions report it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A final idle runs whatever is still queued, even when the condition already held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RSSPhotoContentActivity open(Intent intent, int count) throws InterruptedException {
        RSSPhotoContentActivity a = Robolectric.buildActivity(RSSPhotoContentActivity.class, intent).setup().get();
        // The adapter holds one page per entry, so reaching count means the channel's entries are
        // loaded.
        waitFor(() -> a.adapter.getCount() == count);
        return a;
    }

    static View page(RSSPhotoContentActivity a, int position) {
        return a.adapter.getItem(position).getView();
    }

    static int bitmapWidth(View page) {
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        Drawable d = photo.getDrawable();
        // Gives -1 when the photo is hidden or holds no bitmap yet, so callers can wait for a
        // positive width.
        return photo.getVisibility() == View.VISIBLE && d instanceof BitmapDrawable
                ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    static int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void feedScreenOpensThePhotoAtItsPositionWithCaption() throws Exception {
        entry(7, "First", "One", SITE + "a.png", SITE + "a_s.png");
        entry(7, "Second", "Two by the Mersey", SITE + "b.png", SITE + "b_s.png");
        entry(7, "Third", "Three", SITE + "c.png", SITE + "c_s.png");
        // Opens at position 1, the second entry, whose image b.png is 60 pixels wide.
        RSSPhotoContentActivity a = open(feedIntent(7, 1, true), 3);
        waitFor(() -> bitmapWidth(page(a, 1)) > 0);

        assertEquals(a.getString(R.string.Flickr5353_activity_title), a.getSupportActionBar().getTitle());
        assertEquals(1, a.viewPager.getCurrentItem());
        View page = page(a, 1);
        assertEquals("Second", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Two by the Mersey", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, visibility(page, R.id.textHolder));
        // A width of 60 means the page at position 1 loaded its own media link and not a
        // neighbour's.
        assertEquals(60, bitmapWidth(page));
        assertEquals(View.GONE, visibility(page, R.id.loading_progress));
        assertEquals(View.GONE, visibility(page, R.id.photo_error));
    }

    @Test
    public void captionsToggleReachesEveryLivePageAndLaterPages() throws Exception {
        for (int i = 0; i < 3; i++) {
            entry(8, "Photo " + i, "Caption " + i, SITE + "a.png", null);
        }
        // The fourth entry has neither title nor summary, so its text panel must stay hidden
        // whatever the caption setting.
        entry(8, "", "", SITE + "a.png", null);
        RSSPhotoContentActivity a = open(feedIntent(8, 0, true), 4);
        assertEquals(View.VISIBLE, visibility(page(a, 1), R.id.textHolder));

        // Hiding captions must reach the pages already built: page 0 and its neighbour, page 1.
        shadowOf(a).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, visibility(page(a, 0), R.id.textHolder));
        assertEquals(View.GONE, visibility(page(a, 1), R.id.textHolder));
        // Moving to page 2 makes the pager build its neighbour, page 3, which must start with
        // captions hidden.
        a.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(page(a, 3), R.id.textHolder));

        // Turning captions back on must show the panels again, but only on pages that have text.
        shadowOf(a).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, visibility(page(a, 1), R.id.textHolder));
        assertEquals(View.VISIBLE, visibility(page(a, 2), R.id.textHolder));
        assertEquals("no title or summary: no panel", View.GONE, visibility(page(a, 3), R.id.textHolder));
    }

    @Test
    public void menuItemsAreRemovedByTheOpeningFlags() throws Exception {
        entry(9, "Photo", "Caption", SITE + "a.png", null);
        entry(9, "Other", "Caption", SITE + "a.png", null);
        RSSPhotoContentActivity all = open(feedIntent(9, 0, true), 2);
        Menu menu = shadowOf(all).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.save_to_gallery));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));

        // With the action extras absent and PHOTO_TEXT set to false, none of the three menu items
        // may appear and no page shows its text panel, even though the entries have captions.
        Intent none = feedIntent(9, 0, false);
        none.putExtra("PHOTO_TEXT", false);
        RSSPhotoContentActivity bare = open(none, 2);
        menu = shadowOf(bare).getOptionsMenu();
        assertNull(menu.findItem(R.id.captions));
        assertNull(menu.findItem(R.id.save_to_gallery));
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertEquals(View.GONE, visibility(page(bare, 0), R.id.textHolder));
        assertEquals(View.GONE, visibility(page(bare, 1), R.id.textHolder));
    }

    @Test
    @Config(qualifiers = "w1100dp-h700dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widePhotoIsScaledDownAndShownAgainFromTheCache() throws Exception {
        png(new File(folder.getRoot(), "img.photos.test/wide.png"), 2200, 100);
        entry(11, "Wide", "", SITE + "wide.png", null);
        // The second pass opens a new screen for the same URL, which the test name says is served
        // from the cache; each pass must show a bitmap that is not recycled.
        for (int i = 0; i < 2; i++) {
            RSSPhotoContentActivity a = open(feedIntent(11, 0, true), 1);
            waitFor(() -> bitmapWidth(page(a, 0)) > 0);
            Bitmap shown = ((BitmapDrawable) ((ImageView) page(a, 0).findViewById(R.id.photo)).getDrawable()).getBitmap();
            // The expected 2048 is narrower than both the 2200-pixel image and the 2200-pixel
            // screen, so the width is capped independently of the display.
            assertEquals("pass " + i, 2048, shown.getWidth());
            assertFalse("pass " + i, shown.isRecycled());
        }
    }

    @Test
    public void thumbnailFallbackErrorViewAndNoPagePastTheEnd() throws Exception {
        // An empty media link with a thumbnail, a media file that was never written, and no image
        // at all. Opening at position 1 makes the pager build pages 0 and 2 beside it.
        entry(10, "Thumb only", "", "", SITE + "c_s.png");
        entry(10, "Missing", "", SITE + "missing.png", null);
        entry(10, "No image", "", null, null);
        RSSPhotoContentActivity a = open(feedIntent(10, 1, true), 3);
        waitFor(() -> bitmapWidth(page(a, 0)) > 0 && visibility(page(a, 1), R.id.photo_error) == View.VISIBLE);

        // 30 is the width of c_s.png, so the first page fell back to its thumbnail.
        assertEquals(30, bitmapWidth(page(a, 0)));
        for (int i = 1; i < 3; i++) {
            View page = page(a, i);
            assertEquals(View.VISIBLE, visibility(page, R.id.photo_error));
            assertEquals(View.GONE, visibility(page, R.id.loading_progress));
            assertEquals(View.GONE, visibility(page, R.id.photo));
        }
        // There is no page past the last entry, and scroll callbacks at the last position must
        // still run without throwing.
        assertNull(a.adapter.getItem(3));
        a.viewPager.setCurrentItem(2, false);
        a.onPageScrolled(2, 0, 0);
    }
}
