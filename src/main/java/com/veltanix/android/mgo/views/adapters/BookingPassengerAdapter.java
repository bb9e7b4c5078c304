/*
 * Shows a booking's passengers, one row each with name, ticket number and seat number, plus
 * transfer and refund buttons. The caller supplies the list and a mode through setData and may
 * register an ItemClickListener. onBindViewHolder fills the row and decides button visibility from
 * the mode and the passenger's flags. Button taps go back to the listener with the row position,
 * the passenger and a status string of "mutasi" or "refund".
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.DetailBookingRetrofit;

import java.util.List;

public class BookingPassengerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData runs, and both getItemCount and onBindViewHolder read it, so setData has
     * to come before the adapter is laid out.
     */
    private List<DetailBookingRetrofit.PenumpangBean> passengers;
    private Context context;
    private TextView nameText;
    private TextView ticketText;
    private TextView seatText;
    private Button transferButton, refundButton;
    private ItemClickListener listener;
    /**
     * Only the value 1 lets the per-passenger flags show the buttons; every other value hides
     * both.
     */
    private int mode = 0;

    public interface ItemClickListener {
        void onItemClickListener(int position, DetailBookingRetrofit.PenumpangBean itemName, String status);
    }

    public BookingPassengerAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the list reference and the mode without notifying the adapter, so rows already on
     * screen change only when the caller refreshes them.
     */
    public void setData(List<DetailBookingRetrofit.PenumpangBean> passengers, int mode){
        this.passengers = passengers;
        this.mode = mode;
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_penumpang_history, parent,false);
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; the row's views are
        // looked up again on every bind.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        nameText = holder.itemView.findViewById(R.id.tv_namaPemesan);
        ticketText = holder.itemView.findViewById(R.id.tv_noTiket);
        seatText = holder.itemView.findViewById(R.id.no_kursi);
        transferButton = holder.itemView.findViewById(R.id.btn_mutasi);
        refundButton = holder.itemView.findViewById(R.id.btn_refund);


        nameText.setText(passengers.get(position).getNama());
        ticketText.setText(passengers.get(position).getNo_tiket());
        seatText.setText(passengers.get(position).getNo_kursi());

        // Example: in mode 1, a passenger with flag_mutasi 0 and flag_request_refund 1 shows only
        // the refund button.
        if(mode == 1){
            if(passengers.get(position).getFlag_mutasi() == 0){
                transferButton.setVisibility(View.GONE);
            }else {
                transferButton.setVisibility(View.VISIBLE);
            }

            if(passengers.get(position).getFlag_request_refund() == 0){
                refundButton.setVisibility(View.GONE);
            }else {
                refundButton.setVisibility(View.VISIBLE);
            }
        }else {
            transferButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
        }

        // Both listeners are set again on every bind, so a recycled row reports the position it
        // was last bound to.
        transferButton.setOnClickListener(v -> onTransferClick(position, v));
        refundButton.setOnClickListener(v -> onRefundClick(position, v));


    }

    private void onTransferClick(int position, View v) {
        // Taps that come before setListener are ignored.
        if (listener != null) {
            listener.onItemClickListener(position, passengers.get(position), "mutasi");
        }
    }

    private void onRefundClick(int position, View v) {
        if (listener != null) {
            listener.onItemClickListener(position, passengers.get(position), "refund");
        }
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }
}
