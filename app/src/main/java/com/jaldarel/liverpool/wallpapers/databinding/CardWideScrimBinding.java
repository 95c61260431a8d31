/*
 * Keeps a wide card's image, scrim and three text views in step with a ListItem view model.
 * setVariable and the property-change callbacks only OR bits into dirtyFlags under the instance
 * lock and then ask for a rebind. executeBindings later takes a snapshot of those bits, clears
 * them, and updates only the views whose masks they hit. Each watched ListItem property id owns
 * one bit, and 4096 marks a full rebind, so every view mask contains 4096. The first pass after
 * construction or invalidateAll therefore refreshes everything, and card clicks read the stored
 * model and item at click time.
 */
package com.jaldarel.liverpool.wallpapers.databinding;

import android.content.res.ColorStateList;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.liverpool.wallpapers.BindingAdapters;
import com.jaldarel.liverpool.wallpapers.DensityUtils;
import com.jaldarel.liverpool.wallpapers.ImageSource;
import com.jaldarel.liverpool.wallpapers.ListItem;
import com.jaldarel.liverpool.wallpapers.R;
import com.jaldarel.liverpool.wallpapers.WallpaperViewHolder;

/**
 * Binds the wide card layout: a background image under a scrim, with title, subtitle and
 * description text; clicks on the card go through mCallback1 to _internalCallbackOnClick.
 */
