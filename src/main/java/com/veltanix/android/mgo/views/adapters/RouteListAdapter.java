/*
 * Shows routes grouped under sticky headers by destination city and reports taps to two optional
 * listeners, one for the whole row and one for the location icon. Rows give the destination branch
 * and address. The service label is filled but kept hidden, and the location icon is shown only
 * when the route has a non-empty map URL. Each callback gets the bound position and the route at
 * it, and a tap is ignored while its listener is unset.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.Jurusan;

public class RouteListAdapter extends BaseListAdapter<Jurusan, RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Both stay null until their setters are called. The notify methods check for null, so taps
     * before that do nothing.
     */
    private ItemClickListener itemClickListener;
    private LocationClickListener locationClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_jurusan, parent, false);

        return new RecyclerView.ViewHolder(itemView) {};
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    };

    public void setOnLocationClickListener(LocationClickListener locationClickListener){
        this.locationClickListener = locationClickListener;
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        TextView primaryText = holder.itemView.findViewById(R.id.primary);
        TextView secondaryText = holder.itemView.findViewById(R.id.secondary);
        TextView thirdText = holder.itemView.findViewById(R.id.third);
        ImageView ivLocation = holder.itemView.findViewById(R.id.iv_location);


        primaryText.setText(getItem(position).getCabangTujuan());
        secondaryText.setText(getItem(position).getAlamat_tujuan());
        if (getItem(position).getIsTravel() == 1){
            thirdText.setText("Travel Antar Jemput");
        }else {
            thirdText.setText("Shuttle Outlet/Pool");
        }

        // The service-type line is always hidden in this list, whatever label was set above.
        thirdText.setVisibility(View.GONE);

        // The map URL must be non-null because isEmpty is called on it. An empty string hides the
        // icon, and a hidden icon receives no clicks.
        if (!getItem(position).getUrl_map_tujuan().isEmpty()){
            ivLocation.setVisibility(View.VISIBLE);
        } else {
            ivLocation.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(v -> notifyItemClick(position, v));
        // Taps on the location icon go to its own listener rather than the row's, so the two
        // callbacks stay separate.
        ivLocation.setOnClickListener(v -> notifyLocationClick(position, v));
    }

    private void notifyItemClick(final int position, final View view){
        if (itemClickListener != null) {
            itemClickListener.onItemClickListener(position, getItem(position));
        }
    }

    private void notifyLocationClick(final int position, final View view){
        if (locationClickListener != null) {
            locationClickListener.onLocationClickListener(position, getItem(position));
        }
    }

    /**
     * Header id dari kota tujuan
     */
    @Override
    public long getHeaderId(int position) {
        // Same header id as RouteAdapter, so "ab" and "AB" share a header.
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

        primaryText.setText(getItem(position).getKotaTujuan());
    }

    /**
     * Receives the row position and the route at that position when a row is tapped.
     */
    public interface ItemClickListener{
        void onItemClickListener(int position, Jurusan item);
    }


    /**
     * Receives the row position and the route at that position when the location icon is tapped.
     */
    public interface LocationClickListener{
        void onLocationClickListener(int position, Jurusan item);
    }
}
