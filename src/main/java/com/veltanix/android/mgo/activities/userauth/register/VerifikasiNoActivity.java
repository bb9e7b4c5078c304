/*
 * Verifies a phone number through Firebase phone auth and hands the result to OtpActivity, while
 * keeping the device's push token registered with the backend. As the user types, the phone field
 * groups digits as 4-4-rest with dashes. Submit checks network and non-empty input, strips the
 * dashes and one leading 0, and asks Firebase to verify "+62" plus the remaining digits. Firebase
 * answers through verificationCallbacks: instant verification forwards the credential, and a sent
 * code forwards the verification id and resend token, both with the phone as "0" plus the digits.
 * Push tokens come from refreshGcmToken at startup and from a local broadcast; a token that
 * differs from the stored one is saved and sent through registerDevice.
 */
package com.veltanix.android.mgo.activities.userauth.register;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class VerifikasiNoActivity extends BaseActivity {


    private EditText phoneField;
    private Button submitButton;
    private ProgressDialog progressDialog;

    /**
     * Assigned at the end of onCreate and passed to Firebase by requestVerificationCode. The
     * button can't be clicked before onCreate returns, so it is always set by then.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Filled by onCodeSent together with resendToken and forwarded to OtpActivity in the intent.
     */
    private String verificationId;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private FirebaseAuth firebaseAuth;
    /**
     * Formatter state. isDeleting is true when an edit removed more characters than it added.
     * isReformatting marks the watcher's own setText so the nested callback skips it. cursorOffset
     * is the distance from the cursor to the end before the edit.
     */
    private boolean isDeleting = false;
    private boolean isReformatting = false;
    private int cursorOffset;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set by refreshGcmToken or the receiver just before each registerDevice call.
     */
    private String pushToken;
    private TelephonyManager telephonyManager;
    /**
     * Stays null if reading the device id throws.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        phoneField = findViewById(R.id.phone);
        submitButton = findViewById(R.id.submit_phone);
        attachPhoneFormatter();

        // Unregistered in onDestroy. Only broadcasts sent through LocalBroadcastManager with the
        // action "tokenReceiver" reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));

        submitButton.setOnClickListener(view -> onSubmitClicked(view));

        firebaseAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(this);

        // Runs before verificationCallbacks is built, which is fine because it doesn't use them.
        refreshGcmToken();

        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                progressDialog.dismiss();
                // Only dashes are removed, since they are the only separator the formatter
                // inserts.
                String phone = phoneField.getText().toString().replace("-","");
                if (!phone.isEmpty() && phone.substring(0,1).equals("0")) {
                    phone = phone.substring(1);
                }
                Logger.logError("phone",phone);
                Intent intent = new Intent(getApplicationContext(), OtpActivity.class);
                // The extra always starts with a single 0, whether or not the user typed one.
                intent.putExtra("phone", "0"+phone);
                intent.putExtra("credential", credential);
                startActivity(intent);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("TAG", "onVerificationFailed", e);
                progressDialog.dismiss();
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    UiUtils.showToast("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    UiUtils.showToast("Quota exceeded.");
                }
            }

            @Override
            public void onCodeSent(String verifyId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d("Tes", "onCodeSent:" + verifyId);
                // Save verification ID and resending token
                verificationId = verifyId;
                resendToken = token;
                String phone = phoneField.getText().toString().replace("-","");
                if (!phone.isEmpty() && phone.substring(0,1).equals("0")) {
                    phone = phone.substring(1);
                }
                Logger.logError("phone",phone);
                progressDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), OtpActivity.class);
                intent.putExtra("phone", "0"+phone);
                intent.putExtra("verification_id", verificationId);
                intent.putExtra("resend_token", resendToken);
                startActivity(intent);
            }
        };
    }

    private void onSubmitClicked(View view) {
        validatePhoneInput();
    }

    /**
     * Network is checked before content, so offline the empty-field message never shows.
     */
    private void validatePhoneInput() {
        String msg = "Koneksi tidak tersedia";
        if (UiUtils.isNetworkAvailable()) {
            if (!phoneField.getText().toString().equals("")) {
                requestVerificationCode();
            }else {
                msg = "No telepon kosong";
                UiUtils.showToast(msg);
            }
        }else {
            UiUtils.showToast(msg);
        }
    }

    /**
     * A null token is ignored. A token equal to the one under "gcmtokenkey" in getPrefs() is
     * skipped; a new one is written to "private_pref" and registered.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");

            if (token != null) {
                String currentToken = getPrefs().getString("gcmtokenkey", "");

                if (!currentToken.equals(token)){
                    SharedPreferences mPreferences = getSharedPreferences("private_pref",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("gcmtokenkey", token);
                    editor.apply();

                    // registerDevice sends pushToken as its first argument.
                    pushToken = token;
                    Logger.logError("GCM Token from receiver",""+token);
                    registerDevice();
                }
            }
        }
    };

    public void refreshGcmToken() {
        // getToken can return null before a token exists. Null never equals the stored string, so
        // registerDevice then runs with a null pushToken, and the receiver handles the real token
        // when it arrives.
        String token = FirebaseInstanceId.getInstance().getToken();
        String currentToken = getPrefs().getString("gcmtokenkey", "");

        if (!currentToken.equals(token)){
            pushToken = token;
            SharedPreferences mPreferences = getSharedPreferences("private_pref",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("gcmtokenkey", token);
            editor.apply();

            Logger.logError("GCM Token From activity",""+token);
            registerDevice();
        }

    }
    /**
     * Reads the device id through TelephonyManager inside a try, so any failure, such as a
     * SecurityException without phone-state permission, is printed and deviceId keeps its earlier
     * value. It then posts the token, Build.MODEL, the device id and the stored phone. That phone
     * is written by UserDataActivity after registration, so before then it is "".
     */
    private void registerDevice(){
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);

            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }


        disposables.add(
                ApiRequests.registerDevice(pushToken, Build.MODEL, deviceId, getPrefs().getString("com.veltanix.android.mgophone",""))
                        .subscribe(VerifikasiNoActivity::onRegisterComplete,
                                Throwable::printStackTrace)
        );
    }

    /**
     * Does nothing. Registration errors only go to printStackTrace.
     */
    private static void onRegisterComplete(){

    }

    private void attachPhoneFormatter() {
        // All three callbacks are overridden without calling super, so the platform's own
        // formatting never runs and only the dashes added here appear.
        phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The offset is measured from the end so it stays valid after dashes are inserted
                // before the cursor. Typing at the end gives 0, so the cursor lands at the end of
                // the new text.
                cursorOffset = s.length() - phoneField.getSelectionStart();
                isDeleting = count > after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only digits are kept, so earlier dashes don't count. For example, "0812-3456"
                // plus "7" gives "081234567", which is reformatted to "0812-3456-7".
                String phone = s.toString().replaceAll("[^\\d]", "");
                // The setText calls below fire this watcher again synchronously. That nested call
                // only clears the flag and leaves the text alone.
                if (!isReformatting) {

                    // With 8 or more digits the text becomes 4-4-rest, and with 4 to 7 it becomes
                    // 4-rest. Fewer digits, or any deletion, leave the text as typed. Exactly 4
                    // digits give "0812-", with a trailing dash.
                    if (phone.length() >= 8 && !isDeleting) {
                        isReformatting = true;
                        String formatted = phone.substring(0, 4) + "-" + phone.substring(4, 8) + "-" + phone.substring(8);
                        phoneField.setText(formatted);
                        phoneField.setSelection(phoneField.getText().length() - cursorOffset);
                    }else if (phone.length() >= 4 && !isDeleting) {
                        isReformatting = true;
                        String formatted = phone.substring(0, 4) + "-" + phone.substring(4);
                        phoneField.setText(formatted);
                        phoneField.setSelection(phoneField.getText().length() - cursorOffset);
                    }

                } else {
                    isReformatting = false;
                }
            }
        });
    }

    /**
     * The dialog is dismissed only by the callbacks. Firebase gets a 60-second timeout, bound to
     * this activity. The country code replaces the dropped 0, so "0812-3456-7890" is sent as
     * "+6281234567890".
     */
    private void requestVerificationCode() {
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String phone = phoneField.getText().toString().replace("-","");
        if (!phone.isEmpty() && phone.substring(0,1).equals("0")) {
            phone = phone.substring(1);
        }
        Logger.logError("phone",phone);
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+62"+phone, 60, TimeUnit.SECONDS, this, verificationCallbacks);
    }

    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        // Matches the registration in onCreate, so the receiver stops getting broadcasts once the
        // activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }
}
