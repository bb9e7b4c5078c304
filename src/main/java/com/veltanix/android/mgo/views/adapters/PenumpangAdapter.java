/*
 * The selected flag on each PenumpangTemp row is the only selection state. toggle flips it and
 * rebinds the row, and both toggle and removePenumpang rebuild the joined names and the count from
 * the whole list through reportSelection. The long press only opens the confirmation dialog, and
 * removePenumpang is the public way to drop a row.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.PenumpangActivity;
import com.veltanix.android.mgo.fragments.AlertDialogFragment;
import com.veltanix.android.mgo.models.PenumpangTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkbox list of the passengers saved on this device. Every change reports the selected names,
 * joined by commas, and their count to the listener. A long press asks to delete the passenger
 * (AlertDialogFragment action "DELETE_PENUMPANG", data = penumpang id), which PenumpangActivity
 * handles.
 */
public class PenumpangAdapter extends RecyclerView.Adapter<PenumpangAdapter.PenumpangViewHolder> {

    private Context context;
    private PenumpangActivity activity;
    /**
     * The list is kept by reference, not copied, so the selection flags set here are seen by
     * whoever passed it in, and setPenumpangs swaps it as a whole.
     */
    private ArrayList<PenumpangTemp> penumpangs;
    /**
     * May be null, in which case reportSelection skips the callback.
     */
    private PenumpangClickListener itemClickListener;

    public PenumpangAdapter(Context context, PenumpangActivity activity, ArrayList<PenumpangTemp> penumpangs) {
        this.context = context;
        this.activity = activity;
        this.penumpangs = penumpangs;
    }

    public void setPenumpangs(ArrayList<PenumpangTemp> penumpangs) {
        this.penumpangs = penumpangs;
        // Rebinds every row because the new list may differ everywhere, but it sends no selection
        // report, so the listener keeps the old names until the next toggle or removal.
        notifyDataSetChanged();
    }

    public void setItemClickListener(PenumpangClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Removes the row of the passenger with this id and reports the selection that is left.
     */
    public void removePenumpang(int id) {
        // Only the first row with a matching id is removed before the loop stops, and an id with
        // no row changes nothing but still sends a report.
        for (int i = 0; i < penumpangs.size(); i++) {
            if (penumpangs.get(i).getPenumpang_id() == id) {
                penumpangs.remove(i);
                // Notifying the exact index lets RecyclerView animate just this removal instead of
                // redrawing the whole list.
                notifyItemRemoved(i);
                break;
            }
        }
        reportSelection();
    }

    @Override
    public PenumpangViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_penumpang, parent, false);
        return new PenumpangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PenumpangViewHolder holder, int position) {
        holder.nameView.setText(penumpangs.get(position).getNamaPenumpang());
        holder.checkBox.setChecked(penumpangs.get(position).isSelected());
    }

    @Override
    public int getItemCount() {
        return penumpangs.size();
    }

    private void toggle(int position) {
        // getAdapterPosition gives NO_POSITION while a row is being removed or before layout, so a
        // tap then does nothing instead of indexing with -1.
        if (position == RecyclerView.NO_POSITION) return;
        PenumpangTemp penumpang = penumpangs.get(position);
        penumpang.setSelected(!penumpang.isSelected());
        // The rebind sets the checkbox from the model, which matters when the tap landed on the
        // row rather than on the box.
        notifyItemChanged(position);
        reportSelection();
    }

    /**
     * Rebuilt from all rows each time, in list order: rows A (checked), B and C (checked) give
     * "A,C" and 2, and no checked rows give an empty string and 0.
     */
    private void reportSelection() {
        List<String> names = new ArrayList<>();
        for (PenumpangTemp penumpang : penumpangs) {
            if (penumpang.isSelected()) names.add(penumpang.getNamaPenumpang());
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClickListener(TextUtils.join(",", names), names.size());
        }
    }

    private void confirmDelete(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        PenumpangTemp penumpang = penumpangs.get(position);
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        // The passenger id travels as text in the positive action data, so whatever handles
        // DELETE_PENUMPANG must parse it back to an int before calling removePenumpang.
        dialog.newBuilder(context, 1)
                .setMessage("Anda akan menghapus penumpang " + penumpang.getNamaPenumpang() + "?")
                .setPositiveText(context.getString(R.string.action_hapus))
                .setNegativeText(context.getString(R.string.action_batal))
                .setPositiveActionId("DELETE_PENUMPANG")
                .setPositiveActionData(String.valueOf(penumpang.getPenumpang_id()));
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * A tap on the row or on its checkbox toggles the passenger.
     */
    public class PenumpangViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;

        public PenumpangViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            checkBox = v.findViewById(R.id.selected);

            // The position is read at click time, not at bind time, so it stays correct after rows
            // are inserted or removed, and the rebind in toggle then sets the box from the model.
            v.setOnClickListener(view -> toggle(getAdapterPosition()));
            checkBox.setOnClickListener(view -> toggle(getAdapterPosition()));
            v.setOnLongClickListener(view -> {
                confirmDelete(getAdapterPosition());
                // Returning true consumes the long press, so it does not also trigger the click
                // toggle.
                return true;
            });
        }
    }

    public interface PenumpangClickListener {
        void onItemClickListener(String nama, int jumlah);
    }
}
