/*
 * Verifies a phone number with Firebase phone auth and then logs the member in with the server.
 * The intent supplies the phone, the verification id, a resend token and possibly a ready
 * credential, which starts sign-in at once. Otherwise the send button turns the typed code and the
 * verification id into a credential. A successful Firebase sign-in is followed by a forced
 * ID-token refresh, and that token goes with the phone to ApiRequests.loginCustomer. The reply
 * leads to a saved session and HomeActivity, to UserDataActivity, or on rejection to sign-out. The
 * resend link calls verifyPhoneNumber, whose callbacks refresh verificationId, resendToken and
 * phoneCredential.
 */
package com.veltanix.android.mgo.activities.userauth.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.DbRxHelper;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.db.init.LintasDb;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.utils.PinEntryEditText;
import com.veltanix.android.mgo.utils.UiUtils;

import io.paperdb.Paper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OtpActivity extends BaseActivity {


    private ProgressDialog progressDialog;

    private FirebaseAuth firebaseAuth;

    /**
     * Created in onCreate after readIntentExtras and used only by sendVerificationCode. The click
     * listeners are attached after it, so a resend always finds it set.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Starts from the intent and is replaced by each onCodeSent. Passing it to verifyPhoneNumber
     * lets Firebase treat the call as a resend.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;

    private Button sendAuthButton;
    private PinEntryEditText pinEntryField;
    private TextView resendOtpTextView, countdownTextView;

    private PhoneAuthCredential phoneCredential;
    private CountDownTimer countdownTimer;

    /**
     * verificationId comes from the intent and is replaced on each onCodeSent, so a code typed
     * after a resend is paired with the newest id.
     */
    private String phoneNumber, verificationId;

    private LintasDb database;
    private PenumpangDao userDao;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        sendAuthButton = findViewById(R.id.send_auth);
        pinEntryField = findViewById(R.id.txt_pin_entry);
        resendOtpTextView = findViewById(R.id.res_otp);
        countdownTextView = findViewById(R.id.txt_countdown_otp);
        firebaseAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(this);
        // The database supplies the DAO that stores a Record for a named member in
        // handleServerResponse.
        database = LintasDb.getInstance();
        userDao = database.getPenumpangDao();

        // Runs before the timer and the callbacks are created. When the intent holds a credential,
        // it starts sign-in and shows the dialog during onCreate.
        readIntentExtras();

        // Same three-minute countdown as the password OTP screen. onFinish hides the countdown and
        // shows the resend link, and a resend does not restart it.
        countdownTimer = new CountDownTimer(180000, 1000) {

            public void onTick(long millisUntilFinished) {
                String hms = String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                countdownTextView.setText("Kirim ulang Otp dalam: " + hms);
            }

            public void onFinish() {
                countdownTextView.setVisibility(View.GONE);
                resendOtpTextView.setVisibility(View.VISIBLE);
            }
        }.start();

        createVerificationCallbacks();

        sendAuthButton.setOnClickListener(v -> onSendAuthClick(v));
        resendOtpTextView.setOnClickListener(v -> onResendClick(v));
    }

    private void onSendAuthClick(View v) {
        verifyCode();
    }

    private void onResendClick(View v) {
        resendCode();
    }

    /**
     * Uses the phone from the intent and the current resendToken. A missing phone extra makes
     * sendVerificationCode throw NullPointerException on substring.
     */
    private void resendCode() {
        if (UiUtils.isNetworkAvailable()) {
            sendVerificationCode(phoneNumber, resendToken);
        } else {
            UiUtils.showToast("Koneksi tidak tersedia");
        }
    }

    /**
     * A credential passed in the intent or kept from instant verification takes priority over
     * the typed code. The typed code is paired with verificationId, which the code-sent callback
     * may have replaced. A whitespace-only code is not empty and is sent.
     */
    private void verifyCode() {
        if (UiUtils.isNetworkAvailable()) {
            if (phoneCredential != null) {
                signInWithCredential(phoneCredential);

            } else if (!pinEntryField.getText().toString().isEmpty()) {
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, pinEntryField.getText().toString());
                signInWithCredential(credential);

            } else {
                UiUtils.showToast("Isi kode otp terlebih dahulu");
            }
        } else {
            UiUtils.showToast("Koneksi tidak tersedia");
        }

    }

    private void createVerificationCallbacks() {
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // The credential is kept for the send button, which signs in with it.
                phoneCredential = credential;
                progressDialog.dismiss();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                Log.w("TAG", "onVerificationFailed", e);

                progressDialog.dismiss();

                // Invalid credentials and quota errors get fixed messages. Any other Firebase
                // error shows its localized message.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    UiUtils.showToast("Invalid phone number.");

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    UiUtils.showToast("Quota exceeded.");
                } else {
                    UiUtils.showToast(e.getLocalizedMessage());
                }
            }

            @Override
            public void onCodeSent(String newVerificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d("Tes", "onCodeSent:" + newVerificationId);

                verificationId = newVerificationId;
                resendToken = token;
                UiUtils.showToast("Sms Otp telah dikirim");
                progressDialog.dismiss();
            }
        };
    }

    /**
     * The dialog raised here stays up through the Firebase sign-in, the token fetch and the server
     * call. It is dismissed on the Firebase failure paths and in handleError. Passing the activity
     * to addOnCompleteListener scopes the listener, so the Tasks API removes it when the activity
     * stops.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        /**
         * login to firbase through PhoneAuthCredential
         */
        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, task -> handleSignInComplete(credential, task));
    }

    private void handleSignInComplete(PhoneAuthCredential credential, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // OTP verified, go to next step;
            Log.d("TAG", "signInWithCredential:success");

            // A null user here, or later a failed fetch or null token, ends the flow:
            // firebaseAuth.signOut() is called and the screen finishes.
            FirebaseUser user = task.getResult().getUser();
            if (user != null) {
                // Passing true forces a fresh ID token from Firebase rather than a cached one, and
                // that token is what the server receives.
                user.getIdToken(true)
                    .addOnCompleteListener(tokenTask -> handleTokenFetched(credential, tokenTask));
            } else {
                progressDialog.dismiss();

                firebaseAuth.signOut();
                finish();
            }

        } else {
            progressDialog.dismiss();

            // Sign in failed, display a message and update the UI
            Log.w("TAG", "signInWithCredential:failure", task.getException());

            // Other failure types only dismiss the dialog and log, with no toast.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                // The verification code entered was invalid
                UiUtils.showToast("Invalid credential.");
            }
        }
    }

    private void handleTokenFetched(PhoneAuthCredential credential, Task<GetTokenResult> task) {
        if (task.isSuccessful() && task.getResult().getToken() != null) {
            // The credential's SMS code is copied into the pin field before the server call, so
            // auto-verified sign-ins show the code too.
            pinEntryField.setText(credential.getSmsCode());
            verifyWithServer(task.getResult().getToken());
        } else {
            progressDialog.dismiss();

            firebaseAuth.signOut();
            finish();
        }
    }

    private void verifyWithServer(String token) {
        // Sends the intent's phone and the Firebase token. A transport failure goes to
        // handleError, which dismisses the dialog but leaves Firebase signed in and the screen
        // open.
        disposables.add(
            ApiRequests.loginCustomer(phoneNumber, token)
                .subscribe(response -> handleServerVerifyResult(token, response), this::handleError)
        );
    }

    private void handleServerVerifyResult(String token, ResponseBody response) {
        // Only swaps the argument order for handleServerResponse.
        handleServerResponse(response, token);
    }

    //Handle OTP verification request
    private void handleServerResponse(ResponseBody response, String token) {
        // An empty nama means the number has no name on the server yet. In that case only the
        // token is saved, and UserDataActivity opens with the phone while this screen stays on the
        // stack. A non-empty nama saves the session and clears back to HomeActivity. Any other
        // status, or a parse error, calls firebaseAuth.signOut() and closes the screen.
        try {
            JSONObject json = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            json = json.getJSONObject("tiketux");

            if (json.getString("status").equalsIgnoreCase("Ok")) {
                // Only the first result is read. An empty array, or a missing key such as nama,
                // throws into the catch below.
                JSONObject loginTuxResult = json.getJSONArray("result").getJSONObject(0);

                if (!loginTuxResult.getString("nama").equals("")) {

                    Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    homeIntent.putExtra("nama", loginTuxResult.getString("nama"));
                    homeIntent.putExtra("email", loginTuxResult.getString("email"));
                    homeIntent.putExtra("no_telp", loginTuxResult.getString("no_telp"));
                    homeIntent.putExtra("id_member", loginTuxResult.getString("id_member"));
                    homeIntent.putExtra("kode_member", loginTuxResult.getString("kode_member"));
                    homeIntent.putExtra("jenis_member", loginTuxResult.getString("jenis_member"));

                    SharedPreferences.Editor editor = getPrefs().edit();
                    // The Record insert runs on its own: both callbacks are empty, so its outcome
                    // affects neither the session writes nor the navigation that follow.
                    Record record = new Record();
                    record.setNamaPenumpang(loginTuxResult.getString("nama"));
                    // The Record takes the phone from the intent, while the preferences and the
                    // Penumpang take no_telp from the server reply.
                    record.setTelepon(phoneNumber);
                    disposables.add(
                        DbRxHelper.insert(userDao, new Record[]{record})
                            .subscribe(OtpActivity::onSaveComplete, OtpActivity::onErrorIgnored)
                    );

                    Penumpang userOtp = new Penumpang();
                    userOtp.id = "0";
                    // Keeps the first space-separated word of the name: Nama Lengkap gives Nama.
                    userOtp.namaDepan = loginTuxResult.getString("nama").split(" ")[0];
                    userOtp.namaBelakang = "";
                    userOtp.email = loginTuxResult.getString("email");
                    userOtp.telepon = loginTuxResult.getString("no_telp");

                    Paper.book().write("PEMESAN", userOtp);

                    editor.putString("com.veltanix.android.mgo" + "namalengkap", loginTuxResult.getString("nama"));
                    editor.putString("com.veltanix.android.mgo" + "email", loginTuxResult.getString("email"));
                    editor.putString("com.veltanix.android.mgo" + "phone", loginTuxResult.getString("no_telp"));
                    // On this path token_login holds the refreshed Firebase ID token.
                    editor.putString("com.veltanix.android.mgo" + "token_login", token);
                    editor.putString("com.veltanix.android.mgo" + "isLogin", "1");
                    editor.apply();
                    startActivity(homeIntent);

                    // finishAffinity finishes this screen and those below it with the same
                    // affinity, so Back does not return to registration.
                    finishAffinity();

                } else {
                    SharedPreferences.Editor editor = getPrefs().edit();
                    Intent userDataIntent = new Intent(getApplicationContext(), UserDataActivity.class);
                    // Only token_login is stored here. isLogin is not set on this path.
                    editor.putString("com.veltanix.android.mgo" + "token_login", token);

                    editor.apply();
                    userDataIntent.putExtra("phone", phoneNumber);
                    startActivity(userDataIntent);

                }

            } else {
                firebaseAuth.signOut();
                finish();

                UiUtils.showToast(json.getString("pesan"));
            }

        } catch (Exception e) {
            firebaseAuth.signOut();
            finish();

            e.printStackTrace();
        }
    }

    private void handleError(Throwable throwable) {
        progressDialog.dismiss();
        throwable.printStackTrace();

        UiUtils.showToast("Gagal Terhubung ke server");
    }

    private static void onErrorIgnored(Throwable throwable) { }

    private static void onSaveComplete() { }

    /**
     * extract intent data from activity calll
     * also check for verification to auto login or not
     */
    private void readIntentExtras() {
        // Without extras, the phone, the id, the token and the credential all stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneNumber = extras.getString("phone");
            verificationId = extras.getString("verification_id");
            resendToken = extras.getParcelable("resend_token");
            phoneCredential = extras.getParcelable("credential");

            // Sign-in starts before onCreate creates the timer and the callbacks, which works
            // because sign-in does not use the callbacks.
            if (phoneCredential != null) {
                signInWithCredential(phoneCredential);
            }
        }
    }

    /**
     * For example, 081234567 becomes +6281234567. An empty string makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private void sendVerificationCode(String localPhone, PhoneAuthProvider.ForceResendingToken token) {
        // localPhone holds the local "0..." number; +62 takes the place of its leading zero. The
        // 60-second value is the verification timeout.
        String phoneNo = "+62" + localPhone.substring(1);
        // Passing the activity binds the callbacks to its lifecycle, and the results arrive in
        // verificationCallbacks.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNo,        // Phone number to verify
            60L,                 // Timeout duration
            TimeUnit.SECONDS,   // Unit of timeout
            this,               // Activity (for callback binding)
            verificationCallbacks,         // OnVerificationStateChangedCallbacks
            token);             // ForceResendingToken from callbacks
    }

    @Override
    public void onDestroy() {
        // Disposing stops the server call and the Record insert from calling back after
        // destruction, and the timer is cancelled for the same reason.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        countdownTimer.cancel();

        super.onDestroy();
    }
}
