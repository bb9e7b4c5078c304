// Stand-in for sticky-headers-recyclerview (com.timehop.stickyheadersrecyclerview); the served 0.4.3 is
// built on the unserved support library. Written with the real public names.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are grouped into sections; rows with the same header id share one header.
 * A negative id means the row has no header.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
