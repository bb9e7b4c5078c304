/*
 * Fills Home's search form by opening each picker from the intent Home sent, choosing a row, and
 * handing the result back with deliver. It then checks the form's fields and the CariTravel passed
 * to JadwalActivity. Other tests check the refusals for an incomplete form, the branch list for
 * the second travel type, and city headers when a city name has two words. Order matters: the
 * route picker needs a branch first, and the date picker is opened only after Home's loading
 * dialog has closed.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.CabangActivity;
import com.veltanix.android.mgo.activities.reservasi.CalendarActivity;
import com.veltanix.android.mgo.activities.reservasi.JadwalActivity;
import com.veltanix.android.mgo.activities.reservasi.JurusanActivity;
import com.veltanix.android.mgo.activities.reservasi.PenumpangActivity;
import com.veltanix.android.mgo.activities.reservasi.SearchHarness;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Date;

/** J18: Home's search form, filled through the pickers it opens for result, opens the schedules. */
public class HomeActivitySearchTest extends SearchHarness {

    @Test
    public void formFilledThroughThePickersOpensTheSchedules() {
        signedInBooker();
        HomeActivity home = launch(HomeActivity.class);
        Intent toBranch = open(home, R.id.rl_outlet, CabangActivity.class);
        CabangActivity branches = launch(CabangActivity.class, toBranch);
        // sections() reads only laid-out children, so the list is first looked up for its Pasteur
        // row.
        row(branches, R.id.rv_cabang, "Pasteur");
        // The bracketed names carry a city header. Pasteur heads the city that also holds
        // Dipatiukur, and Baranangsiang and Kuningan each open another city.
        assertEquals("outlets by city, a header over each city's first", "[Pasteur] Dipatiukur [Baranangsiang] [Kuningan] Blok M",
                sections(branches.findViewById(R.id.rv_cabang)));
        tapRow(branches, R.id.rv_cabang, "Pasteur");
        deliver(home, toBranch, branches);

        Intent toRoute = open(home, R.id.rl_tujuan, JurusanActivity.class);
        JurusanActivity routes = launch(JurusanActivity.class, toRoute);
        tapRow(routes, R.id.rv_jurusan, "Blok M");
        deliver(home, toRoute, routes);

        // Choosing a route loads the date limits behind a ProgressDialog. The date intent is read
        // only once no such dialog is showing.
        waitFor("date limits", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        Intent toDate = open(home, R.id.rl_tgl, CalendarActivity.class);
        // The limits travel as Unix seconds: today for min_date and 30 days ahead for max_date.
        assertEquals(DateUtils.toUnixSeconds(daysFromToday(0)), toDate.getLongExtra("min_date", 0));
        assertEquals(DateUtils.toUnixSeconds(daysFromToday(30)), toDate.getLongExtra("max_date", 0));
        CalendarActivity calendar = launch(CalendarActivity.class, toDate);
        Date tomorrow = daysFromToday(1);
        tapDay(calendar, tomorrow);
        deliver(home, toDate, calendar);

        Intent toPassengers = open(home, R.id.rl_penumpang, PenumpangActivity.class);
        PenumpangActivity passengers = launch(PenumpangActivity.class, toPassengers);
        tapRow(passengers, R.id.recycler_view, "Budi Santoso");
        // The passenger picker returns its choice only through the done menu item, not through the
        // row tap.
        shadowOf(passengers).clickMenuItem(R.id.action_done);
        deliver(home, toPassengers, passengers);
        assertEquals("Pasteur", text(home, R.id.etCabang));
        assertEquals("Blok M", text(home, R.id.etJurusan));
        // The shown date passes through formatDate and then formatLongDate, so the expected text
        // is built the same way rather than written out.
        assertEquals(DateUtils.formatLongDate(DateUtils.formatDate(tomorrow)), text(home, R.id.etTglBerangkat));
        assertEquals("Budi Santoso", text(home, R.id.etJmlPenumpang));

        click(home, R.id.btn_search);
        CariTravel search = (CariTravel) waitForStart(JadwalActivity.class).getSerializableExtra(PKG + "CARI_TRAVEL");
        // "2" is the id of the Blok M route from Pasteur in the server's data, not a position in
        // the list.
        assertEquals("2", search.id_jurusan);
        assertEquals(DateUtils.toUnixSeconds(tomorrow), search.tgl_berangkat);
        assertEquals("Pasteur > Blok M", search.cabang + " > " + search.tujuan);
        // The name and the count are joined so a failure shows both; one chosen passenger gives
        // x1.
        assertEquals("Budi Santoso x1", search.nama_penumpang + " x" + search.jml_penumpang);
    }

    @Test
    public void routeBeforeBranchAndSearchOfAnIncompleteFormAreRefused() {
        signedInBooker();
        HomeActivity home = launch(HomeActivity.class);
        click(home, R.id.rl_tujuan);
        // Tapping the route field before any branch is chosen shows this message instead of
        // opening the route picker.
        waitForText(home, "Cabang belum dipilih");
        click(home, R.id.btn_search);
        waitForText(home, "Data belum diisi");
        // Neither refusal may start an activity.
        assertTrue(nothingStarted());
    }

    @Test
    public void travelTypeListsOnlyThePickUpBranches() {
        signedInBooker();
        HomeActivity home = launch(HomeActivity.class);
        ((Spinner) home.findViewById(R.id.spinner_shuttle)).setSelection(1);
        idle();
        CabangActivity branches = launch(CabangActivity.class, open(home, R.id.rl_outlet, CabangActivity.class));
        row(branches, R.id.rv_cabang, "Bandung Antar Jemput");
        // For this travel type only the two pick-up branches are listed, each under its own
        // header.
        assertEquals("[Bandung Antar Jemput] [Jakarta Antar Jemput]", sections(branches.findViewById(R.id.rv_cabang)));
    }

    @Test
    public void citiesOfTwoWordsGetTheirOwnHeaders() throws IOException {
        // Renaming the city to two words before sign-in must still give the same headers as in the
        // first test.
        cityRenamed("Jakarta", "Jakarta Selatan");
        signedInBooker();
        HomeActivity home = launch(HomeActivity.class);
        Intent toBranch = open(home, R.id.rl_outlet, CabangActivity.class);
        CabangActivity branches = launch(CabangActivity.class, toBranch);
        row(branches, R.id.rv_cabang, "Pasteur");
        assertEquals("[Pasteur] Dipatiukur [Baranangsiang] [Kuningan] Blok M", sections(branches.findViewById(R.id.rv_cabang)));
        tapRow(branches, R.id.rv_cabang, "Pasteur");
        deliver(home, toBranch, branches);
        JurusanActivity routes = launch(JurusanActivity.class, open(home, R.id.rl_tujuan, JurusanActivity.class));
        row(routes, R.id.rv_jurusan, "Blok M");
        // The route list groups its rows by city in the same way: two single-row cities, then
        // Kuningan and Blok M under one header.
        assertEquals("[Baranangsiang] [Kuningan] Blok M", sections(routes.findViewById(R.id.rv_jurusan)));
    }

    /** The rows in order, those with a city header above them in brackets. */
    private static String sections(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.primary)).getText().toString();
            // A row counts as headed when the layout manager reports a top decoration height above
            // zero, that is, a header drawn above it. Rows are joined with single spaces.
            rows.append(i == 0 ? "" : " ").append(list.getLayoutManager().getTopDecorationHeight(row) > 0 ? "[" + name + "]" : name);
        }
        return rows.toString();
    }
}
