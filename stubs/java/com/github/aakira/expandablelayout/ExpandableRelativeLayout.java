// Stand-in for com.github.aakira:expandable-layout (ExpandableRelativeLayout), written from its callers in this app.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that starts collapsed (measured at height 0, its content clipped) and shows or
 * hides its content on {@link #toggle()}.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private boolean expanded;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        expanded = true;
        requestLayout();
    }

    public void collapse() {
        expanded = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }
}
