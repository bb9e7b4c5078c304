/*
 * Shows the departure schedules for one route and date in a pull-to-refresh list. newInstance
 * packs the route, date, time and flag values into the fragment arguments. initViews, called from
 * onCreateView, reads them back and wires up the list and the refresh control, and
 * onActivityCreated then starts the first request. Each reply, from the first load or a swipe
 * refresh, goes to showJadwal or showError, and both stop the loading indicator and the refresh
 * spinner. Pending requests are held in one CompositeDisposable that onDestroy disposes.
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
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.response.JadwalResponse;
import com.veltanix.android.mgo.views.adapters.ScheduleAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class JadwalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Static reference to the fragment most recently built by newInstance. onDestroy clears it
	 * only while it still points at the fragment being destroyed, so destroying an older fragment
	 * leaves a newer one's reference in place.
	 */
	private static JadwalFragment instance;

	private RecyclerView recyclerView;
	private ImageView labelImage;
	private LoadingIndicator loadingIndicator;
	private SwipeRefreshLayout swipeRefresh;
	private ScheduleAdapter adapter;

	private SharedPreferences prefs;

	private boolean loading = false;

	private CompositeDisposable disposables = new CompositeDisposable();

	private String agentCode;
	private int jurusanId;
	private String departureDate;
	private int ispp;
	private int returnFlag;
	private String departureTime;

	/**
	 * Each argument key written here must match the one initViews reads back. With a mismatched
	 * key, getString returns null and getInt returns 0.
	 */
	public static JadwalFragment newInstance(String agenCode, int idJurusan, String tglKeberangkatan, int isPp, int balik, String jamKeberangkatan){
		instance = new JadwalFragment();
		Bundle args = new Bundle();
		args.putString("com.veltanix.android.mgoKODE_AGEN", agenCode);
		args.putInt("com.veltanix.android.mgoID_JURUSAN", idJurusan);
		args.putString("com.veltanix.android.mgoTGL_BERANGKAT", tglKeberangkatan);
		args.putInt("com.veltanix.android.mgoISPP", isPp);
		args.putInt("com.veltanix.android.mgoBALIK", balik);
		args.putString("com.veltanix.android.mgoJAM", jamKeberangkatan);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout_ attributes on the root element of
		// fragment_jadwal are not resolved against any parent.
		View v = inflater.inflate(R.layout.fragment_jadwal, null);
		initViews(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request starts here, after onCreateView has run, because showJadwal and showError
		// use the views that initViews assigns.
		loadData();
	}

	private void initViews(View view){
		prefs = getPreferences();

		agentCode = getArguments().getString("com.veltanix.android.mgoKODE_AGEN");
		jurusanId = getArguments().getInt("com.veltanix.android.mgoID_JURUSAN");
		departureDate = getArguments().getString("com.veltanix.android.mgoTGL_BERANGKAT");
		ispp = getArguments().getInt("com.veltanix.android.mgoISPP");
		returnFlag = getArguments().getInt("com.veltanix.android.mgoBALIK");
		departureTime = getArguments().getString("com.veltanix.android.mgoJAM");

		recyclerView = view.findViewById(R.id.recycler);
		labelImage = view.findViewById(R.id.label);
		loadingIndicator = view.findViewById(R.id.loading_indicator);
		swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);

		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
	}

	@Override
	public void onStart() {
		super.onStart();
		trackScreen("Pilih jadwal berangkat");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void loadData(){
		// The numeric route id and return flag are sent as strings. Each subscription is added to
		// disposables so onDestroy can cancel it, and RxJava disposes a subscription at once if it
		// is added after the container is disposed.
		disposables.add(ApiRequests.getJadwal(String.valueOf(jurusanId), departureDate, departureTime, String.valueOf(returnFlag))
				.subscribe(jadwalResponse -> showJadwal(jadwalResponse), throwable -> showError(throwable)));
	}

	private void showError(Throwable t){
		loading = setLoading(loadingIndicator, false);
		swipeRefresh.setRefreshing(false);
		t.printStackTrace();
	}

	private void showJadwal(JadwalResponse response){
		loading = setLoading(loadingIndicator, false);
		swipeRefresh.setRefreshing(false);

		// Takes the schedule list from the nested response. A swipe refresh builds a new adapter
		// and replaces the old one rather than updating it.
		List<Jadwal> jadwalList = response.getTiketux().getResult().getJadwal();

		adapter = new ScheduleAdapter(getContext(), jadwalList, departureDate);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onDestroy() {
		// Disposing cancels in-flight requests so no late reply reaches showJadwal or showError
		// after the fragment is destroyed.
		if (!disposables.isDisposed()) disposables.dispose();
		if (instance == this) instance = null;
		super.onDestroy();
	}
}
