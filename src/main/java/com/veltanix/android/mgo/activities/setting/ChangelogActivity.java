/*
 * Displays a hard-coded release history in a vertical RecyclerView. onCreate builds the whole list
 * once through buildChangelog and hands it to DisplayableItemAdapter, and nothing reloads or
 * changes it afterwards. Header and content entries share the DisplayableItem type, so a single
 * list carries both, and their order alone decides which lines fall under which release.
 */
package com.veltanix.android.mgo.activities.setting;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.models.ChangelogContent;
import com.veltanix.android.mgo.models.ChangelogHeader;
import com.veltanix.android.mgo.models.DisplayableItem;
import com.veltanix.android.mgo.views.adapters.DisplayableItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChangelogActivity extends BaseActivity {

    private LinearLayout container;
    private RecyclerView recyclerView;
    private DisplayableItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelog);
        setTitleRes(R.string.setting_changelog);

        container = findViewById(R.id.container);
        recyclerView = findViewById(R.id.recycler_view);

        // A fixed size fits here because the adapter's list is set once and never changes, so the
        // RecyclerView does not need to re-measure itself for content updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Create a display list view item adapter
        adapter = new DisplayableItemAdapter(this, buildChangelog());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen under the name "Changelog" each time it comes to the foreground,
        // including when the user returns from another screen.
        trackScreen("Changelog");
    }

    /**
     * Builds the changelog. Releases run newest first. Each ChangelogHeader
     * is followed by the ChangelogContent lines that belong to it, up to the next header. A new
     * release goes at the top, as a header followed by at least one content line, before the
     * current first header. Nothing here reads the real app version, so headers must be edited by
     * hand.
     */
    private List<DisplayableItem> buildChangelog() {
        // Insertion order is display order: the adapter receives this list exactly as built, so
        // moving an add call moves that line on screen.
        List<DisplayableItem> displayableItems = new ArrayList<DisplayableItem>();
        // The version in this top header must be updated together with the fixed label set in
        // AboutActivity.onCreate, because neither one reads it from the build.
        displayableItems.add(new ChangelogHeader("Versi 2.0.26 April 05, 2021"));
        displayableItems.add(new ChangelogContent("Fix: Kursi mutasi tidak sesuai"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.25 Februari 24, 2021"));
        displayableItems.add(new ChangelogContent("Update: Fitur refund & mutasi"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.24 Februari 01, 2021"));
        displayableItems.add(new ChangelogContent("Update: Optimize app"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.23 Desember 21, 2020"));
        displayableItems.add(new ChangelogContent("Update: Optimize app"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.22 November 06, 2020"));
        displayableItems.add(new ChangelogContent("Update: Fix minor bug"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.21 September 23, 2020"));
        displayableItems.add(new ChangelogContent("Update: Fix minor bug"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.20 Juli 29, 2020"));
        displayableItems.add(new ChangelogContent("Update: Optimize app"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.18 Mei 13, 2020"));
        displayableItems.add(new ChangelogContent("Update: Optimize app"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.17 Maret 12, 2020"));
        displayableItems.add(new ChangelogContent("Update: Fix minor bug"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.16 Februari 26, 2020"));
        displayableItems.add(new ChangelogContent("Update: Fix minor bug"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.15 Februari 05, 2020"));
        displayableItems.add(new ChangelogContent("Update: Voucher"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.14 Januari 22, 2020"));
        displayableItems.add(new ChangelogContent("Update: Optimalisasi App"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.13 Januari 07, 2020"));
        // A release can own several content lines; here two lines follow the header before the
        // next header starts a new group.
        displayableItems.add(new ChangelogContent("New: Registrasi Member"));
        displayableItems.add(new ChangelogContent("New: Voucher"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.12 Desember 04, 2019"));
        displayableItems.add(new ChangelogContent("Update: update push notif"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.11 November 26, 2019"));
        displayableItems.add(new ChangelogContent("Fix: Fix bug tambah penumpang"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.10 November 25, 2019"));
        displayableItems.add(new ChangelogContent("Fix: Fix some bug"));
        // An example of grouping: this header owns the two lines after it, and the header that
        // follows closes the group.
        displayableItems.add(new ChangelogHeader("Versi 2.0.9 Agustus 19, 2019"));
        displayableItems.add(new ChangelogContent("Fix: Fix force close pada saat setelah penumpang dihapus"));
        displayableItems.add(new ChangelogContent("Fix: Fix some bug"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.8 Juli 19, 2019"));
        displayableItems.add(new ChangelogContent("New: Brand My Shuttle"));
        displayableItems.add(new ChangelogContent("Fix: Fix force close pada device kitkat kebawah"));
        displayableItems.add(new ChangelogContent("Fix: Fix beberapa bug"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.7 Juli 09, 2019"));
        displayableItems.add(new ChangelogContent("New: Halaman homepage"));
        displayableItems.add(new ChangelogContent("New: Lokasi Pool"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.6 Maret 14, 2019"));
        displayableItems.add(new ChangelogContent("Fix: Halaman konfirmasi tidak muncul"));
        displayableItems.add(new ChangelogHeader("Versi 2.0.5 Maret 08, 2019"));
        displayableItems.add(new ChangelogContent("Fix: Pembayaran Gopay"));
        // Header text is free-form, a version followed by a date; nothing parses it, so the
        // wording and date are shown exactly as typed.
        displayableItems.add(new ChangelogHeader("Versi 1.9 February 14, 2019"));
        displayableItems.add(new ChangelogContent("New: Antar Jemput"));
        displayableItems.add(new ChangelogContent("New: Paket Tracking"));
        displayableItems.add(new ChangelogHeader("Versi 1.8 Juni 27, 2018"));
        displayableItems.add(new ChangelogContent("Fix: Minor Bug"));
        displayableItems.add(new ChangelogHeader("Versi 1.7 Mei 30, 2018"));
        displayableItems.add(new ChangelogContent("New: Pembayaran melalui virtual account"));
        displayableItems.add(new ChangelogHeader("Versi 1.6 Mei 09, 2018"));
        displayableItems.add(new ChangelogContent("New: Pembayaran Gopay"));
        displayableItems.add(new ChangelogHeader("Versi 1.5 Maret 28, 2018"));
        displayableItems.add(new ChangelogContent("Bug: Fix minor bug"));
        displayableItems.add(new ChangelogHeader("Versi 1.3 Februari 06, 2018"));
        displayableItems.add(new ChangelogContent("Bug: Fix minor bug"));
        displayableItems.add(new ChangelogContent("Bug: Fix timeout"));
        displayableItems.add(new ChangelogHeader("Versi 1.1 Januari 19, 2017"));
        displayableItems.add(new ChangelogContent("Bug: Fix minor bug"));
        displayableItems.add(new ChangelogContent("Bug: Fix timeout"));
        // The oldest release sits last, so its six content lines run to the end of the list with
        // no header closing them.
        displayableItems.add(new ChangelogHeader("Versi 1.0 Maret 15, 2016"));
        displayableItems.add(new ChangelogContent("New: Settings"));
        displayableItems.add(new ChangelogContent("New: Personal informasi"));
        displayableItems.add(new ChangelogContent("New: Send feedback"));
        displayableItems.add(new ChangelogContent("New: Help"));
        displayableItems.add(new ChangelogContent("Update: UX"));
        displayableItems.add(new ChangelogContent("Bug: Fix minor bug"));
        // A new list is built on every onCreate, for example after a rotation, and is not kept
        // across activity instances.
        return displayableItems;

    }
}
