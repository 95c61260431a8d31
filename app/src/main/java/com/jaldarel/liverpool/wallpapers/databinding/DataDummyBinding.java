/*
 * Binds a layout whose only view is a root LinearLayout and that has no expressions to evaluate.
 * It accepts a fixed set of variable ids, reports them as handled, and stores none of them. Its
 * three observable slots only set bits, which executeBindings clears without touching any view.
 */
package com.jaldarel.liverpool.wallpapers.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public final class DataDummyBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;
    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private DataDummyBinding(DataBindingComponent bindingComponent, View root) {
        // Three observable slots, matching the three cases onFieldChange routes.
        super(bindingComponent, root, 3);
        // A single slot, index 0, which is the root itself.
        this.rootLayout = (LinearLayout) mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds)[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Bit 128 makes the binding report pending work until the first executeBindings.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including those marked by the three markField methods.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 128;
        }
        requestRebind();
    }

    public static DataDummyBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or different root tag throws with the tag in its message.
        if ("layout/data_dummy_0".equals(view.getTag())) {
            return new DataDummyBinding(bindingComponent, view);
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
            case 2:
                return markFieldTwoDirty(fieldId);
            default:
                return false;
        }
    }

    private boolean markFieldZeroDirty(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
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

    private boolean markFieldTwoDirty(int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Each listed id returns true with its value discarded, so setting it never fails and
        // never triggers a rebind; any other id returns false.
        switch (variableId) {
            case 18:
                return true;
            case 23:
                return true;
            case 25:
                return true;
            case 38:
                return true;
            case 47:
                return true;
            case 48:
                return true;
            case 50:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final void executeBindings() {
        // Clearing the flags is the whole pass: hasPendingBindings turns false and no view
        // changes.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
