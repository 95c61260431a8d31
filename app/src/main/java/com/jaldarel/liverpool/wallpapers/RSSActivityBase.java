/*
 * Shows a grid of wallpaper feed entries for one feed channel stored in a content provider.
 * onCreate sizes the grid columns once the RecyclerView has a width. It then reads the feed URL,
 * finds this subclass's index in a resource array, refreshes the feed and starts a CursorLoader
 * over the current channel's entries. refreshFeed stores the channel row and uses its last_update
 * time, with a five-minute minimum interval, to decide whether to start RssService. When it does,
 * it registers RSSResponseReceiver to learn when processing ends. RSSStartReceiver is registered
 * from onCreate or onResume until onPause, and progress shows in the refresh menu item, or is
 * deferred until the menu exists. Subclasses supply the feed URL, the adapter, the open mode and
 * the details of the detail-activity intent.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends AndromoActivity implements
        LoaderManager.LoaderCallbacks, WallpaperAdapter.ItemClickListener, WallpaperAdapter.ItemLongClickListener
{
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected WallpaperAdapter adapter;

    /**
     * Set in onCreateOptionsMenu; null until the menu has been created.
     */
    private MenuItem refreshItem;
    /**
     * Set when showProgress runs before the menu exists, so onCreateOptionsMenu can show the
     * progress later.
     */
    private boolean progressPending;
    /**
     * Non-null only while a refresh started here is outstanding; refreshFeed returns early while
     * it is set, so only one refresh is registered at a time.
     */
    private RSSResponseReceiver responseReceiver;
    private RSSStartReceiver startReceiver;

    /**
     * Index of this subclass in activity_000_classes, found in onCreate; stays -1 if the class is
     * not listed. It is passed to NavigationHelper.getActivityTitle.
     */
    int activityIndex = -1;

    /**
     * Channel row id, set by refreshFeed; used by the loader selection, the last_update writes and
     * the detail intent extras.
     */
    private long channelId = -1;
    /**
     * This screen's feed URL, set in onCreate. Its receivers compare broadcast URLs against it.
     */
    private String feedUrl;

    private int cachedSpanCount = 0;
    private int cachedColumnWidth = 0;
    /**
     * Computed by the layout listener in onCreate: the number of grid columns and the pixel width
     * of each square item.
     */
    int spanCount = 0;
    int columnWidth = 0;

    /**
     * Holds the int values getOpenMode may return; values() hands out a copy, so callers cannot
     * change VALUES.
     */
    public static final class OpenMode
    {
        public static final int FEED = 1;
        public static final int IN_APP = 2;
        public static final int EXTERNAL = 3;
        private static final int[] VALUES = { FEED, IN_APP, EXTERNAL };

        public static int[] values()
        {
            return VALUES.clone();
        }

        protected OpenMode()
        {
        }
    }

    protected abstract String getAnalyticsType();

    protected abstract Intent getUpIntent();

    protected abstract int getThemeResourceId();

    protected abstract int getOpenMode();

    protected abstract void configureIntent(Intent intent);

    protected abstract Class<?> getDetailActivityClass();

    /**
     * A null or empty URL turns off both refreshing and the entry loader.
     */
    protected abstract String getFeedUrl();

    /**
     * Called from hideProgress, which runs when a refresh finishes and also on every onPause.
     */
    protected abstract void onFeedLoaded();

    /**
     * Called only for a non-forced refresh that decided an update is due.
     */
    protected abstract void onFeedRefreshing();

    /**
     * Called once in onCreate; the adapter is attached to the RecyclerView only after the first
     * layout.
     */
    protected abstract WallpaperAdapter createAdapter();

    /**
     * Registered by refreshFeed for FEED_PROCESSED broadcasts and ignores other feed URLs. When
     * the feed has finished, it hides progress and unregisters itself, which lets refreshFeed run
     * again. It then writes the current time to last_update, replacing the empty value refreshFeed
     * stored.
     */
    public class RSSResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // This local shadows the outer field; the comparison below uses the activity's own
            // feedUrl.
            String feedUrl = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);
            String action = intent.getAction();
            if (action.equals("com.jaldarel.liverpool.wallpapers.intent.action.FEED_STARTING"))
            {
                showProgress();
            } else if (feedUrl != null && feedUrl.equals(RSSActivityBase.this.feedUrl))
            {
                if (starting)
                {
                    showProgress();
                } else
                {
                    hideProgress();

                    unregisterResponseReceiver();

                    // Update last update time
                    String dateString = DateParser.getCurrentDateString();
                    // Only the row for this activity's channelId is updated.
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", dateString);
                    cr.update(WallpaperContract.ChannelColumns.channelsUri, values,
                            "_id=?", new String[] { channelId + "" });
                }
            }
        }
    }

    /**
     * Shows progress whenever the service announces that this screen's feed is starting, including
     * refreshes not started by this instance.
     */
    public class RSSStartReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String feedUrl = intent.getStringExtra("URL");
            if (feedUrl != null && feedUrl.equals(RSSActivityBase.this.feedUrl))
            {
                showProgress();
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return getAnalyticsType();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Two columns is only a starting value; the layout listener replaces it once the width is
        // known.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = createAdapter();
        if (recyclerView != null) // should always be true
        {
            // Sizing needs the RecyclerView's real width, which exists only after layout. The
            // listener removes itself, so the sizes are computed once, and the adapter is set only
            // then, so no item is bound before its size is known.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        if (RSSActivityBase.this.recyclerView != null) // should
                                                                    // always
                                                                    // be true
                        {
                            final float density = getResources().getDisplayMetrics().density;
                            // Adding 0.5 rounds to the nearest pixel; at density 3 the border is 6
                            // px and spacing 12 px.
                            final int pixelBorderSize = (int) (2.0f * density + 0.5f); // 2dp
                            final int spacing = 2 * pixelBorderSize;
                            final int availableWidth = RSSActivityBase.this.recyclerView
                                    .getWidth() - spacing;
                            // Portrait example: width 1080 at density 3 gives availableWidth 1068
                            // and columnWidth 534.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                            {
                                // In landscape the column width is also capped
                                // by half of the display height.
                                final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                final Display display = wm.getDefaultDisplay();
                                // Landscape example: width 1920 and display height 1080 at density
                                // 3 give min(954, 534) = 534.
                                RSSActivityBase.this.columnWidth = Math.min(
                                        availableWidth / 2,
                                        (display.getHeight()
                                                - spacing) / 2);
                            } else
                            {
                                // Both arguments are equal, so portrait uses half the available
                                // width.
                                RSSActivityBase.this.columnWidth = Math.min(
                                        availableWidth / 2,
                                        availableWidth / 2);
                            }
                            // Integer division, then rounded up when the fraction is above one
                            // half: 1908 / 534 is 3.57, so the span becomes 4; in portrait 1068 /
                            // 534 is exactly 2 and stays 2.
                            RSSActivityBase.this.spanCount = availableWidth
                                    / RSSActivityBase.this.columnWidth;
                            if (RSSActivityBase.this.spanCount + 0.5 < (double) availableWidth
                                    / RSSActivityBase.this.columnWidth)
                            {
                                RSSActivityBase.this.spanCount++;
                            }
                            // The final width divides the full width, spacing included, by the
                            // span: 1920 / 4 = 480 and 1080 / 2 = 540.
                            RSSActivityBase.this.columnWidth = RSSActivityBase.this.recyclerView
                                    .getWidth()
                                    / RSSActivityBase.this.spanCount;
                            if (RSSActivityBase.this.adapter != null)
                            {
                                // Width and height are equal, so items are square.
                                RSSActivityBase.this.adapter.setItemSize(
                                        RSSActivityBase.this.columnWidth,
                                        RSSActivityBase.this.columnWidth);
                            }

                            RSSActivityBase.this.recyclerView
                                    .getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            ((GridLayoutManager) RSSActivityBase.this.layoutManager)
                                    .setSpanCount(
                                            RSSActivityBase.this.spanCount);
                            if (RSSActivityBase.this.adapter != null)
                            {
                                RSSActivityBase.this.recyclerView
                                        .setAdapter(RSSActivityBase.this.adapter);
                            }
                        }
                    }
                });
        }
        // Spacing between cells is added by GridSpacingDecoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));

        if (!isAutomaticBackgroundColorEnabled(this)
                || usingToolbarColorsFromTheme())
        {
            onToolbarColorsFromTheme();
        }

        // Must be set before the receivers are registered and refreshFeed runs, since both compare
        // against it.
        feedUrl = getFeedUrl();

        // Set activityIndex to the index of sub-type of RSSActivityBase based
        // on comparing to activity_000_classes in resources.
        if (this.activityIndex == -1)
        {
            int componentCount = -1;
            // Entries are class names relative to the package; prefixing the package name and a
            // dot gives the full class name, so the package plus "." plus an entry must equal
            // getClass().getName().
            String[] componentArray = getResources().getStringArray(
                    R.array.activity_000_classes);
            String className = getClass().getName();
            String packageName = getPackageName() + ".";
            componentCount = componentArray.length;
            this.activityIndex = -1;
            for (int i = 0; i < componentCount; i++)
            {
                String classPath = packageName + componentArray[i];
                if (className.equals(classPath))
                {
                    this.activityIndex = i;
                    break;
                }
            }
        }

        registerStartReceiver();

        // Runs before initLoader because it sets channelId, which onCreateLoader puts into the
        // selection; a non-forced refresh may start no service if the last update is recent.
        refreshFeed(false);

        if (feedUrl != null && !feedUrl.equals(""))
        {
            // Loader id 1 is the one onLoadFinished handles.
            getSupportLoaderManager().initLoader(1, null, this);
        }

        AdLoader.loadAds(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Does nothing when no response receiver is registered, so it can be called from several
     * places.
     */
    protected final void unregisterResponseReceiver()
    {
        if (responseReceiver != null)
        {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    protected final void showProgress()
    {
        if (refreshItem != null)
        {
            MenuItemCompat.setActionView(refreshItem,
                    R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else
        {
            progressPending = true;
        }
    }

    protected final void hideProgress()
    {
        if (refreshItem != null)
        {
            MenuItemCompat.setActionView(refreshItem, (View) null);
        }
        onFeedLoaded();
        progressPending = false;
    }

    /**
     * Entries are limited to the current channel; a null sort order leaves the provider's default
     * order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id,
            Bundle args)
    {
        String[] projection = {
                "_id",
                "title",
                "summary",
                "description",
                "content",
                "link",
                "media_link",
                "pubdate",
                "_data",
                "thumb"
        };
        String selection = "channel_id" + " = ?";
        String[] selectionArgs = { Long.toString(channelId) };
        return new CursorLoader(this,
                WallpaperContract.EntryColumns.entriesUri, projection, selection,
                selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Store refresh icon for later access
        refreshItem = menu.findItem(R.id.refresh);
        // Replays a showProgress call that came before the menu existed.
        if (progressPending)
        {
            showProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onItemClick(Cursor cursor, int position)
    {
        // Negative positions are ignored. FEED and IN_APP build the same intent except for
        // OPEN_LINK_IN_APP. EXTERNAL only opens the link in a browser, so intent stays null and
        // nothing else starts.
        if (position >= 0)
        {
            Intent intent = null;
            String link = cursor.getString(cursor
                    .getColumnIndexOrThrow("link"));
            switch (getOpenMode())
            {
                case OpenMode.FEED:
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", false);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("CHANNELID", channelId);
                    intent.putExtra("FEED_LIST_ACTIVITY_TITLE",
                            NavigationHelper
                                    .getActivityTitle(this, this.activityIndex));
                    intent.putExtra("SUPPRESS_ADMOB", false);
                    intent.putExtra("SUPPRESS_ADS", false);
                    intent.putExtra("UP_INTENT", getUpIntent());
                    intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                    intent.putExtra("ThemeResourceId",
                            getThemeResourceId());
                    break;
                case OpenMode.IN_APP:
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", true);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("CHANNELID", channelId);
                    intent.putExtra("FEED_LIST_ACTIVITY_TITLE",
                            NavigationHelper
                                    .getActivityTitle(this, this.activityIndex));
                    intent.putExtra("SUPPRESS_ADMOB", false);
                    intent.putExtra("SUPPRESS_ADS", false);
                    intent.putExtra("UP_INTENT", getUpIntent());
                    intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                    intent.putExtra("ThemeResourceId",
                            getThemeResourceId());
                    break;
                case OpenMode.EXTERNAL:
                    try
                    {
                        LinkLauncher.openInBrowser(this, link);
                    } catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(this,
                                R.string.error_loading_url,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            if (intent != null)
            {
                // Subclasses add their extras last, after the shared ones.
                configureIntent(intent);
                try
                {
                    // If no activity matches, nothing happens and the user sees no message.
                    ActivityMenuActions.startActivity(this, intent);
                } catch (ActivityNotFoundException e)
                {
                    // ignored
                }
            }
        }
    }

    @Override
    public final void onItemLongClick(Cursor cursor, int position)
    {
        if (position >= 0)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String link = cursor.getString(cursor
                    .getColumnIndexOrThrow("link"));
            String extraText = link;
            // A non-empty link is shared as the link followed by ": "; an empty link is shared as
            // empty text.
            if (!link.equals(""))
            {
                extraText = link + ": ";
            }
            intent.putExtra(Intent.EXTRA_TEXT, extraText);
            startActivity(Intent.createChooser(intent,
                    getString(R.string.share_using)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        switch (item.getItemId())
        {
            case R.id.refresh:
                handled = true;
                // A forced refresh skips the five-minute check and does not call onFeedRefreshing.
                refreshFeed(true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Both receivers are removed and the service is stopped. A refresh cut off here leaves
        // last_update empty, so the next non-forced refresh updates at once; hideProgress also
        // calls onFeedLoaded.
        if (startReceiver != null)
        {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();
        hideProgress();
        Intent intent = new Intent(this, RssService.class);
        stopService(intent);
    }

    private void registerStartReceiver()
    {
        // The null check stops a second registration when both onCreate and onResume call this.
        if (startReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.jaldarel.liverpool.wallpapers.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        registerStartReceiver();

        // After onCreate this returns early while a refresh is still pending; otherwise it
        // re-checks the update time.
        refreshFeed(false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected void onToolbarColorsReady(int primaryColor, int statusBarColor)
    {
        if (adapter != null)
        {
            adapter.setToolbarColor(primaryColor);
        }
    }

    public final void refreshFeed(boolean force)
    {
        boolean shouldUpdate = false;
        // Returns without doing anything while a refresh is outstanding or when there is no feed
        // URL.
        if (responseReceiver == null)
        {
            if (feedUrl != null && !feedUrl.equals(""))
            {
                ContentResolver cr = getContentResolver();
                ContentValues values = new ContentValues();
                // The channel is stored with its URL as both title and link, and the row at the
                // returned URI supplies channelId and last_update.
                values.put("title", feedUrl);
                values.put("link", feedUrl);
                Uri result = cr.insert(WallpaperContract.ChannelColumns.channelsUri,
                        values);
                String dateString = DateParser.getCurrentDateString();
                Cursor c = cr.query(result, null, null, null, null);
                // If the query gives no row, channelId is left unchanged and no update starts.
                if ((c != null) && c.moveToFirst())
                {
                    channelId = ContentUris.parseId(result);
                    if (!force)
                    {
                        String lastUpdateString = c.getString(c.getColumnIndexOrThrow("last_update"));
                        // A missing or unparsable last_update counts as due for an update.
                        if (lastUpdateString == null || lastUpdateString.equals(""))
                        {
                            shouldUpdate = true;
                        } else
                        {
                            Date date = DateParser.parseDate(lastUpdateString);
                            if (date == null)
                            {
                                shouldUpdate = true;
                            } else
                            {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // Example: last update 10:00 makes nextUpdate 10:05. At 10:04
                                // compare is positive and nothing happens. At 10:06 it is negative
                                // and an update starts. An exactly equal time also starts nothing.
                                calendar.add(Calendar.MINUTE, 5); // Minimum
                                                                  // refresh
                                                                  // interval
                                Date nextUpdate = calendar.getTime();
                                date = DateParser.parseDate(dateString);
                                // If either date is null, compare stays -1 and an update starts.
                                int compare = -1;
                                if (nextUpdate != null && date != null)
                                {
                                    compare = nextUpdate.compareTo(date);
                                }
                                if (compare < 0)
                                {
                                    shouldUpdate = true;
                                }
                            }
                        }
                    } else
                    {
                        shouldUpdate = true;
                    }
                    c.close();
                }
                if (shouldUpdate)
                {
                    if (!force)
                    {
                        onFeedRefreshing();
                    }
                    // The response receiver is registered before the service starts, so the
                    // finishing broadcast is not missed.
                    IntentFilter filter = new IntentFilter(
                            "com.jaldarel.liverpool.wallpapers.intent.action.FEED_PROCESSED");
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    responseReceiver = new RSSResponseReceiver();
                    registerReceiver(responseReceiver, filter);
                    ContentValues cv = new ContentValues();
                    // An empty last_update marks the refresh as in progress; the response receiver
                    // writes the real time when it finishes.
                    cv.put("last_update", "");
                    cr.update(WallpaperContract.ChannelColumns.channelsUri, cv,
                            "_id=?", new String[] { channelId + "" });
                    Intent serviceIntent = new Intent(this, RssService.class);
                    serviceIntent.putExtra("URL", feedUrl);
                    serviceIntent.putExtra("CHANNEL_ID", channelId);
                    serviceIntent.putExtra("MEDIA_SUPPORT", true);
                    serviceIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
                    startService(serviceIntent);
                } else
                {
                    unregisterResponseReceiver();
                }
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // The loader's cursor is handed to the adapter for the grid.
        Cursor cursor = (Cursor) data;
        int loaderId = loader.getId();
        switch (loaderId)
        {
            case 1:
                adapter.changeCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // The adapter gives up its cursor when the loader is reset.
        adapter.changeCursor(null);
    }
}
