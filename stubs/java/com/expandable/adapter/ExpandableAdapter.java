// Stand-in for com.expandable.adapter.ExpandableAdapter (not served), written from its callers in this app.
package com.expandable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of header rows (type {@link #TYPE_HEADER}) each followed by its item rows. Headers start
 * collapsed; tapping one shows or hides the items up to the next header.
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 1000;

    protected Context context;
    /** The rows on screen, indexed by adapter position. */
    protected List<ListItem> items = new ArrayList<>();

    private List<? extends ListItem> allItems = new ArrayList<>();
    /** For each row on screen, its index in allItems. */
    private final List<Integer> indexes = new ArrayList<>();
    /** Indexes in allItems of the expanded headers. */
    private final Set<Integer> expanded = new HashSet<>();

    public ExpandableAdapter(Context context) {
        this.context = context;
    }

    /** A row; its type is the RecyclerView view type. */
    public static class ListItem {
        public int itemType;

        public ListItem(int itemType) {
            this.itemType = itemType;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /** A header row: a tap toggles its items; the arrow turns while they are shown. */
    public class HeaderViewHolder extends ViewHolder {
        private final ImageView arrow;

        public HeaderViewHolder(View view, ImageView arrow) {
            super(view);
            this.arrow = arrow;
            view.setOnClickListener(v -> toggle(getAdapterPosition()));
        }

        public void bind(int position) {
            if (arrow != null) {
                arrow.setRotation(isExpanded(position) ? 180 : 0);
            }
        }
    }

    /** Replaces all rows; every header starts collapsed. */
    public void setItems(List<? extends ListItem> list) {
        allItems = list;
        expanded.clear();
        rebuild();
        notifyDataSetChanged();
    }

    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean isExpanded(int position) {
        return expanded.contains(indexes.get(position));
    }

    private void toggle(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int header = indexes.get(position);
        if (!expanded.remove(header)) {
            expanded.add(header);
        }
        rebuild();
        // A full refresh: rows keep the position they were bound with, and a fixed-size list
        // (setHasFixedSize) is measured again only on a data set change.
        notifyDataSetChanged();
    }

    /** Rows on screen: every header, and the items of expanded headers (or with no header). */
    private void rebuild() {
        List<ListItem> shown = new ArrayList<>();
        indexes.clear();
        boolean open = true;
        for (int i = 0; i < allItems.size(); i++) {
            ListItem item = allItems.get(i);
            if (item.itemType == TYPE_HEADER) {
                open = expanded.contains(i);
            } else if (!open) {
                continue;
            }
            shown.add(item);
            indexes.add(i);
        }
        items = shown;
    }
}
