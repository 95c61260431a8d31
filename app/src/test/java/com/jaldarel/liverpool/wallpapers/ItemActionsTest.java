/*
 * Drives the feed grid through Robolectric and checks what tapping, long-pressing and the menus
 * start. Before each test a channel with two entries is put into the content provider, so every
 * grid opened afterwards should show two cells and start no refresh service. Helpers open a
 * screen, run the main looper until both cells are bound, then click a cell and return the next
 * started activity's intent, which the tests inspect for its component, flags and extras.
 * OtherFeed supplies a screen outside the app's lists, and its static mode is set by each test
 * that opens it.
 */
package com.jaldarel.liverpool.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {
    /**
     * Link of the second seeded entry, so cell 1 carries it and the long-press test expects it at
     * the start of the shared text.
     */
    static final String LINK = "http://www.flickr.com/photos/a/1/";
    private Application app;
    /**
     * Row id the provider assigned to the seeded channel; an item tapped on the first feed screen
     * must carry it as CHANNELID.
     */
    private long channelId;

    /** A feed screen that no activity_000_classes entry names, with an open mode of the test's choice. */
    public static class OtherFeed extends RSSActivityBase {
        /**
         * Static so a test can choose the mode before Robolectric constructs the activity; the
         * value outlives a test, so each test that opens OtherFeed assigns it first.
         */
        static int mode = OpenMode.FEED;
        @Override protected String getAnalyticsType() { return ""; }
        @Override protected Intent getUpIntent() { return null; }
        @Override protected int getThemeResourceId() { return R.style.ActivityTheme_Flickr5354; }
        @Override protected int getOpenMode() { return mode; }
        @Override protected void configureIntent(Intent intent) { }
        @Override protected Class<?> getDetailActivityClass() { return RSSPhotoContentActivity.class; }
        /**
         * Reuses the seeded feed's URL, so this screen is expected to show the same two seeded
         * cells.
         */
        @Override protected String getFeedUrl() { return getString(R.string.Flickr5353_rss_feed_url); }
        @Override protected void onFeedLoaded() { }
        @Override protected void onFeedRefreshing() { }
        @Override protected WallpaperAdapter createAdapter() { return new WallpaperAdapter(this, this, this, ""); }
        @Override protected void setContentView() { setContentView(R.layout.photo_feed_main); }
    }

    @Before
    public void seedFeed() {
        app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        String url = app.getString(R.string.Flickr5353_rss_feed_url);
        ContentValues channel = new ContentValues();
        channel.put("title", url);
        channel.put("link", url);
        channel.put("last_update", DateParser.getCurrentDateString());
        // parseId reads the numeric row id at the end of the URI the insert returns.
        channelId = ContentUris.parseId(cr.insert(WallpaperContract.ChannelColumns.channelsUri, channel));
        // The tests expect insertion order to be cell order: the empty link becomes cell 0 and
        // LINK cell 1. Titles follow link length, e.g. "Photo 0" for the empty link.
        for (String link : new String[] { "", LINK }) {
            ContentValues entry = new ContentValues();
            entry.put("title", "Photo " + link.length());
            entry.put("link", link);
            entry.put("channel_id", channelId);
            cr.insert(WallpaperContract.EntryColumns.entriesUri, entry);
        }
    }

    private RecyclerView openGrid(Class<? extends RSSActivityBase> cls) throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // grid can be read at once.
        return showGrid(Robolectric.buildActivity(cls).setup().get());
    }

    private RecyclerView showGrid(RSSActivityBase activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // At most 500 rounds of looper idle plus a 10 ms real sleep, about five seconds, so work
        // finishing on other threads can post its results before the cell count is checked.
        for (int i = 0; i < 500 && grid.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, grid.getChildCount());
        // getNextStartedService also removes the start it returns, so later checks in the same
        // test see only newer starts.
        assertNull("a fresh stamp starts no fetch", shadowOf(app).getNextStartedService());
        return grid;
    }

    private Intent tap(RecyclerView grid, int cell) {
        // Returns null when the click started no activity; the external-mode test relies on this.
        assertTrue(grid.getChildAt(cell).performClick());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapOpensThePhotoScreenAtTheItem() throws Exception {
        // Cell 1 is the LINK entry, so the intent must point the photo screen at position 1 of the
        // seeded channel, with the screen's title, theme and all three photo action flags.
        Intent intent = tap(openGrid(Flickr5353.class), 1);
        assertEquals(RSSPhotoContentActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(1, intent.getIntExtra("POSITION", -1));
        assertEquals(channelId, intent.getLongExtra("CHANNELID", -2));
        assertEquals("Liverpool", intent.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        assertEquals(R.style.ActivityTheme_Flickr5353, intent.getIntExtra("ThemeResourceId", 0));
        for (String flag : new String[] { "PHOTO_WALLPAPER", "PHOTO_DOWNLOAD", "PHOTO_TEXT" }) {
            assertTrue(flag, intent.getBooleanExtra(flag, false));
        }
        // The up intent must lead back to the same feed screen with home-as-up set; the
        // home-button test follows it.
        Intent up = intent.getParcelableExtra("UP_INTENT");
        assertEquals(Flickr5353.class.getName(), up.getComponent().getClassName());
        assertTrue(up.getBooleanExtra("HomeAsUp", false));
    }

    @Test
    public void backOnTheFirstFeedScreenAfterAnotherKeepsItsOwnFeed() throws Exception {
        // The first screen stays paused while a second feed screen starts; the second has no
        // seeded channel, so it must start the fetch service with its own feed URL.
        ActivityController<Flickr5353> first = Robolectric.buildActivity(Flickr5353.class).setup().pause();
        Robolectric.buildActivity(Flickr5354.class).setup().pause();
        assertEquals(app.getString(R.string.Flickr5354_rss_feed_url),
                shadowOf(app).getNextStartedService().getStringExtra("URL"));
        // Resuming the first screen must start no fetch, which showGrid checks, and keep its own
        // items: the tapped entry must still belong to the seeded channel.
        Intent intent = tap(showGrid(first.resume().get()), 1);
        assertEquals(channelId, intent.getLongExtra("CHANNELID", -2));
    }

    @Test
    public void longPressOffersToShareTheLink() throws Exception {
        RecyclerView grid = openGrid(Flickr5353.class);
        String[] texts = new String[2];
        // Each long press must open a share chooser around a plain-text send intent; the text of
        // cell 0, with its empty link, must be empty, and cell 1's must be LINK followed by a
        // colon and space.
        for (int cell = 0; cell < 2; cell++) {
            assertTrue(grid.getChildAt(cell).performLongClick());
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            texts[cell] = send.getStringExtra(Intent.EXTRA_TEXT);
        }
        assertEquals("", texts[0]);
        assertEquals(LINK + ": ", texts[1]);
    }

    @Test
    public void aboutShowsTheAboutDialog() throws Exception {
        // The grid's context is its activity, which gives access to the options menu.
        Activity activity = (Activity) openGrid(Flickr5353.class).getContext();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.about_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // alertTitle is the appcompat AlertDialog's title view, so the dialog is expected to use
        // appcompat's layout.
        assertEquals("Liverpool Wallpapers",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void homeOnThePhotoScreenReturnsToTheFeedScreen() throws Exception {
        Intent open = tap(openGrid(Flickr5353.class), 0);
        // The photo screen is built from the exact intent the tap produced, so its up intent is
        // the one the feed screen supplied.
        Activity photo = Robolectric.buildActivity(RSSPhotoContentActivity.class, open).setup().get();
        assertTrue(shadowOf(photo).clickMenuItem(android.R.id.home));
        Intent next = shadowOf(app).getNextStartedActivity();
        Intent up = open.getParcelableExtra("UP_INTENT");
        // filterEquals ignores extras, so HomeAsUp is checked on its own; the flags must be
        // exactly NEW_TASK and CLEAR_TOP, and the photo screen must finish itself.
        assertTrue(next.filterEquals(up));
        assertTrue(next.getBooleanExtra("HomeAsUp", false));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(photo.isFinishing());
    }

    @Test
    public void unlistedScreenGetsAnEmptyTitle() throws Exception {
        OtherFeed.mode = RSSActivityBase.OpenMode.FEED;
        // OtherFeed is not among the listed screens, so the title extra must be an empty string.
        Intent intent = tap(openGrid(OtherFeed.class), 1);
        assertEquals("", intent.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        // An index equal to the titles array's length is one past the end and must give an empty
        // string instead of throwing; index 1 is a valid entry.
        assertEquals("", NavigationHelper.getActivityTitle(app, app.getResources()
                .getStringArray(R.array.activity_000_titles).length));
        assertEquals("Anfield", NavigationHelper.getActivityTitle(app, 1));
    }

    @Test
    public void externalModeWithoutBrowserShowsTheError() throws Exception {
        OtherFeed.mode = RSSActivityBase.OpenMode.EXTERNAL;
        RecyclerView grid = openGrid(OtherFeed.class);
        // checkActivities(true) makes the shadow application throw ActivityNotFoundException for
        // any intent no activity resolves, as on a device without a browser.
        shadowOf(app).checkActivities(true);
        // In EXTERNAL mode the tap must handle that failure: no activity start is recorded, and
        // the error toast is shown.
        assertNull(tap(grid, 1));
        assertEquals(app.getString(R.string.error_loading_url), ShadowToast.getTextOfLatestToast());
    }
}
