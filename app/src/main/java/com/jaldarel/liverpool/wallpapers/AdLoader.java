package com.jaldarel.liverpool.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Lets each ad section show in the screen's ad layout. Ads are not part of this build: every
 * section reports itself disabled, so nothing shows.
 */
final class AdLoader {
    static void loadAds(Activity activity, LinearLayout container) {
        FeatureHook[] sections = { new DisabledHeaderSection(), new DisabledEmptySection(), new DisabledFooterSection() };
        for (int i = 0; i < sections.length; i++) {
            // The index gives each section its place: 0 header, 1 empty, 2 footer.
            sections[i].show(activity, container, i);
        }
    }
}
