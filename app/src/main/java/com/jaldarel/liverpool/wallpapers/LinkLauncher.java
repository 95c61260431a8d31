package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in a browser; throws ActivityNotFoundException when nothing can view it.
 */
final class LinkLauncher {
    static void openInBrowser(Context context, String url) {
        // A null url makes Uri.parse throw NullPointerException. A malformed one is not rejected
        // here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
