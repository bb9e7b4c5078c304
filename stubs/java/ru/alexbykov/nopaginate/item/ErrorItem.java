// Stand-in for ru.alexbykov.nopaginate (NoPaginate), written from its callers in this app.
package ru.alexbykov.nopaginate.item;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.alexbykov.nopaginate.callback.OnRepeatListener;

/** Makes and binds the row shown at the end of the list while a page load has failed. */
public interface ErrorItem {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, OnRepeatListener onRepeatListener);
}
