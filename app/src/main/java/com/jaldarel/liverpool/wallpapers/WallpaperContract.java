/*
 * Holds the content URIs for the channels, entries and entries-list paths of one provider
 * authority, with BaseColumns supplying the _ID and _COUNT column names.
 */
package com.jaldarel.liverpool.wallpapers;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WallpaperContract {

    public static final class ChannelColumns implements BaseColumns {
        public static final Uri channelsUri = Uri.parse("content://com.sampledev.liverpool.wallpapers.provider.RSSFeed/channels");
    }

    public static final class EntryColumns implements BaseColumns {
        /**
         * Both entry URIs share the authority; only the last path segment differs.
         */
        public static final Uri entriesListUri = Uri.parse("content://com.sampledev.liverpool.wallpapers.provider.RSSFeed/entrieslist");
        public static final Uri entriesUri = Uri.parse("content://com.sampledev.liverpool.wallpapers.provider.RSSFeed/entries");
    }
}
