/*
 * Holds the views of the main feed screen: a DrawerLayout wrapping a CoordinatorLayout, a
 * background image, banner ad views, and two ViewStub slots. With no variables and no observed
 * objects, executeBindings only clears its single flag and passes the call on to any binding the
 * stubs have already inflated. Views at indexes 0 and 1 come from tags and the rest from the id
 * table.
 */
package com.jaldarel.liverpool.wallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.Space;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldarel.liverpool.wallpapers.R;

public final class PhotoFeedMainBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout bannerAdContainer;
    public final View bannerDivider;
    public final View bannerScrim;
    public final Space bannerScrimStart;
    public final ImageView backgroundImage;
    public final LinearLayout contentAdLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final DrawerLayout drawerLayout;
    private long dirtyFlags = -1;
    public final ViewStubProxy primaryStub;
    public final ViewStubProxy secondaryStub;

    static {
        sIncludes = null;
        // Each layout id listed here is placed at the given index of the bindings array; ids sent
        // to 3 and 4 are the ViewStubs that become primaryStub and secondaryStub.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background_image, 2);
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.music_controls, 4);
        sViewsWithIds.put(R.id.bannerScrimStart, 5);
        sViewsWithIds.put(R.id.bannerScrim, 6);
        sViewsWithIds.put(R.id.bannerDivider, 7);
        sViewsWithIds.put(R.id.bannerAdStaticContainer, 8);
        sViewsWithIds.put(R.id.contentAdLayout, 9);
    }

    private PhotoFeedMainBinding(DataBindingComponent bindingComponent, View root) {
        // No observable slots, so onFieldChange never has work to do.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.primaryStub = new ViewStubProxy((ViewStub) bindings[3]);
        // Gives the proxy this binding as the container for the layout it may later inflate.
        this.primaryStub.setContainingBinding(this);
        this.backgroundImage = (ImageView) bindings[2];
        this.bannerAdContainer = (FrameLayout) bindings[8];
        this.bannerDivider = (View) bindings[7];
        this.bannerScrim = (View) bindings[6];
        this.bannerScrimStart = (Space) bindings[5];
        this.contentAdLayout = (LinearLayout) bindings[9];
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        this.coordinatorLayout.setTag(null);
        this.secondaryStub = new ViewStubProxy((ViewStub) bindings[4]);
        this.secondaryStub.setContainingBinding(this);
        setRootTag(root);
        // Sets the single flag so hasPendingBindings reports true until the first pass.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while bit 1 is set; only executeBindings resets it to 0.
        boolean pending = true;
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                pending = false;
            }
        }
        return pending;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public static PhotoFeedMainBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root whose tag differs from this layout's, null included, throws with the tag shown.
        if ("layout/photo_feed_main_0".equals(view.getTag())) {
            return new PhotoFeedMainBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // With no declared variables, every id returns false.
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // Before inflation a stub has no binding, so each proxy is checked and only an inflated
        // layout has its pending bindings executed.
        if (this.primaryStub.getBinding() != null) {
            this.primaryStub.getBinding().executePendingBindings();
        }
        if (this.secondaryStub.getBinding() != null) {
            this.secondaryStub.getBinding().executePendingBindings();
        }
    }
}
