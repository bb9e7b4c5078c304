/*
 * Checks parcel tracking and its fall-back to bookings. A receipt typed on Home opens
 * TrackingPaketActivity with the same keyword, shows the parcel's details and last status, and
 * leads to a three-step timeline. A receipt with no steps yet shows the parcel with an empty
 * status and starts no other screen. A booking code searched on the tracking screen opens
 * BookingDetailActivity with that booking, still unpaid.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;

import org.junit.Test;

/** J34: a parcel's tracking from Home and its timeline; a number that is no parcel opens it as a booking. */
public class TrackingPaketActivityTest extends BookingHarness {

    @Test
    public void receiptTypedOnHomeShowsItsLastStatusAndItsTimeline() {
        configured();
        HomeActivity home = launch(HomeActivity.class);
        type(home, R.id.edtNoResi, "PKT1234567");
        click(home, R.id.btnLacakPaket);
        TrackingPaketActivity tracking = follow(TrackingPaketActivity.class);
        // Home passes the typed receipt on, so the tracking screen's search box starts with the
        // same keyword.
        assertEquals("PKT1234567", text(tracking, R.id.et_keyword));
        waitFor("parcel", () -> tracking.findViewById(R.id.main_container).getVisibility() == View.VISIBLE);
        // Five detail fields are joined with spaces so they can be checked in one comparison.
        assertEquals("PKT1234567 Andi Pratama Rina Marlina Kuningan, Jakarta Reguler", text(tracking, R.id.noResi) + " "
                + text(tracking, R.id.nama_pengirim) + " " + text(tracking, R.id.nama_penerima) + " "
                + text(tracking, R.id.cabang) + " " + text(tracking, R.id.jenis_Layanan));
        assertEquals("Paket tiba di Kuningan, Jakarta", text(tracking, R.id.status));
        click(tracking, R.id.button_log);
        TimelineTrackingPaketActivity timeline = follow(TimelineTrackingPaketActivity.class);
        RecyclerView steps = timeline.findViewById(R.id.recyclerView);
        waitFor("timeline", () -> steps.getChildCount() == 3);
        assertEquals("Paket diterima di Pasteur, Bandung", step(steps, 0, R.id.text_timeline_title));
        // The timeline shows each step's date as the server's raw date-time string.
        assertEquals("2024-06-01 09:00:00", step(steps, 1, R.id.text_timeline_date));
        assertEquals("Paket tiba di Kuningan, Jakarta", step(steps, 2, R.id.text_timeline_title));
    }

    @Test
    public void receiptWithNoStepYetShowsTheParcelWithoutAStatus() {
        configured();
        TrackingPaketActivity tracking = launch(TrackingPaketActivity.class);
        type(tracking, R.id.et_keyword, "PKT5550001");
        ((TextView) tracking.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("parcel", () -> tracking.findViewById(R.id.main_container).getVisibility() == View.VISIBLE);
        assertEquals("PKT5550001 Sari Wulandari", text(tracking, R.id.noResi) + " " + text(tracking, R.id.nama_pengirim));
        // A parcel with no tracking steps has an empty status line, not a placeholder.
        assertEquals("", text(tracking, R.id.status));
        // No other screen may start, because this receipt is a valid parcel and not a booking.
        assertTrue(nothingStarted());
    }

    @Test
    public void bookingCodeOpensTheBooking() throws Exception {
        signedInMember();
        // A booking code is not a parcel receipt, so the search must open it as a booking.
        String kode = book(2, "2").get("kodeBooking").getAsString();
        TrackingPaketActivity tracking = launch(TrackingPaketActivity.class);
        type(tracking, R.id.et_keyword, kode);
        ((TextView) tracking.findViewById(R.id.et_keyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BookingDetailActivity detail = follow(BookingDetailActivity.class);
        waitFor("booking", () -> kode.equals(text(detail, R.id.kode_booking)));
        assertEquals("Belum dibayar", text(detail, R.id.status_pembayaran));
    }

    /**
     * Reads a child view by index, so the position counts only rows that are laid out; the three
     * steps here all fit.
     */
    private static String step(RecyclerView steps, int position, int id) {
        return ((TextView) steps.getChildAt(position).findViewById(id)).getText().toString();
    }
}
