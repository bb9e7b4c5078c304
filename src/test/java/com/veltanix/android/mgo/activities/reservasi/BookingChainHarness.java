package com.veltanix.android.mgo.activities.reservasi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.AntarJemputFragment;
import com.veltanix.android.mgo.fragments.BookingSuccessFragment;
import com.veltanix.android.mgo.fragments.OrderSummaryFragment;
import com.veltanix.android.mgo.fragments.PaymentMethodFragment;

import org.robolectric.shadows.ShadowDialog;

/** Drives the booking chain hosted by KursiActivity: extras as the app builds them, seats, payment rows, dialogs. */
public abstract class BookingChainHarness extends SearchHarness {

    private Intent voucherRequest;

    /** A signed-in member with the terms setting SplashScreenActivity stores from link_lintas. */
    protected void memberWithTerms() throws Exception {
        signedInMember();
        JsonObject link = JsonParser.parseString(http("GET", "db/link_lintas.json", null)).getAsJsonObject();
        prefs().edit().putString("snk_active", link.get("snk_active").getAsString())
                .putString("snk_text", link.get("snk_text").getAsString()).apply();
    }

    /** KursiActivity's extras for tomorrow's departure at jam, as PenumpangActivity hands them on; the member with terms signed in. */
    protected Intent kursiIntent(String idJurusan, String asal, String jam, String names, int count) throws Exception {
        memberWithTerms();
        return departureChosen(KursiActivity.class, asal, idJurusan, daysFromToday(1), jam, names, count);
    }

    /** Taps the seats with these numbers once the map is shown, then Done. */
    protected void pickSeats(Activity a, String... labels) {
        RecyclerView grid = a.findViewById(R.id.gridview);
        waitFor("seat map", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        for (String label : labels) {
            ((View) withText(grid, label).getParent()).findViewById(R.id.kursi).performClick();
        }
        shadowOf(a).clickMenuItem(R.id.action_done);
        idle();
    }

    protected <F extends Fragment> F shown(FragmentActivity a, Class<F> type) {
        waitFor(type.getSimpleName(), () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.content);
            return type.isInstance(f) && f.isResumed();
        });
        return type.cast(a.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    /** Opens the payment group (headers start collapsed) and taps the channel. */
    protected void choosePayment(Activity a, String group, String name) {
        RecyclerView list = a.findViewById(R.id.rv_payment_methods);
        waitFor("payment group " + group, () -> withText(list, group) != null);
        ((View) withText(list, group).getParent()).performClick();
        waitFor("channel " + name, () -> withText(list, name) != null);
        ((View) withText(list, name).getParent()).performClick();
        idle();
    }

    protected Dialog dialog() {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected void positive() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The value cell of the summary table row labelled label ("Total", "Diskon"...). */
    protected static String row(Activity a, String label) {
        TableLayout table = a.findViewById(R.id.tableLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow r = (TableRow) table.getChildAt(i);
            if (r.getChildCount() == 3 && ((TextView) r.getChildAt(0)).getText().toString().trim().equals(label)) {
                return ((TextView) r.getChildAt(2)).getText().toString().trim();
            }
        }
        return null;
    }

    /** Seats to summary: the payment channel chosen and its terms accepted. */
    protected KursiActivity toSummary(Intent kursi, String group, String channel, String... seats) {
        KursiActivity a = launch(KursiActivity.class, kursi);
        pickSeats(a, seats);
        return paidBy(a, group, channel);
    }

    /** Budi in seat 2 of tomorrow's 07:00 on route 1 (Pasteur - Kuningan), to the summary. */
    protected KursiActivity seatTwoSummary(String group, String channel) throws Exception {
        return toSummary(kursiIntent("1", "BDG1", "07:00", "Budi", 1), group, channel, "2");
    }

    /** Budi in seat 2 of tomorrow's 10:00 door-to-door route 9, to the summary (BCA VA), typing pick-up then drop-off address and postal code. */
    protected KursiActivity doorToDoorSummary(String... addressesAndPostalCodes) throws Exception {
        KursiActivity a = launch(KursiActivity.class, kursiIntent("9", "BDGD", "10:00", "Budi", 1));
        pickSeats(a, "2");
        shown(a, AntarJemputFragment.class);
        int[] fields = {R.id.edt_alamatJemput, R.id.edt_postalJemput, R.id.edt_alamatAntar, R.id.edt_postalAntar};
        for (int i = 0; i < addressesAndPostalCodes.length; i++) type(a, fields[i], addressesAndPostalCodes[i]);
        click(a, R.id.btn_next);
        return paidBy(a, "Virtual Account", "BCA Virtual Account");
    }

    /** From the payment screen to the summary: the channel chosen and its terms accepted. */
    private KursiActivity paidBy(KursiActivity a, String group, String channel) {
        shown(a, PaymentMethodFragment.class);
        choosePayment(a, group, channel);
        positive();
        shown(a, OrderSummaryFragment.class);
        return a;
    }

    /** Agrees to the terms and books from the summary. */
    protected void book(KursiActivity a) {
        click(a, R.id.cb_notice);
        click(a, R.id.button_pay);
        positive();
    }

    /** Books from the summary, waits for the success screen and returns the booking as the server holds it. */
    protected JsonObject bookToSuccess(KursiActivity a) {
        book(a);
        shown(a, BookingSuccessFragment.class);
        return bookings().get(0).getAsJsonObject();
    }

    /** The voucher screen as the payment screen opens it (btn_pilih_voucher), once the member's list is shown. */
    protected VoucherActivity openVouchers(KursiActivity a) {
        shown(a, PaymentMethodFragment.class);
        click(a, R.id.btn_pilih_voucher);
        voucherRequest = waitForStart(VoucherActivity.class);
        VoucherActivity v = launch(VoucherActivity.class, voucherRequest);
        waitFor("member's vouchers", () -> shows(v, "Total voucher Anda: 2"));
        return v;
    }

    /** Hands the voucher screen's result back to the screen that opened it. */
    protected Intent returnVoucher(KursiActivity a, VoucherActivity v) {
        waitFor("voucher accepted", v::isFinishing);
        Intent result = shadowOf(v).getResultIntent();
        shadowOf(a).receiveResult(voucherRequest, shadowOf(v).getResultCode(), result);
        idle();
        return result;
    }
}