public class CardWideScrimBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * With both tables null, every view in the bindings array is located through its layout tag.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CardView cardView;
    public final TextView descriptionView;
    public final ImageView backgroundImage;
    /**
     * Shared by the image and the scrim; setting it marks bit 16, which only mask 4112 tests.
     */
    private String contentDescription;
    /**
     * Holds -1 only until the constructor's invalidateAll replaces it with 4096; after that, each
     * bit marks one pending source of change and 0 means nothing is pending.
     */
    private long dirtyFlags = -1;
    public final View scrimView;
    public final TextView subtitleView;
    public final TextView titleView;
    /**
     * Read only when the card is clicked and handed to onItemClick; no view update tests its bit
     * 4.
     */
    private WallpaperViewHolder item;
    /**
     * Registered as observable slot 0; when it is null a bind leaves every text null, hides
     * subtitle and description, and passes a null drawable builder and image.
     */
    private ListItem viewModel;
    /**
     * One listener with source id 1, routing card clicks to _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback1;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private CardWideScrimBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable fields the base class tracks; onFieldChange handles
        // local field ids 0 and 1 only.
        super(bindingComponent, root, 2);
        // Six slots, indexes 0 to 5, each cast to the view type the layout places there; a view of
        // another type would throw ClassCastException here.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.descriptionView = (TextView) bindings[5];
        // The tag has done its job once the view is mapped, so it is cleared; the same holds for
        // the other five views.
        this.descriptionView.setTag(null);
        this.backgroundImage = (ImageView) bindings[1];
        this.backgroundImage.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.scrimView = (View) bindings[2];
        this.scrimView.setTag(null);
        this.subtitleView = (TextView) bindings[4];
        this.subtitleView.setTag(null);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        setRootTag(root);
        this.mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets bit 4096 so the first executeBindings refreshes every view and installs the click
        // listener.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Stays true until executeBindings clears the flags; any set bit counts, even one no mask
        // tests.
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
            // Assigning rather than OR-ing drops other bits, which loses nothing because 4096 is
            // in every mask; for example, 4096 & 6145 is nonzero, so description visibility is
            // recomputed.
            this.dirtyFlags = 4096;
        }
        requestRebind();
    }

    public static CardWideScrimBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying exactly this layout tag is accepted; a null or different tag throws
        // with the tag in the message.
        if ("layout/card_wide_scrim_title_subtitle_desc_01_0".equals(view.getTag())) {
            return new CardWideScrimBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result tells the base class that the change maps to a bit and a rebind is needed;
        // any slot other than 0 or 1 is ignored.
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
     * Gives each watched property id its own bit. Id 0 marks bit 1, which every model-driven mask
     * includes, so a general change refreshes all views. Id 22 marks 256, which only the subtitle
     * visibility mask 4353 contains.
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
                    this.dirtyFlags |= 64;
                }
                return true;
            case 19:
                synchronized (this) {
                    this.dirtyFlags |= 1024;
                }
                return true;
            case 20:
                synchronized (this) {
                    this.dirtyFlags |= 2048;
                }
                return true;
            case 22:
                synchronized (this) {
                    this.dirtyFlags |= 256;
                }
                return true;
            case 40:
                synchronized (this) {
                    this.dirtyFlags |= 32;
                }
                return true;
            case 43:
                synchronized (this) {
                    this.dirtyFlags |= 512;
                }
                return true;
            case 46:
                synchronized (this) {
                    this.dirtyFlags |= 128;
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
        // Ids 18 and 38 return true but store nothing and trigger no rebind; unmatched ids return
        // false.
        switch (variableId) {
            case 18:
                return true;
            case 23:
                // Any non-null value of another type throws ClassCastException; null is stored as
                // given.
                this.item = (WallpaperViewHolder) variable;
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                notifyPropertyChanged(23);
                super.requestRebind();
                return true;
            case 25: {
                ListItem viewModel = (ListItem) variable;
                // updateRegistration registers the view model as observable field 0 before it is stored,
                // so later property changes reach markFieldZeroDirty.
                updateRegistration(0, viewModel);
                this.viewModel = viewModel;
                synchronized (this) {
                    // Bit 1 is in every model-driven mask, so swapping the model redraws all of
                    // its views.
                    this.dirtyFlags |= 1;
                }
                notifyPropertyChanged(25);
                super.requestRebind();
                return true;
            }
            case 38:
                return true;
            case 50:
                // Stored as given, null included; bit 16 triggers only the content-description
                // step.
                this.contentDescription = (String) variable;
                synchronized (this) {
                    this.dirtyFlags |= 16;
                }
                notifyPropertyChanged(50);
                super.requestRebind();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewModelBackgroundColor = 0;
        ListItem listItem = this.viewModel;
        int descriptionVisibility = View.VISIBLE;
        ImageSource imageUrl = null;
        CharSequence subtitleTextString = null;
        ColorStateList backgroundTint = null;
        String contentDescription = this.contentDescription;
        ListItem.ImageDrawable.Builder drawableBuilder = null;
        CharSequence titleTextString = null;
        CharSequence descriptionTextString;
        int subtitleVisibility;
        ListItem.ImageDrawable.Builder backgroundBuilder;
        // 8161 is bit 1, bits 32 through 2048 and 4096 together. If only bit 16 is dirty, 16 &
        // 8161 is 0, so the defaults in the else branch apply and only the content-description
        // step below runs.
        if ((8161 & dirtyFlags) != 0) {
            if ((4129 & dirtyFlags) != 0) {
                if (listItem != null) {
                    viewModelBackgroundColor = listItem.accentColor;
                    // The builder is chosen from the model's drawable style, then given mode 1,
                    // the accent color, and a tint list built from that same color.
                    drawableBuilder = listItem.wideDrawableBuilder(listItem.getDrawableStyle());
                }
                if (listItem != null) {
                    // With no model the tint list stays null and the builder is never created, so
                    // backgroundBuilder ends up null.
                    backgroundTint = ListItem.createTintList(viewModelBackgroundColor, getRoot().getContext());
                }
                if (drawableBuilder != null) {
                    drawableBuilder.mode = 1;
                }
                if (drawableBuilder != null) {
                    drawableBuilder.color = viewModelBackgroundColor;
                }
                if (drawableBuilder != null) {
                    backgroundBuilder = drawableBuilder.withTintList(backgroundTint);
                } else {
                    backgroundBuilder = null;
                }
            } else {
                backgroundBuilder = null;
            }
            // Recomputed for bit 1, bit 256 or a full rebind; when this mask is clear, the VISIBLE
            // default is harmless because the matching setter below is skipped too.
            if ((4353 & dirtyFlags) != 0) {
                boolean hasSubtitle;
                if (listItem != null) {
                    CharSequence subtitleText = listItem.getSubtitle();
                    // A null or empty subtitle hides the view rather than leaving an
                    // empty line; a null view model hides it as well.
                    if (subtitleText == null || "".equals(subtitleText.toString())) {
                        hasSubtitle = false;
                    } else {
                        hasSubtitle = true;
                    }
                } else {
                    hasSubtitle = false;
                }
                if ((4353 & dirtyFlags) != 0) {
                    if (hasSubtitle) {
                        dirtyFlags |= 65536;
                    } else {
                        dirtyFlags |= 32768;
                    }
                }
                if (hasSubtitle) {
                    subtitleVisibility = View.VISIBLE;
                } else {
                    subtitleVisibility = View.GONE;
                }
            } else {
                subtitleVisibility = View.VISIBLE;
            }
            // Uses the same empty-text test as the subtitle, driven by bit 2048; when the mask is
            // clear, descriptionVisibility keeps its VISIBLE default, but its setter is skipped as
            // well.
            if ((6145 & dirtyFlags) != 0) {
                boolean hasDescription;
                if (listItem != null) {
                    CharSequence descriptionText = listItem.getDescription();
                    if (descriptionText == null || "".equals(descriptionText.toString())) {
                        hasDescription = false;
                    } else {
                        hasDescription = true;
                    }
                } else {
                    hasDescription = false;
                }
                if ((6145 & dirtyFlags) != 0) {
                    if (hasDescription) {
                        dirtyFlags |= 16384;
                    } else {
                        dirtyFlags |= 8192;
                    }
                }
                if (hasDescription) {
                    descriptionVisibility = View.VISIBLE;
                } else {
                    descriptionVisibility = View.GONE;
                }
            }
            // Each text and the image are read only when their own bit, bit 1 or 4096 is set; with
            // no model they stay null.
            if ((4161 & dirtyFlags) != 0 && listItem != null) {
                imageUrl = listItem.getImage();
            }
            if ((4609 & dirtyFlags) != 0 && listItem != null) {
                subtitleTextString = listItem.getSubtitle();
            }
            if ((4225 & dirtyFlags) != 0 && listItem != null) {
                titleTextString = listItem.getTitle();
            }
            // The else branch also covers a null model, so the description text is set to null
            // rather than left stale.
            if ((5121 & dirtyFlags) != 0 && listItem != null) {
                descriptionTextString = listItem.getDescription();
            } else {
                descriptionTextString = null;
            }
        } else {
            titleTextString = null;
            subtitleTextString = null;
            subtitleVisibility = View.VISIBLE;
            descriptionTextString = null;
            descriptionVisibility = View.VISIBLE;
            backgroundBuilder = null;
            imageUrl = null;
        }
        // Each setter reuses the mask of the step that derived its value, so a view is written
        // only when that value was just computed.
        if ((5121 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, descriptionTextString);
        }
        if ((6145 & dirtyFlags) != 0) {
            this.descriptionView.setVisibility(descriptionVisibility);
        }
        if ((4096 & dirtyFlags) != 0) {
            // These dimensions and the click listener depend on no variable, so they are applied
            // only on a full rebind. The title's value is density times 12, for example 24 px at
            // density 2.0.
            BindingAdapters.applyDimension(this.descriptionView, DensityUtils.dpToPx(getRoot().getContext(), 16.0f));
            this.cardView.setOnClickListener(this.mCallback1);
            BindingAdapters.applyDimension(this.subtitleView, this.subtitleView.getResources().getDimension(R.dimen._16dp));
            BindingAdapters.applyDimension(this.titleView, getRoot().getContext().getResources().getDisplayMetrics().density * 12.0f);
        }
        if ((4112 & dirtyFlags) != 0) {
            BindingAdapters.setContentDescription(this.backgroundImage, contentDescription);
            BindingAdapters.setContentDescription(this.scrimView, contentDescription);
        }
        if ((4129 & dirtyFlags) != 0) {
            // Receives a null builder when there is no model.
            ListItem.applyDrawable(this.backgroundImage, backgroundBuilder);
        }
        if ((4161 & dirtyFlags) != 0) {
            // imageUrl is null here whenever the model is null.
            BindingAdapters.loadImage(this.backgroundImage, imageUrl);
        }
        if ((4353 & dirtyFlags) != 0) {
            this.subtitleView.setVisibility(subtitleVisibility);
        }
        if ((4609 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitleTextString);
        }
        if ((4225 & dirtyFlags) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleTextString);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View _view) {
        // Model and item are read when the click happens, so the latest values set through
        // setVariable are used. sourceId is not checked because only callback 1 exists, and with
        // no model the click does nothing.
        WallpaperViewHolder viewModelItem = this.item;
        ListItem viewModelViewModel = this.viewModel;
        boolean viewModelViewModelNotNull = viewModelViewModel != null;
        if (viewModelViewModelNotNull) {
            viewModelViewModel.onItemClick(_view, viewModelItem);
        }
    }
}
