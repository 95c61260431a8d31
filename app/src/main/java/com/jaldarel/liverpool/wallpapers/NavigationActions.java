package com.jaldarel.liverpool.wallpapers;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * What the home and about menu items do.
 */
final class NavigationActions {
    /**
     * Returns to the screen named by the UP_INTENT extra, when there is one, and closes this one.
     */
    static boolean navigateUp(AppCompatActivity activity) {
        // This is null when the extra is absent.
        Intent upIntent = activity.getIntent().getParcelableExtra("UP_INTENT");
        if (upIntent != null) {
            activity.startActivity(upIntent);
        }
        // This always runs, so with no UP_INTENT the screen simply closes.
        activity.finish();
        return true;
    }

    static boolean showAbout(AppCompatActivity activity) {
        // The null listener makes OK only dismiss the dialog. The click is always reported as
        // handled.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
