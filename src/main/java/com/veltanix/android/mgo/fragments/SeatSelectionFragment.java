/*
 * Lets the user pick seats on one schedule, then either carries the booking forward or moves an
 * existing ticket to this schedule. newInstance puts the travel data and schedule into the
 * arguments; bindViews reads them and builds the adapter and a 90-second timer. onActivityCreated
 * then calls fetchSeatData, and showSeatMap lays the map out in a grid and starts the timer. Seat
 * taps come back through onSeatSelected, which recomputes prices and stores the selected count
 * under "selected_item". The done action checks the seat count and either goes to the next booking
 * step or confirms and submits the mutation request. When the on-screen mark drops below 1, the
 * host activity is finished.
 */
package com.veltanix.android.mgo.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.ListRiwayatActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.api.AppHttpClient;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.models.PetaLayout;
import com.veltanix.android.mgo.models.SelectableKursi;
import com.veltanix.android.mgo.response.KursiResponse;
import com.veltanix.android.mgo.response.MutasiResponse;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.adapters.SeatAdapter;
import com.veltanix.android.mgo.views.adapters.SeatViewHolder;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.xip.markview.MarkView;

public class SeatSelectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SeatViewHolder.OnSeatSelectedListener {

    /**
     * Argument keys; the travel data is stored as Serializable and the schedule as Parcelable.
     */
    public static final String ARG_TRAVEL_DATA = "com.veltanix.android.mgoCARI_TRAVEL";
    public static final String ARG_SCHEDULE = "com.veltanix.android.mgoJADWAL";

    private MarkView markView;

    private TextView priceText;

    private TextView totalText;

    private SwipeRefreshLayout swipeRefresh;

    private RelativeLayout priceLayout;

    private LoadingIndicator loadingIndicator;

    private RecyclerView seatRecycler;

    private ImageView labelImage;

    private RelativeLayout rootView;

    /**
     * Comma-joined seat labels, rebuilt on each done press and sent as the seat list in the
     * mutation request.
     */
    private StringBuilder selectedLabels = new StringBuilder();
    private LinearLayoutManager gridLayoutManager;

    private SharedPreferences prefs;
    private Jadwal jadwal;
    private CariTravel cariTravel;
    private SeatAdapter seatAdapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    private CountDownTimer countDownTimer;
    /**
     * Set when the timer is started, so showSeatMap starts it only once and onPause cancels it
     * only if it is running.
     */
    private boolean timerStarted = false;
    private boolean loading = false;
    private ProgressDialog progressDialog;
    /**
     * Sum of ticket prices less each selected seat's nominal; totalPrice is the same sum without
     * the deductions.
     */
    private int discountedPrice = 0;
    private int totalPrice = 0;

    private List<PetaLayout> seatLayouts = new ArrayList<>();
    /**
     * Taken from the adapter on each seat callback; null until the first selection, which the done
     * action reports as no seat selected.
     */
    private List<PetaLayout> selectedSeats;

    public SeatSelectionFragment() {
    }

