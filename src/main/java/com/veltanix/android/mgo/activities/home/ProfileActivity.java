/*
 * Shows the signed-in user's account screen. Name, email and phone are read from the
 * "private_pref" SharedPreferences in onCreate. Member status is fetched from the server on every
 * onResume through ApiRequests.getDetailUser, then drawn by showStatus, or by showError on
 * failure. Click listeners set in onCreate lead to the settings, info and registration screens, to
 * an external terms page and to the store rating page. Logout takes two steps: a confirmation
 * dialog, then performLogout, which clears the stored profile and login token, deletes passenger
 * rows, signs out of Firebase and restarts at phone verification.
 */
package com.veltanix.android.mgo.activities.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.activities.MemberRegistrationActivity;
import com.veltanix.android.mgo.activities.setting.AboutActivity;
import com.veltanix.android.mgo.activities.setting.ChangelogActivity;
import com.veltanix.android.mgo.activities.setting.LicenseActivity;
import com.veltanix.android.mgo.activities.setting.PrivacyActivity;
import com.veltanix.android.mgo.activities.setting.UserActivity;
import com.veltanix.android.mgo.activities.userauth.register.VerifikasiNoActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.db.DbRxHelper;
import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.init.LintasDb;
import com.veltanix.android.mgo.response.DetailUserResponse;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;

public class ProfileActivity extends BaseActivity {
    private RelativeLayout changelogLayout;

    private RelativeLayout upgradeLayout;

    /**
     * Card holding the member label; showStatus makes it visible only for a non-null status other
     * than pending or rejected.
     */
    private RelativeLayout statusCard;

    private RelativeLayout sukaLintasLayout;
    private RelativeLayout termsLayout;
    private RelativeLayout licenseLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout aboutLayout;


    /**
     * Banner whose text and background colour showStatus sets separately for the pending and the
     * rejected cases.
     */
    private RelativeLayout warningLayout;

    private Button logoutButton;
    private Button upgradeButton;

    private TextView textStatus;

    private TextView warningText;

    /**
     * Placeholder animation that runs while loadProfile waits; both showStatus and showError stop
     * it and reveal profileLayout.
     */
    private ShimmerFrameLayout shimmerView;

    private LintasDb db;
    private RelativeLayout profileLayout;

    /**
     * Opened in onCreate on "private_pref"; performLogout removes its keys from this same store.
     */
    private SharedPreferences prefs;
    private FirebaseAuth auth;

    /**
     * Collects every subscription made here so onDestroy can cancel those still running; each
     * onResume adds another one.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private TextView buildVersionText;
    private TextView nameText;
    private TextView emailText;
    private TextView phoneText;
    private TextView editText;


    private TextView pointText;
    /**
     * Taken from the LintasDb singleton in onCreate and used only by performLogout to delete all
     * passenger rows.
     */
    private PenumpangDao penumpangDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setupToolbar(false);
        getSupportActionBar().setTitle("Akun Saya");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The profile keys below are the package name with a suffix appended and no separator; the
        // same literal keys appear in performLogout and onActivityResult, so a rename must be made
        // in all three places.
        prefs = getSharedPreferences("private_pref", MODE_PRIVATE);

        buildVersionText = findViewById(R.id.txtBuildVersion);
        nameText = findViewById(R.id.txtName);
        emailText = findViewById(R.id.txtEmail);
        phoneText = findViewById(R.id.txtTelp);
        editText = findViewById(R.id.txtEdit);
        logoutButton = findViewById(R.id.btnLogout);
        pointText = findViewById(R.id.txt_point);


        changelogLayout = findViewById(R.id.relChangeLog);
        sukaLintasLayout = findViewById(R.id.relSukaLintas);
        termsLayout = findViewById(R.id.relTerm);
        statusCard = findViewById(R.id.card_status_member);
        textStatus = findViewById(R.id.text_status_member);
        licenseLayout = findViewById(R.id.relLicense);
        privacyLayout = findViewById(R.id.relPrivacy);
        aboutLayout = findViewById(R.id.relAbout);
        upgradeButton = findViewById(R.id.btn_upgrade);
        upgradeLayout = findViewById(R.id.layout_upgrade);
        warningLayout = findViewById(R.id.rl_warning);
        warningText = findViewById(R.id.text_warning);
        shimmerView = findViewById(R.id.shimmer_view_container);
        profileLayout = findViewById(R.id.layout_profil);



