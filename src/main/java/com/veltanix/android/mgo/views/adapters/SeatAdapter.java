/*
 * Renders a vehicle seat map and tracks which seats the user has picked. setSeats wraps each
 * PetaLayout in an unselected SelectableKursi, keeping two lists aligned by index. seats supplies
 * status, promo code and passenger name, while selectableSeats carries the label and selection
 * flag bound to each SeatViewHolder. onBindViewHolder turns the status code into an icon, an
 * enabled state and an optional passenger name. SeatViewHolder reports taps back through
 * onSeatSelected, which in single-select mode clears every other selection before passing the tap
 * on to the outer listener; getSelectedSeats collects the current picks.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.PetaLayout;
import com.veltanix.android.mgo.models.SelectableKursi;
import com.veltanix.android.mgo.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SeatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SeatViewHolder.OnSeatSelectedListener
{
    /**
     * When false, each tap leaves at most the tapped seat selected, because onSeatSelected clears
     * all others.
     */
    private boolean multiSelect = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createSeatViewHolder(viewGroup, viewType);
    }

    /**
     * Parallel to seats: entry i of this list wraps entry i of seats, and onBindViewHolder reads
     * both with the same position.
     */
    private List<SelectableKursi> selectableSeats;
    private List<PetaLayout> seats;
    /**
     * One list instance, reused by getSelectedSeats on every call.
     */
    private List<PetaLayout> selectedSeats = new ArrayList<PetaLayout>();
    public SeatViewHolder.OnSeatSelectedListener listener;
    private String seatNumberLabel;
    private static String STATUS_AVAILABLE ="AVAILABLE";

    /**
     * onBindViewHolder compares status codes with case-sensitive equals. Only b, c, t, bt and ct
     * are drawn as sold, x hides the seat and s gets the driver icon. Any other value, such as d,
     * kx or the uppercase names here, falls through to the available branch.
     */
    private static String STATUS_SOLD ="b";
    private static String STATUS_SALE_SOLD ="c";
    private static String STATUS_SOLD_ALT ="t";
    private static String STATUS_SOLD_DISCOUNT ="d";
    private static String STATUS_NO_SEAT ="x";
    /**
     * STATUS_SOLD_S holds the same code, but only STATUS_DRIVER is tested, so s always gets the
     * driver icon.
     */
    private static String STATUS_DRIVER ="s";
    private static String STATUS_SOLD_BT="bt";
    private static String STATUS_SOLD_CT="ct";
    private static String STATUS_SOLD_S="s";

    private static String STATUS_BLOCKED ="BLOCKED";
    private static String STATUS_SALE ="SALE";
    private static String STATUS_SALE_BUS ="SALE_BUS";
    private static String STATUS_SALE_MLM ="SALE_MLM";
    private static String STATUS_RESERVED ="kx";




    private CariTravel travel;
    private Context appContext;

    /**
     * Constructor for SeatAdapter
     * @param listener SeatViewHolder OnSeatSelectedListener
     * @param multiSelect Jenis Kursi Single/Multi
     */
    public SeatAdapter(SeatViewHolder.OnSeatSelectedListener listener, boolean multiSelect, Context ctx, CariTravel travel)
    {
        this.listener = listener;
        this.multiSelect = multiSelect;
        this.travel = travel;
        this.appContext = ctx;
    }

    /**
     * Menciptakan Halaman Pada Seat
     * @param parent List Seat
     * @param viewType tipe view
     * @return init Seat Setup
     */
    public SeatViewHolder createSeatViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_kursi2, parent, false);

        // The holder receives this adapter as its OnSeatSelectedListener, so taps pass through
        // onSeatSelected here before reaching the outer listener.
        return new SeatViewHolder(view, this, appContext, travel);
    }

    /**
     * Set Seat On Berthing Travel
     * @param seats Data Kursi dari trayek
     * @param seatNumberLabel Nomor Kursi
     */
    public void setSeats(List<PetaLayout> seats, String seatNumberLabel)
    {
        // Building a fresh list discards earlier selections. The method does not notify the
        // RecyclerView, so the caller must refresh the list after calling it.
        selectableSeats = new ArrayList<SelectableKursi>();
        for(PetaLayout seat : seats)
        {
            selectableSeats.add(new SelectableKursi(seat, false));
        }
        this.seatNumberLabel = seatNumberLabel;
        this.seats = seats;
    }

    /**
     * Mencari & Mensetup Kursi Berdasarkan posisi seat pada peta
     * @param viewHolder Holder
     * @param position Posisi Kursi
     */
    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder viewHolder,
            int position)
    {
        // The cast holds because createSeatViewHolder is the only creator of holders here.
        SeatViewHolder seatViewHolder = (SeatViewHolder) viewHolder;

        // get the seat
        SelectableKursi selectableSeat = selectableSeats.get(position);

        // get the label
        String seatLabel = selectableSeat.getLabel();

        // set the seat
        seatViewHolder.seat = selectableSeat;

        // set the text
        seatViewHolder.seatNumber.setText(
                seatLabel
        );
        Logger.logError("Kursi Status",seats.get(position).getStatus());

        // The name starts hidden and only the sold-type branches below may show it, so a recycled
        // holder does not keep a previous seat's name.
        seatViewHolder.passengerName.setVisibility(View.GONE);

        seatViewHolder.passengerName.setText(seats.get(position).getNamapenumpang());


        // Every sold-type branch disables the seat image and records the drawable on the model
        // through setRes_kursi as well as on the view. getStatus and getKodepromo are dereferenced
        // directly, so both must be non-null.
        if (seats.get(position).getStatus().equals(STATUS_SOLD))
        {
            seatViewHolder.seatImage.setVisibility(View.VISIBLE);
            seatViewHolder.seatImage.setEnabled(false);

            seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
            seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);


            // For b, t, bt and ct, a non-empty promo code sets the same sold icon again, so a
            // promo does not change how these seats look. Only c switches to a separate icon.
            if(!seats.get(position).getKodepromo().isEmpty()){
                seatViewHolder.seatImage.setVisibility(View.VISIBLE);
                seatViewHolder.seatImage.setEnabled(false);

                seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
                seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);
            }
            
            if(seats.get(position).getNamapenumpang()!=null) {
                if (!seats.get(position).getNamapenumpang().isEmpty()) {
                    // A name beginning with # is shown with every # removed: "#Guest 2" shows as
                    // "Guest 2" and "#A#B" as "AB". Names without the prefix, empty names and null
                    // names stay hidden.
                    if (seats.get(position).getNamapenumpang().substring(0, 1).equals("#")) {
                        seatViewHolder.passengerName.setVisibility(View.VISIBLE);

                        seatViewHolder.passengerName.setText(seats.get(position).getNamapenumpang().replace("#", ""));

                    } else {
                        seatViewHolder.passengerName.setVisibility(View.GONE);
                    }
                }else {
                    seatViewHolder.passengerName.setVisibility(View.GONE);
                }
            }else {
                seatViewHolder.passengerName.setVisibility(View.GONE);
            }

        }else if (seats.get(position).getStatus().equals(STATUS_SALE_SOLD)){

            seatViewHolder.seatImage.setVisibility(View.VISIBLE);
            seatViewHolder.seatImage.setEnabled(false);

            seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
            seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);

            if(!seats.get(position).getKodepromo().isEmpty()){
                seatViewHolder.seatImage.setVisibility(View.VISIBLE);
                seatViewHolder.seatImage.setEnabled(false);

                // Only the c status uses a distinct icon for promo seats, the sale-sold drawable.
                seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sale_sold);
                seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sale_sold);
            }

            if(seats.get(position).getNamapenumpang()!=null) {
                if (!seats.get(position).getNamapenumpang().isEmpty()) {
                    if (seats.get(position).getNamapenumpang().substring(0, 1).equals("#")) {
                        seatViewHolder.passengerName.setVisibility(View.VISIBLE);

                        seatViewHolder.passengerName.setText(seats.get(position).getNamapenumpang().replace("#", ""));

                    } else {
                        seatViewHolder.passengerName.setVisibility(View.GONE);
                    }
                }else {
                    seatViewHolder.passengerName.setVisibility(View.GONE);
                }
            }else {
                seatViewHolder.passengerName.setVisibility(View.GONE);
            }

        }else if (seats.get(position).getStatus().equals(STATUS_NO_SEAT)){
            // The position still occupies an item in the list, but its image is hidden and
            // disabled.
            seatViewHolder.seatImage.setVisibility(View.GONE);
            seatViewHolder.seatImage.setEnabled(false);
            seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_noseat);

            seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_noseat);
        }else if (seats.get(position).getStatus().equals(STATUS_DRIVER)){

            seatViewHolder.seatImage.setVisibility(View.VISIBLE);
            // Only the driver branch changes the seat number's size and padding and sets its
            // colour to white.
            seatViewHolder.seatNumber.setTextSize(12);
            seatViewHolder.seatNumber.setPadding(2,0,0,0);
            seatViewHolder.seatNumber.setTextColor(Color.parseColor("#ffffff"));
            seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_driver);

            seatViewHolder.seatImage.setEnabled(false);
            seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_driver);
        }else if  (seats.get(position).getStatus().equals(STATUS_SOLD_ALT)){
            seatViewHolder.seatImage.setVisibility(View.VISIBLE);
            seatViewHolder.seatImage.setEnabled(false);
            seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
            seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);

            if(!seats.get(position).getKodepromo().isEmpty()){
                seatViewHolder.seatImage.setVisibility(View.VISIBLE);
                seatViewHolder.seatImage.setEnabled(false);

                seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
                seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);
            }

            if(seats.get(position).getNamapenumpang()!=null) {
                if (!seats.get(position).getNamapenumpang().isEmpty()) {
                    if (seats.get(position).getNamapenumpang().substring(0, 1).equals("#")) {
                        seatViewHolder.passengerName.setVisibility(View.VISIBLE);

                        seatViewHolder.passengerName.setText(seats.get(position).getNamapenumpang().replace("#", ""));

                    } else {
                        seatViewHolder.passengerName.setVisibility(View.GONE);
                    }
                }else {
                    seatViewHolder.passengerName.setVisibility(View.GONE);
                }
            }else {
                seatViewHolder.passengerName.setVisibility(View.GONE);
            }

        }else if  (seats.get(position).getStatus().equals(STATUS_SOLD_BT)){
            seatViewHolder.seatImage.setVisibility(View.VISIBLE);
            seatViewHolder.seatImage.setEnabled(false);
            seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
            seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);

            if(!seats.get(position).getKodepromo().isEmpty()){
                seatViewHolder.seatImage.setVisibility(View.VISIBLE);
                seatViewHolder.seatImage.setEnabled(false);

                seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
                seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);
            }

            if(seats.get(position).getNamapenumpang()!=null) {
                if (!seats.get(position).getNamapenumpang().isEmpty()) {
                    if (seats.get(position).getNamapenumpang().substring(0, 1).equals("#")) {
                        seatViewHolder.passengerName.setVisibility(View.VISIBLE);

                        seatViewHolder.passengerName.setText(seats.get(position).getNamapenumpang().replace("#", ""));

                    } else {
                        seatViewHolder.passengerName.setVisibility(View.GONE);
                    }
                }else {
                    seatViewHolder.passengerName.setVisibility(View.GONE);
                }
            }else {
                seatViewHolder.passengerName.setVisibility(View.GONE);
            }

        }else if  (seats.get(position).getStatus().equals(STATUS_SOLD_CT)){
            seatViewHolder.seatImage.setVisibility(View.VISIBLE);
            seatViewHolder.seatImage.setEnabled(false);
            seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
            seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);

            if(!seats.get(position).getKodepromo().isEmpty()){
                seatViewHolder.seatImage.setVisibility(View.VISIBLE);
                seatViewHolder.seatImage.setEnabled(false);

                seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sold);
                seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sold);
            }

            if(seats.get(position).getNamapenumpang()!=null) {
                if (!seats.get(position).getNamapenumpang().isEmpty()) {
                    if (seats.get(position).getNamapenumpang().substring(0, 1).equals("#")) {
                        seatViewHolder.passengerName.setVisibility(View.VISIBLE);

                        seatViewHolder.passengerName.setText(seats.get(position).getNamapenumpang().replace("#", ""));

                    } else {
                        seatViewHolder.passengerName.setVisibility(View.GONE);
                    }
                }else {
                    seatViewHolder.passengerName.setVisibility(View.GONE);
                }
            }else {
                seatViewHolder.passengerName.setVisibility(View.GONE);
            }

        }else{
            // Any unrecognised status is treated as selectable: the image is enabled and shows the
            // available icon, or the sale icon when a promo code is present.
            seatViewHolder.seatImage.setVisibility(View.VISIBLE);
            seatViewHolder.seatImage.setEnabled(true);
            seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_available);
            seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_available);

            if(!seats.get(position).getKodepromo().isEmpty()){
                seatViewHolder.seatImage.setVisibility(View.VISIBLE);
                seatViewHolder.seatImage.setEnabled(true);

                seatViewHolder.seat.setRes_kursi(R.drawable.ic_kursi_sale);
                seatViewHolder.seatImage.setImageResource(R.drawable.ic_kursi_sale);
            }
        }

        // Runs last for every status, passing the model's selection flag to the holder.
        seatViewHolder.setSelectedState(selectableSeat.isSelected());
    }

    /**
     * get jumlah seat selectable
     * @return jumlah seat
     */
    @Override
    public int getItemCount() {
        // The count comes from selectableSeats, which stays null until setSeats is called.
        return selectableSeats.size();
    }

    /**
     * get selected seat on Seat Screen
     * @return seat
     */
    public List<PetaLayout> getSelectedSeats() {
        // The same list object is cleared and refilled on each call, so a list returned earlier
        // changes too. SelectableKursi instances are added directly, which compiles because
        // SelectableKursi is a PetaLayout.
        selectedSeats.clear();
        for (SelectableKursi seat : selectableSeats) {
            if (seat.isSelected()) {
                selectedSeats.add(seat);
            }
        }

        return selectedSeats;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, since createSeatViewHolder ignores viewType; the value
        // only differs between single-select and multi-select adapters.
        return multiSelect ? 2 : 1;
    }

    @Override
    public void onSeatSelected(SelectableKursi tappedSeat) {
        // In single-select mode every other selected seat is cleared, and the second test only
        // sets the tapped seat's flag to the value it already has. Example: A is selected and B is
        // tapped and reports selected, so A is cleared and only B remains. If B was tapped to
        // deselect, nothing stays selected.
        if(!multiSelect) {
            for (SelectableKursi seat : selectableSeats) {

                if (!seat.equals(tappedSeat) && seat.isSelected()) {
                    seat.setSelected(false);
                } else if (seat.equals(tappedSeat) && tappedSeat.isSelected()) {
                    seat.setSelected(true);
                }
            }

            // Redraws every seat so the cleared selections lose their highlight. In multi-select
            // mode nothing is redrawn here.
            notifyDataSetChanged();
        }

        // The outer listener is told about the tap in both modes, after any clearing.
        listener.onSeatSelected(tappedSeat);
    }
}