    public static SeatSelectionFragment newInstance(CariTravel cariTravel, Jadwal jadwal) {
        final SeatSelectionFragment fragment = new SeatSelectionFragment();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_TRAVEL_DATA, cariTravel);
        args.putParcelable(ARG_SCHEDULE, jadwal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the menu that holds the done action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_kursi, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getToolbar().setTitle(R.string.title_kursi_penumpang);
        // Runs after the activity exists because the fetch uses the arguments and views set up in
        // bindViews.
        fetchSeatData();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("Pilih kursi");
        // A mark other than 90 means the count has already moved, so the timer restarts and its
        // ticks keep lowering the mark from its current value; while the mark is 90, showSeatMap
        // starts the timer instead.
        if (markView.getMark() != 90) {
            timerStarted = true;
            countDownTimer.start();
        } else if (markView.getMark() < 1) {
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onPause() {
        if (timerStarted) {
            countDownTimer.cancel();
        }
        // Turns logging on in the shared HTTP client whenever this screen pauses.
        AppHttpClient.getInstance(getActivity()).setLogging(true);
        super.onPause();
    }

    // ---------- View Setup Logic ----------

    private void bindViews(View rootView) {
        prefs = getPreferences();
        // Resets the stored selected-seat count each time the view is created.
        getPreferences().edit().putInt("selected_item", 0).apply();
        // Needs arguments set by newInstance; without them getArguments returns null and this line
        // throws.
        cariTravel = (CariTravel) getArguments().getSerializable(ARG_TRAVEL_DATA);
        jadwal = getArguments().getParcelable(ARG_SCHEDULE);

        priceLayout = rootView.findViewById(R.id.resume_price);
        priceText = rootView.findViewById(R.id.harga);
        totalText = rootView.findViewById(R.id.total);
        seatRecycler = rootView.findViewById(R.id.gridview);
        markView = rootView.findViewById(R.id.markview);
        labelImage = rootView.findViewById(R.id.label);
        loadingIndicator = rootView.findViewById(R.id.loading_indicator);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        this.rootView = rootView.findViewById(R.id.root_view);
        progressDialog = new ProgressDialog(getActivity());
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // Created here but attached to the list only once the seat map arrives.
        seatAdapter = new SeatAdapter(this, true, getActivity(), cariTravel);

        // Counts the mark down once per second and closes the screen when it runs out
        countDownTimer = new CountDownTimer(90000, 1000) {

            // Each tick lowers the mark by one; once it is below 1, onFinish is called directly
            // instead of waiting for the 90 seconds to run out.
            public void onTick(long millisUntilFinished) {
                markView.setMark(markView.getMark() - 1);
                if (markView.getMark() < 1) {
                    countDownTimer.onFinish();
                }
            }

            // Cancels the timer and closes the host activity if the fragment is still attached.
            public void onFinish() {
                timerStarted = false;
                countDownTimer.cancel();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };

    }

    // ---------- Request & Response Handling ----------

    private void fetchSeatData() {
        // tgl_berangkat holds Unix seconds.
        Date departureDate = DateUtils.dateFromUnixSeconds(cariTravel.tgl_berangkat);

            // Only the first promo's code is sent; with no promo an empty string is passed.
            if(jadwal.getPromo().size() > 0){
                requestSeatMap(departureDate, jadwal.getPromo().get(0).getKodePromo());
            }else {
                requestSeatMap(departureDate, "");
            }

    }

    private void requestSeatMap(Date departureDate, String promo) {
        // The date is sent as yyyy-MM-dd together with the schedule code and the promo code.
        disposables.add(ApiRequests.getKursi(jadwal.getKode(), DateUtils.formatWithPattern("yyyy-MM-dd", departureDate), promo)
                .subscribe(this::showSeatMap, this::onSeatMapError));
    }

    private void onSeatMapError(Throwable error) {
        error.printStackTrace();
        loading = setLoading(loadingIndicator, false);
        swipeRefresh.setRefreshing(false);
        UiUtils.showSnackbar(rootView, "Gagal terhubung dengan server");
    }

    private void showSeatMap(KursiResponse response) {

            loading = setLoading(loadingIndicator, false);
            swipeRefresh.setRefreshing(false);

            // The column count comes as a string; a non-numeric value throws NumberFormatException
            // here.
            final int columnSize = Integer.parseInt(response.getTiketux().getResult().getKolom());

            // With a column count of "4", seats fill four cells per row in the order the server
            // lists them.
            gridLayoutManager = new GridLayoutManager(getActivity(), columnSize);
            seatRecycler.setLayoutManager(gridLayoutManager);
            seatRecycler.getLayoutManager().setAutoMeasureEnabled(true);
            seatRecycler.setNestedScrollingEnabled(false);
            seatRecycler.setHasFixedSize(true);

            seatLayouts = response.getTiketux().getResult().getPetaLayout();
            seatAdapter.setSeats(seatLayouts, response.getTiketux().getResult().getNamaDriver());
            seatRecycler.setAdapter(seatAdapter);

            // Starts the countdown after the first map arrives; refreshes do not restart it.
            if (!timerStarted) {
                timerStarted = true;
                countDownTimer.start();
            }
    }


    @Override
    public void onRefresh() {
        // Hides the price bar, zeroes the stored count and clears the selected list before
        // fetching the map again.
        updatePriceView(0, 0);
        getPreferences().edit().putInt("selected_item", 0).apply();
        if (selectedSeats != null) {
            selectedSeats.clear();
        }
        fetchSeatData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_done) {

            // Mutation mode: the labels are joined and a confirmation dialog is shown instead of
            // moving to the next booking step.
            if(cariTravel.isMutasi == 1){
                selectedLabels.setLength(0);
                if (selectedSeats != null) {
                    // The count must equal jml_penumpang exactly; both too few and too many seats
                    // show the same message.
                    if (selectedSeats.size() == cariTravel.jml_penumpang) {
                        for (int i = 0; i < selectedSeats.size(); i++) {
                            // Seats A1 and B2 give "A1,B2", with no comma after the last label.
                            selectedLabels.append(selectedSeats.get(i).getLabel());
                            if (i < selectedSeats.size() - 1) {
                                selectedLabels.append(",");
                            }
                        }

                        Logger.logError("Kursi Terpilih", "" + selectedLabels);
                        confirmMutation();
                    } else {
                        showSnackbar(getView(), R.string.message_passenger_less, false);
                    }
                } else {
                    showSnackbar(getView(), R.string.message_no_seat_selected, false);
                }
            }else {
                selectedLabels.setLength(0);
                if (selectedSeats != null) {
                    if (selectedSeats.size() == cariTravel.jml_penumpang) {
                        for (int i = 0; i < selectedSeats.size(); i++) {
                            selectedLabels.append(selectedSeats.get(i).getLabel());
                            if (i < selectedSeats.size() - 1) {
                                selectedLabels.append(",");
                            }
                        }

                        // Two seats at 100000 with one nominal of 20000 give harga 200000 and
                        // diskon 20000.
                        cariTravel.nomor_kursi = selectedLabels.toString();
                        cariTravel.harga = totalPrice;
                        cariTravel.diskon = totalPrice - discountedPrice;

                        // The promo is chosen the same way as in fetchSeatData, so the booking
                        // carries the code used to fetch the map.
                        if (jadwal.getPromo().size() > 0) {
                            cariTravel.promo = jadwal.getPromo().get(0).getKodePromo();
                        } else {
                            cariTravel.promo = "";
                        }

                        // isTravel equal to 1 goes to AntarJemputFragment; any other value goes to
                        // PaymentMethodFragment.
                        if (cariTravel.isTravel == 1) {
                            replaceContent(R.id.content, AntarJemputFragment.newInstance(cariTravel));
                        } else {
                            replaceContent(R.id.content, PaymentMethodFragment.newInstance(cariTravel));
                        }

                    } else {
                        showSnackbar(getView(), R.string.message_passenger_less, false);
                    }
                } else {
                    showSnackbar(getView(), R.string.message_no_seat_selected, false);
                }
            }
        }
        // Every item is passed to the superclass, including done after it has been handled.
        return super.onOptionsItemSelected(item);
    }

    private void confirmMutation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Apakah anda yakin mutasi ke jadwal ini?");
        builder.setCancelable(true);
        // Yes closes the dialog and submits the mutation; No only cancels the dialog.
        builder.setPositiveButton("Yes", (dialog, id) -> {
            onMutationConfirmed(dialog, id);
        });
        builder.setNegativeButton("No", (dialog, id) -> {
            dialog.cancel();
        });
        builder.create().show();
    }

    private void onMutationConfirmed(DialogInterface dialog, int which) {
        dialog.cancel();
        submitMutation();

    }

    private void submitMutation() {
        // Uses the labels built just before the dialog; the progress dialog cannot be closed by an
        // outside touch and is dismissed by either callback.
        Date travelDate = DateUtils.dateFromUnixSeconds(cariTravel.tgl_berangkat);
        progressDialog.setMessage("Load Data ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        disposables.add(ApiRequests.getMutasi(cariTravel.noTiketMutasi,
                cariTravel.kode_jadwal, travelDate, selectedLabels.toString())
                .subscribe(this::onMutationResponse, this::onMutationError));
    }

