/*
 * Shows the trip price with any promo and voucher discount, lists the payment channels the server
 * offers for the amount still to pay, and books the trip. The trip object from the arguments is
 * the shared state: the voucher result, the chosen channel and the booking result are all written
 * into it before it is passed to the next fragment. Choosing a channel opens a terms dialog, and
 * its positive answer comes back through the event bus and leads to the order summary. A voucher
 * that covers the whole price hides the channel list behind an overlay, and a direct pay button
 * instead sends the booking and opens the success screen.
 */
package com.veltanix.android.mgo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.VoucherActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.AlertDialogAction;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.PaymentNew;
import com.veltanix.android.mgo.response.PaymentResponse;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.adapters.PaymentMethodAdapter;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PaymentMethodFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * A single static span is shared by every instance. It is reattached to the new normal-price
     * text each time the price is redrawn with a discount.
     */
    private static final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
    private static PaymentMethodFragment instance;
    private LoadingIndicator loadingIndicator;
    private RecyclerView paymentMethodsList;
    private SwipeRefreshLayout swipeRefresh;
    private CariTravel travel;
    /**
     * Holds the value returned by setLoading, so it follows the loading indicator's last state.
     */
    private boolean isLoading = false;
    private TextView priceLabel;
    private TextView voucherText;
    private TextView promoDiscountText;
    private TextView totalPriceText;
    private TextView promoDiscountLabel;
    private String voucherCode;
    private TextView normalPriceText;
    private Button pickVoucherButton;
    private RelativeLayout voucherRow;
    private Button payButton;
    private ImageView closeButton;
    private RelativeLayout blockView;
    private RelativeLayout voucherLayout;
    private TextView voucherDiscountLabel;
    private TextView voucherDiscountText;
    private TextView voucherNoteText;
    /**
     * Raw channel list from the last successful response. selectPayment looks up the chosen code's
     * fee type here, so this stays null until a response has arrived.
     */
    private List<PaymentNew> paymentChannels;
    private FrameLayout mainContainer;
    private FrameLayout editModeContainer;
    private LinearLayout contentLayout;
    private FrameLayout spacer;
    private ScrollView normalModeContainer;
    private ImageView labelImage;
    private ProgressDialog progressDialog;
    /**
     * Group of the previous channel while the list is built. A header row is added whenever a
     * channel's group differs from this.
     */
    private String lastGroup = "";
    private PaymentMethodAdapter adapter;
    /**
     * Voucher discount from the voucher screen, capped at the price after the promo discount.
     */
    private int voucherDiscount = 0;
    private int pendingDiscount = 0;
    /**
     * Holds the network subscriptions so onDestroy can cancel them and no callback touches the
     * views afterwards.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Wraps the trip in the arguments under the same key that onActivityCreated reads it back
     * with.
     */
    public static PaymentMethodFragment newInstance(CariTravel travel) {
        instance = new PaymentMethodFragment();

        Bundle args = new Bundle();
        args.putSerializable("com.veltanix.android.mgoCARI_TRAVEL", travel);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_metode_pembayaran, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so dialog results reach onEvent only when this fragment
        // is on screen.
        EventBus.getDefault().register(this);
        trackScreen(UserPrefs.getInstance(getActivity()).getFullName() + ": " + "Pilih metode pembayaran");
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getToolbar().setTitle(R.string.title_pilih_pembayaran);

        // The trip object is mutated in place from here on (voucher, channel, fees, booking codes)
        // and handed on as it stands.
        travel = (CariTravel) getArguments().getSerializable("com.veltanix.android.mgoCARI_TRAVEL");

        loadingIndicator = getView().findViewById(R.id.loading_indicator);
        normalModeContainer = getView().findViewById(R.id.normal_mode_container);
        contentLayout = getView().findViewById(R.id.content);
        mainContainer = getView().findViewById(R.id.main_container);
        spacer = getView().findViewById(R.id.spacer);
        editModeContainer = getView().findViewById(R.id.edit_mode_container);
        paymentMethodsList = getView().findViewById(R.id.rv_payment_methods);
        labelImage = getView().findViewById(R.id.label);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);

        closeButton = getView().findViewById(R.id.btnClose);
        totalPriceText = getView().findViewById(R.id.tv_harga_total);
        normalPriceText = getView().findViewById(R.id.tv_harga_normal);
        priceLabel = getView().findViewById(R.id.label_harga);
        voucherLayout = getView().findViewById(R.id.layout_voucher);
        pickVoucherButton = getView().findViewById(R.id.btn_pilih_voucher);
        voucherText = getView().findViewById(R.id.text_voucher);
        voucherNoteText = getView().findViewById(R.id.tv_keterangan_voucher);
        payButton = getView().findViewById(R.id.button_pay);
        blockView = getView().findViewById(R.id.block_view);

        voucherRow = getView().findViewById(R.id.rl_voucher);
        voucherDiscountLabel = getView().findViewById(R.id.label_diskon_voucher);
        voucherDiscountText = getView().findViewById(R.id.tv_diskon_voucher);
        promoDiscountLabel = getView().findViewById(R.id.label_diskon_promo);
        promoDiscountText = getView().findViewById(R.id.tv_diskon_promo);

        //loader
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        //init
        travel.harga_voucher = 0;

        progressDialog = new ProgressDialog(getActivity());

        // harga_voucher has just been set to zero, so the first price display and the first
        // channel request price the trip without a voucher.
        updatePriceDisplay();

        paymentMethodsList.setHasFixedSize(true);
        paymentMethodsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The full-screen indicator is shown only for this first load. Swipe refreshes pass false
        // and rely on the refresh spinner.
        loadPaymentMethods(true);
        pickVoucherButton.setOnClickListener(this::onVoucherClick);
        closeButton.setOnClickListener(this::onCancelVoucherClick);

    }

    private void onVoucherClick(View view) {
        openVoucherPage();
    }


    private void onCancelVoucherClick(View v) {
        resetVoucher();
    }

    /**
     * Without a network, no request is sent. Both the indicator and the refresh spinner are
     * cleared so neither keeps spinning, and a snackbar reports the lack of a connection.
     */
    private void loadPaymentMethods(boolean isLoadingVisible) {
        if (UiUtils.isNetworkAvailable()) {
            if (isLoadingVisible) {
                setLoading(loadingIndicator, true);
            }

            requestPaymentMethods();
        } else {
            if (isLoading) {
                isLoading = setLoading(loadingIndicator, true);
            }
            isLoading = setLoading(loadingIndicator, false);
            swipeRefresh.setRefreshing(false);
            showSnackbar(getView(), R.string.message_no_network_connection, false);
        }
    }

    /**
     * Request code 25 is the one onActivityResult matches to read the chosen voucher.
     */
    private void openVoucherPage() {
        Intent intent = new Intent(getActivity(), VoucherActivity.class);
        intent.putExtra("jadwal", travel);
        startActivityForResult(intent, 25);
    }

    /**
     * Returns the voucher area to its empty state and clears the voucher from the trip. Channels
     * are then reloaded, because their percent fees depend on the amount left after the voucher.
     */
    private void resetVoucher() {
        closeButton.setVisibility(View.GONE);
        pickVoucherButton.setVisibility(View.VISIBLE);
        voucherNoteText.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        blockView.setVisibility(View.GONE);

        voucherText.setText("");
        voucherCode = "";
        travel.voucher = "";
        travel.harga_voucher = 0;
        updatePriceDisplay();

        requestPaymentMethods();
    }

    /**
     * The amount sent is price minus promo minus voucher. For example, 100000 - 10000 - 5000 gives
     * "85000", so the server can offer channels for that total.
     */
    private void requestPaymentMethods() {
        disposables.add(ApiRequests.getPayment(String.valueOf(travel.harga - travel.diskon - travel.harga_voucher))
                .subscribe(response -> onPaymentMethodsLoaded(response), error -> onPaymentMethodsError(error)));
    }

    /**
     * Clears both loading states so the user can swipe to retry.
     */
    private void onPaymentMethodsError(Throwable error) {
        swipeRefresh.setRefreshing(false);
        isLoading = setLoading(loadingIndicator, false);
        error.printStackTrace();
        UiUtils.showToast("Gagal Terhubung ke server");
    }

    /**
     * Turns the response into a flat row list of group headers and channel rows, computing each
     * channel's admin fee in rupiah, and then installs a new adapter. Rows pass this fragment
     * along so a tap can call selectPayment.
     */
    private void onPaymentMethodsLoaded(PaymentResponse paymentResponse) {
        swipeRefresh.setRefreshing(false);
        isLoading = setLoading(loadingIndicator, false);

        List<PaymentMethodAdapter.PaymentItem> items = new ArrayList<>();
        paymentChannels = paymentResponse.getTiketux().getResult();

        // the list is rebuilt from scratch, so group headers start over as well
        lastGroup = "";
        for (int i = 0; i < paymentResponse.getTiketux().getResult().size(); i++) {
            String logo = paymentResponse.getTiketux().getResult().get(i).getImage_v2();
            String group = paymentResponse.getTiketux().getResult().get(i).getGroup();
            String name = paymentResponse.getTiketux().getResult().get(i).getName();
            String code = paymentResponse.getTiketux().getResult().get(i).getCode();
            String terms = paymentResponse.getTiketux().getResult().get(i).getTerms();
            double fee = 0;
            // A "Percent" fee is a share of the amount still to pay, and any other type is a fixed
            // amount. For example, price 100000, promo 10000, no voucher and fee 2.5 give 90000 ×
            // 0.025 = 2250.
            if (paymentResponse.getTiketux().getResult().get(i).getTypeAdminFee().equalsIgnoreCase("Percent")) {
                fee = (travel.harga - travel.diskon - travel.harga_voucher) * (paymentResponse.getTiketux().getResult().get(i).getAdminFee() / 100.0);
            } else {
                fee = paymentResponse.getTiketux().getResult().get(i).getAdminFee();
            }

            // Headers are added whenever the group changes, so the channels must arrive sorted by
            // group. Groups A, A, B give header A, two channels, header B, one channel, while A,
            // B, A would show header A twice.
            if (lastGroup.equals("")) {
                items.add(new PaymentMethodAdapter.PaymentItem(group));
                lastGroup = group;
                items.add(new PaymentMethodAdapter.PaymentItem(name, logo, code, terms, fee, this));
            } else if (lastGroup.equals(group)) {
                items.add(new PaymentMethodAdapter.PaymentItem(name, logo, code, terms, fee, this));
            } else if (!lastGroup.equals(group)) {
                items.add(new PaymentMethodAdapter.PaymentItem(group));
                items.add(new PaymentMethodAdapter.PaymentItem(name, logo, code, terms, fee, this));
                lastGroup = group;
            }
        }

        // A new adapter is created on every load, so any earlier selection state in the list is
        // dropped.
        adapter = new PaymentMethodAdapter(getActivity(), items);
        adapter.notifyDataSetChanged();
        paymentMethodsList.setAdapter(adapter);
    }

    /**
     * Called from a tapped channel row. It records the channel and its fee on the trip, then asks
     * the user to accept that channel's terms before moving on.
     */
    public void selectPayment(String code, String name, String logo, String terms, double serviceFee) {
        travel.payment = code;
        travel.payment_name = name;
        travel.logo_payment = logo;
        travel.payment_terms = terms;
        // The fee is stored as whole rupiah, rounded half up. For example, 2250.4 becomes 2250 and
        // 2250.5 becomes 2251.
        travel.biaya_layanan = (int) Math.round(serviceFee);
        // The summary takes a percent fee again when a voucher changes the price to pay.
        for (PaymentNew channel : paymentChannels) {
            // If several channels share a code, the last match sets persen_layanan. A fixed-fee
            // channel stores 0.
            if (channel.getCode().equals(code))
                travel.persen_layanan = channel.getTypeAdminFee().equalsIgnoreCase("Percent") ? channel.getAdminFee() : 0;
        }


        // Nothing advances until the dialog's positive button arrives in onEvent.
        showTermsDialog(terms);
    }

    /**
     * Shows the struck-through normal price, the promo line and the voucher line only when the
     * matching discount is above zero. Both branches set the same texts, so hidden views still
     * hold current values.
     */
    private void updatePriceDisplay() {
        if (travel.harga_voucher > 0 || travel.diskon > 0) {
            normalPriceText.setVisibility(View.VISIBLE);
            priceLabel.setVisibility(View.VISIBLE);
            if (travel.harga_voucher > 0) {
                voucherDiscountText.setVisibility(View.VISIBLE);
                voucherDiscountLabel.setVisibility(View.VISIBLE);
            } else {
                voucherDiscountText.setVisibility(View.GONE);
                voucherDiscountLabel.setVisibility(View.GONE);
            }

            if (travel.diskon > 0) {
                promoDiscountText.setVisibility(View.VISIBLE);
                promoDiscountLabel.setVisibility(View.VISIBLE);
            } else {
                promoDiscountText.setVisibility(View.GONE);
                promoDiscountLabel.setVisibility(View.GONE);
            }

            // The total here subtracts only the promo. onActivityResult overwrites it with the
            // voucher included after calling this method.
            totalPriceText.setText(InputUtils.formatRupiah(travel.harga - travel.diskon));
            normalPriceText.setText(InputUtils.formatRupiah(travel.harga));
            voucherDiscountText.setText("- " + InputUtils.formatRupiah(travel.harga_voucher));
            promoDiscountText.setText("- " + InputUtils.formatRupiah(travel.diskon));
            // The text is set again as spannable so the strikethrough can be attached to its whole
            // length.
            normalPriceText.setText(InputUtils.formatRupiah(travel.harga), TextView.BufferType.SPANNABLE);
            ((Spannable) normalPriceText.getText()).setSpan(strikethroughSpan, 0, normalPriceText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With no discount, the normal price, label and both discount lines are hidden and the
            // total equals the price.
            normalPriceText.setVisibility(View.GONE);
            priceLabel.setVisibility(View.GONE);
            voucherDiscountText.setVisibility(View.GONE);
            voucherDiscountLabel.setVisibility(View.GONE);
            promoDiscountText.setVisibility(View.GONE);
            promoDiscountLabel.setVisibility(View.GONE);

            totalPriceText.setText(InputUtils.formatRupiah(travel.harga - travel.diskon));
            normalPriceText.setText(InputUtils.formatRupiah(travel.harga));
            voucherDiscountText.setText("- " + InputUtils.formatRupiah(travel.harga_voucher));
            promoDiscountText.setText("- " + InputUtils.formatRupiah(travel.diskon));
            normalPriceText.setText(InputUtils.formatRupiah(travel.harga), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Shows the channel's HTML terms in a dialog and tags its positive action "TERMS" for onEvent.
     */
    private void showTermsDialog(String terms) {
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance();
        View termsView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_syarat_ketentuan, null);
        WebView webView = termsView.findViewById(R.id.terms);
        // The terms are passed base64-encoded with the "base64" encoding flag, so characters such
        // as '#' or '%' in the HTML are not read as URL syntax by loadData.
        String encodedTerms = Base64.encodeToString(terms.getBytes(), Base64.NO_PADDING);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadData(encodedTerms, "text/html", "base64");
        dialogFragment.newBuilder(getActivity(), 4)
                .setCustomView(termsView)
                .setPositiveText(R.string.action_ok)
                .setNegativeText(R.string.action_cancel)
                .setMessage("")
                .setPositiveActionId("TERMS");

        dialogFragment.show(getFragmentManager(), "dialog");
    }


    /**
     * Receives dialog results from the event bus. Only a positive "TERMS" action continues to the
     * order summary with the trip as it stands, and a cancel leaves the chosen channel stored but
     * stays on this screen.
     */
    public void onEvent(AlertDialogAction action) {
        if (action.action.equals("POSITIVE")) {
            switch (action.type) {
                case "TERMS": {
                    replaceContent(R.id.content, OrderSummaryFragment.newInstance(travel));
                    trackEvent(UserPrefs.getInstance(getActivity()).getFullName() + ": " + "Pesan sekarang", "Klik", "Pesan tiket");
                    break;
                }
            }
        } else if (action.action.equals("NEGATIVE")) {
            // nothing happens on cancel
        }
    }

    @Override
    public void onRefresh() {
        loadPaymentMethods(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 25 and non-null data is handled. A cancelled voucher
        // screen leaves the current voucher state untouched.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 25:
                        if (data != null) {
                            voucherCode = data.getStringExtra("kode_voucher");
                            voucherDiscount = data.getIntExtra("diskon_voucher", 0);
                            // The voucher cannot push the price below zero. With price 100000,
                            // promo 10000 and voucher 120000, the discount becomes 90000 and the
                            // total is 0.
                            if (voucherDiscount >= (travel.harga - travel.diskon)) {
                                voucherDiscount = travel.harga - travel.diskon;
                            }
                            travel.voucher = voucherCode;
                            travel.harga_voucher = voucherDiscount;
                            voucherText.setText(voucherCode);

                            updatePriceDisplay();

                            // Recomputed with the voucher, because updatePriceDisplay shows only
                            // price minus promo.
                            int total = travel.harga - travel.diskon - travel.harga_voucher;
                            totalPriceText.setText(InputUtils.formatRupiah(total));

                            normalPriceText.setVisibility(View.VISIBLE);
                            priceLabel.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.VISIBLE);
                            pickVoucherButton.setVisibility(View.GONE);
                            voucherNoteText.setVisibility(View.VISIBLE);

                            // After the cap, this holds exactly when the voucher covers
                            // everything. In that case no channel is needed, the overlay covers
                            // the list and the pay button books directly; otherwise channels are
                            // reloaded for the reduced amount.
                            if (voucherDiscount >= (travel.harga - travel.diskon)) {
                                payButton.setVisibility(View.VISIBLE);
                                payButton.setOnClickListener(this::onPayClick);
                                blockView.setVisibility(View.VISIBLE);
                                blockView.setOnClickListener(this::onPlaceholderClick);
                            } else {
                                loadPaymentMethods(false);
                                payButton.setVisibility(View.GONE);
                                blockView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
        }
    }

    /**
     * Its only role is to make the overlay clickable, so taps on it are consumed instead of
     * reaching the channel list beneath.
     */
    private void onPlaceholderClick(View view) {
    }

    private void onPayClick(View view) {
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.konfirmasi))
                .setMessage(getString(R.string.konfirmasi_message))
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> this.onConfirmOk(dialog, which))
                .setNegativeButton(getString(R.string.batal), (dialog, which) -> onConfirmCancel(dialog, which))
                .show();
    }

    private void onConfirmOk(DialogInterface dialog, int which) {
        startPayment();
    }

    private static void onConfirmCancel(DialogInterface dialog, int which) {

    }

    /**
     * Checks the network before showing the blocking progress dialog, so the dialog is never left
     * open when no request is sent.
     */
    private void startPayment() {
        if (!UiUtils.isNetworkAvailable()) {
            UiUtils.showToast(getString(R.string.message_no_network_connection));
        } else {
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            submitBooking();
        }
    }

    /**
     * The trip stores its departure as Unix seconds, and the booking request takes a Date.
     */
    private void submitBooking() {
        Date tglBerangkat = DateUtils.dateFromUnixSeconds(travel.tgl_berangkat);
        disposables.add(ApiRequests.bookTravel(tglBerangkat, travel, "", "")
                .subscribe((ResponseBody response) -> onBookingResponse(response), error -> onBookingError(error)));
    }

    private void onBookingError(Throwable error) {
        progressDialog.dismiss();
        error.printStackTrace();
        UiUtils.showSnackbar(getView(), "Gagal Terhubung ke server");
    }

    /**
     * Expects a "tiketux" object with a "status". On "OK", the booking codes, payment deadline and
     * payment URL from "results" are copied onto the trip and the success screen opens. On
     * "ERROR", the server's message is shown.
     */
    private void onBookingResponse(ResponseBody response) {
        progressDialog.dismiss();
        try {
            String jsonRaw = new String(response.bytes());
            // The cast throws if the body is not a JSON object, and that case ends in the generic
            // failure snackbar below.
            JSONObject json = (JSONObject) new JSONTokener(jsonRaw).nextValue();
            json = json.getJSONObject("tiketux");
            if (json.getString("status").equalsIgnoreCase("OK")) {
                json = json.getJSONObject("results");

                travel.kode_booking = json.optString("kodeBooking", "");
                travel.kode_pembayaran = json.optString("kodePembayaran", "");
                travel.batas_pembayaran = json.optString("batasPembayaran", "");
                travel.payment_url = json.optString("paymentUrl", "");
                travel.payment_data = null;

                //Jika paymentData tidak kosong data parameter dijadikan Map
                String paymentData = json.optString("paymentData", "");
                // optString yields "null" for a JSON null, and the length check also skips "{}" or
                // "". Only a non-empty value is copied key by key into payment_data, which
                // otherwise stays null.
                if (!paymentData.equals("null") && paymentData.length() > 2) {
                    // A TreeMap keeps the form fields sorted by key, and the payment page posts
                    // them in that order.
                    travel.payment_data = new TreeMap<>();
                    json = json.getJSONObject("paymentData");
                    Iterator<String> keys = json.keys();
                    String key;
                    String value;

                    while (keys.hasNext()) {
                        key = keys.next();
                        value = json.getString(key);
                        travel.payment_data.put(key, value);
                        Logger.logInfo(key + "=" + value);
                    }
                }

                replaceContent(R.id.content, BookingSuccessFragment.newInstance(travel));
            } else if (json.getString("status").equalsIgnoreCase("ERROR")) {
                // The "error" field is preferred, and "pesan" is shown only when "error" is
                // missing or empty.
                if (json.optString("error", "").isEmpty()) {
                    UiUtils.showSnackbar(getView(), json.optString("pesan", ""));
                } else {
                    UiUtils.showSnackbar(getView(), json.optString("error", ""));
                }
            } else {
                // Any status other than OK or ERROR is treated like a connection failure.
                UiUtils.showSnackbar(getView(), "Gagal Terhubung ke server");
            }
        } catch (Exception e) {
            // Missing keys and non-object values for "tiketux", "results" or "paymentData" all end
            // here with the same generic message.
            UiUtils.showSnackbar(getView(), "Gagal Terhubung ke server");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops pending channel or booking callbacks from reaching views that no
        // longer exist.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
