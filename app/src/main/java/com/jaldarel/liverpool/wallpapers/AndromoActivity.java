package com.jaldarel.liverpool.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * Base of the app's screens: sets the content view through the setContentView() hook, binds it,
 * and makes the toolbar from the app_bar stub the action bar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether up can lead somewhere: the screen was opened from another screen with
     * HomeAsUp, and it names parent screens.
     */
    public static class ParentReachabilityChecker {
        public ParentReachabilityChecker() {
        }

        boolean isReachable(Activity activity, String style) {
            // Both must hold: the HomeAsUp extra is true and there is at least one parent class
            // name. The cast requires an AndromoActivity.
            return activity.getIntent().getBooleanExtra("HomeAsUp", false)
                    && ((AndromoActivity) activity).getParentClassNamesArray().length > 0;
        }
    }

    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the bind and the stub lookup below, which look in the views this sets.
        setContentView();
        // The layout's root carries its binding tag, so its binding class binds the views.
        DataBindingUtil.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        if (isToolbarEnabled()) {
            // When the toolbar is enabled, the layout must have the app_bar stub, and its inflated
            // root must be a Toolbar.
            setSupportActionBar((Toolbar) ((ViewStub) findViewById(R.id.app_bar)).inflate());
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items that NavigationHelper handles stop here; the rest go to the default handling.
        return NavigationHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        // With no action bar, such as when the toolbar is disabled, the title goes on the window.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        } else {
            setTitle(resId);
        }
    }

    /**
     * Automatic colours taken from the images are not used, so the toolbar keeps the theme's.
     */
    boolean isAutomaticBackgroundColorEnabled(Context context) {
        return false;
    }

    boolean usingToolbarColorsFromTheme() {
        // Theme colours apply unless a subclass handles the window colour.
        return !getHandleCustomWindowColor();
    }

    void onToolbarColorsFromTheme() {
        onToolbarColorsReady(ThemeUtils.resolveColor(this, R.attr.colorPrimary),
                ThemeUtils.resolveColor(this, R.attr.colorPrimaryDark));
    }

    protected void onToolbarColorsReady(int primaryColor, int statusBarColor) {
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public ItemBindingUtils getItemBindingUtils() {
        return null;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }
}
