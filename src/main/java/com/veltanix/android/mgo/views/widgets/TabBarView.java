/*
 * setViewPager builds one tab per page and registers a listener that feeds onDraw. Each page
 * scroll stores the current position and fraction and forces a redraw, and each page selection
 * marks exactly one child as selected. onDraw then places the underline by moving the current
 * tab's edges toward the next tab's edges by that fraction, so the line slides with the swipe
 * instead of jumping.
 */
package com.veltanix.android.mgo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veltanix.android.mgo.R;

/**
 * Tab strip for a ViewPager: one IconTabView per page, labelled with the page title and, when the
 * adapter is a TabProvider, its icon. The current tab is underlined and tapping a tab opens its
 * page.
 */
public class TabBarView extends LinearLayout {

    /**
     * Implemented by pager adapters that give each page an icon.
     */
    public interface TabProvider {
        int getPageIconResId(int position);
    }

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    /**
     * These hold the page on the left of a swipe and how far, from 0 to 1, the swipe has moved
     * toward the next page, as the pager reports them.
     */
    private int scrollPosition;
    private float scrollOffset;

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, and clearing this flag lets the underline be
        // painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        indicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
    }

    /**
     * Builds the tabs from the pager's adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Clears any earlier tabs so that a repeated call rebuilds them from the adapter's current
        // count.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            IconTabView tab = new IconTabView(getContext());
            if (adapter instanceof TabProvider) {
                tab.setIcon(((TabProvider) adapter).getPageIconResId(i));
            } else {
                tab.setIcon(null);
            }
            tab.setLabel(adapter.getPageTitle(i), 0);
            // Copied into a final local so that each click listener captures its own page index.
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // A width of 0 with weight 1 shares the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The underline starts on the pager's current page with no offset, because no scroll event
        // has arrived yet.
        scrollPosition = pager.getCurrentItem();
        scrollOffset = 0f;
        selectTab(scrollPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns when there are no tabs yet or the position is past the last tab; with no
        // children even position 0 returns here.
        if (scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // For example, with tabs 100 px wide, position 1 at offset 0.25 gives left 100 + (200 -
        // 100) * 0.25 = 125 and right 200 + (300 - 200) * 0.25 = 225.
        if (scrollOffset > 0f && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // The bar fills the bottom indicatorHeight pixels (3 dp) of the strip and is drawn over
        // the tabs' lower edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
