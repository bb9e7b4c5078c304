// Stand-in for com.github.vipulasri:timelineview (TimelineView), written from its callers in this app.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical timeline cell: a marker in the middle, a line above it and a line below it. The first
 * row has no line above, the last row none below.
 */
public class TimelineView extends View {

    /** Row kinds returned by {@link #getTimeLineViewType(int, int)}. */
    public static class LineType {
        public static final int NORMAL = 0;
        public static final int BEGIN = 1;
        public static final int END = 2;
        public static final int ONLYONE = 3;
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private boolean showStartLine = true;
    private boolean showEndLine = true;
    private final int markerSize;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markerSize = Math.round(20 * density);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * density);
    }

    /** Row kind for a position in a list of the given size. */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return LineType.ONLYONE;
        } else if (position == 0) {
            return LineType.BEGIN;
        } else if (position == totalSize - 1) {
            return LineType.END;
        }
        return LineType.NORMAL;
    }

    /** Drops the line above for the first row, below for the last, both for a single row. */
    public void initLine(int viewType) {
        showStartLine = viewType != LineType.BEGIN && viewType != LineType.ONLYONE;
        showEndLine = viewType != LineType.END && viewType != LineType.ONLYONE;
        invalidate();
    }

    /** Sets the marker drawable, tinted with the colour. */
    public void setMarker(Drawable marker, int color) {
        this.marker = marker == null ? null : marker.mutate();
        if (this.marker != null) {
            this.marker.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(markerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(markerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentWidth = getWidth() - left - getPaddingRight();
        int contentHeight = getHeight() - top - getPaddingBottom();
        int size = Math.min(markerSize, Math.min(contentWidth, contentHeight));
        float centerX = left + contentWidth / 2f;
        float centerY = top + contentHeight / 2f;
        float half = size / 2f;
        if (showStartLine) {
            canvas.drawLine(centerX, 0, centerX, centerY - half, linePaint);
        }
        if (showEndLine) {
            canvas.drawLine(centerX, centerY + half, centerX, getHeight(), linePaint);
        }
        if (marker != null) {
            marker.setBounds(Math.round(centerX - half), Math.round(centerY - half),
                    Math.round(centerX + half), Math.round(centerY + half));
            marker.draw(canvas);
        } else {
            canvas.drawCircle(centerX, centerY, half, linePaint);
        }
    }
}
