// Stand-in for sticky-headers-recyclerview (com.timehop.stickyheadersrecyclerview); the served 0.4.3 is
// built on the unserved support library. Written with the real public names.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws each section's header above the first row of the section (a vertical list is assumed) and
 * keeps the header of the topmost section pinned at the top until the next header pushes it up.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    /** Measured header views, by header id. */
    private final LongSparseArray<View> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /** Drops the cached headers, so they are created and bound again (call when the data changes). */
    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0
                    || (i > 0 && !startsSection(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                top = Math.max(parent.getPaddingTop(), top);
                View next = nextSectionStart(parent, adapter.getHeaderId(position));
                if (next != null) {
                    int nextPosition = parent.getChildAdapterPosition(next);
                    int nextTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                    top = Math.min(top, nextTop - header.getHeight());
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean startsSection(int position) {
        long id = adapter.getHeaderId(position);
        return id >= 0 && (position == 0 || id != adapter.getHeaderId(position - 1));
    }

    /** The first visible child that starts a section other than headerId, or null. */
    private View nextSectionStart(RecyclerView parent, long headerId) {
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && startsSection(position)
                    && adapter.getHeaderId(position) != headerId) {
                return child;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        // The layout manager knows the width already while the RecyclerView is being measured.
        int width = parent.getLayoutManager().getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            headers.put(id, header);
        } else if (header.getWidth() == width) {
            return header;
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
