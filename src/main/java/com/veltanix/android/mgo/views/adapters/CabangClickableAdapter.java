/*
 * Lists branches under sticky city headers and reports taps to caller-supplied listeners. A tap on
 * the row goes to the item listener, and a tap on the map icon goes to the location listener. Each
 * listener gets the position and the branch. Either listener may be left unset, in which case its
 * taps are ignored.
 */
package com.veltanix.android.mgo.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.Cabang;

public class CabangClickableAdapter extends BaseListAdapter<Cabang, RecyclerView.ViewHolder> implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Optional. onItemClick checks it for null before calling it.
     */
    private CabangItemClickListener itemClickListener;
    private CabangLocationClickListener locationClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_cabang, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    public void setLocationClickListener(CabangLocationClickListener locationClickListener) {
        this.locationClickListener = locationClickListener;
    }

    public void setItemClickListener(CabangItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;

        TextView primaryText = view.findViewById(R.id.primary);
        TextView secondaryText = view.findViewById(R.id.secondary);
        TextView thirdText = view.findViewById(R.id.third);
        ImageView locationIcon = view.findViewById(R.id.iv_location);

        primaryText.setText(getItem(position).getNama());
        // Unlike CabangAdapter, the second line shows the address rather than the code.
        secondaryText.setText(getItem(position).getAlamat());
        if(getItem(position).getIsTravel().equals("1")) {
            // travel
            thirdText.setText("Travel Antar Jemput");
        } else {
            // shuttle
            thirdText.setText("Shuttle Outlet/Pool");
        }
        // The travel or shuttle label is filled in just above but always hidden in this list.
        thirdText.setVisibility(View.GONE);

        // The map icon is shown only when the branch has a non-empty map URL. An icon that is GONE
        // receives no taps, so its listener is never reached.
        if(!getItem(position).getUrl_map().isEmpty()) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }

        view.setOnClickListener(v -> CabangClickableAdapter.this.onItemClick(position, v));
        // The icon has its own listener, so tapping it calls onLocationClick instead of the row's
        // item click.
        locationIcon.setOnClickListener(v -> CabangClickableAdapter.this.onLocationClick(position, v));
    }

    private void onItemClick(int position, View view) {
        if(itemClickListener != null) {
            // Passes the position captured at bind time, together with the item currently at that
            // index.
            itemClickListener.onItemClickListener(position, getItem(position));
        }
    }

    private void onLocationClick(int position, View view) {
        if(locationClickListener != null) {
            locationClickListener.onLocationClickListener(position, getItem(position));
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the same id as CabangAdapter: the position of the first row of the same city,
        // ignoring case.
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
        textView.setText(getItem(position).getKota());
    }

    /**
     * Set through setLocationClickListener and called only from taps on a visible map icon.
     */
    public interface CabangLocationClickListener {
        void onLocationClickListener(int position, Cabang cabang);
    }

    public interface CabangItemClickListener {
        void onItemClickListener(int position, Cabang cabang);
    }
}
