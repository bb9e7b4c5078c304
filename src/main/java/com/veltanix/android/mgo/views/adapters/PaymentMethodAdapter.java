/*
 * Shows payment methods as an expandable list built on ExpandableAdapter. Header rows name a
 * section, and item rows show a method's title and logo. Both kinds of row are PaymentItem objects
 * in the base class's items list, passed in by the constructor through setItems.
 * createSectionViewHolder and bindItem pick the header or item holder by comparing the view type
 * with TYPE_HEADER. A tap on an item row hands that item's details to the PaymentMethodFragment
 * stored in it.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.expandable.adapter.ExpandableAdapter;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.PaymentMethodFragment;

import java.util.List;

public class PaymentMethodAdapter extends ExpandableAdapter
{
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createSectionViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createSectionViewHolder only returns ExpandableAdapter.ViewHolder
        // subclasses.
        bindItem((ExpandableAdapter.ViewHolder) viewHolder, position);
    }

    public PaymentMethodAdapter(Context context, List<PaymentItem> paymentItems) {
        super(context);
        setItems(paymentItems);
    }

    public class ItemViewHolder extends ViewHolder
    {
        RelativeLayout itemLayout;
        ImageView imageView;
        TextView nameView;
        public ItemViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_name);
            imageView = itemView.findViewById(R.id.item_image);
            itemLayout = itemView.findViewById(R.id.item);
        }
        
        private void handleItemClick(int position, View view)
        {
            // Only ItemViewHolder reaches this code, so the entry was built with the six-argument
            // constructor and its handler is the fragment given there. Header entries leave
            // handler null.
            PaymentItem item = (PaymentItem) PaymentMethodAdapter.this.items.get(position);
            item.handler.selectPayment(item.code, item.title, item.imageUrl, item.description, item.amount);
        }

        public void bind(final int position) 
        {
            nameView.setText(((PaymentItem) PaymentMethodAdapter.this.items.get(position)).title);
            Glide.with(PaymentMethodAdapter.this.context).load(((PaymentItem) PaymentMethodAdapter.this.items.get(position)).imageUrl).into(imageView);

            // The listener keeps the position from this bind. A tap forwards whichever entry sits
            // at that index in items when the tap happens.
            itemLayout.setOnClickListener(v->{
                handleItemClick(position, v);
            });
        }
    }

    public class HeaderViewHolder extends ExpandableAdapter.HeaderViewHolder
    {
        TextView headerNameView;

        public HeaderViewHolder(View itemView) {
            // The arrow view is passed to the library's header holder along with the row. In bind,
            // super.bind runs the library's own header handling before the section name is set.
            super(itemView, itemView.findViewById(R.id.item_arrow));
            headerNameView = itemView.findViewById(R.id.item_header_name);
        }

        @Override
        public void bind(int position) 
        {
            super.bind(position);
            headerNameView.setText(((PaymentItem) PaymentMethodAdapter.this.items.get(position)).title);
        }
    }
    
    public static class PaymentItem extends ListItem {
        public String title, imageUrl, code, description;
        public double amount;
        public PaymentMethodFragment handler;

        // header entry (view type 1000)
        public PaymentItem(String sectionName) {
            super(TYPE_HEADER);
            this.title = sectionName;
        }
        
        // payment entry (view type 1001)
        public PaymentItem(String title, String imageUrl, String code, String description, double amount, PaymentMethodFragment handler) {
            super(1001);
            this.title = title;
            this.imageUrl = imageUrl;
            this.code = code;
            this.description = description;
            this.amount = amount;
            this.handler = handler;
        }
    }
    
    public ExpandableAdapter.ViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_HEADER gets the payment item layout, not only 1001.
        if (viewType != TYPE_HEADER) {
            return new ItemViewHolder(inflate(R.layout.item_pembayaran, parent));
        } else {
            return new HeaderViewHolder(inflate(R.layout.item_header, parent));
        }
    }

    public void bindItem(ExpandableAdapter.ViewHolder viewHolder, final int position) {

        // This branch must agree with createSectionViewHolder, because each side casts the holder
        // to the class the other created for that view type.
        if (getItemViewType(position) != TYPE_HEADER) { // item

            ((ItemViewHolder) viewHolder).bind(position);

        } else { // for header

            ((HeaderViewHolder) viewHolder).bind(position);
        }
    }
}
