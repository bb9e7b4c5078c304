package com.veltanix.android.mgo.views.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The first item gets full left and half right spacing, and the last the reverse. Middle items get
 * half on each side, so neighbours end up spacingPx apart.
 */
public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacingPx;
    private final int spacingDp;

    public HorizontalSpacingDecoration(Context context, int spacingDp) {

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        this.spacingDp = spacingDp;
        // Truncated to int. Example: 8dp at density 2.0 gives 16px, so each half is 8. An odd
        // pixel count loses one pixel in every half.
        this.spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, metrics);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            // Don't add spacing to views without a valid adapter position
            return;
        }

        // A single-item list matches this branch only, so it never receives the full right
        // spacing.
        if (parent.getChildAdapterPosition(view) == 0) {
            // Add left spacing to first item (plus default)
            outRect.left += spacingPx;
            outRect.right += spacingPx / 2;
        } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            // Add right spacing to last item (plus default)
            outRect.right += spacingPx;

            // Add smaller left spacing additionally
            outRect.left += spacingPx / 2;
        } else {
            // Add smaller spacing between items as default
            outRect.right += spacingPx / 2;
            // Add smaller spacing between items as default
            outRect.left += spacingPx / 2;
        }
    }
}
