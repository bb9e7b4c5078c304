/*
 * Loads the signed-in user's bookings from the server and lists them in a RecyclerView with
 * pull-to-refresh. bindViews finds the views, reads the stored phone number, sets up the list and
 * starts a load with the loading indicator; onResume and onRefresh load again without it.
 * loadBookings checks the network before requestBookings subscribes to the API call.
 * onBookingsResponse reads the "tiketux" status, turns an OK reply into ListBooking items and
 * builds a new BookingHistoryAdapter over them. openBookingDetail opens the detail screen for one
 * booking code, and onDestroy disposes any request still pending.
 */
package com.veltanix.android.mgo.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.BookingDetailActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.ListBooking;
import com.veltanix.android.mgo.response.ListBookingResponse;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.adapters.BookingHistoryAdapter;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class BookingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared instance returned by getInstance; newInstance overwrites it.
     */
    private static BookingListFragment instance;

    private RecyclerView bookingRecycler;

    private SwipeRefreshLayout refreshLayout;

    private LoadingIndicator loadingIndicator;

    private TextView emptyText;

    private ImageView emptyImage;

    private BookingHistoryAdapter bookingAdapter;
    private String userPhone;
    private String userEmail;
    private ProgressDialog progressDialog;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the value setLoading returns, so the offline branch of loadBookings can tell whether
     * the indicator was left on.
     */
    private boolean loadingActive = false;
    private CariTravel cariTravel;

    /**
     * Replaced by the parsed server result on each successful load; onRefresh clears it first.
     */
    private List<ListBooking> allBookings = new ArrayList<>();
    /**
     * The list handed to the adapter; it is cleared and refilled in place instead of being
     * replaced.
     */
    private List<ListBooking> visibleBookings = new ArrayList<>();

    /**
     * Creates the shared instance on the first call only; later calls return the same object until
     * newInstance replaces it.
     */
    public static synchronized BookingListFragment getInstance() {
        if (instance == null) {
            instance = new BookingListFragment();
        }
        return instance;
    }

    public BookingListFragment() {

    }

    /**
     * Always builds a new fragment and stores it as the shared instance, so getInstance returns
     * this one from then on.
     */
    public static BookingListFragment newInstance() {
        instance = new BookingListFragment();
        return instance;
    }

    // ---------- Lifecycle ----------

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_list_booking, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume without the indicator; on first display this runs after the load
        // that bindViews already started.
        loadBookings(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // ---------- View Setup Logic ----------

    private void bindViews(View rootView) {
        bookingRecycler = rootView.findViewById(R.id.recycler);
        loadingIndicator = rootView.findViewById(R.id.loading_indicator);
        emptyText = rootView.findViewById(R.id.et_not_found);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        emptyImage = rootView.findViewById(R.id.label);

        allBookings = new ArrayList<>();
        progressDialog = new ProgressDialog(getActivity());
        // The booking request is keyed by the phone number.
        userPhone = UserPrefs.getInstance(getActivity()).getPhone();
        userEmail = UserPrefs.getInstance(getActivity()).getEmail();

        bookingRecycler.setHasFixedSize(false);
        bookingRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);


        // First load of this view shows the loading indicator.
        loadBookings(true);
    }

    // ---------- Request & Response Handling ----------

    @Override
    public void onRefresh() {
        // Only allBookings is cleared here; visibleBookings is emptied when the response arrives.
        allBookings.clear();
        loadBookings(false);
    }

    public void loadBookings(boolean showProgressBar) {

        // Offline: stop the swipe spinner when no progress bar was asked for (the resume and
        // refresh paths), show a toast and hide the indicator.
        if (!UiUtils.isNetworkAvailable()) {
            if (loadingActive) {
                loadingActive = setLoading(loadingIndicator, true);
            }
            if (!showProgressBar) {
                refreshLayout.setRefreshing(false);
            }

            UiUtils.showToast(getString(R.string.message_no_network_connection));
            loadingActive = setLoading(loadingIndicator, false);
        } else {
            // Only the first load shows the indicator; refresh relies on the swipe spinner.
            if (showProgressBar) {
                setLoading(loadingIndicator, true);
            }
            requestBookings();
        }
    }

    private void requestBookings() {
        // Kept in disposables so onDestroy can dispose a request that is still running.
        disposables.add(ApiRequests.getBookingList(userPhone)
                .subscribe(this::onBookingsResponse, this::onBookingsError));
    }

    private void onBookingsError(Throwable error) {
        error.printStackTrace();
        refreshLayout.setRefreshing(false);
        loadingActive = setLoading(loadingIndicator, false);
        UiUtils.showToast("Terjadi kesalahan saat mengakses data.");
    }

    private void onBookingsResponse(ResponseBody response) {
        // Both indicators are stopped before parsing, so they end even when parsing throws below.
        refreshLayout.setRefreshing(false);
        loadingActive = setLoading(loadingIndicator, false);
        emptyText.setVisibility(View.GONE);

        try {
            final Gson gson = new Gson();

            // Reads the whole body into a string; a non-object top-level value fails the cast and
            // lands in the catch.
            JSONTokener tokener = new JSONTokener(new String(response.bytes()));
            JSONObject json = (JSONObject) tokener.nextValue();

            // A missing "tiketux" object or "status" key throws JSONException, which the catch
            // turns into the error toast.
            JSONObject tiketux = json.getJSONObject("tiketux");
            if (tiketux.getString("status").equalsIgnoreCase("OK")) {

                // Parses the same JSON again with Gson to get the typed ListBookingResponse model.
                ListBookingResponse responseBooking = gson.fromJson(json.toString(), ListBookingResponse.class);

                allBookings = responseBooking.getTiketux().getResult();
                if (visibleBookings != null) {
                    visibleBookings.clear();
                }
                for (int i = 0; i < allBookings.size(); i++) {
                    visibleBookings.add(allBookings.get(i));
                }

                if (visibleBookings != null) {

                    if (visibleBookings.size() > 0) {
                        // A new adapter is made for each non-empty result; an empty result only
                        // shows a toast.
                        bookingAdapter = new BookingHistoryAdapter(getActivity(), this, visibleBookings, cariTravel);
                        bookingRecycler.setAdapter(bookingAdapter);

                    }else {
                        UiUtils.showToast("Belum ada pembelian tiket");
                    }
                } else {
                    UiUtils.showToast("Belum ada pembelian tiket");
                }
            }else if(tiketux.getString("status").equalsIgnoreCase("ZERO_RESULT")) {
                UiUtils.showToast("Belum ada pembelian tiket");
            }
        }catch (Exception e){
            e.printStackTrace();
            UiUtils.showToast("Terjadi kesalahan saat mengakses data.");
        }

    }

    /**
     * Opens BookingDetailActivity with the booking code under "kode_booking"; offline, it shows a
     * snackbar instead.
     */
    public void openBookingDetail(String kodeBooking) {
        if (!UiUtils.isNetworkAvailable()) {
            showSnackbar(getView(), R.string.message_no_network_connection, false);
        } else {

            Intent open = new Intent(getActivity(), BookingDetailActivity.class);
            open.putExtra("kode_booking", kodeBooking);
            startActivity(open);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels pending requests, and any later add to a disposed CompositeDisposable
        // is disposed at once.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
