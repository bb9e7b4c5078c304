package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.CabangActivity;
import com.veltanix.android.mgo.activities.reservasi.CalendarActivity;
import com.veltanix.android.mgo.activities.reservasi.JadwalActivity;
import com.veltanix.android.mgo.activities.reservasi.JurusanActivity;
import com.veltanix.android.mgo.activities.reservasi.PenumpangActivity;
import com.veltanix.android.mgo.activities.reservasi.PenumpangTambahActivity;
import com.veltanix.android.mgo.activities.reservasi.SearchHarness;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.utils.DateUtils;

import org.junit.Test;

/** J18: the search form of Home, filled through its pickers, opens the schedules. */
public class HomeActivitySearchTest extends SearchHarness {

    @Test
    public void formFilledThroughThePickersOpensTheSchedules() {
        signedInMember();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.rl_outlet);
        Intent toBranch = waitForStart(CabangActivity.class);
        CabangActivity branches = launch(CabangActivity.class, toBranch);
        row(branches, R.id.rv_cabang, "Pasteur");
        RecyclerView rv = branches.findViewById(R.id.rv_cabang);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            sb.append(rv.getLayoutManager().getTopDecorationHeight(c)).append(':').append(((android.widget.TextView) c.findViewById(R.id.primary)).getText()).append(' ');
        }
        System.out.println("ROWS " + sb);
        tapRow(branches, R.id.rv_cabang, "Pasteur");
        deliver(home, toBranch, branches);
        click(home, R.id.rl_tujuan);
        Intent toRoute = waitForStart(JurusanActivity.class);
        JurusanActivity routes = launch(JurusanActivity.class, toRoute);
        tapRow(routes, R.id.rv_jurusan, "Blok M");
        deliver(home, toRoute, routes);
        System.out.println("FORM " + text(home, R.id.etCabang) + " / " + text(home, R.id.etJurusan) + " / " + text(home, R.id.etTglBerangkat));
        waitFor("limits", () -> { click(home, R.id.rl_tgl); return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null; });
        Intent toDate = waitForStart(CalendarActivity.class);
        System.out.println("DATE extras " + toDate.getExtras());
        CalendarActivity calendar = launch(CalendarActivity.class, toDate);
        tapDay(calendar, R.id.calendar_view, daysFromToday(1));
        deliver(home, toDate, calendar);
        click(home, R.id.rl_penumpang);
        Intent toPassengers = waitForStart(PenumpangActivity.class);
        PenumpangActivity passengers = launch(PenumpangActivity.class, toPassengers);
        click(passengers, R.id.button_tambah);
        Intent toAdd = waitForStart(PenumpangTambahActivity.class);
        PenumpangTambahActivity add = launch(PenumpangTambahActivity.class, toAdd);
        type(add, R.id.nama_depan, "Ani");
        click(add, R.id.tambah);
        waitFor("saved", add::isFinishing);
        deliver(passengers, toAdd, add);
        tapRow(passengers, R.id.recycler_view, "Ani");
        shadowOf(passengers).clickMenuItem(R.id.action_done);
        deliver(home, toPassengers, passengers);
        System.out.println("FORM " + text(home, R.id.etCabang) + " / " + text(home, R.id.etJurusan) + " / " + text(home, R.id.etTglBerangkat) + " / " + text(home, R.id.etJmlPenumpang));
        click(home, R.id.btn_search);
        Intent toSchedules = waitForStart(JadwalActivity.class);
        CariTravel t = (CariTravel) toSchedules.getSerializableExtra(PKG + "CARI_TRAVEL");
        System.out.println("CT " + t.id_jurusan + " " + t.jml_penumpang + " " + t.nama_penumpang + " " + t.tgl_berangkat + " " + DateUtils.toUnixSeconds(daysFromToday(1)) + " " + t.cabang + " " + t.tujuan);
        JadwalActivity schedules = launch(JadwalActivity.class, toSchedules);
        System.out.println("HDR " + text(schedules, R.id.tv_jadwal));
    }
}
