/*
 * Renders changelog license text as one row type inside DisplayableItemAdapter. It recognises
 * ChangelogLicense items through isForViewType. It creates and binds their holders whenever the
 * DelegateManager routes that view type here.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.ChangelogLicense;
import com.veltanix.android.mgo.models.DisplayableItem;
import com.veltanix.android.mgo.views.widgets.ItemDelegate;

import java.util.List;

public class ChangelogLicenseDelegate extends ItemDelegate<List<DisplayableItem>> {

    /**
     * Obtained from the activity at construction, so the delegate needs no context of its own when
     * rows are created.
     */
    private LayoutInflater inflater;

    public ChangelogLicenseDelegate(FragmentActivity activity, int viewType) {
        super(viewType);
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(List<DisplayableItem> items, int position) {
        // A position that is not a ChangelogLicense is left for the other registered delegates.
        return items.get(position) instanceof ChangelogLicense;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ChangelogLicenseViewHolder(inflater.inflate(R.layout.list_item_changelog_license, parent, false));
    }

    @Override
    public void onBindViewHolder(List<DisplayableItem> items, int position, RecyclerView.ViewHolder holder) {
        ChangelogLicenseViewHolder licenseViewHolder = (ChangelogLicenseViewHolder) holder;
        // Safe to cast only because binding runs for positions this delegate claimed.
        ChangelogLicense changelogLicense = (ChangelogLicense) items.get(position);

        licenseViewHolder.textView.setText(changelogLicense.getText());
    }

    public static class ChangelogLicenseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;

        public ChangelogLicenseViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.text);

            // The empty onClick below means taps on the row are accepted but ignored.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
