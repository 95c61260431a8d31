/*
 * Pages through one feed channel's entries. onCreate reads the theme, link mode, start position
 * and channel id from the opening intent, applies the theme before super.onCreate, fits the
 * subclass's adapter to the subclass's pager and starts loader 0. The loader queries the entries
 * whose channel_id matches, and each finished load hands the new cursor to the adapter. Only the
 * first load moves the pager to the start position; later reloads leave the page where it is.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.Menu;

/**
 * Base for screens that page through the entries of one feed channel, opened from a feed screen
 * with the channel, the start position, the title and the theme as extras.
 */
public abstract class RSSContentActivity extends AndromoActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    protected ContentPagerAdapter adapter;
    protected ViewPager viewPager;
    protected boolean openLinkInApp;

    private long channelId;
    private int position;
    private boolean positionPending = true; // The start position waits for the first load

    protected abstract ContentPagerAdapter createAdapter();

    protected abstract int getOptionsMenuId();

    protected abstract ViewPager getPager();

    /**
     * Reads the screen's options; given the opening intent's extras.
     */
    protected abstract void loadSavedState(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        final int themeResourceId = intent.getIntExtra("ThemeResourceId", 0);
        // Zero means the intent named no theme, so the activity keeps its default theme; setTheme
        // has to run before super.onCreate for views to be inflated with it.
        if (0 != themeResourceId) {
            setTheme(themeResourceId);
        }
        openLinkInApp = intent.getBooleanExtra("OPEN_LINK_IN_APP", false);
        position = intent.getIntExtra("POSITION", 0);
        // The id is -1 when the extra is missing.
        channelId = intent.getLongExtra("CHANNELID", -1);
        // The opening intent's extras are passed in, not savedInstanceState, and this runs before
        // super.onCreate.
        loadSavedState(intent.getExtras());
        super.onCreate(savedInstanceState);

        final String title = intent.getStringExtra("FEED_LIST_ACTIVITY_TITLE");
        if (null != title) {
            setTitle(title);
        }
        adapter = createAdapter();
        viewPager = getPager();
        viewPager.setAdapter(adapter);
        // A subclass that implements the listener gets page changes without registering itself.
        if (this instanceof ViewPager.OnPageChangeListener) {
            viewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) this);
        }
        // Loader id 0 with this activity as the callbacks; initLoader reuses an existing loader
        // with that id rather than starting a new query.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getOptionsMenuId(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The channel id is bound as a string argument, and no sort order is given, so rows come
        // in the provider's default order.
        return new CursorLoader(this, WallpaperContract.EntryColumns.entriesUri, null,
                "channel_id = ?", new String[]{Long.toString(channelId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        if (positionPending) {
            positionPending = false;
            // Jumps without animation; positionPending makes this happen once, so a reload caused
            // by new entries does not pull the user back to the start page.
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter lets go of the cursor before the loader closes it.
        adapter.changeCursor(null);
    }
}
