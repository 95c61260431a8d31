/*
 * Shows a photo RSS feed by supplying the settings its base class asks for: its own feed URL,
 * theme and title resources, a 16:9 wallpaper adapter, wallpaper, download and text intent extras,
 * and the photo detail activity. After super.onCreate, pull-to-refresh on the swipe container
 * triggers a forced feed reload. The base class's refreshing and loaded callbacks toggle the
 * spinner. A static binding helper and a static reachability checker are shared across instances.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;

/**
 * RSS photo feed activity.
 */
public class Flickr5354 extends RSSActivityBase {
    /**
     * Built lazily by getItemBindingUtils. It is static, so one object serves every instance.
     */
    private static DefaultItemBindingUtils itemBindingUtils;
    private static AndromoActivity.ParentReachabilityChecker parentReachabilityChecker = new AndromoActivity.ParentReachabilityChecker();

    @Override
    protected final int getOpenMode() {
        return RSSActivityBase.OpenMode.FEED;
    }

    @Override
    protected final void configureIntent(Intent intent) {
        // Each option flag is set to true on the intent passed in.
        intent.putExtra("PHOTO_WALLPAPER", true);
        intent.putExtra("PHOTO_DOWNLOAD", true);
        intent.putExtra("PHOTO_TEXT", true);
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Flickr5354_rss_feed_url);
    }

    @Override
    protected final WallpaperAdapter createAdapter() {
        // The first three arguments are all this activity, and "16:9" is given as text.
        return new WallpaperAdapter(this, this, this, "16:9");
    }

    @Override
    protected final String getAnalyticsType() {
        return "RSS Photo Feed";
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected final void onFeedLoaded() {
        // Null when there is no swipe_container in the layout, or when this is called before
        // onCreate finishes the lookup. In either case nothing happens.
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void onFeedRefreshing() {
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSPhotoContentActivity.class;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Only the first call allocates; every later call returns the cached object.
        if (null == itemBindingUtils) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Intent getUpIntent() {
        // Up navigation builds an intent for this same activity class.
        return NavigationHelper.createActivityIntent(this, Flickr5354.class);
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Flickr5354;
    }

    @Override
    protected boolean isParentReachable() {
        // The static checker is queried with the key "material".
        return parentReachabilityChecker.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Flickr5354_activity_title);
        // Runs after super.onCreate. A missing view leaves the field null, and the refresh
        // callbacks guard against that.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (null != swipeRefreshLayout) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Pull-to-refresh forces a reload; the indicator is cleared through
                    // onFeedLoaded when loading ends.
                    Flickr5354.this.refreshFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated first, and super then supplies the return value.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // onCreate looks for swipe_container in this layout and tolerates its absence.
        setContentView(R.layout.photo_feed_main);
    }

    private final int columnCount = 2;
    private final boolean showWallpaperOption = true;
    private final boolean showDownloadOption = true;
    private final boolean showTextOption = true;
    private boolean loadOnStart = true;
    private boolean cacheEnabled = true;
    private com.android.volley.toolbox.ImageLoader imageLoader = null;
}
