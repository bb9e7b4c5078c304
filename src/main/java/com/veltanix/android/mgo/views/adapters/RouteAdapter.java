/*
 * Shows routes grouped under sticky headers by destination city. Each row gives the destination
 * branch, the route code and a service label derived from the travel flag. Rows come from
 * BaseListAdapter.getItem, and a tap hands the route to the CariTravelFragment instance through
 * setJurusan. The adapter keeps no listener of its own.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.CariTravelFragment;
import com.veltanix.android.mgo.models.Jurusan;

public class RouteAdapter extends BaseListAdapter<Jurusan, RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_jurusan, parent, false);

        return new RecyclerView.ViewHolder(itemView) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TextView primaryText = holder.itemView.findViewById(R.id.primary);
        TextView secondaryText = holder.itemView.findViewById(R.id.secondary);
        TextView thirdText = holder.itemView.findViewById(R.id.third);


        primaryText.setText(getItem(position).getCabangTujuan());
        secondaryText.setText(getItem(position).getKode());
        // An isTravel of 1 means door-to-door travel. Every other value is labelled as an outlet
        // or pool shuttle.
        if (getItem(position).getIsTravel() == 1){
            thirdText.setText("Travel Antar Jemput");
        }else {
            thirdText.setText("Shuttle Outlet/Pool");
        }


        // The lambda keeps the position of this bind and reads the route at that position when the
        // row is tapped.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(final int position, final View view) {
        CariTravelFragment.getInstance().setJurusan(getItem(position));
    }

    /**
     * Header id dari kota tujuan
     */
    @Override
    public long getHeaderId(int position) {
        // The position of the first row with the same destination city, ignoring case, so each
        // city gets its own id.
        return firstPositionOfKey(position, Jurusan::getKotaTujuan);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_header, parent, false);

        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        TextView primaryText = holder.itemView.findViewById(R.id.primary);

        // Header text is the destination city of the given row. Because grouping ignores case, the
        // casing shown comes from that row.
        primaryText.setText(getItem(position).getKotaTujuan());
    }
}
