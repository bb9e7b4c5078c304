package com.veltanix.android.mgo.views.widgets;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row kind of a list built from mixed items: it claims the positions it can show, under its
 * own view type, and creates and binds their view holders. T is the adapter's item list type.
 */
public abstract class ItemDelegate<T> {

    private final int viewType;

    public ItemDelegate(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public abstract boolean isForViewType(T items, int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder);
}
