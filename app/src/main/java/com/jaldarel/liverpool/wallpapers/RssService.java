/*
 * Fetches one channel's RSS feed on the IntentService worker thread, one intent at a time.
 * onHandleIntent broadcasts FEED_STARTING, and fetchItems opens the URL and has parseItems turn
 * each item element into a ContentValues row. storeItems then writes those rows through the
 * content resolver, updating entries whose link is already stored, inserting the rest and
 * optionally deleting the channel's entries that are absent from this feed. FEED_PROCESSED is sent
 * from a finally block, so listeners get it after a network or XML failure too.
 */
package com.jaldarel.liverpool.wallpapers;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a channel's RSS 2.0 feed and stores its items as the channel's entries, broadcasting
 * FEED_STARTING before and FEED_PROCESSED after each run.
 */
public class RssService extends IntentService
{
    /**
     * Compared with the namespace URI the parser resolves, so any prefix the feed declares for it
     * works.
     */
    private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";

    public RssService()
    {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String url = intent.getStringExtra("URL");
        long channelId = intent.getLongExtra("CHANNEL_ID", 0);
        // Without this flag the media namespace is ignored, and entries get no media_link or
        // thumb.
        boolean mediaSupport = intent.getBooleanExtra("MEDIA_SUPPORT", false);
        boolean removeItemsNotInFeed = intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false);

        Intent starting = new Intent("com.jaldarel.liverpool.wallpapers.intent.action.FEED_STARTING");
        starting.addCategory(Intent.CATEGORY_DEFAULT);
        starting.putExtra("URL", url);
        sendBroadcast(starting);
        try
        {
            // The whole feed is read before anything is stored, so a broken feed stores nothing.
            List<ContentValues> items = fetchItems(url, mediaSupport);
            storeItems(items, channelId, removeItemsNotInFeed);
        } catch (IOException | XmlPullParserException e)
        {
            // Only network and XML errors are caught here; any other exception propagates, but the
            // finally block still sends FEED_PROCESSED.
            Log.w("RssService", "Feed not read: " + url, e);
        } finally
        {
            Intent processed = new Intent("com.jaldarel.liverpool.wallpapers.intent.action.FEED_PROCESSED");
            processed.addCategory(Intent.CATEGORY_DEFAULT);
            processed.putExtra("URL", url);
            // Listeners tell this broadcast apart from FEED_STARTING by its action, and this
            // STARTING extra is false here.
            processed.putExtra("STARTING", false);
            sendBroadcast(processed);
        }
    }

    private static List<ContentValues> fetchItems(String url, boolean mediaSupport)
            throws IOException, XmlPullParserException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each limit is 15 s; a timeout is thrown as a SocketTimeoutException, which is an
        // IOException and ends up in the catch in onHandleIntent.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try
        {
            // For an HTTP error status, HttpURLConnection throws an IOException here instead of
            // returning the error body, so a missing feed is treated like an unreachable one.
            InputStream in = connection.getInputStream();
            try
            {
                return parseItems(in, mediaSupport);
            } finally
            {
                in.close();
            }
        } finally
        {
            connection.disconnect();
        }
    }

    private static List<ContentValues> parseItems(InputStream in, boolean mediaSupport)
            throws IOException, XmlPullParserException
    {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces on, getNamespace gives the URI of each element and an empty string for
        // elements without a namespace.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser take the encoding from the XML declaration.
        parser.setInput(in, null);
        List<ContentValues> items = new ArrayList<>();
        ContentValues item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            // Both are null on text and other non-tag events, which is why ns is only compared
            // once the event is known to be a tag.
            String ns = parser.getNamespace();
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG)
            {
                // Elements outside any item, such as the channel's own title and link, are skipped
                // because item is still null.
                if (ns.equals("") && name.equals("item"))
                {
                    item = new ContentValues();
                } else if (item != null && ns.equals(""))
                {
                    if (name.equals("title") || name.equals("link"))
                    {
                        // The element name is used as the column name, so title and link are
                        // stored trimmed under columns of the same names.
                        item.put(name, parser.nextText().trim());
                    } else if (name.equals("description"))
                    {
                        // The description goes into the summary column untrimmed, keeping its
                        // markup and whitespace.
                        item.put("summary", parser.nextText());
                    } else if (name.equals("pubDate"))
                    {
                        item.put("pubdate", parser.nextText().trim());
                    }
                } else if (item != null && ns.equals(CONTENT_NS) && name.equals("encoded"))
                {
                    item.put("content", parser.nextText());
                } else if (item != null && mediaSupport && ns.equals(MEDIA_NS))
                {
                    if (name.equals("content"))
                    {
                        // A null namespace reads the unprefixed url attribute; if the attribute is
                        // absent, null is stored.
                        item.put("media_link", parser.getAttributeValue(null, "url"));
                    } else if (name.equals("thumbnail"))
                    {
                        item.put("thumb", parser.getAttributeValue(null, "url"));
                    }
                }
            } else if (event == XmlPullParser.END_TAG && item != null && ns.equals("") && name.equals("item"))
            {
                // A row is added only when its item element closes; the text of item elements that
                // hold other elements is never read.
                items.add(item);
                item = null;
            }
        }
        return items;
    }

    /**
     * Items are matched to stored entries by link within the channel; an item without a link is
     * not stored, as it can be neither matched nor opened.
     */
    private void storeItems(List<ContentValues> items, long channelId, boolean removeItemsNotInFeed)
    {
        ContentResolver cr = getContentResolver();
        // The id is kept as a string because selection arguments are strings.
        String channel = Long.toString(channelId);
        List<String> links = new ArrayList<>();
        for (ContentValues item : items)
        {
            String link = item.getAsString("link");
            if (link == null)
            {
                continue;
            }
            links.add(link);
            item.put("channel_id", channelId);
            // Example: if link L is stored in channel 3 as _id 12, the item updates entries/12
            // with all its parsed values; if not, it is inserted. Every item costs one query.
            Cursor c = cr.query(WallpaperContract.EntryColumns.entriesUri, new String[] { "_id" },
                    "channel_id = ? AND link = ?", new String[] { channel, link }, null);
            long id = -1;
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    id = c.getLong(0);
                }
                c.close();
            }
            // A null cursor counts as no match, so the item is inserted.
            if (id == -1)
            {
                cr.insert(WallpaperContract.EntryColumns.entriesUri, item);
            } else
            {
                cr.update(ContentUris.withAppendedId(WallpaperContract.EntryColumns.entriesUri, id), item,
                        null, null);
            }
        }
        if (removeItemsNotInFeed)
        {
            // Example: links A and B give "channel_id = ? AND link NOT IN (?, ?)" with arguments
            // [channel, A, B]; the size check leaves the comma off the first placeholder only.
            StringBuilder selection = new StringBuilder("channel_id = ? AND link NOT IN (");
            List<String> args = new ArrayList<>();
            args.add(channel);
            for (String link : links)
            {
                selection.append(args.size() == 1 ? "?" : ", ?");
                args.add(link);
            }
            selection.append(")");
            // Deletes each stored entry of this channel whose link is not among the links just
            // read.
            cr.delete(WallpaperContract.EntryColumns.entriesUri, selection.toString(),
                    args.toArray(new String[0]));
        }
    }
}
