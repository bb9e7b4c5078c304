/*
 * Follows the booking chain from seat choice to payment. It covers door-to-door pickup and
 * drop-off costs, grouped channels with a terms dialog, a typed voucher, the success screen's
 * payment details, and the payment page inside the booking flow and from the booking detail. Each
 * booking compares what the screen shows with the booking the server stored. The payment page is
 * completed by posting the server's payment form directly, then handing its completion address to
 * the WebView's client. A WebView shadow records the form body the page posts.
 */
package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.BookingDetailActivity;
import com.veltanix.android.mgo.fragments.BookingSuccessFragment;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.fragments.OrderSummaryFragment;
import com.veltanix.android.mgo.fragments.PaymentMethodFragment;
import com.veltanix.android.mgo.fragments.PaymentWebFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** J23-J27: after the seats, pickup costs, payment method, summary and booking, success screen, payment page. */
public class KursiActivityPaymentTest extends BookingChainHarness {

    @Test
    public void doorToDoorRouteGetsPickupAndDropOffCostsByPostalCode() throws Exception {
        KursiActivity a = doorToDoorSummary("Jl. Dago 12, Bandung", "40135", "Jl. Karet 3, Jakarta", "12920");
        // Both costs carry the note that they are paid to the driver directly.
        assertEquals("Rp. 25.000 *Langsung Dibayarkan Ke Sopir", row(a, "Maximal Biaya Jemput"));
        assertEquals("Rp. 30.000 *Langsung Dibayarkan Ke Sopir", row(a, "Maximal Biaya Antar"));
        assertEquals("Rp. 154.000", row(a, "Total"));
        JsonObject b = bookToSuccess(a);
        // The typed addresses and postal codes must reach the server with the booking.
        assertEquals("Jl. Dago 12, Bandung/40135", b.get("alamat_jemput").getAsString() + "/" + b.get("kodepos_jemput").getAsString());
        assertEquals("Jl. Karet 3, Jakarta/12920", b.get("alamat_antar").getAsString() + "/" + b.get("kodepos_antar").getAsString());
        // The server charges the same total the summary showed.
        assertEquals(154000, b.get("harga_total").getAsInt());
    }

