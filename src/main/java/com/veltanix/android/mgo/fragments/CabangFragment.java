/*
 * Shows a list of branches for one agent and shuttle type, filled from the branch API when the
 * host activity is created and again on each pull-to-refresh. The setup step reads the arguments,
 * wires the list with dividers and sticky headers, and sets this fragment as the refresh listener.
 * Each API result is filtered to active branches of the matching travel kind, sorted, and handed
 * to the adapter. The spinner and the loading flag are reset on both success and failure, and
 * every request subscription is kept until the fragment is destroyed.
 */
package com.veltanix.android.mgo.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.Cabang;
import com.veltanix.android.mgo.models.CabangComparator;
import com.veltanix.android.mgo.response.CabangResponse;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.views.adapters.CabangAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CabangFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefresh;
    private LoadingIndicator loadingIndicator;
    private RecyclerView recyclerView;
    /**
     * Collects every request subscription so onDestroy can cancel any that is still running.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration stickyHeader;
    /**
     * Holds whatever setLoading returns when a response or error arrives.
     */
    private boolean loading = false;

    private SharedPreferences preferences;
    private String kodeAgent;
    private ImageView labelImage;

    private CabangAdapter cabangAdapter;

    /**
     * A value of 1 selects non-travel branches and any other value selects travel branches;
     * setupViews replaces this default with the argument, which is 0 if the key is absent.
     */
    private int shuttleType = 1;
    /**
     * Reused on every load; it is cleared, refilled, sorted and then handed to the adapter.
     */
    private List<Cabang> cabangList = new ArrayList<>();

    /**
     * These argument keys must match the ones setupViews reads back.
     */
    public static CabangFragment newInstance(String kodeAgent, int shuttleType) {
        Bundle args = new Bundle();

        CabangFragment fragment = new CabangFragment();
        args.putString("com.veltanix.android.mgokodeAgent", kodeAgent);
        args.putInt("com.veltanix.android.mgoshuttleType", shuttleType);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cabang, null);
        setupViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts only after setupViews has assigned the views, because both callbacks use
        // swipeRefresh and loadingIndicator.
        loadCabang();
    }

    private void setupViews(View view) {
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        kodeAgent = getArguments().getString("com.veltanix.android.mgokodeAgent");
        shuttleType = getArguments().getInt("com.veltanix.android.mgoshuttleType");

        preferences = getPreferences();
        recyclerView = view.findViewById(R.id.recycler_view);
        labelImage = view.findViewById(R.id.label);
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);

        cabangAdapter = new CabangAdapter();
        // The header decoration is built on the same adapter, so the observer below can invalidate
        // it when the adapter's data changes.
        stickyHeader = new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(cabangAdapter);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(stickyHeader);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // On a full data change the decoration's cached headers are dropped, so the headers are
        // recomputed for the new items.
        cabangAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyHeader.invalidateHeaders();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("Pilih keberangkatan");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadCabang() {
        disposables.add(
                ApiRequests.getCabang()
                        .subscribe(
                                result -> onCabangLoaded(result),
                                error -> onLoadError(error)));
    }

    private void onLoadError(Throwable error) {
        // Stopping the indicator and the refresh spinner on failure too keeps a failed
        // pull-to-refresh from spinning forever.
        loading = setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);
        error.printStackTrace();
    }

    private void onCabangLoaded(CabangResponse result) {
        loading = setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);

        if (cabangAdapter != null) cabangAdapter.clearItems();

        // The branch list is nested inside the response's tiketux section.
        List<Cabang> cabang = result.getTiketux().getResult();
        Logger.logError("shuttleType", "shuttleType" + shuttleType);
        // Cleared first so a refresh replaces the earlier results and does not add to them.
        cabangList.clear();
        // Shuttle type 1 keeps active non-travel branches, any other type keeps active travel branches
        if (shuttleType == 1) {
            for (int i = 0; i < cabang.size(); i++) {
                // For example, with shuttleType 1 a branch flagged "1" active and "0" travel is
                // kept, while one with travel "1" is skipped; with shuttleType 2 it is the other
                // way round.
                if (cabang.get(i).getFlagAktif().equals("1") && cabang.get(i).getIsTravel().equals("0")) {
                    cabangList.add(cabang.get(i));
                }
            }
        }
        else {
            for (int i = 0; i < cabang.size(); i++) {
                if (cabang.get(i).getFlagAktif().equals("1") && cabang.get(i).getIsTravel().equals("1")) {
                    cabangList.add(cabang.get(i));
                }
            }
        }

        // The final order comes from CabangComparator, and that is the order the adapter receives.
        Collections.sort(cabangList, new CabangComparator());

        cabangAdapter.addItems(cabangList);

        // Setting the adapter on each load means the first successful response is the one that
        // attaches it to the list.
        recyclerView.setAdapter(cabangAdapter);
    }

    @Override
    public void onRefresh() {
        // Each refresh adds a new subscription to the same composite, and onDestroy disposes all
        // of them together.
        loadCabang();
    }

    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
