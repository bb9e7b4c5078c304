/*
 * Renders changelog section headers as one row type inside DisplayableItemAdapter. isForViewType
 * claims the ChangelogHeader items. The shared DelegateManager then routes holder creation and
 * binding for that view type here.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.ChangelogHeader;
import com.veltanix.android.mgo.models.DisplayableItem;
import com.veltanix.android.mgo.views.widgets.ItemDelegate;

import java.util.List;

public class ChangelogHeaderDelegate extends ItemDelegate<List<DisplayableItem>> {

    private LayoutInflater inflater;

    public ChangelogHeaderDelegate(FragmentActivity activity, int viewType) {
        // The type passed up to ItemDelegate is the key the manager uses to find this delegate
        // again at creation time.
        super(viewType);
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(List<DisplayableItem> items, int position) {
        return items.get(position) instanceof ChangelogHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent is passed with attach false, so the RecyclerView sizes the row from the
        // layout's own params and adds the row itself.
        return new ChangelogHeaderViewHolder(inflater.inflate(R.layout.list_item_changelog_header, parent, false));
    }

    @Override
    public void onBindViewHolder(List<DisplayableItem> items, int position, RecyclerView.ViewHolder holder) {
        ChangelogHeaderViewHolder headerViewHolder = (ChangelogHeaderViewHolder) holder;
        // The cast relies on the manager binding only the positions that isForViewType accepted.
        ChangelogHeader changelogHeader = (ChangelogHeader) items.get(position);

        headerViewHolder.textView.setText(changelogHeader.getText());
    }

    public static class ChangelogHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;

        public ChangelogHeaderViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.text);

            // The row becomes clickable through this listener, yet a tap has no effect.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
