/*
 * Shows a list of notification log entries in a RecyclerView. The entries are not read from
 * storage or the network. onCreate sets up the toolbar and the list view, then
 * loadNotificationLogs builds the entries from four fixed string arrays read in parallel by index.
 * It wraps each entry in a NotificationLog and hands the whole list to NotificationAdapter before
 * attaching the adapter to the view.
 */
package com.veltanix.android.mgo.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.NotificationLog;
import com.veltanix.android.mgo.views.adapters.NotificationAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;

import java.util.ArrayList;

public class LogNotificationActivity extends BaseActivity {

    private NotificationAdapter adapter;
    private LinearLayout container;
    private RecyclerView logRecyclerView;
    /**
     * Filled once by loadNotificationLogs; that runs only from onCreate, so a recreated activity
     * starts from a new empty list.
     */
    private ArrayList<NotificationLog> logs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setTitleRes, which looks up the toolbar in it, and before
        // the findViewById calls below.
        setContentView(R.layout.activity_log_notification);

        setTitleRes(R.string.action_log_notification);
        logRecyclerView = findViewById(R.id.rv_log_notif);
        container = findViewById(R.id.container);
        // The adapter gets the activity itself as its context, while the layout manager and
        // divider use the application context.
        adapter = new NotificationAdapter(this);

