/*
 * Spaces grid items evenly: each item gets the same offset, two dp converted to pixels, on all
 * four sides, and the RecyclerView is padded by that amount.
 */
package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(Context context) {
        this.spacing = DensityUtils.dpToPx(context, 2.0f);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // With spacing 4px, neighbours sit 4 + 4 = 8px apart, and the padding gives the edges 4 +
        // 4 = 8px as well.
        if (recyclerView.getPaddingLeft() != this.spacing) {
            recyclerView.setPadding(this.spacing, this.spacing, this.spacing, this.spacing);
            recyclerView.setClipToPadding(false);
        }
        rect.top = this.spacing;
        rect.bottom = this.spacing;
        rect.left = this.spacing;
        rect.right = this.spacing;
    }
}
