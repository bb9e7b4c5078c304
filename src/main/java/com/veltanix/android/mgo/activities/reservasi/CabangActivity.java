/*
 * Lists the branches returned by ApiRequests.getCabang so the user can pick one, and hands the
 * choice back to the calling screen as an activity result. onCreate reads the "jenis" extra, sets
 * up the RecyclerView with divider and sticky-header decorations, then starts loadCabang. The
 * reply goes to onCabangLoaded, which keeps only active branches of the requested kind, sorts them
 * and fills the adapter. Pull-to-refresh repeats the same load. Every request is held in one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.Cabang;
import com.veltanix.android.mgo.models.CabangComparator;
import com.veltanix.android.mgo.response.CabangResponse;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.adapters.CabangClickableAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class CabangActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private CabangClickableAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout rootView;
    private StickyRecyclerHeadersDecoration decoration;
    /**
     * Holds each subscription made by loadCabang, so onDestroy can cancel all of them in one call
     * and no late reply runs against this destroyed screen.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean loading = false;

    private List<Cabang> cabangList = new ArrayList<>();
    /**
     * Branches kept after filtering and sorting; this is the list handed to the adapter.
     * loadCabang empties it before each request so that a refresh does not append to the previous
     * result.
     */
    private List<Cabang> filteredCabang = new ArrayList<>();
    /**
     * Branch kind read from the "jenis" extra. A value of 1 keeps branches whose travel flag is
     * "0". Any other value keeps those flagged "1", and that includes the 0 that getInt returns
     * when the extra is absent.
     */
    private int jenis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cabang);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv_cabang);
        labelImage = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        rootView = findViewById(R.id.root_view);
        UiUtils.setupToolbar(toolbar, "Cabang", this);
        readIntentExtras();

        layoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new CabangClickableAdapter();
        decoration = new StickyRecyclerHeadersDecoration(adapter);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
        recyclerView.addItemDecoration(decoration);

        // The sticky-header decoration caches header views, so every full data change on the
        // adapter must invalidate them; otherwise headers from the old list would be drawn over
        // the new one.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        loadCabang();
        setupListeners();
    }

    private void setupListeners(){
        adapter.setItemClickListener((position, cabang) -> onCabangSelected(position, cabang));
        adapter.setLocationClickListener((position, cabang) -> openMap(position, cabang));
    }

    /**
     * Returns the tapped branch under the "cabang" extra with RESULT_OK and closes, so the caller
     * receives it in its activity result; the position argument is not used.
     */
    private void onCabangSelected(int position, Cabang cabang){
        Intent intent = new Intent();
        intent.putExtra("cabang", cabang);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the branch's map link in any app that handles ACTION_VIEW. An exception from parsing
     * the link, or from no app being able to open it, is printed and shown as a toast.
     */
    private void openMap(int position, Cabang cabang) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cabang.getUrl_map()));
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
            UiUtils.showToast(e.getLocalizedMessage());
        }
    }

    private void readIntentExtras(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jenis  = bundle.getInt("jenis");
        }
    }

    private void loadCabang() {
        filteredCabang.clear();
        disposables.add(ApiRequests.getCabang()
                .subscribe(response -> onCabangLoaded(response),
                        error -> onLoadError(error)));
    }

    private void onLoadError(Throwable error) {
        loading = toggleLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);
        error.printStackTrace();
        UiUtils.showSnackbar(rootView, "Gagal terhubung ke server");
    }

    /**
     * Both loading indicators are stopped first, so they clear even when no branch passes the
     * filter.
     */
    private void onCabangLoaded(CabangResponse response) {
        loading = toggleLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);

        // The adapter's previous items are removed before the new list is added, so a refresh
        // replaces the rows instead of adding to them.
        if (adapter!=null)adapter.clearItems();

        // This local list is the raw reply and hides the field of the same name, which this method
        // does not use.
        List<Cabang> cabangList = response.getTiketux().getResult();
            // For example, with jenis 1 and a reply of three branches flagged (aktif "1", travel
            // "0"), ("1", "1") and ("0", "0"), only the first is kept; with any other jenis only
            // the second is kept.
            if(jenis == 1) {
                for(int i = 0; i < cabangList.size(); i++){
                    if(cabangList.get(i).getFlagAktif().equals("1") && cabangList.get(i).getIsTravel().equals("0")){
                        filteredCabang.add(cabangList.get(i));
                    }
                }
            } else {
                for(int i = 0; i < cabangList.size(); i++){
                    if(cabangList.get(i).getFlagAktif().equals("1") && cabangList.get(i).getIsTravel().equals("1")){
                        filteredCabang.add(cabangList.get(i));
                    }
                }
            }

        // The list is sorted with CabangComparator before it reaches the adapter, so the adapter
        // receives the items already in that order.
        Collections.sort(filteredCabang, new CabangComparator());
        adapter.addItems(filteredCabang);
        // The adapter is attached only here, after a successful reply, so the list shows nothing
        // until the first load succeeds.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the full load; the spinner is stopped by whichever of the success
        // or error callbacks runs.
        loadCabang();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels pending requests so neither callback runs on the views of a destroyed
        // activity; the check keeps it from disposing twice.
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
