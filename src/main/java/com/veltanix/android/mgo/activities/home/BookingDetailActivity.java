/*
 * Shows one booking, fetched from the server by the booking code found in the launching intent's
 * extras. onCreate binds the views, calls refreshData and installs the listeners. refreshData
 * either calls fetchBooking or, when offline, shows a retry snackbar. onBookingLoaded parses the
 * reply, fills the header and price sections from the first result, and sets which buttons show
 * from its status. A passenger row action fills the shared travelData and opens showTermsDialog,
 * which then starts the reschedule calendar or a refund request. The collected paymentData goes to
 * the payment web screen, and returning from any screen started for a result reloads the booking;
 * every subscription is held in one CompositeDisposable.
 */
package com.veltanix.android.mgo.activities.home;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.activities.reservasi.CalendarMutasiActivity;
import com.veltanix.android.mgo.activities.reservasi.PaymentWebActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.DetailBookingRetrofit;
import com.veltanix.android.mgo.response.DetailBookingResponse;
import com.veltanix.android.mgo.response.RefundResponse;
import com.veltanix.android.mgo.utils.AppSettings;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.adapters.BookingPassengerAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements OnRefreshListener so that pull-to-refresh calls onRefresh, which reloads without the
 * full-screen loading indicator because the swipe spinner already shows progress.
 */
