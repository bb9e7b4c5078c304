/*
 * Opens BookingDetailActivity for bookings made through BookingHarness in three states (unpaid,
 * paid and canceled) and for an unknown code. For each, it checks which fields, buttons and
 * passenger-row actions the status shows. The unpaid test also walks the screen's actions in
 * order: the price breakdown, copying the payment code, the origin map, the payment guide and the
 * payment page. Each result is read back from the clipboard, a started activity or a loaded
 * WebView.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.PaymentWebActivity;

import org.junit.Test;

/** J30: a booking's detail, its codes, prices, maps, payment and payment guide; its status branches. */
public class BookingDetailActivityTest extends BookingHarness {

    @Test
    public void unpaidBookingShowsCodesAndPricesAndLeadsToPaymentAndGuide() throws Exception {
        signedInMember();
        // Seats 2 and 3, two days ahead, give a booking with two passengers. So the breakdown
        // below expects the row for passenger 2 shown and the row for passenger 3 hidden.
        JsonObject booking = book(2, "2", "3");
        String kode = booking.get("kodeBooking").getAsString(), payCode = booking.get("kodePembayaran").getAsString();
        BookingDetailActivity detail = open(kode);
        assertEquals("Belum dibayar", text(detail, R.id.status_pembayaran));
        assertEquals(View.GONE, detail.findViewById(R.id.loading_indicator).getVisibility());
        assertEquals(payCode, text(detail, R.id.kode_pembayaran));
        assertEquals(booking.get("batasPembayaran").getAsString(), text(detail, R.id.batas_pembayaran));
        assertEquals("BCA Virtual Account", text(detail, R.id.lbl_pembayaran));
        assertEquals("Pasteur", text(detail, R.id.cabang_asal));
        // This total matches the jumlah of 244000 that the payment page receives at the end of
        // this test.
        assertEquals("Rp. 244.000", text(detail, R.id.txt_harga_total));
        // Refund is hidden while the booking is unpaid; the paid test below expects it to be
        // visible.
        assertEquals(View.GONE, passenger(detail).findViewById(R.id.btn_refund).getVisibility());
        // The per-passenger price rows are checked only after this click opens
        // layout_harga_detail.
        click(detail, R.id.layout_harga);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_harga_detail).getVisibility());
        assertEquals("Rp. 120.000", text(detail, R.id.txt_harga_penumpang1));
        assertEquals("Rp. 120.000", text(detail, R.id.txt_harga_penumpang2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_hargaPenumpang2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_hargaPenumpang3).getVisibility());

        click(detail, R.id.iv_copy_pembayaran);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(payCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The notice is found by its text anywhere under root_view. The test polls because the
        // notice appears after the click rather than at once.
        waitFor("copied notice", () -> withText(detail.findViewById(R.id.root_view), "Kode pembayaran berhasil disalin") != null);

        click(detail, R.id.peta_asal);
        // The map address is compared whole, so any change to its query format fails here.
        assertEquals("https://maps.example/?q=-6.8953,107.5806", viewed());

        click(detail, R.id.btn_cara_pembayaran);
        CaraPembayaranActivity guide = follow(CaraPembayaranActivity.class);
        WebView terms = guide.findViewById(R.id.terms);
        // The guide's HTML arrives later and is loaded as data, so the test polls until the shadow
        // has recorded a loadData call.
        waitFor("payment guide", () -> shadowOf(terms).getLastLoadData() != null);
        // The recorded data is Base64-encoded, so it is decoded before the text is searched.
        assertTrue(new String(Base64.decode(shadowOf(terms).getLastLoadData().data, Base64.DEFAULT)).contains("m-BCA"));

        click(detail, R.id.btn_bayar);
        PaymentWebActivity payment = follow(PaymentWebActivity.class);
        // The payment page must point at bayar/ plus the booking code on the same server. It must
        // carry the code and the total as fields, with jumlah written without the thousands
        // separator: 244000 for Rp. 244.000.
        assertEquals(server + "bayar/" + kode, payment.paymentUrl);
        assertEquals(kode, payment.paymentData.get("kode_booking"));
        assertEquals("244000", payment.paymentData.get("jumlah"));
    }

    @Test
    public void paidBookingShowsItsBoardingCodeAndTicketActions() throws Exception {
        signedInMember();
        // bookPaid posts bayar=1 to the booking's payment page, so this booking of three seats
        // opens as Dibayar.
        String kode = bookPaid(2, "2", "3", "4");
        BookingDetailActivity detail = open(kode);
        assertEquals("Dibayar", text(detail, R.id.status_pembayaran));
        // The code shown must equal the otp field that held() reads from the server's copy of the
        // booking.
        assertEquals(held(kode).get("otp").getAsString(), text(detail, R.id.no_otp));
        assertShown(detail, View.VISIBLE, R.id.otp, R.id.layout_hargaPenumpang2, R.id.layout_hargaPenumpang3);
        // assertShown uses each view's resource name as its failure message, so a mismatch names,
        // for example, btn_bayar.
        assertShown(detail, View.GONE, R.id.btn_bayar, R.id.btn_cara_pembayaran, R.id.layout_kode_pembayaran, R.id.layout_batas_pembayaran);
        assertEquals("Rp. 120.000", text(detail, R.id.txt_harga_penumpang3));
        assertEquals(View.VISIBLE, passenger(detail).findViewById(R.id.btn_mutasi).getVisibility());
        assertEquals(View.VISIBLE, passenger(detail).findViewById(R.id.btn_refund).getVisibility());
    }

    @Test
    public void canceledBookingOffersNothingToPay() throws Exception {
        signedInMember();
        // payment_minutes is set to -1 before booking, and the fresh booking then opens with
        // status Batal.
        http("PATCH", "db/settings.json", "{\"payment_minutes\":-1}");
        BookingDetailActivity detail = open(book(2, "2").get("kodeBooking").getAsString());
        assertEquals("Batal", text(detail, R.id.status_pembayaran));
        assertShown(detail, View.GONE, R.id.btn_bayar, R.id.btn_cara_pembayaran, R.id.layout_kode_pembayaran, R.id.otp);
        assertEquals(View.GONE, passenger(detail).findViewById(R.id.btn_refund).getVisibility());
    }

    @Test
    public void unknownCodeShowsTheMessageInsteadOfData() {
        signedInMember();
        // This launches directly rather than through open(), because open() waits for kode_booking
        // to show the code, which never happens for an unknown one.
        BookingDetailActivity detail = launch(BookingDetailActivity.class,
                new Intent(app, BookingDetailActivity.class).putExtra("kode_booking", "BKNOPE99"));
        waitFor("not found", () -> detail.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_data).getVisibility());
    }

    private static void assertShown(BookingDetailActivity detail, int visibility, int... ids) {
        for (int id : ids) {
            // getResourceEntryName turns the id into its name in the layout, such as
            // layout_kode_pembayaran, for the failure message.
            assertEquals(detail.getResources().getResourceEntryName(id), visibility, detail.findViewById(id).getVisibility());
        }
    }
}
