/*
 * Holds the views of one timeline row, a marker, a title and a date. It looks them up once by id
 * so the adapter can bind data without searching again. The row's view type is passed to the
 * marker as it is created.
 */
package com.veltanix.android.mgo.views.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;
import com.veltanix.android.mgo.R;

public class TimelineViewHolder extends RecyclerView.ViewHolder {

    public TimelineView marker;
    public TextView titleView;
    public TextView dateView;

    public TimelineViewHolder(View itemView, int viewType) {
        super(itemView);
        marker = itemView.findViewById(R.id.time_marker);
        titleView = itemView.findViewById(R.id.text_timeline_title);
        dateView = itemView.findViewById(R.id.text_timeline_date);
        // viewType must be the value the adapter gave for this row, since initLine receives it
        // directly; a layout without time_marker throws NullPointerException here.
        marker.initLine(viewType);
    }
}
