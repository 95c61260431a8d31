package android.databinding;

import android.view.View;

import com.jaldarel.liverpool.wallpapers.R;
import com.jaldarel.liverpool.wallpapers.databinding.GridSquareBinding;
import com.jaldarel.liverpool.wallpapers.databinding.PhotoFeedDetailsMainBinding;
import com.jaldarel.liverpool.wallpapers.databinding.PhotoFeedMainBinding;

/**
 * What the data-binding compiler would generate: maps each bound layout that a screen shows to its
 * binding class, for DataBindingUtil and ViewDataBinding.
 */
public class DataBinderMapper {
    /**
     * The app's minSdkVersion; at 14 or more ViewDataBinding keeps bindings in the view tag with id
     * R.id.dataBinding.
     */
    public static final int TARGET_MIN_SDK = 14;
    /**
     * BR_IDS and BR_NAMES pair up by index, so both must keep the same length and order.
     */
    private static final int[] BR_IDS = {0, 3, 18, 19, 20, 22, 23, 25, 38, 40, 43, 46, 47, 48, 50};
    private static final String[] BR_NAMES = {"_all", "image", "variable18", "description",
            "descriptionVisibility", "subtitleVisibility", "item", "viewModel", "variable38", "drawableStyle",
            "subtitle", "title", "variable47", "variable48", "contentDescription"};

    public DataBinderMapper() {
    }

    /**
     * A layout with no binding class gives null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.photo_feed_main:
                return PhotoFeedMainBinding.bind(view, bindingComponent);
            case R.layout.photo_feed_details_main:
                return PhotoFeedDetailsMainBinding.bind(view, bindingComponent);
            case R.layout.grid_square_01:
                return GridSquareBinding.bind(view, bindingComponent);
            default:
                return null;
        }
    }

    /**
     * No bound layout has a merge root, so there is no multi-view binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * The tag is "layout/<name>_0" on the root of a bound layout; 0 means the tag is not known.
     */
    public int getLayoutId(String tag) {
        if ("layout/photo_feed_main_0".equals(tag)) {
            return R.layout.photo_feed_main;
        }
        if ("layout/photo_feed_details_main_0".equals(tag)) {
            return R.layout.photo_feed_details_main;
        }
        if ("layout/grid_square_01_0".equals(tag)) {
            return R.layout.grid_square_01;
        }
        return 0;
    }

    /**
     * An id that is not listed gives null.
     */
    public String convertBrIdToString(int id) {
        for (int i = 0; i < BR_IDS.length; i++) {
            if (BR_IDS[i] == id) {
                return BR_NAMES[i];
            }
        }
        return null;
    }
}
