/*
 * Pins the money rules of the booking chain. Vouchers, promo and agent discounts are combined,
 * percent service fees follow the price left after discounts, and a discount cannot exceed the
 * fare. A postal code outside every area gets a default pickup cost. Refused vouchers, unagreed
 * terms, server refusals and a lost network must leave the summary usable and store nothing. Where
 * a booking is made, the total shown is compared with harga_total on the booking the server
 * stored.
 */
package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.google.gson.JsonObject;
import com.veltanix.android.mgo.fragments.OrderSummaryFragment;
import com.veltanix.android.mgo.models.CariTravel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The rules the booking chain rests on: what is charged, refused vouchers, terms, server refusals, no network. */
public class KursiActivityPaymentRulesTest extends BookingChainHarness {

    @Test
    public void promoVoucherAndPercentFeeMakeTheTotalTheServerCharges() throws Exception {
        // Two passengers on route 4 take seats 1 and 5, then pick a voucher from the member's list
        // before choosing a channel.
        KursiActivity a = launch(KursiActivity.class, kursiIntent("4", "JKT1", "08:00", "Budi,Ani", 2));
        pickSeats(a, "1", "5");
        VoucherActivity v = openVouchers(a);
        useVoucher(v, "Voucher Hemat 25rb");
        RecyclerView channels = a.findViewById(R.id.rv_payment_methods);
        // The channels are rebuilt for the discounted amount; holding the old adapter lets the
        // wait detect the new one.
        RecyclerView.Adapter<?> before = channels.getAdapter();
        returnVoucher(a, v);
        waitFor("channels for the amount after the voucher", () -> channels.getAdapter() != before);
        assertEquals("Rp. 200.000", text(a, R.id.tv_harga_total));
        choosePayment(a, "Kartu Kredit", "Visa / Mastercard");
        positive();
        shown(a, OrderSummaryFragment.class);
        assertEquals("Rp. 40.000", row(a, "Diskon"));
        // 6.000 fits a 3% fee on the 200.000 left to pay after the 40.000 discount, so the fee is
        // taken after discounts.
        assertEquals("Rp. 6.000", row(a, "Biaya layanan"));
        assertEquals("Rp. 206.000", row(a, "Total"));
        // The server must charge the same 206.000, the discounted price plus the fee.
        assertEquals(206000, bookToSuccess(a).get("harga_total").getAsInt());
        assertEquals("Rp. 206.000", text(a, R.id.total_bayar));
    }

    @Test
    public void voucherTypedAtTheSummaryLowersThePercentFeeAsTheServerCharges() throws Exception {
        KursiActivity a = seatTwoSummary("E-Wallet", "GoPay");
        assertEquals("Rp. 2.000", row(a, "Biaya layanan"));
        type(a, R.id.voucher, "MUDIK15");
        click(a, R.id.button_voucher);
        waitFor("voucher applied", () -> "Rp. 35.000".equals(row(a, "Diskon")));
        // The figures fit a 2% fee: 2.000 on 100.000 before the voucher and 1.700 on the 85.000
        // left after a 15.000 cut, giving a total of 86.700.
        assertEquals("Rp. 1.700", row(a, "Biaya layanan"));
        assertEquals("Rp. 86.700", row(a, "Total"));
        assertEquals(86700, bookToSuccess(a).get("harga_total").getAsInt());
        assertEquals("Rp. 86.700", text(a, R.id.total_bayar));
    }

