/*
 * Shows package tracking steps as a vertical timeline, one row per tracking detail.
 * getItemViewType asks TimelineView for a type based on the row's place in the list. That type is
 * passed to TimelineViewHolder, so the first, middle and last rows can draw their connecting lines
 * differently. Holder creation stores the context that binding later uses for the marker drawable
 * and color.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.LacakPaket;
import com.veltanix.android.mgo.models.TimelinePaketOrientation;
import com.veltanix.android.mgo.views.widgets.TimelineViewHolder;

import java.util.List;

public class TimelinePaketAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<LacakPaket.Detail> items;
    private TimelinePaketOrientation orientation;
    private boolean isInteractive;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimelineItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTimelineItem((TimelineViewHolder) holder, position);
    }

    public TimelinePaketAdapter(List<LacakPaket.Detail> items, TimelinePaketOrientation orientation, boolean isInteractive) {
        this.items = items;
        this.orientation = orientation;
        this.isInteractive = isInteractive;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the total count, so adding or removing items can change the type of
        // existing rows.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    public TimelineViewHolder createTimelineItem(ViewGroup parent, int viewType) {
        // Stored here for bindTimelineItem. RecyclerView always creates a holder before binding
        // it, so the context is set before binding uses it.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);

        View view;
        // Both orientations inflate the same layout at present.
        if (orientation == TimelinePaketOrientation.HORIZONTAL) {
            view = inflater.inflate(R.layout.item_timeline, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_timeline, parent, false);
        }

        return new TimelineViewHolder(view, viewType);
    }

    public void bindTimelineItem(TimelineViewHolder holder, int position) {
        LacakPaket.Detail timelinePaket = items.get(position);

        // Every step gets the same marker icon and primary color. The title shows the status text
        // and the date line shows the time text.
        holder.marker.setMarker(ContextCompat.getDrawable(context, R.drawable.ic_marker), ContextCompat.getColor(context, R.color.colorPrimary));

        holder.titleView.setText(timelinePaket.getStatus());
        holder.dateView.setText(timelinePaket.getTime());
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

}
