/*
 * Exercises the app's custom views under Robolectric with native graphics, so drawing produces
 * real pixels. The drag test moves a NestedScrollWebView inside a parent that logs nested-scroll
 * callbacks, while TouchShadow logs what reaches WebView's own touch handler. Other tests check
 * ExtendedWebView's horizontal-room answers at set scroll positions, and that the first hardware
 * draw of the details layout records texture limits into TextureSizeLimits. The rest check that
 * MenuIconTinter recolours only one item's icon and that GridSpacingDecoration spaces cells at
 * xhdpi. The tests that use static state in TouchShadow and TextureSizeLimits clear or restore it
 * themselves.
 */
package com.jaldarel.liverpool.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    /** Records what WebView's own onTouchEvent receives, and whether the event was already recycled. */
    @Implements(WebView.class)
    public static class TouchShadow extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances; the drag test clears it before
         * touching.
         */
        static final List<String> seen = new ArrayList<>();

        @Implementation(methodName = "onTouchEvent")
        protected boolean webViewOnTouchEvent(MotionEvent e) {
            // Reads MotionEvent's private recycled flag, so the log shows whether the event handed
            // to WebView had already been recycled; returning true marks every event consumed.
            boolean recycled = ReflectionHelpers.getField(e, "mRecycled");
            seen.add(e.getActionMasked() + "@" + (int) e.getY() + (recycled ? " recycled" : ""));
            return true;
        }
    }

    static class Parent extends FrameLayout {
        /**
         * Callback log in call order, compared whole by the drag test.
         */
        final List<String> offered = new ArrayList<>();

        Parent(Context c) { super(c); }

        @Override public boolean onStartNestedScroll(View child, View target, int axes) {
            // Accepts every nested scroll and logs the axes; 2 is the vertical-axis flag.
            offered.add("start " + axes);
            return true;
        }

        @Override public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            offered.add("pre " + dy);
            // Takes a third of the vertical distance, rounded toward zero by integer division: -60
            // gives -20, 30 gives 10.
            consumed[1] = dy / 3;
        }

        @Override public void onNestedScroll(View target, int dxC, int dyC, int dxU, int dyU) {
            offered.add("scroll " + dyC + " " + dyU);
        }

        @Override public void onStopNestedScroll(View target) {
            offered.add("stop");
            // Calls super so ViewGroup also clears its record of the nested scroll axes.
            super.onStopNestedScroll(target);
        }
    }

    /**
     * Sends one event at x 10 straight to onTouchEvent, skipping dispatch, then recycles it. A log
     * entry marked recycled would mean the view handed this object on after it had been recycled.
     */
    private static void touch(View v, int action, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    @Test
    @Config(shadows = TouchShadow.class)
    public void dragOffersParentTheDistanceFirstThenTheUnconsumedRest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Parent parent = new Parent(activity);
        NestedScrollWebView web = new NestedScrollWebView(activity);
        parent.addView(web, 200, 400);
        activity.setContentView(parent);
        // Gives the web view 20 pixels it can scroll back toward the top, which the first move
        // uses up.
        web.setScrollY(20);
        // Cleared after setup so layout or earlier tests leave no entries behind.
        TouchShadow.seen.clear();

        touch(web, MotionEvent.ACTION_DOWN, 100);
        // Down 60: the parent takes 20, the web view's 20 of scroll take 20, 20 are left over.
        touch(web, MotionEvent.ACTION_MOVE, 160);
        // Up 30 from there: the parent takes 10, the web view the other 20.
        touch(web, MotionEvent.ACTION_MOVE, 130);
        touch(web, MotionEvent.ACTION_UP, 130);

        // A finger moving down gives negative dy. On the way back the parent takes 10 of 30 and
        // the web view scrolls the remaining 20, so nothing is left unconsumed.
        assertEquals(Arrays.asList("start 2", "pre -60", "scroll -20 -20", "pre 30", "scroll 20 0", "stop"),
                parent.offered);
        // Action codes 0, 2 and 1 are down, move and up; each arrives with its raw y, and none is
        // marked recycled.
        assertEquals(Arrays.asList("0@100", "2@160", "2@130", "1@130"), TouchShadow.seen);
    }

    @Test
    public void horizontalScrollRoomAtBothEndsAndWhenContentFits() {
        // Offset, range and extent, read live by the overrides, so each case is loaded by copying
        // into this array.
        final int[] offsetRangeExtent = new int[3];
        ExtendedWebView web = new ExtendedWebView(Robolectric.setupActivity(Activity.class)) {
            @Override protected int computeHorizontalScrollOffset() { return offsetRangeExtent[0]; }
            @Override protected int computeHorizontalScrollRange() { return offsetRangeExtent[1]; }
            @Override protected int computeHorizontalScrollExtent() { return offsetRangeExtent[2]; }
        };
        // The maximum offset is range minus extent, 800 for the first three cases. Offset 799 is
        // one short of it yet expects no room to the right, so within one pixel of the end counts
        // as the end. Range equal to extent leaves no room either way.
        int[][] cases = {{0, 1200, 400}, {400, 1200, 400}, {799, 1200, 400}, {0, 400, 400}};
        boolean[][] leftRight = {{false, true}, {true, true}, {true, false}, {false, false}};
        for (int i = 0; i < cases.length; i++) {
            System.arraycopy(cases[i], 0, offsetRangeExtent, 0, 3);
            assertEquals("left " + i, leftRight[i][0], web.hasHorizontalScrollRoom(-1));
            assertEquals("right " + i, leftRight[i][1], web.hasHorizontalScrollRoom(1));
        }
    }

    /**
     * A canvas over b that reports the given hardware flag and maximum bitmap size, so the test
     * picks what the views observe while drawing.
     */
    private static Canvas canvas(Bitmap b, final boolean hardware, final int maxWidth, final int maxHeight) {
        return new Canvas(b) {
            @Override public boolean isHardwareAccelerated() { return hardware; }
            @Override public int getMaximumBitmapWidth() { return maxWidth; }
            @Override public int getMaximumBitmapHeight() { return maxHeight; }
        };
    }

    /**
     * Inflates the details layout and lays it out at exactly 100 by 100, so draw reaches its
     * children.
     */
    private static FrameLayout laidOutDetails(Context c) {
        FrameLayout holder = new FrameLayout(c);
        LayoutInflater.from(c).inflate(R.layout.photo_feed_details_fragment, holder, true);
        // Its spinner animates through a RenderNode on any canvas that says it is hardware.
        holder.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        holder.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        holder.layout(0, 0, 100, 100);
        return holder;
    }

    @Test
    public void firstHardwareDrawRecordsTextureLimitsThenStopsDrawing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        try {
            // Both limits start at 2048, so any change proves a draw recorded the canvas's values.
            TextureSizeLimits.maxBitmapWidth = TextureSizeLimits.maxBitmapHeight = 2048;
            FrameLayout holder = laidOutDetails(activity);
            holder.draw(canvas(b, true, 4096, 8192));
            // A second hardware draw with smaller limits must leave 4096 and 8192 in place. The
            // inflated root also reports willNotDraw, so it stops drawing after the first record.
            holder.draw(canvas(b, true, 1024, 512));
            assertEquals(4096, TextureSizeLimits.maxBitmapWidth);
            assertEquals(8192, TextureSizeLimits.maxBitmapHeight);
            assertTrue(holder.getChildAt(0).willNotDraw());

            TextureSizeLimits.maxBitmapWidth = TextureSizeLimits.maxBitmapHeight = 2048;
            // A software canvas records nothing, even with larger limits.
            laidOutDetails(activity).draw(canvas(b, false, 32766, 32766));
            assertEquals(2048, TextureSizeLimits.maxBitmapWidth);
            assertEquals(2048, TextureSizeLimits.maxBitmapHeight);
        } finally {
            // Restores the shared static values so other tests see 2048 whatever fails here.
            TextureSizeLimits.maxBitmapWidth = TextureSizeLimits.maxBitmapHeight = 2048;
        }
    }

    /**
     * Draws d into a 20 by 20 bitmap and returns the colour of its centre pixel.
     */
    private static int centre(Drawable d) {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 20, 20);
        d.draw(new Canvas(b));
        return b.getPixel(10, 10);
    }

    @Test
    public void tintReachesTheItemsIconButNotTheSharedDrawable() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PopupMenu popup = new PopupMenu(activity, new View(activity));
        popup.inflate(R.menu.rss_list_options_menu);
        Menu menu = popup.getMenu();
        // Both items get the same drawable resource, so a tint that reached shared state would
        // also show on the other item and on a fresh load.
        MenuItem refresh = menu.findItem(R.id.refresh).setIcon(R.drawable.photo_error);
        MenuItem about = menu.findItem(R.id.about).setIcon(R.drawable.photo_error);

        MenuIconTinter.tintMenuIcon(refresh, 0xFFFF0000);
        assertEquals(0xFFFF0000, centre(refresh.getIcon()));
        // The untinted colour must stay on the other item and on a newly loaded copy.
        assertEquals(0xFF5F6368, centre(about.getIcon()));
        assertEquals(0xFF5F6368, centre(activity.getDrawable(R.drawable.photo_error)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void gridCellsGetTwoDpAllRoundAndTheListTheSamePadding() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        list.setLayoutManager(grid);
        list.addItemDecoration(new GridSpacingDecoration(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int type) {
                View v = new View(p.getContext());
                // Rows 50 pixels tall plus 8 pixels of decoration let all four items fit in the
                // 400-pixel list, so every child is laid out.
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(v) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int position) { }
            @Override public int getItemCount() { return 4; }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);

        assertEquals(4, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals(Arrays.asList(4, 4, 4, 4), Arrays.asList(grid.getLeftDecorationWidth(first),
                grid.getTopDecorationHeight(first), grid.getRightDecorationWidth(first),
                grid.getBottomDecorationHeight(first)));
        assertEquals(Arrays.asList(4, 4, 4, 4), Arrays.asList(list.getPaddingLeft(), list.getPaddingTop(),
                list.getPaddingRight(), list.getPaddingBottom()));
        assertFalse(list.getClipToPadding());
        // The first cell's left edge is the list's 4-pixel padding plus its own 4-pixel left
        // decoration, 8 in all.
        assertEquals(4 + 4, first.getLeft());
    }
}
