/*
 * Builds a travel search form whose fields unlock in order once an agen record has been loaded
 * through a signed request, and sends the finished search to KursiActivity. Tapping a field adds a
 * picker fragment to the edit-mode container, slides the layout with TransitionHelper and starts
 * an action mode. Chosen values arrive through the public setters, which store the choice, reset
 * any later choice it invalidates and usually call closePicker. Ending the action mode plays the
 * exit transition, refreshes which fields are enabled and pops the picker. The fields agen,
 * cabang, jurusan, jadwal, tanggal and jumlahPenumpang are the shared state that updateViewStates,
 * validateInput and submitSearch read, and a promo intent can fill in the route before any picker
 * runs.
 */
package com.veltanix.android.mgo.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.KursiActivity;
import com.veltanix.android.mgo.activities.reservasi.LintasActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.api.AppHttpClient;
import com.veltanix.android.mgo.api.OAuthRequest;
import com.veltanix.android.mgo.models.Agen;
import com.veltanix.android.mgo.models.Cabang;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.models.Jurusan;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.response.AgenResponse;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.widgets.TransitionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import io.reactivex.disposables.CompositeDisposable;

public class CariTravelFragment extends BaseFragment implements ActionMode.Callback, View.OnClickListener {

    /**
     * Static shared reference: newInstance always overwrites it, while getInstance only creates
     * one when none exists yet, so both return the most recently created fragment.
     */
    private static CariTravelFragment instance = null;
    private FrameLayout mainContainer, editModeContainer;
    private LinearLayout zeroGroupContainer, firstGroupContainer, secondGroupContainer, thirdGroupContainer;
    private TextView keberangkatanView, tujuanView, tglBerangkatView, jadwalBerangkatView, penumpangView;
    private Spinner shuttleSpinner;
    private ProgressBar progressBar;
    private Button searchButton;
    private View zeroSpacer, firstSpacer, secondSpacer, thirdSpacer;
    private Agen agen;
    private Cabang cabang;
    private Jurusan jurusan;
    private Jadwal jadwal;
    private Calendar calendar;
    /**
     * One object is reused for every search from this screen; setJadwal writes some of its
     * schedule fields early and submitSearch fills in the rest just before launching.
     */
    private CariTravel cariTravel = new CariTravel();
    private Date tanggal;     //tanggal keberangkatan
    private ActionMode actionMode;
    private int jumlahPenumpang;
    private CompositeDisposable disposables = new CompositeDisposable();
    private int previousStatusBarColor;
    /**
     * Half of the root's measured height, set once after the first layout and used as the distance
     * the edit-mode container slides.
     */
    private int halfLayoutHeight;
    private TransitionHelper transitionHelper;
    private String[] shuttleOptions = {"Shuttle Outlet/Pool", "Travel Antar Jemput"};
    private ArrayList<Penumpang> penumpangList;
    private String passMode; // info jika ada mode pass(passing value) dari activity lain, seperti dari pass promo, dll
    private String idJurusanPromo = "";
    private String cabangAsalPromo = "";
    private String cabangTujuanPromo = "";
    private int jenisShuttle = 1; //1 = Shuttle Outlet/Pool; 2 = Travel Antar Jemput
    private boolean inEditMode = false;

    /**
     * Creates a fresh fragment and makes it the shared instance, replacing any earlier one.
     */
    public static CariTravelFragment newInstance() {
        instance = new CariTravelFragment();
        return instance;
    }

