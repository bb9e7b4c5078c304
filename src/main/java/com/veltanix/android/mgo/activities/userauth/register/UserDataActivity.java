/*
 * Collects a name, email and phone for a new account, checks them, posts them to the registration
 * API and, on an accepted reply, stores the user locally and opens the home screen. onCreate binds
 * the fields and prefills the phone from the launching intent. The submit button runs
 * validateInput, which calls submitRegistration only when every check passes. onRegisterResponse
 * parses the reply, and a status of "Ok" leads to saveUserAndGoHome, which writes the user to the
 * database, Paper and shared preferences before clearing the task. Every Rx subscription goes into
 * one CompositeDisposable, which onDestroy disposes.
 */
package com.veltanix.android.mgo.activities.userauth.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.db.DbRxHelper;
import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.db.init.LintasDb;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.UiUtils;

import io.paperdb.Paper;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserDataActivity extends BaseActivity {

    private PenumpangDao userDao;
    private LintasDb database;
    private Button submitButton;
    private EditText nameField;
    private EditText emailField;
    private EditText phoneField;
    private ProgressDialog progressDialog;
    /**
     * Holds the registration and insert subscriptions so onDestroy can cancel them together. Once
     * it is disposed, anything added later is disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only used to prefill phoneField. Later steps read the field itself, so an edit by the user
     * wins over the passed value.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);

        nameField = findViewById(R.id.nama_lengkap);
        emailField = findViewById(R.id.email);
        phoneField = findViewById(R.id.no_telp);
        submitButton = findViewById(R.id.send_auth);

        // Must run after phoneField is bound, because the extra is written straight into it.
        loadPhoneFromIntent();
        progressDialog = new ProgressDialog(this);

        //initialize DB
        database = LintasDb.getInstance();
        userDao = database.getPenumpangDao();
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
    }

    private void onSubmitClicked(View view) {
        validateInput();

    }

    /**
     * The checks run in a fixed order and only the first one that fails shows a toast: network,
     * then all three fields non-empty, then email format, then a name without punctuation. For
     * example, an empty email with no network shows only the connection message. The empty check
     * compares with "", so whitespace-only input passes it.
     */
    private void validateInput() {
        String msg = "Koneksi tidak tersedia";
        if (UiUtils.isNetworkAvailable()) {
            if (!nameField.getText().toString().equals("") && !emailField.getText().toString().equals("") && !phoneField.getText().toString().equals("")) {
                if (InputUtils.isValidEmail(emailField.getText().toString())) {
                    //check for alphanumeric
                    if (InputUtils.isAlphanumeric(nameField.getText().toString())) {
                        submitRegistration();
                    }else {
                        msg = "Nama tidak boleh mengandung tanda baca";
                        UiUtils.showToast(msg);
                    }
                }else {
                    msg = "Email tidak valid";
                    UiUtils.showToast(msg);
                }
            }else {
                msg = "Data tidak lengkap";
                UiUtils.showToast(msg);
            }
        }else {
            UiUtils.showToast(msg);
        }
    }

    /**
     * With no extras at all, phone stays null and the field keeps its layout text.
     */
    private void loadPhoneFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phone = extras.getString("phone");
            phoneField.setText(phone);
        }
    }

    /**
     * The dialog can't be closed by a touch outside. Both the success and the error handler
     * dismiss it, and the field values are read at click time.
     */
    public void submitRegistration() {
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        disposables.add(
                ApiRequests.registerCustomer(nameField.getText().toString(), phoneField.getText().toString(), emailField.getText().toString())
                        .subscribe(this::onRegisterResponse,
                                error -> onRegisterError(error))
                );
    }

    /**
     * Every failure of the request gets the same generic toast, whatever its cause.
     */
    private void onRegisterError(Throwable throwable) {
        progressDialog.dismiss();
        throwable.printStackTrace();
        UiUtils.showToast("Gagal Terhubung ke server");
    }

    /**
     * The dialog is dismissed before parsing. The body is decoded with the platform default
     * charset and must be a JSON object holding a "tiketux" object with "status" and, on failure,
     * "pesan". A parse error or missing key is caught and only printed, so the user sees no
     * message.
     */
    public void onRegisterResponse(ResponseBody response) {
        progressDialog.dismiss();

        try {
            byte[] result = response.bytes();
            JSONObject jsonObject = (JSONObject) new JSONTokener(new String(result)).nextValue();
            jsonObject = jsonObject.getJSONObject("tiketux");

            // The comparison ignores case, so "OK" or "ok" also count as success. Any other status
            // shows the server's own "pesan" text.
            if (jsonObject.getString("status").equalsIgnoreCase("Ok")) {

                saveUserAndGoHome();

            } else {
                String msg = jsonObject.getString("pesan");
                UiUtils.showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the user to three stores: a Record into the database through DbRxHelper, a Penumpang
     * into Paper under "PEMESAN", and the name, email, phone and login flag into preferences. The
     * insert runs asynchronously and is not awaited, so the home screen starts before it finishes.
     * finishAffinity then finishes this activity and those below it in the task.
     */
    public void saveUserAndGoHome() {
        //SAVE IN DB
        Record user = new Record();
        user.setNamaPenumpang(nameField.getText().toString());
        // The database record takes the phone that was registered, as the preferences below do.
        user.setTelepon(phoneField.getText().toString());
        disposables.add(
                DbRxHelper.insert(userDao, new Record[]{user})
                        .subscribe(UserDataActivity::onSaveComplete,
                                Throwable::printStackTrace)
        );

        // The booker profile gets the fixed id "0" and an empty surname.
        Penumpang userOtp = new Penumpang();
        userOtp.id = "0";
        // The first name is the text before the first space, so "given family" gives "given". A
        // leading space gives an empty first name.
        userOtp.namaDepan = nameField.getText().toString().split(" ")[0];
        userOtp.namaBelakang = "";
        userOtp.email = emailField.getText().toString();
        userOtp.telepon = phoneField.getText().toString();

        Paper.book().write("PEMESAN", userOtp);

        //save name and email to shared pref
        final SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("com.veltanix.android.mgonamalengkap", nameField.getText().toString());
        editor.putString("com.veltanix.android.mgoemail", emailField.getText().toString());
        editor.putString("com.veltanix.android.mgophone", phoneField.getText().toString());
        // The login flag is stored as the string "1", not a boolean, so readers must compare it as
        // a string.
        editor.putString("com.veltanix.android.mgoisLogin", "1");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // HomeActivity already sees the new values.
        editor.apply();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finishAffinity();
    }

    /**
     * Does nothing. The insert result is not used, and insert errors only go to printStackTrace.
     */
    private static void onSaveComplete() {

    }

    @Override
    public void onDestroy() {
        // Cancels a registration or insert still running, so their callbacks don't reach this
        // finished activity.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
