/*
 * Lists the active routes for one branch code in a pull-to-refresh list with sticky section
 * headers. newInstance stores the branch code in the arguments. initViews reads it back and builds
 * one RouteAdapter that lasts for the fragment's whole life, and onActivityCreated issues the
 * first request. Every load, first or refresh, passes its reply either to showJurusan, which
 * rebuilds the shared jurusanList from active entries and refills the adapter, or to showError.
 * Requests are tracked in a CompositeDisposable that onDestroy disposes.
 */
package com.veltanix.android.mgo.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.Jurusan;
import com.veltanix.android.mgo.models.JurusanComparator;
import com.veltanix.android.mgo.response.JurusanResponse;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.adapters.RouteAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class JurusanFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private RecyclerView recyclerView;

	private ImageView labelImage;
	private LoadingIndicator loadingIndicator;

	private SwipeRefreshLayout swipeRefresh;
	private TextView messageView;

	private SharedPreferences prefs;
	private RouteAdapter adapter;
	private StickyRecyclerHeadersDecoration headerDecoration;

	private String kodeAgent, kodeCabang;

	private boolean loading = false;

	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Working list reused by every reply. After showJurusan runs, it holds only routes whose
	 * active flag is "1", sorted by JurusanComparator.
	 */
	private List<Jurusan> jurusanList = new ArrayList<>();

	public static JurusanFragment newInstance(String kodeCabang){
		JurusanFragment fragment = new JurusanFragment();
		Bundle args = new Bundle();
		args.putString("com.veltanix.android.mgokodeCabang", kodeCabang);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_jurusan, null);
		initViews(v);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	private void initViews(View view){
		prefs = getPreferences();

		kodeAgent = getArguments().getString("com.veltanix.android.mgokodeAgent");
		kodeCabang = getArguments().getString("com.veltanix.android.mgokodeCabang");

		messageView = view.findViewById(R.id.message);
		labelImage = view.findViewById(R.id.label);
		loadingIndicator = view.findViewById(R.id.loading_indicator);
		recyclerView = view.findViewById(R.id.recycler_view);
		swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);

		adapter = new RouteAdapter();

		// The header decoration wraps the same adapter instance that showJurusan later fills, so
		// its headers come from that adapter's data.
		headerDecoration = new StickyRecyclerHeadersDecoration(adapter);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));
		recyclerView.addItemDecoration(headerDecoration);

		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

		// The sticky-header decoration caches header views, so every full data change invalidates
		// them; otherwise headers from the previous data would stay on screen after a refresh.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				headerDecoration.invalidateHeaders();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		trackScreen("Pilih jurusan");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadData(){
		// jurusanList persists across loads and showJurusan appends to it, so showJurusan empties
		// it with each reply to avoid duplicate rows after a refresh.
		disposables.add(ApiRequests.getJurusan(kodeCabang)
				.subscribe(jurusanResponse -> {
					showJurusan(jurusanResponse);
				}, throwable -> {
					showError(throwable);
				}));
	}

	private void showError(Throwable t){
		loading = setLoading(loadingIndicator, false);
		swipeRefresh.setRefreshing(false);
		t.printStackTrace();
	}

	private void showJurusan(JurusanResponse response){
		loading = setLoading(loadingIndicator, false);
		swipeRefresh.setRefreshing(false);

		// Old rows are dropped before the new reply is filtered, so after a refresh only the
		// latest server result is shown.
		if (adapter != null){
			adapter.clearItems();
		}
		jurusanList.clear();

		final List<Jurusan> list = response.getTiketux().getResult();

		// An empty reply shows a toast and leaves the cleared adapter with no rows. A non-empty
		// reply whose entries are all inactive shows no toast and results in an empty list.
		if (list.size() > 0){
			// For example, entries flagged "1", "0" and "1" yield two routes, which are sorted
			// before being handed to the adapter.
			for (int i = 0; i < list.size(); i++){
				// pilih jurusan aktif
				if (list.get(i).getFlagAktif().equals("1")){
					jurusanList.add(list.get(i));
				}
			}
			Collections.sort(jurusanList, new JurusanComparator());
			adapter.addItems(jurusanList);
			// initViews never sets the adapter, so the list has no adapter until the first
			// non-empty reply arrives.
			recyclerView.setAdapter(adapter);
		}
		else {
			UiUtils.showToast("Tidak ada Keberangakatan");
		}
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onDestroy() {
		// Cancels any request still in flight so its reply never reaches showJurusan or showError
		// after the fragment is destroyed.
		if (!disposables.isDisposed()) disposables.dispose();
		super.onDestroy();
	}
}
