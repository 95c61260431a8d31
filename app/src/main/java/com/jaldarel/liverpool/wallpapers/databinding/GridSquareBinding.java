/*
 * Binds a square grid cell, a ConstraintLayout holding one ImageView, to a ListItem view model and
 * a WallpaperViewHolder item. Property changes and setVariable OR bits into dirtyFlags under the
 * instance lock. executeBindings takes a snapshot of those bits to refresh the tinted drawable and
 * load the image, and on a full rebind it also attaches click and long-click listeners. Both
 * listeners call back into this object, which reads the current model and item at event time and
 * forwards them to onItemClick or to the model's onItemLongClickListener. Bit 64 marks a full
 * rebind and is part of every mask.
 */
package com.jaldarel.liverpool.wallpapers.databinding;

import android.content.res.ColorStateList;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.jaldarel.liverpool.wallpapers.BindingAdapters;
import com.jaldarel.liverpool.wallpapers.ImageSource;
import com.jaldarel.liverpool.wallpapers.ListItem;
import com.jaldarel.liverpool.wallpapers.WallpaperViewHolder;

public final class GridSquareBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener, android.databinding.generated.callback.OnLongClickListener.Listener {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView imageView;
    private long dirtyFlags = -1;
    /**
     * Long-click callback with source id 2; the click callback uses id 1, and both route back to
     * this binding.
     */
    private final View.OnLongClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    public final ConstraintLayout rootLayout;
    /**
     * Read only inside the two callbacks; no view update tests its bit 4.
     */
    private WallpaperViewHolder item;
    /**
     * Registered as observable slot 0 in setVariable, so its property changes arrive in
     * markFieldZeroDirty.
     */
    private ListItem viewModel;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private GridSquareBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots, matching the two cases onFieldChange handles.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.mCallback2 = new android.databinding.generated.callback.OnLongClickListener(this, 2);
        this.mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Bit 64 is the full-rebind bit, so the first pass runs every branch and installs both
        // listeners.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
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
            // Assignment drops other bits, but 64 is in masks 113, 81 and 97 and is the listener
            // mask itself, so nothing is missed.
            this.dirtyFlags = 64;
        }
        requestRebind();
    }

    public static GridSquareBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/grid_square_01_0".equals(view.getTag())) {
            return new GridSquareBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return markFieldZeroDirty(fieldId);
            case 1:
                return markFieldOneDirty(fieldId);
            default:
                return false;
        }
    }

    /**
     * Property id 0 marks bit 1, which both the drawable mask and the image mask include. Id 40
     * marks 16 for the drawable only, and id 3 marks 32 for the image only.
     */
    private boolean markFieldZeroDirty(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            case 3:
                synchronized (this) {
                    this.dirtyFlags |= 32;
                }
                return true;
            case 40:
                synchronized (this) {
                    this.dirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean markFieldOneDirty(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Ids 18 and 38 return true without storing anything; unknown ids return false.
        switch (variableId) {
            case 18:
                return true;
            case 23:
                this.item = (WallpaperViewHolder) variable;
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                notifyPropertyChanged(23);
                super.requestRebind();
                return true;
            case 25: {
                ListItem viewModel = (ListItem) variable;
                // Registering before storing lets later property changes of this model reach
                // markFieldZeroDirty as slot 0.
                updateRegistration(0, viewModel);
                this.viewModel = viewModel;
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                notifyPropertyChanged(25);
                super.requestRebind();
                return true;
            }
            case 38:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final void executeBindings() {
        ListItem.ImageDrawable.Builder imageBuilder;
        ImageSource imageUrl = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copied and cleared under the lock, so a change made during the pass marks bits for
            // the next one.
            this.dirtyFlags = 0;
        }
        ListItem listItem = this.viewModel;
        // 113 is 64+32+16+1. A change to id 3 gives 32: 32 & 81 is 0, so the drawable step is
        // skipped, while 32 & 97 is nonzero, so the image is reloaded.
        if ((113 & dirtyFlags) != 0) {
            if ((81 & dirtyFlags) != 0) {
                int viewModelBackgroundColor = 0;
                ListItem.ImageDrawable.Builder imageBuilderColor = null;
                if (listItem != null) {
                    viewModelBackgroundColor = listItem.accentColor;
                    imageBuilderColor = listItem.squareDrawableBuilder(listItem.getDrawableStyle());
                }
                ColorStateList textColor = null;
                if (listItem != null) {
                    // The tint list is derived from the accent color; with no model it stays null,
                    // and so does the builder.
                    textColor = ListItem.createTintList(viewModelBackgroundColor, getRoot().getContext());
                }
                if (imageBuilderColor != null) {
                    imageBuilderColor.mode = 1;
                }
                if (imageBuilderColor != null) {
                    imageBuilderColor.color = viewModelBackgroundColor;
                }
                ListItem.ImageDrawable.Builder colorFilterImageColorBuilder = null;
                if (imageBuilderColor != null) {
                    colorFilterImageColorBuilder = imageBuilderColor.withTintList(textColor);
                }
                imageBuilder = colorFilterImageColorBuilder;
            } else {
                imageBuilder = null;
            }
            if ((dirtyFlags & 97) != 0 && listItem != null) {
                imageUrl = listItem.getImage();
            }
        } else {
            imageBuilder = null;
        }
        if ((dirtyFlags & 81) != 0) {
            // Receives a null builder when there is no model.
            ListItem.applyDrawable(this.imageView, imageBuilder);
        }
        if ((dirtyFlags & 97) != 0) {
            BindingAdapters.loadImage(this.imageView, imageUrl);
        }
        if ((dirtyFlags & 64) != 0) {
            // The listeners depend on no variable, so they are set only on a full rebind.
            this.rootLayout.setOnClickListener(this.mCallback1);
            this.rootLayout.setOnLongClickListener(this.mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View _view) {
        // Read when the click happens; with no model the click does nothing.
        WallpaperViewHolder viewModelItem = this.item;
        ListItem viewModelViewModel = this.viewModel;
        boolean viewModelViewModelNotNull = viewModelViewModel != null;
        if (viewModelViewModelNotNull) {
            viewModelViewModel.onItemClick(_view, viewModelItem);
        }
    }

    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        boolean viewModelViewModelNotNull = false;
        WallpaperViewHolder viewModelItem = this.item;
        ListItem viewModelViewModel = this.viewModel;
        boolean viewModelViewModelNotNull2 = viewModelViewModel != null;
        // With no model, or no long-click listener on it, the long press is reported as not
        // handled.
        if (!viewModelViewModelNotNull2) {
            return false;
        }
        if (viewModelViewModel.onItemLongClickListener != null) {
            viewModelViewModelNotNull = true;
        }
        if (viewModelViewModelNotNull) {
            // The listener's return value decides whether the long press is consumed; the item
            // passed in is null if setVariable never set it.
            return viewModelViewModel.onItemLongClickListener.onItemLongClick(viewModelItem);
        }
        return false;
    }
}
