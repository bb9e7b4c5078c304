/*
 * Shows the order summary for one CariTravel trip, lets the user apply a voucher and accept terms,
 * and submits the booking. Views are bound in onCreateView. onActivityCreated then starts a member
 * check and either requests an agent discount (for kode_agen "BRT") or renders at once. Voucher
 * and agent-discount requests go through AppHttpClient with a type tag, and
 * onEvent(ConnectionEvent) dispatches on that type. The member check and the booking use RxJava
 * subscriptions held in one CompositeDisposable. The shared travel object carries harga, diskon,
 * biaya_layanan and total_bayar, and paths that change the discount recompute the fee and total
 * before refilling the ticket table.
 */
package com.veltanix.android.mgo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.VoucherActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.api.AppHttpClient;
import com.veltanix.android.mgo.api.OAuthRequest;
import com.veltanix.android.mgo.models.AlertDialogAction;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.ConnectionEvent;
import com.veltanix.android.mgo.models.Payment;
import com.veltanix.android.mgo.models.Voucher;
import com.veltanix.android.mgo.response.MemberCekResponse;
import com.veltanix.android.mgo.utils.AppSettings;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;
import com.veltanix.android.mgo.views.widgets.TravelDetailsTable;

import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registers on the event bus in onResume and unregisters in onPause, so both onEvent methods fire
 * only while the fragment is resumed. It is also the voucher field's TextWatcher and the click
 * listener for the pay and apply buttons.
 */