    /**
     * Synchronized so two threads asking at once cannot each create a separate instance.
     */
    public static synchronized CariTravelFragment getInstance() {
        if(instance == null) {
            instance = new CariTravelFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        final View root = inflater.inflate(R.layout.fragment_cari_travel, null);
        // Height is still 0 while onCreateView runs, so the offset is computed after the first
        // layout, and the listener removes itself so it runs only once. Example: a 1200 px root
        // gives halfLayoutHeight 600, so the edit container starts 600 px lower, fully
        // transparent, and the helper uses 600 as its offset.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                halfLayoutHeight = root.getHeight() / 2;
                editModeContainer.setTranslationY(halfLayoutHeight);
                editModeContainer.setAlpha(0);
                transitionHelper.setEditModeOffset(halfLayoutHeight);
            }
        });
        initViews(root);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Looks up every view, reads the host activity's intent, wires the spinner and click handlers,
     * applies promo values if present, and then starts loading the agen. Every other method relies
     * on the views found here.
     */
    private void initViews(View root) {
        calendar = Calendar.getInstance();
        mainContainer = root.findViewById(R.id.main_container);
        progressBar = root.findViewById(R.id.progress);

        zeroGroupContainer = root.findViewById(R.id.zero_group_container);
        firstGroupContainer = root.findViewById(R.id.first_group_container);
        keberangkatanView = root.findViewById(R.id.keberangkatan);
        tujuanView = root.findViewById(R.id.tujuan);

        firstSpacer = root.findViewById(R.id.first_spacer);
        zeroSpacer = root.findViewById(R.id.zero_spacer);

        secondGroupContainer = root.findViewById(R.id.second_group_container);
        tglBerangkatView = root.findViewById(R.id.tgl_berangkat);
        jadwalBerangkatView = root.findViewById(R.id.jadwal_berangkat);
        secondSpacer = root.findViewById(R.id.second_spacer);

        thirdGroupContainer = root.findViewById(R.id.thrid_group_container);
        penumpangView = root.findViewById(R.id.penumpang);
        thirdSpacer = root.findViewById(R.id.third_spacer);

        searchButton = root.findViewById(R.id.button_search);
        editModeContainer = root.findViewById(R.id.edit_mode_container);
        // spinner
        shuttleSpinner = root.findViewById(R.id.spinner_shuttle);

        transitionHelper = new TransitionHelper();
        // The "pass" extra is null when the host intent lacks it; each later check of passMode
        // tests for null first.
        passMode = getActivity().getIntent().getStringExtra("pass");
        //spinner
        ArrayAdapter<String> shuttleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, shuttleOptions);
        shuttleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shuttleSpinner.setAdapter(shuttleAdapter);
        shuttleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps spinner position to the jenisShuttle code: index 0 gives 1 and index 1
                // gives 2. Any other position leaves the previous value, and the code is later
                // passed to CabangFragment.
                switch (position){
                    case 0: jenisShuttle = 1; break;
                    case 1: jenisShuttle = 2; break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // jika intent for promo
        if(passMode != null && passMode.equals("promo")){
            idJurusanPromo = getActivity().getIntent().getStringExtra("idJurusan");
            cabangAsalPromo = getActivity().getIntent().getStringExtra("cabangAsal");
            cabangTujuanPromo = getActivity().getIntent().getStringExtra("cabangTujuan");
            keberangkatanView.setText(cabangAsalPromo);
            tujuanView.setText(cabangTujuanPromo);
            // The promo's route stands in for a picked origin and destination.
            cabang = new Cabang();
            jurusan = new Jurusan();
            jurusan.setId(idJurusanPromo);
            jurusan.setCabangAsal(cabangAsalPromo);
            jurusan.setCabangTujuan(cabangTujuanPromo);
            jurusan.setIsTravel(0);
        }

        keberangkatanView.setOnClickListener(this);
        tujuanView.setOnClickListener(this);
        tglBerangkatView.setOnClickListener(this);
        jadwalBerangkatView.setOnClickListener(this);
        penumpangView.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Starts from a hidden bar; loadAgenIfOnline(true) shows it again only if a request is
        // actually sent.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        loadAgenIfOnline(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("Landing cari tiket");
        updateViewStates();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns the agen endpoint URL with ticketing and terms both set to 1, signed by
     * OAuthRequest, for requestAgen to fetch.
     */
    private String buildAgenUrl() {
        String signedUrl = "";
        try {
            OAuthRequest request = new OAuthRequest(getActivity(), "https://api.travel-booking.example/v2/agen.json");
            request.addIntParam("ticketing", 1);
            request.addIntParam("terms", 1);
            Logger.logError(request.buildSignedUrl(1));
            signedUrl = request.buildSignedUrl(1);
        } catch (Exception e) {
            Logger.logError(e.getMessage());
            signedUrl = e.getMessage();
        }
        return signedUrl;
    }

    /**
     * showProgress only controls the progress bar. When true it is shown before the request; when false
     * and offline it is hidden. The toast is shown whenever there is no network.
     */
    private void loadAgenIfOnline(boolean showProgress) {
        if (!UiUtils.isNetworkAvailable()) {
            // From initViews the bar was already hidden just before this call, so offline only the
            // toast changes what the user sees.
            if (!showProgress) {
                progressBar.setVisibility(View.GONE);
            }
            UiUtils.showToast(getString(R.string.message_no_network_connection));
        } else {
            if (showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
            requestAgen();
        }
    }

    // load response agen from api
    public void requestAgen() {
        // The subscription is kept in disposables so onDestroy can cancel it, which stops
        // onAgenLoaded or onAgenError from touching views after the fragment is gone.
        disposables.add(ApiRequests.getAgen(buildAgenUrl())
                .subscribe(response -> onAgenLoaded(response),
                        throwable -> onAgenError(throwable)));
    }

    /**
     * Only hides the progress bar; agen stays null, so updateViewStates keeps the origin and date
     * fields disabled.
     */
    private void onAgenError(Throwable throwable) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the progress bar, then scans the returned agen list for an entry whose code matches
     * "CPG" ignoring case.
     */
    private void onAgenLoaded(AgenResponse agenResponse) {
        // req resposne to list data agen
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        int countAgen = agenResponse.getTiketux().getResults().getAgen().size();

        // For each matching entry, that entry becomes agen, then the version check, field
        // unlocking and date text run. Example: for the codes [ABC, cpg], only index 1 matches and
        // is used. With no match, agen stays as it was and nothing unlocks.
        for (int i = 0; i < countAgen; i++) {
            if (agenResponse.getTiketux().getResults().getAgen().get(i).getKode().equalsIgnoreCase("CPG")) {
                agen = agenResponse.getTiketux().getResults().getAgen().get(i);
                checkAppVersion(); //check version app mgo
                updateViewStates();
                updateTanggalText();
            }
        }
    }

    // set string text to set tanggal
    private void updateTanggalText() {
        // The agen's minimum ticketing date, in Unix seconds, becomes the default only when no
        // date is set, so a date the user already picked survives a reload.
        if (tanggal == null) { // tanggal yg ditentukan untuk berangkat
            tanggal = DateUtils.dateFromUnixSeconds(agen.getTicketingLimit().minDate);
        }
        tglBerangkatView.setText(DateUtils.formatDayMonth(tanggal));
    }

    /**
     * While a picker is open, this ends the action mode through onDestroyActionMode, which clears
     * inEditMode and calls back here; that nested call finds inEditMode false and goes straight to
     * popBackStack.
     */
    private void closePicker() {
        if (inEditMode) {
            onDestroyActionMode(actionMode);
        }
        getFragmentManager().popBackStack();
    }

    /**
     * A new origin makes the chosen destination and schedule meaningless, so both are cleared and
     * their prompt text restored. The date and passengers are kept.
     */
    public void setKeberangkatan(Cabang cabang) {
        // keberangkatan cabang
        this.cabang = cabang;
        keberangkatanView.setText(cabang.getNama());
        // bagian tujuan
        jurusan = null;
        tujuanView.setText(R.string.title_pilih_tujuan);
        // bagian jadwal berangkat
        jadwal = null;
        jadwalBerangkatView.setText(R.string.title_pilih_jadwal_berangkat);

        closePicker();
    }

    /**
     * Schedules belong to a route, so picking a destination clears any chosen jadwal.
     */
    public void setJurusan(Jurusan jurusan) {
        this.jurusan = jurusan;
        tujuanView.setText(jurusan.getCabangTujuan());
        // jadwal berangkat
        jadwal = null;
        jadwalBerangkatView.setText(R.string.title_pilih_jadwal_berangkat);
        closePicker();
    }

    // detail info jadwal penumpang
    public void setJadwal(Jadwal jadwal){
        this.jadwal = jadwal;

        cariTravel.kode_jadwal = this.jadwal.getKode();
        cariTravel.jam_berangkat = this.jadwal.getJamBerangkat();
        cariTravel.harga = this.jadwal.getHargaTiket();

        jadwalBerangkatView.setText("Pukul " + jadwal.getJamBerangkat());
        closePicker();
    }

    /**
     * Only requestCode 1 is handled; any other code leaves the date unchanged and does not close
     * the picker. A new date clears jadwal because schedules are fetched per date.
     */
    public void setTanggal(Date date, int requestCode){
        if (requestCode == 1) { //tanggal
            tanggal = date;
            tglBerangkatView.setText(DateUtils.formatDayMonth(tanggal));
            // update selections
            jadwal = null;
            jadwalBerangkatView.setText(R.string.title_pilih_jadwal_berangkat);
            closePicker();
        }
    }

    // penumpang
    public void setPenumpang(String text, int count, ArrayList<Penumpang> data){
        penumpangView.setText(text);

        switch(count){
            case 1: //passenger count 1
                penumpangView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_penumpang_on,0,0,0);
                jumlahPenumpang = 1;
                break;
            case 2: //passenger count 2
                penumpangView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_penumpang2_on,0,0,0);
                jumlahPenumpang = 2;
                break;
            case 3: //passenger count 3
                penumpangView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_penumpang3_on,0,0,0);
                jumlahPenumpang = 3;
                break;
            default:
                jumlahPenumpang = 0;
                break;
        }

        penumpangList = data;
    }

    /**
     * startActionMode(this) makes this fragment the callback, so onCreateActionMode tints the
     * status bar before the title is set.
     */
    private void startEditActionMode(View view, String title) {
        actionMode = getToolbar().startActionMode(this);
        actionMode.setTitle(title);
        view.setSelected(true);
    }

    /**
     * transitionState selects the group holding the tapped view: 1 is the first group, 2 the
     * second, 3 the third. Each setup passes that group, the views below it, its spacer, the edit
     * container and the views above it. Any other value skips setup and replays the helper's
     * previous configuration.
     */
    private void showEditMode(TextView view, int transitionState) {
        switch(transitionState){
            case 1:
                transitionHelper.setup(mainContainer, view,
                        firstGroupContainer, Arrays.asList(secondGroupContainer, secondSpacer, thirdGroupContainer, thirdSpacer, searchButton), firstSpacer,
                        editModeContainer, Arrays.asList(zeroGroupContainer, zeroSpacer)
                );
                break;
            case 2:
                transitionHelper.setup(mainContainer, view,
                        secondGroupContainer, Arrays.asList(thirdGroupContainer, thirdSpacer, searchButton), secondSpacer,
                        editModeContainer, Arrays.asList(zeroGroupContainer, zeroSpacer, firstGroupContainer, firstSpacer)
                );
                break;
            case 3:
                transitionHelper.setup(mainContainer, view,
                        thirdGroupContainer, Arrays.asList(searchButton), thirdSpacer,
                        editModeContainer, Arrays.asList(zeroGroupContainer, zeroSpacer, firstGroupContainer, firstSpacer, secondGroupContainer, secondSpacer)
                );
                break;
        }
        transitionHelper.prepareEnter();
        transitionHelper.start();
    }

    private void setViewEnabled(TextView view, boolean enabled){
        view.setEnabled(enabled);
    }

    // fungsi untuk manggil fragment baru pengganti fragment sebelumnya
    @Override
    public void replaceContent(int resourceId, Fragment fragment){
        FragmentTransaction transaction = getFragmentManager().beginTransaction(); // manggil fragment transaction
        transaction.add(resourceId,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Each field tap runs the same steps: disable ViewPager paging, disable the tapped view, swap
     * in its picker, animate its group, start the action mode, show a hint if empty and mark edit
     * mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.keberangkatan:
                //update toolbar title
                setPagingEnabled(false);
                setViewEnabled(keberangkatanView, false);
                removeFragment(R.id.edit_mode_fragment_container);
                //cabang fragment with param agen kode, jenis shuttle
                replaceContent(R.id.edit_mode_fragment_container, CabangFragment.newInstance(agen.getKode(), jenisShuttle));
                showEditMode(keberangkatanView, 1); // index to begin(at second view in container
                startEditActionMode(view, getResources().getString(R.string.title_keberangkatan));
                if(keberangkatanView.getText().toString().equals("")) {
                    keberangkatanView.setHint(getResources().getString(R.string.hint_keberangkatan));
                }
                inEditMode = true;

                break;
            case R.id.tujuan:
                setPagingEnabled(false);
                setViewEnabled(tujuanView, false);
                removeFragment(R.id.edit_mode_fragment_container);
                // Uses cabang's code, so the destination field is only enabled once cabang is set,
                // either by a pick or by promo mode.
                replaceContent(R.id.edit_mode_fragment_container, JurusanFragment.newInstance(cabang.getKode())); // jurusan
                showEditMode(tujuanView, 1);
                startEditActionMode(view, getResources().getString(R.string.title_tujuan));
                if(tujuanView.getText().toString().equals("")) {
                    tujuanView.setHint(getResources().getString(R.string.hint_tujuan));
                }
                inEditMode = true;

                break;
            case R.id.tgl_berangkat:
                setPagingEnabled(false);
                setViewEnabled(tglBerangkatView, false);
                // The picker receives the current date in Unix seconds and the agen's min and max
                // dates, so it can offer only that range.
                tanggal = DateUtils.orNow(tanggal); // set tanggal jika null, ambil tanggal sekarang
                removeFragment(R.id.edit_mode_fragment_container);
                replaceContent(R.id.edit_mode_fragment_container, CalendarLandingFragment.newInstance( // calendar landing fragment
                        DateUtils.toUnixSeconds(tanggal), true,
                        agen.getTicketingLimit().minDate,
                        agen.getTicketingLimit().maxDate
                ));

                showEditMode(tglBerangkatView, 2);
                startEditActionMode(view, getResources().getString(R.string.title_tgl_berangkat));
                if(tglBerangkatView.getText().toString().equals("")) {
                    tglBerangkatView.setHint(getResources().getString(R.string.hint_tgl_berangkat));
                }
                inEditMode = true;

                break;
            case R.id.jadwal_berangkat:
                //update pager state
                setPagingEnabled(false);

                // new promo
                cariTravel.voucher = "";
                cariTravel.promo = "";
                cariTravel.kuota_session = "";
                //end promo

                setViewEnabled(jadwalBerangkatView, false);
                // Formats the hour and minute held by calendar, for example 14:05, and passes it
                // to JadwalFragment.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String time = sdf.format(calendar.getTime());
                removeFragment(R.id.edit_mode_fragment_container);
                // jurusan's id is parsed as an int; a non-numeric id throws NumberFormatException
                // here.
                replaceContent(R.id.edit_mode_fragment_container, JadwalFragment.newInstance(
                        agen.getKode(), Integer.parseInt(jurusan.getId()), DateUtils.formatDate(tanggal), 0, 0, time));
                // State 2 is used because the schedule field sits in the second group next to the
                // date.
                showEditMode(jadwalBerangkatView, 2);
                startEditActionMode(view, getResources().getString(R.string.title_jadwal_berangkat));
                inEditMode = true;
                break;
            case R.id.penumpang:
                setPagingEnabled(false);
                setViewEnabled(penumpangView, false);
                removeFragment(R.id.edit_mode_fragment_container);
                replaceContent(R.id.edit_mode_fragment_container, PassengerListFragment.newInstance(penumpangList));
                showEditMode(penumpangView, 3);
                startEditActionMode(view, getResources().getString(R.string.title_penumpang));
                if(penumpangView.getText().toString().equals("")) {
                    penumpangView.setHint(getResources().getString(R.string.hint_penumpang));
                }
                inEditMode = true;

                break;
            // The search and the tracking event run only after every required field passes
            // validateInput.
            case R.id.button_search:
                if(validateInput()) {
                    submitSearch(view);

                    // log event
                    trackEvent(UserPrefs.getInstance(getActivity()).getFullName() + ": Cari Tiket","Klik","Cari Tiket");
                }
                break;
        }
    }

    /**
     * Offline, only a snackbar appears and nothing is sent. Otherwise cariTravel is filled from
     * agen, jadwal, tanggal, the stored user profile and jurusan; any exception, such as a null
     * field, is logged and KursiActivity does not start.
     */
    private void submitSearch(View view){
        if (!UiUtils.isNetworkAvailable()) {
            showSnackbar(view, R.string.message_no_network_connection, false);
        } else {
            try {
                Intent intent = new Intent(getActivity(), KursiActivity.class);

                cariTravel.logo_agen_big = agen.getLogo().getBig();
                cariTravel.logo_agen_small = agen.getLogo().getSmall();
                cariTravel.terms = agen.getTerms();

                cariTravel.kode_agen = agen.getKode(); //cpg
                cariTravel.kode_jadwal = jadwal.getKode();
                cariTravel.tgl_berangkat = DateUtils.toUnixSeconds(tanggal);
                cariTravel.nama_pemesan = UserPrefs.getInstance(getActivity()).getFullName();
                cariTravel.alamat_pemesan = ""; //alamat lengkap pemesan
                cariTravel.email_pemesan = UserPrefs.getInstance(getActivity()).getEmail();
                cariTravel.telp_pemesan = UserPrefs.getInstance(getActivity()).getPhone();
                cariTravel.nomor_kursi = "";
                // The separator's space is dropped from the passenger label, so "A, B C" becomes "A,B C".
                cariTravel.nama_penumpang = penumpangView.getText().toString().replace(", ", ",");
                cariTravel.channel = ""; //payment channel
                cariTravel.payment = ""; //payment
                cariTravel.payment_name = "";
                // The price is sent as 0 here, even though setJadwal stored the schedule's ticket
                // price earlier.
                cariTravel.harga = 0; //total harga tiket
                cariTravel.id_layout = jadwal.getLayoutKursi();
                cariTravel.agen = agen.getNama();
                cariTravel.cabang = jurusan.getCabangAsal();
                cariTravel.tujuan = jurusan.getCabangTujuan();
                cariTravel.jml_penumpang = jumlahPenumpang;
                cariTravel.jam_berangkat = jadwal.getJamBerangkat();
                // features outlet
                cariTravel.harga_jemput = "";
                cariTravel.harga_antar = "";
                cariTravel.alamat_jemput = "";
                cariTravel.kodepos_jemput = "";
                cariTravel.alamat_antar = "";
                cariTravel.kodepos_antar = "";
                cariTravel.ispp = 0;
                cariTravel.balik = 0;
                cariTravel.isTravel = jurusan.getIsTravel();

                //promo pass
                if(passMode != null){
                    if(passMode.equals("promo")){
                        try{
                            cariTravel.id_jurusan = idJurusanPromo;  //jurusan promo passing
                        }catch (Exception e){
                            cariTravel.id_jurusan = jurusan.getId();
                        }
                    }else{
                        cariTravel.id_jurusan = jurusan.getId();
                    }
                }else{
                    cariTravel.id_jurusan = jurusan.getId();  //jurusan tiket non-promo
                }

                // The schedule and the filled search object travel as extras under these keys,
                // which the receiving activity must read back with the same strings.
                intent.putExtra("com.veltanix.android.mgoJADWAL", jadwal);
                intent.putExtra("com.veltanix.android.mgoCARI_TRAVEL", cariTravel);

                // Request code 20 identifies this launch when its result returns to the fragment.
                startActivityForResult(intent, 20);

            } catch (Exception e) {
                Logger.logError(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields unlock in a chain: agen enables origin and date, cabang enables destination, and
     * jurusan enables schedule. A set value also clears the error background. Promo mode enables
     * destination and schedule while a route is set.
     */
    private void updateViewStates() {
        //cabang(keberangkatan)
        if (keberangkatanView.getText().toString().equals("")) {
            keberangkatanView.setHint(getResources().getString(R.string.title_pilih_keberangkatan));
        }
        //jurusan(tujuan)
        if(tujuanView.getText().toString().equals("")) {
            tujuanView.setHint(getResources().getString(R.string.title_pilih_tujuan));
        }

        // agen
        if (agen != null) {
            keberangkatanView.setEnabled(true);
            keberangkatanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keberangkatan_on,0,0,0);
            tglBerangkatView.setEnabled(true);
            tglBerangkatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tgl_berangkat_on,0,0,0);
        } else {
            keberangkatanView.setEnabled(false);
            keberangkatanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keberangkatan_off,0,0,0);
            tglBerangkatView.setEnabled(false);
            tglBerangkatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tgl_berangkat_off,0,0,0);
        }

        // title cabang
        // fungsi tujuan(if cabang is not null, tujuan is enabled
        if (cabang != null) {
            keberangkatanView.setBackgroundResource(R.color.colorCardBackground);
            tujuanView.setEnabled(true);
            tujuanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tujuan_on,0,0,0);
        } else {
            tujuanView.setEnabled(false);
            tujuanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tujuan_off,0,0,0);
        }

        // title jurusan - jadwal
        if (jurusan != null) {
            tujuanView.setBackgroundResource(R.color.colorCardBackground);
            jadwalBerangkatView.setEnabled(true);
            jadwalBerangkatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_jam_berangkat_on,0,0,0);
        } else {
            // Both branches give the destination the normal background, so any error colour from
            // validateInput is cleared either way.
            tujuanView.setBackgroundResource(R.color.colorCardBackground);
            jadwalBerangkatView.setEnabled(false);
            jadwalBerangkatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_jam_berangkat_off,0,0,0);
        }

        // title jadwal
        if (jadwal != null) {
            jadwalBerangkatView.setBackgroundResource(R.color.colorCardBackground);
        }

        // title penumpang
        if (jumlahPenumpang != 0) {
            penumpangView.setBackgroundResource(R.color.colorCardBackground);
        }

        // if intent promo string -> tujuan, jadwal enabled while a route is set
        if(passMode != null && passMode.equals("promo") && jurusan != null){
            tujuanView.setEnabled(true);
            tujuanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tujuan_on,0,0,0);
            jadwalBerangkatView.setEnabled(true);
            jadwalBerangkatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_jam_berangkat_on,0,0,0);
        }
    }

    /**
     * Checks cabang, jurusan, jadwal and passenger count in that order and stops at the first gap,
     * so each tap marks at most one field red. Example: cabang set and jurusan null colours the
     * destination field and returns false. The date and agen are not checked.
     */
    private boolean validateInput() {
        if (cabang == null) {
            keberangkatanView.setBackgroundResource(R.color.colorCardErrorBackground);
            return false;
        } else if (jurusan == null) {
            tujuanView.setBackgroundResource(R.color.colorCardErrorBackground);
            return false;
        } else if (jadwal == null) {
            jadwalBerangkatView.setBackgroundResource(R.color.colorCardErrorBackground);
            return false;
        } else if (jumlahPenumpang == 0) {
            penumpangView.setBackgroundResource(R.color.colorCardErrorBackground);
            return false;
        }
        return true;
    }

    /**
     * On API 21 and newer, saves the current status bar colour so onDestroyActionMode can restore
     * it, then tints the bar. Returning true lets the action mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previousStatusBarColor = getActivity().getWindow().getStatusBarColor();
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        return true;
    }

    /**
     * No menu items are used, so nothing changes and false is returned.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    /**
     * No items exist, so no click is handled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    /**
     * Restores the status bar colour, plays the exit transition, refreshes field states,
     * re-enables paging and finishes the action mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(previousStatusBarColor);
        }

        // prepareExit runs only when no transition is already running; start runs either way.
        if (!transitionHelper.isStarted()) {
            transitionHelper.prepareExit();
        }
        transitionHelper.start();

        // updateViewStates re-enables each field that the tap disabled according to the current
        // state, while the passenger field, which it never enables, is switched back on explicitly
        // below.
        updateViewStates();
        setViewEnabled(penumpangView,true);
        setPagingEnabled(true);
        actionMode.finish();
        this.actionMode = null;
        // This must be cleared before closePicker, which calls back into this method while
        // inEditMode is true.
        inEditMode = false;
        closePicker();
    }

    /**
     * Assumes the host is a LintasActivity; any other host throws ClassCastException here.
     */
    private void setPagingEnabled(boolean enabled) {
        ((LintasActivity) getActivity()).viewPager.setPagingEnabled(enabled);
    }

    /**
     * Sends a signed version-check request with agen set to "CPG" through AppHttpClient under the
     * tag "CHECK_VERSION". Any exception while building or sending it is only printed. It runs
     * once for each matching agen in onAgenLoaded.
     */
    public void checkAppVersion() {
        try {
            OAuthRequest oAuthRequest = new OAuthRequest(getActivity(), "https://api.travel-booking.example/v2/apps/version.json");
            oAuthRequest.addParam("agen", "CPG");

            Logger.logInfo(oAuthRequest.buildSignedUrl(1));

            AppHttpClient.getInstance(getActivity()).request(oAuthRequest.buildSignedUrl(1), "CHECK_VERSION");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels any agen request still pending. An RxJava CompositeDisposable that is
        // already disposed also disposes anything added to it later right away.
        if (!disposables.isDisposed())
            disposables.dispose();
        super.onDestroy();
    }
}
