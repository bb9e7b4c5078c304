/*
 * Lists vouchers with name, expiry and value, plus a use button whose taps go to an optional
 * listener. useButtonMode, set at construction, decides whether that button is shown. setVouchers
 * must be called before the list is laid out, because getItemCount reads the list directly.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.VoucherNew;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.InputUtils;

import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * These fields are overwritten on every bind, so they only ever point at the views of the row
     * bound most recently.
     */
    private TextView titleView, expiredView, priceView;
    private Button useButton;

    /**
     * A value of 1 hides the use button. Every other value shows it.
     */
    private int useButtonMode = 0;

    private List<VoucherNew> vouchers;
    private VoucherItemClickListener itemClickListener;

    public VoucherAdapter(Context context, int useButtonMode) {
        this.context = context;
        this.useButtonMode = useButtonMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_voucher, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    /**
     * Only swaps the reference. The caller must notify the adapter afterwards for the list to
     * redraw.
     */
    public void setVouchers(List<VoucherNew> vouchers) {
        this.vouchers = vouchers;
    }

    public void setItemClickListener(VoucherItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        titleView = holder.itemView.findViewById(R.id.title);
        expiredView = holder.itemView.findViewById(R.id.expired);
        useButton = holder.itemView.findViewById(R.id.btn_use);
        priceView = holder.itemView.findViewById(R.id.harga);

        titleView.setText(vouchers.get(position).getNama_voucher());
        expiredView.setText("Berlaku hingga " + DateUtils.formatLongDate(vouchers.get(position).getExpired_date()));
        // The value is shown in rupiah through InputUtils.formatRupiah, which drops any fraction.
        priceView.setText("Nilai Voucher " + InputUtils.formatRupiah(vouchers.get(position).getNilai_voucher()));

        if(useButtonMode == 1) {
            useButton.setVisibility(View.GONE);
        } else {
            useButton.setVisibility(View.VISIBLE);
        }

        // The listener is attached even when the button is hidden. A GONE button receives no taps,
        // so it never fires.
        useButton.setOnClickListener(v -> VoucherAdapter.this.onUseClick(position, v));
    }

    private void onUseClick(int position, View view) {
        if(itemClickListener != null) {
            // Sends the bound position and the voucher now at that index.
            itemClickListener.onItemClickListener(position, vouchers.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Throws if setVouchers has not yet supplied a list.
        return vouchers.size();
    }

    public interface VoucherItemClickListener {
        void onItemClickListener(int position, VoucherNew item);
    }
}
