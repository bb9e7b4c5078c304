/*
 * Lists the user's vouchers and checks a chosen or typed voucher code with the server for the
 * current trip. onCreate reads the trip and flags from the extras, builds the adapter with the
 * can't-use flag and starts the first load, which fetches the user's details by phone and shows
 * the voucher list of the first result. Tapping a voucher and submitting a code send the same
 * check request. An OK status finishes with the voucher code and discount as the result, and any
 * other status shows the server's message. Pull-to-refresh repeats the fetch without the shimmer
 * placeholder.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.VoucherNew;
import com.veltanix.android.mgo.response.CekVoucherResponse;
import com.veltanix.android.mgo.response.DetailUserResponse;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.adapters.VoucherAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoucherActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Toolbar toolbar;
	private SwipeRefreshLayout swipeRefreshLayout;
	private CoordinatorLayout rootView;
	private RecyclerView voucherList;
	private ShimmerFrameLayout shimmerContainer;
	private TextView jumlahVoucher;
	private EditText etVoucher;
	private Button useButton;
	private RelativeLayout layoutInput;
	private FrameLayout spacerLayout;

	private VoucherAdapter voucherAdapter;

	private List<VoucherNew> vouchers = new ArrayList<>();
	/**
	 * Holds every network subscription so onDestroy can cancel the ones still pending.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();
	private ProgressDialog loadingDialog;
	private CariTravel cariTravel;
	private String noKursi;
	private String promo;
	/**
	 * Set from the cant_use extra; 1 hides the manual code input and its spacer, and the value is
	 * also passed to the adapter.
	 */
	private int cantUse = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		toolbar = findViewById(R.id.toolbar);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		rootView = findViewById(R.id.root_view);
		voucherList = findViewById(R.id.rv_voucher);
		shimmerContainer = findViewById(R.id.shimmer_view_container);
		jumlahVoucher = findViewById(R.id.jmlVoucher);
		etVoucher = findViewById(R.id.et_voucher);
		useButton = findViewById(R.id.btn_use);
		layoutInput = findViewById(R.id.layout_input);
		spacerLayout = findViewById(R.id.spacer);

		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

		UiUtils.setupToolbar(toolbar, "Pilih Voucher", this);

		voucherList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
		voucherList.getLayoutManager().setAutoMeasureEnabled(true);
		voucherList.setNestedScrollingEnabled(false);
		voucherList.setHasFixedSize(false);

		// Must follow the findViewById calls, since it may hide layoutInput and spacerLayout, and
		// must come before the adapter is built, because the adapter takes cantUse as read here.
		loadIntentExtras();

		voucherAdapter = new VoucherAdapter(this, cantUse);
		loadingDialog = new ProgressDialog(this);
		// The click listener is attached before the first load, so items can be tapped as soon as
		// the list shows.
		setupAdapter();
		loadVouchers(true);

		useButton.setOnClickListener(this::onUseClicked);
	}

	private void onUseClicked(View v) {
		applyVoucher();
	}

	private void applyVoucher() {
		// Only an empty field is rejected; a code made of spaces is sent as typed.
		if (etVoucher.getText().toString().isEmpty()) {
			UiUtils.showSnackbar(rootView, "Silahkan isi kode voucher");
		} else {
			hideKeyboard();
			submitVoucherCode(etVoucher.getText().toString());
		}
	}

	// [START] Load voucher

	private void loadIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The trip search arrives under the "jadwal" key; useVoucher and submitVoucherCode
			// read its schedule code, departure time, promo and seat.
			cariTravel = (CariTravel) bundle.getSerializable("jadwal");
			noKursi = bundle.getString("no_kursi");
			promo = bundle.getString("promo");
			// getInt returns 0 when the extra is missing, which keeps the code input visible.
			cantUse = bundle.getInt("cant_use");

			// Sembunyikan layout use voucher code
			if (cantUse == 1) {
				layoutInput.setVisibility(View.GONE);
				spacerLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Method untuk load data voucher pengguna
	 */
	private void loadVouchers(boolean isFirstTime) {
		// Without a network, the placeholder and refresh spinner are stopped, and an indefinite
		// snackbar offers a retry that reloads as a first load.
		if (!UiUtils.isNetworkAvailable()) {
			Snackbar.make(rootView, getString(R.string.message_no_network_connection), Snackbar.LENGTH_INDEFINITE)
					.setAction(getString(R.string.reload), this::onRetryClicked).show();
			swipeRefreshLayout.setRefreshing(false);
			shimmerContainer.stopShimmer();
			shimmerContainer.setVisibility(View.GONE);
		} else {
			// A first load shows the shimmer placeholder; a refresh relies on the swipe spinner
			// instead.
			if (isFirstTime) {
				shimmerContainer.startShimmer();
				shimmerContainer.setVisibility(View.VISIBLE);
			}
			fetchVouchers();
		}
	}

	private void onRetryClicked(View view) {
		loadVouchers(true);
	}

	/**
	 * Method untuk get data voucher secara langsung dari server
	 */
	private void fetchVouchers() {
		String phone = UserPrefs.getInstance(this).getPhone();
		// The vouchers come from the user-detail call, keyed by the stored phone number.
		disposables.add(ApiRequests.getDetailUser(phone)
				.subscribe(
						this::showVouchers,
						this::onFetchError
				));
	}

	/**
	 * Clears every loading indicator and hides the voucher count, leaving only a
	 * connection-failure snackbar.
	 */
	private void onFetchError(Throwable throwable) {
		shimmerContainer.stopShimmer();
		shimmerContainer.setVisibility(View.GONE);
		swipeRefreshLayout.setRefreshing(false);
		jumlahVoucher.setVisibility(View.GONE);
		throwable.printStackTrace();
		UiUtils.showSnackbar(rootView, "Gagal terhubung ke server");
	}

	/**
	 * Method untuk menampilkan voucher ke adapter list
	 */
	private void showVouchers(DetailUserResponse response) {
		swipeRefreshLayout.setRefreshing(false);
		shimmerContainer.stopShimmer();
		shimmerContainer.setVisibility(View.GONE);

		// Only the first result element is read; a null list and an empty list both end in the
		// same indefinite no-vouchers message.
		if (response.getTiketux().getResult().get(0).getVoucher() != null) {
			if (response.getTiketux().getResult().get(0).getVoucher().size() > 0) {
				jumlahVoucher.setVisibility(View.VISIBLE);
				jumlahVoucher.setText("Total voucher Anda: " + response.getTiketux().getResult().get(0).getVoucher().size());
				vouchers = response.getTiketux().getResult().get(0).getVoucher();
				voucherAdapter.setVouchers(vouchers);
				voucherList.setAdapter(voucherAdapter);
			} else {
				jumlahVoucher.setVisibility(View.GONE);
				UiUtils.showIndefiniteSnackbar(rootView, "Anda belum mempunyai voucher");
			}
		} else {
			jumlahVoucher.setVisibility(View.GONE);
			UiUtils.showIndefiniteSnackbar(rootView, "Anda belum mempunyai voucher");
		}
	}

	// [END]

	private void onVoucherSelected(int selectedIndex, VoucherNew voucherNew) {
		// The index is ignored; only the voucher's code is checked.
		useVoucher(voucherNew);
	}

	/**
	 * Method untuk setup adapter voucher dan listener event click pada item voucher
	 */
	private void setupAdapter() {
		voucherAdapter.setItemClickListener(
				(selectedIndex, voucherNew) -> {
					onVoucherSelected(selectedIndex, voucherNew);
				}
		);
	}

	/**
	 * Sends the same request as submitVoucherCode, except that the code comes from the tapped
	 * voucher.
	 */
	private void useVoucher(VoucherNew voucherNew) {
		if (UiUtils.isNetworkAvailable()) {
			loadingDialog.setMessage("Load Data ...");
			loadingDialog.setCanceledOnTouchOutside(false);
			// An outside touch cannot dismiss the dialog; onVoucherChecked and onSubmitError each
			// dismiss it.
			loadingDialog.show();

			Date date = DateUtils.dateFromUnixSeconds(cariTravel.tgl_berangkat);
			// The departure field is turned into a Date and formatted with the yyyy-MM-dd pattern
			// for the request.
			String voucherDate = DateUtils.formatWithPattern("yyyy-MM-dd", date);

			// Promo and seat come from cariTravel, and the phone comes from the stored user
			// profile.
			disposables.add(ApiRequests.checkVoucher(
					cariTravel.kode_jadwal,
					voucherDate,
					voucherNew.getKode_voucher(),
					cariTravel.promo,
					cariTravel.nomor_kursi,
					UserPrefs.getInstance(this).getPhone()
			)
					.subscribe(
							this::onVoucherChecked,
							this::onSubmitError
					));
		} else {
			UiUtils.showSnackbar(rootView, getString(R.string.message_no_network_connection));
		}
	}

	/**
	 * Method untuk submit kode voucher ke server dan mengecek validasi dari kode voucher
	 */
	private void submitVoucherCode(String kodeVoucher) {
		if (UiUtils.isNetworkAvailable()) {
			loadingDialog.setMessage("Load Data ...");
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();

			Date date = DateUtils.dateFromUnixSeconds(cariTravel.tgl_berangkat);
			String voucherDate = DateUtils.formatWithPattern("yyyy-MM-dd", date);

			disposables.add(ApiRequests.checkVoucher(
					cariTravel.kode_jadwal,
					voucherDate,
					kodeVoucher,
					cariTravel.promo,
					cariTravel.nomor_kursi,
					UserPrefs.getInstance(this).getPhone()
			)
					.subscribe(
							this::onVoucherChecked,
							this::onSubmitError
					));
		} else {
			UiUtils.showSnackbar(rootView, getString(R.string.message_no_network_connection));
		}
	}

	private void onSubmitError(Throwable throwable) {
		loadingDialog.dismiss();
		UiUtils.showSnackbar(rootView, "Gagal terhubung dengan server");
		throwable.printStackTrace();
	}

	private void onVoucherChecked(CekVoucherResponse response) {
		loadingDialog.dismiss();
		// Only the exact status "OK" counts as valid; the result carries kode_voucher and
		// diskon_voucher back to the caller.
		if (response.getTiketux().getStatus().equals("OK")) {

			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			intent.putExtra("kode_voucher", response.getTiketux().getResult().getKode_voucher());
			intent.putExtra("diskon_voucher", response.getTiketux().getResult().getDiskon());
			finish();
		} else {
			UiUtils.showSnackbar(rootView, response.getTiketux().getPesan());
		}
	}

	private void hideKeyboard() {
		try {
			// Closing the keyboard needs the focused view's window token; with no focused view
			// nothing happens.
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Passing false skips the shimmer, since the swipe spinner already shows progress; every
		// outcome of the load turns the spinner off.
		loadVouchers(false);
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