    @Test
    public void voucherPickedAtTheSummaryAddsToTheAgentDiscountUntilRemoved() throws Exception {
        Intent kursi = kursiIntent("1", "BDG1", "07:00", "Budi", 1);
        ((CariTravel) kursi.getSerializableExtra(PKG + "CARI_TRAVEL")).kode_agen = "BRT";
        KursiActivity a = toSummary(kursi, "Gerai Retail", "Indomaret", "2");
        waitFor("agent discount", () -> "Rp. 10.000".equals(row(a, "Diskon")));
        click(a, R.id.btn_pilih_voucher);
        Intent request = waitForStart(VoucherActivity.class);
        VoucherActivity v = launch(VoucherActivity.class, request);
        waitFor("member's vouchers", () -> shows(v, "Total voucher Anda: 2"));
        useVoucher(v, "Voucher Hemat 25rb");
        waitFor("voucher accepted", v::isFinishing);
        // The result is returned by hand because the voucher screen was opened from the summary,
        // not through openVouchers, which sets the request returnVoucher needs.
        shadowOf(a).receiveResult(request, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        idle();
        // The discount grows from 10.000 to 35.000, so the voucher's 25.000 is added to the agent
        // discount instead of replacing it.
        waitFor("agent discount and voucher", () -> "Rp. 35.000".equals(row(a, "Diskon")));
        assertEquals("Rp. 90.000", row(a, "Total"));
        // Removing the voucher must bring the discount back to the agent part alone.
        click(a, R.id.btnClose);
        waitFor("agent discount alone", () -> "Rp. 10.000".equals(row(a, "Diskon")));
    }

    @Test
    public void typedVoucherOnTopOfThePromoCostsAtMostThePrice() throws Exception {
        // A nominal voucher of 110.000 is added so that, together with the promo, the discount
        // would exceed the fare.
        withVoucher("GRATIS110", 110000);
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        type(a, R.id.voucher, "GRATIS110");
        click(a, R.id.button_voucher);
        // The discount stops at 120.000 even though the promo and voucher add up to more, so the
        // total falls to 0, and the server must charge 0 too.
        waitFor("voucher applied", () -> "Rp. 120.000".equals(row(a, "Diskon")));
        assertEquals("Rp. 0", row(a, "Total"));
        assertEquals(0, bookToSuccess(a).get("harga_total").getAsInt());
    }

    @Test
    public void pickupOutsideEveryAreaCostsTheDefault() throws Exception {
        // Only a pickup address and postal code are typed; that code lies in no area, so the
        // pickup cost falls back to 50.000.
        KursiActivity a = doorToDoorSummary("Jl. Pandanaran 1, Semarang", "50132");
        assertEquals("Rp. 50.000", row(a, "Maximal Biaya Jemput"));
    }

    @Test
    public void voucherRefusedAtTheSummaryShowsTheReasonAndKeepsTheTotal() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        type(a, R.id.voucher, "LAMA50");
        click(a, R.id.button_voucher);
        // The refusal reason arrives in a dialog, so the wait needs the dialog shown and its text
        // present.
        waitFor("refusal", () -> ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Voucher sudah kadaluarsa") != null);
        // The total stays at the 105.000 it had before the refused code.
        assertEquals("Rp. 105.000", row(a, "Total"));
        assertTrue(a.findViewById(R.id.button_pay).isEnabled());
    }

    @Test
    public void termsMustBeAgreedBeforeTheBookingIsOffered() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        // Paying without ticking cb_notice must only toast, leave no dialog showing and store no
        // booking.
        click(a, R.id.button_pay);
        idle();
        assertEquals("Anda harus menyetujui Syarat dan ketentuan", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, bookings().size());
    }

    @Test
    public void bookingRefusedByTheServerShowsItsMessage() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        // Seat 2 is taken on the server after the summary was built, so the booking is refused
        // with the server's message.
        booked("BDG1-JKT1-0700", daysFromToday(1), "2");
        book(a);
        waitFor("server's refusal", () -> shows(a, "Kursi 2 tidak tersedia"));
        shown(a, OrderSummaryFragment.class);
        assertTrue(a.findViewById(R.id.button_pay).isEnabled());
        // The only stored booking is the one that took seat 2; the refused one was not added.
        assertEquals(1, bookings().size());
    }

    @Test
    public void withoutNetworkTheBookingIsNotSent() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        // The network drops after the summary is shown, so only the booking request meets it.
        offline();
        book(a);
        waitFor("no network message", () -> shows(a, app.getString(R.string.message_no_network_connection)));
        shown(a, OrderSummaryFragment.class);
        assertEquals(0, bookings().size());
        assertTrue(a.findViewById(R.id.button_pay).isEnabled());
    }

    @Test
    public void withoutNetworkTheTypedVoucherIsNotCheckedAndTheFormStaysUsable() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        // The code is typed while still online, so the voucher check is the request that fails.
        type(a, R.id.voucher, "ultah10");
        offline();
        click(a, R.id.button_voucher);
        waitFor("no network message", () -> shows(a, app.getString(R.string.message_no_network_connection)));
        assertEquals("Rp. 105.000", row(a, "Total"));
        assertTrue(a.findViewById(R.id.button_pay).isEnabled());
        // The voucher field stays enabled as well, so the member can retry the code.
        assertTrue(a.findViewById(R.id.voucher).isEnabled());
    }

    /** Taps "use" on the voucher of the list with this name. */
    private static void useVoucher(VoucherActivity v, String name) {
        RecyclerView vouchers = v.findViewById(R.id.rv_voucher);
        for (int i = 0; i < vouchers.getChildCount(); i++) {
            View voucher = vouchers.getChildAt(i);
            // Every attached row containing the name has its use button tapped, not only the
            // first.
            if (withText(voucher, name) != null) voucher.findViewById(R.id.btn_use).performClick();
        }
    }

    /** Restarts the stand-in server with one more nominal voucher for anyone, from a copy of its data file. */
    private void withVoucher(String kode, int nilai) throws IOException {
        // Starts from the server's data, appends the voucher to its vouchers array and restarts
        // the server with the result.
        JsonObject data = dataFile();
        JsonObject voucher = new JsonObject();
        voucher.addProperty("kode_voucher", kode);
        voucher.addProperty("nama_voucher", kode);
        voucher.addProperty("jenis_voucher", "Nominal");
        voucher.addProperty("nilai_voucher", nilai);
        voucher.addProperty("issued", "2024-01-01");
        voucher.addProperty("expired_date", "2035-12-31");
        data.getAsJsonArray("vouchers").add(voucher);
        restartWith(data);
    }
}