public class BookingDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private Toolbar toolbar;
	private RelativeLayout layoutHarga,layoutHargaPenumpang1,layoutHargaPenumpang2,layoutHargaPenumpang3,
			layoutBatasPembayaran,
			layoutKodeBooking,
			layoutKodePembayaran,
			layoutPembayaran;

	private LinearLayout layoutData;
	private LinearLayout otp;
	private LinearLayout layoutHargaDetail;
	private LinearLayout layoutInfo;
	private ProgressDialog pd;
	private TextView nsv_txt_tgl_berangkat;
	private TextView txt_cabang_asal;
	private TextView txtCabangTujuan;
	private TextView txt_kode_booking;
	private TextView txt_peta_asal;
	private TextView txt_peta_tujuan;
	private TextView txt_payment_code;
	private TextView txt_batas_pembayaran;
	private TextView tvLblPembayaran;
	private TextView txtNoOtp;
	private TextView txt_nama_pemesan;
	private TextView txt_email_pemesan;
	private TextView txt_nomor_pemesan;
	private TextView tv_namaPemesan1;
	private TextView txt_harga_total;
	private TextView txt_status_pembayaran;
	private TextView nsv_txt_jam;
	private TextView txt_tgl_booking;
	private TextView txt_harga_penumpang1;
	private TextView txt_harga_penumpang2;
	private TextView txt_harga_penumpang3;
	private TextView txt_harga_diskon;
	private TextView tvLblKodePembayaran;
	private TextView txtMessage;
	private TextView txtInfo;
	private CardView cardView;
	private ImageView iv_copy_kd_booking;
	private ImageView iv_copy_pembayaran;
	private ImageView arrowLeft;
	private LoadingIndicator mLoadingIndicator;
	private CoordinatorLayout rootView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Button btnBayar;
	private Button btnMutasi;
	private Button btn_cara_pembayaran;
	private RecyclerView rv_penumpang;
	private NestedScrollView nsv;
	private ImageView ivLabel;
	/**
	 * Null when the intent has no extras or no "kode_booking" key; it is then passed unchanged to
	 * getBookingDetail.
	 */
	private String kode_booking = null;
	/**
	 * Filled from the first booking result in onBookingLoaded. Until then the map links and row
	 * actions see the empty defaults, and tgl_berangkat stays null.
	 */
	private String tgl_berangkat,urlpetaAsal = "",urlpetaTujuan = "",idJurusan = "", channel = "", asal = "", tujuan = "";
	/**
	 * isLoading mirrors the value that toggleLoading returns.
	 */
	private boolean showDetail = false, isLoading = false;
	/**
	 * Rotation in degrees for arrowLeft: 0 while the price detail is collapsed and 90 while it is
	 * expanded.
	 */
	private int derajat = 0;
 	/**
 	 * True only while the terms checkbox of the open terms dialog is checked; showTermsDialog
 	 * resets it to false each time it builds a dialog.
 	 */
 	private boolean isSyaratDisetujui = false;
	/**
	 * Starts at 0 and is set to 1 only when a loaded booking's status is neither "Canceled" nor
	 * "Pending"; it is handed to the adapter with the passenger list.
	 */
	private int status = 0;
	/**
	 * Holds the booking fetch and refund subscriptions so that onDestroy can dispose them
	 * together.
	 */
	private CompositeDisposable disposable = new CompositeDisposable();
	/**
	 * Replaced on each successful load. Element 0 supplies the header fields, the per-ticket price
	 * and the payment_url used by goToPaymentPage.
	 */
	private List<DetailBookingRetrofit> booking=new ArrayList<>();
	private BookingPassengerAdapter mAdapter;
	/**
	 * Key/value pairs copied from the first result's paymentData object, kept in key order by the
	 * TreeMap. A reload overwrites matching keys and leaves other earlier keys in place.
	 */
	public TreeMap<String,String> paymentData = new TreeMap<>();
	/**
	 * A single instance shared by every passenger row action; the adapter listener overwrites its
	 * fields before each terms dialog.
	 */
	private CariTravel travelData = new CariTravel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_tiket);

		toolbar = findViewById(R.id.toolbar);
		nsv_txt_tgl_berangkat = findViewById(R.id.tgl_berangkat);
		txt_cabang_asal = findViewById(R.id.cabang_asal);
		txtCabangTujuan = findViewById(R.id.cabang_tujuan);
		txt_kode_booking = findViewById(R.id.kode_booking);
		txt_peta_asal = findViewById(R.id.peta_asal);
		txt_peta_tujuan = findViewById(R.id.peta_tujuan);
		txt_payment_code = findViewById(R.id.kode_pembayaran);
		txt_batas_pembayaran = findViewById(R.id.batas_pembayaran);
		tvLblPembayaran = findViewById(R.id.lbl_pembayaran);
		txtNoOtp = findViewById(R.id.no_otp);
		otp = findViewById(R.id.otp);
		txt_nama_pemesan = findViewById(R.id.nama_pemesan);
		txt_nomor_pemesan = findViewById(R.id.nomor_pemesan);
		txt_email_pemesan = findViewById(R.id.email_pemesan);
		tv_namaPemesan1 = findViewById(R.id.tv_namaPemesan1);
		txt_harga_total = findViewById(R.id.txt_harga_total);
		txt_status_pembayaran = findViewById(R.id.status_pembayaran);
		nsv_txt_jam = findViewById(R.id.jam_berangkat);
		txt_tgl_booking = findViewById(R.id.tgl_pesan);
		txt_harga_diskon = findViewById(R.id.txt_discount);
		txt_harga_penumpang1 = findViewById(R.id.txt_harga_penumpang1);
		txt_harga_penumpang2 = findViewById(R.id.txt_harga_penumpang2);
		txt_harga_penumpang3 = findViewById(R.id.txt_harga_penumpang3);
		tvLblKodePembayaran = findViewById(R.id.lbl_kode_pembayaran);
		txtMessage = findViewById(R.id.message);

		cardView = findViewById(R.id.cardStatus);

		layoutHargaDetail = findViewById(R.id.layout_harga_detail);
		layoutHarga = findViewById(R.id.layout_harga);
		layoutHargaPenumpang1 = findViewById(R.id.layout_hargaPenumpang1);
		layoutHargaPenumpang2 = findViewById(R.id.layout_hargaPenumpang2);
		layoutHargaPenumpang3 = findViewById(R.id.layout_hargaPenumpang3);

		ivLabel = findViewById(R.id.label);
		txtInfo = findViewById(R.id.info);
		iv_copy_kd_booking = findViewById(R.id.iv_copy_kd_booking);
		iv_copy_pembayaran = findViewById(R.id.iv_copy_pembayaran);
		arrowLeft = findViewById(R.id.arrow_left);
		nsv = findViewById(R.id.nsv);
		mLoadingIndicator = findViewById(R.id.loading_indicator);
		rootView = findViewById(R.id.root_view);
		layoutData = findViewById(R.id.layout_data);
		swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

		layoutBatasPembayaran = findViewById(R.id.layout_batas_pembayaran);
		layoutKodePembayaran = findViewById(R.id.layout_kode_pembayaran);
		layoutKodeBooking = findViewById(R.id.layout_kode_booking);
		layoutPembayaran = findViewById(R.id.layout_pembayaran);
		layoutInfo = findViewById(R.id.layout_info);

		btnBayar = findViewById(R.id.btn_bayar);
		btnMutasi = findViewById(R.id.btn_mutasi);
		btn_cara_pembayaran = findViewById(R.id.btn_cara_pembayaran);

		rv_penumpang = findViewById(R.id.rv_penumpang);

		UiUtils.setupToolbar(toolbar, "Detail Booking",this);

		// setup rv and adapter
		kode_booking = readKodeBooking();
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		rv_penumpang.setHasFixedSize(false);
		rv_penumpang.setLayoutManager(new LinearLayoutManager(this));
		rv_penumpang.setNestedScrollingEnabled(false);
		rv_penumpang.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
		// The adapter is attached to rv_penumpang only in onBookingLoaded, and only when the first
		// result lists passengers.
		mAdapter = new BookingPassengerAdapter(this);
		// Reused as the blocking progress dialog for refund requests.
		pd = new ProgressDialog(this);

		// refresh
		refreshData(true);
		// Rows exist only after onBookingLoaded gives the adapter data, so the listener fires only
		// for a loaded booking.
		setupPassengerAdapter();

		// view listeners
		iv_copy_kd_booking.setOnClickListener(v -> onCopyBookingCodeClick(v));
		iv_copy_pembayaran.setOnClickListener(v -> onCopyPaymentCodeClick(v));
		btnBayar.setOnClickListener(v -> onPayClick(v));
		layoutHarga.setOnClickListener(v -> onPriceToggleClick(v));
		txt_peta_asal.setOnClickListener(v -> onOriginMapClick(v));
		txt_peta_tujuan.setOnClickListener(v -> onDestinationMapClick(v));
		btn_cara_pembayaran.setOnClickListener(v -> onHowToPayClick(v));
	}

	/**
	 * Each of these click handlers ignores the clicked view and delegates to the matching action
	 * method.
	 */
	private void onCopyBookingCodeClick(View v) {
		copyBookingCode();
	}

	private void onCopyPaymentCodeClick(View v) {
		copyPaymentCode();
	}

	private void onPayClick(View v) {
		goToPaymentPage();
	}

	private void onPriceToggleClick(View v) {
		toggleDetailHarga();
	}

	private void onOriginMapClick(View v) {
		goToMapAsal();
	}

	private void onDestinationMapClick(View v) {
		goToMapTujuan();
	}

	private void onHowToPayClick(View v) {
		goToCaraPembayaran();
	}

	private void setupPassengerAdapter() {
		// The listener receives the row index, the passenger row and an action string. The action
		// string is passed through to showTermsDialog, where "mutasi" means reschedule and
		// anything else means refund.
		mAdapter.setListener((index, row, act) -> {

			// The route, origin and destination come from fields set by the last successful load;
			// the agent data comes from AppSettings and the booker contact from UserPrefs.
			travelData.id_jurusan = idJurusan;
			travelData.agen = AppSettings.getAgenName();
			travelData.terms = AppSettings.getAgenTerms();
			travelData.logo_agen_small = AppSettings.getAgenLogoSmall();
			travelData.logo_agen_big = AppSettings.getAgenLogoSmall();

			travelData.nama_pemesan = UserPrefs.getInstance(getApplicationContext()).getFullName();
			travelData.alamat_pemesan = "";
			travelData.email_pemesan = UserPrefs.getInstance(getApplicationContext()).getEmail();
			travelData.telp_pemesan = UserPrefs.getInstance(getApplicationContext()).getPhone();
			travelData.cabang = asal;
			travelData.tujuan = tujuan;
			travelData.kode_agen = "CPG";
			// tgl_berangkat holds the departure date string from the loaded booking; it is parsed
			// and converted to Unix seconds.
			travelData.tgl_berangkat = DateUtils.toUnixSeconds(DateUtils.parseDate(tgl_berangkat));

			// The fields below describe a single passenger (jml_penumpang 1) moved by mutation.
			// The pickup, drop-off, seat and payment fields are blanked so nothing from an earlier
			// row carries over in the shared travelData.
			travelData.harga = 0;
			travelData.nama_penumpang = row.getNama();
			travelData.jml_penumpang = 1;
			travelData.harga_jemput = "";
			travelData.harga_antar = "";
			travelData.alamat_jemput = "";
			travelData.kodepos_jemput = "";
			travelData.alamat_antar = "";
			travelData.kodepos_antar = "";
			travelData.ispp = 0;
			travelData.balik = 0;
			travelData.nomor_kursi = "";
			travelData.channel = "";
			travelData.payment= "";
			travelData.payment_name= "";
			travelData.isMutasi = 1;
			// The row's ticket number also serves as the ticket to refund when the dialog action
			// is not "mutasi".
			travelData.noTiketMutasi = row.getNo_tiket();

			// syarat dan ketentuan
			showTermsDialog(travelData, act);

		});
	}

	/*button map untuk list detail*/
	private void goToMapTujuan() {
		try {
			// The origin and destination map links are hidden when the loaded location is empty.
			// Any exception from startActivity, such as no app handling the URI, is caught and
			// shown as a toast.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.urlpetaTujuan));
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
			UiUtils.showToast("Google maps tidak ditemukan");
		}
	}

	private void goToMapAsal() {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.urlpetaAsal));
			startActivity(i);
		}catch (Exception e){
			e.printStackTrace();
			// Unlike the destination handler, this one shows the exception's own message.
			UiUtils.showToast(e.getLocalizedMessage());
		}
	}

	private String readKodeBooking() {
		String kode_booking = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null){
			kode_booking = bundle.getString("kode_booking");
		}
		return kode_booking;
	}

	/**
	 * showLoad is true for the first load, a retry and a return from another screen, and false for
	 * pull-to-refresh. Online, the indicator's new state is not stored here; isLoading is updated
	 * only when the fetch callback runs.
	 */
	private void refreshData(boolean showLoad) {
		if (UiUtils.isNetworkAvailable()) {
			if (showLoad) {
				toggleLoading(mLoadingIndicator, true);
			}
			fetchBooking();
		} else {
			// Whatever this branch does, the toggleLoading(false) call after it leaves the
			// indicator hidden and isLoading set from its result.
			if (isLoading) {
				isLoading = toggleLoading(mLoadingIndicator,true);
			}
			// A pull-to-refresh gesture started the spinner, so it has to be stopped here because
			// no fetch callback will clear it.
			if (!showLoad) {
				swipeRefreshLayout.setRefreshing(false);
			}
			isLoading = toggleLoading(mLoadingIndicator, false);
			// The snackbar stays until dismissed; its action calls refreshData(true), which
			// repeats the network check.
			Snackbar.make(rootView, "Tidak ada koneksi jaringan", Snackbar.LENGTH_INDEFINITE).setAction("Muat ulang", view -> onRetryClick(view)).show();
		}
	}

	private void onRetryClick(View v) {
		refreshData(true);
	}
	private void goToCaraPembayaran() {
		// channel is the payment channel of the loaded booking; this button is hidden when channel
		// is empty.
		Intent intent = new Intent(getApplicationContext(),CaraPembayaranActivity.class);
		intent.putExtra("id_pembayaran",channel);
		startActivity(intent);
	}

	private void fetchBooking() {
		// Both callbacks end the loading state, so the indicator and the swipe spinner stop on
		// success and on failure.
		disposable.add(ApiRequests.getBookingDetail(kode_booking)
				.subscribe(result -> onBookingLoaded(result),
						error -> onBookingError(error)));
	}

	private void onBookingError(Throwable error) {
		isLoading = toggleLoading(mLoadingIndicator, false);
		// The whole data layout is hidden, so a failed refresh also hides details shown by an
		// earlier load; only a stack trace is printed.
		layoutData.setVisibility(View.GONE);
		swipeRefreshLayout.setRefreshing(false);
		error.printStackTrace();
	}

	private void onBookingLoaded(ResponseBody resp) {
		// Loading state is cleared and the data layout shown before parsing. A parse failure
		// therefore leaves the layout visible with whatever fields were set before the exception.
		isLoading = toggleLoading(mLoadingIndicator, false);
		layoutData.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setRefreshing(false);
		try {
			// The whole body is read into memory and decoded with the platform default charset.
			String serverResp=new String(resp.bytes());
			// If the body is not a JSON object, the cast throws and the catch at the end handles
			// it.
			JSONObject json=(JSONObject)new JSONTokener(serverResp).nextValue();
			JSONObject tiketux=json.getJSONObject("tiketux");

			String resultStatus = tiketux.getString("status");
			Gson gson = new Gson();
			// Any status other than "OK", compared ignoring case, leaves the screen unchanged
			// apart from the visible layout.
			if (resultStatus.equalsIgnoreCase("OK")) {
				JSONArray result = tiketux.getJSONArray("result");
				// Throws on an empty result array, which ends the update through the catch below.
				JSONObject firstResult = result.getJSONObject(0);
				// Gson maps the full reply to typed models. The raw firstResult object is kept
				// only to walk the keys of paymentData.
				DetailBookingResponse response = gson.fromJson(json.toString(), DetailBookingResponse.class);
				booking = response.getTiketux().getResult();

				// An empty object is written as "{}", two characters long, so only a longer value
				// gets through. For example {"a":"1"} has length 9 and is copied. A long
				// non-object string passes this test but then makes getJSONObject throw.
				if (firstResult.optString("paymentData", "").length() > 2) {
					JSONObject payData = firstResult.getJSONObject("paymentData");
					Iterator<String> keysPayData = payData.keys();
					while (keysPayData.hasNext()) {
						String key = keysPayData.next();
						String value = payData.getString(key);
						paymentData.put(key, value);
						Logger.logInfo(key+"="+value);
					}
				}

				// Sums over every result. For example, results with harga_total 150000 and 100000
				// and discounts 10000 and 0 give a total of 250000 and a discount of 10000.
				int total = 0,totalDiskon= 0;
				for (int x = 0;x<booking.size();x++){
					total += booking.get(x).getHarga_total();
					totalDiskon += booking.get(x).getDiscount();
				}

				// A first result with an empty booking code takes the else branch: the data layout
				// is hidden and txtMessage is shown instead.
				if (!booking.get(0).getKode_booking().isEmpty()) {
					 asal = booking.get(0).getCabang_asal();
					tujuan = booking.get(0).getCabang_tujuan();
					urlpetaAsal = booking.get(0).getLokasi_cabang_asal();
					urlpetaTujuan = booking.get(0).getLokasi_cabang_tujuan();
					idJurusan = booking.get(0).getId_jurusan();

					txt_cabang_asal.setText(booking.get(0).getCabang_asal());
					txtCabangTujuan.setText(booking.get(0).getCabang_tujuan());
					nsv_txt_tgl_berangkat.setText(DateUtils.formatLongDate(booking.get(0).getTgl_berangkat()));
					txt_kode_booking.setText(booking.get(0).getKode_booking());
					txt_payment_code.setText(booking.get(0).getKode_pembayaran());
					txt_batas_pembayaran.setText(booking.get(0).getBatas_pembayaran());
					tvLblPembayaran.setText(booking.get(0).getPayment_channel());
					txt_nama_pemesan.setText(UserPrefs.getInstance(getApplicationContext()).getFullName());
					txt_nomor_pemesan.setText(UserPrefs.getInstance(getApplicationContext()).getPhone());
					txt_email_pemesan.setText(UserPrefs.getInstance(getApplicationContext()).getEmail());
					txt_harga_total.setText(InputUtils.formatRupiah(total));
					txt_harga_total.setText(InputUtils.formatRupiah(total));
					nsv_txt_jam.setText(booking.get(0).getJam_berangkat());
					txt_harga_diskon.setText(InputUtils.formatRupiah(totalDiskon));
					txtInfo.setText(booking.get(0).getInfo());
					txtNoOtp.setText(booking.get(0).getOtp());
					tgl_berangkat = booking.get(0).getTgl_berangkat();
					channel = booking.get(0).getPayment_channel();
					// waktu_pesan must hold a date and a time separated by a space. Only the date
					// part is reformatted. Without a space, split[1] throws and the fields after
					// this point stay unset.
					String[] split = booking.get(0).getWaktu_pesan().split(" ");
					String tgl = DateUtils.formatLongDate(split[0]);
					String jam = split[1];

					txt_tgl_booking.setText(tgl + " " + jam);

					// These checks only hide sections; nothing below shows them again, except the
					// booking-code and payment-code rows and the status-driven views.
					if (booking.get(0).getBatas_pembayaran().isEmpty()) {
						layoutBatasPembayaran.setVisibility(View.GONE);
					}

					if (booking.get(0).getLokasi_cabang_asal().isEmpty()) {
						txt_peta_asal.setVisibility(View.GONE);
					}

					if (booking.get(0).getLokasi_cabang_tujuan().isEmpty()) {
						txt_peta_tujuan.setVisibility(View.GONE);
					}

					if (booking.get(0).getKode_booking().isEmpty()) {
						layoutKodeBooking.setVisibility(View.GONE);
					} else {
						layoutKodeBooking.setVisibility(View.VISIBLE);
					}

					if (booking.get(0).getKode_pembayaran().isEmpty()) {
						layoutKodePembayaran.setVisibility(View.GONE);
					} else {
						layoutKodePembayaran.setVisibility(View.VISIBLE);
					}

					if (booking.get(0).getOtp().isEmpty()) {
						otp.setVisibility(View.GONE);
					}

					if (booking.get(0).getInfo().isEmpty()) {
						layoutInfo.setVisibility(View.GONE);
					}

					// The label is set here, but the status branch below can still hide
					// layoutKodePembayaran for canceled and paid bookings.
					if (booking.get(0).getPayment_channel() != null) {

						if (!booking.get(0).getKode_pembayaran().isEmpty()){
							tvLblKodePembayaran.setText("No Virtual Account/Kode Pembayaran");
						}
						else{
							layoutKodePembayaran.setVisibility(View.GONE);
						}
					}

					// The status decides the card colour, the label and the buttons. "Canceled"
					// hides all payment views, "Pending" offers payment, and any other value is
					// treated as paid.
					if (booking.get(0).getStatus().equalsIgnoreCase("Canceled")) {
						btnBayar.setVisibility(View.GONE);
						btnMutasi.setVisibility(View.GONE);
						cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPriceStrike));
						txt_status_pembayaran.setText("Batal");
						layoutKodePembayaran.setVisibility(View.GONE);
						layoutBatasPembayaran.setVisibility(View.GONE);
						btn_cara_pembayaran.setVisibility(View.GONE);
						otp.setVisibility(View.GONE);
					} else if (booking.get(0).getStatus().equalsIgnoreCase("Pending")) {
						btnBayar.setVisibility(View.VISIBLE);
						cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPriceUnpaid));
						btnMutasi.setVisibility(View.GONE);
						txt_status_pembayaran.setText("Belum dibayar");
						// Concatenating with "" turns a null URL into the text "null". The first
						// test therefore catches null, and the short-circuit keeps equals from
						// being called on null.
						if (("" + booking.get(0).getPayment_url()).equals("null") || booking.get(0).getPayment_url().equals("")) {
							btnBayar.setVisibility(View.GONE);
						} else {
							btnBayar.setVisibility(View.VISIBLE);
						}
						btn_cara_pembayaran.setVisibility(View.VISIBLE);
						otp.setVisibility(View.GONE);
					} else {
						btnBayar.setVisibility(View.GONE);
						cardView.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPricePaid));
						status = 1;
						txt_status_pembayaran.setText("Dibayar");
						layoutKodePembayaran.setVisibility(View.GONE);
						layoutBatasPembayaran.setVisibility(View.GONE);
						btn_cara_pembayaran.setVisibility(View.GONE);
						otp.setVisibility(View.VISIBLE);
					}

					// This check must come after the status block, because the Pending branch
					// makes the how-to-pay button visible.
					if (channel.isEmpty()) {
						btn_cara_pembayaran.setVisibility(View.GONE);
					}

					if (booking.get(0).getPenumpang().size() > 0) {
						// The status passed here is 1 only after a load reached the paid branch.
						mAdapter.setData(booking.get(0).getPenumpang(),status);
						rv_penumpang.setAdapter(mAdapter);
					}
					// Only three price rows exist, and each shows the first result's per-ticket
					// price. With 2 passengers, rows 1 and 2 show the price and row 3 is hidden.
					// With 4 passengers the rows look the same as with 3. Any other count leaves
					// the rows as they were.
					if (booking.get(0).getPenumpang().size()==1){
						txt_harga_penumpang1.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						layoutHargaPenumpang2.setVisibility(View.GONE);
						layoutHargaPenumpang3.setVisibility(View.GONE);
					} else if (booking.get(0).getPenumpang().size()==2){
						txt_harga_penumpang1.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						txt_harga_penumpang2.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						layoutHargaPenumpang2.setVisibility(View.VISIBLE);
						layoutHargaPenumpang3.setVisibility(View.GONE);
					} else if (booking.get(0).getPenumpang().size()==3){
						txt_harga_penumpang1.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						txt_harga_penumpang2.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						txt_harga_penumpang3.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						layoutHargaPenumpang2.setVisibility(View.VISIBLE);
						layoutHargaPenumpang3.setVisibility(View.VISIBLE);
					} else if (booking.get(0).getPenumpang().size()==4){
						txt_harga_penumpang1.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						txt_harga_penumpang2.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						txt_harga_penumpang3.setText(InputUtils.formatRupiah(booking.get(0).getHarga_tiket()));
						layoutHargaPenumpang2.setVisibility(View.VISIBLE);
						layoutHargaPenumpang3.setVisibility(View.VISIBLE);
					}


				} else {
					layoutData.setVisibility(View.GONE);

					txtMessage.setVisibility(View.VISIBLE);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The toolbar's up arrow closes the screen through onBackPressed.
		onBackPressed();
		finish();
		return true;
	}

	private void copyToClipboard(String text) {
		// Replaces the current primary clip with a plain-text clip labelled "label".
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", text);
		clipboard.setPrimaryClip(clip);
	}

	@Override
	public void onBackPressed() {
		// Only finishes the activity, without calling the superclass implementation.
		finish();
	}

	private void copyBookingCode(){
		// Copies the text shown on screen, which is the last loaded booking code.
		copyToClipboard(txt_kode_booking.getText().toString());
		Snackbar.make(rootView, "Kode booking berhasil disalin", Snackbar.LENGTH_LONG)
				.setAction("Tutup", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
	}

	private void copyPaymentCode(){
		copyToClipboard(txt_payment_code.getText().toString());
		Snackbar.make(rootView, "Kode pembayaran berhasil disalin", Snackbar.LENGTH_LONG)
				.setAction("Tutup", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
	}

	private void goToPaymentPage(){
		// Reads booking.get(0), so it depends on a completed load. The pay button is shown only
		// for a pending booking with a non-empty payment URL.
		Intent intent = new Intent(getApplicationContext(),PaymentWebActivity.class);
		intent.putExtra("payment_url",booking.get(0).getPayment_url());
		intent.putExtra("payment_data",paymentData);
		// onActivityResult ignores the request code, so any return from this screen triggers a
		// full reload.
		startActivityForResult(intent, 25);
	}

	/**
	 * Collapsing always resets derajat to 0, so expanding always rotates to 90. Starting collapsed
	 * at 0, one tap gives visible and 90; a second tap gives hidden and 0.
	 */
	private void toggleDetailHarga(){
		if (showDetail){
			layoutHargaDetail.setVisibility(View.GONE);
			showDetail = false;
			derajat = 0;
		}else{
			layoutHargaDetail.setVisibility(View.VISIBLE);
			showDetail = true;
			derajat = (derajat == 0) ? 90 : 0;
		}
		// rotate the arrow to match the expanded state
		arrowLeft.animate().rotation(derajat).setDuration(500).start();
	}

	private void showTermsDialog(CariTravel travelData, String action) {
		// The action string picks the terms source: "mutasi" (ignoring case) uses the mutation
		// terms, and anything else uses the refund terms.
		AlertDialog.Builder builder = new AlertDialog.Builder(BookingDetailActivity.this);

		LayoutInflater li = LayoutInflater.from(BookingDetailActivity.this);
		View dialogView = li.inflate(R.layout.dialog_syarat_ketentuan_new, null);

		WebView terms = dialogView.findViewById(R.id.terms);
		CheckBox agree = dialogView.findViewById(R.id.agree);
		ScrollView scrollDialog = dialogView.findViewById(R.id.scroll_dialog);

		isSyaratDisetujui = false;

		if (action.equalsIgnoreCase("mutasi")) {
			String src = AppSettings.getSnkMutasi();
			// The HTML is Base64-encoded without padding so that loadData can take it with the
			// "base64" encoding argument; getBytes uses the platform default charset.
			String encodedsrc = Base64.encodeToString(src.getBytes(), Base64.NO_PADDING);

			terms.getSettings().setJavaScriptEnabled(true);
			terms.loadData(encodedsrc, "text/html", "base64");
		}else {
			String src = AppSettings.getSnkRefund();
			String encodedsrc = Base64.encodeToString(src.getBytes(), Base64.NO_PADDING);

			terms.getSettings().setJavaScriptEnabled(true);
			terms.loadData(encodedsrc, "text/html", "base64");
		}

		builder.setView(dialogView);
		builder
				.setPositiveButton(getString(R.string.ok), (dialog, which) -> {})
				.setNegativeButton(getString(R.string.batal), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isSyaratDisetujui = false;
					}
				});

		AlertDialog mSyarat = builder.create();

		// The positive button starts grey; the checkbox listener turns it to the accent colour
		// when checked.
		mSyarat.setOnShowListener(dialog -> {
			mSyarat.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
			mSyarat.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gray_primary));
			mSyarat.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.BOLD);
		});

		mSyarat.show();
		mSyarat.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {

			// Accepting dismisses the dialog. "mutasi" opens the reschedule calendar with
			// travelData; any other action requests a refund for the row's ticket behind the
			// progress dialog.
			if (isSyaratDisetujui) {
				mSyarat.dismiss();
				if (action.equalsIgnoreCase("mutasi")) {
					Intent i = new Intent(BookingDetailActivity.this, CalendarMutasiActivity.class);
					i.putExtra("com.veltanix.android.mgoCARI_TRAVEL", travelData);
					startActivity(i);
				} else {
					pd.setMessage("Load Data ...");
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					disposable.add(ApiRequests.getRefund(travelData.noTiketMutasi)
							.subscribe(res -> onRefundLoaded(res), err -> onRefundError(err)));
				}
			} else {
				// scroll down to the checkbox after a short delay
				Handler handler = new Handler();
				// The Handler is created on the click's thread, the main thread, so after the 500
				// ms sleep the scroll runs there; an interrupt only shortens the wait.
				new Thread(() ->  {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					handler.post(() -> {
						scrollDialog.fullScroll(ScrollView.FOCUS_DOWN);
					});
				}).start();

				UiUtils.showToast("Anda harus menyetujui syarat dan ketentuan");
			}

		});

		// Keeps isSyaratDisetujui in step with the checkbox and recolours the positive button to
		// show whether it will proceed.
		agree.setOnCheckedChangeListener((buttonView, isChecked) -> {

			if (isChecked) {
				isSyaratDisetujui = true;
				mSyarat.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
			} else {
				isSyaratDisetujui = false;
				mSyarat.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gray_primary));
			}

		});

	}

	/**
	 * On "OK" the server message is shown as a toast and the history screen opens with a reload
	 * flag of 1. FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing history instance.
	 * Any other status shows the server's message in a snackbar.
	 */
	private void onRefundLoaded(RefundResponse res) {
		pd.dismiss();
		if (res.getTiketux().getStatus().equalsIgnoreCase("OK")) {
			UiUtils.showToast(res.getTiketux().getPesan());
			Intent intent = new Intent(this,ListRiwayatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("com.veltanix.android.mgoisReload",1);
			startActivity(intent);
		} else {
			UiUtils.showSnackbar(rootView, res.getTiketux().getPesan());
		}
	}

	/**
	 * The progress dialog is dismissed first so the screen is not left blocked; a fixed refund
	 * failure message is shown.
	 */
	private void onRefundError(Throwable err) {
		pd.dismiss();
		err.printStackTrace();
		UiUtils.showSnackbar(rootView, "Tidak dapat refund tiket ini");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);

		refreshData(true);
	}

	@Override
	public void onRefresh() {
		// Passes false because the swipe spinner already shows progress.
		refreshData(false);
	}

	@Override
	public void onDestroy() {
		// Disposes pending subscriptions before the activity is torn down, so their callbacks do
		// not touch views after destruction.
		if (!disposable.isDisposed()) disposable.dispose();
		super.onDestroy();
	}
}
