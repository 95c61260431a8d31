/*
 * Hosts a view pager of photo pages for one feed. createAdapter builds a PhotoPagerAdapter that
 * shares one Volley ImageLoader, and its createFragment turns each cursor row into an
 * RSSPhotoContentFragment. The captionsShown flag is the caption state shared by all pages:
 * page-change callbacks push it onto the current and next fragments, and the captions menu item
 * flips it and pushes it onto every photo fragment in the adapter's item entries. loadSavedState
 * reads the wallpaper, download and caption flags from a bundle, and onPrepareOptionsMenu removes
 * each menu item whose flag is off.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Date;
import java.util.Map;

/**
 * Activity that pages through the photos of an RSS feed.
 */
public class RSSPhotoContentActivity extends RSSContentActivity implements ViewPager
        .OnPageChangeListener {

    // Private data members
    private boolean allowSetWallpaper = false;
    /**
     * Stays false unless the opening intent carries "PHOTO_DOWNLOAD", so the save-to-gallery item is
     * removed from the menu by default.
     */
    private boolean allowSaveToGallery = false;
    /**
     * Read from "PHOTO_TEXT" in loadSavedState; when false, onPrepareOptionsMenu drops the
     * captions item and hides the panel on every photo fragment the adapter holds.
     */
    private boolean hasCaptions = true;
    /**
     * Passed to each new fragment in createFragment, reapplied on scrolling and selection, and
     * flipped by the captions menu item.
     */
    private boolean captionsShown = true; // Start with captions shown
    /**
     * Created lazily in createAdapter, so a recreated adapter reuses the same request queue and
     * bitmap cache.
     */
    private com.android.volley.toolbox.ImageLoader imageLoader; // Image loader for the gallery

    /**
     * Scroll state changes need no handling, since captions are reapplied in onPageScrolled and
     * onPageSelected.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    // Keeps the captions of the current and the next page in sync while scrolling
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final RSSPhotoContentFragment currentFragment = (RSSPhotoContentFragment) adapter
                .getItem(position); // Get the current item
        if (null != currentFragment) {
            // animate is false because this runs on every scroll step; only the menu toggle
            // animates the panel.
            currentFragment.setCaptionsVisible(captionsShown, false); // Show captions if
            // desired
        }
        // At the last page position + 1 is past the end; the null check relies on getItem returning null
        // there rather than throwing.
        final RSSPhotoContentFragment nextFragment = (RSSPhotoContentFragment) adapter
                .getItem(position + 1); // Get the next item
        if (null != nextFragment) {
            nextFragment.setCaptionsVisible(captionsShown, false); // Show
            // captions if
            // desired
        }
    }

    /**
     * Reapplies the shared caption state to the newly selected page, without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        final RSSPhotoContentFragment currentFragment = (RSSPhotoContentFragment) adapter
                .getItem(position); // Get the current item
        if (null != currentFragment) {
            currentFragment.setCaptionsVisible(captionsShown, false); // Show captions if
            // desired
        }
    }

    @Override
    protected final ContentPagerAdapter createAdapter() {
        // Only the first call builds the request queue; later calls reuse the same loader.
        if (null == imageLoader) {
            final com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley
                    .newRequestQueue(this);
            imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue,
                    ImageUtils.getBitmapCache());
        }
        // Every page fragment from this adapter gets this one loader, and the fragments come from
        // the support fragment manager.
        return new PhotoPagerAdapter(this, getSupportFragmentManager(),
                imageLoader);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Photo Content";
    }

    @Override
    protected final int getOptionsMenuId() {
        return R.menu.photo_feed_content_options_menu;
    }

    /**
     * Returns an empty array, so this activity names no parent classes.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected final ViewPager getPager() {
        // The cast requires the pager view in photo_feed_details_main, set in setContentView, to
        // be a VolleyImageViewPager.
        return (VolleyImageViewPager) findViewById(R.id.pager);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected final void loadSavedState(Bundle savedInstanceState) {
        // With a null bundle the field initializers stand: no wallpaper item, no save item,
        // captions available.
        if (null != savedInstanceState) {
            allowSetWallpaper = savedInstanceState.getBoolean(
                    "PHOTO_WALLPAPER", false);
            allowSaveToGallery = savedInstanceState.getBoolean(
                    "PHOTO_DOWNLOAD", false);
            hasCaptions = savedInstanceState.getBoolean(
                    "PHOTO_TEXT", true);
            // Copying the flag into the fragment's static default means fragments created
            // afterwards keep their panel hidden when the feed has no captions.
            RSSPhotoContentFragment.captionsVisibleByDefault = hasCaptions;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.captions:
                final int currentItem = viewPager
                        .getCurrentItem(); // Get the current item
                // The flag is flipped before the loop so every fragment receives the new value;
                // setCaptionsVisible also stores it as the fragments' static default, so pages
                // created later follow it.
                captionsShown = !captionsShown; // Toggle the value
                // Go through the items in the adapter's map
                for (Map.Entry<Object, Integer> pairs : adapter.getItemEntries()) {
                    final Integer fragmentIndex = pairs.getValue();
                    final Object object = pairs.getKey();
                    // Entries with a null index, or a key that is not a photo fragment, are
                    // skipped.
                    if (object instanceof RSSPhotoContentFragment
                            && null != fragmentIndex) {
                        final RSSPhotoContentFragment thisFragment = (RSSPhotoContentFragment) object;
                        // This user toggle is the only call that animates the panel.
                        thisFragment.setCaptionsVisible(captionsShown, true);
                    }
                }
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (null != menu) {
            if (!allowSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
            // Save to gallery is also removed below Gingerbread (API 9), because the fragment
            // saves through DownloadManager, which exists only from that level.
            if (!allowSaveToGallery
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                menu.removeItem(R.id.save_to_gallery);
            }
            // With no captions, the item is removed and every known photo page hides its panel,
            // which also sets the fragments' static caption default to false.
            if (!hasCaptions) {
                menu.removeItem(R.id.captions);
                // Go through the items in the adapter's map
                for (Map.Entry<Object, Integer> pairs : adapter.getItemEntries()) {
                    final Integer fragmentIndex = pairs.getValue();
                    final Object object = pairs.getKey();
                    if (object instanceof RSSPhotoContentFragment
                            && null != fragmentIndex) {
                        final RSSPhotoContentFragment thisFragment = (RSSPhotoContentFragment) object;
                        thisFragment.setCaptionsVisible(false, false);
                    }
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_feed_details_main);
    }

    /**
     * Nested class for the pager adapter
     */
    public final class PhotoPagerAdapter extends ContentPagerAdapter {

        // Private data members
        private com.android.volley.toolbox.ImageLoader imageLoader = null;
        /**
         * screenWidth and screenHeight fall back to 1024 by 1024 pixels when no context is given;
         * otherwise they take the display size and are passed to each fragment as its maximum load
         * size.
         */
        private int screenWidth = 1024;
        private int screenHeight = 1024;

        /**
         * Constructor
         */
        public PhotoPagerAdapter(Context context, FragmentManager fm,
                                 com.android.volley.toolbox.ImageLoader imageLoader) {
            super(context, fm);

            this.imageLoader = imageLoader;
            if (null != context) {
                final DisplayMetrics metrics = context.getResources()
                        .getDisplayMetrics();
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }

        /**
         * Reads the cursor's current row. A CursorIndexOutOfBoundsException is swallowed and null
         * is returned, so a bad position yields no page rather than a crash.
         */
        @Override
        public final Fragment createFragment(Cursor c) {
            Fragment result = null;

            try {
                final String title = c
                        .getString(c.getColumnIndexOrThrow("title"));
                final String link = c
                        .getString(c.getColumnIndexOrThrow("link"));

                String mediaUrl = c.getString(c
                        .getColumnIndexOrThrow("media_link"));
                // A null or empty media_link falls back to the thumb column for the image URL.
                if (null == mediaUrl || mediaUrl.equals("")) {
                    mediaUrl = c.getString(c
                            .getColumnIndexOrThrow("thumb"));
                }
                String summary = c
                        .getString(c.getColumnIndexOrThrow("summary"));
                if (null == summary) {
                    summary = "";
                }

                String formattedDate = "";
                final String pubDate = c
                        .getString(c.getColumnIndexOrThrow("pubdate"));
                // A null or empty pubdate, or one for which parseDate returns null, leaves the
                // date empty; otherwise it becomes the time elapsed up to now.
                if (null != pubDate && !pubDate.equals("")) {
                    Date date = DateFormatter.parseDate(pubDate);
                    Date now = new Date();
                    if (null != date) {
                        formattedDate = DateFormatter.formatElapsed(date, now);
                    }
                }
                // captionsShown is read when the page is created, so a new page starts in the
                // current toggle state.
                result = RSSPhotoContentFragment.newInstance(mediaUrl,
                        title, link, summary, formattedDate,
                        RSSPhotoContentActivity.this.openLinkInApp,
                        captionsShown, screenWidth, screenHeight, imageLoader);
            } catch (CursorIndexOutOfBoundsException e) {
            }

            return result;
        }
    }
}
