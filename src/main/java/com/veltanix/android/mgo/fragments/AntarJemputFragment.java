/*
 * Collects pickup and drop-off addresses with postal codes for a travel booking and asks the
 * server for a delivery price for each postal code given. It writes the addresses and prices into
 * the CariTravel taken from the fragment arguments, then replaces the content area with
 * PaymentMethodFragment. The Next button picks one of four paths by which postal fields are empty.
 * Each price request shows a blocking progress dialog that is dismissed on success or error. All
 * subscriptions go into one CompositeDisposable that onDestroy disposes.
 */
package com.veltanix.android.mgo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.response.AntarJemputResponse;
import com.veltanix.android.mgo.utils.UiUtils;

public class AntarJemputFragment extends BaseFragment {

    /**
     * Overwritten by each newInstance call, so it holds only the most recently created fragment.
     */
    private static AntarJemputFragment instance;

    private TextView titleView;
    private EditText pickupAddressInput;
    private EditText pickupPostalInput;
    private EditText dropoffAddressInput;
    private EditText dropoffPostalInput;
    private Button nextButton;

    private ProgressDialog progressDialog;
    private String dropoffPrice;
    private String pickupPrice;

    /**
     * Replaced in onActivityCreated by the CariTravel from the arguments, which is the object that
     * gets filled and passed on.
     */
    private CariTravel travel = new CariTravel();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public static AntarJemputFragment newInstance(CariTravel travel) {
        instance = new AntarJemputFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onActivityCreated.
        args.putSerializable("com.veltanix.android.mgoCARI_TRAVEL", travel);
        instance.setArguments(args);
        return instance;
    }

