/*
 * Fetches the departure schedules for the route and date held in a CariTravel extra, lists them,
 * and moves on to the next booking step when one is chosen. onCreate reads the extra, titles the
 * header with origin and destination, and calls loadJadwal. loadJadwal either requests
 * ApiRequests.getJadwal or, when offline, shows a snackbar whose action reloads. onJadwalLoaded or
 * onLoadError handles the reply, and both stop the loading indicators. onJadwalSelected writes the
 * chosen time and schedule code into the same CariTravel object and forwards it either to seat
 * selection or to passenger entry.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.response.JadwalResponse;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.adapters.ReservationScheduleAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class JadwalActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ImageView labelImage;
    private LoadingIndicator loadingIndicator;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout rootView;
    private TextView departureText, jadwalText, messageText;
    /**
     * Collects every schedule request so onDestroy can cancel those still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean loading = false;
    private int counter = 0;
    private String filter;
    /**
     * Search state passed in from the previous screen. The header text, the request and
     * onJadwalSelected all share it, and it is forwarded to the next screen with the chosen
     * schedule filled in.
     */
    private CariTravel cariTravel;
    private RecyclerView.Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal);
        toolbar = findViewById(R.id.toolbar);
        messageText = findViewById(R.id.message);
        jadwalText = findViewById(R.id.tv_jadwal);
        recyclerView = findViewById(R.id.rv_jadwal);
        departureText = findViewById(R.id.keberangkatan);
        labelImage = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        rootView = findViewById(R.id.root_view);
        UiUtils.setupToolbar(toolbar, getString(R.string.toolbar_jadwal), this);

        // The caller must send the "com.veltanix.android.mgoCARI_TRAVEL" extra, because cariTravel is
        // used without a check right below.
        readExtras();

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // The header joins origin and destination with the arrow_right string between them,
        // separated by single spaces: cabang "A" and tujuan "B" give "A", a space, the arrow
        // string, a space, "B".
        jadwalText.setText(cariTravel.cabang.concat(" ")
                .concat(getString(R.string.arrow_right)).concat(" ")
                .concat(cariTravel.tujuan));

        loadJadwal();
    }

    private void readExtras(){
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            cariTravel = (CariTravel) bundle.getSerializable("com.veltanix.android.mgoCARI_TRAVEL");
        }
    }

    private void loadJadwal() {
        if (UiUtils.isNetworkAvailable()){
            // The request sends the route id as a string and the departure date formatted by
            // DateUtils from the stored tgl_berangkat; the last two arguments are sent empty.
            disposables.add(ApiRequests.getJadwal(
                    String.valueOf(cariTravel.id_jurusan),
                    DateUtils.formatDate(DateUtils.dateFromUnixSeconds(cariTravel.tgl_berangkat)),
                    "",
                    "")
                    .subscribe(response -> onJadwalLoaded(response),
                            error -> onLoadError(error))
            );
        }else {
            // When offline, no request is made. The snackbar is indefinite, so it stays until the
            // user taps "Muat Ulang".
            hideLoading();

            Snackbar.make(rootView, "Tidak ada koneksi", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Muat Ulang", v -> onRetryClicked(v))
                    .show();
        }
    }

    /**
     * Retrying switches the indicator on and then starts the request. The response or error
     * callbacks, or the offline branch, switch it off again.
     */
    private void onRetryClicked(View view){
        loading = toggleLoading(loadingIndicator, true);
        loadJadwal();
    }

    /**
     * Shows the message view so the empty list is explained; the next successful load hides it
     * again.
     */
    private void onLoadError(Throwable error) {
        hideLoading();
        UiUtils.showSnackbar(rootView, "Jadwal tidak tersedia");
        error.printStackTrace();
        messageText.setVisibility(View.VISIBLE);
    }

    private void onJadwalLoaded(JadwalResponse response) {
        hideLoading();
        messageText.setVisibility(View.GONE);
        loading = toggleLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);

        // Only a status of "OK", in any letter case, counts as success. Any other status keeps the
        // previous adapter and only shows a snackbar.
        if(response.getTiketux().getStatus().equalsIgnoreCase("OK")) {
            List<Jadwal> jadwals = response.getTiketux().getResult().getJadwal();
            // A new adapter is built for every successful reply instead of updating the old one,
            // so a refresh replaces the whole list.
            adapter = new ReservationScheduleAdapter(this, this, jadwals, filter);
            recyclerView.setAdapter(adapter);
            // For example, a reply with 4 schedules shows "Tersedia 4 Keberangkatan".
            departureText.setText("Tersedia "+jadwals.size()+" Keberangkatan");
        } else {
            UiUtils.showSnackbar(rootView, "Jadwal tidak tersedia");
        }
    }

    /**
     * Turns off both the centre indicator and the pull-to-refresh spinner, so a load started
     * either way is ended here.
     */
    private void hideLoading(){
        loading = UiUtils.setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Writes the chosen departure time and schedule code into cariTravel, which is the same object
     * sent on below, so the next screen sees the selection.
     */
    public void onJadwalSelected(Jadwal jadwal) {
        cariTravel.jam_berangkat = jadwal.getJamBerangkat();
        cariTravel.kode_jadwal = jadwal.getKode();

        Logger.logError("tglBerangkat","tgl_berangkat = "+ cariTravel.tgl_berangkat);
        // An isMutasi of 1 skips passenger entry and opens seat selection; every other value opens
        // PenumpangActivity. Both screens receive the same two extras under the same keys.
        if (cariTravel.isMutasi == 1){
            Intent intent = new Intent(this, KursiActivity.class);
            intent.putExtra("com.veltanix.android.mgoCARI_TRAVEL", cariTravel);
            intent.putExtra("com.veltanix.android.mgoJADWAL", jadwal);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), PenumpangActivity.class);
            intent.putExtra("com.veltanix.android.mgoCARI_TRAVEL", cariTravel);
            intent.putExtra("com.veltanix.android.mgoJADWAL", jadwal);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh while offline ends at once through hideLoading and shows the retry snackbar
        // again.
        loadJadwal();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending schedule request so its callbacks cannot update views after the
        // activity is gone.
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
