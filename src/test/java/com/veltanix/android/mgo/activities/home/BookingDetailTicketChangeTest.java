/*
 * Exercises the reschedule and refund actions in a paid ticket's passenger row on
 * BookingDetailActivity. Each test starts from paidTicket, which stores both terms texts in prefs
 * before booking. agreeAndGo then opens the terms dialog, ticks agree and confirms, and reschedule
 * continues through CalendarMutasiActivity, JadwalActivity and KursiActivity. Results are read
 * from toasts, the started history screen and the ticket as the server holds it. Two tests first
 * make the same change through the API, so the app's own attempt is refused. The tall-screen
 * qualifier lets more calendar cells and list rows be laid out as children, which the lookups
 * scan.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarCellView;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.CalendarMutasiActivity;
import com.veltanix.android.mgo.activities.reservasi.JadwalActivity;
import com.veltanix.android.mgo.activities.reservasi.KursiActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/** J31 reschedule and J32 refund of a paid ticket from its booking detail; the terms check and the refusals. */
@Config(qualifiers = "w360dp-h1200dp")
public class BookingDetailTicketChangeTest extends BookingHarness {

    /**
     * This is a constant because paidTicket stores it and the terms test compares the dialog's
     * decoded WebView data against it.
     */
    private static final String REFUND_TERMS = "<p>Ketentuan Refund</p>";

    @Test
    public void rescheduleMovesTheTicketAndReturnsToHistory() throws Exception {
        String kode = paidTicket();
        BookingDetailActivity detail = open(kode);
        // Five days ahead is a different day from the booking's own, which paidTicket puts two
        // days ahead.
        LocalDate day = LocalDate.now().plusDays(5);
        reschedule(detail, day);
        waitForToast("Tiket " + kode + "-1 dipindah ke " + day + " 09:00 kursi 5");
        JsonObject ticket = ticket(kode);
        // The four fields are joined into one string so that a failure shows them all together.
        assertEquals("BDG1-JKT1-0900 " + day + " 5 0", ticket.get("kode_jadwal").getAsString() + " " + ticket.get("tgl_berangkat").getAsString()
                + " " + ticket.get("no_kursi").getAsString() + " " + ticket.get("flag_mutasi").getAsString());
        ListRiwayatActivity history = follow(ListRiwayatActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler);
        waitFor("history", () -> list.getChildCount() == 1);
        // Only the year and time at the end of the text are checked, so the check does not depend
        // on how the day and month are written.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.keberangkatan)).getText().toString().endsWith(day.getYear() + " 09:00"));
    }

