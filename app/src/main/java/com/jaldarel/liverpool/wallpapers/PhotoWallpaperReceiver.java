/*
 * Handles the completion broadcast for a DownloadManager download whose id was stored earlier by
 * saveEnqueueState. Both methods share a private SharedPreferences file holding that id and a "set
 * as" flag, so saveEnqueueState has to be called with the enqueue id before the completion
 * broadcast arrives. When the download succeeded and the flag is off, only a toast is shown. When
 * the flag is on, it asks the media scanner to scan the file, finds or inserts the file's
 * MediaStore image row, and opens a chooser for ACTION_ATTACH_DATA on it. If no activity can show
 * the chooser, it either opens a device wallpaper action or writes the file straight to
 * WallpaperManager.
 */
package com.jaldarel.liverpool.wallpapers;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoWallpaperReceiver extends BroadcastReceiver
{
    /**
     * Returns null only when context is null; every caller checks the result before use.
     */
    private static SharedPreferences getPreferences(Context context)
    {
        SharedPreferences prefs = null;
        if (context != null)
        {
            prefs = context.getSharedPreferences("PhotoWallpaperReceiver.prefs", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Only one download is tracked at a time; each call overwrites the id and flag saved before
     * it.
     */
    public static void saveEnqueueState(Context context, long enqueue, boolean enableSetAs)
    {
        SharedPreferences prefs = PhotoWallpaperReceiver.getPreferences(context);
        if (prefs != null)
        {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null)
            {
                edit.putLong("PhotoWallpaperReceiver.Enqueue.ID", enqueue);
                edit.putBoolean("PhotoWallpaperReceiver.enable.set.as", enableSetAs);
                // commit writes synchronously, so the values are stored by the time this method
                // returns.
                edit.commit();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ((intent != null) && (context != null))
        {
            // Falls back to 0 when nothing was saved yet.
            long enqueue = 0;
            SharedPreferences prefs = PhotoWallpaperReceiver.getPreferences(context);
            if (prefs != null)
            {
                enqueue = prefs.getLong("PhotoWallpaperReceiver.Enqueue.ID", 0);
            }
            boolean enableSetAs = false;
            if (prefs != null)
            {
                enableSetAs = prefs.getBoolean("PhotoWallpaperReceiver.enable.set.as", false);
            }
            String action = intent.getAction();
            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Only the download stored by saveEnqueueState is handled, since its flag is the one saved.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == enqueue)
            {
                // Filtering by the saved id gives a cursor with the row for this download, if the
                // manager still has one.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(enqueue);
                Cursor c = mgr.query(query);
                if ((c != null) && c.moveToFirst())
                {
                    // Any status other than successful falls through with no message; the cursor
                    // is still closed below.
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)))
                    {
                        if (enableSetAs)
                        {
                            // The local URI gives the file path used both for the media lookup and
                            // for the direct wallpaper fallback.
                            Uri outImageUri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                            // The scan runs asynchronously, so the lookup below can run before it
                            // finishes; then no row is found and the else branch inserts one.
                            Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outImageUri);
                            context.sendBroadcast(broadcastIntent);
                            // An absolute path is used so it can match the DATA column.
                            String name = new File(outImageUri.getPath()).getAbsolutePath();
                            // Look up the image in the media store; insert it if it is not there yet.
                            Uri globalMediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            ContentResolver contentResolver = context.getContentResolver();
                            Cursor cursor = contentResolver.query(globalMediaUri, new String[] { BaseColumns._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { name }, null);
                            // Stays null when no row is found and the name is empty; the attach
                            // intent then carries no data URI.
                            Uri attachImageUri = null;
                            if ((cursor != null) && cursor.moveToFirst())
                            {
                                // The row id is appended to the images content URI to form the
                                // item URI passed to the chooser.
                                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                attachImageUri = Uri.withAppendedPath(globalMediaUri, Integer.toString(id));
                            }
                            else
                            {
                                // The inserted row holds only the file path.
                                if (!name.isEmpty())
                                {
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.DATA, name);
                                    attachImageUri = contentResolver.insert(globalMediaUri, values);
                                }
                            }
                            // The lookup cursor is closed before any activity is started.
                            if (cursor != null)
                            {
                                cursor.close();
                            }
                            // ACTION_ATTACH_DATA with an image type lets the user pick an app that
                            // accepts the image for its own use.
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(attachImageUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(attachIntent, context.getString(R.string.set_as_chooser_title));
                            // A receiver context is not an activity, so the chooser must start in
                            // a new task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try
                            {
                                context.startActivity(chooser);
                            } catch (ActivityNotFoundException ae)
                            {
                                // Runs only when the chooser could not be started; the two
                                // DeviceType checks decide between opening a device wallpaper
                                // action and writing the wallpaper directly.
                                if (DeviceType.isNookWallpaperDevice() || DeviceType.isSetWallpaperDevice())
                                {
                                    // Open the device's own wallpaper activity.
                                    if (context != null)
                                    {
                                        Intent activityIntent = new Intent();
                                        // The same checks are repeated, so exactly one of the two
                                        // actions is set here.
                                        if (DeviceType.isNookWallpaperDevice())
                                        {
                                            activityIntent.setAction("com.bn.nook.CHANGE_WALLPAPER");
                                        } else
                                        if (DeviceType.isSetWallpaperDevice())
                                        {
                                            activityIntent.setAction("android.intent.action.SET_WALLPAPER");
                                        }
                                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        try
                                        {
                                            context.startActivity(activityIntent);
                                        } catch (ActivityNotFoundException e2)
                                        {
                                            // When the device wallpaper activity is missing too,
                                            // the user only gets this failure toast.
                                            Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                else
                                {
                                    // Otherwise set the wallpaper directly.
                                    // A missing file or a failed write is told to the user.
                                    try (java.io.InputStream imageStream = new FileInputStream(outImageUri.getPath()))
                                    {
                                        // The stream opened by the try-with-resources header is
                                        // closed on every path, including when setStream throws.
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                                        if (wallpaperManager != null)
                                        {
                                            wallpaperManager.setStream(imageStream);
                                        }
                                    } catch (IOException e)
                                    {
                                        Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException npe)
                                    {
                                        // A null path from the URI makes the FileInputStream
                                        // constructor throw this, and it is reported with the same
                                        // toast.
                                        Toast.makeText(context, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                        else
                        {
                            // The toast is made with empty text and then given the resource text;
                            // this happens only for a successful download when "set as" is off.
                            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                            if (toast != null)
                            {
                                toast.setText(R.string.download_successful);
                                toast.show();
                            }
                        }
                    }
                }
                // Closed whether or not a row was found.
                if (c != null)
                {
                    c.close();
                }
            }
        }
    }
}
