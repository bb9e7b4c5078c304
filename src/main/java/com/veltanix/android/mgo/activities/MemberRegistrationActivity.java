/*
 * Shows a member registration form, collects personal data, a chained address choice and two
 * uploaded photos, then posts everything as one multipart request. Province, city, district and
 * village lists load one after another: each choice starts the next request and clears the choices
 * below it, and the village choice fills in the postal code. Picking a photo goes through a
 * runtime permission check, the image picker and onActivityResult, which resizes and uploads the
 * photo and stores the returned URL. validateForm requires every text field, every choice, the
 * birth date and both photo URLs before submitRegistration sends anything. All subscriptions share
 * one CompositeDisposable, which is disposed in onDestroy.
 */
package com.veltanix.android.mgo.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.api2.ApiClient;
import com.veltanix.android.mgo.api2.ApiService;
import com.veltanix.android.mgo.response.KecamatanResponse;
import com.veltanix.android.mgo.response.KelurahanResponse;
import com.veltanix.android.mgo.response.KotaResponse;
import com.veltanix.android.mgo.response.ProvinceResponse;
import com.veltanix.android.mgo.response.UploadFotoResponse;
import com.veltanix.android.mgo.utils.ImageUtils;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

/**
 * Also acts as the date picker's listener, so onDateSet receives the birth date chosen in
 * showBirthDatePicker.
 */
public class MemberRegistrationActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    private EditText fullNameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText birthPlaceInput;
    private EditText idNumberInput;
    private EditText addressInput;
    private EditText postalCodeInput;
    private EditText occupationInput;


    private MaterialBetterSpinner genderSpinner;
    private MaterialBetterSpinner idTypeSpinner;
    private MaterialBetterSpinner provinceSpinner;
    private MaterialBetterSpinner citySpinner;
    private MaterialBetterSpinner districtSpinner;
    private MaterialBetterSpinner villageSpinner;

    private TextView birthDateText;
    /**
     * The selection fields start as empty strings, not null, because validateForm tests them with
     * isEmpty and the multipart parts are built straight from them.
     */
    private String provinceName="";
    private String cityName="";
    private String districtName="";
    private String villageName="";
    private String idTypeName="";
    private String selectedPostalCode="";
    private String genderName="";
    private String idTypeLabel="";
    /**
     * Spinner positions index straight into this array and genders, so the order of entries must
     * match the adapters built in setupSpinners.
     */
    private String[] idTypes ={"KTP","KTM","SIM"};
    private String[] genders={"Laki-Laki","Perempuan"};
    /**
     * Local path of the picked identity photo; it is logged on submit, while the form needs
     * idCardImageUrl instead.
     */
    private String idCardPhotoPath="";

    private String selfiePhotoPath="";
private String birthDate="";
    private ImageView idCardImage;
    private ImageView idCardHolderImage;
    private RelativeLayout idCardLayout;

    private ImageView selfieImage;
    private RelativeLayout selfieLayout;
    private ImageView selfieHolderImage;

    private Button submitButton;

    private LinearLayout container;

    private ProgressBar idCardProgressBar;
    private ProgressBar selfieProgressBar;

    private EasyImage idCardPhotoPicker;
    private EasyImage selfiePhotoPicker;

    private int yearField=1;
    private int monthField=2;
    /**
     * Set to "ktp" or "selfie" when a photo area is tapped, and read again after the permission
     * dialog and in onActivityResult to decide which picker resumes.
     */
    private String photoType;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * URLs returned by the photo uploads; they stay empty until an upload succeeds, and
     * validateForm rejects the form while either is empty.
     */
    private String idCardImageUrl="";