        auth = FirebaseAuth.getInstance();
        db = LintasDb.getInstance();
        penumpangDao = db.getPenumpangDao();



        buildVersionText.setText("2.0.26");
        // A missing key falls back to an empty string, so a user with no stored profile sees blank
        // fields instead of a crash.
        nameText.setText(prefs.getString("com.veltanix.android.mgonamalengkap", ""));
        emailText.setText(prefs.getString("com.veltanix.android.mgoemail", ""));
        phoneText.setText(prefs.getString("com.veltanix.android.mgophone", ""));




        // Each listener is a method reference to a handler that only forwards to the matching open
        // or show method below.
        changelogLayout.setOnClickListener(this::onChangelogClick);
        sukaLintasLayout.setOnClickListener(this::onRateClick);
        termsLayout.setOnClickListener(this::onTermsClick);
        licenseLayout.setOnClickListener(this::onLicenseClick);
        privacyLayout.setOnClickListener(this::onPrivacyClick);
        aboutLayout.setOnClickListener(this::onAboutClick);
        editText.setOnClickListener(this::onUserClick);
        logoutButton.setOnClickListener(this::onLogoutClick);
        upgradeButton.setOnClickListener(this::onUpgradeClick);
    }

    private void onChangelogClick(View view) {
        openChangelog();
    }

    private void onRateClick(View view) {
        openMarketRating();
    }

    private void onTermsClick(View view) {
        openTerms();
    }

    private void onLicenseClick(View view) {
        openLicense();
    }

    private void onPrivacyClick(View view) {
        openPrivacy();
    }

    private void onAboutClick(View view) {
        openAbout();
    }

    private void onUserClick(View view) {
        openUserSettings();
    }

    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    private void onUpgradeClick(View v) {
        openMemberRegistration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the member status each time the screen
        // returns to the foreground, for example after MemberRegistrationActivity closes.
        loadProfile();
    }

    private void openMemberRegistration() {
        Intent intent = new Intent(getApplicationContext(), MemberRegistrationActivity.class);
        startActivity(intent);
    }

    private void loadProfile() {

        // The shimmer starts before the request so the placeholder stays visible until a result
        // handler hides it.
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        UserPrefs userPrefs = UserPrefs.getInstance(getApplicationContext());
        // The stored phone number identifies the user to the server; the response goes to
        // showStatus and any error to showError.
        disposables.add(
         ApiRequests.getDetailUser(userPrefs.getPhone())
                .subscribe(this::showStatus, this::showError)
        );

    }

    /**
     * Only the first element of the result list is read; the loading views are swapped for the
     * profile before the status decides which member views appear.
     */
    private void showStatus(DetailUserResponse detailUserResponse) {

        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
        profileLayout.setVisibility(View.VISIBLE);


      // Four outcomes: a null status shows only the upgrade prompt; "pending" in any letter case
      // (e.g. "PENDING") shows the warning banner without the upgrade prompt; "rejected" shows
      // both the banner and the upgrade prompt so the form can be sent again; any other value
      // shows the status card.
      if(detailUserResponse.getTiketux().getResult().get(0).getStatus() != null) {
          if (detailUserResponse.getTiketux().getResult().get(0).getStatus().equalsIgnoreCase("pending")) {
                Logger.logError("Pending", "pending");
                  statusCard.setVisibility(View.GONE);
                  upgradeLayout.setVisibility(View.GONE);
              textStatus.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_text_normal));
                warningLayout.setVisibility(View.VISIBLE);
              warningText.setText("Registrasi member telah berhasil, selanjutnya data anda akan segera kami verifikasi");
              warningLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.color_warning));
            }
          else if(detailUserResponse.getTiketux().getResult().get(0).getStatus().equalsIgnoreCase("rejected")){
                Logger.logError("Reject","reject");
              statusCard.setVisibility(View.GONE);
              upgradeLayout.setVisibility(View.VISIBLE);
              warningLayout.setVisibility(View.VISIBLE);
              warningText.setText("Data tidak lengkap / data tidak sesuai mohon isi form member kembali.");
              // The rejected banner uses the colorPriceStrike background, unlike the color_warning
              // background of the pending case.
              warningLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPriceStrike));

            } else {
              Logger.logError("Reject", "else");
              statusCard.setVisibility(View.VISIBLE);
              // The label is "Member " followed by the member type, e.g. a type of "Gold" gives
              // "Member Gold".
              textStatus.setText("Member " + detailUserResponse.getTiketux().getResult().get(0).getJenis_member());
              upgradeLayout.setVisibility(View.GONE);
              warningLayout.setVisibility(View.GONE);
          }
          }

      else{
            Logger.logError("Reject","else2");
            upgradeLayout.setVisibility(View.VISIBLE);
            warningLayout.setVisibility(View.GONE);
            statusCard.setVisibility(View.GONE);
        }
    }

    /**
     * Because the dialog is cancelable, tapping outside it or pressing Back dismisses it without
     * logging out, as "Tidak" does.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah anda yakin ingin logout");

        builder.setCancelable(true);
        builder.setPositiveButton("Ya", this::onLogoutConfirmed);
        // The cancel handler can be static because it only uses the dialog passed to it.
        builder.setNegativeButton("Tidak", ProfileActivity::onLogoutCancelled);

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        performLogout();
    }

    private static void onLogoutCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Stored profile data is cleared before the verification screen starts, so that screen finds
     * no saved name, email, phone or login token.
     */
    private void performLogout() {

        // Each key is removed with its own editor; apply writes the change to disk asynchronously.
        prefs.edit().remove("com.veltanix.android.mgonamalengkap").apply();
        prefs.edit().remove("com.veltanix.android.mgoemail").apply();
        prefs.edit().remove("com.veltanix.android.mgophone").apply();
        prefs.edit().remove("com.veltanix.android.mgotoken_login").apply();
        // Passenger rows are deleted asynchronously; success does nothing and a failure is only
        // printed.
        disposables.add(
                DbRxHelper.deleteAll(penumpangDao)
                        .subscribe(ProfileActivity::noOp, Throwable::printStackTrace)
        );
        auth.signOut();
        Intent intent = new Intent(getApplicationContext(), VerifikasiNoActivity.class);

        // Finishing the home activity as well as this one leaves neither on the back stack, so
        // Back from the verification screen cannot return to signed-in screens.
        HomeActivity.getInstance().finish();
        startActivity(intent);
        finish();
    }

    /**
     * Empty success callback for the passenger deletion in performLogout.
     */
    private static void noOp() {
    }

    private void openUserSettings() {
        // Request code 1 is the value onActivityResult checks before refreshing the three profile
        // fields.
        startActivityForResult(new Intent(getApplicationContext(), UserActivity.class), 1);
    }

    private void openAbout() {
        Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
        startActivity(intent);
    }

    private void openPrivacy() {
        Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);
        startActivity(intent);
    }

    private void openLicense() {
        Intent intent = new Intent(getApplicationContext(), LicenseActivity.class);
        startActivity(intent);
    }

    private void openTerms() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The terms page opens in whichever app handles the web link, outside this app.
        intent.setData(Uri.parse("https://www.ticketing.example/terms"));
        startActivity(intent);
    }

    private void openChangelog() {
        Intent intent = new Intent(getApplicationContext(), ChangelogActivity.class);
        startActivity(intent);
    }

    private void openMarketRating() {
        // The market scheme opens this package's store listing; startActivity throws
        // ActivityNotFoundException if no installed app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.veltanix.android.mgo"));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the fields unchanged;
        // an exception while reading is printed and ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                nameText.setText(getPrefs().getString("com.veltanix.android.mgonamalengkap", ""));
                phoneText.setText(getPrefs().getString("com.veltanix.android.mgophone", ""));
                emailText.setText(getPrefs().getString("com.veltanix.android.mgoemail",""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On failure the profile is still revealed with the preference values; the member views keep
     * whatever visibility they had, and a toast reports the failed connection.
     */
    private void showError(Throwable e) {
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
        profileLayout.setVisibility(View.VISIBLE);
        e.printStackTrace();
        UiUtils.showToast("Gagal Terhubung ke server");
    }


    @Override
    public void onBackPressed() {
        // Back only finishes this screen, which returns to the activity that started it.
        ProfileActivity.this.finish();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels pending requests so their callbacks cannot update views of a destroyed
        // activity.
        if (!disposables.isDisposed()) disposables.dispose();

        super.onDestroy();
    }
}
