// Stand-in for ru.alexbykov.nopaginate (NoPaginate), written from its callers in this app.
package ru.alexbykov.nopaginate.item;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Makes and binds the row shown at the end of the list while a page is loading. */
public interface LoadingItem {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
