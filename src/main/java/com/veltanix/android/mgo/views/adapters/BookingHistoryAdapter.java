/*
 * Shows one card per booking in a RecyclerView: route, departure date and time, booking code and a
 * status badge. Every row uses a single view type, and bindBookingViewHolder does all of the
 * per-row work. Tapping a row's detail card opens that booking's detail through
 * BookingListFragment.getInstance(), not through the fragment passed to the constructor.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.BookingListFragment;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.ListBooking;
import com.veltanix.android.mgo.utils.DateUtils;

import java.util.List;

public class BookingHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private Fragment fragment;

    /**
     * Held by reference, so the caller must notify the adapter after changing this list.
     */
    private List<ListBooking> bookings;

    /**
     * Copied onto every holder at bind time, together with the fragment.
     */
    private CariTravel cariTravel;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBookingViewHolder((BookingViewHolder) holder, position);
    }

    public BookingHistoryAdapter(Context context, Fragment fragment, List<ListBooking> bookings, CariTravel cariTravel) {
        this.context = context;
        this.fragment = fragment;
        this.bookings = bookings;
        this.cariTravel = cariTravel;
    }

    public BookingViewHolder createBookingViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_history, null);
        return new BookingViewHolder(view);
    }

    public void bindBookingViewHolder(BookingViewHolder holder, int position) {

        holder.cariTravel = cariTravel;
        holder.fragment = fragment;

        // Route text reads "origin → destination", using a Unicode right arrow.
        holder.originText.setText(bookings.get(position).getCabang_asal() + " \u2192 " + bookings.get(position).getCabang_tujuan());
        holder.dateText.setText(DateUtils.formatIndonesianDate(bookings.get(position).getTgl_berangkat()) + " " + bookings.get(position).getJam_berangkat());
        holder.bookingCodeText.setText("Kode Booking : " + bookings.get(position).getKode_booking());

        // Status is matched ignoring case: CANCELED gives red, PENDING gives orange, and every
        // other value, including unknown ones, gives green. The badge text shows the raw status.
        if(bookings.get(position).getStatus().equalsIgnoreCase("CANCELED")) {
            holder.statusCard.setCardBackgroundColor(0xFFCF5252);
        } else if(bookings.get(position).getStatus().equalsIgnoreCase("PENDING")) {
            holder.statusCard.setCardBackgroundColor(0xFFEA641F);
        } else {
            holder.statusCard.setCardBackgroundColor(0xFF55C346);
        }
        holder.statusText.setText(bookings.get(position).getStatus());

        // The position is captured when the row is bound, and the click reads bookings at that
        // index later.
        holder.detailCard.setOnClickListener(v -> BookingHistoryAdapter.this.onDetailClick(position, v));
    }

    private void onDetailClick(int position, View view) {
        BookingListFragment.getInstance().openBookingDetail(bookings.get(position).getKode_booking());
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    /**
     * Registers itself for row clicks and long presses but handles neither. Taps that reach the
     * row do nothing; the real action is on detailCard.
     */
    public static class BookingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView originText, dateText, statusText, bookingCodeText;
        public CardView detailCard, statusCard;
        public CariTravel cariTravel;
        public Fragment fragment;

        public BookingViewHolder(View view) {
            super(view);

            originText = view.findViewById(R.id.cabang);
            dateText = view.findViewById(R.id.keberangkatan);
            statusText = view.findViewById(R.id.status_pembayaran);
            bookingCodeText = view.findViewById(R.id.txt_kodeBooking);
            detailCard = view.findViewById(R.id.ca_r1card1);
            statusCard = view.findViewById(R.id.caorderStatus);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed, so normal long-click handling goes
            // on.
            return false;
        }
    }
}
