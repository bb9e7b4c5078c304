/*
 * Fetches the payment-method list and shows it in a RecyclerView as header rows followed by method
 * rows. onCreate sets up the list and swipe refresh, and then checkNetworkAndLoad either shows a
 * no-network snackbar or starts the request. On success showPaymentMethods turns the response into
 * one flat list, inserting a header wherever an entry's group differs from the previous entry's,
 * and gives it a new adapter. Failures show a server-error snackbar, and every subscription is
 * disposed in onDestroy.
 */
package com.veltanix.android.mgo.activities.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.response.PaymentResponse;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.adapters.PaymentMethodAdapter2;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class ListCaraBayarActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private PaymentMethodAdapter2 paymentAdapter;
    private RecyclerView paymentList;
    private LoadingIndicator loadingIndicator;
    private LinearLayout rootView;
    private Button voucherButton;
    private Toolbar toolbar;
    private ImageView labelImage;
    private EditText voucherInput;

    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean loading = false;
    /**
     * Group of the previous entry while the list is built; an empty string means no header has
     * been added yet.
     */
    private String lastGroup = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_metode_pembayaran);

        // find views
        toolbar = findViewById(R.id.toolbar);
        loadingIndicator = findViewById(R.id.loading_indicator);
        paymentList = findViewById(R.id.rv_payment_methods);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        labelImage = findViewById(R.id.label);
        voucherInput = findViewById(R.id.voucher);
        rootView = findViewById(R.id.root_view);
        voucherButton = findViewById(R.id.button_voucher);

        // do action for views
        UiUtils.setupToolbar(toolbar, "Cara Pembayaran", this);
        paymentList.setHasFixedSize(true);
        paymentList.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        checkNetworkAndLoad(true);
    }

    /**
     * showLoading is false on swipe refresh, where the swipe spinner already shows progress.
     */
    private void checkNetworkAndLoad(boolean showLoading) {
        if (!UiUtils.isNetworkAvailable()) {
            if (loading) {
                loading = UiUtils.setLoading(loadingIndicator, false);
            }
            loading = UiUtils.setLoading(loadingIndicator, false);
            swipeRefreshLayout.setRefreshing(false);
            // Indefinite, so it stays until its reload action retries with the loading indicator.
            Snackbar.make(rootView, R.string.message_no_network_connection, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.reload), view -> onReloadClick(view))
                    .show();

        } else {
            if (showLoading) {
                loading = UiUtils.setLoading(loadingIndicator, true);
            }

            loadPaymentMethods();
        }
    }

    private void onReloadClick(View view) {
        checkNetworkAndLoad(true);
    }

    private void loadPaymentMethods() {
        // Both callbacks end the swipe spinner, so either outcome clears the busy state.
        disposables.add(ApiRequests.getPaymentList()
                .subscribe(result -> showPaymentMethods(result), throwable -> showError(throwable)));
    }

    private void showError(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
        loading = UiUtils.setLoading(loadingIndicator, false);
        throwable.printStackTrace();
        UiUtils.showSnackbar(rootView, getString(R.string.error_server));
    }

    private void showPaymentMethods(PaymentResponse response) {
        swipeRefreshLayout.setRefreshing(false);
        loading = toggleLoading(loadingIndicator, false);
        // each load builds the group headers from scratch
        lastGroup = "";

        List<PaymentMethodAdapter2.PaymentMethodItem> pList = new ArrayList<>();
        // Headers mark changes between neighbouring entries, not unique groups. For example,
        // groups A, A, B, A give header A, item, item, header B, item, header A, item, so a group
        // that comes back later gets a second header.
        for (int h=0; h<response.getTiketux().getResult().size(); h++){
                String imageUrl = response.getTiketux().getResult().get(h).getImage_v2();
                String group = response.getTiketux().getResult().get(h).getGroup();
                String name = response.getTiketux().getResult().get(h).getName();
                String code = response.getTiketux().getResult().get(h).getCode();
                String terms = response.getTiketux().getResult().get(h).getTerms();
                response.getTiketux().getResult().get(h).getTypeAdminFee();
                response.getTiketux().getResult().get(h).getManual();

                // The first entry always starts with a header. A group that is itself empty leaves
                // lastGroup empty, so the next entry also takes this branch.
                if(lastGroup.equals("")){
                    pList.add(new PaymentMethodAdapter2.PaymentMethodItem(group));
                    lastGroup = group;
                    pList.add(new PaymentMethodAdapter2.PaymentMethodItem(name, imageUrl, code, terms, 0.0, this));
                            } else {
                    if(lastGroup.equals(group)){
                        pList.add(new PaymentMethodAdapter2.PaymentMethodItem(name, imageUrl, code, terms, 0.0, this));
                    }else if(!lastGroup.equals(group)){
                        pList.add(new PaymentMethodAdapter2.PaymentMethodItem(group));
                        pList.add(new PaymentMethodAdapter2.PaymentMethodItem(name, imageUrl, code, terms, 0.0, this));
                        lastGroup = group;
                    }
                }

        }

        // A fresh adapter replaces the old list wholesale on every load, refresh included;
        // setAdapter makes the RecyclerView draw it.
        paymentAdapter = new PaymentMethodAdapter2(this, pList);
        paymentAdapter.notifyDataSetChanged();

        paymentList.setAdapter(paymentAdapter);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner already shows progress, so the separate indicator stays hidden.
        checkNetworkAndLoad(false);
    }

    @Override
    public void onDestroy() {
        // Disposing first stops pending responses from updating views after destruction.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