    private void onMutationResponse(MutasiResponse response) {

        progressDialog.dismiss();
        // On an OK status the server message is shown and the history screen opens with CLEAR_TOP
        // and a reload flag of 1; any other status shows the server message in a snackbar.
        if (response.getTiketux().getStatus().equalsIgnoreCase("OK")) {
            UiUtils.showToast(response.getTiketux().getPesan());
            Intent intent = new Intent(getActivity(), ListRiwayatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.veltanix.android.mgoisReload", 1);
            startActivity(intent);
        } else {
            UiUtils.showSnackbar(rootView, response.getTiketux().getPesan());
        }
    }

    private void onMutationError(Throwable error) {
        progressDialog.dismiss();
        error.printStackTrace();
        UiUtils.showSnackbar(rootView, "Tidak dapat mutasi tiket ini");
    }

    @Override
    public void onSeatSelected(SelectableKursi kursi) {
        // Prices are rebuilt from the full current selection on every tap, so selecting and
        // deselecting give the same sum over the seats left selected.
        discountedPrice = 0;
        totalPrice = 0;

        selectedSeats = seatAdapter.getSelectedSeats();

        // A seat with a nominal value has that amount taken off the ticket price
        if (kursi != null) {
            if (kursi.isSelected()) {
                kursi.setSelected(true);
                // With a ticket price of 100000 and seats with nominals 0 and 25000,
                // discountedPrice becomes 100000 + 75000 = 175000 and totalPrice 200000.
                for (int i = 0; i < selectedSeats.size(); i++) {
                    if (selectedSeats.get(i).getNominal() == 0) {
                        discountedPrice += jadwal.getHargaTiket();
                        totalPrice += jadwal.getHargaTiket();
                    } else {
                        discountedPrice = (discountedPrice + jadwal.getHargaTiket()) - selectedSeats.get(i).getNominal();
                        totalPrice += jadwal.getHargaTiket();
                    }
                }
            } else {
                kursi.setSelected(false);
                for (int i = 0; i < selectedSeats.size(); i++) {
                    if (selectedSeats.get(i).getNominal() == 0) {
                        discountedPrice += jadwal.getHargaTiket();
                        totalPrice += jadwal.getHargaTiket();
                    } else {
                        discountedPrice = (discountedPrice + jadwal.getHargaTiket()) - selectedSeats.get(i).getNominal();
                        totalPrice += jadwal.getHargaTiket();
                    }
                }

            }
        }

        getPreferences().edit().putInt("selected_item", selectedSeats.size()).apply();

        // The bar shows discountedPrice, not totalPrice.
        updatePriceView(discountedPrice, selectedSeats.size());
    }

    private void updatePriceView(int total, int size) {

        // Zero seats hide the bar; the text is set in both cases, so it holds 0 after a refresh.
        if (size <= 0) {
            priceLayout.setVisibility(View.GONE);
            priceLayout.animate().translationY(0);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            priceLayout.animate().translationY(0);
        }

        priceText.setText("Harga kursi: " + InputUtils.formatRupiah(String.valueOf(total)));
    }

    @Override
    public void onDestroy() {
        // Cancels the seat map and mutation requests if they are still running when the fragment
        // is destroyed.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
