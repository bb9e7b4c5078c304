package com.veltanix.android.mgo.activities.userauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.models.Penumpang;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.paperdb.Paper;

/** J4: password login, then the code the server sends, to Home. */
public class LoginActivityTest extends Harness {

    /** Logs in with the password and follows to the code screen once the server has sent a code. */
    private Activity codeScreen() {
        configured();
        Activity login = launch(LoginActivity.class);
        type(login, R.id.tet_notelp, MEMBER_PHONE);
        type(login, R.id.tet_Password, "rahasia123");
        click(login, R.id.btnLogin);
        Activity otp = follow(OtpLoginActivity.class);
        assertEquals("Budi Santoso", otp.getIntent().getStringExtra("nama"));
        waitFor("the OTP", () -> lastCode() != null);
        return otp;
    }

    private String lastCode() {
        try {
            JsonObject reply = JsonParser.parseString(http("GET", "auth/code?phone=" + MEMBER_PHONE, null)).getAsJsonObject();
            return reply.has("code") ? reply.get("code").getAsString() : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void enterCode(Activity otp, String code) {
        type(otp, R.id.txt_pin_entry, code);
        click(otp, R.id.send_auth);
    }

    @Test
    public void passwordAndResentCodeSignInAndOpenHome() {
        Activity otp = codeScreen();
        idleFor(180000);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.res_otp).getVisibility());
        click(otp, R.id.res_otp);
        waitForToast("Otp sudah dikirim");
        String code = lastCode();
        enterCode(otp, code);
        waitForStart(HomeActivity.class);
        assertEquals(code, prefs().getString(PKG + "token_login", ""));
        assertEquals("Budi Santoso", prefs().getString(PKG + "namalengkap", ""));
        assertEquals(MEMBER_PHONE, prefs().getString(PKG + "phone", ""));
        Penumpang booker = Paper.book().read("PEMESAN");
        assertEquals("Budi", booker.namaDepan);
        assertEquals("budi@example.com", booker.email);
    }

    @Test
    public void wrongPasswordIsRefused() {
        configured();
        Activity login = launch(LoginActivity.class);
        type(login, R.id.tet_notelp, MEMBER_PHONE);
        type(login, R.id.tet_Password, "salah");
        click(login, R.id.btnLogin);
        waitForToast("Nomor telepon atau password salah");
        assertNull(shadowOf((Application) app).getNextStartedActivity());
    }

    @Test
    public void codeScreenRefusesWrongCodeAndNoNetwork() {
        Activity otp = codeScreen();
        String code = lastCode();
        enterCode(otp, code.equals("000000") ? "111111" : "000000");
        waitForToast("Kode OTP salah");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enterCode(otp, code);
        assertEquals("Koneksi tidak tersedia", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Application) app).getNextStartedActivity());
        assertEquals("", prefs().getString(PKG + "token_login", ""));
    }
}
