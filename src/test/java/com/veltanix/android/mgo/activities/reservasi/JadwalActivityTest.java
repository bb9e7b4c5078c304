/*
 * Checks the schedule list for a searched route and day. It covers the seats left per departure
 * after earlier bookings, promo and normal prices, and rows that refuse a tap. It also covers an
 * offline retry and the price styling after scrolling. Tapping an open row must start the
 * passenger screen with the chosen schedule in both the search extra and the schedule extra.
 */
package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** J20: the schedules of the searched route and day (jadwal.php) and which of them can be chosen. */
public class JadwalActivityTest extends SearchHarness {

    @Test
    public void schedulesShowSeatsLeftAndPromoPriceAndLeadToThePassengers() throws Exception {
        signedInBooker();
        Date tomorrow = daysFromToday(1);
        // Seats 1 and 2 are already taken on this departure, so its row shows 8 seats where
        // untouched rows show 10.
        booked("BDG1-JKT2-1000", tomorrow, "1,2");
        JadwalActivity a = schedules(homeSearch("BDG1", "2", tomorrow));
        assertEquals("Pasteur → Blok M", text(a, R.id.tv_jadwal));
        View row = row(a, R.id.rv_jadwal, "Pukul 10:00 Tersedia 8 Kursi");
        waitForText(a, "Tersedia 4 Keberangkatan");
        // Both price fields are read from one row and joined, so a single assertion covers the
        // promo and normal price.
        assertEquals("Rp. 125.000 / Rp. 115.000", ((TextView) row.findViewById(R.id.secondary)).getText()
                + " / " + ((TextView) row.findViewById(R.id.third)).getText());
        row.performClick();
        Intent toPassengers = waitForStart(PenumpangActivity.class);
        CariTravel search = (CariTravel) toPassengers.getSerializableExtra(PKG + "CARI_TRAVEL");
        // The search handed on must now carry the chosen schedule's code and departure time.
        assertEquals("BDG1-JKT2-1000 10:00", search.kode_jadwal + " " + search.jam_berangkat);
        assertEquals("BDG1-JKT2-1000", ((Jadwal) toPassengers.getParcelableExtra(PKG + "JADWAL")).getKode());
    }

    @Test
    public void departedAndFullSchedulesAreRefused() throws Exception {
        // Adds a midnight departure today, which is already past at any later time of day.
        moreDepartures("2", "00:00");
        signedInBooker();
        tapRow(schedules(homeSearch("BDG1", "2", daysFromToday(0))), R.id.rv_jadwal, "Pukul 00:00 Tersedia 10 Kursi");
        assertEquals("Kursi jadwal ini sudah terlewat / hanya tersedia di Outlet", ShadowToast.getTextOfLatestToast());
        // With all ten seats booked, the row shows 0 seats left.
        booked("BDG1-JKT2-1000", daysFromToday(1), "1,2,3,4,5,6,7,8,9,10");
        tapRow(schedules(homeSearch("BDG1", "2", daysFromToday(1))), R.id.rv_jadwal, "Pukul 10:00 Tersedia 0 Kursi");
        assertEquals("Kursi di jadwal ini sudah habis", ShadowToast.getTextOfLatestToast());
        // Neither refused row may start another screen.
        assertTrue(nothingStarted());
    }

    @Test
    public void retryWhileStillOfflineLeavesNoSpinner() throws Exception {
        signedInBooker();
        CariTravel search = homeSearch("BDG1", "2", daysFromToday(1));
        offline();
        JadwalActivity a = schedules(search);
        waitForText(a, "Tidak ada koneksi");
        // Retry is tapped while the network is still off; the spinner must be hidden again and the
        // offline message kept.
        withText(a.getWindow().getDecorView(), "Muat Ulang").performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.loading_indicator).getVisibility());
        assertTrue(shows(a, "Tidak ada koneksi"));
    }

    @Test
    public void normalPricesAreNotStruckThroughAfterScrollingPastThePromos() throws Exception {
        eveningDepartures("1");
        signedInBooker();
        JadwalActivity a = schedules(homeSearch("BDG1", "1", daysFromToday(1)));
        row(a, R.id.rv_jadwal, "Pukul 05:00 Tersedia 10 Kursi");
        // Rows reused after scrolling past the promo rows must not keep a strike-through, so the
        // list of struck prices is empty.
        assertEquals("[]", struckAfterScrolling(a, R.id.rv_jadwal).toString());
    }

    /** JadwalActivity as Home's search starts it. */
    private JadwalActivity schedules(CariTravel search) {
        // The search travels as a serializable extra under the package-prefixed key.
        return launch(JadwalActivity.class, new Intent(app, JadwalActivity.class).putExtra(PKG + "CARI_TRAVEL", search));
    }
}
