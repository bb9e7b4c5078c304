/*
 * Checks the passenger screen that follows a chosen departure. passengers() launches
 * PenumpangActivity with the extras departureChosen builds for the 10:00 departure tomorrow, with
 * no names and a count of 0. The tests add, delete and tick passengers through the harness, press
 * done, and read back the CariTravel and Jadwal extras sent to KursiActivity. A second launch
 * reads the saved list again to check that a deletion was kept. Another test checks that done with
 * no passenger ticked, and an add form with a blank name, are both refused.
 */
package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J21: the passengers saved in Room, picked after a schedule, added, deleted and passed to the seats. */
public class PenumpangActivityTest extends SearchHarness {

    @Test
    public void savedPassengersAreAddedDeletedAndPickedForTheSeats() throws Exception {
        signedInBooker();
        PenumpangActivity a = passengers();
        // The booker's own saved row and a newly added passenger are ticked; a third passenger is
        // added and then deleted.
        addDeleteAndPick(a, "Budi Santoso", "Ani");
        // Here the names are joined with a bare comma, as the extra to the seats carries them.
        assertEquals("Budi Santoso,Ani", text(a, R.id.penumpang));
        shadowOf(a).clickMenuItem(R.id.action_done);
        Intent toSeats = waitForStart(KursiActivity.class);
        CariTravel search = (CariTravel) toSeats.getSerializableExtra(PKG + "CARI_TRAVEL");
        assertEquals("Budi Santoso,Ani x2 BDG1-JKT2-1000", search.nama_penumpang + " x" + search.jml_penumpang + " " + search.kode_jadwal);
        // The departure goes to the seat screen both as a code inside the search and as a
        // parcelable Jadwal; the two must agree.
        assertEquals("BDG1-JKT2-1000", ((Jadwal) toSeats.getParcelableExtra(PKG + "JADWAL")).getKode());

        PenumpangActivity again = passengers();
        // Waits until the new screen has loaded the kept passenger; otherwise a list that had not
        // loaded yet would pass the next check.
        row(again, R.id.recycler_view, "Ani");
        assertNull("deleted for good", withText(again.findViewById(R.id.recycler_view), "Dewi"));
    }

    @Test
    public void doneWithoutPassengerAndNamelessPassengerAreRefused() throws Exception {
        signedInBooker();
        PenumpangActivity a = passengers();
        // Waits for the list to load so that done is pressed with rows shown but none ticked.
        row(a, R.id.recycler_view, "Budi Santoso");
        shadowOf(a).clickMenuItem(R.id.action_done);
        assertEquals("Penumpang belum dipilih", ShadowToast.getTextOfLatestToast());
        // The refusal comes with a toast only: no activity may be started.
        assertTrue(nothingStarted());
        PenumpangTambahActivity form = launch(PenumpangTambahActivity.class, open(a, R.id.button_tambah, PenumpangTambahActivity.class));
        // A name made only of spaces counts as missing, so the form shows a message and stays
        // open.
        type(form, R.id.nama_depan, "  ");
        click(form, R.id.tambah);
        waitForText(form, "Data belum lengkap");
        assertFalse(form.isFinishing());
    }

    /** PenumpangActivity as JadwalActivity starts it for tomorrow's 10:00 Pasteur - Blok M. */
    private PenumpangActivity passengers() throws Exception {
        // No names and a count of 0, because passengers are picked on this screen.
        return launch(PenumpangActivity.class, departureChosen(PenumpangActivity.class, "BDG1", "2", daysFromToday(1), "10:00", null, 0));
    }
}
