package com.veltanix.android.mgo.views.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

public abstract class BaseListAdapter <M, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private ArrayList<M> items = new ArrayList<>();

    public BaseListAdapter() {
        // Ids come from getItemId, which returns the position, so an id follows the slot rather
        // than the item.
        setHasStableIds(true);
    }

    /**
     * A null argument is ignored. Items are appended, never replaced.
     */
    public void addItems(Collection<? extends M> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public M getItem(int position) {
        return items.get(position);
    }

    /**
     * The position of the first item whose key matches this item's, ignoring case, so items with
     * one key share one value and different keys get different values.
     */
    protected long firstPositionOfKey(int position, Function<M, String> key) {
        int first = 0;
        while (!key.apply(getItem(first)).equalsIgnoreCase(key.apply(getItem(position)))) first++;
        return first;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
