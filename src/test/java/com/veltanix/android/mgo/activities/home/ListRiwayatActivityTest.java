/*
 * Creates three bookings for the member (pending, paid, and one made after the payment window is
 * set to a negative number of minutes) and checks the history list. It must show them newest
 * first, with the status label and card colour for each, and the pending row's route and
 * departure. The tall screen qualifier lets all three rows be laid out at once so they can be read
 * as children. With no bookings, the screen must show a toast.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/** J29: the booking history, newest first, coloured by status, and its empty state. */
@Config(qualifiers = "w360dp-h1200dp")
public class ListRiwayatActivityTest extends BookingHarness {

    @Test
    public void historyShowsEachBookingColouredByStatusAndOpensItsDetail() throws Exception {
        signedInMember();
        String pending = book(2, "2").get("kodeBooking").getAsString();
        String paid = bookPaid(3, "3");
        // A negative payment window makes the next booking already overdue, so it is listed as
        // CANCELED.
        http("PATCH", "db/settings.json", "{\"payment_minutes\":-1}");
        String canceled = book(4, "4").get("kodeBooking").getAsString();
        ListRiwayatActivity history = launch(ListRiwayatActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler);
        waitFor("three bookings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getChildCount());
        // The canceled booking was made last and is at position 0, which shows the list is newest
        // first.
        assertRow(list.getChildAt(0), canceled, "CANCELED", 0xFFCF5252);
        assertRow(list.getChildAt(1), paid, "PAID", 0xFF55C346);
        View row = list.getChildAt(2);
        assertRow(row, pending, "PENDING", 0xFFEA641F);
        assertEquals("Pasteur \u2192 Kuningan", text(row, R.id.cabang));
        // The pending row departs two days from today at 07:00; the month is matched as any
        // non-space word. For example, 5 March 2025 would match "05 <month> 2025 07:00".
        LocalDate day = LocalDate.now().plusDays(2);
        String when = text(row, R.id.keberangkatan);
        assertTrue(when, when.matches(String.format("%02d \\S+ %d 07:00", day.getDayOfMonth(), day.getYear())));
        row.findViewById(R.id.ca_r1card1).performClick();
        Intent detail = waitForStart(BookingDetailActivity.class);
        assertEquals(pending, detail.getStringExtra("kode_booking"));
    }

    @Test
    public void noBookingsSaysSo() {
        signedInMember();
        launch(ListRiwayatActivity.class);
        waitForToast("Belum ada pembelian tiket");
    }

    private static void assertRow(View row, String kode, String status, int colour) {
        assertEquals("Kode Booking : " + kode, text(row, R.id.txt_kodeBooking));
        assertEquals(status, text(row, R.id.status_pembayaran));
        // Colours are compared as ARGB ints taken from the card's background ColorStateList
        // default.
        assertEquals(colour, ((CardView) row.findViewById(R.id.caorderStatus)).getCardBackgroundColor().getDefaultColor());
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
