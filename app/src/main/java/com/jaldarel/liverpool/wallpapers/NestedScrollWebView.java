/*
 * Makes a WebView act as a child in the support library's nested-scrolling protocol, so a parent
 * that supports nested scrolling can take part of each vertical drag before and after the page
 * scrolls. Every NestedScrollingChild method passes straight to one NestedScrollingChildHelper,
 * which each constructor creates. onTouchEvent starts a nested scroll on a down event. On each
 * move it offers the drag to the parent first, works out how much the page can scroll, and reports
 * the rest back. It stops the nested scroll on up, cancel or pointer changes. lastMotionY and
 * nestedYOffset carry state between the events of one gesture.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    /**
     * Created in initNestedScrolling; every delegating method below dereferences it, so each
     * constructor must run that method first.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * Y of the previous event in view coordinates, corrected by any window shift the parent
     * reported, so the next dy is measured against the view's new position.
     */
    private int lastMotionY;
    /**
     * Total vertical shift the parent applied to this view during the current gesture; reset on
     * each down event.
     */
    private int nestedYOffset;
    public static final String TAG = NestedScrollWebView.class.getSimpleName();
    /**
     * Reused out-parameters for the dispatch calls; only index 1 (the y value) is read.
     * scrollOffset receives the view's window shift and scrollConsumed the pixels the parent took.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScrolling();
    }

    /**
     * setNestedScrollingEnabled delegates to childHelper, so the helper must be assigned before
     * that call.
     */
    private void initNestedScrolling() {
        this.childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // The copy is taken before ev is shifted by nestedYOffset, so the move branch gives super
        // an event carrying only this move's offsets; it is recycled at the end on every path.
        MotionEvent eventCopy = MotionEvent.obtain(ev);
        int motionAction = MotionEventCompat.getActionMasked(ev);
        if (motionAction == MotionEvent.ACTION_DOWN) {
            this.nestedYOffset = 0;
        }
        // Read before the offset is applied, so lastMotionY and dy stay in the view's raw
        // coordinates.
        int y = (int) ev.getY();
        ev.offsetLocation(0.0F, this.nestedYOffset);
        switch (motionAction) {
            case MotionEvent.ACTION_DOWN: {
                this.lastMotionY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                ret = super.onTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                stopNestedScroll();
                ret = super.onTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up; for example lastMotionY 500 and y 480 give dy
                // 20.
                int dy = this.lastMotionY - y;
                // If the parent takes part of the drag first, only the remainder is left for the
                // page; for example if the parent consumes 12 of 20, dy becomes 8.
                if (dispatchNestedPreScroll(0, dy, this.scrollConsumed, this.scrollOffset)) {
                    dy -= this.scrollConsumed[1];
                    eventCopy.offsetLocation(0.0F, this.scrollOffset[1]);
                    this.nestedYOffset += this.scrollOffset[1];
                }
                // Estimates how far the page can scroll, clamped at the top only: scrollY 5 with
                // dy -8 gives newScrollY 0, dyConsumed -5 and dyUnconsume -3 passed on to the
                // parent.
                int oldY = getScrollY();
                this.lastMotionY = (y - this.scrollOffset[1]);
                int newScrollY = Math.max(0, oldY + dy);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsume = dy - dyConsumed;
                // The parent receives the leftover; if it moved the view, lastMotionY and the
                // gesture offset are corrected by that shift as well.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsume, this.scrollOffset)) {
                    this.lastMotionY -= this.scrollOffset[1];
                    eventCopy.offsetLocation(0.0F, this.scrollOffset[1]);
                    this.nestedYOffset += this.scrollOffset[1];
                }
                // The WebView itself scrolls here, from the copied event.
                ret = super.onTouchEvent(eventCopy);
                break;
            }
            default:
                break;
        }
        eventCopy.recycle();
        return ret;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.childHelper.stopNestedScroll();
    }
}