    @Test
    public void channelsShowGroupedAndThePercentFeeIsTakenFromThePriceToPay() throws Exception {
        KursiActivity a = launch(KursiActivity.class, kursiIntent("1", "BDG1", "07:00", "Budi,Ani", 2));
        pickSeats(a, "2", "3");
        shown(a, PaymentMethodFragment.class);
        RecyclerView list = a.findViewById(R.id.rv_payment_methods);
        // Group headers show first; a channel name appears only after its group is opened, as the
        // null check below confirms.
        waitFor("channels", () -> withText(list, "E-Wallet") != null);
        assertEquals("Rp. 200.000", text(a, R.id.tv_harga_total));
        assertEquals("- Rp. 40.000", text(a, R.id.tv_diskon_promo));
        assertNull(withText(list, "GoPay"));
        choosePayment(a, "E-Wallet", "GoPay");
        WebView terms = dialog().findViewById(R.id.terms);
        // The terms dialog loads its HTML base64-encoded, so it is decoded before the text is
        // searched.
        String html = new String(Base64.decode(shadowOf(terms).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(html, html.contains("Konfirmasi pembayaran di aplikasi."));
        positive();
        shown(a, OrderSummaryFragment.class);
        assertEquals("GoPay", row(a, "Pembayaran"));
        // 4.000 fits a 2% fee on the 200.000 shown after the 40.000 promo discount.
        assertEquals("Rp. 4.000", row(a, "Biaya layanan"));
        assertEquals("Rp. 204.000", row(a, "Total"));
    }

    @Test
    public void summaryChecksATypedVoucherAndBooksWithIt() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        assertEquals("Rp. 105.000", row(a, "Total"));
        type(a, R.id.voucher, "ultah10");
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_voucher).getVisibility());
        click(a, R.id.button_voucher);
        waitFor("voucher applied", () -> "Rp. 95.000".equals(row(a, "Total")));
        // The total drops by 10.000, and the discount row now holds the earlier discount plus
        // those 10.000.
        assertEquals("Rp. 30.000", row(a, "Diskon"));
        JsonObject b = bookToSuccess(a);
        // The code typed in lower case is stored in upper case.
        assertEquals("ULTAH10", b.get("kode_voucher").getAsString());
        assertEquals(95000, b.get("harga_total").getAsInt());
        assertEquals(b.get("kode_booking").getAsString(), text(a, R.id.kode_booking));
    }

    @Test
    public void successShowsTheVirtualAccountOrThePaymentCodeTheServerIssued() throws Exception {
        KursiActivity a = toSummary(kursiIntent("1", "BDG1", "07:00", "Budi,Ani", 2), "Virtual Account", "BCA Virtual Account", "2", "3");
        JsonObject b = bookToSuccess(a);
        assertEquals(b.get("kode_booking").getAsString(), text(a, R.id.kode_booking));
        // For a virtual account channel, the server's payment code shows as the account number in
        // the account layout, with the other payment layout hidden.
        assertEquals(b.get("kode_pembayaran").getAsString(), text(a, R.id.no_va_bank));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_va).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_pemb).getVisibility());
        assertEquals("Rp. 204.000", text(a, R.id.total_bayar));
        assertEquals(204000, b.get("harga_total").getAsInt());
        assertEquals(b.get("batas_pembayaran").getAsString(), text(a, R.id.batas_pembayaran));
        // The pay button stays visible on the success screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_pay).getVisibility());
    }

    @Test
    public void paymentPageInTheBookingFlowReturnsToTheBookingOnCompletion() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        bookToSuccess(a);
        String kode = text(a, R.id.kode_booking);
        // For a retail channel the payment layout shows, and its pay button opens the payment page
        // inside the booking flow.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_pemb).getVisibility());
        click(a, R.id.button_pay);
        shown(a, PaymentWebFragment.class);
        WebView web = a.findViewById(R.id.webview);
        // The payment page must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        payOnThePage(web, kode);
        shown(a, BookingSuccessFragment.class);
        // Completing payment returns to the success screen with the booking marked PAID on the
        // server.
        assertEquals("PAID", bookings().get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void paymentPagePostsTheGatewayFieldsFormEncoded() throws Exception {
        KursiActivity a = seatTwoSummary("Gerai Retail", "Indomaret");
        bookToSuccess(a);
        CariTravel travel = (CariTravel) shown(a, BookingSuccessFragment.class).getArguments().getSerializable(PKG + "CARI_TRAVEL");
        // Changes the travel object the success fragment holds, so the page built on the next tap
        // posts this return address. Because the address holds ? and &, the body splits into three
        // fields only if each value is form-encoded.
        travel.payment_data.put("return_url", "https://shop.example/selesai?kode=1&status=ok");
        click(a, R.id.button_pay);
        shown(a, PaymentWebFragment.class);
        Map<String, String> fields = new HashMap<>();
        for (String pair : PostRecordingWebView.lastPost.split("&")) {
            String[] field = pair.split("=", 2);
            // Each pair is split at its first = only and both sides are decoded; a field without =
            // gets a null value.
            fields.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : null);
        }
        assertEquals("https://shop.example/selesai?kode=1&status=ok", fields.get("return_url"));
        assertEquals(travel.kode_booking, fields.get("kode_booking"));
        // Exactly three fields, so no stray field came from an unencoded & in the return address.
        assertEquals(3, fields.size());
    }

    /** Keeps the body the payment page posts, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static so the test can read the body after the shadow records it; it keeps the last post
         * across tests.
         */
        static String lastPost;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Decodes the posted bytes as UTF-8, replacing any earlier body.
            lastPost = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void paymentPageFromBookingDetailClosesOnCompletionAndTheDetailShowsItPaid() throws Exception {
        KursiActivity a = seatTwoSummary("Virtual Account", "BCA Virtual Account");
        bookToSuccess(a);
        String kode = text(a, R.id.kode_booking);
        BookingDetailActivity d = launch(BookingDetailActivity.class,
                new Intent(app, BookingDetailActivity.class).putExtra("kode_booking", kode));
        // The pay button appears only once the detail has loaded the booking.
        waitFor("pay button", () -> d.findViewById(R.id.btn_bayar).getVisibility() == View.VISIBLE);
        click(d, R.id.btn_bayar);
        // Read before the payment screen is followed, so its request intent is at hand for
        // returning the result.
        ShadowActivity.IntentForResult request = shadowOf(d).getNextStartedActivityForResult();
        PaymentWebActivity p = follow(PaymentWebActivity.class);
        payOnThePage(p.findViewById(R.id.webview), kode);
        // Started from the detail, the payment screen finishes itself on completion instead of
        // returning to a booking flow.
        assertTrue(p.isFinishing());
        assertEquals("PAID", bookings().get(0).getAsJsonObject().get("status").getAsString());
        // A request code of zero or more shows the page was started for a result.
        assertTrue("started for a result", request.requestCode >= 0);
        // Returning the result by hand is what makes the detail reload and show the booking as
        // paid.
        shadowOf(d).receiveResult(request.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        waitFor("paid on the detail", () -> "Dibayar".equals(text(d, R.id.status_pembayaran)));
    }

    /** Submits the stand-in server's payment form, then lets the WebView follow its redirect to the completion address. */
    private void payOnThePage(WebView web, String kode) throws Exception {
        // Posts the server's payment form directly; the response is the completion address the
        // page would redirect to.
        String done = http("POST", "bayar/" + kode, "bayar=1");
        // Finishes the simulated page load so the app's client sees the page as loaded before the
        // redirect.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Offers the completion address to the app's WebViewClient as a redirect, which is how the
        // app notices that payment ended.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done);
        // Lets the work queued by the redirect run before the caller checks the result.
        idle();
    }
}
