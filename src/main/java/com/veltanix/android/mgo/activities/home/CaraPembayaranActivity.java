/*
 * Shows the terms HTML of one payment method, picked by the id passed in the launching intent.
 * onCreate reads that id and then checks the network. With a connection it fetches the payment
 * list through ApiRequests, and on success it loads into the WebView the terms of each entry whose
 * name or code matches the id, ignoring case. Without a connection, or when the request fails, the
 * WebView is hidden and a snackbar is shown. Pull-to-refresh repeats the same check without the
 * loading indicator, and onDestroy disposes every request subscription through one shared
 * CompositeDisposable.
 */
package com.veltanix.android.mgo.activities.home;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.PaymentNew;
import com.veltanix.android.mgo.response.PaymentResponse;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class CaraPembayaranActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;
    private CoordinatorLayout rootView;

    /**
     * Holds every request subscription so onDestroy can dispose them together and their callbacks
     * no longer reach the views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Tracks whether the loading indicator is shown; each update takes the value that
     * UiUtils.setLoading returns.
     */
    private boolean loading = false;

    private Toolbar toolbar;
    private String paymentId;
    private WebView termsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cara_pembayaran);

        // find views
        toolbar = findViewById(R.id.toolbar);
        loadingIndicator = findViewById(R.id.loading_indicator);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        labelImage = findViewById(R.id.label);
        rootView = findViewById(R.id.root_view);
        termsView = findViewById(R.id.terms);

        // do action for views
        UiUtils.setupToolbar(toolbar, "Cara Pembayaran", this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Must run before checkNetworkAndLoad because showTerms compares entries against
        // paymentId; with no extra, paymentId stays null, equalsIgnoreCase(null) is false, and no
        // terms are loaded.
        loadIntentExtras();
        checkNetworkAndLoad(true);

    }


      private void loadIntentExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            paymentId = bundle.getString("id_pembayaran");
        }
    }

    /**
     * showLoading is true for the first load and for the snackbar reload, and false for swipe
     * refresh, where the swipe spinner already shows progress.
     */
    private void checkNetworkAndLoad(boolean showLoading) {
        if (!UiUtils.isNetworkAvailable()) {
            if (loading) {
                loading = UiUtils.setLoading(loadingIndicator, false);
            }
            swipeRefreshLayout.setRefreshing(false);
            termsView.setVisibility(View.GONE);
            loading = UiUtils.setLoading(loadingIndicator, false);
            // An indefinite snackbar stays until its reload action runs this check again with the
            // indicator.
            Snackbar.make(rootView, R.string.message_no_network_connection, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.reload), view -> onReloadClick(view))
                    .show();

        } else {
            if (showLoading) {
                loading = UiUtils.setLoading(loadingIndicator, true);
            }

            requestTerms();
        }
    }

    private void onReloadClick(View view) {
        checkNetworkAndLoad(true);
    }

    private void requestTerms() {
        // Both callbacks stop the swipe spinner and the loading indicator, so every outcome ends
        // the busy state.
        disposables.add(ApiRequests.getPaymentList()
                .subscribe(response -> showTerms(response), throwable -> showError(throwable)));
    }

    private void showError(Throwable throwable) {
        termsView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        loading = UiUtils.setLoading(loadingIndicator, false);
        throwable.printStackTrace();
        UiUtils.showSnackbar(rootView, getString(R.string.error_server));
    }

    private void showTerms(PaymentResponse response) {
        termsView.setVisibility(View.VISIBLE);
        loading = UiUtils.setLoading(loadingIndicator, false);
        swipeRefreshLayout.setRefreshing(false);

        String mime = "text/html";
        String encoding = "base64";

        List<PaymentNew> pList = response.getTiketux().getResult();

        for (int y=0; y<pList.size();y++){
            Logger.logError("COMPARISON", pList.get(y).getName()+" "+paymentId);
            // Either name or code may match, ignoring case; for example an id of "abc" matches an
            // entry coded "ABC". If several entries match, each loadData replaces the previous
            // one, so the last match stays shown.
            if(pList.get(y).getName().equalsIgnoreCase(paymentId) || pList.get(y).getCode().equalsIgnoreCase(paymentId)) {

                // The terms are turned into bytes and then into base64 without padding, to match
                // the "base64" encoding passed to loadData, so HTML characters such as '#' or '%'
                // are not read as URL syntax.
                String base64 = Base64.encodeToString(pList.get(y).getTerms().getBytes(), Base64.NO_PADDING);

                termsView.getSettings().setJavaScriptEnabled(true);
                termsView.loadData(base64, mime, encoding);

            }
        }

    }

    @Override
    public void onRefresh() {
        // false: the swipe spinner is already visible, so the separate indicator is not shown.
        checkNetworkAndLoad(false);
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops pending responses from touching views of a
        // destroyed activity.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
