/*
 * Shows one feed photo with a title and summary caption panel, and lets the user save it to the
 * gallery or set it as wallpaper. newInstance puts the values in the arguments bundle and sets a
 * class-wide ImageLoader; onCreate reads the values back with empty-string defaults, onCreateView
 * fills the text views and caption panel, and onActivityCreated loads the bitmap through the
 * loader, switching between the loading, loaded and error views. The save and wallpaper menu items
 * go through requestPermissionThenRun, which either calls downloadImage or setAsWallpaper at once
 * or leaves that to onRequestPermissionsResult with request code 1 or 2. captionsVisibleByDefault
 * is shared by all instances, and every setCaptionsVisible call rewrites it.
 */
package com.jaldarel.liverpool.wallpapers;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Fragment class for showing a single photo of an RSS feed.
 */
public class RSSPhotoContentFragment extends Fragment implements
        View.OnClickListener, WallpaperSetTask.WallpaperSetListener {
    // Static data members
    public static boolean captionsVisibleByDefault = true; // Captions on by default
    /**
     * Static, so the loader from the latest newInstance call serves every instance; onCreateView
     * skips all view setup while it is null.
     */
    private static ImageLoader imageLoader = null; // The
    // image
    // loader

    // Private data members
    private String title = "";
    /**
     * After onCreate with arguments this is never null; an empty value means there is no photo,
     * and onActivityCreated then shows the error state.
     */
    private String mediaUrl = "";
    private String link = "";
    private String summary = "";
    private String formattedDate = "";
    private ImageView photoView = null;
    private ImageView photoErrorView = null;
    private DownloadManager downloadManager; // For saving the photo and/or
    // setting as wallpaper
    private long downloadId = 0; // The download ID for the particular download
    int pageIndex = -1; // Page index of this in the pager
    /**
     * True when the title or summary is non-empty; when false, the panel stays hidden even if
     * captions are switched on.
     */
    private boolean hasCaption = false; // Flag indicating whether this item has a caption
    private int pagerPosition = -1; // For use in the view pager adapter
    /**
     * Stored before any prompt, so the rationale dialog's OK button requests with the same code
     * the caller asked for.
     */
    private int pendingPermissionRequest; // The request code relating to the permission request
    private MenuItem refreshMenuItem; // The refresh menu item
    private boolean openLinkInApp = false; // Flag indicating whether the link
    // should open in the app
    private boolean showProgress = false; // Flag indicating whether to show the
    // progress bar
    private int maxWidth = 1024; // Maximum width to load
    /**
     * maxWidth and maxHeight default to 1024 and are replaced from the arguments by the activity's
     * screen size; they cap the bitmap size requested from the loader.
     */
    private int maxHeight = 1024; // Maximum height to load

    /**
     * The broadcast receiver to get notified when a download is complete.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Acts only on ACTION_DOWNLOAD_COMPLETE. It queries the download manager with the
        // fragment's downloadId field and, when that row's status is successful, opens a chooser
        // for ACTION_ATTACH_DATA on the downloaded file, granting read permission on its URI;
        // other statuses do nothing.
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (null != intent && null != context) {
                final String action = intent.getAction();
                final DownloadManager dm = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    final long mDownloadId = intent
                            .getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                                    0);
                    final DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    final Cursor c = dm.query(query);
                    // A null or empty cursor ends handling with nothing shown.
                    if (null != c && c.moveToFirst()) {
                        final int status = c.getInt(c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                final Uri localUri = Uri.parse(c.getString(c
                                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                                final Intent i = new Intent(
                                        Intent.ACTION_ATTACH_DATA);
                                i.setDataAndType(localUri, "image/*");
                                i.putExtra("mimeType", "image/*");
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(i,
                                        "Neither do I"));
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Method for creating a new instance
     */
    public static RSSPhotoContentFragment newInstance(String imageUrl,
                                                      String title, String link, String summary,
                                                      String formattedDate, boolean openLinkInApp,
                                                      boolean captionsVisible, int maxWidth, int maxHeight,
                                                      ImageLoader imageLoader) {
        // The values go into the arguments bundle so onCreate can read them back, including after
        // the framework recreates the fragment; the loader is kept in the static field instead of
        // the bundle.
        RSSPhotoContentFragment result = new RSSPhotoContentFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("media_link", imageUrl);
        arguments.putString("title", title);
        arguments.putString("link", link);
        arguments.putString("summary", summary);
        arguments.putString("FORMATTED_DATE", formattedDate);
        arguments.putBoolean("OPEN_LINK_IN_APP",
                openLinkInApp);
        arguments.putBoolean("INITIAL_CAPTION_VISIBILITY",
                captionsVisible);
        arguments.putInt("PARAM_MAX_WIDTH", maxWidth);
        arguments.putInt("PARAM_MAX_HEIGHT", maxHeight);
        result.setArguments(arguments);
        // Replaces the loader for every existing instance as well, since the field is static.
        RSSPhotoContentFragment.imageLoader = imageLoader;
        return result;
    }

    /**
     * Method for setting the photo as a wallpaper
     */
    private void setAsWallpaper() {
        // Does nothing when there is no URL.
        if (null != mediaUrl && !mediaUrl.equals("")) {
            // Below Gingerbread there is no DownloadManager, so the bitmap is fetched through the
            // loader and handed to WallpaperSetTask. From Gingerbread on, the file is downloaded
            // with the wallpaper flag set, and the download is recorded through
            // PhotoWallpaperReceiver.saveEnqueueState.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                // Load the image in memory and set it as the wallpaper directly
                imageLoader.get(mediaUrl,
                        new ImageLoader.ImageListener() {
                            @Override
                            public final void onResponse(
                                    ImageLoader.ImageContainer response,
                                    boolean isImmediate) {
                                if (null != response
                                        && null != response.getBitmap()
                                        && null != RSSPhotoContentFragment.this) {
                                    final WallpaperSetTask task = new WallpaperSetTask(
                                            getActivity(),
                                            RSSPhotoContentFragment.this);
                                    // This fragment is passed to the task as its
                                    // WallpaperSetListener.
                                    task.execute(new Bitmap[]{response.getBitmap()});
                                }
                            }

                            @Override
                            public final void onErrorResponse(VolleyError error) {
                                // A load error shows the failure toast directly.
                                onWallpaperSet(false);
                            }
                        });
            } else {
                downloadImage(true);
            }
        }
    }

    /**
     * Method for requesting a permission
     */
    private void requestPermissionThenRun(int requestCode) {
        // Request code 1 means save to gallery and 2 means set as wallpaper, matching
        // onOptionsItemSelected and onRequestPermissionsResult.
        pendingPermissionRequest = requestCode;
        // Check that the user has permission to save the file
        if (ContextCompat
                .checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            // When the user has refused before, the rationale dialog comes first; only its
            // positive button requests the permission, so cancelling does nothing.
            final boolean shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission
                    .WRITE_EXTERNAL_STORAGE);
            if (shouldShowRationale) {
                // Inform the user of why this permission is needed
                String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener listener = new DialogInterface
                        .OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog,
                                              int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Uses the stored pendingPermissionRequest, so the result arrives
                                // in onRequestPermissionsResult with the caller's original code.
                                requestPermissions(
                                        new String[]{Manifest
                                                .permission
                                                .WRITE_EXTERNAL_STORAGE},
                                        pendingPermissionRequest);
                                break;
                        }
                    }
                };
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity()).setMessage(message);
                builder.setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener);
                builder.create().show();
            } else {
                // Request the permission
                requestPermissions(new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        } else {
            // If the user has already granted permission to save the file, then
            // do it
            switch (requestCode) {
                // With the permission already granted the work runs at once; any code other than 1
                // or 2 does nothing.
                case 1: // Save to gallery
                    downloadImage(false);
                    break;
                case 2: // Set as wallpaper
                    setAsWallpaper();
                    break;
            }
        }
    }

    /**
     * Method for showing an error resource as the image
     *
     * @param fragment The fragment in which to display the error resource
     */
    public static void showErrorState(RSSPhotoContentFragment fragment) {
        // This static helper takes the fragment explicitly and does nothing when the fragment or
        // its view is gone, so a loader callback that arrives after the view is destroyed has no
        // effect. It shows photo_error and hides the progress and photo views.
        if (null != fragment) {
            // Do a garbage collection, since we had trouble loading the image
            System.gc();
            // Switch to error view
            final View view = fragment.getView();
            if (null != view) {
                View errorView = view.findViewById(R.id.photo_error);
                if (null != errorView) {
                    errorView.setVisibility(View.VISIBLE);
                }
                View progressView = view.findViewById(R.id.loading_progress);
                if (null != progressView) {
                    progressView.setVisibility(View.GONE);
                }
                View photoView = view.findViewById(R.id.photo);
                if (null != photoView) {
                    photoView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Method for setting the fragment to the loading state
     *
     * @param fragment  The fragment whose views are switched
     * @param isLoading If true, show the loading state, otherwise, show the loaded
     *                  state
     */
    public static void setLoadingState(RSSPhotoContentFragment fragment,
                                       boolean isLoading) {
        // Always hides the error view. Progress and photo views are shown one at a time: while
        // loading, progress is visible and the photo is gone; once loaded, it is the other way
        // round.
        if (null != fragment) {
            // Hide the error view
            final View view = fragment.getView();
            if (null != view) {
                View errorView = view.findViewById(R.id.photo_error);
                if (null != errorView) {
                    errorView.setVisibility(View.GONE);
                }
                View progressView = view.findViewById(R.id.loading_progress);
                if (null != progressView) {
                    progressView
                            .setVisibility(isLoading ? View.VISIBLE
                                    : View.GONE);
                }
                View photoView = view.findViewById(R.id.photo);
                if (null != photoView) {
                    photoView.setVisibility(isLoading ? View.GONE
                            : View.VISIBLE);
                }
            }
        }
    }

    /**
     * Method to download an image and optionally set it as a wallpaper
     */
    private void downloadImage(boolean setAsWallpaper) {
        // The file name comes from the URL's last path segment. For a wallpaper the name becomes
        // "wallpaper" plus the original extension: a segment photo.png gives wallpaper.png, a
        // segment abc with no dot gives wallpaper.jpg, and a missing segment also gives
        // wallpaper.jpg. A plain save keeps the segment as the name, or uses image.jpg when there
        // is none.
        final Uri uri = Uri.parse(mediaUrl);
        final File dir;
        if (null != uri) {
            String filename = uri.getLastPathSegment();
            if (setAsWallpaper) {
                if (null != filename && !"".equals(filename)) {
                    final int extensionIndex = filename.lastIndexOf(".");
                    filename = "wallpaper"
                            + (extensionIndex >= 0 ? filename.substring(extensionIndex) : ".jpg");
                } else {
                    filename = "wallpaper.jpg";
                }
            } else if (null == filename || "".equals(filename)) {
                filename = "image.jpg";
            }
            // From Froyo on, the public Pictures directory API is used; earlier versions build the
            // same path by hand under external storage. Both put the file in a "Liverpool
            // Wallpapers" subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dir = new File(
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator
                                + "Liverpool Wallpapers");
            } else {
                dir = new File(
                        Environment.getExternalStorageDirectory()
                                + File.separator + Environment.DIRECTORY_PICTURES
                                + File.separator
                                + "Liverpool Wallpapers");
            }
            // Creates the folder and any missing parents before the download is pointed at it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String localUri = "file://" + dir.getAbsolutePath();
            if (null != localUri) {
                localUri += File.separator + filename;
            }
            // Wallpaper downloads always reuse the same name, so an existing file is deleted first
            // and the media scanner is asked to rescan that path, so that its record matches the
            // deleted file.
            if (null != localUri && setAsWallpaper) {
                final Uri localFileUri = Uri.parse(localUri);
                if (null != localFileUri) {
                    final File localFile = new File(localFileUri.getPath());
                    if (localFile.exists()) {
                        localFile.delete();
                        getActivity()
                                .sendBroadcast(
                                        new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                localFileUri));
                    }
                }
            }
            // The id of the queued download is kept in downloadId, which downloadReceiver queries,
            // and is recorded together with the wallpaper flag through
            // PhotoWallpaperReceiver.saveEnqueueState.
            downloadManager = (DownloadManager) getActivity()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            if (null != downloadManager) {
                final DownloadManager.Request request = new DownloadManager.Request(uri);
                // The download title names the app folder for a wallpaper, and the file name for a
                // plain save.
                if (setAsWallpaper) {
                    request.setTitle(getString(R.string.set_picture_as_download_manager_title,
                            "Liverpool Wallpapers"));
                } else {
                    request.setTitle(getString(R.string.default_download_manager_title,
                            filename));
                }
                if (null != localUri) {
                    request.setDestinationUri(Uri.parse(localUri));
                } else {
                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_PICTURES, filename);
                }
                downloadId = downloadManager.enqueue(request);
                PhotoWallpaperReceiver.saveEnqueueState(
                        getActivity(), downloadId, setAsWallpaper);
            }
        }
    }

    @Override
    public final void onWallpaperSet(boolean success) {
        // Reports the outcome with a long toast and nothing more.
        if (success) {
            Toast.makeText(getActivity(), R.string.wallpaper_set_successfully,
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(getActivity(), R.string.failed_to_set_wallpaper,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Method for setting the visibility of the captions layer.
     *
     * @param visible Flag indicating whether the captions should be shown or not
     * @param animate Flag passed on to the sliding panel with the new visibility
     */
    public final void setCaptionsVisible(boolean visible, boolean animate) {
        // Remember the visibility for the other photos
        RSSPhotoContentFragment.captionsVisibleByDefault = visible;
        // Hide the caption if it has no caption
        final View v = getView();
        // The static default has already been updated at this point, so even a fragment without a
        // view changes the starting state of pages created later.
        if (null != v) {
            final SlidingPanel slidingPanel = (SlidingPanel) v
                    .findViewById(R.id.textHolder);
            if (null != slidingPanel) {
                // A page with no title or summary keeps its panel hidden even when captions are
                // on, while a request to hide always goes through.
                if (visible) {
                    visible = visible && hasCaption;
                }
                slidingPanel.setPanelVisible(visible, animate);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applies the shared caption state now that the view hierarchy exists.
        setCaptionsVisible(captionsVisibleByDefault, false);

        // Needs both the photo view, which stays null when onCreateView found no loader, and a
        // non-empty URL; otherwise the error state is shown.
        if (null != photoView && null != mediaUrl && !mediaUrl.equals("")) {
            // Reset the ImageView before loading the image
            photoView.setImageDrawable(null);
            photoView.setBackgroundDrawable(null);
            // Shows progress until the loader calls back.
            setLoadingState(this, true);
            final ImageView targetView = photoView;
            // errorImageResId is fixed at 0, so a response with no bitmap goes to the isImmediate
            // check below.
            final int errorImageResId = 0;
            // maxWidth and maxHeight are passed to the loader as size limits, so the decoded
            // bitmap is bounded by the screen size supplied by the activity.
            RSSPhotoContentFragment.imageLoader
                    .get(mediaUrl,
                            new ImageLoader.ImageListener() {
                                @Override
                                public final void onResponse(
                                        ImageLoader.ImageContainer response,
                                        boolean isImmediate) {
                                    // A Volley response with isImmediate true and no bitmap means
                                    // a cache miss before the network result arrives, so the
                                    // loading state is left in place; a later response with no
                                    // bitmap shows the error state.
                                    final Bitmap photo = response.getBitmap();
                                    if (null != photo) {
                                        // If necessary, shrink the image
                                        Bitmap resizedBitmap = photo;
                                        // Either side at 2048 or more is scaled down. The
                                        // original stays in the loader's cache for later pages.
                                        if (photo.getHeight() >= 2048
                                                || photo.getWidth() >= 2048) {
                                            resizedBitmap = ImageUtils.scaleDown(photo);
                                        }

                                        // An ImageViewTouchViewPager gets the bitmap through
                                        // setImageBitmapReset; any other ImageView gets a plain
                                        // setImageBitmap.
                                        if (targetView instanceof ImageViewTouchViewPager) {
                                            final ImageViewTouchViewPager ivtvp = (ImageViewTouchViewPager) targetView;
                                            if (null != ivtvp) {
                                                ivtvp.setImageBitmapReset(resizedBitmap);
                                            } else {
                                                targetView.setImageBitmap(resizedBitmap);
                                            }
                                        } else {
                                            targetView.setImageBitmap(resizedBitmap);
                                        }

                                        // Switch to the loaded view
                                        setLoadingState(
                                                RSSPhotoContentFragment.this, false);
                                    } else {
                                        if (errorImageResId != 0) {
                                            targetView.setImageResource(errorImageResId);
                                        } else if (!isImmediate) {
                                            // Something went wrong
                                            showErrorState(
                                                    RSSPhotoContentFragment.this);
                                        }
                                    }
                                }

                                @Override
                                public final void onErrorResponse(VolleyError error) {
                                    // Something went wrong
                                    showErrorState(RSSPhotoContentFragment.this);
                                }
                            }, maxWidth, maxHeight);
        } else {
            // No photo URL, show the error resource
            showErrorState(this);
        }
    }

    // Button clicks
    @Override
    public void onClick(View v) {
    }

    // Lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, every field keeps its initial value and no options menu is
        // registered.
        super.onCreate(savedInstanceState);

        // Retrieve the arguments
        final Bundle arguments = getArguments();
        if (null != arguments) {
            mediaUrl = arguments
                    .getString("media_link");
            // Default to "" if the URL is missing
            if (null == mediaUrl) {
                mediaUrl = "";
            }
            title = arguments.getString("title");
            // Default to "" if the title is missing
            if (null == title) {
                title = "";
            }
            link = arguments.getString("link");
            // Default to "" if the link is missing
            if (null == link) {
                link = "";
            }
            openLinkInApp = arguments.getBoolean(
                    "OPEN_LINK_IN_APP", false);
            summary = arguments
                    .getString("summary");
            // Default to "" if the summary is missing
            if (null == summary) {
                summary = "";
            }
            formattedDate = arguments
                    .getString("FORMATTED_DATE");
            // Default to "" if the formatted date is missing
            if (null == formattedDate) {
                formattedDate = "";
            }
            // Check if this has a caption
            hasCaption = !title.equals("") || !summary.equals("");
            // Get the max width and height
            maxWidth = arguments.getInt("PARAM_MAX_WIDTH",
                    1024);
            maxHeight = arguments.getInt("PARAM_MAX_HEIGHT",
                    1024);
            // Only fragments built with arguments take part in the options menu, which routes the
            // save and wallpaper items to onOptionsItemSelected here.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates no menu of its own; it finds the refresh item in the menu the activity supplies
        // and, when showProgress is set, gives that item an indeterminate progress action view.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (showProgress) {
            if (null != refreshMenuItem) {
                MenuItemCompat
                        .setActionView(refreshMenuItem, R.layout
                        .actionbar_indeterminate_progress);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.photo_feed_details_fragment, container,
                false);
        // Views are wired only when the static loader exists; otherwise photoView stays null and
        // onActivityCreated shows the error state.
        if (null != result && null != RSSPhotoContentFragment.imageLoader) {
            photoView = (ImageView) result.findViewById(R.id.photo);
            photoErrorView = (ImageView) result.findViewById(R.id.photo_error);

            // The view starts in the loading state until the loader's callback switches it.
            setLoadingState(this, true);

            // Set up the text
            final TextView titleTextView = (TextView) result
                    .findViewById(R.id.title);
            if (null != titleTextView) {
                titleTextView.setText(title);
            }
            final TextView captionTextView = (TextView) result
                    .findViewById(R.id.caption);
            if (null != captionTextView) {
                captionTextView.setText(summary);
            }

            // Hide the caption if it has no caption
            SlidingPanel slidingPanel = (SlidingPanel) result
                    .findViewById(R.id.textHolder);
            // Applies the same rule as setCaptionsVisible but leaves the static default unchanged.
            if (null != slidingPanel) {
                boolean visible = captionsVisibleByDefault;
                if (visible) {
                    visible = visible && hasCaption;
                }
                slidingPanel.setPanelVisible(visible, false);
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Release the bitmap held by the photo view
        if (null != photoView) {
            // Clears the bitmap through setImageBitmapReset, then removes the drawable and
            // background and drops the reference so the bitmap can be collected once the view is
            // destroyed.
            final ImageViewTouchBase ivtvp = (ImageViewTouchViewPager) photoView;
            if (null != ivtvp) {
                ivtvp.setImageBitmapReset(null);
            }
            photoView.setImageDrawable(null);
            photoView.setBackgroundDrawable(null);
            photoView = null;
        }
        System.gc(); // Also kick off a garbage collection
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The captions toggle is handled by the hosting activity; here the item is only
            // consumed.
            case R.id.captions:
                result = true;
                break;
            case R.id.save_to_gallery:
                // Both save and wallpaper go through the storage permission check before any work
                // starts, with codes 1 and 2.
                requestPermissionThenRun(1);
                result = true;
                break;
            case R.id.set_as_wallpaper:
                requestPermissionThenRun(2);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Runs the pending action only when the first result is a grant; an empty result array,
        // which comes back when the request is interrupted, does nothing.
        switch (requestCode) {
            case 1: // Save to gallery
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadImage(false);
                }
                break;
            case 2: // Set as wallpaper
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
