/*
 * Decides where the app goes at launch. With a network connection, it listens to the Firebase
 * Realtime Database node "link_lintas" and copies the config into AppSettings, then either opens
 * UpdateActivity or starts a short timer. Without a connection it starts the timer at once. When
 * the timer finishes it makes sure a base URL is set, then sends a logged-in user to HomeActivity
 * and anyone else to phone verification. onDestroy releases the listener, the timer and the
 * disposable container.
 */
package com.veltanix.android.mgo.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.activities.userauth.register.VerifikasiNoActivity;
import com.veltanix.android.mgo.models.Link;
import com.veltanix.android.mgo.utils.AppSettings;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Kept so onDestroy can unregister the same listener instance that was added.
     */
    ValueEventListener linkListener;
    private FirebaseAuth auth;
    private CountDownTimer splashTimer;
    private int versionCode;
    private FirebaseDatabase database;
    private DatabaseReference linkReference;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        database = FirebaseDatabase.getInstance();
        linkReference = database.getReference("link_lintas");
        auth = FirebaseAuth.getInstance();

        if (UiUtils.isNetworkAvailable()) {
            fetchLinkConfig();
        } else {
            startSplashTimer();
        }
    }

    private void startSplashTimer() {
        // Runs for 1000 ms with a 3000 ms interval and an empty onTick, so only onFinish matters,
        // about one second after start.
        splashTimer = new CountDownTimer(1000, 3000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // Covers the offline path, where the config was never fetched and AppSettings may
                // still lack a base URL; a value that is already set is kept.
                if (AppSettings.getBaseUrl().isEmpty()) {
                    AppSettings.setBaseUrl("https://api.travelo.example/apis/v2/sale/");
                }

                goHomeOrVerification();
            }
        };

        splashTimer.start();
    }

    /**
     * Logged in means both the saved login token and the phone are non-empty; a token with no
     * phone still counts as logged out.
     */
    public boolean isLoggedIn() {
        return !UserPrefs.getInstance(SplashScreenActivity.this).getLoginToken().equals("") &&
                !UserPrefs.getInstance(SplashScreenActivity.this).getPhone().equals("");
    }

    private void fetchLinkConfig() {
        // The listener is removed in the update branch, in onCancelled and at onDestroy, so no
        // change to the node reruns onDataChange once the screen is gone.
        linkListener = linkReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase maps the snapshot onto Link, and every field is copied into AppSettings
                // before the version check, so even the update path leaves the settings filled.
                Link link = dataSnapshot.getValue(Link.class);
                // version_code must be a decimal integer string, because parseInt throws
                // NumberFormatException otherwise.
                SplashScreenActivity.this.versionCode = Integer.parseInt(link.getVersion_code());
                AppSettings.setUrlEvent(link.getEvent_url());
                AppSettings.setPopupActive(link.getIs_popup_active());
                AppSettings.setUrlPopup(link.getImage_popup());
                AppSettings.setSnkActive(link.getSnk_active());
                AppSettings.setSnkText(link.getSnk_text());
                AppSettings.setBaseUrl(link.getBase_url());
                AppSettings.setClientId(link.getClient_id());
                AppSettings.setClientSecret(link.getClient_secret());
                AppSettings.setSnkMutasi(link.getSnk_mutasi());
                AppSettings.setSnkRefund(link.getSnk_refund());
                AppSettings.setPopupBigActive(link.getIs_popup_big_active());
                AppSettings.setUrlPopupBig(link.getImage_big_popup());
                AppSettings.setUrlPopupBigAction(link.getImage_big_action());

                // A remote version code above 53 opens UpdateActivity and closes this screen; 53
                // or below goes on to the timer.
                if (versionCode > 53) {
                    Intent updateIntent = new Intent(getApplicationContext(), UpdateActivity.class);
                    startActivity(updateIntent);
                    finish();
                    linkReference.removeEventListener(this);
                } else {
                    startSplashTimer();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Concatenating with "" turns the error into its string form for the toast.
                UiUtils.showToast("" + databaseError);
                startSplashTimer();
                linkReference.removeEventListener(this);
            }
        });
    }

    private void goHomeOrVerification() {
        if (isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            // finish only marks the activity to close, so the following startActivity still runs
            // from it.
            finish();
            startActivity(intent);
        } else {
            goToVerification();
        }
    }

    private void goToVerification() {
        Intent verificationIntent = new Intent(getApplicationContext(), VerifikasiNoActivity.class);
        verificationIntent.putExtra("com.veltanix.android.mgoTAB_CURR_ITEM", 0);
        // CLEAR_TOP closes any activities above an existing VerifikasiNoActivity in the task
        // instead of stacking another copy on top.
        verificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(verificationIntent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only results for request code 60 are handled: a grant restarts the splash timer and a
        // denial closes this screen.
        if (requestCode == 60) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                splashTimer.start();
            } else {
                UiUtils.showToast("Permission failed");
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so that no Firebase callback or timer finish can start
        // navigation from a destroyed activity.
        if (!disposables.isDisposed())
            disposables.dispose();
        if (linkListener != null)
            linkReference.removeEventListener(linkListener);
        if (splashTimer != null)
            splashTimer.cancel();
        super.onDestroy();
    }
}
