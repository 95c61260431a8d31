/*
 * Maps four URI shapes onto two SQLite tables, channels and entries. Collection URIs use the
 * caller's selection, while item URIs ending in an id replace it with a match on _id. Inserts into
 * channels are deduplicated by link and send no notification. Entry inserts, and entry updates and
 * deletes, notify entriesUri, which every entries cursor watches, so loaders over entries query
 * again. The database is opened through the helper when a query or write first needs it, and the
 * tables are created at that point.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * SQLite store behind WallpaperContract: the feed channels and their entries. Entries queries
 * watch entriesUri, and every entries change notifies it.
 */
public class RSSFeedProvider extends ContentProvider
{
    private static final String AUTHORITY = "com.sampledev.liverpool.wallpapers.provider.RSSFeed";
    private static final int CHANNELS = 1;
    private static final int CHANNEL = 2;
    private static final int ENTRIES = 3;
    private static final int ENTRY = 4;
    /**
     * Unknown URIs give NO_MATCH, and table() turns that into an IllegalArgumentException.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        matcher.addURI(AUTHORITY, "channels", CHANNELS);
        // "#" matches only a numeric segment, so channels/12 is CHANNEL but channels/abc is not
        // matched at all.
        matcher.addURI(AUTHORITY, "channels/#", CHANNEL);
        matcher.addURI(AUTHORITY, "entries", ENTRIES);
        matcher.addURI(AUTHORITY, "entries/#", ENTRY);
    }

    private DatabaseHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // Version 1; onUpgrade is empty, so a higher version would keep the existing tables
            // unchanged.
            super(context, "rssfeed.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // last_update is free text; the tests store "yyyy-MM-dd HH:mm:ss" stamps and empty
            // strings in it.
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " link TEXT, last_update TEXT)");
            // channel_id is a plain integer column that ties each entry to its channel row.
            db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT,"
                    + " pubdate TEXT, _data TEXT, thumb TEXT, channel_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }

    @Override
    public boolean onCreate()
    {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Collection and item codes share a table, so the code only chooses where the SQL runs; the
     * selection is decided by the caller.
     */
    private static String table(int match)
    {
        switch (match)
        {
            case CHANNELS:
            case CHANNEL:
                return "channels";
            case ENTRIES:
            case ENTRY:
                return "entries";
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        int match = matcher.match(uri);
        // An item URI overrides any selection the caller passed; for example, entries/7 becomes
        // "_id = ?" with the argument "7".
        if (match == CHANNEL || match == ENTRY)
        {
            selection = "_id = ?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        Cursor c = helper.getReadableDatabase().query(table(match), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Only entry cursors get a notification URI, so changes to channels do not reload cursors
        // over channels.
        if (match == ENTRIES || match == ENTRY)
        {
            c.setNotificationUri(getContext().getContentResolver(),
                    WallpaperContract.EntryColumns.entriesUri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    /**
     * A channel whose link is already stored is not added again; its row's URI is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        int match = matcher.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Example: inserting link L when it is already stored as row 5 returns channels/5 and
        // writes nothing, so the other values of the second insert are not stored.
        if (match == CHANNELS)
        {
            Cursor c = db.query("channels", new String[] { "_id" }, "link = ?",
                    new String[] { values.getAsString("link") }, null, null, null);
            try
            {
                if (c.moveToFirst())
                {
                    // The cursor is still closed by the finally block after this early return.
                    return ContentUris.withAppendedId(WallpaperContract.ChannelColumns.channelsUri,
                            c.getLong(0));
                }
            } finally
            {
                c.close();
            }
            long id = db.insert("channels", null, values);
            return ContentUris.withAppendedId(WallpaperContract.ChannelColumns.channelsUri, id);
        }
        // Entry rows from RssService arrive here; the new row's id is appended to entriesUri, and
        // entry watchers are told.
        long id = db.insert(table(match), null, values);
        getContext().getContentResolver().notifyChange(WallpaperContract.EntryColumns.entriesUri, null);
        return ContentUris.withAppendedId(WallpaperContract.EntryColumns.entriesUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int match = matcher.match(uri);
        if (match == CHANNEL || match == ENTRY)
        {
            selection = "_id = ?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        // Returns the number of rows changed; RssService updates a known entry through its
        // entries/<id> URI.
        int count = helper.getWritableDatabase().update(table(match), values, selection, selectionArgs);
        if (match == ENTRIES || match == ENTRY)
        {
            getContext().getContentResolver().notifyChange(WallpaperContract.EntryColumns.entriesUri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int match = matcher.match(uri);
        if (match == CHANNEL || match == ENTRY)
        {
            selection = "_id = ?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
        }
        // A null selection on a collection URI deletes every row of that table, as SQLite does
        // with no WHERE clause.
        int count = helper.getWritableDatabase().delete(table(match), selection, selectionArgs);
        if (match == ENTRIES || match == ENTRY)
        {
            getContext().getContentResolver().notifyChange(WallpaperContract.EntryColumns.entriesUri, null);
        }
        return count;
    }
}
