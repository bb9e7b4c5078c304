/*
 * Lists branches under sticky city headers and hands the tapped branch to CariTravelFragment as
 * the departure point. BaseListAdapter supplies getItem and firstPositionOfKey. The header methods
 * read the city of the row at the given position, so all rows of one city share a header id and a
 * header text.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.CariTravelFragment;
import com.veltanix.android.mgo.models.Cabang;

public class CabangAdapter extends BaseListAdapter<Cabang, RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_cabang, parent, false);
        // An empty anonymous holder is enough, because binding looks up its views through
        // findViewById each time.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;

        TextView primaryText = view.findViewById(R.id.primary);
        TextView secondaryText = view.findViewById(R.id.secondary);
        TextView thirdText = view.findViewById(R.id.third);

        primaryText.setText(getItem(position).getNama());
        secondaryText.setText(getItem(position).getKode());
        // Only the value "1" counts as travel. Every other value, including an empty one, is
        // labelled as a shuttle.
        if(getItem(position).getIsTravel().equals("1")) {
            thirdText.setText("Travel Antar Jemput");
        } else {
            thirdText.setText("Shuttle Outlet/Pool");
        }

        view.setOnClickListener(v -> CabangAdapter.this.onCabangClick(position, v));
    }

    private void onCabangClick(int position, View view) {
        // Goes through the fragment's static instance, so that fragment must exist when a row is
        // tapped.
        CariTravelFragment.getInstance().setKeberangkatan(getItem(position));
    }

    @Override
    public long getHeaderId(int position) {
        // The position of the first row whose city name matches, ignoring case, so rows of one
        // city share one id and different cities get different ids.
        return firstPositionOfKey(position, Cabang::getKota);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_header, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textView = holder.itemView.findViewById(R.id.primary);
        // Uses the city of the row at this position, which matches the row that produced the
        // header id.
        textView.setText(getItem(position).getKota());
    }
}
