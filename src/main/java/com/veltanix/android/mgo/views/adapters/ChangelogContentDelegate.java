/*
 * Renders changelog body text as one row type inside DisplayableItemAdapter. The DelegateManager
 * asks isForViewType which delegate owns a position. It then uses this delegate's view type to
 * create holders and to bind ChangelogContent items to them.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.ChangelogContent;
import com.veltanix.android.mgo.models.DisplayableItem;
import com.veltanix.android.mgo.views.widgets.ItemDelegate;

import java.util.List;

public class ChangelogContentDelegate extends ItemDelegate<List<DisplayableItem>> {

    /**
     * Taken once from the activity in the constructor and reused for every row.
     */
    private LayoutInflater inflater;

    public ChangelogContentDelegate(FragmentActivity activity, int viewType) {
        // The view type given here must differ from the other delegates' types registered on the
        // same manager.
        super(viewType);
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(List<DisplayableItem> items, int position) {
        return items.get(position) instanceof ChangelogContent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ChangelogContentViewHolder(inflater.inflate(R.layout.list_item_changelog_content, parent, false));
    }

    @Override
    public void onBindViewHolder(List<DisplayableItem> items, int position, RecyclerView.ViewHolder holder) {
        ChangelogContentViewHolder contentViewHolder = (ChangelogContentViewHolder) holder;
        // The cast holds only because binding reaches this delegate for positions that passed
        // isForViewType.
        ChangelogContent changelogContent = (ChangelogContent) items.get(position);

        contentViewHolder.textView.setText(changelogContent.getText());
    }

    public static class ChangelogContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;

        public ChangelogContentViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.text);

            // Setting a listener makes the row clickable, but onClick below does nothing.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
