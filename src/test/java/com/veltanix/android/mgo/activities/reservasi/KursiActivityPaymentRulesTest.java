package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.fragments.AntarJemputFragment;
import com.veltanix.android.mgo.fragments.BookingSuccessFragment;
import com.veltanix.android.mgo.fragments.OrderSummaryFragment;
import com.veltanix.android.mgo.fragments.PaymentMethodFragment;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.utils.DateUtils;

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
        book(a);
        shown(a, BookingSuccessFragment.class);
        assertEquals(207200, bookings().get(0).getAsJsonObject().get("harga_total").getAsInt());
        assertEquals("Rp. 207.200", text(a, R.id.total_bayar));
    }

    @Test
    public void pickupOutsideEveryAreaCostsTheDefault() throws Exception {
        KursiActivity a = launch(KursiActivity.class, kursiIntent("9", "BDGD", "10:00", "Budi", 1));
        pickSeats(a, "2");
        shown(a, AntarJemputFragment.class);
        type(a, R.id.edt_alamatJemput, "Jl. Pandanaran 1, Semarang");
        type(a, R.id.edt_postalJemput, "50132");
        click(a, R.id.btn_next);
        shown(a, PaymentMethodFragment.class);
        choosePayment(a, "Virtual Account", "BCA Virtual Account");
        positive();
        shown(a, OrderSummaryFragment.class);
        assertEquals("Rp. 50.000", row(a, "Maximal Biaya Jemput"));
    }

    @Test
    public void voucherRefusedAtTheSummaryShowsTheReasonAndKeepsTheTotal() throws Exception {
        KursiActivity a = toSummary(kursiIntent("1", "BDG1", "07:00", "Budi", 1), "Gerai Retail", "Indomaret", "2");
        type(a, R.id.voucher, "LAMA50");
        click(a, R.id.button_voucher);
        waitFor("refusal", () -> ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Voucher sudah kadaluarsa") != null);
        assertEquals("Rp. 105.000", row(a, "Total"));
        assertTrue(a.findViewById(R.id.button_pay).isEnabled());
    }

    @Test
    public void termsMustBeAgreedBeforeTheBookingIsOffered() throws Exception {
        KursiActivity a = toSummary(kursiIntent("1", "BDG1", "07:00", "Budi", 1), "Gerai Retail", "Indomaret", "2");
        click(a, R.id.button_pay);
        idle();
        assertEquals("Anda harus menyetujui Syarat dan ketentuan", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, bookings().size());
    }

    @Test
    public void bookingRefusedByTheServerShowsItsMessage() throws Exception {
        Intent kursi = kursiIntent("1", "BDG1", "07:00", "Budi", 1);
        KursiActivity a = toSummary(kursi, "Gerai Retail", "Indomaret", "2");
        CariTravel other = (CariTravel) kursi.getSerializableExtra(PKG + "CARI_TRAVEL");
        other.nomor_kursi = "2";
        other.payment = "indomaret";
        answer(ApiRequests.bookTravel(DateUtils.dateFromUnixSeconds(other.tgl_berangkat), other, "Siti Aminah", ""));
        book(a);
        waitFor("server's refusal", () -> shows(a, "Kursi 2 tidak tersedia"));
        shown(a, OrderSummaryFragment.class);
        assertTrue(a.findViewById(R.id.button_pay).isEnabled());
        assertEquals(1, bookings().size());
    }

    @Test
    public void withoutNetworkTheBookingIsNotSent() throws Exception {
        KursiActivity a = toSummary(kursiIntent("1", "BDG1", "07:00", "Budi", 1), "Gerai Retail", "Indomaret", "2");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        book(a);
        waitFor("no network message", () -> shows(a, app.getString(R.string.message_no_network_connection)));
        shown(a, OrderSummaryFragment.class);
        assertEquals(0, bookings().size());
    }
}
