/*
 * Shows promo banner images in a list and opens a promo's detail screen when its banner is tapped.
 * Each bind loads the promo image with Glide, center-cropped. A tap starts DetailPromoActivity
 * with the promo itself and a "pass" extra of "1".
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.promo.DetailPromoActivity;
import com.veltanix.android.mgo.models.PromoList3;

import java.util.List;

public class PromoBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setPromos runs, and getItemCount needs it; setPromos does not notify the adapter,
     * so the caller has to refresh the list.
     */
    private List<PromoList3> promos;
    private ImageView bannerView;

    public PromoBannerAdapter(Context context){
        this.context = context;
    }

    public void setPromos(List<PromoList3> promos){
        this.promos = promos;
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_promo_horizontal, parent,false);
        return new androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        // The image view is looked up again on each bind and kept in a field, and the click
        // listener set below uses the position of that bind.
        bannerView = holder.itemView.findViewById(R.id.iv_banner);
        Glide.with(context).load(promos.get(position).getImages()).centerCrop().into(bannerView);

        bannerView.setOnClickListener(v -> onBannerClick(position, v));
    }

    private void onBannerClick(int position, View v) {
        Intent i = new Intent(context, DetailPromoActivity.class);
        // The PromoList3 goes into the intent as an extra, so it has to be Serializable or
        // Parcelable for putExtra to accept it.
        i.putExtra("dataPromo", promos.get(position));
        i.putExtra("pass", "1");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public int getItemCount() {
        return promos.size();
    }

}