    @Test
    public void refundIsRequestedAndReturnsToHistory() throws Exception {
        String kode = paidTicket();
        BookingDetailActivity detail = open(kode);
        agreeAndGo(detail, R.id.btn_refund);
        waitForToast("Permintaan refund tiket " + kode + "-1 diterima dan diproses dalam 14 hari kerja");
        Intent history = waitForStart(ListRiwayatActivity.class);
        // The started intent must carry FLAG_ACTIVITY_CLEAR_TOP. The bitwise test accepts other
        // flags set alongside it.
        assertTrue((history.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, ticket(kode).get("flag_request_refund").getAsInt());
    }

    @Test
    public void termsMustBeAgreedBeforeTheRefundIsSent() throws Exception {
        String kode = paidTicket();
        BookingDetailActivity detail = open(kode);
        // The button is clicked directly rather than through agreeAndGo, so the agree box stays
        // unticked.
        passenger(detail).findViewById(R.id.btn_refund).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        WebView terms = dialog.findViewById(R.id.terms);
        // The dialog loads snk_refund from prefs as Base64 data, so decoding must give back
        // REFUND_TERMS exactly.
        assertEquals(REFUND_TERMS, new String(Base64.decode(shadowOf(terms).getLastLoadData().data, Base64.DEFAULT)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Anda harus menyetujui syarat dan ketentuan", ShadowToast.getTextOfLatestToast());
        // The dialog stays open, and no newer dialog has replaced it. This shows the refusal came
        // before any request was sent.
        assertTrue(dialog.isShowing());
        assertSame("no refund in progress", dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondRefundIsRefusedAndItsButtonGoes() throws Exception {
        String kode = paidTicket();
        BookingDetailActivity detail = open(kode);
        // The refund for ticket kode-1, the booking's only passenger, is requested through the API
        // first, so the app's attempt is the second one.
        api("reservasi/refund.php", "no_tiket", kode + "-1");
        agreeAndGo(detail, R.id.btn_refund);
        waitFor("refusal", () -> withText(detail.findViewById(R.id.root_view), "Refund tiket ini sudah diajukan") != null);
        // open() starts a fresh detail that reloads the booking, and its row must no longer offer
        // refund.
        View row = passenger(open(kode));
        assertEquals(View.GONE, row.findViewById(R.id.btn_refund).getVisibility());
    }

    @Test
    public void movedTicketCannotBeMovedAgain() throws Exception {
        String kode = paidTicket();
        BookingDetailActivity detail = open(kode);
        // Moving the ticket through the API first, to the 13:00 departure three days ahead, marks
        // it as already moved. The kode_jadwal check below proves that the app's later attempt
        // left it there.
        api("reservasi/mutasi.php", "no_tiket", kode + "-1", "kode_jadwal", "BDG1-JKT1-1300",
                "tgl_berangkat", LocalDate.now().plusDays(3).toString(), "no_kursi", "6");
        KursiActivity seats = reschedule(detail, LocalDate.now().plusDays(5));
        // The refusal appears on the seat screen, after the seat choice has been confirmed.
        waitForText(seats, "Tiket ini sudah pernah dimutasi");
        assertEquals("BDG1-JKT1-1300", ticket(kode).get("kode_jadwal").getAsString());
        View row = passenger(open(kode));
        assertEquals(View.GONE, row.findViewById(R.id.btn_mutasi).getVisibility());
        // A moved ticket keeps its refund button; only the move is withdrawn.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_refund).getVisibility());
    }

    /** A paid one-seat booking in two days, with the terms that start-up stores. */
    private String paidTicket() throws Exception {
        signedInMember();
        // apply() stores the terms before any screen opens, so the dialogs find snk_mutasi and
        // snk_refund when they are shown.
        prefs().edit().putString("snk_mutasi", "<p>Ketentuan Mutasi</p>").putString("snk_refund", REFUND_TERMS).apply();
        return bookPaid(2, "2");
    }

    /**
     * Clicks the action in the first passenger row, ticks agree in the newest dialog, then presses
     * its positive button. Pressing the positive button without agree is refused, as
     * termsMustBeAgreedBeforeTheRefundIsSent shows.
     */
    private void agreeAndGo(BookingDetailActivity detail, int button) {
        passenger(detail).findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Reschedule to the 09:00 departure of the day, seat 5, confirmed. */
    private KursiActivity reschedule(BookingDetailActivity detail, LocalDate day) {
        agreeAndGo(detail, R.id.btn_mutasi);
        CalendarMutasiActivity calendar = follow(CalendarMutasiActivity.class);
        CalendarPickerView picker = calendar.findViewById(R.id.calendar_view);
        // The open dates arrive after the calendar starts, so the test waits for the adapter to
        // hold months before scrolling.
        waitFor("open dates", () -> picker.getAdapter() != null && picker.getAdapter().getCount() > 0);
        // The LocalDate becomes a Date at local midnight in the system zone, the same zone
        // LocalDate.now() uses.
        picker.scrollToDate(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // idle() lets the scroll lay out the target month before cell() searches the children.
        idle();
        cell(picker, day).performClick();
        JadwalActivity schedules = follow(JadwalActivity.class);
        RecyclerView rows = schedules.findViewById(R.id.rv_jadwal);
        waitFor("departures", () -> rows.getChildCount() > 0);
        // Rows are matched by the start of their primary text, so anything after "Pukul 09:00" is
        // ignored.
        row(rows, R.id.primary, "Pukul 09:00").performClick();
        KursiActivity seats = follow(KursiActivity.class);
        RecyclerView grid = seats.findViewById(R.id.gridview);
        waitFor("seats", () -> grid.getChildCount() > 0);
        // The seat row is found by its noKursi text, but the click must go to its kursi child.
        row(grid, R.id.noKursi, "5").findViewById(R.id.kursi).performClick();
        // Picking the seat is not enough: the done menu item opens a confirmation dialog, and its
        // positive button sends the move.
        shadowOf(seats).clickMenuItem(R.id.action_done);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return seats;
    }

    /** The day's cell in its month of the picker (months start from this one). */
    private static View cell(CalendarPickerView picker, LocalDate day) {
        LocalDate now = LocalDate.now();
        // month is the adapter position of the day's month, with this month as 0. From November to
        // January of the next year this gives 1 * 12 + 1 - 11 = 2.
        int month = (day.getYear() - now.getYear()) * 12 + day.getMonthValue() - now.getMonthValue();
        for (int i = 0; i < picker.getChildCount(); i++) {
            // Neighbouring months can be laid out too, so children at any other position are
            // skipped.
            if (picker.getPositionForView(picker.getChildAt(i)) != month) continue;
            View found = dayCell(picker.getChildAt(i), String.valueOf(day.getDayOfMonth()));
            if (found != null) return found;
        }
        throw new AssertionError("no cell for " + day);
    }

    private static View dayCell(View view, String number) {
        // isCurrentMonth excludes days shown from an adjacent month that have the same number,
        // such as a 5 from the next month in this month's last row.
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isCurrentMonth()
                && number.contentEquals(((CalendarCellView) view).getDayOfMonthTextView().getText())) {
            return view;
        }
        // The loop condition checks instanceof on every pass, so a leaf view that does not match
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayCell(((ViewGroup) view).getChildAt(i), number);
            if (found != null) return found;
        }
        return null;
    }

    private static View row(RecyclerView list, int id, String start) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are scanned. A row scrolled out of view is not found and
            // fails with "no row".
            if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().startsWith(start)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + start);
    }

    private JsonObject ticket(String kode) throws Exception {
        // paidTicket books a single seat, so the first passenger is the only ticket.
        return held(kode).getAsJsonArray("penumpang").get(0).getAsJsonObject();
    }
}
