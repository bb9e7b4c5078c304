package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.fragments.BookingSuccessFragment;
import com.veltanix.android.mgo.fragments.OrderSummaryFragment;
import com.veltanix.android.mgo.fragments.PaymentMethodFragment;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.models.Jurusan;
import com.veltanix.android.mgo.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;

/** J23-J27: from the chosen seats through pickup, payment method, summary, booking and the payment page. */
public class KursiActivityPaymentTest extends Harness {

    @Test
    public void bookingWithAVirtualAccountShowsTheIssuedPaymentCode() throws Exception {
        KursiActivity a = launch(KursiActivity.class, kursiIntent("1", "BDG1", "07:00", "Budi,Ani", 2));
        pickSeats(a, "2", "3");
        PaymentMethodFragment pay = waitForFragment(a, PaymentMethodFragment.class);
        choosePayment(a, "Virtual Account", "BCA Virtual Account");
        positive();
        OrderSummaryFragment summary = waitForFragment(a, OrderSummaryFragment.class);
        click(a, R.id.cb_notice);
        click(a, R.id.button_pay);
        positive();
        waitForFragment(a, BookingSuccessFragment.class);
        System.out.println("CODE " + text(a, R.id.kode_booking) + " " + text(a, R.id.no_va_bank) + " " + text(a, R.id.total_bayar));
        System.out.println(http("GET", "standin/state", null));
    }

    // ---- helpers

    private <T> T answer(Observable<T> call) {
        Object[] got = new Object[1];
        call.subscribe(r -> got[0] = r, Throwable::printStackTrace);
        waitFor("server answer", () -> got[0] != null);
        @SuppressWarnings("unchecked") T t = (T) got[0];
        return t;
    }

    /** KursiActivity's extras: a jadwal.php schedule for tomorrow and the search as Home, JadwalActivity and PenumpangActivity fill it. */
    private Intent kursiIntent(String idJurusan, String asal, String jam, String names, int count) throws Exception {
        signedInMember();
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
        t.nomor_kursi = "";
        t.channel = "";
        t.payment = "";
        t.payment_name = "";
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

    private void pickSeats(Activity a, String... labels) {
        RecyclerView grid = a.findViewById(R.id.gridview);
        waitFor("seat map", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        for (String label : labels) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (((TextView) cell.findViewById(R.id.noKursi)).getText().toString().equals(label)) {
                    cell.findViewById(R.id.kursi).performClick();
                }
            }
        }
        shadowOf(a).clickMenuItem(R.id.action_done);
        idle();
    }

    private <F extends Fragment> F waitForFragment(FragmentActivity a, Class<F> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.content))
                && a.getSupportFragmentManager().findFragmentById(R.id.content).isResumed());
        return type.cast(a.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    private View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.toString() != null && containsText(row, text)) return row;
        }
        return null;
    }

    private static boolean containsText(View v, String text) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void choosePayment(Activity a, String group, String name) {
        RecyclerView list = a.findViewById(R.id.rv_payment_methods);
        waitFor("payment channels", () -> rowWithText(list, group) != null);
        rowWithText(list, group).performClick();
        waitFor("channel " + name, () -> rowWithText(list, name) != null);
        rowWithText(list, name).findViewById(R.id.item).performClick();
        idle();
    }

    private void positive() {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
