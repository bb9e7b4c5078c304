/*
 * Shows a list of NotificationLog entries, each row with a title, message, date and an optional
 * image loaded by Glide. onCreateViewHolder and onBindViewHolder hand off to
 * createNotificationViewHolder and bindNotification. Those use the inner NotificationViewHolder to
 * keep the row's four views. setNotifications must be called before layout, since getItemCount
 * reads the list directly.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.NotificationLog;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter 
{
    private Context context;
    private List<NotificationLog> notifications;
    
    public NotificationAdapter(Context ctx)
    {
        this.context = ctx;
    }
    
    /**
     * Keeps the caller's list itself, so later changes to that list appear on the next bind. The
     * RecyclerView is not notified here.
     */
    public void setNotifications(ArrayList<NotificationLog> notifications) {
        this.notifications = notifications;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return createNotificationViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because createNotificationViewHolder is the only source of holders for
        // this adapter.
        bindNotification((NotificationViewHolder) holder, position);
    }
    
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView never reuses a
        // holder from one position for a different position.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public NotificationViewHolder createNotificationViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_log_notif, parent, false);
        return new NotificationViewHolder(view);
    }
    
    public void bindNotification(NotificationViewHolder holder, int position)
    {
        holder.titleView.setText(notifications.get(position).title);
        holder.messageView.setText(notifications.get(position).message);
        holder.dateView.setText(notifications.get(position).notif_date);
        
        // An empty url_img hides the image view. The field is compared with equals, so it must be
        // non-null. Glide is still asked to load the empty value afterwards, with the view already
        // gone.
        if(notifications.get(position).url_img.equals("")){
            holder.imageView.setVisibility(View.GONE);
        }else{
            holder.imageView.setVisibility(View.VISIBLE);
        }
        
        Glide.with(context).load(notifications.get(position).url_img).into(holder.imageView);
    }
    
    @Override
    public int getItemCount() {
        return notifications.size();
    }
    
    class NotificationViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleView, messageView, dateView;
        ImageView imageView;
        
        public NotificationViewHolder(View itemView)
        {
            super(itemView);
            
            titleView = itemView.findViewById(R.id.primary);
            messageView = itemView.findViewById(R.id.secondary);
            dateView = itemView.findViewById(R.id.third);
            imageView = itemView.findViewById(R.id.promo);
        }
        
    }
}
