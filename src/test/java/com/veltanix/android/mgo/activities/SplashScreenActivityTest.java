/*
 * Drives SplashScreenActivity through its start-up paths and checks which screen it routes to and
 * what it writes to prefs(). Each test sets its state before launch (a signed-in member, a PATCH
 * to link_lintas, offline mode), because the activity reads that state as it starts. Two tests
 * destroy the activity before routing can happen and then check that nothing is started
 * afterwards.
 */
package com.veltanix.android.mgo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.activities.userauth.register.VerifikasiNoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: start-up reads link_lintas into the settings, then routes to update, Home or sign-in. */
public class SplashScreenActivityTest extends Harness {

    @Test
    public void signedOutUserGoesToPhoneVerificationWithTheRemoteConfigStored() {
        launch(SplashScreenActivity.class);
        waitForStart(VerifikasiNoActivity.class);
        // base_url must be the server address plus apis/v2/sale/. This shows the value came from
        // the read config and not from the fixed fallback that the offline test expects.
        assertEquals(server + "apis/v2/sale/", prefs().getString("base_url", ""));
        assertEquals("mgo-android", prefs().getString("client_id", ""));
    }

    @Test
    public void signedInUserGoesHome() {
        // Without signing in first, the same start-up ends at VerifikasiNoActivity, as in the test
        // above.
        signedInMember();
        launch(SplashScreenActivity.class);
        waitForStart(HomeActivity.class);
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() throws Exception {
        // The PATCH lands before launch, so the config the splash reads already carries
        // version_code 54. That makes even a signed-in member go to UpdateActivity.
        http("PATCH", "db/link_lintas.json", "{\"version_code\":\"54\"}");
        signedInMember();
        launch(SplashScreenActivity.class);
        waitForStart(UpdateActivity.class);
    }

    @Test
    public void startUpClosedBeforeTheConfigArrivesOpensNothing() {
        // The activity is created and destroyed without being resumed, so its config read may
        // still be pending when it is gone.
        Robolectric.buildActivity(SplashScreenActivity.class).create().destroy();
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        boolean[] read = {false};
        FirebaseDatabase.getInstance().getReference("link_lintas").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor("the config read", () -> read[0]);
        // The test's own listener marks the point at which link_lintas has been delivered. The
        // 1500 ms idle then lets any late routing run before checking that nothing started.
        idleFor(1500);
        assertTrue(nothingStarted());
    }

    @Test
    public void offlineStartClosedBeforeItsTimerEndsOpensNothing() {
        // Going offline before create makes the splash depend on its timer rather than on the
        // config. Destroying it at once and idling past the timer checks that the timer's routing
        // is dropped.
        offline();
        Robolectric.buildActivity(SplashScreenActivity.class).create().destroy();
        idleFor(1500);
        assertTrue(nothingStarted());
    }

    @Test
    public void offlineStartKeepsTheFallbackAddressAndStillRoutes() {
        offline();
        launch(SplashScreenActivity.class);
        waitForStart(VerifikasiNoActivity.class);
        // The fixed fallback address is not built from server, so it stays as it is when no config
        // arrives.
        assertEquals("https://api.travelo.example/apis/v2/sale/", prefs().getString("base_url", ""));
    }
}