    public AntarJemputFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_antarjemput ,null);
        titleView = view.findViewById(R.id.tv_antarjemput);
        pickupAddressInput = view.findViewById(R.id.edt_alamatJemput);
        pickupPostalInput = view.findViewById(R.id.edt_postalJemput);
        dropoffAddressInput = view.findViewById(R.id.edt_alamatAntar);
        dropoffPostalInput = view.findViewById(R.id.edt_postalAntar);
        nextButton = view.findViewById(R.id.btn_next);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressDialog = new ProgressDialog(getActivity());

        travel = (CariTravel) getArguments().getSerializable("com.veltanix.android.mgoCARI_TRAVEL");

        nextButton.setOnClickListener((v) -> onNextClicked(v));
    }



    // Postal codes that were filled in decide which delivery prices are requested
    private void onNextClicked(View view) {

        // Only the postal fields decide the path. An address typed without a postal code is
        // dropped, and a field holding only spaces counts as filled and is sent to the server.
        if (dropoffPostalInput.getText().toString().equals("") && pickupPostalInput.getText().toString().equals("")){
            // With no postal code at all, no request is made and both prices and all four address
            // fields are set to empty strings.
            replaceContent(R.id.content, PaymentMethodFragment.newInstance(travel));
            travel.harga_jemput = "";
            travel.harga_antar = "";

            travel.alamat_jemput = "";
            travel.kodepos_jemput = "";
            travel.alamat_antar = "";
            travel.kodepos_antar = "";

            hideKeyboard(getActivity());
        }else if (dropoffPostalInput.getText().toString().equals("") && !pickupPostalInput.getText().toString().equals("")){
            requestPickupPrice(pickupPostalInput.getText().toString());
        }else if (!dropoffPostalInput.getText().toString().equals("") && pickupPostalInput.getText().toString().equals("")){
            requestDropoffPrice(dropoffPostalInput.getText().toString());
        }else if (!dropoffPostalInput.getText().toString().equals("") && !pickupPostalInput.getText().toString().equals("")){
            requestBothPrices(pickupPostalInput.getText().toString(), dropoffPostalInput.getText().toString());
        }

    }

    private void requestPickupPrice(String postalCode) {
        // Non-cancelable, so the user can't dismiss it while the request is pending. It is closed
        // only in a success handler or in onError.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();



        this.disposables.add(ApiRequests.getAntarJemput(postalCode)
                .subscribe(response -> onPickupPriceLoaded(response),
                        error -> onError(error)));
    }

    private void onError(Throwable throwable) {

        // A failure leaves the user on this screen with the inputs intact, so pressing Next again
        // retries.
        throwable.printStackTrace();
        UiUtils.showToast("Gagal Terhubung ke server");
        progressDialog.dismiss();
    }

    private void onPickupPriceLoaded(AntarJemputResponse response) {
        // A positive biaya is used as text, so 35000 gives "35000", while zero or a negative value
        // falls back to the flat "50000". The drop-off price and address are cleared to empty
        // strings.
        if (response.getTiketux().getResult().getBiaya().intValue() > 0){
            pickupPrice = String.valueOf(response.getTiketux().getResult().getBiaya());
        }else {
            pickupPrice = "50000";
        }
        dropoffPrice = "";

        travel.alamat_antar = "";
        travel.kodepos_antar = "";
        travel.alamat_jemput = pickupAddressInput.getText().toString();
        travel.kodepos_jemput = pickupPostalInput.getText().toString();

        travel.harga_antar = dropoffPrice;
        travel.harga_jemput = pickupPrice;

        replaceContent(R.id.content, PaymentMethodFragment.newInstance(travel));
        progressDialog.dismiss();
        hideKeyboard(getActivity());
    }

    private void requestDropoffPrice(String postalCode) {
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();

        this.disposables.add(ApiRequests.getAntarJemput(postalCode)
                .subscribe(response -> onDropoffPriceLoaded(response),
                        error -> onError(error)));
    }

    private void onDropoffPriceLoaded(AntarJemputResponse response) {
        pickupPrice = "";
        // Mirrors the pickup case: only the drop-off fields are filled, and the pickup price and
        // address are empty.
        if (response.getTiketux().getResult().getBiaya().intValue() > 0){
            dropoffPrice = String.valueOf(response.getTiketux().getResult().getBiaya());
        }else {
            dropoffPrice = "50000";
        }

        travel.alamat_antar = dropoffAddressInput.getText().toString();
        travel.kodepos_antar = dropoffPostalInput.getText().toString();
        travel.alamat_jemput = "";
        travel.kodepos_jemput = "";

        travel.harga_antar = dropoffPrice;
        travel.harga_jemput = pickupPrice;

        replaceContent(R.id.content, PaymentMethodFragment.newInstance(travel));
        progressDialog.dismiss();
        hideKeyboard(getActivity());
    }

    // Requests the pickup price first, then the drop-off price
    private void requestBothPrices(String pickupPostal, String dropoffPostal) {
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading ...");
        progressDialog.show();

        // The drop-off postal code is carried through the lambda so the second request can start
        // once the pickup price is known.
        this.disposables.add(ApiRequests.getAntarJemput(pickupPostal)
                .subscribe(response -> onPickupResponse(dropoffPostal, response),
                        error -> onError(error)));
    }

    private void onPickupResponse(String dropoffPostal,AntarJemputResponse response) {
        onPickupPriceReceived(response, dropoffPostal);
    }

    private void onPickupPriceReceived(AntarJemputResponse response, String dropoffPostal) {
        // pickupPrice is stored before the second request. If that request fails, onError runs and
        // no navigation happens, but the field keeps this value until the next attempt overwrites
        // it.
        if (response.getTiketux().getResult().getBiaya().intValue() > 0){
            pickupPrice = String.valueOf(response.getTiketux().getResult().getBiaya());
        }else {
            pickupPrice = "50000";
        }

        requestDropoffAfterPickup(dropoffPostal);
    }

    private void requestDropoffAfterPickup(String dropoffPostal) {
        // Added to the same CompositeDisposable, so onDestroy also stops this second request. The
        // progress dialog from the first request stays up until this one ends.
        this.disposables.add(ApiRequests.getAntarJemput(dropoffPostal)
                .subscribe(response -> onBothPricesLoaded(response),
                        error -> onError(error)));
    }

    private void onBothPricesLoaded(AntarJemputResponse response) {

        // Both addresses and both prices are written only here, after both responses have
        // succeeded.
        if (response.getTiketux().getResult().getBiaya().intValue() > 0){
            dropoffPrice = String.valueOf(response.getTiketux().getResult().getBiaya());
        }else {
            dropoffPrice = "50000";
        }

        travel.alamat_antar = dropoffAddressInput.getText().toString();
        travel.kodepos_antar = dropoffPostalInput.getText().toString();
        travel.alamat_jemput = pickupAddressInput.getText().toString();
        travel.kodepos_jemput = pickupPostalInput.getText().toString();

        travel.harga_antar = dropoffPrice;
        travel.harga_jemput = pickupPrice;

        replaceContent(R.id.content, PaymentMethodFragment.newInstance(travel));
        progressDialog.dismiss();

        hideKeyboard(getActivity());
    }

    /**
     * Expects ctx to be an Activity. Any exception, such as a ClassCastException for another
     * context or a NullPointerException when no view has focus, is logged and ignored.
     */
    public static void hideKeyboard(Context ctx) {
        try {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) ctx).getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onDestroy() {
        // Pending price requests in disposables are stopped before super.onDestroy(), so their callbacks
        // don't run against this fragment afterwards.
        if(!this.disposables.isDisposed()){
            this.disposables.dispose();
        }
        super.onDestroy();
    }

}
