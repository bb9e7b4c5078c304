package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.LocalDate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Bookings made on the stand-in server through its REST API, and helpers that read the booking screens. */
abstract class BookingHarness extends Harness {

    private final OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();

    /** Books seats (passengers named after them) on route 1 (Pasteur to Kuningan) at 07:00, days from today, to pay by BCA VA. */
    protected JsonObject book(int days, String... seats) throws IOException {
        String seatList = String.join(",", seats);
        JsonObject reply = api("reservasi/booking.php", "kode_jadwal", "BDG1-JKT1-0700",
                "tgl_berangkat", LocalDate.now().plusDays(days).toString(), "nomor_kursi", seatList,
                "nama_penumpang", seatList.replaceAll("(\\w+)", "Penumpang $1"), "nama_pemesan", "Budi Santoso",
                "telp_pemesan", MEMBER_PHONE, "email_pemesan", "budi@example.com", "payment", "va_bca");
        assertEquals(reply.toString(), "OK", reply.getAsJsonObject("tiketux").get("status").getAsString());
        return reply.getAsJsonObject("tiketux").getAsJsonObject("results");
    }

    /** A call to the stand-in server's REST API (as another device would make it), with a fresh client token. */
    protected JsonObject api(String name, String... form) throws IOException {
        JsonObject token = post("apis/v2/sale/client_token.php", null, "grant_type", "client_credentials",
                "client_id", "mgo-android", "client_secret", "standin-secret-53");
        return post("apis/v2/sale/" + name, token.getAsJsonObject("tiketux").getAsJsonObject("result").get("access_token").getAsString(), form);
    }

    /** A booking paid on the server's payment page; returns its code. */
    protected String bookPaid(int days, String... seats) throws IOException {
        String kode = book(days, seats).get("kodeBooking").getAsString();
        post("bayar/" + kode, null, "bayar", "1");
        return kode;
    }

    /** The booking as the stand-in server holds it. */
    protected JsonObject held(String kode) throws IOException {
        for (JsonElement b : JsonParser.parseString(http("GET", "standin/state", null)).getAsJsonObject().getAsJsonArray("bookings")) {
            if (b.getAsJsonObject().get("kode_booking").getAsString().equals(kode)) return b.getAsJsonObject();
        }
        throw new AssertionError("no booking " + kode);
    }

    /** Opens the booking detail as the history row does, once the booking is shown. */
    protected BookingDetailActivity open(String kode) {
        BookingDetailActivity detail = launch(BookingDetailActivity.class,
                new Intent(app, BookingDetailActivity.class).putExtra("kode_booking", kode));
        waitFor("booking " + kode, () -> kode.equals(text(detail, R.id.kode_booking)));
        return detail;
    }

    /** The first passenger row of the detail. */
    protected static View passenger(BookingDetailActivity detail) {
        View row = ((RecyclerView) detail.findViewById(R.id.rv_penumpang)).getChildAt(0);
        assertNotNull(row);
        return row;
    }

    private JsonObject post(String path, String bearer, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url(server + path).post(body.build());
        if (bearer != null) request.header("Authorization", "Bearer " + bearer);
        try (Response response = client.newCall(request.build()).execute()) {
            String text = response.body().string();
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }
    }

    /** The next activity the app starts, whatever it is (an address handed to another app). */
    protected Intent nextStarted() {
        waitFor("an activity start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first view under root that is a TextView showing exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
