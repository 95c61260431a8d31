/*
 * Static helpers for activity navigation: building an intent that marks up navigation, looking up
 * an activity title by index in a string array, and routing the home and about menu items to
 * NavigationActions.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

final class NavigationHelper {
    static Intent createActivityIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-activity context can start it, and an existing instance is brought forward instead
        // of stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("HomeAsUp", true);
        return intent;
    }

    static String getActivityTitle(Context context, int index) {
        String[] stringArray = context.getResources().getStringArray(R.array.activity_000_titles);
        // An index outside the array, such as 3 in a three-item array or any negative one, yields
        // an empty title instead of an exception.
        return (stringArray == null || index < 0 || index >= stringArray.length) ? "" : stringArray[index];
    }

    static boolean handleMenuItem(AppCompatActivity appCompatActivity, MenuItem menuItem) {
        boolean handled = false;
        // Any other item id leaves handled false, so the caller can pass the item on.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                handled = NavigationActions.navigateUp(appCompatActivity);
                break;
            case R.id.about:
                handled = NavigationActions.showAbout(appCompatActivity);
                break;
        }
        return handled;
    }
}
