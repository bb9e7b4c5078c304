/*
 * Signs a member in with phone number and password. The login button sends both fields through
 * ApiService.requestLogin, and the JSON reply either opens OtpLoginActivity with the member's
 * details as extras or shows the server's pesan text as a toast. The register button opens
 * VerifikasiNoActivity instead. The request's subscription goes into a CompositeDisposable that
 * onDestroy disposes.
 */
package com.veltanix.android.mgo.activities.userauth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.activities.userauth.register.VerifikasiNoActivity;
import com.veltanix.android.mgo.api2.ApiClient;
import com.veltanix.android.mgo.api2.ApiService;
import com.veltanix.android.mgo.utils.UiUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity {

    private Button loginButton, registerButton;
    private EditText phoneEditText, passwordEditText;
    private ProgressDialog progressDialog;

    private SharedPreferences.Editor sharedPreferencesEditor;
    private SharedPreferences sharedPreferences;

    /**
     * Holds the login request's subscription so onDestroy can cancel a call still in flight. Once
     * disposed, RxJava disposes anything added to it at once, so a late subscription cannot
     * outlive the screen.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        phoneEditText = findViewById(R.id.tet_notelp);
        passwordEditText = findViewById(R.id.tet_Password);
        loginButton = findViewById(R.id.btnLogin);
        registerButton = findViewById(R.id.btnDaftar);

        // One dialog serves the request: requestLogin shows it, and onResponse and onError dismiss
        // it.
        progressDialog = new ProgressDialog(this);
        sharedPreferences = getPrefs();
        sharedPreferencesEditor = getPrefs().edit();

        registerButton.setOnClickListener(v -> onRegisterClick(v));
        loginButton.setOnClickListener(v -> onLoginClick(v));
    }

    private void onRegisterClick(View v) {
        openRegisterScreen();
    }

    private void onLoginClick(View v) {
        requestLogin();
    }

    private void openRegisterScreen() {
        startActivity(new Intent(this, VerifikasiNoActivity.class));
    }

    /**
     * The fields are read when the button is tapped and sent as typed, with no empty check and no
     * network check first. Touching outside does not close the dialog, so the screen waits until
     * onResponse or onError runs.
     */
    public void requestLogin() {

        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        ApiService service = ApiClient.buildRetrofit().create(ApiService.class);
        // subscribeOn moves the network call to the IO scheduler, and observeOn brings the
        // callbacks back to the main thread, where the dialog and toasts may be touched.
        service.requestLogin(phoneEditText.getText().toString(),
            passwordEditText.getText().toString())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
                @Override
                public void onNext(Object o) {
                    // The cast assumes requestLogin emits ResponseBody values. Any other type throws
                    // ClassCastException here, before the dialog is dismissed.
                    onResponse((ResponseBody) o);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                public void onResponse(ResponseBody response) {
                    progressDialog.dismiss();
                    handleLoginResponse(response);
                }

                @Override
                public void onError(Throwable t) {
                    progressDialog.dismiss();
                    t.printStackTrace();

                    // Only transport or HTTP failures reach here, and they get a fixed message. A
                    // reply the server rejects goes through handleLoginResponse instead.
                    UiUtils.showToast("Gagal Terhubung ke server");
                }

                @Override
                public void onComplete() {

                }
            });

    }

    /**
     * Reads the whole body into a String with the platform default charset and expects a top-level
     * object that holds a tiketux object. The status check ignores case, so Ok, OK and ok all
     * pass. A missing key, a non-object body (ClassCastException) or an empty result array throws
     * and is only printed. Since the dialog is already dismissed, the user sees no message in that
     * case.
     */
    private void handleLoginResponse(ResponseBody response) {
        try {
            JSONObject json = (JSONObject) new JSONTokener(new String(response.bytes())).nextValue();
            json = json.getJSONObject("tiketux");
            if (json.getString("status").equalsIgnoreCase("Ok")) {
                JSONObject jsonResult = json.getJSONArray("result").getJSONObject(0);
                // These six extra keys must match the ones OtpLoginActivity.readIntentExtras
                // reads. Its OTP requests use no_telp as the phone.
                Intent intent = new Intent(getApplicationContext(), OtpLoginActivity.class);
                intent.putExtra("nama", jsonResult.getString("nama"));
                intent.putExtra("email", jsonResult.getString("email"));
                intent.putExtra("no_telp", jsonResult.getString("no_telp"));
                intent.putExtra("id_member", jsonResult.getString("id_member"));
                intent.putExtra("kode_member", jsonResult.getString("kode_member"));
                intent.putExtra("jenis_member", jsonResult.getString("jenis_member"));
                startActivity(intent);
            } else {
                UiUtils.showToast(json.getString("pesan"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing here cancels a pending login, so its callbacks do not run against a destroyed
        // activity.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        super.onDestroy();
    }
}
