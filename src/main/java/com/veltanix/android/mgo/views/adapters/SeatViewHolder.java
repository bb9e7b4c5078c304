/*
 * Holds one seat cell of a seat map: the seat image, seat number and passenger name views, and the
 * SelectableKursi it shows. A tap on the image either deselects the seat or tries to select it.
 * Selection is capped by the passenger count in CariTravel against a selected-seat count read from
 * shared preferences. The seat is then reported to OnSeatSelectedListener, and setSelectedState
 * swaps the image and stores the flag on the seat.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.SelectableKursi;
import com.veltanix.android.mgo.utils.UiUtils;

public class SeatViewHolder extends RecyclerView.ViewHolder {

    private static String TYPE_C = "c";
    private static String TYPE_T = "t";
    private static String TYPE_X = "x";
    private static String TYPE_S = "s";
    private static String STATUS_BLOCKED = "BLOCKED";
    private static String TYPE_SALE = "SALE";
    private static String TYPE_SALE_BUS = "SALE_BUS";
    private static String TYPE_SALE_MLM = "SALE_MLM";
    private static String STATUS_AVAILABLE = "AVAILABLE";
    private static String TYPE_B = "b";
    private static String TYPE_BT = "bt";
    private static String TYPE_CT = "ct";
    private SharedPreferences preferences;

    /**
     * Must be assigned by the adapter before the first tap, because onSeatClick and
     * setSelectedState both read it.
     */
    public SelectableKursi seat;
    public OnSeatSelectedListener listener;
    public ImageView seatImage;
    public TextView seatNumber;
    public TextView passengerName;
    public Context context;

    public interface OnSeatSelectedListener {
        void onSeatSelected(SelectableKursi seat);
    }

    public SeatViewHolder(View v, OnSeatSelectedListener listener, Context context, CariTravel cariTravel) {
        super(v);
        this.context = context;

        this.listener = listener;
        seatImage = v.findViewById(R.id.kursi);
        seatNumber = v.findViewById(R.id.noKursi);
        passengerName = v.findViewById(R.id.namaPenumpang);
        seatImage.setOnClickListener(view -> onSeatClick(context, cariTravel, view));
    }

    private void onSeatClick(Context context, CariTravel cariTravel, View view) {
        // Deselects only when the seat is already selected and getItemViewType() returns 2. Every other tap
        // tries to select.
        if (seat.isSelected() && getItemViewType() == 2) {
            setSelectedState(false);
        } else {
            // Only reads "selected_item" from "private_pref", with a default of 0; this holder
            // never writes it.
            preferences = context.getSharedPreferences("private_pref", Context.MODE_PRIVATE);
            int selectedItem = preferences.getInt("selected_item", 0);
            // Example: with jml_penumpang 2, counts of 0 and 1 allow the selection, while 2 shows
            // the toast and leaves the seat unchanged.
            if(selectedItem < cariTravel.jml_penumpang){
                setSelectedState(true);
            } else {
                UiUtils.showToast("Kursi tidak boleh melebihi jumlah penumpang");
            }
        }
        // Runs after both branches, the toast case included, so the listener also hears about taps
        // that changed nothing.
        listener.onSeatSelected(seat);
    }

    public void setSelectedState(boolean isSelected) {
        if (isSelected) {
            // A seat with a non-empty promo name gets the sale variant of the selected image.
            if (seat.getNamapromo().isEmpty()) {
                seatImage.setImageResource(R.drawable.ic_kursi_selected);
            } else {
                seatImage.setImageResource(R.drawable.ic_kursi_sale_selected);
            }
        } else {
            // Deselecting restores the seat's own image resource from getRes_kursi.
            seatImage.setImageResource(seat.getRes_kursi());
        }
        seat.setSelected(isSelected);
    }
}
