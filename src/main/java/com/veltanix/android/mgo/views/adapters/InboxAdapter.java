/*
 * Shows inbox notifications in a RecyclerView and opens a detail screen when one is tapped.
 * setInboxes supplies the list and must be called before the RecyclerView asks for the item count,
 * because getItemCount and binding read the list directly. Each bind looks up the row's views,
 * colors unread rows, picks an icon by push type, fills the title, the message and a relative
 * receive date, and loads the image with Glide. A tap goes to openInbox, which marks an unread
 * item read in memory and through InboxActivity.markRead, then starts BookingDetailActivity or
 * InfoActivity.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.BookingDetailActivity;
import com.veltanix.android.mgo.activities.home.inbox.InboxActivity;
import com.veltanix.android.mgo.activities.home.inbox.InfoActivity;
import com.veltanix.android.mgo.models.Inbox;
import com.veltanix.android.mgo.utils.DateUtils;

import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view fields are reassigned on every bind and point at the most recently bound row, so
     * they only have meaning inside onBindViewHolder.
     */
    private RelativeLayout listLayout, backgroundLayout;
    private List<Inbox> inboxes;
    private Context context;
    private ImageView imageNotif, iconView;
    private TextView titleView, messageView, dateView;
    private String data=null;
    private InboxActivity activity;


    /**
     * The context supplies colors, drawables, Glide and activity launches, and the activity
     * receives markRead calls when an unread item is opened.
     */
    public InboxAdapter(Context context, InboxActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_inbox, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. The row's
        // views are looked up again on every bind instead of being cached in the holder.
        return new RecyclerView.ViewHolder(view) {};
    }

    /**
     * Keeps the given list reference without notifying the RecyclerView, so a caller that replaces
     * the list must trigger a refresh itself.
     */
    public void setInboxes(List<Inbox> inboxes){
        this.inboxes = inboxes;
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        imageNotif = holder.itemView.findViewById(R.id.iv_img_notif);
        iconView = holder.itemView.findViewById(R.id.iv_icon);
        titleView = holder.itemView.findViewById(R.id.title);
        messageView = holder.itemView.findViewById(R.id.isi);
        dateView = holder.itemView.findViewById(R.id.tgl);
        listLayout = holder.itemView.findViewById(R.id.layout_list);
        backgroundLayout = holder.itemView.findViewById(R.id.background_list);

        if (inboxes.get(position).getImages().equalsIgnoreCase("")){
            imageNotif.setVisibility(View.GONE);
        }else {
            imageNotif.setVisibility(View.VISIBLE);
        }

        // Status is compared ignoring case, so "unread" also gets the unread color. Any other
        // status gets a white background.
        if (inboxes.get(position).getStatus().equalsIgnoreCase("Unread")){
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorUnread));
        }else {
            backgroundLayout.setBackgroundColor(Color.WHITE);
        }

        // Reservation, voucher, promo and info each have their own icon. Any other type, including
        // otp, falls back to the info icon.
        if (inboxes.get(position).getPushType().equalsIgnoreCase("reservation")){
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_shopping_cart_grey));
        }else if (inboxes.get(position).getPushType().equalsIgnoreCase("voucher")){
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_voucher_grey));
        }else if (inboxes.get(position).getPushType().equalsIgnoreCase("promo")){
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_promo_grey));
        }else if (inboxes.get(position).getPushType().equalsIgnoreCase("info")){
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_grey));
        }else {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_grey));
        }

        titleView.setText(inboxes.get(position).getTitle());
        messageView.setText(inboxes.get(position).getMessage());
        dateView.setText(DateUtils.timeAgo(inboxes.get(position).getReceiveDate()));

        // Glide is called even when the image string is empty. The visibility check after it
        // decides whether the image view is shown.
        Glide.with(context)
                .load(inboxes.get(position).getImages())
                .centerCrop()
                .into(imageNotif);

        if (inboxes.get(position).getImages().isEmpty()){
            imageNotif.setVisibility(View.GONE);
        }else {
            imageNotif.setVisibility(View.VISIBLE);
        }
        // The click handler captures the position passed to this bind and uses it to index inboxes
        // when the row is tapped.
        listLayout.setOnClickListener(v -> openInbox(position, v));
    }

    private void openInbox(final int position, final View view) {
        // Only the first open of an unread message marks it read and calls markRead with its
        // push id. Reopening a read message skips both.
        if (inboxes.get(position).getStatus().equalsIgnoreCase("Unread")){
            // The model is updated before notifyDataSetChanged, so the rebound row is drawn with
            // the white read background right away.
            inboxes.get(position).setStatus("Read");
            notifyDataSetChanged();
            activity.markRead(inboxes.get(position).getPushId());
        }

        // Reservation and otp open BookingDetailActivity with the item's data string as
        // "kode_booking". Voucher, promo, info and any unknown type open InfoActivity with the
        // whole Inbox object as "jadwal", which requires Inbox to be Serializable or Parcelable.
        if (inboxes.get(position).getPushType().equalsIgnoreCase("reservation")){
            Intent intent = new Intent(context, BookingDetailActivity.class);
            intent.putExtra("kode_booking", inboxes.get(position).getData());
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (inboxes.get(position).getPushType().equalsIgnoreCase("voucher")){
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("jadwal", inboxes.get(position));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (inboxes.get(position).getPushType().equalsIgnoreCase("otp")){
            Intent intent = new Intent(context, BookingDetailActivity.class);
            intent.putExtra("kode_booking", inboxes.get(position).getData());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }else if (inboxes.get(position).getPushType().equalsIgnoreCase("promo")){
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("jadwal", inboxes.get(position));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (inboxes.get(position).getPushType().equalsIgnoreCase("info")){
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("jadwal", inboxes.get(position));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            Intent intent = new Intent(context, InfoActivity.class);
            intent.putExtra("jadwal", inboxes.get(position));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return inboxes.size();
    }

}
