/*
 * Drives the member upgrade form as a user would and checks both what it shows and what the server
 * ends up holding. Each test signs a phone number in and opens the form. It then fills it through
 * choose, which waits for each drop-down to offer a value before picking it, and pickPhoto, which
 * answers the permission request and the picture chooser. Finally submit confirms the dialog.
 * Refusals are checked by waiting for their text and seeing that the form stays open.
 */
package com.veltanix.android.mgo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.ProfileActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** J6: the member upgrade form, from the account screen to the pending notice, and its refusals. */
public class MemberRegistrationActivityTest extends Harness {

    /**
     * This phone is signed in by the tests that expect the upgrade to be accepted. Only the
     * refusal test uses the harness member.
     */
    private static final String SITI = "081298765432";

    @Test
    public void upgradeFromTheAccountScreenIsSentAndThenShownPending() throws Exception {
        signedIn(SITI, "Siti Aminah", "siti@example.com");
        ActivityController<ProfileActivity> account = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = account.get();
        // The upgrade offer appears only once the profile has loaded from the server, so the test
        // waits rather than checking at once.
        waitFor("upgrade offer", () -> profile.findViewById(R.id.layout_upgrade).getVisibility() == View.VISIBLE);
        click(profile, R.id.btn_upgrade);
        MemberRegistrationActivity form = follow(MemberRegistrationActivity.class);
        assertEquals("Siti Aminah", text(form, R.id.edt_namaLengkap));
        fillDetails(form);
        // fillDetails never types a postal code, so this checks that the form filled it in from
        // the chosen region.
        assertEquals("40135", text(form, R.id.edt_kodePos));
        pickPhoto(form, R.id.rel_kartuIdentitas, R.id.img_kartuIdentitas);
        pickPhoto(form, R.id.rel_selfie, R.id.img_selfie);
        submit(form);
        waitForToast("Pendaftaran member berhasil dikirim dan menunggu verifikasi");
        assertTrue(form.isFinishing());
        // These are substring checks on the raw state JSON. The identity photo's address must
        // begin with this server's uploads path.
        String state = http("GET", "standin/state", null);
        for (String sent : new String[]{"\"status\":\"Pending\"", "\"tgl_lahir\":\"1990-03-07\"", "\"kota\":\"Bandung\"",
                "\"kategori_member\":\"KTP\"", "\"foto_identitas\":\"" + server + "uploads/identitas-"}) {
            assertTrue(sent, state.contains(sent));
        }
        // A pause and resume makes the profile load again, which is when it picks up the pending
        // status.
        account.pause().resume();
        waitFor("pending notice", () -> profile.findViewById(R.id.rl_warning).getVisibility() == View.VISIBLE);
        assertEquals("Registrasi member telah berhasil, selanjutnya data anda akan segera kami verifikasi",
                text(profile, R.id.text_warning));
        assertEquals(View.GONE, profile.findViewById(R.id.layout_upgrade).getVisibility());
    }

    @Test
    public void incompleteFormIsRefused() {
        MemberRegistrationActivity form = openForm();
        submit(form);
        waitForText(form, "Data belum lengkap");
        assertFalse(form.isFinishing());
    }

    @Test
    public void formWithoutPhotosIsRefused() {
        MemberRegistrationActivity form = openForm();
        fillDetails(form);
        submit(form);
        waitForText(form, "Data belum lengkap");
        assertFalse(form.isFinishing());
    }

