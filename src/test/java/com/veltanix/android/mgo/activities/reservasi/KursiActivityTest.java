/*
 * Checks the seat screen for one chosen departure: sold seats, the price of the seats picked, the
 * limit set by the passenger count and the countdown that closes the screen. Each test builds the
 * screen through seats(), which signs the booker in, can book seats for another customer on the
 * server first, and launches KursiActivity with the extras the passenger screen hands on. Seats
 * are then clicked through seat(), and time is moved forward with idleFor so the countdown can be
 * checked without real waiting.
 */
package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.PaymentMethodFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import tr.xip.markview.MarkView;

/** J22: the seat map of the chosen departure (kursi.php), the seats picked, the limit and the countdown. */
public class KursiActivityTest extends SearchHarness {

    @Test
    public void seatMapShowsSoldSeatsAndPricesTheChosenOnes() throws Exception {
        // Seat 1 is booked for another customer before launch, so the map must show it disabled.
        KursiActivity a = seats(2, "1");
        assertFalse("sold", seat(a, "1").isEnabled());
        seat(a, "2").performClick();
        seat(a, "3").performClick();
        // Two seats at 115.000 each give 230.000, the single-seat price that
        // seatsMustMatchThePassengerCount shows.
        assertEquals("Harga kursi: Rp. 230.000", text(a, R.id.harga));
        MarkView countdown = a.findViewById(R.id.markview);
        int left = countdown.getMark();
        idleFor(5000);
        // idleFor moves the clock 5000 ms, and the mark counts whole seconds, so it must fall by
        // exactly 5.
        assertEquals(left - 5, countdown.getMark());
        shadowOf(a).clickMenuItem(R.id.action_done);
        // Polled rather than checked at once, because the payment fragment may replace the content
        // only after later main-thread work.
        waitFor("payment methods", () -> a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PaymentMethodFragment);
    }

    @Test
    public void seatsMustMatchThePassengerCount() throws Exception {
        KursiActivity a = seats(2, null);
        shadowOf(a).clickMenuItem(R.id.action_done);
        waitForText(a, "Kursi belum dipilih");
        seat(a, "2").performClick();
        seat(a, "3").performClick();
        // A third seat for two passengers is refused with a toast and not picked, so only seats 2
        // and 3 stay chosen.
        seat(a, "4").performClick();
        assertEquals("Kursi tidak boleh melebihi jumlah penumpang", ShadowToast.getTextOfLatestToast());
        seat(a, "3").performClick();
        // Clicking seat 3 again unpicks it, leaving one seat: 115.000.
        assertEquals("Harga kursi: Rp. 115.000", text(a, R.id.harga));
        shadowOf(a).clickMenuItem(R.id.action_done);
        // One seat for two passengers is refused as well, not only zero seats.
        waitForText(a, "Jumlah kursi harus sama dengan jumlah penumpang");
    }

    @Test
    public void countdownClosesTheSeatScreenWithinNinetySeconds() throws Exception {
        KursiActivity a = seats(1, null);
        idleFor(88_000);
        assertFalse(a.isFinishing());
        // Still open at 88 s and finishing at 90 s, so the countdown ends in between.
        idleFor(2_000);
        assertTrue(a.isFinishing());
    }

    /** KursiActivity as PenumpangActivity starts it for tomorrow's 10:00 Pasteur - Blok M, once its map shows. */
    private KursiActivity seats(int passengers, String soldSeats) throws Exception {
        signedInBooker();
        Date tomorrow = daysFromToday(1);
        if (soldSeats != null) booked("BDG1-JKT2-1000", tomorrow, soldSeats);
        KursiActivity a = launch(KursiActivity.class, departureChosen(KursiActivity.class, "BDG1", "2", tomorrow, "10:00",
                passengers == 1 ? "Budi Santoso" : "Budi Santoso,Ani", passengers));
        // Waiting for seat 10 to appear makes sure the map has loaded and laid out before any seat
        // is looked up.
        row(a, R.id.gridview, "10");
        return a;
    }

    /** The seat image of the numbered seat. */
    private static View seat(KursiActivity a, String number) {
        // The number label's parent is the seat cell, and its R.id.kursi view is the image that
        // takes clicks and shows enabled or disabled.
        return ((View) withText(a.findViewById(R.id.gridview), number).getParent()).findViewById(R.id.kursi);
    }
}
