/*
 * Covers Home's branches apart from the member dashboard: logged out, signed in as a non-member,
 * and the two event pop-ups that link_lintas switches on and off. The pop-up tests open Home
 * through the splash screen via homeFromStart, because link_lintas is read at start-up. The
 * logged-out test also shows that the account tile checks sign-in when it is clicked: after
 * signing in on the same open screen, the same tile opens ProfileActivity instead of
 * LoginActivity.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.MemberRegistrationActivity;
import com.veltanix.android.mgo.activities.userauth.LoginActivity;

import org.junit.Test;

/** Home's branches: logged out, a non-member, and the event pop-ups switched by link_lintas. */
public class HomeStatesTest extends HomeHarness {

    @Test
    public void loggedOutHomeOffersLoginInTheHeaderAndTheAccountTileAndNoCards() throws Exception {
        configured();
        HomeActivity home = launch(HomeActivity.class);
        assertFalse(shown(home, R.id.relUdahLogin));
        // "0 Point" is the logged-out default; the sleep and idle that follow give any late card
        // loading time to run before the cards are checked as hidden.
        waitFor("points", () -> "0 Point".equals(text(home, R.id.txtuserPoin)));
        Thread.sleep(300);
        idle();
        assertFalse(shown(home, R.id.card_voucher));
        assertFalse(shown(home, R.id.card_member));
        tap(home, R.id.txtlogindaftar);
        waitForStart(LoginActivity.class);
        waitFor("menu", () -> home.<RecyclerView>findViewById(R.id.rvMenu).getChildCount() == 4);
        tile(home, "AKUN SAYA").findViewById(R.id.CardView).performClick();
        waitForStart(LoginActivity.class);
        signedInMember();
        tile(home, "AKUN SAYA").findViewById(R.id.CardView).performClick();
        waitForStart(ProfileActivity.class);
    }

    @Test
    public void nonMemberIsOfferedTheUpgrade() {
        // This phone number is not a member in the server data, so the upgrade card is shown
        // instead of the voucher card.
        signedIn("081298765432", "Siti Aminah", "siti@example.com");
        HomeActivity home = launch(HomeActivity.class);
        waitFor("upgrade card", () -> shown(home, R.id.card_member));
        assertEquals("Jadi member dan dapatkan diskon setiap pesan tiket.", text(home, R.id.title_upgrade));
        assertFalse(shown(home, R.id.card_voucher));
        tap(home, R.id.btn_upgrade);
        waitForStart(MemberRegistrationActivity.class);
    }

    @Test
    public void popUpsShowWhenSwitchedOnAndLeadToTheirAddress() {
        HomeActivity home = homeFromStart();
        assertTrue(shown(home, R.id.rl_event));
        Dialog popup = imageDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.ivImageDialog).performClick();
        // The event address is the server base plus event?no_telp= with an empty value.
        assertEquals(server + "event?no_telp=", viewed());
        popup.findViewById(R.id.button_ok).performClick();
        assertFalse(popup.isShowing());
        tap(home, R.id.iv_close);
        assertFalse(shown(home, R.id.rl_event));
    }

    @Test
    public void popUpsStayAwayWhenSwitchedOff() throws Exception {
        // Both pop-up flags are patched off before the splash screen reads link_lintas, so neither
        // the event banner nor the image dialog appears.
        http("PATCH", "db/link_lintas.json", "{\"is_popup_active\":\"0\",\"is_popup_big_active\":\"0\"}");
        HomeActivity home = homeFromStart();
        assertFalse(shown(home, R.id.rl_event));
        assertNull(imageDialog());
    }
}
