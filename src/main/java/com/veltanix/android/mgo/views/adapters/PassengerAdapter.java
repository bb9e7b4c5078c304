/*
 * Lists passengers with a checkbox each and lets the user select up to three of them, passing the
 * selection to CariTravelFragment. The adapter works on the list handed to its constructor, and
 * each bind copies that list, the row's passenger and the fragment into the view holder. A
 * checkbox tap and a row tap both flip the passenger's selected flag and rebuild the selected
 * first names in list order. If more than three are selected the change is rolled back; otherwise
 * a name summary, the count and the full list go to the fragment. A long press on a row can open a
 * deletion dialog.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.AlertDialogFragment;
import com.veltanix.android.mgo.fragments.CariTravelFragment;
import com.veltanix.android.mgo.models.Penumpang;

import java.util.ArrayList;
import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {

    private Fragment fragment;
    /**
     * Kept by reference and shared with every bound holder, so insertions and removals made here
     * are what the holders iterate over.
     */
    private ArrayList<Penumpang> passengers;
    private Context context;

    public PassengerAdapter(Context context, Fragment fragment, ArrayList<Penumpang> passengers) {
        this.context = context;
        this.fragment = fragment;
        this.passengers = passengers;
    }

    public ArrayList<Penumpang> getPassengers() {
        return passengers;
    }

    @Override
    public PassengerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_penumpang, null);
        return new PassengerViewHolder(view);
    }

    public void addPassenger(int position,Penumpang penumpang) {

        // Inserts at position and shifts later entries down by one; position must lie between 0
        // and the current size.
        passengers.add(position,penumpang);
        notifyItemChanged(position);
    }

    /**
     * Ids are compared with equals on each passenger's id, so every passenger in the list needs a
     * non-null id.
     */
    public void removePassenger(String id) {
        for (int i = 0; i < passengers.size(); i++) {
            Penumpang penumpang = passengers.get(i);
            if(penumpang.getId().equals(id)){
                passengers.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(final PassengerViewHolder holder, final int position) {

        // The holder's onClick and onLongClick read passengers, passenger and fragment, and they
        // are set only here.
        holder.passengers = getPassengers();
        holder.passenger = passengers.get(position);
        holder.fragment = fragment;
        holder.nameView.setText(passengers.get(position).getNamaDepan());
        holder.checkBox.setChecked(passengers.get(position).isSelected());
        // The tag lets the click listener reach the passenger bound to this row without looking it
        // up by position.
        holder.checkBox.setTag(passengers.get(position));

        // Updates both the tagged object and the list entry at the holder's current position, then
        // recounts every selected passenger in list order.
        holder.checkBox.setOnClickListener((v) -> {
            CheckBox cb = (CheckBox) v;
            Penumpang penumpang = (Penumpang) cb.getTag();
            penumpang.setIsSelected(cb.isChecked());
            // getAdapterPosition gives the holder's current position, which can differ from the
            // position captured at bind time after items are inserted or removed.
            passengers.get(holder.getAdapterPosition()).setIsSelected(cb.isChecked());
            List<String> listPenumpang = new ArrayList<>();
            for (int i = 0; i < passengers.size(); i++) {
                Penumpang listed = passengers.get(i);
                if(listed.isSelected()) {
                    listPenumpang.add(listed.getNamaDepan());
                }
            }
            // At most three passengers can be selected
            if(listPenumpang.size() > 3) {
                holder.checkBox.setChecked(false);
                penumpang.setIsSelected(false);
                passengers.get(holder.getAdapterPosition()).setIsSelected(false);
            } else {
                showSelectedNames(v, listPenumpang, passengers);
            }

        });

    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }


    private void showSelectedNames(
            final View v,
            final List<String> listPenumpang,
            final ArrayList<Penumpang> passengers
    ) {

        // Starts from the no-passenger message, which stays when nothing is selected because the
        // switch has no case for zero.
        String names = v.getContext().getResources().getText(R.string.message_no_passenger_selected).toString();
        switch (listPenumpang.size()) {
            case 1: names = listPenumpang.get(0); break;
            // Example: the selected names Ani and Budi give the text "Ani, Budi" with a count of
            // 2.
            case 2: names = listPenumpang.get(0)+ ", " +listPenumpang.get(1); break;
            case 3: names = listPenumpang.get(0)+ ", " +listPenumpang.get(1)+ ", " +
                    listPenumpang.get(2); break;
        }
        // The fragment singleton receives the summary text, the number selected and the whole
        // passenger list with its selected flags.
        CariTravelFragment.getInstance().setPenumpang(names, listPenumpang.size(), passengers);
    }

    public static class PassengerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Set in onBindViewHolder together with fragment and passengers; a tap before the first
         * bind would find them null.
         */
        public Penumpang passenger;
        public Fragment fragment;
        private ArrayList<Penumpang> passengers;
        public TextView nameView;
        public CheckBox checkBox;

        public PassengerViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.name);
            checkBox = v.findViewById(R.id.selected);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The checkbox is flipped by hand here because a tap on the row is not a tap on the
            // checkbox.
            if(checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
            Penumpang penumpang = (Penumpang) checkBox.getTag();
            penumpang.setIsSelected(checkBox.isChecked());
            passenger.setIsSelected(checkBox.isChecked());
            List<String> listPenumpang = new ArrayList<>();
            for (int i = 0; i < passengers.size(); i++) {
                Penumpang listed = passengers.get(i);
                if(listed.isSelected()) {
                    listPenumpang.add(listed.getNamaDepan());
                }
            }
            // The same cap of three as the checkbox listener: a fourth selection is undone on the
            // checkbox, on the tagged passenger and on the list entry, and the fragment is not
            // told.
            if(listPenumpang.size() > 3) {
                checkBox.setChecked(false);
                penumpang.setIsSelected(false);
                passengers.get(getAdapterPosition()).setIsSelected(false);
            } else {
                showSelectedNames(v, listPenumpang, passengers);
            }
        }

        /**
         * The same summary as the adapter's showSelectedNames, repeated here because a static
         * nested class cannot call the outer adapter's instance method.
         */
        private void showSelectedNames(
                final View v,
                final List<String> listPenumpang,
                final ArrayList<Penumpang> passengers
        ) {

            String names = v.getContext().getResources().getText(R.string.message_no_passenger_selected).toString();
            switch (listPenumpang.size()) {
                case 1: names = listPenumpang.get(0); break;
                case 2: names = listPenumpang.get(0)+ ", " +listPenumpang.get(1); break;
                case 3: names = listPenumpang.get(0)+ ", " +listPenumpang.get(1)+ ", " +
                        listPenumpang.get(2); break;
            }
            CariTravelFragment.getInstance().setPenumpang(names, listPenumpang.size(), passengers);
        }

        @Override
        public boolean onLongClick(View v) {

            // Passengers whose id is "0" get no dialog.
            if(!passenger.getId().equals("0")) {
                String message = "Anda akan menghapus penumpang " + this.passenger.getNamaDepan() +"?";
                AlertDialogFragment dialog = AlertDialogFragment.newInstance();
                // The positive button carries the passenger id and the action id DELETE_PENUMPANG;
                // this holder does not delete anything itself.
                dialog.newBuilder(fragment.getContext(), 1)
                        .setMessage(message)
                        .setTitle(R.string.dialog_title_attention)
                        .setPositiveText(R.string.action_hapus)
                        .setNegativeText(R.string.action_batal)
                        .setPositiveActionData(passenger.id)
                        .setPositiveActionId("DELETE_PENUMPANG");
                dialog.show(fragment.getFragmentManager(), "dialog");
                return true;
            }
            // Without a dialog the long press is left unconsumed, so releasing the finger can still
            // run onClick and toggle the row.
            return false;
        }
    }

}
