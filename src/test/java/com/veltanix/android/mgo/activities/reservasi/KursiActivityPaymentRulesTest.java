package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.OrderSummaryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the booking chain rests on: what is charged, refused vouchers, terms, server refusals, no network. */
public class KursiActivityPaymentRulesTest extends BookingChainHarness {

    @Test
    public void promoVoucherAndPercentFeeMakeTheTotalTheServerCharges() throws Exception {
        KursiActivity a = launch(KursiActivity.class, kursiIntent("4", "JKT1", "08:00", "Budi,Ani", 2));
        pickSeats(a, "1", "5");
        VoucherActivity v = openVouchers(a);
        RecyclerView vouchers = v.findViewById(R.id.rv_voucher);
        for (int i = 0; i < vouchers.getChildCount(); i++) {
            View voucher = vouchers.getChildAt(i);
            if (withText(voucher, "Voucher Hemat 25rb") != null) voucher.findViewById(R.id.btn_use).performClick();
        }
        RecyclerView channels = a.findViewById(R.id.rv_payment_methods);
        RecyclerView.Adapter<?> before = channels.getAdapter();
        returnVoucher(a, v);
        waitFor("channels for the amount after the voucher", () -> channels.getAdapter() != before);
        assertEquals("Rp. 200.000", text(a, R.id.tv_harga_total));
        choosePayment(a, "Kartu Kredit", "Visa / Mastercard");
        positive();
        shown(a, OrderSummaryFragment.class);
        assertEquals("Rp. 40.000", row(a, "Diskon"));
        assertEquals("Rp. 7.200", row(a, "Biaya layanan"));
        assertEquals("Rp. 207.200", row(a, "Total"));
        assertEquals(207200, bookToSuccess(a).get("harga_total").getAsInt());
        assertEquals("Rp. 207.200", text(a, R.id.total_bayar));
    }

    @Test
    public void pickupOutsideEveryAreaCostsTheDefault() throws Exception {
        KursiActivity a = doorToDoorSummary("Jl. Pandanaran 1, Semarang", "50132");
        assertEquals("Rp. 50.000", row(a, "Maximal Biaya Jemput"));
    }

    @Test
    public void voucherRefusedAtTheSummaryShowsTheReasonAndKeepsTheTotal() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        type(a, R.id.voucher, "LAMA50");
        click(a, R.id.button_voucher);
        waitFor("refusal", () -> ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Voucher sudah kadaluarsa") != null);
        assertEquals("Rp. 105.000", row(a, "Total"));
        assertTrue(a.findViewById(R.id.button_pay).isEnabled());
    }

    @Test
    public void termsMustBeAgreedBeforeTheBookingIsOffered() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        click(a, R.id.button_pay);
        idle();
        assertEquals("Anda harus menyetujui Syarat dan ketentuan", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, bookings().size());
    }

    @Test
    public void bookingRefusedByTheServerShowsItsMessage() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        booked("BDG1-JKT1-0700", daysFromToday(1), "2");
        book(a);
        waitFor("server's refusal", () -> shows(a, "Kursi 2 tidak tersedia"));
        shown(a, OrderSummaryFragment.class);
        assertTrue(a.findViewById(R.id.button_pay).isEnabled());
        assertEquals(1, bookings().size());
    }

    @Test
    public void withoutNetworkTheBookingIsNotSent() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        offline();
        book(a);
        waitFor("no network message", () -> shows(a, app.getString(R.string.message_no_network_connection)));
        shown(a, OrderSummaryFragment.class);
        assertEquals(0, bookings().size());
    }
}
