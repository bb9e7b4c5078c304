/*
 * A horizontal tab view that shows an optional icon followed by a centred text label, both styled
 * from the current theme's action-bar tab attributes. The constructor builds and adds both child
 * views once. Callers then change only their content through setIcon and setLabel.
 */
package com.veltanix.android.mgo.views.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconTabView extends LinearLayout {

    private ImageView icon;
    private TextView label;

    public IconTabView(Context context) {
        this(context, null);
    }

    public IconTabView(Context context, AttributeSet attrs) {
        // With no explicit style, the theme's action-bar tab style is used as the default style
        // attribute.
        this(context, attrs, android.R.attr.actionBarTabStyle);
    }

    public IconTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int textStyle;
        TypedValue typedValue = new TypedValue();
        // resolveAttribute with resolveRefs true follows references in the theme, and the
        // resulting data is then passed to setTextAppearance as the label's style.
        context.getTheme().resolveAttribute(android.R.attr.actionBarTabTextStyle, typedValue, true);
        textStyle = typedValue.data;

        // Converting 0 dp always gives 0 px at any density, so the label gets no gap between its
        // text and a compound drawable.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());

        icon = new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        label = new TextView(context);
        label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER);
        label.setCompoundDrawablePadding(padding);
        label.setTextAppearance(context, textStyle);

        addView(icon);
        addView(label);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIcon(int resId) {
        // getDrawable throws Resources.NotFoundException for an unknown id, so 0 cannot be used
        // here to clear the icon; use setIcon(null) instead.
        setIcon(getContext().getResources().getDrawable(resId));
    }

    public void setIcon(Drawable drawable) {
        // A null drawable sets the icon to GONE rather than INVISIBLE, so it takes no width and
        // the label spreads into its space.
        if (drawable != null) {
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(drawable);
        } else {
            icon.setVisibility(GONE);
        }
    }

    /**
     * The drawable resource id goes in the left compound slot of the label, and 0 removes any
     * drawable already there.
     */
    public void setLabel(CharSequence text, int drawable) {
        label.setText(text);
        label.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }
}
