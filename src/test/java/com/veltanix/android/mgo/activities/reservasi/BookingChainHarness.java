package com.veltanix.android.mgo.activities.reservasi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.fragments.OrderSummaryFragment;
import com.veltanix.android.mgo.fragments.PaymentMethodFragment;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.models.Jurusan;
import com.veltanix.android.mgo.utils.DateUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import io.reactivex.Observable;

/** Drives the booking chain hosted by KursiActivity: extras as the app builds them, seats, payment rows, dialogs. */
public abstract class BookingChainHarness extends Harness {

    private Intent voucherRequest;

    /** A signed-in member with the terms setting SplashScreenActivity stores from link_lintas. */
    protected void memberWithTerms() throws Exception {
        signedInMember();
        JsonObject link = JsonParser.parseString(http("GET", "db/link_lintas.json", null)).getAsJsonObject();
        prefs().edit().putString("snk_active", link.get("snk_active").getAsString())
                .putString("snk_text", link.get("snk_text").getAsString()).apply();
    }

    protected <T> T answer(Observable<T> call) {
        Object[] got = new Object[1];
        call.subscribe(r -> got[0] = r, Throwable::printStackTrace);
        waitFor("server answer", () -> got[0] != null);
        @SuppressWarnings("unchecked") T t = (T) got[0];
        return t;
    }

    /**
     * KursiActivity's extras: tomorrow's departure at jam from jadwal.php, and the search as HomeActivity,
     * JadwalActivity and PenumpangActivity fill it (route from jurusan.php, agent from agen.json).
     */
    protected Intent kursiIntent(String idJurusan, String asal, String jam, String names, int count) throws Exception {
        memberWithTerms();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        Date date = DateUtils.parseDate(DateUtils.formatDate(day.getTime()));
        Jadwal jadwal = null;
        for (Jadwal j : answer(ApiRequests.getJadwal(idJurusan, DateUtils.formatDate(date), "", "")).getTiketux().getResult().getJadwal()) {
            if (j.getJamBerangkat().equals(jam)) jadwal = j;
        }
        Jurusan route = null;
        for (Jurusan j : answer(ApiRequests.getJurusan(asal)).getTiketux().getResult()) {
            if (j.getId().equals(idJurusan)) route = j;
        }
        JsonObject agen = JsonParser.parseString(http("GET", "v2/agen.json?terms=1", null)).getAsJsonObject()
                .getAsJsonObject("tiketux").getAsJsonObject("results").getAsJsonArray("agen").get(0).getAsJsonObject();
        CariTravel t = new CariTravel();
        t.logo_agen_big = agen.getAsJsonObject("logo").get("big").getAsString();
        t.logo_agen_small = agen.getAsJsonObject("logo").get("small").getAsString();
        t.terms = agen.get("terms").getAsString();
        t.kode_agen = "CPG";
        t.id_jurusan = route.getId();
        t.tgl_berangkat = DateUtils.toUnixSeconds(date);
        t.nama_pemesan = "Budi Santoso";
        t.alamat_pemesan = "";
        t.email_pemesan = "budi@example.com";
        t.telp_pemesan = MEMBER_PHONE;
        t.nomor_kursi = t.channel = t.payment = t.payment_name = "";
        t.agen = app.getString(R.string.app_name);
        t.cabang = route.getCabangAsal();
        t.tujuan = route.getCabangTujuan();
        t.harga_jemput = t.harga_antar = t.alamat_jemput = t.kodepos_jemput = t.alamat_antar = t.kodepos_antar = "";
        t.isTravel = route.getIsTravel();
        t.jam_berangkat = jadwal.getJamBerangkat();
        t.kode_jadwal = jadwal.getKode();
        t.nama_penumpang = names;
        t.jml_penumpang = count;
        return new Intent(app, KursiActivity.class).putExtra(PKG + "CARI_TRAVEL", t).putExtra(PKG + "JADWAL", jadwal);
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

    /** The TextView under root whose text is exactly text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static boolean shows(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text) != null;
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

    protected JsonArray bookings() throws Exception {
        return JsonParser.parseString(http("GET", "standin/state", null)).getAsJsonObject().getAsJsonArray("bookings");
    }
}
