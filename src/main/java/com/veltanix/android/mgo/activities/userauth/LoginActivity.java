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

import io.reactivex.b.b_2;
import io.reactivex.i;

import okhttp3.ad;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity {

    private Button loginButton, registerButton;
    private EditText phoneEditText, passwordEditText;
    private ProgressDialog progressDialog;

    private SharedPreferences.Editor sharedPreferencesEditor;
    private SharedPreferences sharedPreferences;

    private io.reactivex.b.a_2 disposables = new io.reactivex.b.a_2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        phoneEditText = findViewById(R.id.tet_notelp);
        passwordEditText = findViewById(R.id.tet_Password);
        loginButton = findViewById(R.id.btnLogin);
        registerButton = findViewById(R.id.btnDaftar);

        progressDialog = new ProgressDialog(this);
        sharedPreferences = getAppPreferences();
        sharedPreferencesEditor = getAppPreferences().edit();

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

    public void requestLogin() {

        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Only outside taps are blocked. Back can still cancel the dialog, because ProgressDialog
        // stays cancelable unless setCancelable(false) is called.
        progressDialog.show();

        // Phone and password are sent exactly as typed, with no trimming and no check for empty
        // fields. Every outcome below dismisses the dialog.
        ApiService service = ApiClient.buildRetrofit().a(ApiService.class);
        service.requestLogin(phoneEditText.getText().toString(),
            passwordEditText.getText().toString())
            .b(io.reactivex.f.a_2.b())
            .a(io.reactivex.a.b.a_2.a())
            .b(new i() {
                @Override
                public void a_(Object o) {
                    // The cast assumes requestLogin emits ad values. Any other type throws
                    // ClassCastException here, before the dialog is dismissed.
                    onResponse((ad) o);
                }

                @Override
                public void a(b_2 d) {
                    // The subscription is stored in disposables so that onDestroy can reach it.
                    disposables.a(d);
                }

                public void onResponse(ad response) {
                    progressDialog.dismiss();
                    handleLoginResponse(response);
                }

                @Override
                public void a(Throwable t) {
                    progressDialog.dismiss();
                    t.printStackTrace();

                    UiUtils.showToast("Gagal Terhubung ke server");
                }

                @Override
                public void x_() {

                }
            });

    }

    /**
     * Expects {"tiketux":{"status":..,"result":[{...}]}}. The status matches "Ok" in any letter
     * case. On success only the first result element is used. Its six fields go to
     * OtpLoginActivity under the same keys it reads back. A missing key or an empty result array
     * throws and is only logged, so the user sees no message.
     */
    private void handleLoginResponse(ad response) {
        try {
            JSONObject json = (JSONObject) new JSONTokener(new String(response.d())).nextValue();
            json = json.getJSONObject("tiketux");
            if (json.getString("status").equalsIgnoreCase("Ok")) {
                JSONObject jsonResult = json.getJSONArray("result").getJSONObject(0);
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
        if (!disposables.b()) {
            disposables.a();
        }

        super.onDestroy();
    }
}
