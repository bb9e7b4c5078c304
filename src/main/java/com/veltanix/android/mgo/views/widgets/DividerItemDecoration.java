/*
 * getItemOffsets reserves a band under a row and onDraw paints the divider into that same band.
 * Both use the one height fixed in the constructor and the same hasDivider test, so the gap and
 * the drawing stay in step.
 */
package com.veltanix.android.mgo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between the rows of a vertical list. The resource is a drawable, drawn at its
 * own height, or a colour, drawn as a 1 dp line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int height;

    public DividerItemDecoration(Context context, int resId) {
        // One dp converted to pixels and rounded, so a density of 2.75 gives 3 px.
        int line = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        if ("color".equals(context.getResources().getResourceTypeName(resId))) {
            divider = new ColorDrawable(ContextCompat.getColor(context, resId));
            height = line;
        } else {
            divider = ContextCompat.getDrawable(context, resId);
            // A drawable with no intrinsic size reports -1, and this falls back to the 1 dp line.
            height = divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : line;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view), state)) {
            outRect.set(0, 0, 0, height);
        } else {
            // The last row, and any view without an adapter position, gets no gap.
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and the translation keeps the line attached to the row
            // while it moves during item animations.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + height);
            divider.draw(canvas);
        }
    }

    /**
     * Every row but the last has a divider below it.
     */
    private static boolean hasDivider(int position, RecyclerView.State state) {
        // getItemCount counts the whole adapter, not only the visible children, so with 5 items
        // positions 0 to 3 get a divider and position 4 does not.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }
}
