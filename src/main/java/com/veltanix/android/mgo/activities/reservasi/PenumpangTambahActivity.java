/*
 * Adds one passenger from a single name field. Submitting checks that the trimmed name is
 * non-empty and that the raw text passes InputUtils.isAlphanumeric. It then inserts a Record with
 * that name and the user's stored phone into the local database. Once the insert completes, the
 * passenger is also appended to the numbered Paper store, and the activity finishes with
 * RESULT_OK, the new position and the passenger.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.db.DbRxHelper;
import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.db.init.LintasDb;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;

import io.paperdb.Paper;
import io.reactivex.disposables.CompositeDisposable;

public class PenumpangTambahActivity extends BaseActivity {

	private EditText namaDepanInput;
	private LinearLayout buttonLayout;
	private ImageView batalButton, tambahButton;
	private ScrollView rootView;
	private LintasDb db;
	private PenumpangDao penumpangDataAccess;
	private CompositeDisposable disposables = new CompositeDisposable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_penumpang_tambah);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}

		// Init views
		batalButton = findViewById(R.id.batal);
		tambahButton = findViewById(R.id.tambah);
		namaDepanInput = findViewById(R.id.nama_depan);
		buttonLayout = findViewById(R.id.button);
		rootView = findViewById(R.id.root_view);

		// Init db here
		db = LintasDb.getInstance();
		penumpangDataAccess = db.getPenumpangDao();

		// Click listener
		batalButton.setOnClickListener(this::onBatalClicked);
		tambahButton.setOnClickListener(this::onTambahClicked);
	}

	private void onBatalClicked(View v) {
		cancelTambah();
	}

	private void onTambahClicked(View v) {
		submitForm();
	}

	/**
	 * Submit form dengan validasi inputan kosong atau salah
	 */
	private void submitForm() {
		if (isNamaFilled()) {
			if (InputUtils.isAlphanumeric(namaDepanInput.getText().toString())) {
				savePenumpang();
				// The buttons are hidden right after the insert starts, so no second tap can
				// submit again before the activity finishes.
				buttonLayout.setVisibility(View.GONE);
				trackEvent(UserPrefs.getInstance(this).getFullName() + ": Tambah penumpang", "Klik", "Tambah");
			} else {
				UiUtils.showSnackbar(rootView, "Nama tidak boleh mengandung tanda baca");
			}
		} else {
			UiUtils.showSnackbar(rootView, getString(R.string.message_form_not_complete));
		}
	}

	private void cancelTambah() {
		// Back finishes without setting a result, so the caller sees RESULT_CANCELED and does not
		// reload.
		onBackPressed();
		trackEvent(UserPrefs.getInstance(this).getFullName() + ": Batal tambah penumpang", "Klik", "Batal");
	}

	@Override
	protected void onResume() {
		super.onResume();
		trackScreen("Tambah penumpang");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void savePenumpang() {
		Record penumpang = new Record();
		penumpang.setNamaPenumpang(namaDepanInput.getText().toString());
		penumpang.setTelepon(UserPrefs.getInstance(getApplicationContext()).getPhone());
		// finishWithResult runs only when the insert completes; an error is just printed, and the
		// buttons stay hidden.
		disposables.add(DbRxHelper.insert(penumpangDataAccess, new Record[]{penumpang})
				.subscribe(this::finishWithResult, Throwable::printStackTrace));
	}

	private void finishWithResult() {
		// RESULT_OK is what makes PenumpangActivity reload its list.
		// PassengerListFragment reads PENUMPANG_1..(size-1) from Paper and inserts at POSITION-1.
		int size = Paper.book().read("PENUMPANG_SIZE", 1);
		Penumpang added = new Penumpang();
		added.id = String.valueOf(size);
		added.namaDepan = namaDepanInput.getText().toString();
		Paper.book().write("PENUMPANG_" + size, added);
		Paper.book().write("PENUMPANG_SIZE", size + 1);
		setResult(RESULT_OK, new Intent().putExtra("com.veltanix.android.mgoPOSITION", size + 1)
				.putExtra("com.veltanix.android.mgoPENUMPANG", added));
		finish();
	}

	public boolean isNamaFilled() {
		// A name of only whitespace counts as empty because getNamaInput trims it.
		return !getNamaInput().isEmpty();
	}

	private String getNamaInput() {
		return namaDepanInput.getText().toString().trim();
	}

	@Override
	public void onDestroy() {
		// Release the pending subscriptions
		if (!disposables.isDisposed()) {
			disposables.dispose();
		}
		super.onDestroy();
	}
}
