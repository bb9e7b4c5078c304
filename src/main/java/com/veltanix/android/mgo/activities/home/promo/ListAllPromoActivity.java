/*
 * Lists all promos, loading the first page on create and more pages as the user scrolls. onCreate
 * sets up the list and calls loadPromos, and its fetchPromos asks for page 1. handleResponse shows
 * that page and, only when the server reports more than one page, builds a NoPaginate paginator on
 * the RecyclerView. The paginator's load-more callback keeps that first response. loadNextPage
 * compares currentPage with the response's total page count, loadPage requests the next page, and
 * handlePageResponse appends the result to the shared promoList. onDestroy cancels pending
 * requests and unbinds the paginator.
 */
package com.veltanix.android.mgo.activities.home.promo;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.PromoList3;
import com.veltanix.android.mgo.response.PromoAllResponse;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.adapters.ErrorStateDelegate;
import com.veltanix.android.mgo.views.adapters.LoadingStateDelegate;
import com.veltanix.android.mgo.views.adapters.PromoAdapter;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.ArrayList;
import java.util.List;

public class ListAllPromoActivity extends BaseActivity {
    private PromoAdapter promoAdapter;
    private Toolbar toolbar;
    private LoadingIndicator loadingIndicator;
    private TextView notFoundText;
    private ImageView labelImage;
    private RecyclerView recyclerView;
    private LinearLayout container;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private ru.alexbykov.nopaginate.paginate.NoPaginate paginator;
    private static ListAllPromoActivity current;
    /**
     * Last page merged into the list. It starts at 1 because the first request fetches page 1.
     */
    private int currentPage = 1;
    private boolean loading = false;
    /**
     * Replaced by the first page's list, then grown in place by each later page.
     */
    private List<PromoList3> promoList = new ArrayList<>();
    private List<PromoList3> newPromos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listall_promo);
        toolbar = findViewById(R.id.toolbarPromo1);
        recyclerView = findViewById(R.id.rv_promo);
        loadingIndicator = findViewById(R.id.loading_indicator);
        notFoundText = findViewById(R.id.et_not_found);
        labelImage = findViewById(R.id.label);
        container = findViewById(R.id.container);

        promoAdapter = new PromoAdapter(this);
        UiUtils.setupToolbar(toolbar, "Promo", this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        current = this;
        // Passing false means no full-screen loader is shown for the first load.
        loadPromos(false);
    }


    private void loadPromos(boolean showLoader) {
        if (!UiUtils.isNetworkAvailable()) {
            UiUtils.showSnackbar(container, getString(R.string.message_no_network_connection));
            if (loading) {
                loading = toggleLoading(loadingIndicator, true);
            }
            loading = toggleLoading(loadingIndicator, false);
        } else {
            if (showLoader)
                toggleLoading(loadingIndicator, true);
            fetchPromos();
        }
    }

    private void fetchPromos() {
        // loadPage sends these same empty filters, with only the page number changed.
        disposables.add(ApiRequests.getPromoAll("", "", "", "1")
                .subscribe(response -> handleResponse(response),
                        error -> handleError(error)));
    }

    private void handleError(Throwable error) {
        loading = toggleLoading(loadingIndicator, false);
        error.printStackTrace();
        UiUtils.showToast("Gagal Terhubung ke server");
    }

    private void handleResponse(PromoAllResponse promoAllResponse) {
        loading = toggleLoading(loadingIndicator, false);
        // The list is replaced and the adapter attached even when the result is empty, so an empty
        // result shows an empty list plus a snackbar.
        promoList = promoAllResponse.getTiketux().getResult();
        promoAdapter.setPromos(promoList);
        recyclerView.setAdapter(promoAdapter);

        if (promoList.size() < 1) {
            UiUtils.showSnackbar(container, "Saat ini sedang tidak ada promo");
        }

        // Paging is only set up when the server reports more than one page
        if (promoAllResponse.getTiketux().getTotalPage() > 1) {

            // A threshold of 0 asks for the next page only once the last item is reached. The
            // lambda captures this first response, so every later check uses its total page count.
            paginator = ru.alexbykov.nopaginate.paginate.NoPaginate
                    .with(recyclerView)
                    .setOnLoadMoreListener(() -> loadNextPage(promoAllResponse))
                    .setLoadingTriggerThreshold(0)
                    .setCustomErrorItem(new ErrorStateDelegate())
                    .setCustomLoadingItem(new LoadingStateDelegate())
                    .build();

        }
    }

    /**
     * Example with 3 pages: currentPage 1 requests page 2, and a success raises it to 2, so the
     * next trigger requests page 3. After that success currentPage is 3 and no more requests go
     * out. The log shows currentPage before the request completes.
     */
    private void loadNextPage(PromoAllResponse promoAllResponse) {
        if (currentPage < promoAllResponse.getTiketux().getTotalPage()) {
            loadPage(currentPage + 1);
            Logger.logError("PAGES", "" + currentPage);
        }
    }

    /**
     * currentPage is not raised here, only after a successful response, so a page that failed is
     * requested again with the same number on the next trigger.
     */
    private void loadPage(int page) {
        setPageLoading(true);
        disposables.add(ApiRequests.getPromoAll("", "", "", page+"")
                .subscribe(response -> handlePageResponse(response),
                        error -> handlePageError(error)));
    }



    /**
     * Shows the paginator's error item in place of its loading item.
     */
    private void handlePageError(Throwable error) {
        setPageLoading(false);
        setError(true);
        error.printStackTrace();
        UiUtils.showToast("Gagal Terhubung ke server");
    }

    private void handlePageResponse(PromoAllResponse promoAllResponse) {
        setPageLoading(false);
        newPromos = promoAllResponse.getTiketux().getResult();
        if (newPromos != null) promoList.addAll(newPromos);
        // The page count advances even when the result is null or empty, so that page is not
        // requested again.
        ++currentPage;

        // Reaching the total page count tells the paginator to stop triggering loads.
        if (currentPage >= promoAllResponse.getTiketux().getTotalPage()) {
            setNoMoreItems(true);
        }
        if (newPromos != null && newPromos.size() > 0) {
            promoAdapter.setPromos(promoList);
            promoAdapter.notifyDataSetChanged();
        } else {
            UiUtils.showToast("Tidak ada data");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Within this class, this and the next two methods are called only from the paging path. That
     * path runs only after the paginator has been built.
     */
    public void setPageLoading(boolean loading) {
        paginator.showLoading(loading);
    }

    public void setError(boolean isError) {
        paginator.showError(isError);
    }

    public void setNoMoreItems(boolean noMoreItems) {
        paginator.setNoMoreItems(noMoreItems);
    }


    @Override
    public void onDestroy() {
        if (!disposables.isDisposed())
            disposables.dispose();
        // Null when the first response reported one page or fewer, because the paginator is built
        // only when there are more.
        if (paginator != null) {
            paginator.unbind();
        }

        super.onDestroy();
    }


}