private String selfieImageUrl="";
    /**
     * Seeds the date picker with the last chosen birth date; before any choice it holds the
     * current time.
     */
    private Calendar birthCalendar=Calendar.getInstance();
    /**
     * Collects every request subscription so that onDestroy can dispose of them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_member_registration);
        toolbar = findViewById(R.id.toolbar);
        fullNameInput=findViewById(R.id.edt_namaLengkap);
        phoneInput=findViewById(R.id.edt_noTelp);
        emailInput=findViewById(R.id.edt_email);
        birthPlaceInput=findViewById(R.id.edt_tempatLahir);
        idNumberInput=findViewById(R.id.edt_noIdentitas);
        addressInput=findViewById(R.id.edt_alamatLengkap);
        postalCodeInput=findViewById(R.id.edt_kodePos);
        occupationInput=findViewById(R.id.edt_pekerjaan);
        genderSpinner=findViewById(R.id.spn_jenisKelamin);
        idTypeSpinner=findViewById(R.id.spn_identitas);
        provinceSpinner=findViewById(R.id.spn_provinsi);
        citySpinner=findViewById(R.id.spn_kota);
        districtSpinner=findViewById(R.id.spn_kecamatan);
        villageSpinner=findViewById(R.id.spn_kelurahan);
        birthDateText=findViewById(R.id.txt_tglLahir);
        idCardImage=findViewById(R.id.img_kartuIdentitas);
        idCardHolderImage=findViewById(R.id.img_holderIdentitas);

        selfieImage=findViewById(R.id.img_selfie);
        selfieHolderImage=findViewById(R.id.img_holderSelfie);
        idCardLayout=findViewById(R.id.rel_kartuIdentitas);
        selfieLayout=findViewById(R.id.rel_selfie);
        submitButton=findViewById(R.id.btn_submit);
        container=findViewById(R.id.container);
        idCardProgressBar=findViewById(R.id.progress_bar_identitas);
        selfieProgressBar=findViewById(R.id.progress_bar_selfie);
        progressDialog = new ProgressDialog(this);
        setupTitle("Registrasi Member", true);
        // setupSpinners also starts the province request, so the province list begins loading as
        // soon as the screen is built.
        setupSpinners();
        // Prefills name, phone and email from the stored user profile; the user can still edit
        // them.
        fillSavedUserData();


        birthDateText.setOnClickListener(this::showBirthDatePicker);
        idCardLayout.setOnClickListener(this::onIdCardLayoutClick);
        selfieLayout.setOnClickListener(this::onSelfieLayoutClick);

submitButton.setOnClickListener(this::onSubmitClick);

    }

    /**
     * Opens the date picker on the last chosen date and limits it to dates between 70 and 17 years
     * before today.
     */
    private void showBirthDatePicker(View v) {
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH), birthCalendar.get(Calendar.DAY_OF_MONTH)
                );

        Calendar minDate=Calendar.getInstance();

        // For example, if today were 10 June, the earliest allowed date is 10 June seventy years
        // back and the latest is 10 June seventeen years back.
        minDate.add(Calendar.YEAR,-70);
        dpd.setMinDate(minDate);
        Calendar maxDate=Calendar.getInstance();
        maxDate.add(Calendar.YEAR,-17);
        dpd.setMaxDate(maxDate);
        // The tag "berangkat" is the one onDateSet checks before it accepts a date.
        dpd.show(getSupportFragmentManager(), "berangkat");

    }

    /**
     * Records which photo slot was tapped in photoType, then opens the picker at once if
     * permissions are held or the device is older than Android M.
     */
    private void onIdCardLayoutClick(View v) {
        switch (v.getId()){
            case R.id.rel_kartuIdentitas:
                photoType="ktp";
                break;
            case R.id.rel_selfie:
                photoType="selfie";
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When checkPermissions returns false it has already asked for permissions; the picker
            // then opens from onRequestPermissionsResult using the stored photoType.
            if (checkPermissions()) {
                onPhotoRequested(v);
            }
        } else {
            onPhotoRequested(v);
        }
    }

    /**
     * Handles a tap on the selfie area in the same way as the identity-card handler, choosing the
     * slot from the tapped view's id.
     */
    private void onSelfieLayoutClick(View view) {
        switch (view.getId()){
            case R.id.rel_kartuIdentitas:
                photoType="ktp";
                break;
            case R.id.rel_selfie:
                photoType="selfie";
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermissions()) {
                onPhotoRequested(view);
            }
        } else {
            onPhotoRequested(view);
        }    }

    /**
     * Submitting first asks for confirmation; nothing is validated or sent until the user answers
     * yes.
     */
    private void onSubmitClick(View view) {
        showSubmitConfirmation();
    }

    private void showSubmitConfirmation() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Apakah anda yakin data sudah sesuai?");
        dialog.setCancelable(true);
        dialog.setPositiveButton("Ya", this::onSubmitConfirmed);
        dialog.setNegativeButton("Tidak", MemberRegistrationActivity::onSubmitCancelled);
        dialog.create().show();
    }

    private void onSubmitConfirmed(DialogInterface dialog, int which) {
        submitRegistration();
    }
    private static void onSubmitCancelled(DialogInterface dialog,int which){
        dialog.cancel();
    }
    /**
     * Validates the form and, if it passes, sends all fields and both photo URLs as form parts; on
     * failed validation only a snackbar is shown.
     */
    private void submitRegistration() {
        if(validateForm()){
            progressDialog.setMessage("Load Data ...");
            progressDialog.setCanceledOnTouchOutside(false);
            // Touching outside does not close the progress dialog; it stays until onNext or
            // onError dismisses it.
            progressDialog.show();

            RequestBody namaPenumpang = RequestBody.create(MultipartBody.FORM, fullNameInput.getText().toString());
            RequestBody noTelp = RequestBody.create(MultipartBody.FORM, phoneInput
                    .getText().toString());
            RequestBody email = RequestBody.create(MultipartBody.FORM, emailInput
                    .getText().toString());
            // Gender, ID type and city come from the spinner selections, not from spinner text.
            RequestBody jenisKelamin = RequestBody.create(MultipartBody.FORM, genderName);
            RequestBody tipeId = RequestBody.create(MultipartBody.FORM, idTypeName);

            RequestBody tempatLahir = RequestBody.create(MultipartBody.FORM, birthPlaceInput
                    .getText().toString());
            // birthDate already holds the yyyy-MM-dd form written by onDateSet.
            RequestBody tanggalLahir=RequestBody.create(MultipartBody.FORM,birthDate);
            RequestBody noIdentitas = RequestBody.create(MultipartBody.FORM, idNumberInput
                    .getText().toString());
            RequestBody alamatLengkap = RequestBody.create(MultipartBody.FORM, addressInput
                    .getText().toString());
            RequestBody kota = RequestBody.create(MultipartBody.FORM, cityName);
            RequestBody kodePos = RequestBody.create(MultipartBody.FORM, postalCodeInput
                    .getText().toString());
            RequestBody pekerjaan = RequestBody.create(MultipartBody.FORM, occupationInput
                    .getText().toString());
            RequestBody file_id = RequestBody.create(MultipartBody.FORM, "");

            RequestBody file_person = RequestBody.create(MultipartBody.FORM, "");

            // The photos go as the URLs returned by the earlier uploads, not as file parts.
            RequestBody foto = RequestBody.create(MultipartBody.FORM,idCardImageUrl);
            RequestBody foto2 = RequestBody.create(MultipartBody.FORM,selfieImageUrl);

            // The network call runs on the io scheduler and its result is handled on the main
            // thread, where the dialog and views may be touched.
            ApiService apiServices = ApiClient.buildRetrofit().create(ApiService.class);

            // Arguments are positional, so their order must match the parameter order of
            // registerMemberMobile.
            apiServices.registerMemberMobile(namaPenumpang, noTelp,
                    email,jenisKelamin,
                    tipeId,tempatLahir,tanggalLahir,noIdentitas,
                    alamatLengkap,kota,kodePos,pekerjaan,file_id,file_person,foto,foto2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        // The registration call yields one response body; onNext closes the dialog
                        // before the body is parsed.
                        @Override
                        public void onNext(ResponseBody result) {
                            progressDialog.dismiss();
                            handleRegistrationResponse(result);

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Adding the subscription to disposables lets onDestroy cancel a
                            // request still in flight.
                            disposables.add(d);
                        }

                        @Override
                        public void onError(Throwable e) {

                            // On a failed request the form stays filled so the user can try again.
                            progressDialog.dismiss();
                            UiUtils.showSnackbar(container,"Gagal mengirim data");

                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // These log calls run right after the request is started, without waiting for its
            // result.
            Logger.logError("Nama Lengkap",fullNameInput
                    .getText().toString());
            Logger.logError("No Telp",phoneInput
                    .getText().toString());

            Logger.logError("Email",emailInput
                    .getText().toString());

            Logger.logError("Jenis Kelamin",genderName);
            Logger.logError("Tgl Lahir",birthDate);

            Logger.logError("Tempat Lahir",""+
                    birthPlaceInput
                    .getText().toString());
            Logger.logError("Type Id",idTypeLabel);
            Logger.logError("No Identitas",""+idNumberInput
                    .getText().toString());

            Logger.logError("Pekerjaan",occupationInput
                    .getText().toString());
            Logger.logError("Provinsi",provinceName);
            Logger.logError("Kota",cityName);
            Logger.logError("Kecamatan",districtName);
            Logger.logError("Kelurahan",villageName);
            Logger.logError("Kode Pos",postalCodeInput
                    .getText().toString());
            Logger.logError("Alamat Lengkap",""+addressInput
                    .getText().toString());

            Logger.logError("Foto Kartu Identitas",""+idCardPhotoPath);
            Logger.logError("Foto Kartu Identitas Selfie",""+selfiePhotoPath);

        }else{
            UiUtils.showSnackbar(container,"Data belum lengkap");
        }

    }

    /**
     * Parses the body as JSON, reads the object under "tiketux" and treats a case-insensitive "OK"
     * status as success.
     */
    private void handleRegistrationResponse(ResponseBody result) {
        try {
            // The cast requires the top-level JSON value to be an object; anything else throws and
            // lands in the catch below.
            JSONObject data = (JSONObject) (new JSONTokener(new String(result.bytes())).nextValue());
            JSONObject response = data.getJSONObject("tiketux");

            // On success the member id, a pending flag of "1" and the server message are stored in
            // preferences, a toast shows the message and the screen closes.
            if (response.optString("status").equalsIgnoreCase("OK")) {
                JSONObject memberResult = response.getJSONObject("result");
                // Each apply writes on its own, so the three values are saved as separate edits.
                getPrefs().edit().putString("com.veltanix.android.mgoid_member", memberResult.optString("id_member","")).apply();
                getPrefs().edit().putString("com.veltanix.android.mgopending_member", "1").apply();
                getPrefs().edit().putString("com.veltanix.android.mgotext_pending", response.optString("pesan")).apply();
                UiUtils.showToast(response.optString("pesan"));
                finish();

            } else {
                // On any other status the server's message is shown and the form stays open for
                // corrections.
                UiUtils.showSnackbar(container, response.optString("pesan"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the tapped view to a photo type and starts the matching picker; views other than the
     * two photo areas do nothing.
     */
    private void onPhotoRequested(View view) {
        switch (view.getId()){
            case R.id.rel_kartuIdentitas:
                startPhotoPicker("ktp");
                break;
            case R.id.rel_selfie:
                startPhotoPicker("selfie");
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and returns false at the first empty one, so the form
     * needs every text field, every choice, the birth date and both uploaded photo URLs.
     */
    private boolean validateForm() {
        if(fullNameInput.getText().toString().isEmpty()){
            return false;
        }else if(phoneInput.getText().toString().isEmpty()){
            return false;
        }else if(emailInput.getText().toString().isEmpty()){
            return false;
        }else if(genderName.isEmpty()){
            return false;
        }else if(birthDate.isEmpty()){
            return false;
        }else if(birthPlaceInput
                .getText().toString().isEmpty()){
            return false;
        }else if(idTypeName.isEmpty()){
            // idTypeLabel is set together with idTypeName in onIdTypeSelected, so these two checks
            // pass or fail together.
            return false;
        }else if(idTypeLabel.isEmpty()){
            return false;
        }else if(idNumberInput
                .getText().toString().isEmpty()){
            return false;
        }else if(occupationInput
                .getText().toString().isEmpty()){
            return false;
        }else if(provinceName.isEmpty()){
            return false;
        }else if(cityName.isEmpty()){
            return false;
        }else if(districtName.isEmpty()){
            return false;
        }
        else if(villageName.isEmpty()){
            return false;
        }
        else if(postalCodeInput
                .getText().toString().isEmpty()){
            return false;
        }
        else if(addressInput
                .getText().toString().isEmpty()){
            return false;
        }
        else if(idCardImageUrl
                .isEmpty()){
            return false;
        }
        else if(selfieImageUrl
                .isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * Builds the fixed gender and ID-type lists, empties the four address spinners and starts
     * loading provinces.
     */
    private void setupSpinners() {
        // The province spinner is disabled with a loading text until the province request succeeds
        // or fails.
        provinceSpinner.setText("Mengambil data..");
        provinceSpinner.setEnabled(false);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, idTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        idTypeSpinner.setAdapter(adapter);
        idTypeSpinner.setOnItemClickListener(this::onIdTypeSelected);



        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, genders);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemClickListener(this::onGenderSelected);


        setEmptyProvinceAdapter();
        clearCityAdapter();
        clearDistrictAdapter();
        clearVillageAdapter();

        loadProvinces();
    }

    /**
     * Stores the chosen ID type by position; for example position 1 gives "KTM" in both idTypeName
     * and idTypeLabel.
     */
    private void onIdTypeSelected(AdapterView<?> parent, View view, int position, long id) {
        idTypeName = idTypes[position];
        idTypeLabel = idTypes[position];
        Logger.logError("Selected",idTypes[position]);
    }

    private void onGenderSelected(AdapterView<?> parent, View view, int position, long id) {
        genderName = genders[position];
    }

    /**
     * The province spinner starts with one empty entry, while the lower levels start with no
     * entries at all.
     */
    private void setEmptyProvinceAdapter() {
        String[] provinceResult = new String[]{""};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, provinceResult);
        provinceSpinner.setAdapter(adapter);
    }

    /**
     * City, district and village adapters are replaced with empty ones whenever a higher choice
     * changes, so stale entries cannot be picked.
     */
    private void clearCityAdapter() {
        String[] noEntries = new String[]{};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, noEntries);
        citySpinner.setAdapter(adapter);
    }

    private void clearDistrictAdapter() {
        String[] noEntries = new String[]{};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, noEntries);
        districtSpinner.setAdapter(adapter);
    }
    private void clearVillageAdapter() {
        String[] noEntries = new String[]{};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, noEntries);
        villageSpinner.setAdapter(adapter);
    }

    private void fillSavedUserData() {
        fullNameInput.setText(UserPrefs.getInstance(getApplicationContext()).getFullName());
        phoneInput.setText(UserPrefs.getInstance(getApplicationContext()).getPhone());
        emailInput.setText(UserPrefs.getInstance(getApplicationContext()).getEmail());
    }

    /**
     * Fetches the province list; success fills the spinner, and failure re-enables it with an
     * empty list still in place.
     */
    private void loadProvinces() {

        disposables.add(ApiRequests.getProvinces()
                .subscribe(response -> onProvincesLoaded(response),error -> onProvinceLoadFailed(error))
        );
    }

    /**
     * Builds the province names in response order and attaches a listener that captures this exact
     * array, so a click position always maps to the list shown.
     */
    private void onProvincesLoaded(ProvinceResponse response) {

        provinceSpinner.setText("Pilih Provinsi");
        provinceSpinner.setEnabled(true);
        // An empty result gives an empty list, which leaves nothing to choose and keeps
        // provinceName empty.
        String[] provinceNames = new String[response.getTiketux().getResult().size()];
        for (int i = 0; i < response.getTiketux().getResult().size(); i++) {
            provinceNames[i] = response.getTiketux().getResult().get(i).getProvinsi();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, provinceNames);
        provinceSpinner.setAdapter(adapter);

        provinceSpinner.setOnItemClickListener((parent, view, position, id) -> onProvinceSelected(provinceNames,parent, view, position, id));
    }

    /**
     * Starts loading cities for the chosen province, then clears the city, district and village
     * choices and the postal code held from earlier picks.
     */
    private void onProvinceSelected(String[] provinceNames,AdapterView<?> parent, View view, int position, long id) {
        loadCities(provinceNames[position]);
        provinceName = provinceNames[position];
        cityName = "";
        districtName = "";
        villageName = "";
        Logger.logError("test","focus false province");
        // District and village are disabled until their own lists load, which happens only after a
        // city and then a district are chosen.
        districtSpinner.setEnabled(false);
        villageSpinner.setEnabled(false);
        districtSpinner.setText("Pilih Kecamatan");
        villageSpinner.setText("Pilih Kelurahan");
        clearDistrictAdapter();
        clearVillageAdapter();
        postalCodeInput.setText("");
    }

    /**
     * On failure the spinner is enabled again so the user is not stuck on the loading text, though
     * it holds no provinces.
     */
    private void onProvinceLoadFailed(Throwable e) {
        provinceSpinner.setText("Pilih Provinsi");
        provinceSpinner.setEnabled(true);
    }
    /**
     * Disables the city spinner while the request runs; the province name is passed on so later
     * requests can use it.
     */
    private void loadCities(String provinceName) {

        citySpinner.setText("Mengambil data...");
        citySpinner.setEnabled(false);
        disposables.add(ApiRequests.getKota("kota", provinceName).subscribe(response -> onCitiesResponse(provinceName,response), error -> onCityLoadFailed(error))
        );
    }
    private void onCitiesResponse(String provinceName,KotaResponse response) {
        onCitiesLoaded(provinceName,response);
    }

    /**
     * Fills the city spinner from the response and opens its dropdown right away so the user can
     * choose without another tap.
     */
    private void onCitiesLoaded(String provinceName,KotaResponse response) {
        citySpinner.setText("Pilih Kota");
        citySpinner.setEnabled(true);
        String[] cityResult = new String[response.getTiketux().getResult().size()];
        for (int i = 0; i < response.getTiketux().getResult().size(); i++) {
            cityResult[i] = response.getTiketux().getResult().get(i).getKota();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, cityResult);
        citySpinner.setAdapter(adapter);
        citySpinner.showDropDown();

        // The listener captures this load's province and city array, so a later district request
        // uses the province that produced this list.
        citySpinner.setOnItemClickListener((parent, view, position, id) -> onCitySelected(provinceName,cityResult,parent, view, position, id));
    }

    private void onCitySelected(String provinceName,String[] cityResult,AdapterView<?> parent, View view, int position, long id) {
        // Choosing a city resets the district and village choices and the postal code; the
        // district list is replaced when loadDistricts returns.
        loadDistricts(provinceName,cityResult[position]);
        // Only the city name is stored here; districts are requested with the city passed
        // directly.
        cityName = cityResult[position];
        districtName = "";
        villageName = "";
        Logger.logError("test","focus false city");
        villageSpinner.setEnabled(false);
        villageSpinner.setText("Pilih Kelurahan");
        postalCodeInput.setText("");
        clearVillageAdapter();
    }

    /**
     * Failure clears the loading text and re-enables the spinner, keeping whatever adapter it had.
     */
    private void onCityLoadFailed(Throwable e) {
        citySpinner.setText("Pilih Kota");
        citySpinner.setEnabled(true);
    }

    /**
     * Requests districts for the given province and city pair, both of which the server query
     * needs.
     */
    private void loadDistricts(String provinceName, String cityName) {

        districtSpinner.setText("Mengambil data..");
        districtSpinner.setEnabled(false);
        disposables.add(ApiRequests.getKecamatan("kecamatan", provinceName, cityName)
                .subscribe(response -> onDistrictsResponse(provinceName,cityName,response), error -> onDistrictLoadFailed(error))
        );

    }
    private void onDistrictsResponse(String provinceName,String cityName,KecamatanResponse response) {
        onDistrictsLoaded(response,provinceName,cityName);
    }

    /**
     * Fills the district spinner and opens its dropdown; the listener carries the province and
     * city forward for the village request.
     */
    private void onDistrictsLoaded(KecamatanResponse response, String provinceName, String cityName) {
        districtSpinner.setText("Pilih Kecamatan");
        districtSpinner.setEnabled(true);
        String[] districtNames = new String[response.getTiketux().getResult().size()];
        for (int i = 0; i < response.getTiketux().getResult().size(); i++) {
            districtNames[i] = response.getTiketux().getResult().get(i).getKecamatan();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, districtNames);
        districtSpinner.setAdapter(adapter);
        districtSpinner.showDropDown();

        districtSpinner.setOnItemClickListener((parent, view, position, id) -> onDistrictSelected(districtNames,provinceName,cityName,parent, view, position, id));
    }

    /**
     * Starts the village request for the chosen district and clears the village and postal code
     * until a village is chosen.
     */
    private void onDistrictSelected(String[] districtNames, String provinceName, String cityName, AdapterView<?> parent, View view, int position, long id) {
        loadVillages(districtNames[position],provinceName,cityName);
        districtName = districtNames[position];
        villageName = "";
        postalCodeInput.setText("");
    }

    /**
     * Failure clears the loading text and re-enables the spinner without changing the stored
     * choices.
     */
    private void onDistrictLoadFailed(Throwable e) {
        districtSpinner.setText("Pilih Kecamatan");
        districtSpinner.setEnabled(true);

        e.printStackTrace();
    }

    /**
     * Requests villages for the full province, city and district path.
     */
    private void loadVillages(String districtName, String provinceName, String cityName) {

        villageSpinner.setText("Mengambil data..");
        villageSpinner.setEnabled(false);
        disposables.add(ApiRequests.getKelurahan("kelurahan", provinceName, cityName, districtName)
                .subscribe(response -> onVillagesLoaded(response), error -> onVillageLoadFailed(error))
        );

    }

    /**
     * Builds two parallel arrays from the same result list, so index i holds both the village name
     * and its postal code.
     */
    private void onVillagesLoaded(KelurahanResponse response) {
        villageSpinner.setText("Pilih Kelurahan");
        villageSpinner.setEnabled(true);
        String[] kodePos = new String[response.getTiketux().getResult().size()];
        String[] villageResult = new String[response.getTiketux().getResult().size()];
        for (int i = 0; i < response.getTiketux().getResult().size(); i++) {
            villageResult[i] = response.getTiketux().getResult().get(i).getKelurahan();
            kodePos[i] = response.getTiketux().getResult().get(i).getKode_pos();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, villageResult);
        villageSpinner.setAdapter(adapter);
        villageSpinner.showDropDown();

        // The listener captures both arrays, so choosing position i reads the postal code from the
        // same entry.
        villageSpinner.setOnItemClickListener((parent, view, position, id) -> onVillageSelected(kodePos,villageResult,parent,view,position,id));
    }

    /**
     * Fills the postal code input from the chosen village; for example, choosing position 2 writes
     * kodePos[2] into the input and stores villageResult[2] as the village.
     */
    private void onVillageSelected(String[] kodePos, String[] villageResult, AdapterView<?> parent, View view, int position, long id) {
        postalCodeInput.setText(kodePos[position]);
        selectedPostalCode = kodePos[position];
        villageName = villageResult[position];
    }

    /**
     * Failure re-enables the spinner, which keeps whatever adapter it held before.
     */
    private void onVillageLoadFailed(Throwable e) {
        villageSpinner.setText("Pilih Kelurahan");
        villageSpinner.setEnabled(true);

        e.printStackTrace();
    }

    /**
     * Builds a new picker for the requested slot and opens its chooser; the instance is kept in a
     * field because onActivityResult must call the same picker to read the result.
     */
    private void startPhotoPicker(String type) {
        if(type.equalsIgnoreCase("ktp")){
            // Any type other than "ktp", compared without case, goes to the selfie picker.
            idCardPhotoPicker =
                    new EasyImage.Builder(this)
                            .setCopyImagesToPublicGalleryFolder(false)
                            .setFolderName("MemberPhotos")
                            .allowMultiple(false)
                            .build();
            idCardPhotoPicker.openChooser(this);

        }
        else{
            selfiePhotoPicker =
                    new EasyImage.Builder(this)
                            .setCopyImagesToPublicGalleryFolder(false)
                            .setFolderName("MemberPhotos")
                            .allowMultiple(false)
                            .build();
            selfiePhotoPicker.openChooser(this);

        }

    }


    /**
     * Returns true only when storage write and camera are both granted; otherwise it asks for the
     * missing ones with request code 12 and returns false.
     */
    private boolean checkPermissions() {

        int writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            // Read storage is requested together with write storage whenever write is missing.
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The answer arrives in onRequestPermissionsResult under the same code 12.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 12);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Logger.logError("Permission", "Permission callback called-------");
        if (requestCode == 12) {
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with both permissions
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            // Fill with actual results from user
            if (grantResults.length > 0) {
                // Each permission in the result overwrites its default with the actual answer;
                // read storage is stored too but not checked below.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Logger.logError("Permission", "sms & location services permission granted");
                    // The comparison ignores case, so the stored value "ktp" matches and opens the
                    // identity-card picker.
                    if(photoType.equalsIgnoreCase("Ktp")){
                        onPhotoRequested(idCardLayout);
                    }else {
                        onPhotoRequested(selfieLayout);

                    }
                } else {
                    Logger.logError("Permission", "Some permissions are not granted ask again ");
                    // If no rationale is to be shown for any of the three permissions, the user is
                    // only told to enable them in settings.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                        UiUtils.showToast("Go to settings and enable permissions");
                    } else {

                        // Otherwise a dialog explains the need, and its OK button asks again
                        // through checkPermissions.
                        showPermissionRationale("Camera & write storage Permission required for this function", this::onPermissionRationaleClick);
                    }
                }
            }
        }
    }

    /**
     * Both dialog buttons use this listener, but only the positive button asks for permissions
     * again; Cancel just closes the dialog.
     */
    private void onPermissionRationaleClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            checkPermissions();
    }

    /**
     * Shows a message dialog with OK and Cancel, both wired to the given listener.
     */
    private void showPermissionRationale(String msg, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the picker of the photo type being requested handles the result, so a pick
            // never fills both slots. The separate try blocks keep a failure in one from stopping
            // the other picker's result handling.
            if ("ktp".equals(photoType)) idCardPhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

                @Override
                public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                    // The progress bar shows from the moment of the pick until the upload succeeds
                    // or fails.
                    idCardProgressBar.setVisibility(View.VISIBLE);

                    for (MediaFile imageFile : imageFiles) {
                        Log.d("EasyImage", "Image file returned: " + imageFile.getFile().toString());

                        // The path is recorded before the upload starts; validation waits for the
                        // URL the upload returns.
                        idCardPhotoPath=imageFile.getFile().getAbsolutePath();
                       // The picked photo is decoded, resized through ImageUtils with 1200 as its
                       // size argument, saved to a new image URI and resolved back to a file path
                       // for the upload.
                       Bitmap compressedBitmap= ImageUtils.resizeBitmap(BitmapFactory.decodeFile(idCardPhotoPath),1200);

                        Uri uri=ImageUtils.getImageUri(getApplicationContext(),compressedBitmap);
                        File file = new File(ImageUtils.getRealPathFromUri(uri,getApplicationContext()));

                        // The identity photo is uploaded with the "identitas" type; the selfie
                        // uses "person".
                        disposables.add(ApiRequests.uploadFoto("identitas",file.getAbsolutePath())
                                .subscribe(response -> onKtpUploaded(imageFile,response), error -> onUploadFailed(error))
                        );
                    }


                }
                // On success shows the local photo in place of the placeholder and stores the URL
                // returned by the server, which the form needs.
                private void onKtpUploaded(MediaFile imageFile, UploadFotoResponse response) {
                    idCardImage.setVisibility(View.VISIBLE);
                    idCardLayout.setBackground(null);
                    idCardHolderImage.setVisibility(View.GONE);
                    idCardImageUrl=response.getTiketux().getResult().getImages();
                    idCardPhotoPath=imageFile.getFile().getAbsolutePath();
                    Glide.with(getApplicationContext())
                            .load(imageFile.getFile().toString())
                            .into(idCardImage);
                    idCardProgressBar.setVisibility(View.GONE);
                }
                // On upload failure the previous URL is kept, so the slot is still empty if no
                // earlier upload succeeded.
                private void onUploadFailed(Throwable error) {
                    UiUtils.showSnackbar(container,"Gagal mengupload foto");
                    idCardProgressBar.setVisibility(View.GONE);
                }
                // A picker error is only printed; the slot and its progress bar stay as they were.
                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    //Some error handling
                    error.printStackTrace();
                }

                @Override
                public void onCanceled(MediaSource source) {

                }


            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // The selfie result is handled in its own try block, so an exception from the
        // identity-card branch does not skip it.
        try {
            if ("selfie".equals(photoType)) selfiePhotoPicker.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                    //Handle the images
                    selfieProgressBar.setVisibility(View.VISIBLE);

                    for (MediaFile imageFile : imageFiles) {
                        Log.d("EasyImage", "Image file returned: " + imageFile.getFile().toString());

                        // As with the identity card, the local path is recorded before the upload;
                        // only the returned URL counts for validation.
                        selfiePhotoPath=imageFile.getFile().getAbsolutePath();

                        // The selfie goes through the same decode, resize, save and resolve steps
                        // as the identity photo.
                        Bitmap compressedBitmap= ImageUtils.resizeBitmap(BitmapFactory.decodeFile(selfiePhotoPath),1200);

                        Uri uri=ImageUtils.getImageUri(getApplicationContext(),compressedBitmap);
                        File file = new File(ImageUtils.getRealPathFromUri(uri,getApplicationContext()));
                        disposables.add(ApiRequests.uploadFoto("person",file.getAbsolutePath())
                                .subscribe(response -> onSelfieUploaded(imageFile,response), error -> onUploadFailed(error))
                        );

                    }


                }
                // On success swaps the placeholder for the picked selfie and stores the returned
                // URL for the submit.
                private void onSelfieUploaded(MediaFile imageFile, UploadFotoResponse response) {
                    selfieImage.setVisibility(View.VISIBLE);
                    selfieLayout.setBackground(null);
                    selfieHolderImage.setVisibility(View.GONE);
                    selfiePhotoPath=imageFile.getFile().getAbsolutePath();
                    Glide.with(getApplicationContext())
                            .load(imageFile.getFile().toString())
                            .into(selfieImage);
                    selfieImageUrl=response.getTiketux().getResult().getImages();
                    selfieProgressBar.setVisibility(View.GONE);
                }
                // Upload failure hides the selfie progress bar and keeps the earlier URL, if any.
                private void onUploadFailed(Throwable error) {
                    UiUtils.showSnackbar(container,"Gagal mengupload foto");
                    selfieProgressBar.setVisibility(View.GONE);
                }


                // Picker errors for the selfie are only printed and leave the slot unchanged.
                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    //Some error handling
                    error.printStackTrace();
                }
                @Override
                public void onCanceled(MediaSource source) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Asks before leaving, because closing the screen drops everything typed into the form.
     */
    private void confirmExit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Form yang sudah Anda isi akan terhapus. Apakah Anda yakin ingin kembali?");
        dialog.setCancelable(true);
        dialog.setPositiveButton("Ya", this::onExitConfirmed);
        dialog.setNegativeButton("Tidak", MemberRegistrationActivity::onExitCancelled);
        dialog.create().show();
    }

    /**
     * Only the Ya button closes the screen; Tidak simply cancels the dialog.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }
    private static void onExitCancelled(DialogInterface dialog,int which){
        dialog.cancel();
    }

    /**
     * Accepts dates only from the dialog tagged "berangkat" and turns them into a display label
     * and the yyyy-MM-dd value sent to the server.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (view.getTag().equals("berangkat")) {
            // The picker's month starts at zero, hence the +1; for example 5 March 2000 arrives as
            // month 2 and becomes "2000-3-5".
            birthDate = year +
                    "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            // The lenient pattern reads the unpadded string; requestFormat then gives "2000-03-05"
            // and labelFormat a label such as "05 Mar 2000", its month name depending on the
            // locale.
            SimpleDateFormat pickedFormat=new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat requestFormat=new SimpleDateFormat("yyyy-MM-dd");

            SimpleDateFormat labelFormat=new SimpleDateFormat("dd MMM yyyy");


            try {
                Date date = pickedFormat.parse(birthDate);
                birthDateText.setText(labelFormat.format(date));
                birthDate=requestFormat.format(date);
                // Re-parsing the padded string still works with the unpadded pattern, and it makes
                // the picker reopen on the chosen date.
                birthCalendar.setTime(pickedFormat.parse(birthDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow asks for exit confirmation instead of closing the screen
        // directly.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
       confirmExit();
    }

    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
