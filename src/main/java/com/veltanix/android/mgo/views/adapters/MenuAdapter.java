/*
 * Fills the home-screen menu grid from a list of Menu entries and turns taps into activity
 * launches. onBindViewHolder sets each tile's title and icon and attaches a click listener that
 * calls openMenu with the row's position. The INBOX tile also shows an unread badge when the
 * stored "Notif_unread" count is above zero. openMenu picks the target activity from the entry's
 * name. setMenus must be called before the RecyclerView lays out, because getItemCount and
 * onBindViewHolder dereference the list without a null check.
 */
package com.veltanix.android.mgo.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.ListCaraBayarActivity;
import com.veltanix.android.mgo.activities.home.ListRiwayatActivity;
import com.veltanix.android.mgo.activities.home.ProfileActivity;
import com.veltanix.android.mgo.activities.home.inbox.InboxActivity;
import com.veltanix.android.mgo.activities.reservasi.LintasActivity;
import com.veltanix.android.mgo.activities.userauth.LoginActivity;
import com.veltanix.android.mgo.models.Menu;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Used both to read preferences and to start activities. It need not be an Activity, so every
     * launch in openMenu adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from a non-Activity context.
     */
    private Context appContext;
    public MenuAdapter(Context ctx)
    {
        appContext = ctx;
    }
    
    private List<Menu> menus;
    /**
     * These view and preference fields are shared by all rows and overwritten on every bind, so
     * they only ever refer to the most recently bound tile. The click lambda therefore passes its
     * own position rather than reading the views back.
     */
    private TextView titleView, badgeView;
    private SharedPreferences prefs;
    private String label = null, userName;
    private ImageView iconView;
    private CardView cardView;
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_home, viewGroup, false);
        // The row keeps no views in fields of its own, so an anonymous ViewHolder subclass is
        // enough; each bind looks the views up again.
        return new RecyclerView.ViewHolder(view)
        {
        
        };
    }
    
    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position){
        // Preferences are read on each bind. openMenu reads the name again when the account tile
        // is tapped, so a login or logout made since the last bind is seen.
        prefs = appContext.getSharedPreferences("private_pref", Context.MODE_PRIVATE);
        userName = prefs.getString("com.veltanix.android.mgonamalengkap", "");
        iconView = viewHolder.itemView.findViewById(R.id.ivImage);
        titleView = viewHolder.itemView.findViewById(R.id.tvTitle);
        cardView = viewHolder.itemView.findViewById(R.id.CardView);
        badgeView = viewHolder.itemView.findViewById(R.id.roundNotif);
        
        titleView.setText(menus.get(position).name);
        iconView.setImageDrawable(ContextCompat.getDrawable(appContext, menus.get(position).img));
        
        // The badge test ignores case but the switch in openMenu does not. An entry named "Inbox"
        // would show the badge yet do nothing when tapped.
        if(menus.get(position).name.equalsIgnoreCase("INBOX"))
        {
            if (prefs.getInt("Notif_unread", 0) > 0) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
        else
        {
            // Every other tile hides the badge explicitly, so a recycled INBOX tile does not carry
            // its badge to a different menu entry.
            badgeView.setVisibility(View.GONE);
        }
        
        cardView.setOnClickListener(vw->
        {
            openMenu(position, vw);
        });
    }
    
    private void openMenu(int position, View vw)
    {
        // Matching is exact and case-sensitive. A name not listed here falls to default, and the
        // tap does nothing.
        switch (menus.get(position).name) {
            case "RESERVASI":
                Intent toReservasi = new Intent(appContext, LintasActivity.class);
                toReservasi.putExtra("com.veltanix.android.mgoTAB_CURR_ITEM", 0);
                toReservasi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(toReservasi);
                break;
            case "TRANSAKSI":
                Intent toTransaksi = new Intent(appContext, ListRiwayatActivity.class);
                toTransaksi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(toTransaksi);
                break;
            case "AKUN SAYA":
                userName = prefs.getString("com.veltanix.android.mgonamalengkap", "");
                // An empty stored name means no one is logged in, and that includes the "" default
                // returned when the key is absent. In that case the login screen opens instead of
                // the profile.
                if(userName.equals("")) {
                    Intent toLogin = new Intent(appContext, LoginActivity.class);
                    toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(toLogin);
                }
                
                else
                {
                    Intent toProfil = new Intent(appContext, ProfileActivity.class);
                    toProfil.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(toProfil);
                }
                break;
            case "INBOX":
                Intent toInbox = new Intent(appContext, InboxActivity.class);
                toInbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(toInbox);
                break;
            case "CARA BAYAR":
                Intent toCaraBayar = new Intent(appContext, ListCaraBayarActivity.class);
                toCaraBayar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(toCaraBayar);
                break;
            default:
                break;
        }
    }
    
    @Override
    public int getItemCount() {
        return menus.size();
    }
}