        // Declares that adapter changes never resize the RecyclerView itself, so it can skip
        // re-measuring on updates.
        logRecyclerView.setHasFixedSize(true);
        logRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Draws R.drawable.divider between rows through the project's DividerItemDecoration.
        logRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.divider));

        // Runs after the layout manager and decoration are in place, so the adapter is attached to
        // a fully configured view.
        loadNotificationLogs();
    }

    /**
     * Builds one NotificationLog per title: entry i takes title[i], message[i], date[i] and
     * imageUrl[i].
     */
    private void loadNotificationLogs() {
        // Seventeen titles; this array's length alone decides how many entries are built. Titles
        // repeat, so entries cannot be told apart by title.
        String[] title = {
                "OTP My Travelo", "Pemesanan Batal", "Promo",
                "Pemesanan Batal", "OTP My Travelo", "OTP Travelo",
                "OTP Travelo", "Batas Waktu Pembayaran", "OTP Travelo",
                "Pemesanan Batal", "OTP Travelo", "OTP Travelo",
                "OTP Travelo", "Batas Waktu Pembayaran", "OTP Travelo",
                "Promo", "Batas Waktu Pembayaran"};
        // Indexed by the same position as title, so this array must hold at least as many entries
        // as title or the loop throws ArrayIndexOutOfBoundsException.
        String[] message = {
                "Terima kasih Tn/Ny Budi " +
                        "atas rsv My Travelo, PSTR-BKS brkt 21-02-2018 " +
                        "pkl 05:10.Kode pembayaran 021113091736, " +
                        "mhn lakukan pembayaran sblm pkl 11:50",
                "Pemesanan tiket anda telah batal secara otomatis. " +
                        "Silahkan hubungi 080000000000, email info@travelo.example untuk bantuan.",
                "Promo berlaku pada 23 Januari 2018 sampai dengan 26 Januari 2018",
                "Pemesanan tiket anda telah batal secara otomatis. " +
                        "Silahkan hubungi 080000000000, email info@travelo.example untuk bantuan.",
                "Terima kasih Tn/Ny Budi " +
                        "atas rsv My Travelo, PSTR-BKS brkt 21-02-2018 " +
                        "pkl 05:10.Kode pembayaran 021113091736, " +
                        "mhn lakukan pembayaran sblm pkl 11:50",
                "Yth Tn/Ny Budi,sisa wkt anda +/- 30mnt untuk " +
                        "melakukan pembayaran atas kode pembayaran 0195750204800 " +
                        "sebesar Rp 90000. Terima Kasih",
                "Terima kasih Tn/Ny Budi " +
                        "atas rsv My Travelo, PSTR-BKS brkt 21-02-2018 " +
                        "pkl 05:10.Kode pembayaran 021113091736, " +
                        "mhn lakukan pembayaran sblm pkl 11:50",
                "Yth Tn/Ny Budi,sisa wkt anda +/- 30mnt untuk " +
                        "melakukan pembayaran atas kode pembayaran 0195750204800 " +
                        "sebesar Rp 90000. Terima Kasih",
                "Pemesanan tiket anda telah batal secara otomatis. " +
                        "Silahkan hubungi 080000000000, email info@travelo.example untuk bantuan.",
                "Terima kasih Tn/Ny Budi " +
                        "atas rsv My Travelo, PSTR-BKS brkt 21-02-2018 " +
                        "pkl 05:10.Kode pembayaran 021113091736, " +
                        "mhn lakukan pembayaran sblm pkl 11:50",
                "Yth Tn/Ny Budi,sisa wkt anda +/- 30mnt untuk " +
                        "melakukan pembayaran atas kode pembayaran 0195750204800 " +
                        "sebesar Rp 90000. Terima Kasih",
                "Terima kasih Tn/Ny Budi " +
                        "atas rsv My Travelo, PSTR-BKS brkt 21-02-2018 " +
                        "pkl 05:10.Kode pembayaran 021113091736, " +
                        "mhn lakukan pembayaran sblm pkl 11:50",
                "Yth Tn/Ny Budi,sisa wkt anda +/- 30mnt untuk " +
                        "melakukan pembayaran atas kode pembayaran 0195750204800 " +
                        "sebesar Rp 90000. Terima Kasih",
                "Terima kasih Tn/Ny Budi " +
                        "atas rsv My Travelo, PSTR-BKS brkt 21-02-2018 " +
                        "pkl 05:10.Kode pembayaran 021113091736, " +
                        "mhn lakukan pembayaran sblm pkl 11:50",
                "Yth Tn/Ny Budi,sisa wkt anda +/- 30mnt untuk " +
                        "melakukan pembayaran atas kode pembayaran 0195750204800 " +
                        "sebesar Rp 90000. Terima Kasih",
                "Yth Tn/Ny Budi,sisa wkt anda +/- 30mnt untuk " +
                        "melakukan pembayaran atas kode pembayaran 0195750204800 " +
                        "sebesar Rp 90000. Terima Kasih",
                "Promo berlaku pada 23 Januari 2018 sampai dengan 26 Januari 2018",
                "Terima kasih Tn/Ny Budi " +
                        "atas rsv My Travelo, PSTR-BKS brkt 21-02-2018 " +
                        "pkl 05:10.Kode pembayaran 021113091736, " +
                        "mhn lakukan pembayaran sblm pkl 11:50",
                "Terima kasih Tn/Ny Budi " +
                        "atas rsv Travelo, PSTR-BKS brkt 21-02-2018 " +
                        "pkl 05:10.Kode pembayaran 021113091736, " +
                        "mhn lakukan pembayaran sblm pkl 11:50"};
        // Relative time labels kept as ready-made text. They are copied into notif_date unchanged,
        // with no date parsing, so they do not change as time passes.
        String[] date = {
                "Just now", "15 minutes ago", "41 minutes ago",
                "About a hour ago", "3 hours ago", "4 hours ago",
                "9 hours ago", "4 days ago", "2 weeks ago",
                "About a hour ago", "3 hours ago", "4 hours ago",
                "9 hours ago", "4 days ago", "2 weeks ago",
                "1 month ago", "2 month ago"};
        // Seventeen entries, one per title; only positions 2 and 15 hold an image address.
        String[] imageUrl = {"", "",
                "http://cdn.travelo.example/images/slide/travelo_4857f1a4794855c4cd4157266f2701b5.png",
                "", "", "",
                "", "", "",
                "", "", "",
                "", "", "",
                "http://cdn.travelo.example/images/slide/travelo_4857f1a4794855c4cd4157266f2701b5.png",
                ""};

        // For example, at i = 2 the entry gets the title "Promo", the third message, "41 minutes
        // ago" and the first image address.
        for (int i = 0; i < title.length; i++) {
            NotificationLog log = new NotificationLog();
            log.title = title[i];
            log.message = message[i];
            log.notif_date = date[i];
            log.url_img = imageUrl[i];

            logs.add(log);
        }

        // The list is handed over before setAdapter, so the view's first layout pass already sees
        // all entries.
        adapter.setNotifications(logs);
        logRecyclerView.setAdapter(adapter);
    }
}
