/*
 * Delegates are kept in the order they were added. getItemViewType picks one by asking each in
 * turn to claim the position, and onCreateViewHolder and onBindViewHolder find it again by the
 * view type that call returned. The view type is the only link between these steps, so delegates
 * with equal view types always resolve to the first one added.
 */
package com.veltanix.android.mgo.views.widgets;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes an adapter's calls to the ItemDelegate that handles each row. The first delegate that
 * claims a position wins; a position no delegate claims throws IllegalArgumentException.
 */
public class DelegateManager<T> {

    private final List<ItemDelegate<T>> delegates = new ArrayList<>();

    /**
     * The order of adding sets the priority, and returning this allows chained calls.
     */
    public DelegateManager<T> addDelegate(ItemDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(T items, int position) {
        for (ItemDelegate<T> delegate : delegates) {
            if (delegate.isForViewType(items, position)) {
                return delegate.getViewType();
            }
        }
        throw new IllegalArgumentException("No delegate for position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateFor(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        // Uses the holder's own view type instead of asking the delegates again, so the binder
        // matches the delegate that created the holder.
        delegateFor(holder.getItemViewType()).onBindViewHolder(items, position, holder);
    }

    private ItemDelegate<T> delegateFor(int viewType) {
        for (ItemDelegate<T> delegate : delegates) {
            if (delegate.getViewType() == viewType) {
                return delegate;
            }
        }
        throw new IllegalArgumentException("No delegate for view type " + viewType);
    }
}