    @Test
    public void failedUploadIsReportedLeavesThePhotoSlotEmptyAndKeepsTheFormFromBeingSent() throws Exception {
        MemberRegistrationActivity form = openForm();
        fillDetails(form);
        // With the server down, the identity photo upload cannot succeed.
        StandInServer.stop();
        // Passing 0 skips the wait for the photo to appear, since here it must stay hidden.
        pickPhoto(form, R.id.rel_kartuIdentitas, 0);
        waitForText(form, "Gagal mengupload foto");
        assertEquals(View.GONE, form.findViewById(R.id.progress_bar_identitas).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.img_kartuIdentitas).getVisibility());
        pickPhoto(form, R.id.rel_selfie, 0);
        waitFor("failed selfie upload", () -> form.findViewById(R.id.progress_bar_selfie).getVisibility() == View.GONE);
        // A snackbar asked for while the upload's is still on screen was at times never shown here,
        // so the form is sent once the upload's has timed out.
        waitFor("upload message gone", () -> !shows(form, "Gagal mengupload foto"));
        submit(form);
        waitForText(form, "Data belum lengkap");
    }

    @Test
    public void regionChosenAgainFromTheProvinceIsRefusedUntilComplete() throws Exception {
        MemberRegistrationActivity form = openForm();
        fillDetails(form);
        pickPhoto(form, R.id.rel_kartuIdentitas, R.id.img_kartuIdentitas);
        pickPhoto(form, R.id.rel_selfie, R.id.img_selfie);
        // Coming back to the province field offers every province again.
        form.findViewById(R.id.edt_alamatLengkap).requestFocus();
        form.findViewById(R.id.spn_provinsi).requestFocus();
        // Picking another province empties city, district and village, so the new postal code
        // alone cannot complete the form.
        choose(form, R.id.spn_provinsi, "DKI Jakarta");
        type(form, R.id.edt_kodePos, "12950");
        submit(form);
        waitForText(form, "Data belum lengkap");
        assertFalse(form.isFinishing());
    }

    @Test
    public void refusalByTheServerIsShownAndTheFormStaysOpen() throws Exception {
        // The harness member's phone is already a member on the server, so the server itself
        // refuses the upgrade.
        signedInMember();
        MemberRegistrationActivity form = launch(MemberRegistrationActivity.class);
        fillDetails(form);
        pickPhoto(form, R.id.rel_kartuIdentitas, R.id.img_kartuIdentitas);
        pickPhoto(form, R.id.rel_selfie, R.id.img_selfie);
        submit(form);
        waitForText(form, "Nomor ini sudah menjadi member");
        assertFalse(form.isFinishing());
    }

    private MemberRegistrationActivity openForm() {
        signedIn(SITI, "Siti Aminah", "siti@example.com");
        return launch(MemberRegistrationActivity.class);
    }

    private void fillDetails(MemberRegistrationActivity form) {
        choose(form, R.id.spn_jenisKelamin, "Perempuan");
        type(form, R.id.edt_tempatLahir, "Bandung");
        click(form, R.id.txt_tglLahir);
        idle();
        // The form shows the date picker under the tag berangkat.
        DatePickerDialog picker = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("berangkat");
        // Months are zero-based here, so 2 is March, which the server stores as 1990-03-07.
        picker.onDayOfMonthSelected(1990, 2, 7);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        choose(form, R.id.spn_identitas, "KTP");
        type(form, R.id.edt_noIdentitas, "3273010101900001");
        type(form, R.id.edt_pekerjaan, "Guru");
        choose(form, R.id.spn_provinsi, "Jawa Barat");
        choose(form, R.id.spn_kota, "Bandung");
        choose(form, R.id.spn_kecamatan, "Coblong");
        choose(form, R.id.spn_kelurahan, "Dago");
        type(form, R.id.edt_alamatLengkap, "Jl. Dago 1");
    }

    /** Waits until the choice is offered, then picks it from the drop-down list. */
    private void choose(Activity a, int id, String value) {
        MaterialBetterSpinner spinner = a.findViewById(id);
        // A one-element array lets the lambda hand the found index back out.
        int[] at = {-1};
        waitFor("choice " + value, () -> {
            ListAdapter adapter = spinner.getAdapter();
            // A disabled spinner counts as offering nothing. When a value occurs twice, the last
            // match is the one picked.
            for (int i = 0; spinner.isEnabled() && i < adapter.getCount(); i++) {
                if (value.equals(adapter.getItem(i))) at[0] = i;
            }
            return at[0] >= 0;
        });
        // Setting the text and then calling the item-click listener with the index is what a tap
        // in the drop-down would do. The parent and view arguments are passed as null.
        spinner.setText(value);
        spinner.getOnItemClickListener().onItemClick(null, null, at[0], at[0]);
    }

    /**
     * Taps the photo slot, grants the permissions if asked, and picks a real picture file in the
     * chooser the form opens; waits for it to show when shown is a view id.
     */
    private void pickPhoto(Activity a, int slot, int shown) throws Exception {
        // The permission is checked before the tap because the form asks for it only when it has
        // not been granted.
        boolean asks = app.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        click(a, slot);
        if (asks) {
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            shadowOf((Application) app).grantPermissions(request.requestedPermissions);
            // A fresh int array holds zeros, and 0 is PERMISSION_GRANTED, so every permission
            // comes back granted.
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        // This takes the chooser off the queue of starts waiting for a result, so the result goes
        // back to the right request.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // Naming the file by the slot id keeps the identity photo and the selfie as separate
        // files.
        File photo = new File(app.getCacheDir(), "photo" + slot + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The chooser's result carries a file URI for the 40 by 30 PNG just written.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        if (shown != 0) waitFor("uploaded photo", () -> a.findViewById(shown).getVisibility() == View.VISIBLE);
    }

    private void submit(Activity form) {
        // Submitting opens a confirmation dialog, and its positive button is what sends the form.
        click(form, R.id.btn_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
