/*
 * Shows a mixed changelog list by passing each RecyclerView call to a DelegateManager. The manager
 * holds one delegate each for headers, content and licenses. Every call hands over the same item
 * list, so the manager and the delegates agree on which item sits at which position.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.models.DisplayableItem;
import com.veltanix.android.mgo.views.widgets.DelegateManager;

import java.util.List;

public class DisplayableItemAdapter extends RecyclerView.Adapter {

    private List<DisplayableItem> items;
    private DelegateManager<List<DisplayableItem>> delegateManager;

    public DisplayableItemAdapter(FragmentActivity activity, List<DisplayableItem> items) {
        this.items = items;

        delegateManager = new DelegateManager<>();
        // The view types 0, 1 and 2 must stay distinct, because each one selects the delegate that
        // creates the holder for that type.
        delegateManager.addDelegate(new ChangelogHeaderDelegate(activity, 0));
        delegateManager.addDelegate(new ChangelogContentDelegate(activity, 1));
        delegateManager.addDelegate(new ChangelogLicenseDelegate(activity, 2));
    }

    @Override
    public int getItemViewType(int position) {
        // The manager picks the type from the delegate whose isForViewType accepts the item at
        // this position.
        return delegateManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegateManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
