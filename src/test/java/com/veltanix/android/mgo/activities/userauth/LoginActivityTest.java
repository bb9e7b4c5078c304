/*
 * Tests password login. The phone number and password open the code screen with the member's name
 * passed along, and entering the SMS code opens Home. Home opening is when the session is written
 * to preferences and the booker to Paper. Also covers a wrong password, a wrong code, and an
 * attempt with the network off; in those cases nothing starts and no login token is stored.
 */
package com.veltanix.android.mgo.activities.userauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.models.Penumpang;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

/** J4: password login, then the code the server sends, to Home. */
public class LoginActivityTest extends Harness {

    /** Logs in as the member with this password. */
    private void logIn(String password) {
        configured();
        Activity login = launch(LoginActivity.class);
        type(login, R.id.tet_notelp, MEMBER_PHONE);
        type(login, R.id.tet_Password, password);
        click(login, R.id.btnLogin);
    }

    /** Logs in with the password and follows to the code screen once the server has sent a code. */
    private Activity codeScreen() {
        // This password must match the fixture member's, or the code screen is never started and
        // follow fails.
        logIn("rahasia123");
        Activity otp = follow(OtpLoginActivity.class);
        assertEquals("Budi Santoso", otp.getIntent().getStringExtra("nama"));
        // The server sends the code after the screen opens, so the test waits until smsCode
        // returns one.
        waitFor("the OTP", () -> smsCode(MEMBER_PHONE) != null);
        return otp;
    }

    private void enterCode(Activity otp, String code) {
        type(otp, R.id.txt_pin_entry, code);
        click(otp, R.id.send_auth);
    }

    @Test
    public void passwordAndResentCodeSignInAndOpenHome() {
        Activity otp = codeScreen();
        // Idling 180000 ms runs three minutes of clock time, which is how long the resend control
        // takes to appear.
        idleFor(180000);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.res_otp).getVisibility());
        click(otp, R.id.res_otp);
        waitForToast("Otp sudah dikirim");
        // The code is read after the resend, so it is the newest one the server sent.
        String code = smsCode(MEMBER_PHONE);
        enterCode(otp, code);
        waitForStart(HomeActivity.class);
        // After sign-in, the stored login token is the SMS code itself.
        assertEquals(code, prefs().getString(PKG + "token_login", ""));
        assertEquals("Budi Santoso", prefs().getString(PKG + "namalengkap", ""));
        assertEquals(MEMBER_PHONE, prefs().getString(PKG + "phone", ""));
        Penumpang booker = Paper.book().read("PEMESAN");
        assertEquals("Budi", booker.namaDepan);
        assertEquals("budi@example.com", booker.email);
    }

    @Test
    public void wrongPasswordIsRefused() {
        logIn("salah");
        waitForToast("Nomor telepon atau password salah");
        assertTrue(nothingStarted());
    }

    @Test
    public void codeScreenRefusesWrongCodeAndNoNetwork() {
        Activity otp = codeScreen();
        String code = smsCode(MEMBER_PHONE);
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        enterCode(otp, code.equals("000000") ? "111111" : "000000");
        waitForToast("Kode OTP salah");
        offline();
        enterCode(otp, code);
        // Read straight away, without waiting, so the offline refusal comes before any request is
        // made.
        assertEquals("Koneksi tidak tersedia", ShadowToast.getTextOfLatestToast());
        assertTrue(nothingStarted());
        // Neither the wrong code nor the offline attempt stores a token.
        assertEquals("", prefs().getString(PKG + "token_login", ""));
    }
}
