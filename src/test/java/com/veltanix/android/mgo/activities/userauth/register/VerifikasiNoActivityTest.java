/*
 * Tests SMS sign-in across the phone screen and the code screen, plus push-token registration
 * started by the phone screen. A member's number ends at Home with the session, booker and saved
 * user stored. A number with no name ends at the account form with only a token. Other tests cover
 * phone grouping while typing, refusals, resending a code, and the token receiver after the screen
 * is destroyed. The savedUsers helper here is also used by UserDataActivityTest.
 */
package com.veltanix.android.mgo.activities.userauth.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.db.init.LintasDb;
import com.veltanix.android.mgo.models.Penumpang;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.paperdb.Paper;
import io.reactivex.schedulers.Schedulers;

/** J2 SMS sign-in (phone screen, code screen) and J5 push token registration from the phone screen. */
public class VerifikasiNoActivityTest extends Harness {

    /**
     * This number has no name in the fixture data, so signing in with it leads to the account
     * form.
     */
    private static final String NEW_PHONE = "081377778888";

    /** The phone screen as the start-up screen opens it. */
    private Activity phoneScreen() {
        configured();
        // Passes the same extra and flag the start-up screen uses, so the screen runs as it does
        // in the app.
        return launch(VerifikasiNoActivity.class, new Intent(app, VerifikasiNoActivity.class)
                .putExtra(PKG + "TAB_CURR_ITEM", 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** Asks for a code for the typed number and follows to the code screen. */
    private Activity codeScreen(String phone) {
        Activity screen = phoneScreen();
        // Uses keys rather than type, so the grouping runs on each keystroke as it would for a
        // user.
        keys(screen, R.id.phone, phone);
        click(screen, R.id.submit_phone);
        Activity otp = follow(OtpActivity.class);
        // The number arrives as its bare digits, even though the field shows it grouped with
        // dashes, so the dashes are stripped before it is passed on.
        assertEquals(phone, otp.getIntent().getStringExtra("phone"));
        return otp;
    }

    private void enterCode(Activity otp, String code) {
        type(otp, R.id.txt_pin_entry, code);
        click(otp, R.id.send_auth);
    }

    /** Types as a user does, one key at a time at the cursor. */
    private static void keys(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // Each character is inserted at the current selection start, so any rewrite of the text
        // during typing moves where the next key lands, as on a device.
        for (char c : text.toCharArray()) field.getText().insert(field.getSelectionStart(), String.valueOf(c));
    }

    /** The users saved on the device (OtpActivity and UserDataActivity save the signed-in one). */
    static List<Record> savedUsers() {
        // Runs the query on the io scheduler and blocks for the list, keeping the database read
        // off the main thread.
        return LintasDb.getInstance().getPenumpangDao().getAll().subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void memberSignsInBySmsAndGoesHome() throws Exception {
        Activity otp = codeScreen(MEMBER_PHONE);
        enterCode(otp, smsCode(MEMBER_PHONE));
        waitForStart(HomeActivity.class);
        assertEquals("Budi Santoso", prefs().getString(PKG + "namalengkap", ""));
        assertEquals("budi@example.com", prefs().getString(PKG + "email", ""));
        assertEquals(MEMBER_PHONE, prefs().getString(PKG + "phone", ""));
        assertFalse(prefs().getString(PKG + "token_login", "").isEmpty());
        Penumpang booker = Paper.book().read("PEMESAN");
        assertEquals("Budi", booker.namaDepan);
        assertEquals(MEMBER_PHONE, booker.telepon);
        waitFor("the saved user", () -> !savedUsers().isEmpty());
        Record saved = savedUsers().get(0);
        assertEquals("Budi Santoso", saved.getNamaPenumpang());
        assertEquals(MEMBER_PHONE, saved.getTelepon());
    }

    @Test
    public void numberWithoutNameGoesToTheAccountForm() throws Exception {
        Activity otp = codeScreen(NEW_PHONE);
        enterCode(otp, smsCode(NEW_PHONE));
        Intent form = waitForStart(UserDataActivity.class);
        assertEquals(NEW_PHONE, form.getStringExtra("phone"));
        assertFalse(prefs().getString(PKG + "token_login", "").isEmpty());
        assertEquals("", prefs().getString(PKG + "namalengkap", ""));
        // The code screen stays open beneath the form rather than finishing.
        assertFalse(otp.isFinishing());
    }

    @Test
    public void phoneIsGroupedWhileTyping() {
        Activity screen = phoneScreen();
        keys(screen, R.id.phone, "0812345");
        // Seven digits are grouped 4 then 3, giving 0812-345; twelve digits give 0812-3456-7890,
        // in groups of 4, 4 and the rest.
        assertEquals("0812-345", text(screen, R.id.phone));
        keys(screen, R.id.phone, "67890");
        assertEquals("0812-3456-7890", text(screen, R.id.phone));
    }

    @Test
    public void phoneScreenRefusesNoNetworkEmptyAndInvalidNumbers() {
        Activity screen = phoneScreen();
        click(screen, R.id.submit_phone);
        // The empty number is refused at once, before any request.
        assertEquals("No telepon kosong", ShadowToast.getTextOfLatestToast());
        keys(screen, R.id.phone, "0812");
        click(screen, R.id.submit_phone);
        // The four-digit number gets past the local check and is refused asynchronously, so the
        // test waits for the toast.
        waitForToast("Invalid phone number.");
        offline();
        // "0812" is still in the field, but the offline check comes first and shows its own
        // message at once.
        click(screen, R.id.submit_phone);
        assertEquals("Koneksi tidak tersedia", ShadowToast.getTextOfLatestToast());
        assertTrue(nothingStarted());
    }

    @Test
    public void codeScreenRefusesEmptyAndWrongCodesAndNoNetwork() throws Exception {
        Activity otp = codeScreen(MEMBER_PHONE);
        click(otp, R.id.send_auth);
        assertEquals("Isi kode otp terlebih dahulu", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        String wrong = smsCode(MEMBER_PHONE).equals("000000") ? "111111" : "000000";
        enterCode(otp, wrong);
        waitForToast("Invalid credential.");
        offline();
        enterCode(otp, smsCode(MEMBER_PHONE));
        assertEquals("Koneksi tidak tersedia", ShadowToast.getTextOfLatestToast());
        assertTrue(nothingStarted());
        // None of the three refusals stores a token.
        assertEquals("", prefs().getString(PKG + "token_login", ""));
    }

    @Test
    public void resentCodeSignsIn() throws Exception {
        Activity otp = codeScreen(MEMBER_PHONE);
        // Three minutes of clock time must pass before the resend control is shown.
        idleFor(180000);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.res_otp).getVisibility());
        click(otp, R.id.res_otp);
        waitForToast("Sms Otp telah dikirim");
        enterCode(otp, smsCode(MEMBER_PHONE));
        waitForStart(HomeActivity.class);
    }

    @Test
    public void phoneScreenRegistersThePushToken() {
        phoneScreen();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The fake server keeps devices keyed by push token; registration is asynchronous, so the
        // test waits for the key.
        waitFor("device registration", () -> state().getAsJsonObject("devices").has(token));
        // Each registered device carries the phone's model name, and the same token is also kept
        // in gcmtokenkey.
        assertEquals(Build.MODEL, state().getAsJsonObject("devices").getAsJsonObject(token).get("device").getAsString());
        assertEquals(token, prefs().getString("gcmtokenkey", ""));
    }

    @Test
    public void closedPhoneScreenNoLongerTakesPushTokens() {
        configured();
        // Takes the screen through its whole lifecycle to destroy, so its receiver for
        // "tokenReceiver" should be gone before the broadcast below.
        Robolectric.buildActivity(VerifikasiNoActivity.class).setup().pause().stop().destroy();
        String token = prefs().getString("gcmtokenkey", "");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("tokenReceiver").putExtra("token", "token-after-close"));
        idle();
        // The stored token is unchanged after the new one is broadcast, so the destroyed screen no
        // longer acts on token broadcasts.
        assertEquals(token, prefs().getString("gcmtokenkey", ""));
    }
}