public class OrderSummaryFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

	private CariTravel travel;
	private SharedPreferences preferences;
	private TableLayout ticketTable;
	private ScrollView scrollView;
	private Button payButton;
	private ImageButton applyVoucherButton;
	private ProgressBar voucherProgress;
	private EditText voucherField;
	private ImageView agentLogo, paymentLogo, labelImage;
	private LoadingIndicator loadingIndicator;
	/**
	 * Holds whatever setLoading returned for the page-wide loading indicator.
	 */
	private boolean isLoading = false;
	/**
	 * True between lockForm and unlockForm, while a voucher check or a booking is in flight. The
	 * no-network and error branches read it to decide whether to unlock.
	 */
	private boolean isVoucherLoading = false;
	private String contactName, contactEmail, voucherCode;
	/**
	 * Amount of the voucher picked from the voucher list that is currently folded into
	 * travel.diskon. removeVoucher subtracts it, and the BARAYA_DISKON branch adds it back on top
	 * of the agent discount.
	 */
	private int voucherDiscount = 0;
	/**
	 * Only ever raised, in onActivityResult, to the largest voucherDiscount seen.
	 */
	private int maxVoucherDiscount = 0;
	private Button pickVoucherButton;
	private TextView voucherText;
	private RelativeLayout voucherLayout;
	private ImageView voucherCloseButton;
	private TextView voucherInfoText;
	private CheckBox noticeCheckBox;
	private WebView termsWebView;
	private RelativeLayout noticeLayout;
	/**
	 * When "1", the notice checkbox is shown and ticking it becomes a precondition for opening the
	 * pay dialog.
	 */
	private String termsFlag = "";
	private String termsContent = "";
	private boolean termsAccepted = false;

	/**
	 * Disposed in onDestroy, so member-check and booking callbacks stop after the fragment is
	 * destroyed.
	 */
	private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

	/**
	 * Stores travel under the same key that bindViews reads back. A fragment created without this
	 * argument would hit a NullPointerException in bindViews, because getArguments() would be
	 * null.
	 */
	public static OrderSummaryFragment newInstance(CariTravel travel) {
		OrderSummaryFragment fragment = new OrderSummaryFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("com.veltanix.android.mgoCARI_TRAVEL", travel);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_konfirmasi, null);
		bindViews(view);
		return view;
	}

	private void bindViews(View view) {
		// Read first, because the rest of the fragment works on this travel instance.
		travel = (CariTravel) getArguments().getSerializable("com.veltanix.android.mgoCARI_TRAVEL");
		preferences = getPreferences();
		scrollView = view.findViewById(R.id.scrollView);
		ticketTable = view.findViewById(R.id.tableLayout);
		voucherField = view.findViewById(R.id.voucher);
		applyVoucherButton = view.findViewById(R.id.button_voucher);
		payButton = view.findViewById(R.id.button_pay);
		voucherProgress = view.findViewById(R.id.progress_voucher);
		labelImage = view.findViewById(R.id.label);
		loadingIndicator = view.findViewById(R.id.loading_indicator);
		paymentLogo = view.findViewById(R.id.logo_payment);
		agentLogo = view.findViewById(R.id.logo_agen);
		voucherLayout = view.findViewById(R.id.layout_voucher);
		pickVoucherButton = view.findViewById(R.id.btn_pilih_voucher);
		voucherText = view.findViewById(R.id.text_voucher);
		voucherCloseButton = view.findViewById(R.id.btnClose);
		voucherInfoText = view.findViewById(R.id.tv_keterangan_voucher);
		termsWebView = view.findViewById(R.id.webview_ketentuan);
		noticeLayout = view.findViewById(R.id.notice_layout);
		noticeCheckBox = view.findViewById(R.id.cb_notice);

		// Makes onTextChanged drive the apply button's visibility. The button starts hidden until
		// the field holds more than three characters.
		voucherField.addTextChangedListener(this);
		payButton.setOnClickListener(this);
		applyVoucherButton.setOnClickListener(this);
		applyVoucherButton.setVisibility(View.GONE);

		termsFlag = AppSettings.getSnkActive();
		termsContent = AppSettings.getSnkText();
		Logger.logError("test", termsContent);
		Logger.logError("test", termsFlag);

		if (termsFlag.equals("1")) {
			noticeLayout.setVisibility(View.VISIBLE);
			// The HTML is passed base64-encoded so loadData does not need the markup
			// percent-escaped. NO_PADDING drops the trailing '=' characters.
			String encodedTerms = Base64.encodeToString(termsContent.getBytes(), Base64.NO_PADDING);
			termsWebView.getSettings().setJavaScriptEnabled(true);
			termsWebView.loadData(encodedTerms, "text/html", "base64");
		} else {
			noticeLayout.setVisibility(View.GONE);
		}


		// termsAccepted follows this checkbox and is checked in onClick before the pay dialog
		// opens.
		noticeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> setTermsAccepted(compoundButton, isChecked));

		pickVoucherButton.setOnClickListener(v -> onPickVoucherClick(v));

		voucherCloseButton.setOnClickListener(v -> onRemoveVoucherClick(v));

	}

	/**
	 * Both branches store the same value, so termsAccepted always equals the checkbox state.
	 */
	private void setTermsAccepted(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			termsAccepted = isChecked;
			Logger.logError("checked", termsAccepted + "");
		} else {
			termsAccepted = isChecked;
			Logger.logError("checked", termsAccepted + "");
		}
	}

	private void onPickVoucherClick(View v) {
		openVoucherActivity();
	}

	private void onRemoveVoucherClick(View v) {
		removeVoucher();
	}

	/**
	 * Request code 25 is the one onActivityResult matches. The trip is passed under the extra
	 * "jadwal".
	 */
	private void openVoucherActivity() {
		Intent intent = new Intent(getActivity(), VoucherActivity.class);
		intent.putExtra("jadwal", travel);
		startActivityForResult(intent, 25);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getToolbar().setTitle(R.string.title_konfirmasi_pesanan);
		checkMember();
		if (travel.kode_agen.equals("BRT")) {
			fetchAgentDiscount(true);
		} else {
			refreshSummary();
		}
	}

	private void checkMember() {
		// tgl_berangkat holds Unix seconds and is sent as a day-only yyyy-MM-dd string.
		Date tglBerangkat = DateUtils.dateFromUnixSeconds(travel.tgl_berangkat);
		String userPhone = preferences.getString("com.veltanix.android.mgophone", "");
		String strTglBerangkat = DateUtils.formatWithPattern("yyyy-MM-dd", tglBerangkat);
		String idJurusan = String.valueOf(travel.id_jurusan);

		// The response goes to handleMemberCheck. Errors are only printed.
		subscriptions.add(ApiRequests.checkMember(userPhone, strTglBerangkat, idJurusan)
				.subscribe(response -> handleMemberCheck(response), Throwable::printStackTrace));
	}

	private static void handleMemberCheck(MemberCekResponse response) {
	}

	/**
	 * Undoes what onActivityResult applied and restores the pick button. Example: diskon 6000 with
	 * voucherDiscount 10000 gives -4000, which the clamp below turns into 0.
	 */
	private void removeVoucher() {
		voucherCloseButton.setVisibility(View.GONE);
		pickVoucherButton.setVisibility(View.VISIBLE);
		voucherInfoText.setVisibility(View.GONE);
		voucherText.setText("");
		voucherCode = "";

		travel.diskon = travel.diskon - voucherDiscount;
		voucherDiscount = 0;

		travel.voucher = "";

		if (travel.diskon < 0 ) {
			travel.diskon = 0;
		}

		// Repeats the onActivityCreated refresh, so a "BRT" agent discount is fetched again
		// without the voucher.
		checkMember();
		if (travel.kode_agen.equals("BRT")) {
			fetchAgentDiscount(true);
		} else {
			refreshSummary();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		de.greenrobot.event.EventBus.getDefault().register(this);
		trackScreen("Konfirmasi pemesanan");
	}

	@Override
	public void onPause() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onPause();
	}

	/**
	 * The fee is updated before the total because the total includes it. The screen is then
	 * redrawn and the loading indicator switched off.
	 */
	private void renderSummary(boolean showPaymentType) {
		updatePercentFee();
		// Example: harga 100000, diskon 10000, biaya_layanan 2250, harga_voucher 0 gives
		// total_bayar 92250.
		travel.total_bayar = travel.harga - travel.diskon + travel.biaya_layanan - travel.harga_voucher;

		// Fill ticket data
		if (this.ticketTable != null)
			this.ticketTable.removeAllViews();
		// The table is cleared first so refilling does not stack a second set of rows.
		TravelDetailsTable.getInstance(getActivity()).fillTable(ticketTable, travel);

		// Show agent logo
		Glide.with(getActivity()).load(R.drawable.logo_lintas).into(agentLogo);

		// Show payment type logo
		Glide.with(getActivity()).load(travel.logo_payment).into(paymentLogo);

		payButton.setVisibility(View.VISIBLE);
		scrollView.setBackgroundResource(0);

		isLoading = setLoading(loadingIndicator, false);

		scheduleScroll();
	}

	// A percent fee is taken from the price left to pay, as on the payment screen, so a voucher
	// given here lowers it too.
	private void updatePercentFee() {
		// With persen_layanan 0 the existing fee is kept. Example: harga 100000, diskon 10000,
		// harga_voucher 0, persen 2.5 gives 90000 × 0.025 = 2250, rounded to the nearest integer.
		if (travel.persen_layanan != 0)
			travel.biaya_layanan = (int) Math.round((travel.harga - travel.diskon - travel.harga_voucher) * (travel.persen_layanan / 100.0));
	}

	private void fetchAgentDiscount(boolean showIndicator) {
		// Without a network, no request is sent and a snackbar is shown.
		if (!UiUtils.isNetworkAvailable()) {
			if (isLoading)
				isLoading = setLoading(loadingIndicator, true);
			showSnackbar(getView(), R.string.message_no_network_connection, false);
		} else {
			if (showIndicator)
				setLoading(loadingIndicator, true);
			OAuthRequest request;
			try {
				// The request is signed and carries the booker's phone and departure day. Any
				// exception while building it is only printed.
				request = new OAuthRequest(getContext(), "https://api.ticket-service.example/v2/agent/diskon.json");
				Date tglBerangkat = DateUtils.dateFromUnixSeconds(travel.tgl_berangkat);
				request.addParam("no_telp", travel.telp_pemesan);
				request.addParam("tgl_berangkat", DateUtils.formatWithPattern("yyyy-MM-dd", tglBerangkat));
				// The tag "BARAYA_DISKON" matches the onEvent branch that applies this discount.
				AppHttpClient.getInstance(getActivity()).request(request.buildSignedUrl(1), "BARAYA_DISKON");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from the apply button right after lockForm. Without a network, the form is unlocked
	 * again so the user can retry.
	 */
	private void validateVoucher() {
		if (!UiUtils.isNetworkAvailable()) {
			if (isVoucherLoading)
				unlockForm();
			showSnackbar(getView(), R.string.message_no_network_connection, false);
		} else {
			try {
				OAuthRequest request = new OAuthRequest(getActivity(), "https://api.ticket-service.example/v2/voucher/validate.json");
				// Sends the code exactly as typed. The result is handled in onEvent under type
				// "VOUCHER".
				request.addParam("kode", voucherField.getText().toString());
				AppHttpClient.getInstance(getActivity()).request(request.buildSignedUrl(1), "VOUCHER");
			} catch (Exception e) {
				Logger.logError(e.getMessage());
			}
		}
	}



	private void refreshSummary() {
		renderSummary(true);
	}

	/**
	 * Reached after lockForm from the dialog's positive answer. The no-network branch unlocks at
	 * once because no response will come.
	 */
	private void submitBooking() {
		if (!UiUtils.isNetworkAvailable()) {
			unlockForm();
			showSnackbar(getView(), R.string.message_no_network_connection, false);
		} else {
			requestBooking();
		}
	}

	private void requestBooking() {
		Date tglBerangkat = DateUtils.dateFromUnixSeconds(travel.tgl_berangkat);

		subscriptions.add(ApiRequests.bookTravel(tglBerangkat, travel, contactName, contactEmail)
				.subscribe(response -> onBookingResponse(response), error -> onBookingError(error)));
	}

	/**
	 * Unlocks so the pay button can be pressed again.
	 */
	private void onBookingError(Throwable error) {
		unlockForm();
		error.printStackTrace();
		UiUtils.showSnackbar(getView(), "Gagal Terhubung ke server");
	}

	/**
	 * Unlocks first so every outcome re-enables the form. The body is expected to wrap a status in
	 * "tiketux". Status OK fills the booking fields, ERROR shows the server message, and anything
	 * else, including a parse exception, shows the generic snackbar.
	 */
	private void onBookingResponse(ResponseBody response) {
		unlockForm();
		String jsonRaw = null;

		try {
			jsonRaw = new String(response.bytes());
			JSONObject json = (JSONObject) new JSONTokener(jsonRaw).nextValue();
			JSONObject bodyJson = json.getJSONObject("tiketux");
			if (bodyJson.getString("status").equalsIgnoreCase("OK")) {
				JSONObject results = bodyJson.getJSONObject("results");
				JSONArray ticketsArray = results.getJSONArray("noTiket");
				travel.kode_booking = results.getString("kodeBooking");
				travel.kode_pembayaran = results.getString("kodePembayaran");
				// Sized from the ticket count, then filled by the loop below.
				travel.no_tiket = new String[ticketsArray.length()];
				travel.batas_pembayaran = results.getString("batasPembayaran");
				travel.payment_url = results.getString("paymentUrl");
				// Reset so payment data from an earlier booking does not remain when this response
				// has none.
				travel.payment_data = null;
				for (int i = 0; i < ticketsArray.length(); i++) {
					travel.no_tiket[i] = ticketsArray.getString(i);
				}

				// Payment data

				String paymentData = results.optString("paymentData","");

				// optString yields "" when the key is missing and the text "null" for a JSON null.
				// The length test also skips an empty object "{}", which is two characters long.
				if (!paymentData.equals("null") && paymentData.length() > 2) {
					// TreeMap keeps the payment keys in sorted order.
					travel.payment_data = new TreeMap<String, String>();
					JSONObject pdObject = results.getJSONObject("paymentData");
					Iterator<String> keys = pdObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						String value = pdObject.getString(key);
						travel.payment_data.put(key, value);
						Logger.logInfo(key + "=" + value);
					}
				}

				// The updated travel is handed to the success screen, which replaces this
				// fragment.
				replaceContent(R.id.content, BookingSuccessFragment.newInstance(travel));
			} else if (bodyJson.getString("status").equalsIgnoreCase("ERROR")) {
				// The "error" text is shown when it is non-empty; otherwise "pesan" is shown.
				if (bodyJson.optString("error", "").isEmpty()) {
					UiUtils.showSnackbar(getView(),bodyJson.optString("pesan",""));
				} else {
					UiUtils.showSnackbar(getView(),bodyJson.optString("error",""));
				}

			} else {
				UiUtils.showSnackbar(getView(), "Gagal Terhubung ke server");
			}
		} catch (Exception e) {
			UiUtils.showSnackbar(getView(), "Gagal Terhubung ke server");
			e.printStackTrace();
		}
	}

	/**
	 * Any event ends the page loading state first, then the handling depends on status and type.
	 */
	public void onEvent(ConnectionEvent event) {
		isLoading = setLoading(loadingIndicator, false);
		if (event.status.equals("OK")) {
			if (event.type.equals("PROMO_DISKON")) {
				try {
					JSONObject diskonData = event.response.getJSONObject("diskon");
					double jumlah = diskonData.getDouble("jumlah");
					double nominalDiskon;
					// A value above 1 is subtracted from the price, and a value up to 1 is used as
					// a fraction. Example with harga 100000: jumlah 0.1 gives diskon 10000, jumlah
					// 80000 gives 20000, and jumlah 1 gives the full price.
					if (jumlah > 1){
						nominalDiskon = travel.harga - jumlah;
					}else {
						nominalDiskon = travel.harga * jumlah;
					}

					travel.kode_diskon = diskonData.getString("kode");
					// The cast drops any fraction of the computed amount.
					travel.diskon = (int) nominalDiskon;

					renderSummary(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (event.type.equals("BARAYA_DISKON")) {
				try {
					int diskon = event.response.getInt("diskon");
					// This replaces the whole discount, keeping the amount of a voucher picked
					// from the voucher list on top.
					travel.diskon = diskon + voucherDiscount;
					renderSummary(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (event.type.equals("PAYMENT_ADMIN")) {
				// The fixed admin fee applies unless a percent is given. Example: harga 100000,
				// diskon 10000, percent 2.5 gives 2250, and intValue truncates toward zero.
				Payment payment = Payment.getInstance(getActivity()).renderAdmin(event.response);

				travel.biaya_layanan = payment.admin;

				if (payment.percent != 0.0) {
					double harga = travel.harga - travel.diskon;
					Double hargaPercent = (harga * payment.percent)/100;
					travel.biaya_layanan = hargaPercent.intValue();
				}

				travel.total_bayar = travel.harga - travel.diskon + travel.biaya_layanan;

				if (this.ticketTable != null)
					this.ticketTable.removeAllViews();
				TravelDetailsTable.getInstance(getActivity()).fillTable(ticketTable, travel);

				// Show agent logo
				Glide.with(getActivity()).load(travel.logo_agen_small).into(agentLogo);

				// Show payment type logo
				Glide.with(getActivity()).load(travel.logo_payment).into(paymentLogo);

				payButton.setVisibility(View.VISIBLE);
				scrollView.setBackgroundResource(0);
				scheduleScroll();
			} else if (event.type.equals("VOUCHER")) {
				// Unlocks first so the form is usable whatever the voucher result is.
				unlockForm();
				Voucher voucher = Voucher.getInstance(getActivity()).render(event.response);

				// A voucher worth more than the price caps the discount at harga and zeroes the
				// fee, so the total becomes 0.
				if (voucher.nominal > travel.harga) {
					travel.diskon = travel.harga;
					travel.biaya_layanan = 0;
				} else {
					// renderSummary draws from the discount as it stood before this voucher. The
					// table is refilled below once the voucher is added.
					renderSummary(true);
					// Example: diskon 5000 and nominal 10000 give 15000. With harga 12000 that is
					// capped at 12000 and the fee drops to 0.
					if (travel.diskon != 0) {
						travel.diskon = travel.diskon + voucher.nominal;
						if (travel.diskon > travel.harga) {
							travel.diskon = travel.harga;
							travel.biaya_layanan = 0;
						}
					} else {
						travel.diskon = voucher.nominal;
					}
					// The percent fee is recomputed on the new discount before the total below.
					updatePercentFee();
				}


				travel.voucher = voucher.code;

				travel.total_bayar = travel.harga - travel.diskon + travel.biaya_layanan;

				if (this.ticketTable != null)
					this.ticketTable.removeAllViews();

				TravelDetailsTable.getInstance(getActivity()).fillTable(ticketTable, travel);
			} else if (event.type.equals("BOOKING")) {
				unlockForm();
				try {
					Logger.logInfo("Response: " + event.response);
					JSONObject results = event.response;
					JSONArray ticketsArray = results.getJSONArray("noTiket");
					travel.kode_booking = results.getString("kodeBooking");
					travel.kode_pembayaran = results.getString("kodePembayaran");
					travel.no_tiket = new String[ticketsArray.length()];
					travel.batas_pembayaran = results.getString("batasPembayaran");
					travel.payment_url = results.getString("paymentUrl");
					travel.payment_data = null;
					for (int i = 0; i < ticketsArray.length(); i++) {
						travel.no_tiket[i] = ticketsArray.getString(i);
					}

					// Payment data
					if (results.getString("paymentData").length() > 2) {
						travel.payment_data = new TreeMap<String, String>();
						JSONObject pdObject = results.getJSONObject("paymentData");
						Iterator<String> keys = pdObject.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String value = pdObject.getString(key);
							travel.payment_data.put(key, value);
							Logger.logInfo(key + "=" + value);
						}
					}

					replaceContent(R.id.content, BookingSuccessFragment.newInstance(travel));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (event.status.equals("ERROR")) {

				// A failed promo lookup clears the promo code and renders without it. Other errors
				// unlock any pending voucher check and show event.message in a dialog with only a
				// back button.
				if (event.type.equals("PROMO_DISKON")) {
					travel.kode_diskon = "";
					renderSummary(true);
				}else {
					if (isVoucherLoading)
						unlockForm();
					AlertDialogFragment alertDialog = AlertDialogFragment.newInstance();
					alertDialog.newBuilder(getActivity(), 5)
							.setMessage(event.message)
							.setNegativeText(R.string.action_back)
							.setTitle("");
					alertDialog.show(getFragmentManager(), "dialog");
				}


		}
	}

	/**
	 * Make sure payment options are entirely visible.
	 */
	private void scheduleScroll() {
		// new Handler() binds to the calling thread's Looper, so the posted scroll runs back on
		// that thread.
		final Handler handler = new Handler();
		new Thread(() -> scrollAfterDelay(handler)).start();
	}

	private void scrollAfterDelay(Handler handler) {
		try {
			// The wait happens on a background thread so the UI thread is not blocked. An
			// interruption just posts the scroll early.
			Thread.sleep(500);
		} catch (InterruptedException ignored) {}
		handler.post(() -> scrollToBottom());
	}

	private void scrollToBottom() {
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * Only the pay dialog built in onClick sets a positive button. Agreeing locks the form, sends
	 * the booking and records a tracking event.
	 */
	public void onEvent(AlertDialogAction event) {
		if (event.action.equals("POSITIVE")) {
			lockForm();
			submitBooking();
			trackEvent(UserPrefs.getInstance(getActivity()).getFullName() + ": Pesan sekarang", "Klik", "Pesan tiket");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_pay:
				// When the flag is "1", the box must be ticked, or a toast is shown instead. In
				// both cases the same dialog shows travel.terms.
				if (termsFlag.equals("1")) {
					if (termsAccepted) {
						AlertDialogFragment alertDialog = AlertDialogFragment.newInstance();
						View alertView = LayoutInflater.from(getActivity())
								.inflate(R.layout.dialog_syarat_ketentuan, null);
						WebView termsWebView = alertView.findViewById(R.id.terms);
						String encodedTerms = Base64.encodeToString(travel.terms.getBytes(), Base64.NO_PADDING);
						termsWebView.getSettings().setJavaScriptEnabled(true);
						termsWebView.loadData(encodedTerms, "text/html", "base64");

						// The positive answer comes back as an AlertDialogAction, handled in
						// onEvent.
						alertDialog.newBuilder(getActivity(), 4)
								.setCustomView(alertView)
								.setPositiveText(R.string.action_setuju)
								.setNegativeText(R.string.action_tidak)
								.setTitle("");
						alertDialog.show(getFragmentManager(), "dialog");

					} else {
						UiUtils.showToast("Anda harus menyetujui Syarat dan ketentuan");
					}

				} else {
					AlertDialogFragment alertDialog = AlertDialogFragment.newInstance();
					View alertView = LayoutInflater.from(getActivity())
							.inflate(R.layout.dialog_syarat_ketentuan, null);
					WebView termsWebView = alertView.findViewById(R.id.terms);
					String encodedTerms = Base64.encodeToString(travel.terms.getBytes(), Base64.NO_PADDING);
					termsWebView.getSettings().setJavaScriptEnabled(true);
					termsWebView.loadData(encodedTerms, "text/html", "base64");

					alertDialog.newBuilder(getActivity(), 4)
							.setCustomView(alertView)
							.setPositiveText(R.string.action_setuju)
							.setNegativeText(R.string.action_tidak)
							.setTitle("");
					alertDialog.show(getFragmentManager(), "dialog");
				}
				break;
			case R.id.button_voucher:
				// The keyboard is hidden and the form locked before validation, so the code cannot
				// change while the request is in flight.
				hideKeyboard(voucherField);
				lockForm();
				validateVoucher();
				trackEvent(UserPrefs.getInstance(getActivity()).getFullName() + ": Voucher", "Klik", "Voucher");
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Shows the apply button only for more than three characters, so "ABCD" shows it and "ABC"
		// hides it.
		if (text.length() > 3) {
			applyVoucherButton.setVisibility(View.VISIBLE);
		}else {
			applyVoucherButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {}

	private void hideKeyboard(EditText inputTextKey) {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputTextKey.getWindowToken(), 0);
	}

	/**
	 * Disables pay and the voucher field and shows the voucher spinner. unlockForm reverses all of
	 * this.
	 */
	private void lockForm() {
		isVoucherLoading = true;
		payButton.setEnabled(false);
		voucherField.setEnabled(false);
		voucherProgress.setVisibility(View.VISIBLE);
	}

	private void unlockForm() {
		isVoucherLoading = false;
		payButton.setEnabled(true);
		voucherField.setEnabled(true);
		voucherProgress.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case 25:
						if (intent != null) {
							voucherCode = intent.getStringExtra("kode_voucher");
							voucherDiscount = intent.getIntExtra("diskon_voucher", 0);

							// This addition is what removeVoucher later subtracts. For "BRT", the
							// BARAYA_DISKON response then rebuilds diskon as the agent discount
							// plus voucherDiscount.
							travel.diskon = travel.diskon + voucherDiscount;
							travel.voucher = voucherCode;

							voucherText.setText(voucherCode);

							if (voucherDiscount > maxVoucherDiscount) {
								maxVoucherDiscount = voucherDiscount;
							}

							// Hiding the pick button means another voucher can be picked only
							// after removeVoucher has taken this one out.
							voucherCloseButton.setVisibility(View.VISIBLE);
							pickVoucherButton.setVisibility(View.GONE);
							voucherInfoText.setVisibility(View.VISIBLE);

							checkMember();
							if (travel.kode_agen.equals("BRT")) {
								fetchAgentDiscount(true);
							} else {
								refreshSummary();
							}
						}
						break;
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Disposes every subscription added by checkMember and requestBooking.
		if (!subscriptions.isDisposed()) {
			subscriptions.dispose();
		}
		super.onDestroy();
	}

}
