/*
 * Lists promotions from PromoList3 entries, showing each one's name, discount ceiling in rupiah,
 * start date and banner image. Tapping a row opens DetailPromoActivity with the whole PromoList3
 * object as the "dataPromo" extra. setPromos must be called before layout because getItemCount
 * reads the list directly.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.promo.DetailPromoActivity;
import com.veltanix.android.mgo.models.PromoList3;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.InputUtils;

import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context appContext;

    public PromoAdapter(Context ctx)
    {
        appContext = ctx;
    }

    private List<PromoList3> promos;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_promo, viewGroup, false);
        // Views are found again on every bind, so the holder needs no fields and an anonymous
        // subclass is enough.
        return new RecyclerView.ViewHolder(view)
        {

        };
    }

    public void setPromos(List<PromoList3> promos) {
        this.promos = promos;
    }

    /**
     * onBind data promo
     * @param holder Holder item promo
     * @param position Track Position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // These lookups overwrite the shared fields declared further down, so those fields hold
        // only the views of the most recently bound row. Click handling uses the captured position
        // instead of those fields.
        linPromo = holder.itemView.findViewById(R.id.lin_Promo);
        imgPromo = holder.itemView.findViewById(R.id.img_Promo);
        txtPromoName = holder.itemView.findViewById(R.id.txt_namaPromo);
        txtDiscount = holder.itemView.findViewById(R.id.txt_Diskon);
        txtPeriod = holder.itemView.findViewById(R.id.txt_promoPeriod);


        String promoName = promos.get(position).getNamaPromo();
        txtPromoName.setText(promoName);

        // intValue drops any fractional part before formatting, so a discount of 15000.75 is shown
        // as the rupiah form of 15000.
        int price = promos.get(position).getDiscount().intValue();
        String potongan = InputUtils.formatRupiah(price);
        txtDiscount.setText("Diskon Harga Hingga "+potongan);

        String masaBerlaku = promos.get(position).getTglMulaiPromo();
        String masaBerlakuStr = DateUtils.formatIndonesianDate(masaBerlaku);
        txtPeriod.setText("Tanggal Mulai Promo: "+masaBerlakuStr);

        String urlImgPromo = promos.get(position).getImages();
        Glide.with(appContext).load(urlImgPromo).centerCrop().into(imgPromo);

        linPromo.setOnClickListener(v->{
            openPromoDetail(position,v);
        });
    }

    private void openPromoDetail(int position, View v){
        Intent intent = new Intent(appContext, DetailPromoActivity.class);
        // Putting the model itself into the intent requires PromoList3 to be Serializable or
        // Parcelable.
        intent.putExtra("dataPromo",promos.get(position));
        intent.putExtra("pass","1");
        // The context need not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    private LinearLayout linPromo;

    private ImageView imgPromo;

    private TextView txtDiscount,txtPeriod,txtPromoName;

    @Override
    public int getItemCount() {
        return promos.size();
    }
}
