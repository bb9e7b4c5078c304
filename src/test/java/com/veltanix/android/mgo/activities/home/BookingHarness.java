package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;

import java.io.IOException;
import java.time.LocalDate;

/** Bookings made on the stand-in server through its REST API, and helpers that read the booking screens. */
abstract class BookingHarness extends Harness {

    /** Books seats (passengers named after them) on route 1 (Pasteur to Kuningan) at 07:00, days from today, to pay by BCA VA. */
    protected JsonObject book(int days, String... seats) throws IOException {
        String seatList = String.join(",", seats);
        JsonObject reply = api("reservasi/booking.php", "kode_jadwal", "BDG1-JKT1-0700",
                "tgl_berangkat", LocalDate.now().plusDays(days).toString(), "nomor_kursi", seatList,
                "nama_penumpang", seatList.replaceAll("(\\w+)", "Penumpang $1"), "nama_pemesan", "Budi Santoso",
                "telp_pemesan", MEMBER_PHONE, "email_pemesan", "budi@example.com", "payment", "va_bca");
        assertEquals(reply.toString(), "OK", reply.get("status").getAsString());
        return reply.getAsJsonObject("results");
    }

    /** A booking paid on the server's payment page; returns its code. */
    protected String bookPaid(int days, String... seats) throws IOException {
        String kode = book(days, seats).get("kodeBooking").getAsString();
        http("POST", "bayar/" + kode, "bayar=1");
        return kode;
    }

    /** The booking as the stand-in server holds it. */
    protected JsonObject held(String kode) {
        for (JsonElement b : bookings()) {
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
}
