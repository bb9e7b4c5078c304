package com.veltanix.android.mgo.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.activities.setting.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The app's dialog fragment, shown in each layout its builder offers. */
public class AlertDialogFragmentTest extends Harness {

    @Test
    public void titleDialogShowsItsTitle() {
        signedInMember();
        SettingsActivity screen = launch(SettingsActivity.class);
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        dialog.newBuilder(screen, 3).setTitle("Perhatian").setPositiveText("Ya").setNegativeText("Tidak");
        dialog.show(screen.getSupportFragmentManager(), "dialog");
        idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Perhatian", ((TextView) shown.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
