package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.db.init.LintasDb;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.response.JadwalResponse;
import com.veltanix.android.mgo.utils.DateUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.paperdb.Paper;
import io.reactivex.schedulers.Schedulers;
import standin.StandInServer;

/**
 * Helpers of the search, schedule, passenger and seat tests (J18-J22): the signed-in booker, the
 * extras the app hands from screen to screen, lists, calendar days, picker results, and bookings
 * made straight on the stand-in server.
 */
public abstract class SearchHarness extends Harness {

    /** The member signed in by SMS, as OtpActivity leaves it: booker in Paper, own row among the saved passengers. */
    protected void signedInBooker() {
        signedInMember();
        Penumpang booker = new Penumpang();
        booker.id = "0";
        booker.namaDepan = "Budi";
        booker.namaBelakang = "";
        booker.email = "budi@example.com";
        booker.telepon = MEMBER_PHONE;
        Paper.book().write("PEMESAN", booker);
        Record own = new Record();
        own.setNamaPenumpang("Budi Santoso");
        own.setTelepon(MEMBER_PHONE);
        LintasDb.getInstance().getPenumpangDao().insert(own).subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** Another customer books these seats of a departure ("BDG1-JKT2-1000") on a day. */
    protected void booked(String kodeJadwal, Date day, String seats) throws IOException {
        JsonObject answer = api("reservasi/booking.php", "kode_jadwal", kodeJadwal, "tgl_berangkat", DateUtils.formatDate(day),
                "nomor_kursi", seats, "nama_pemesan", "Siti", "telp_pemesan", "081298765432", "payment", "va_bca");
        assertEquals(answer.toString(), "OK", answer.get("status").getAsString());
    }

    /** Restarts the stand-in server with more departure times on a route, from a copy of its data file. */
    protected void moreDepartures(String idJurusan, String... jams) throws IOException {
        JsonObject data = dataFile();
        for (JsonElement route : data.getAsJsonArray("jurusan")) {
            if (!route.getAsJsonObject().get("id").getAsString().equals(idJurusan)) continue;
            for (String jam : jams) route.getAsJsonObject().getAsJsonArray("jam").add(jam);
        }
        restartWith(data);
    }

    /** Restarts the stand-in server with the branches of a city under another city name, from a copy of its data file. */
    protected void cityRenamed(String kota, String newKota) throws IOException {
        JsonObject data = dataFile();
        for (JsonElement branch : data.getAsJsonArray("cabang")) {
            if (branch.getAsJsonObject().get("kota").getAsString().equals(kota)) branch.getAsJsonObject().addProperty("kota", newKota);
        }
        restartWith(data);
    }

    /** The stand-in server's data file, parsed. */
    protected static JsonObject dataFile() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Restarts the stand-in server from a copy of its data file with these contents. */
    protected void restartWith(JsonObject data) throws IOException {
        File copy = File.createTempFile("data", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", copy.getPath());
        try {
            StandInServer.stop();
            StandInServer.start(new URL(server).getPort());
        } finally {
            System.clearProperty("standin.data");
        }
    }

    /** The search as HomeActivity sends it to JadwalActivity, for a route of the branch asal. */
    protected CariTravel homeSearch(String asal, String idJurusan, Date day) throws IOException {
        JsonObject agent = JsonParser.parseString(http("GET", "v2/agen.json?ticketing=1&terms=1", null)).getAsJsonObject()
                .getAsJsonObject("tiketux").getAsJsonObject("results").getAsJsonArray("agen").get(0).getAsJsonObject();
        JsonObject route = null;
        for (JsonElement r : api("jurusan.php?asal=" + asal).getAsJsonArray("result")) {
            if (r.getAsJsonObject().get("id").getAsString().equals(idJurusan)) route = r.getAsJsonObject();
        }
        CariTravel t = new CariTravel();
        t.logo_agen_big = agent.getAsJsonObject("logo").get("big").getAsString();
        t.logo_agen_small = agent.getAsJsonObject("logo").get("small").getAsString();
        t.terms = agent.get("terms").getAsString();
        t.kode_agen = "CPG";
        t.id_jurusan = idJurusan;
        t.tgl_berangkat = DateUtils.toUnixSeconds(day);
        t.nama_pemesan = "Budi Santoso";
        t.email_pemesan = "budi@example.com";
        t.telp_pemesan = MEMBER_PHONE;
        t.alamat_pemesan = t.nomor_kursi = t.channel = t.payment = t.payment_name = "";
        t.agen = app.getString(R.string.app_name);
        t.cabang = route.get("cabang_asal").getAsString();
        t.tujuan = route.get("cabang_tujuan").getAsString();
        t.harga_jemput = t.harga_antar = t.alamat_jemput = t.kodepos_jemput = t.alamat_antar = t.kodepos_antar = "";
        t.isTravel = route.get("is_travel").getAsInt();
        return t;
    }

    /** The departure at jam, as jadwal.php lists it for JadwalActivity. */
    protected Jadwal departure(String idJurusan, Date day, String jam) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("tiketux", api("jadwal.php?id_jurusan=" + idJurusan + "&tgl_berangkat=" + DateUtils.formatDate(day) + "&jam=&balik="));
        for (Jadwal j : new Gson().fromJson(answer, JadwalResponse.class).getTiketux().getResult().getJadwal()) {
            if (j.getJamBerangkat().equals(jam)) return j;
        }
        throw new AssertionError("no departure " + jam);
    }

    /** The extras JadwalActivity and PenumpangActivity hand on: the search with the departure at jam and the passengers, and the departure. */
    protected Intent departureChosen(Class<? extends Activity> screen, String asal, String idJurusan, Date day, String jam,
                                     String names, int count) throws IOException {
        Jadwal jadwal = departure(idJurusan, day, jam);
        CariTravel search = homeSearch(asal, idJurusan, day);
        search.jam_berangkat = jadwal.getJamBerangkat();
        search.kode_jadwal = jadwal.getKode();
        search.nama_penumpang = names;
        search.jml_penumpang = count;
        return new Intent(app, screen).putExtra(PKG + "CARI_TRAVEL", search).putExtra(PKG + "JADWAL", jadwal);
    }

    /** Lays the screen out on a phone-sized window, so lists create their rows. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The row of the list that shows text, once the list shows it. */
    protected View row(Activity a, int listId, String text) {
        waitFor("row " + text, () -> {
            layout(a);
            View list = a.findViewById(listId);
            return list != null && withText(list, text) != null;
        });
        View v = withText(a.findViewById(listId), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Scrolls the list down to its end, a little at a time as a finger does, and returns the rows then shown with a struck-through price. */
    protected List<String> struckAfterScrolling(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        while (list.canScrollVertically(1)) list.scrollBy(0, 40);
        List<String> struck = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView price = list.getChildAt(i).findViewById(R.id.secondary);
            if ((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0) struck.add(((TextView) list.getChildAt(i).findViewById(R.id.primary)).getText().toString());
        }
        return struck;
    }

    /** Later departures on a route, one every ten minutes from 20:00, enough to fill more than a screen. */
    protected void eveningDepartures(String idJurusan) throws IOException {
        String[] jams = new String[24];
        for (int i = 0; i < jams.length; i++) jams[i] = String.format("%02d:%d0", 20 + i / 6, i % 6);
        moreDepartures(idJurusan, jams);
    }

    protected void tapRow(Activity a, int listId, String text) {
        row(a, listId, text).performClick();
        idle();
    }

    /** Taps the control and returns the picker the screen opens. */
    protected Intent open(Activity a, int id, Class<? extends Activity> picker) {
        click(a, id);
        return waitForStart(picker);
    }

    /** Taps the day in the calendar of the screen, scrolling month by month to it. */
    protected void tapDay(Activity a, Date day) {
        CalendarPickerView calendar = a.findViewById(R.id.calendar_view);
        String wanted = DateUtils.formatDate(day);
        for (int month = 0; month < calendar.getCount(); month++) {
            calendar.setSelection(month);
            layout(a);
            CalendarCellView cell = cell(calendar, wanted);
            if (cell != null) {
                cell.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no day " + wanted);
    }

    private static CalendarCellView cell(View v, String day) {
        if (v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth() && day.equals(dayOf(v.getTag()))) {
            return (CalendarCellView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CalendarCellView found = cell(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The day of a calendar cell's descriptor (a class private to the calendar library). */
    private static String dayOf(Object descriptor) {
        try {
            Method getDate = descriptor.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return DateUtils.formatDate((Date) getDate.invoke(descriptor));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished picker's result to the screen that started it, as the system does. */
    protected void deliver(Activity caller, Intent started, Activity picker) {
        assertTrue("picker still open", picker.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Adds a passenger through PenumpangTambahActivity from the list's add button. */
    protected void addPassenger(Activity list, String name) {
        Intent started = open(list, R.id.button_tambah, PenumpangTambahActivity.class);
        PenumpangTambahActivity form = launch(PenumpangTambahActivity.class, started);
        type(form, R.id.nama_depan, name);
        click(form, R.id.tambah);
        waitFor("passenger saved", form::isFinishing);
        deliver(list, started, form);
    }

    /** Adds kept and Dewi to the saved passengers, deletes Dewi (long press, confirm; gone once the database has deleted it), ticks the booker and kept. */
    protected void addDeleteAndPick(Activity a, String booker, String kept) {
        addPassenger(a, kept);
        addPassenger(a, "Dewi");
        deletePassenger(a, "Dewi");
        tapRow(a, R.id.recycler_view, booker);
        tapRow(a, R.id.recycler_view, kept);
    }

    /** Deletes a saved passenger (long press, confirm); returns once the database has deleted it. */
    protected void deletePassenger(Activity a, String name) {
        row(a, R.id.recycler_view, name).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(name + " deleted", () -> withText(a.findViewById(R.id.recycler_view), name) == null);
    }

    protected static Date daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return DateUtils.parseDate(DateUtils.formatDate(c.getTime()));
    }
}
