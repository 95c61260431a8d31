/*
 * Holds the views of a screen whose top level is a DrawerLayout around a CoordinatorLayout, with
 * banner ad views and two ViewStub slots. It binds no variables and observes nothing. Its only
 * binding work is to run the pending bindings of whatever layouts the two stubs have inflated.
 * Indexes 0 and 1 are found through tags and indexes 2 to 9 through the id table.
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

public final class PhotoFeedDetailsMainBinding extends ViewDataBinding {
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
        // Maps layout ids to slots in the bindings array; the two stub ids go to 3 and 4, which
        // the constructor wraps in ViewStubProxy.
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

    private PhotoFeedDetailsMainBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, matching onFieldChange, which always returns false.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.primaryStub = new ViewStubProxy((ViewStub) bindings[3]);
        // Makes this binding the container of whatever layout the stub later inflates;
        // secondaryStub is set up the same way.
        this.primaryStub.setContainingBinding(this);
        this.backgroundImage = (ImageView) bindings[2];
        this.bannerAdContainer = (FrameLayout) bindings[8];
        this.bannerDivider = (View) bindings[7];
        this.bannerScrim = (View) bindings[6];
        this.bannerScrimStart = (Space) bindings[5];
        this.contentAdLayout = (LinearLayout) bindings[9];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // Only the two views located by tag have their tags cleared.
        this.drawerLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        this.coordinatorLayout.setTag(null);
        this.secondaryStub = new ViewStubProxy((ViewStub) bindings[4]);
        this.secondaryStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag; it marks work as pending until the next executeBindings.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    public static PhotoFeedDetailsMainBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or different root tag throws with the tag in the message.
        if ("layout/photo_feed_details_main_0".equals(view.getTag())) {
            return new PhotoFeedDetailsMainBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // A stub's binding stays null until the stub has been inflated, so each one is checked
        // before its pending bindings run.
        if (this.primaryStub.getBinding() != null) {
            this.primaryStub.getBinding().executePendingBindings();
        }
        if (this.secondaryStub.getBinding() != null) {
            this.secondaryStub.getBinding().executePendingBindings();
        }
    }
}
