/*
 * Checks the account screen of a signed-in member and the screens it opens: the member details,
 * the settings links, logout, editing personal info, About's social links from link_lintas, and
 * the changelog, licence and privacy pages. openProfile waits until the member status card is
 * visible, which shows that the member detail has been loaded. Screens are followed through the
 * started intents, and web addresses are read back through viewed().
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.setting.AboutActivity;
import com.veltanix.android.mgo.activities.setting.ChangelogActivity;
import com.veltanix.android.mgo.activities.setting.LicenseActivity;
import com.veltanix.android.mgo.activities.setting.PrivacyActivity;
import com.veltanix.android.mgo.activities.setting.UserActivity;
import com.veltanix.android.mgo.activities.userauth.register.VerifikasiNoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J7-J11: the account screen of a signed-in member and the screens it opens. */
public class ProfileActivityTest extends Harness {

    private ProfileActivity openProfile() {
        signedInMember();
        ProfileActivity profile = launch(ProfileActivity.class);
        // The status card becomes visible only once the member detail request has answered, so
        // later assertions see final data.
        waitFor("member status", () -> profile.findViewById(R.id.card_status_member).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** The address of the page the app asks the system to show on a tap of the view. */
    private String pageOpenedBy(Activity a, int id) {
        // Returns the address that the tap asked the system to view, so external links can be
        // compared without leaving the app.
        click(a, id);
        return viewed();
    }

    @Test
    public void accountScreenShowsTheMemberAndOpensItsLinks() {
        ProfileActivity profile = openProfile();
        assertEquals("Budi Santoso", text(profile, R.id.txtName));
        assertEquals(MEMBER_PHONE, text(profile, R.id.txtTelp));
        assertEquals("Member Gold", text(profile, R.id.text_status_member));
        assertEquals(View.GONE, profile.findViewById(R.id.layout_upgrade).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.rl_warning).getVisibility());
        int[] links = {R.id.relChangeLog, R.id.relLicense, R.id.relPrivacy, R.id.relAbout};
        Class<?>[] screens = {ChangelogActivity.class, LicenseActivity.class, PrivacyActivity.class, AboutActivity.class};
        // links and screens are parallel arrays: the view at index i must start the screen at the
        // same index.
        for (int i = 0; i < links.length; i++) {
            click(profile, links[i]);
            waitForStart(screens[i].asSubclass(Activity.class));
        }
        assertEquals("https://www.ticketing.example/terms", pageOpenedBy(profile, R.id.relTerm));
        assertEquals("market://details?id=com.veltanix.android.mgo", pageOpenedBy(profile, R.id.relSukaLintas));
    }

    @Test
    public void logoutAfterConfirmingClearsTheSessionAndReturnsToPhoneVerification() {
        signedInMember();
        // Home is launched and its started intents are drained, so the waitForStart after logout
        // sees only the verification screen.
        HomeActivity home = launch(HomeActivity.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) idle();
        ProfileActivity profile = openProfile();
        click(profile, R.id.btnLogout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForStart(VerifikasiNoActivity.class);
        assertTrue(profile.isFinishing());
        // Home, opened earlier, must also be finishing, so that the signed-out user cannot go back
        // to it.
        assertTrue(home.isFinishing());
        // Each session key is stored with the PKG prefix, and none of them may remain after
        // logout.
        for (String key : new String[]{"namalengkap", "email", "phone", "token_login"}) {
            assertFalse(key, prefs().contains(PKG + key));
        }
    }

    @Test
    public void editedPersonalInfoIsShownOnTheAccountScreen() {
        ProfileActivity profile = openProfile();
        click(profile, R.id.txtEdit);
        // The intent Profile sent is kept, so UserActivity can be launched with it and its result
        // can be handed back to Profile below.
        Intent request = waitForStart(UserActivity.class);
        UserActivity user = launch(UserActivity.class, request);
        assertEquals("Budi", text(user, R.id.nama_depan));
        assertEquals("Santoso", text(user, R.id.nama_belakang));
        // The edit menu item must enable the save button before new values can be typed and saved.
        shadowOf(user).clickMenuItem(R.id.action_edit);
        assertTrue(user.findViewById(R.id.edit).isEnabled());
        type(user, R.id.nama_belakang, "Prasetyo");
        type(user, R.id.email, "budi.p@example.com");
        click(user, R.id.edit);
        user.onBackPressed();
        // Robolectric does not pass results between activities launched separately, so
        // UserActivity's result code and intent are given to Profile by hand.
        shadowOf(profile).receiveResult(request, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        assertEquals("Budi Prasetyo", text(profile, R.id.txtName));
        assertEquals("budi.p@example.com", text(profile, R.id.txtEmail));
    }

    @Test
    public void aboutOpensTheSocialLinksFromTheRemoteConfig() throws Exception {
        // twit_active is patched off before About opens, so its Twitter row must be hidden while
        // Instagram stays visible.
        http("PATCH", "db/link_lintas.json", "{\"twit_active\":\"0\"}");
        ProfileActivity profile = openProfile();
        click(profile, R.id.relAbout);
        AboutActivity about = follow(AboutActivity.class);
        // Waiting for the Twitter row to go GONE shows that link_lintas has been applied before
        // the links are clicked.
        waitFor("social links", () -> about.findViewById(R.id.layout_twit).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, about.findViewById(R.id.layout_insta).getVisibility());
        assertEquals("https://instagram.example/shuttle", pageOpenedBy(about, R.id.instagram));
        assertEquals("https://facebook.example/shuttle", pageOpenedBy(about, R.id.facebook));
        assertEquals("https://shuttle.example", pageOpenedBy(about, R.id.website));
    }

    @Test
    public void changelogLicencesAndPrivacyScreensShowTheirContent() {
        ProfileActivity profile = openProfile();
        click(profile, R.id.relChangeLog);
        RecyclerView changes = follow(ChangelogActivity.class).findViewById(R.id.recycler_view);
        assertTrue(changes.getAdapter().getItemCount() > 2);
        click(profile, R.id.relLicense);
        LicenseActivity licences = follow(LicenseActivity.class);
        assertEquals("Lisensi Open Source", licences.getSupportActionBar().getTitle());
        assertTrue(((RecyclerView) licences.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 2);
        click(profile, R.id.relPrivacy);
        WebView page = follow(PrivacyActivity.class).findViewById(R.id.webview_privacy);
        // The privacy page loads its web address with device=mobile added.
        assertEquals("https://shuttle.example/kebijakan-privasi?device=mobile", shadowOf(page).getLastLoadedUrl());
    }
}
