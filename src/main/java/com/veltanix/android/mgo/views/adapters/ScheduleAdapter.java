/*
 * Lists departure schedules for the travel search and passes a chosen one to the
 * CariTravelFragment instance. Binding shows the departure time, free seats and the normal or
 * promo price. On the date matching today, it shades rows departing less than three hours from
 * now. The click handler repeats that same time test, showing an outlet-only toast for blocked
 * departures and calling setJadwal otherwise. The today string is held in a static field, so every
 * instance sees the value from the last constructed adapter.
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
import com.veltanix.android.mgo.fragments.CariTravelFragment;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter {

    private List<Jadwal> schedules;
    private Context context;
    private static String today;

    /**
     * Caches the row's views once. bindViewHolder stores the schedule, so the click handler acts
     * on the schedule currently shown.
     */
    public static class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Jadwal
         */
        public Jadwal schedule;

        /**
         * Views
         */
        public TextView primaryText;
        public TextView secondaryText;
        public TextView thirdText;
        public ImageView saleIcon;
        public TextView infoText;
        public RelativeLayout backgroundLayout;

        public ScheduleViewHolder(View itemView) {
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

            /**
             * get currentTime
             */

            int jamBerangkat = Integer.parseInt(schedule.getJamBerangkat().replace(":",""));
            // Times are compared as HHmm integers: a departure of "08:30" becomes 830, and a clock
            // time of 14:20 becomes 1420.
            String currentTime = new SimpleDateFormat("HHmm").format(Calendar.getInstance().getTime());
            Date currentDate = Calendar.getInstance().getTime();
            // The current date is formatted as yyyy-MM-dd and compared as a string, so today must
            // be given in exactly that format to match.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(currentDate);

            /**
             * to compare, so that the value is greater than the parseInt of jamBerangkat
             */
            int threeHoursFromNow = Integer.parseInt(currentTime) + 300;

            // Adding 300 to an HHmm value moves the hour by three and keeps the minutes. At 14:20
            // the limit is 1720, so a 17:00 departure is blocked and a 17:30 departure is allowed.
            // From 21:00 the limit is 2400 or more, so every departure on today's date is blocked.
            if (date.equals(today)){
                if (jamBerangkat < threeHoursFromNow){
                    UiUtils.showToast("Kursi jadwal ini hanya tersedia di Outlet");
                }else {
                    CariTravelFragment.getInstance().setJadwal(schedule);
                }
            }else {
                // Schedules on any other date are always passed on. This handler does not check
                // seats or open_sale.
                CariTravelFragment.getInstance().setJadwal(schedule);
            }
        }
    }


    public ScheduleAdapter(Context context, List<Jadwal> schedules, String today) {
        this.context = context;
        this.schedules = schedules;
        this.today = today;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScheduleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns ScheduleViewHolder, which is what makes this cast hold.
        bindViewHolder((ScheduleViewHolder) holder, position);
    }

    public ScheduleViewHolder createScheduleViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_jadwal, null);

        return new ScheduleViewHolder(itemView);
    }

    public void bindViewHolder(ScheduleViewHolder holder, int position) {

        Jadwal schedule = schedules.get(position);

        int kuota = schedule.getJumlahKursi() - schedule.getJumlahBooking();

        String hargaTiket = InputUtils.formatRupiah(String.valueOf(schedule.getHargaTiket()));

        String keterangan = "Pukul <font color='#FF9800'><b>" + schedule.getJamBerangkat() + "</b></font> Tersedia <font color='#FF9800'><b>" + kuota + "</b></font> Kursi";

        holder.schedule = schedule;
        holder.primaryText.setText(Html.fromHtml(keterangan), TextView.BufferType.SPANNABLE);

        /**
         * set warna background list hari ini jika jam berangkat kurang dari 3jam dr jam skrg
         */

        int jamBerangkat = Integer.parseInt(schedule.getJamBerangkat().replace(":",""));
        // The same HHmm cut-off as in onClick decides the shading here, so a row shown as shaded
        // is also the one whose tap is refused.
        String currentTime = new SimpleDateFormat("HHmm").format(Calendar.getInstance().getTime());
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(currentDate);

        /**
         * to compare, so that the value is greater than the parseInt of jamBerangkat
         */
        int threeHoursFromNow = Integer.parseInt(currentTime) + 300;

        if (date.equals(today)){
            // For example, at 14:20 a 16:00 departure (1600 < 1720) gets the visible info text and
            // the shaded background, while an 18:00 departure gets the normal card background.
            if (jamBerangkat < threeHoursFromNow){
                holder.infoText.setVisibility(View.VISIBLE);
                holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorShadowTop));
            }else {
                holder.infoText.setVisibility(View.GONE);
                holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCardBackground));
            }
        }

        /**
        * check promo
        */
        // A recycled row may still carry the strike-through and hidden sale icon of its last schedule.
        holder.secondaryText.setPaintFlags(holder.secondaryText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.saleIcon.setVisibility(View.VISIBLE);
        // Only the first promo entry counts. Its nominal is parsed with Integer.parseInt, so a
        // non-numeric value throws NumberFormatException. A ticket of 200000 with nominal "50000"
        // gives 150000.
        if (schedule.getPromo().size() > 0) {

            /**
             * hitung harga promo dari harga normal - nominal promo
             */
            int hargaPromo = schedule.getHargaTiket() - Integer.parseInt(schedule.getPromo().get(0).getNominal());

            // Kursi "SEMUA", in any case, shows the normal price struck through in red and the
            // promo price in bold green. Any other value shows a price range and clears thirdText.
            if (schedule.getPromo().get(0).getKursi().equalsIgnoreCase("SEMUA")) {

                /**
                 * jika promo semua kursi
                 */
                String hargabaru = InputUtils.formatRupiah(String.valueOf(hargaPromo));
                String hargalama = "<font color='#f44336'><strike>"+hargaTiket+"</strike></font>";
                String hargaBaru = "<font color='#8bc34a'><b>"+hargabaru+"</b></font>";

                holder.secondaryText.setText(Html.fromHtml(hargalama), TextView.BufferType.SPANNABLE);
                holder.thirdText.setText(Html.fromHtml(hargaBaru), TextView.BufferType.SPANNABLE);
                // The paint flag draws a strike line across the whole view on top of the strike
                // markup. It is cleared again at the start of each bind.
                holder.secondaryText.setPaintFlags(holder.secondaryText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.saleIcon.setImageResource(R.drawable.ic_sale);
            }
            else {

                /**
                 * jika promo kuota kursi tertentu, maka harga ditampilkan sebagai rentang dan thirdText dikosongkan
                 */
                String hargabaru = InputUtils.formatRupiah(String.valueOf(schedule.getHargaTiket()));
                // With the example above, the range reads as 150000 then 200000 after
                // formatRupiah, with the promo price first.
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
            holder.saleIcon.setImageResource(R.drawable.ic_nonsale);
            // The no-sale image is set and then hidden, so rows without a promo show no sale icon
            // at all.
            holder.saleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

}
