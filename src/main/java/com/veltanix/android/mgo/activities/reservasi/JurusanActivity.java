/*
 * Lists the active routes of one branch, given by the "kode_cabang" extra, and returns the route
 * the user taps to the caller as an activity result. onCreate builds the list with divider and
 * sticky-header decorations, starts loadJurusan, and attaches the item and map click listeners.
 * onJurusanLoaded filters, sorts and shows the reply from ApiRequests.getJurusan, and onLoadError
 * handles failures. Refresh reruns the same request, and onDestroy disposes every subscription
 * held in the shared CompositeDisposable.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.Jurusan;
import com.veltanix.android.mgo.models.JurusanComparator;
import com.veltanix.android.mgo.response.JurusanResponse;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.adapters.RouteListAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class JurusanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private RouteListAdapter adapter;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageText;
    private CoordinatorLayout rootView;
    private StickyRecyclerHeadersDecoration decoration;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Branch code sent with the request. It starts empty, but if the bundle exists without the
     * key, Bundle.getString replaces it with null.
     */
    private String kodeCabang = "";
    private boolean loading = false;
    /**
     * Active routes of the latest reply, in sorted order; this is the list the adapter is filled
     * with.
     */
    private List<Jurusan> jurusanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurusan);
        toolbar = findViewById(R.id.toolbar);
        messageText = findViewById(R.id.message);
        labelImage = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        recyclerView = findViewById(R.id.rv_jurusan);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        rootView = findViewById(R.id.root_view);
        UiUtils.setupToolbar(toolbar, "Jurusan", this);
        readExtras();

        adapter = new RouteListAdapter();
        decoration = new StickyRecyclerHeadersDecoration(adapter);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));
        recyclerView.addItemDecoration(decoration);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // Every full data change must invalidate the cached sticky headers, or headers from the
        // old list would stay on screen.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });
        loadJurusan();

        // Clicks pass the route to the handlers below; neither handler uses the position.
        adapter.setOnItemClickListener((position, jurusan) -> onJurusanSelected(position, jurusan));
        adapter.setOnLocationClickListener((position, jurusan) -> openMap(position, jurusan));
    }

    /**
     * Returns the tapped route under the "jurusan" extra with RESULT_OK and closes this screen.
     */
    private void onJurusanSelected(int position, Jurusan jurusan) {
        Intent intent = new Intent();
        intent.putExtra("jurusan", jurusan);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the destination's map link from getUrl_map_tujuan. A parse error, or a link that no
     * app can open, is printed and reported as a toast.
     */
    private void openMap(int position, Jurusan jurusan) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jurusan.getUrl_map_tujuan()));
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
            UiUtils.showToast(e.getLocalizedMessage());
        }
    }

    private void readExtras(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            kodeCabang = bundle.getString("kode_cabang");
        }
    }

    private void loadJurusan() {
        // onJurusanLoaded clears this field before it appends the active routes of each reply.
        // Otherwise a refresh would repeat them.
        disposables.add(ApiRequests.getJurusan(kodeCabang)
                .subscribe(response -> onJurusanLoaded(response),
                        error -> onLoadError(error)));
    }

    private void onLoadError(Throwable error) {
        loading = toggleLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);
        error.printStackTrace();
        UiUtils.showSnackbar(rootView, "Gagal terhubung ke server");
    }

    /**
     * The indicators stop before any branching, so they clear whether routes are shown or the
     * empty snackbar appears.
     */
    private void onJurusanLoaded(JurusanResponse response) {
        loading = toggleLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);

        if (adapter!=null) {
            adapter.clearItems();
        }
        this.jurusanList.clear();

        // The local list is the raw reply, while this.jurusanList is the field kept for display;
        // edits below must not confuse the two names.
        List<Jurusan> jurusanList = response.getTiketux().getResult();
        // An empty reply and a reply with no active route end in the same snackbar. For example, 4
        // routes of which one has flag "0" leave 3 to sort and show, while 2 routes both flagged
        // "0" leave none.
        if (jurusanList.size()>0) {
            for(int i = 0; i < jurusanList.size(); i++){
                if(jurusanList.get(i).getFlagAktif().equals("1")){
                    this.jurusanList.add(jurusanList.get(i));
                }
            }
            if (this.jurusanList!=null) {
                if (this.jurusanList.size()>0) {
                    Collections.sort(this.jurusanList, new JurusanComparator());
                    // The adapter is attached only after a non-empty result, so the list stays
                    // blank until then.
                    adapter.addItems(this.jurusanList);
                    recyclerView.setAdapter(adapter);
                } else {
                    UiUtils.showSnackbar(rootView,"Tidak ada Keberangakatan");
                }
            } else {
                UiUtils.showSnackbar(rootView,"Tidak ada Keberangakatan");
            }
        } else {
            UiUtils.showSnackbar(rootView,"Tidak ada Keberangakatan");
        }
    }

    @Override
    public void onRefresh() {
        // Refresh repeats the request; whichever callback runs stops the spinner.
        loadJurusan();
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding requests so no callback touches the views of the destroyed activity.
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
