/*
 * Tests the account form that follows phone sign-in for a number with no name. With a login token
 * already stored, valid details register the account and open Home. The session then lands in
 * preferences, the booker in Paper, the user in the local database and the member in the fake
 * server's state. Local checks refuse bad input at once, with toasts read immediately; a server
 * refusal arrives later and stores nothing.
 */
package com.veltanix.android.mgo.activities.userauth.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.models.Penumpang;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

/** J3: the new account's details are registered and kept as the session. */
public class UserDataActivityTest extends Harness {

    /**
     * This is the same number VerifikasiNoActivityTest uses for a number that has no name yet.
     */
    private static final String PHONE = "081377778888";

    /** The form as the code screen opens it for a number with no name, after phone sign-in. */
    private Activity form() {
        configured();
        // Writes a login token before the form starts, as phone sign-in leaves one behind.
        prefs().edit().putString(PKG + "token_login", "token-" + PHONE).apply();
        // The phone number arrives only as the "phone" extra, and the form shows it in its no_telp
        // field.
        return launch(UserDataActivity.class, new Intent(app, UserDataActivity.class).putExtra("phone", PHONE));
    }

    private void fill(Activity form, String name, String email) {
        type(form, R.id.nama_lengkap, name);
        type(form, R.id.email, email);
        click(form, R.id.send_auth);
    }

    @Test
    public void newAccountIsRegisteredAndOpensHome() throws Exception {
        Activity form = form();
        assertEquals(PHONE, text(form, R.id.no_telp));
        fill(form, "Rina Wulandari", "rina@example.com");
        waitForStart(HomeActivity.class);
        assertEquals("Rina Wulandari", prefs().getString(PKG + "namalengkap", ""));
        assertEquals("rina@example.com", prefs().getString(PKG + "email", ""));
        assertEquals(PHONE, prefs().getString(PKG + "phone", ""));
        Penumpang booker = Paper.book().read("PEMESAN");
        // The booker's first name is the first word of the full name: "Rina Wulandari" gives
        // "Rina".
        assertEquals("Rina", booker.namaDepan);
        assertEquals(PHONE, booker.telepon);
        // The local save finishes after Home starts, so the test polls the shared savedUsers
        // helper until a row appears.
        waitFor("the saved user", () -> !VerifikasiNoActivityTest.savedUsers().isEmpty());
        Record saved = VerifikasiNoActivityTest.savedUsers().get(0);
        assertEquals("Rina Wulandari", saved.getNamaPenumpang());
        assertEquals(PHONE, saved.getTelepon());
        String registered = null;
        // Scans the fake server's members array for the entry with this phone and keeps its name,
        // which stays null if none matches.
        for (JsonElement m : state().getAsJsonArray("members")) {
            if (PHONE.equals(m.getAsJsonObject().get("no_telp").getAsString())) registered = m.getAsJsonObject().get("nama").getAsString();
        }
        assertEquals("Rina Wulandari", registered);
    }

    @Test
    public void formRefusesIncompleteBadEmailPunctuationAndNoNetwork() {
        Activity form = form();
        fill(form, "", "rina@example.com");
        // Each refusal is read at once with no wait, so the check is local and made before any
        // request.
        assertEquals("Data tidak lengkap", ShadowToast.getTextOfLatestToast());
        fill(form, "Rina Wulandari", "rina.example.com");
        assertEquals("Email tidak valid", ShadowToast.getTextOfLatestToast());
        // The comma and the full stop in this name trip the punctuation rule, while the plain
        // two-word name later passes.
        fill(form, "Rina, W.", "rina@example.com");
        assertEquals("Nama tidak boleh mengandung tanda baca", ShadowToast.getTextOfLatestToast());
        // The offline attempt comes last and uses details that pass every local check, so only the
        // missing connection refuses it.
        offline();
        fill(form, "Rina Wulandari", "rina@example.com");
        assertEquals("Koneksi tidak tersedia", ShadowToast.getTextOfLatestToast());
        assertTrue(nothingStarted());
    }

    @Test
    public void serverRefusalIsShownAndNothingIsStored() {
        Activity form = form();
        // Editing the phone field to the short "0812" passes the local checks but draws a server
        // refusal, which arrives asynchronously and so is awaited.
        type(form, R.id.no_telp, "0812");
        fill(form, "Rina Wulandari", "rina@example.com");
        waitForToast("Nomor telepon tidak valid");
        assertTrue(nothingStarted());
        // After the refusal, no name is stored.
        assertEquals("", prefs().getString(PKG + "namalengkap", ""));
    }
}
