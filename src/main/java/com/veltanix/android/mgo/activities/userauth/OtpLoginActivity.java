/*
 * Completes the password login with a one-time code. It takes the member details that
 * LoginActivity put in the intent, asks the server for an OTP for that phone as soon as it opens,
 * and runs a three-minute countdown before a resend link appears. The send button posts the typed
 * code to ApiRequests.verifyOtp. An Ok reply stores a Penumpang in Paper and the session strings
 * in the private_pref preferences, then opens HomeActivity. Each network action first checks
 * UiUtils.isNetworkAvailable, and every request's subscription joins one CompositeDisposable,
 * which onDestroy disposes before cancelling the timer.
 */
package com.veltanix.android.mgo.activities.userauth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.api2.ApiClient;
import com.veltanix.android.mgo.api2.ApiService;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.utils.PinEntryEditText;
import com.veltanix.android.mgo.utils.UiUtils;

import io.paperdb.Paper;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OtpLoginActivity extends BaseActivity {

    private ProgressDialog progressDialog;

    private SharedPreferences sharedPreferences;

    private Button sendAuthButton;
    private PinEntryEditText pinEntryField;
    private TextView resendOtpTextView, countdownTextView;
    /**
     * Kept as a field so onDestroy can cancel it. Otherwise a running CountDownTimer keeps calling
     * onTick on the views.
     */
    private CountDownTimer countdownTimer;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    //Data
    private String memberId, memberCode, userName, userPhone, userEmail, memberType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // Readers of the session keys written in saveSessionAndOpenHome must open this same file
        // name.
        sharedPreferences = getSharedPreferences("private_pref", MODE_PRIVATE);

        sendAuthButton = findViewById(R.id.send_auth);
        pinEntryField = findViewById(R.id.txt_pin_entry);
        resendOtpTextView = findViewById(R.id.res_otp);
        countdownTextView = findViewById(R.id.txt_countdown_otp);
        progressDialog = new ProgressDialog(this);

        // 180000 ms counted in 1000 ms steps is three minutes, and the timer starts at once.
        // onFinish swaps the countdown text for the resend link. A resend does not restart the
        // timer, so the link stays shown afterwards.
        countdownTimer = new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes and seconds are each taken modulo 60 and padded to two digits. For
                // example, 125000 ms left gives 2 % 60 = 2 and 125 % 60 = 5, shown as 02:05.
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

        pinEntryField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // readIntentExtras must run first because the OTP request sends userPhone. Without extras,
        // userPhone stays null and is passed on as null.
        readIntentExtras();
        requestOtpWithConnectionCheck();

        sendAuthButton.setOnClickListener(v -> onSendAuthClick(v));
        resendOtpTextView.setOnClickListener(v -> onResendClick(v));
    }

    private void onSendAuthClick(View v) {
        sendOtpWithConnectionCheck();
    }

    private void onResendClick(View v) {
        resendOtpWithConnectionCheck();
    }

    /**
     * Like the two checks below it, this shows a toast and sends nothing when offline, and the
     * progress dialog is never shown.
     */
    private void resendOtpWithConnectionCheck() {
        if (UiUtils.isNetworkAvailable()) {
            resendOtpRemote();
        } else {
            UiUtils.showToast("Koneksi tidak tersedia");
        }
    }

    private void sendOtpWithConnectionCheck() {
        if (UiUtils.isNetworkAvailable()) {
            verifyOtp();
        } else {
            UiUtils.showToast("Koneksi tidak tersedia");
        }
    }

    private void requestOtpWithConnectionCheck() {
        if (UiUtils.isNetworkAvailable()) {
            requestOtpCode();
        } else {
            UiUtils.showToast("Koneksi tidak tersedia");
        }
    }

    /**
     * Runs once from onCreate through ApiRequests, while the resend link uses resendOtpRemote
     * instead. The dialog blocks outside touches until a handler dismisses it.
     */
    public void requestOtpCode() {
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Requests the OTP for userPhone through requestOtp. Both handlers dismiss the dialog.
        disposables.add(
            ApiRequests.requestOtp(userPhone)
                .subscribe(this::handleRequestOtpResponse, this::handleRequestError)
        );
    }

    /**
     * Shared error path for requestOtpCode and verifyOtp. Transport failures get a fixed message,
     * separate from the server's own rejections.
     */
    private void handleRequestError(Throwable throwable) {
        progressDialog.dismiss();
        throwable.printStackTrace();

        UiUtils.showToast("Gagal Terhubung ke server");
    }

    /**
     * Checks the tiketux status without regard to case. Success is only logged, with no toast,
     * while a rejection shows the server's pesan. Parse failures are only printed.
     */
    public void handleRequestOtpResponse(ResponseBody response) {
        progressDialog.dismiss();
        try {
            JSONObject json = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            json = json.getJSONObject("tiketux");
            if (json.getString("status").equalsIgnoreCase("Ok")) {
                Log.i("OTP", "OTP berhasil dikirim");
            } else {
                UiUtils.showToast(json.getString("pesan"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The keys match those LoginActivity puts in the intent. Without extras, all six fields keep
     * null.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userName = extras.getString("nama");
            userEmail = extras.getString("email");
            userPhone = extras.getString("no_telp");
            memberId = extras.getString("id_member");
            memberCode = extras.getString("kode_member");
            memberType = extras.getString("jenis_member");
        }
    }

    /**
     * The typed code is sent as entered, with no empty or length check here.
     */
    public void verifyOtp() {
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        disposables.add(
            ApiRequests.verifyOtp(userPhone, pinEntryField.getText().toString())
                .subscribe(this::handleVerifyResponse, this::handleRequestError)
        );
    }

    private void handleVerifyResponse(ResponseBody response) {
        progressDialog.dismiss();
        try {
            JSONObject json = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            json = json.getJSONObject("tiketux");

            if (json.getString("status").equalsIgnoreCase("OK")) {
                saveSessionAndOpenHome();
            } else {
                UiUtils.showToast(json.getString("pesan"));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the stored Penumpang from the extras, keeping only the first space-separated word of
     * the name: Nama Lengkap gives Nama, and a name starting with a space gives an empty string. A
     * null userName throws before anything is written, and handleVerifyResponse's catch only
     * prints it, so nothing is saved and the screen stays open.
     */
    private void saveSessionAndOpenHome() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Penumpang userOtp = new Penumpang();
        userOtp.id = "0";
        userOtp.namaDepan = userName.split(" ")[0];
        userOtp.namaBelakang = "";
        userOtp.email = userEmail;
        userOtp.telepon = userPhone;

        // PEMESAN goes to Paper's default book with a fixed id of 0 and an empty last name, and it
        // is written before the preferences.
        Paper.book().write("PEMESAN", userOtp);

        // Each key is the package string joined directly to the suffix, e.g.
        // com.veltanix.android.mgoisLogin. Readers must build keys the same way. isLogin holds the
        // string "1", not a boolean.
        editor.putString("com.veltanix.android.mgo" + "namalengkap", userName);
        editor.putString("com.veltanix.android.mgo" + "email", userEmail);
        editor.putString("com.veltanix.android.mgo" + "phone", userPhone);
        // The verified OTP marks the session as logged in, as OtpActivity's token does.
        editor.putString("com.veltanix.android.mgo" + "token_login", pinEntryField.getText().toString());
        editor.putString("com.veltanix.android.mgo" + "isLogin", "1");

        // apply writes to disk in the background, but the new values are visible at once to any
        // reader of the same preferences file in this process.
        editor.apply();

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        // finishAffinity finishes this activity and those below it in the task with the same
        // affinity, so Back does not lead to the login screens.
        finishAffinity();
    }

    /**
     * Asks for a new code by calling ApiService.requestOtp directly rather than through
     * ApiRequests. The call runs on the IO scheduler and the callbacks on the main thread.
     */
    public void resendOtpRemote() {
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        ApiService service = ApiClient.buildRetrofit().create(ApiService.class);
        service.requestOtp(userPhone)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new io.reactivex.Observer() {
                @Override
                public void onNext(Object o) {
                    onResponse((ResponseBody) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Adding the subscription lets onDestroy cancel a resend that is still in
                    // flight.
                    disposables.add(d);
                }

                public void onResponse(ResponseBody response) {
                    progressDialog.dismiss();
                    handleResendResponse(response);
                }

                @Override
                public void onError(Throwable t) {
                    progressDialog.dismiss();
                    t.printStackTrace();

                    UiUtils.showToast("Gagal Terhubung ke server");
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Unlike handleRequestOtpResponse, an Ok reply here shows a toast. onResponse has already
     * dismissed the dialog.
     */
    public void handleResendResponse(ResponseBody response) {
        try {
            JSONObject json = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            json = json.getJSONObject("tiketux");

            if (json.getString("status").equalsIgnoreCase("Ok")) {
                UiUtils.showToast("Otp sudah dikirim");
            } else {
                UiUtils.showToast(json.getString("pesan"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        // Cancelled after disposing, so no tick touches the views of a destroyed screen.
        countdownTimer.cancel();

        super.onDestroy();
    }


}
