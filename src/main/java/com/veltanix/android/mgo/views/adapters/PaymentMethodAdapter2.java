/*
 * Shows payment methods as an expandable list of header rows and method rows, built on
 * ExpandableAdapter. The constructor hands the PaymentMethodItem list to setItems.
 * onCreateViewHolder and onBindViewHolder forward to createItemViewHolder and bindItemViewHolder,
 * which pick a holder by the item type constants. Headers show a name and pass an arrow view to
 * the base header holder. Method rows show a name and a Glide-loaded image and open
 * CaraPembayaranActivity with the method's payment id when tapped.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.expandable.adapter.ExpandableAdapter;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.CaraPembayaranActivity;
import com.veltanix.android.mgo.activities.home.ListCaraBayarActivity;

import java.util.List;

public class PaymentMethodAdapter2 extends ExpandableAdapter{

    public PaymentMethodAdapter2(Context context, List<PaymentMethodItem> data){
        super (context);
        setItems(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ExpandableAdapter.ViewHolder) holder, position);
    }

    public ExpandableAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // Any view type other than TYPE_PARENT, TYPE_CHILD included, builds a method-row holder.
        switch (viewType){
            case PaymentMethodItem.TYPE_PARENT:
                return new PaymentMethodAdapter2.PaymentHeaderViewHolder
                        (inflate(R.layout.item_header, parent));
            case PaymentMethodItem.TYPE_CHILD:
            default:
                return new PaymentMethodAdapter2.PaymentItemViewHolder(inflate(R.layout.item_pembayaran, parent));
        }
    }

    public void bindItemViewHolder(ExpandableAdapter.ViewHolder holder, int position){
        // The casts below hold only when the holder was built by createItemViewHolder for the same
        // view type; an unknown type takes the child branch in both methods, so the two stay
        // consistent.
        switch (getItemViewType(position)){
            case PaymentMethodItem.TYPE_PARENT :
                ((PaymentHeaderViewHolder)holder).bind(position);
                break;
            case PaymentMethodItem.TYPE_CHILD :
            default:
                ((PaymentItemViewHolder)holder).bind(position);
                break;
        }
    }
    /**
     * Header items come from the one-argument constructor and carry only a name; method items come
     * from the six-argument constructor and carry the image URL, payment id and the other details.
     */
    public static class PaymentMethodItem extends ExpandableAdapter.ListItem{

        /**
         * Passed to the ListItem constructor as the item type, and these are the values the two
         * switches compare against.
         */
        public static final int TYPE_PARENT = 1000;
        public static final int TYPE_CHILD = 1001;
        public String name;
        public String imageUrl, paymentId;
        public double amount;
        public String description;
        public ListCaraBayarActivity activity;


        public PaymentMethodItem(String name){
            super(TYPE_PARENT);
            this.name = name;
        }

        public PaymentMethodItem(String name, String imageUrl, String paymentId,String description,double amount, ListCaraBayarActivity activity){
            super(TYPE_CHILD);
            this.name = name;
            this.imageUrl = imageUrl;
            this.paymentId = paymentId;
            this.description = description;
            this.amount = amount;
            this.activity = activity;
        }
    }

    public class PaymentHeaderViewHolder extends ExpandableAdapter.HeaderViewHolder{

        TextView titleView;

        public PaymentHeaderViewHolder(View itemView) {
            // The arrow view goes to the base header holder, and bind calls super.bind first so
            // the base behaviour runs before the title is set.
            super(itemView, itemView.findViewById(R.id.item_arrow));
            titleView = itemView.findViewById(R.id.item_header_name);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            titleView.setText(((PaymentMethodItem) items.get(position)).name);
        }
    }

    public class PaymentItemViewHolder extends ExpandableAdapter.ViewHolder{

        TextView nameView;
        ImageView imageView;
        RelativeLayout itemLayout;

        public PaymentItemViewHolder(View itemView){
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            imageView = itemView.findViewById(R.id.item_image);
            itemLayout = itemView.findViewById(R.id.item);
        }

        public void bind(final int position){
            nameView.setText(((PaymentMethodItem) items.get(position)).name);
            // Glide loads the item's image URL into the row's image view; context and items come
            // from ExpandableAdapter.
            Glide.with(context).load(((PaymentMethodItem) items.get(position)).imageUrl).into(imageView);
            // The click listener is replaced on each bind, so a tap uses the position the row was
            // last bound to.
            itemLayout.setOnClickListener(v -> onItemClick(position,v));
        }

        private void onItemClick(int position, View v) {

            Intent i = new Intent(context, CaraPembayaranActivity.class);
            // The payment id, under the extra key "id_pembayaran", is the only data passed to
            // CaraPembayaranActivity.
            i.putExtra("id_pembayaran", ((PaymentMethodItem) items.get(position)).paymentId);
            context.startActivity(i);

        }
    }


}
