package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.CariTravel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J19: the search tab, its pickers and passenger list, on to the seats. */
public class LintasActivityTest extends SearchHarness {

    @Test
    public void searchTabFilledThroughItsPickersOpensTheSeats() {
        System.out.println("T0 " + System.currentTimeMillis() % 100000);
        signedInBooker();
        LintasActivity a = launch(LintasActivity.class, new Intent(app, LintasActivity.class).putExtra(PKG + "TAB_CURR_ITEM", 0));
        waitFor("agent", () -> a.findViewById(R.id.keberangkatan).isEnabled());
        System.out.println("T1 " + System.currentTimeMillis() % 100000 + " " + text(a, R.id.tgl_berangkat));
        click(a, R.id.keberangkatan);
        tapRow(a, R.id.recycler_view, "Pasteur");
        System.out.println("T2 " + System.currentTimeMillis() % 100000 + " " + text(a, R.id.keberangkatan));
        click(a, R.id.tujuan);
        tapRow(a, R.id.recycler_view, "Blok M");
        System.out.println("T3 " + System.currentTimeMillis() % 100000 + " " + text(a, R.id.tujuan));
        click(a, R.id.tgl_berangkat);
        idleFor(600);
        layout(a);
        tapDay(a, R.id.calendar_view, daysFromToday(1));
        System.out.println("T4 " + System.currentTimeMillis() % 100000 + " " + text(a, R.id.tgl_berangkat));
        click(a, R.id.jadwal_berangkat);
        tapRow(a, R.id.recycler, "Pukul 10:00 Tersedia 10 Kursi");
        System.out.println("T5 " + System.currentTimeMillis() % 100000 + " " + text(a, R.id.jadwal_berangkat));
        click(a, R.id.penumpang);
        idle();
        layout(a);
        click(a, R.id.button_tambah);
        Intent toAdd = waitForStart(PenumpangTambahActivity.class);
        PenumpangTambahActivity add = launch(PenumpangTambahActivity.class, toAdd);
        type(add, R.id.nama_depan, "Siti");
        click(add, R.id.tambah);
        waitFor("saved", add::isFinishing);
        deliver(a, toAdd, add);
        tapRow(a, R.id.recycler_view, "Budi");
        tapRow(a, R.id.recycler_view, "Siti");
        System.out.println("T6 " + System.currentTimeMillis() % 100000 + " " + text(a, R.id.penumpang));
        row(a, R.id.recycler_view, "Siti").performLongClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        layout(a);
        System.out.println("T7 " + System.currentTimeMillis() % 100000 + " " + text(a, R.id.penumpang) + " siti? " + withText(a.findViewById(R.id.recycler_view), "Siti"));
        a.onBackPressed();
        idle();
        System.out.println("T8 " + System.currentTimeMillis() % 100000 + " " + text(a, R.id.penumpang));
        click(a, R.id.button_search);
        Intent toSeats = waitForStart(KursiActivity.class);
        CariTravel t = (CariTravel) toSeats.getSerializableExtra(PKG + "CARI_TRAVEL");
        System.out.println("CT " + t.id_jurusan + " " + t.jml_penumpang + " " + t.nama_penumpang + " " + t.kode_jadwal + " " + t.cabang + " " + t.tujuan);
    }
}
