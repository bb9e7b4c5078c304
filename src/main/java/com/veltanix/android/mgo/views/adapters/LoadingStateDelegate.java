/*
 * Supplies the loading row for the nopaginate pagination library. The row is a fixed layout with
 * no data to bind.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;

public class LoadingStateDelegate implements ru.alexbykov.nopaginate.item.LoadingItem {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_loading_custom, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    /**
     * Left empty because the loading layout does not change with position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
