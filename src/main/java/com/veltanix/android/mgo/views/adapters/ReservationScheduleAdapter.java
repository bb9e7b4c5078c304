/*
 * Lists departure schedules for the reservation flow and forwards a chosen one to JadwalActivity.
 * Binding shows each row's departure time and free seats (seats minus bookings), shades the row
 * when open_sale is not 1, and renders the normal or promo price from the first promo entry. The
 * holder keeps the bound schedule and activity. Its onClick repeats the seat and open_sale checks,
 * then either shows a toast or calls onJadwalSelected.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.JadwalActivity;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.UiUtils;

import java.util.List;

public class ReservationScheduleAdapter extends RecyclerView.Adapter {

    private List<Jadwal> schedules;
    private JadwalActivity activity;

    private Context context;
    private static String today;

    /**
     * Caches the row's views once at creation. schedule and activity are filled by bindViewHolder,
     * so a click always acts on the schedule currently shown in this row.
     */
    public static class ReservationScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Jadwal dan JadwalActivity
         */
        public Jadwal schedule;
        public JadwalActivity activity;

        /**
         * Views
         */
        public TextView primaryText;
        public TextView secondaryText;
        public TextView thirdText;
        public ImageView saleIcon;
        public TextView infoText;
        public RelativeLayout backgroundLayout;

        public ReservationScheduleViewHolder(View itemView) {
            super(itemView);

            primaryText = itemView.findViewById(R.id.primary);
            secondaryText = itemView.findViewById(R.id.secondary);
            thirdText = itemView.findViewById(R.id.third);
            saleIcon = itemView.findViewById(R.id.sale);
            infoText = itemView.findViewById(R.id.ket);
            backgroundLayout = itemView.findViewById(R.id.background);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Free seats: for example, 10 seats with 10 bookings gives 0, which is reported as
            // sold out rather than forwarded.
            int kuota = schedule.getJumlahKursi() - schedule.getJumlahBooking();

            // Only open_sale == 1 allows selection. Any other value shows the outlet-only toast
            // even when seats remain.
            if (schedule.getOpen_sale() == 1){
                if (kuota <= 0){
                    UiUtils.showToast("Kursi di jadwal ini sudah habis");
                }else {
                    activity.onJadwalSelected(schedule);
                }
            }else {
                UiUtils.showToast("Kursi jadwal ini sudah terlewat / hanya tersedia di Outlet");
            }

        }
    }


    public ReservationScheduleAdapter(Context context, JadwalActivity activity, List<Jadwal> jadwals, String today) {
        this.context = context;
        this.schedules = jadwals;
        this.activity = activity;
        this.today = today;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders always come from createReservationScheduleViewHolder, which is what lets
        // onBindViewHolder cast to ReservationScheduleViewHolder.
        return createReservationScheduleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ReservationScheduleViewHolder) holder, position);
    }

    public ReservationScheduleViewHolder createReservationScheduleViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_jadwal, null);

        return new ReservationScheduleViewHolder(itemView);
    }

    public void bindViewHolder(ReservationScheduleViewHolder holder, int position) {

        Jadwal schedule = schedules.get(position);

        int kuota = schedule.getJumlahKursi() - schedule.getJumlahBooking();

        // formatRupiah takes the price as a string, so the int ticket price is converted first.
        // This normal price is reused by the no-promo branch and is struck through in the
        // all-seats promo.
        String hargaTiket = InputUtils.formatRupiah(String.valueOf(schedule.getHargaTiket()));

        // Rendered through Html.fromHtml with the time and seat count in bold orange. With 12
        // seats and 9 bookings the row reads "Pukul 08:00 Tersedia 3 Kursi" for an 08:00
        // departure.
        String keterangan = "Pukul <font color='#FF9800'><b>" + schedule.getJamBerangkat() + "</b></font> Tersedia <font color='#FF9800'><b>" + kuota + "</b></font> Kursi";

        holder.schedule = schedule;
        holder.activity = activity;
        holder.primaryText.setText(Html.fromHtml(keterangan), TextView.BufferType.SPANNABLE);

        /**
         * set warna background list sesuai status open sale
         */
        if(schedule.getOpen_sale() == 1){
            // The background and info text are set in both branches, so a recycled row never keeps
            // the previous schedule's sale state.
            holder.infoText.setVisibility(View.GONE);
            holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCardBackground));
        }else {
            holder.infoText.setVisibility(View.VISIBLE);
            holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorShadowTop));
        }


        /**
         * check promo
         */
        // A recycled row may still carry the strike-through and hidden sale icon of its last schedule.
        holder.secondaryText.setPaintFlags(holder.secondaryText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.saleIcon.setVisibility(View.VISIBLE);
        // Only the first promo entry is used. Its nominal is parsed with Integer.parseInt, so a
        // non-numeric value throws NumberFormatException. For example, a ticket of 150000 with
        // nominal "25000" gives a promo price of 125000.
        if (schedule.getPromo().size() > 0) {

            /**
             * hitung harga promo dari harga normal - nominal promo
             */
            int hargaPromo = schedule.getHargaTiket() - Integer.parseInt(schedule.getPromo().get(0).getNominal());

            // Kursi "SEMUA", in any case, shows the normal price struck through in red and the
            // promo price in bold green. Any other value shows a price range instead.
            if (schedule.getPromo().get(0).getKursi().equalsIgnoreCase("SEMUA")) {

                /**
                 * jika promo semua kursi
                 */
                String hargabaru = InputUtils.formatRupiah(String.valueOf(hargaPromo));
                String hargalama = "<font color='#f44336'><strike>"+hargaTiket+"</strike></font>";
                String hargaBaru = "<font color='#8bc34a'><b>"+hargabaru+"</b></font>";

                holder.secondaryText.setText(Html.fromHtml(hargalama), TextView.BufferType.SPANNABLE);
                holder.thirdText.setText(Html.fromHtml(hargaBaru), TextView.BufferType.SPANNABLE);
                // The strike-through paint flag is added on top of the strike markup and is
                // cleared again at the start of each bind.
                holder.secondaryText.setPaintFlags(holder.secondaryText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.saleIcon.setImageResource(R.drawable.ic_sale);
            }
            else {

                /**
                 * jika promo kuota kursi tertentu, maka harga ditampilkan sebagai rentang dan thirdText dikosongkan
                 */
                String hargabaru = InputUtils.formatRupiah(String.valueOf(schedule.getHargaTiket()));
                // With the example above, the range reads as the promo price then the normal
                // price, 125000 - 150000 after formatting, and thirdText is cleared.
                String harga = "<font color='#8bc34a'>"+InputUtils.formatRupiah(String.valueOf(hargaPromo))+" - "+hargabaru+"</b></font>";

                holder.secondaryText.setText(Html.fromHtml(harga), TextView.BufferType.SPANNABLE);
                holder.thirdText.setText("");
                holder.saleIcon.setImageResource(R.drawable.ic_sale);
            }
        }
        else {

            /**
             * jika sudah tidak promo
             */
            String harga = "<font color='#8bc34a'>"+hargaTiket+"</b></font>";
            holder.secondaryText.setText(Html.fromHtml(harga), TextView.BufferType.SPANNABLE);
            holder.thirdText.setText("");
            // The no-sale image is set but the icon is then hidden, so rows without a promo show
            // no sale icon.
            holder.saleIcon.setImageResource(R.drawable.ic_nonsale);
            holder.saleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

}
