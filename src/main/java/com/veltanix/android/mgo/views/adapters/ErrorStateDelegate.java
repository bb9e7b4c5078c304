/*
 * Supplies the error row for the nopaginate pagination library. Its button passes a repeat request
 * back to the library.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;

public class ErrorStateDelegate implements ru.alexbykov.nopaginate.item.ErrorItem {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_error_custom, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, ru.alexbykov.nopaginate.callback.OnRepeatListener callback) {
        View view = holder.itemView;

        Button btnRepeat = view.findViewById(R.id.btnRepeat);
        // The callback comes from the library at bind time and is captured for this button.
        btnRepeat.setOnClickListener(v -> ErrorStateDelegate.onRepeatClick(callback, v));
    }

    private static void onRepeatClick(ru.alexbykov.nopaginate.callback.OnRepeatListener callback, View view) {
        // A null callback makes the tap do nothing.
        if (callback != null) {
            callback.onClickRepeat();
        }
    }
}
