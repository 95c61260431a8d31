/*
 * Runs the Flickr5353 feed screen end to end under Robolectric, against a local HTTP stub serving
 * files from a temporary folder. The proxy system properties send the app's http requests to that
 * stub, and setUp lays the files out under host and path. Each test writes the feed XML, runs the
 * RssService intents the screen starts synchronously through runServices, and uses await to drive
 * the main looper until the grid or the database reaches the expected state. The tests cover
 * thumbnails drawn in the grid, when the last_update stamp does or does not start a fetch, and
 * broken feeds leaving stored entries untouched.
 */
package com.jaldarel.liverpool.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.PhotoSiteStub;

/**
 * Native graphics mode makes views draw real pixels for the colour checks, and the fixed
 * qualifiers keep the grid's cell sizes the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedScreenTest {
    /**
     * The same prefix that image() writes the PNGs under, so the media URLs in the feed resolve to
     * those files.
     */
    private static final String IMG = "http://farm1.staticflickr.com/1/";
    /**
     * Thumbnails are red and blue and full images green and yellow, so a sampled pixel shows which
     * file was drawn.
     */
    private static final int RED = Color.rgb(220, 20, 20), BLUE = Color.rgb(20, 40, 220);

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private File feed;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        File root = tmp.getRoot();
        // Dropping the scheme leaves host and path, so the feed file sits where a request for the
        // feed URL is looked up under the root.
        String url = app.getString(R.string.Flickr5353_rss_feed_url).substring("http://".length());
        feed = new File(root, url);
        feed.getParentFile().mkdirs();
        image("1001_s.png", RED);
        image("1002_s.png", BLUE);
        image("1001_b.png", Color.GREEN);
        image("1002_b.png", Color.YELLOW);
        // The port actually used is read back from the server's address for the proxy setting.
        server = PhotoSiteStub.start(root, 0);
        // HttpURLConnection honours these properties for http URLs, so requests for every host,
        // the feed and the images alike, reach the stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void feedOfTwoItemsShowsTheirThumbnailsInTheGrid() throws Exception {
        writeFeed("Anfield at dusk", "");
        Flickr5353 activity = Robolectric.buildActivity(Flickr5353.class).setup().get();
        assertEquals(app.getString(R.string.Flickr5353_activity_title), activity.getSupportActionBar().getTitle());
        assertEquals(1, runServices());
        RecyclerView grid = grid(activity);
        // loaded() fails the test at once if an image request failed, instead of waiting for the
        // timeout.
        await(() -> grid.getChildCount() == 2 && loaded(cellImage(grid, 0)) && loaded(cellImage(grid, 1)));
        for (int i = 0; i < 2; i++) {
            draw(cellImage(grid, i));
        }
        // Both cells are drawn once and the looper is idled for a second, so the sampled pixels
        // come from the settled images.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertColor(RED, draw(cellImage(grid, 0)));
        assertColor(BLUE, draw(cellImage(grid, 1)));
        // Cells are expected to be square.
        assertEquals(cellImage(grid, 0).getWidth(), cellImage(grid, 0).getHeight());
    }

    @Test
    public void storedFeedIsReusedForFiveMinutesAndRefetchedWithoutDuplicates() throws Exception {
        writeFeed("Anfield at dusk", "");
        ActivityController<Flickr5353> first = Robolectric.buildActivity(Flickr5353.class).setup();
        assertEquals(1, runServices());
        await(() -> grid(first.get()).getChildCount() == 2);
        first.pause().stop().destroy();

        ActivityController<Flickr5353> again = Robolectric.buildActivity(Flickr5353.class).setup();
        RecyclerView grid = grid(again.get());
        await(() -> grid.getChildCount() == 2);
        // The first run has just written a fresh stamp, so opening the screen again starts no
        // fetch.
        assertNull(shadowOf(app).getNextStartedService());

        // Four minutes old is still fresh: resuming starts no service. At six minutes, resuming
        // fetches again.
        writeStamp(stamp(4));
        again.pause().resume();
        assertNull(shadowOf(app).getNextStartedService());

        writeFeed("Anfield by night", "");
        writeStamp(stamp(6));
        again.pause().resume();
        assertEquals(1, runServices());
        // The first item keeps its link, so the changed title is an update of the same row, and
        // the count stays at two.
        await(() -> "Anfield by night".equals(title(grid, 0)));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("The Mersey", title(grid, 1));
        assertEquals(2, entryCount());

        // An empty or unparsable stamp also starts a fetch, and the run writes a new stamp each
        // time; the entry count shows that re-fetching added no duplicates.
        for (String unreadable : new String[] { "", "not a date" }) {
            writeStamp(unreadable);
            again.pause().resume();
            assertEquals(unreadable, 1, runServices());
            await(() -> !stampOf().isEmpty());
        }
        assertEquals(2, entryCount());
    }

    @Test
    public void unreadableFeedEndsProgressWritesStampAndKeepsGrid() throws Exception {
        writeFeed("Anfield at dusk", "");
        Flickr5353 activity = Robolectric.buildActivity(Flickr5353.class).setup().get();
        runServices();
        RecyclerView grid = grid(activity);
        await(() -> grid.getChildCount() == 2);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // The toolbar is taken as the first child of the swipe layout's parent, which is where
        // this screen's layout puts it.
        Toolbar toolbar = (Toolbar) ((ViewGroup) swipe.getParent()).getChildAt(0);
        MenuItem refresh = toolbar.getMenu().findItem(R.id.refresh);

        for (int broken = 0; broken < 2; broken++) {
            if (broken == 0) {
                // A full third item followed by an unclosed one makes parsing throw. Because the
                // whole feed is read before anything is stored, neither "Third" nor "Changed"
                // reaches the database.
                writeFeed("Changed", item("Third", "1003") + "<item><title>Cut");
            } else {
                // The second round removes the feed file, so the stub has nothing to serve at that
                // path.
                assertTrue(feed.delete());
            }
            assertTrue(activity.onOptionsItemSelected(refresh));
            // Choosing refresh empties the stamp before any service runs.
            assertEquals("", stampOf());
            Intent service = shadowOf(app).getNextStartedService();
            assertNotNull(service);
            Robolectric.buildIntentService(RssService.class, service).create().get().onHandleIntent(service);
            // Main-looper tasks run one at a time until the progress view appears, so the
            // in-between state of progress shown and stamp still empty can be checked before later
            // tasks end it.
            for (int t = 0; t < 50 && MenuItemCompat.getActionView(refresh) == null; t++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertNotNull(MenuItemCompat.getActionView(refresh));
            assertEquals("", stampOf());
            await(() -> !stampOf().isEmpty());
            assertNull(MenuItemCompat.getActionView(refresh));
            // The stamp written after the failed run must parse and be under a minute old.
            long age = System.currentTimeMillis() - DateParser.parseDate(stampOf()).getTime();
            assertTrue("stamp age " + age, age < 60000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(2, grid.getAdapter().getItemCount());
            assertEquals("Anfield at dusk", title(grid, 0));
            assertEquals(2, entryCount());
        }
    }

    private void image(String name, int color) throws Exception {
        File f = new File(tmp.getRoot(), "farm1.staticflickr.com/1/" + name);
        f.getParentFile().mkdirs();
        // A solid 75 by 75 PNG; its centre pixel identifies the file.
        Bitmap b = Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(f.toPath(), out.toByteArray());
    }

    private static String item(String title, String id) {
        return "<item><title>" + title + "</title><link>http://www.flickr.com/photos/example/" + id + "/</link>"
                + "<description>Photo " + id + "</description><pubDate>Mon, 01 Jun 2026 10:00:00 -0000</pubDate>"
                + "<media:content url=\"" + IMG + id + "_b.png\" type=\"image/png\"/>"
                + "<media:thumbnail url=\"" + IMG + id + "_s.png\"/></item>";
    }

    private static String feedXml(String firstTitle, String extra) {
        // Declaring the media namespace makes media:content and media:thumbnail reach RssService's
        // media branch.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<channel><title>Recent Uploads tagged liverpool</title>" + item(firstTitle, "1001")
                + item("The Mersey", "1002") + extra + "</channel></rss>";
    }

    private void writeFeed(String firstTitle, String extra) throws Exception {
        Files.write(feed.toPath(), feedXml(firstTitle, extra).getBytes(StandardCharsets.UTF_8));
    }

    private int runServices() {
        int n = 0;
        // getNextStartedService removes each intent it returns, so the loop ends once every
        // started service has been run on this thread.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; n++) {
            assertEquals(RssService.class.getName(), i.getComponent().getClassName());
            Robolectric.buildIntentService(RssService.class, i).create().get().onHandleIntent(i);
        }
        return n;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 real seconds. idleFor advances the looper's clock, and the sleep gives
        // background threads real time to work.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private static RecyclerView grid(RSSActivityBase activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private static ImageView cellImage(RecyclerView grid, int position) {
        return (ImageView) ((ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    private static boolean loaded(ImageView view) {
        Request request = (Request) view.getTag();
        // A failed or missing request fails the test at once; an incomplete one makes await keep
        // polling.
        assertTrue("no image loaded", request != null && !request.isFailed());
        return request.isComplete();
    }

    private static String title(RecyclerView grid, int position) {
        WallpaperAdapter adapter = (WallpaperAdapter) grid.getAdapter();
        // Reads the title from the item the adapter builds for that row of its cursor, so no cell
        // needs to be laid out.
        return adapter.createItem(adapter.getCursor(position)).getTitle().toString();
    }

    private static int draw(ImageView view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // Samples the centre pixel, away from any cell edge.
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void assertColor(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // The sum of channel differences must stay under 30; for example, (215, 22, 25) against
        // RED (220, 20, 20) gives 5 + 2 + 5 = 12 and passes.
        assertTrue(String.format("expected #%08x, got #%08x", expected, actual), d < 30);
    }

    private static String stamp(int minutesAgo) {
        // Same text format as the stamps the provider stores; for example, 6 minutes ago is 360000
        // ms before now.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
    }

    private void writeStamp(String stamp) {
        ContentValues values = new ContentValues();
        values.put("last_update", stamp);
        // Exactly one channel row may carry the feed URL, which also checks that repeated channel
        // inserts were deduplicated.
        assertEquals(1, app.getContentResolver().update(WallpaperContract.ChannelColumns.channelsUri, values,
                "link = ?", new String[] { app.getString(R.string.Flickr5353_rss_feed_url) }));
    }

    private String stampOf() {
        try (Cursor c = app.getContentResolver().query(WallpaperContract.ChannelColumns.channelsUri,
                new String[] { "last_update" }, "link = ?",
                new String[] { app.getString(R.string.Flickr5353_rss_feed_url) }, null)) {
            assertTrue(c.moveToFirst());
            // String.valueOf turns a NULL column into the text "null", so only a stored empty
            // string reads as empty.
            return String.valueOf(c.getString(0));
        }
    }

    private int entryCount() {
        // Counts the entries of every channel, not only this feed's.
        try (Cursor c = app.getContentResolver().query(WallpaperContract.EntryColumns.entriesUri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
