/*
 * Drives the app's home screen, which shows a travel search form, promo banners, a menu grid, the
 * user's points and vouchers, and event popups. onCreate binds the views, starts loading the "CPG"
 * agent and then the bookable date range, and fires parallel RxJava requests for promos, points
 * and user detail. A Firebase listener keeps the banner slider current. The branch, route, date
 * and passenger pickers return through onActivityResult into fields that searchTravel packs into a
 * CariTravel for the schedule screen. Subscriptions, the local broadcast receiver and the Firebase
 * listener are registered in onCreate and released together in onDestroy.
 */
package com.veltanix.android.mgo.activities.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.OnPageClickListener;
import cn.lightsky.infiniteindicator.Page;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.activities.MemberRegistrationActivity;
import com.veltanix.android.mgo.activities.home.promo.ListAllPromoActivity;
import com.veltanix.android.mgo.activities.reservasi.CabangActivity;
import com.veltanix.android.mgo.activities.reservasi.CalendarActivity;
import com.veltanix.android.mgo.activities.reservasi.JadwalActivity;
import com.veltanix.android.mgo.activities.reservasi.JurusanActivity;
import com.veltanix.android.mgo.activities.reservasi.PenumpangActivity;
import com.veltanix.android.mgo.activities.reservasi.VoucherActivity;
import com.veltanix.android.mgo.activities.userauth.LoginActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.api.OAuthRequest;
import com.veltanix.android.mgo.models.Agen;
import com.veltanix.android.mgo.models.Cabang;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.FloatMenu;
import com.veltanix.android.mgo.models.Jurusan;
import com.veltanix.android.mgo.models.Menu;
import com.veltanix.android.mgo.models.PromoFirebase;
import com.veltanix.android.mgo.models.PromoList3;
import com.veltanix.android.mgo.response.AgenResponse;
import com.veltanix.android.mgo.response.DetailUserResponse;
import com.veltanix.android.mgo.response.InboxResponse;
import com.veltanix.android.mgo.response.LimitDateResponse;
import com.veltanix.android.mgo.response.PointResponse;
import com.veltanix.android.mgo.response.PromoListReponse;
import com.veltanix.android.mgo.utils.AppSettings;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.GlideImageLoader;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.adapters.MenuAdapter;
import com.veltanix.android.mgo.views.adapters.PromoBannerAdapter;
import com.veltanix.android.mgo.views.widgets.HorizontalSpacingDecoration;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, OnPageClickListener {

    /**
     * Set near the end of onCreate and handed out by getInstance; nothing in this class resets it.
     */
    private static HomeActivity instance;
    private TextView promoSpecialTitle;
    private TextView seeAllText;
    private TextView trackPackageText;
    private TextView loginRegisterText;
    private RelativeLayout notLoggedInLayout;
    private RelativeLayout loggedInLayout;
    private RelativeLayout searchLayout;
    private LinearLayout promoLayout;
    private LinearLayout sectionLayout;
    private ScrollView scrollView;
    private Spinner shuttleSpinner;
    private RelativeLayout outletLayout;
    private RelativeLayout destinationLayout;
    private RelativeLayout dateLayout;
    private RelativeLayout passengerLayout;
    private TextView branchText;
    private TextView routeText;
    private TextView dateText;
    private TextView passengerCountText;
    private TextView emptyText;
    private RelativeLayout rootView;
    private Button searchButton;
    private ProgressDialog loadingDialog;
    private InfiniteIndicator promoIndicator;
    private Button upgradeButton;
    private SwipeRefreshLayout swipeRefresh;
    private String fcmToken, deviceId;
    private String departureDate;
    private String passengerName;
    private CardView voucherCard;
    private CardView memberCard;
    private TextView voucherTitle, upgradeTitle;
    private ImageView eventImage;
    private RelativeLayout eventLayout;
    private ImageView closeImage;
    private Button voucherButton;
    private Agen agen;
    private MenuAdapter menuAdapter;
    private PromoBannerAdapter promoAdapter;
    private TelephonyManager telephonyManager;
    private SharedPreferences prefs;
    private Cabang selectedBranch;
    private Jurusan selectedRoute;

    /**
     * One CariTravel object is reused and overwritten on every search rather than built fresh.
     */
    private CariTravel travelSearch = new CariTravel();
    private FirebaseDatabase database;
    private DatabaseReference promoReference;
    private ValueEventListener promoListener;
    private Button trackPackageButton;
    private EditText resiInput;
    private TextView nameText;
    private TextView pointText;
    /**
     * Collects every RxJava subscription started here so that onDestroy can dispose them all at
     * once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private ArrayList<Menu> menus = new ArrayList<>();
    private ArrayList<FloatMenu> floatMenus = new ArrayList<>();
    private List<PromoList3> promoItems = new ArrayList<>();
    private ArrayList<String> banners = new ArrayList<>();
    private List<PromoFirebase> firebasePromos = new ArrayList<>();
    private ArrayList<Page> indicatorSlides;
    private RecyclerView menuList, promoList;
    /**
     * Holds 1 for the outlet/pool option and 2 for pick-up travel, matching spinner positions 0
     * and 1; it is passed to the branch picker as "jenis".
     */
    private int shuttleType = 1;
    /**
     * Filled from the passenger picker result, with a default of 0 when the result carries no
     * count.
     */
    private int passengerCount = 0;
    private String[] shuttleOptions = new String[]{"Shuttle Outlet/Pool", "Travel Antar Jemput"};

    /**
     * Bounds of the bookable range in Unix seconds. They stay 0 until the limit-date response
     * arrives, and pickDate refuses to open while minDate is 0.
     */
    private long minDate = 0;
    private long maxDate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The same "private_pref" file supplies the stored name and phone number that the points,
        // inbox and device-registration requests use.
        prefs = getSharedPreferences("private_pref", MODE_PRIVATE);

        rootView = findViewById(R.id.root_view);
        nameText = findViewById(R.id.txtNameProfile);
        pointText = findViewById(R.id.txtuserPoin);
        promoSpecialTitle = findViewById(R.id.txtPromoSpesial);
        seeAllText = findViewById(R.id.txtLihatSemua);
        trackPackageText = findViewById(R.id.txtLacakPaket);
        trackPackageButton = findViewById(R.id.btnLacakPaket);
        searchLayout = findViewById(R.id.rl_search);
        outletLayout = findViewById(R.id.rl_outlet);
        destinationLayout = findViewById(R.id.rl_tujuan);
        dateLayout = findViewById(R.id.rl_tgl);
        passengerLayout = findViewById(R.id.rl_penumpang);
        resiInput = findViewById(R.id.edtNoResi);
        notLoggedInLayout = findViewById(R.id.relBelumLogin);
        loggedInLayout = findViewById(R.id.relUdahLogin);
        loginRegisterText = findViewById(R.id.txtlogindaftar);
        scrollView = findViewById(R.id.scrollView);
        promoLayout = findViewById(R.id.promoLin);
        sectionLayout = findViewById(R.id.view1);
        menuList = findViewById(R.id.rvMenu);
        promoList = findViewById(R.id.rv_promo);
        shuttleSpinner = findViewById(R.id.spinner_shuttle);
        branchText = findViewById(R.id.etCabang);
        routeText = findViewById(R.id.etJurusan);
        dateText = findViewById(R.id.etTglBerangkat);
        passengerCountText = findViewById(R.id.etJmlPenumpang);
        emptyText = findViewById(R.id.text_empty);
        searchButton = findViewById(R.id.btn_search);
        promoIndicator = findViewById(R.id.infinite_anim_circle);
        upgradeButton = findViewById(R.id.btn_upgrade);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        voucherCard = findViewById(R.id.card_voucher);
        upgradeTitle = findViewById(R.id.title_upgrade);
        memberCard = findViewById(R.id.card_member);
        voucherTitle = findViewById(R.id.title_voucher);
        eventImage = findViewById(R.id.btn_event);
        eventLayout = findViewById(R.id.rl_event);
        closeImage = findViewById(R.id.iv_close);
        voucherButton = findViewById(R.id.btn_voucher);

        menuAdapter = new MenuAdapter(this);
        promoAdapter = new PromoBannerAdapter(this);

        loadingDialog = new ProgressDialog(this);
        database = FirebaseDatabase.getInstance();
        // Created here because loadFirebasePromos attaches to it and onDestroy detaches from it.
        promoReference = database.getReference("lintas_promo");


        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // Sets departureDate before loading starts, so it is never null by the time onAgenLoaded
        // calls updateMinDate.
        setDefaultDate();
        startLoading(true);

        // Four-column grid for the menu. Nested scrolling is off because the list sits inside the
        // outer ScrollView.
        menuList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        menuList.getLayoutManager().setAutoMeasureEnabled(true);
        menuList.setNestedScrollingEnabled(false);
        menuList.setHasFixedSize(false);

        promoList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        promoList.getLayoutManager().setAutoMeasureEnabled(true);
        promoList.setNestedScrollingEnabled(false);
        promoList.setHasFixedSize(false);
        promoList.addItemDecoration(new HorizontalSpacingDecoration(getApplicationContext(), 16));

        subscribeTopics();

        nameText.setText(prefs.getString("com.veltanix.android.mgonamalengkap", ""));

        LocalBroadcastManager.getInstance(this).registerReceiver(notifReceiver, new IntentFilter("notifReceiver"));

        // The user counts as logged out only when both the stored email and the stored phone are
        // empty; either one alone shows the logged-in header.
        if (UserPrefs.getInstance(this).getEmail().equals("") && UserPrefs.getInstance(this).getPhone().equals("")) {
            loggedInLayout.setVisibility(View.GONE);
            notLoggedInLayout.setVisibility(View.VISIBLE);
        } else {
            loggedInLayout.setVisibility(View.VISIBLE);
            notLoggedInLayout.setVisibility(View.GONE);
        }

        Glide.with(getApplicationContext()).load(AppSettings.getUrlPopup()).into(eventImage);

        // These calls start independent requests and listeners whose callbacks may finish in any
        // order. Each callback touches only its own views.
        showEventPopups();
        loadFirebasePromos();
        fetchPromos();
        setupMenu();
        fetchPoints();
        setupShuttleSpinner();
        fetchUserDetail();

        instance = this;
        registerFcmToken();

        // Both the search area and the track-package button open tracking with the receipt number
        // typed so far.
        seeAllText.setOnClickListener(this::onSeeAllClick);
        trackPackageButton.setOnClickListener(this::onTrackPackageClick);
        loginRegisterText.setOnClickListener(this::onLoginRegisterClick);
        searchLayout.setOnClickListener(this::onSearchClick);
        outletLayout.setOnClickListener(this::onBranchClick);
        destinationLayout.setOnClickListener(this::onRouteClick);
        dateLayout.setOnClickListener(this::onDateClick);
        passengerLayout.setOnClickListener(this::onPassengerClick);
        upgradeButton.setOnClickListener(this::onUpgradeClick);
        searchButton.setOnClickListener(this::onSearchButtonClick);
        closeImage.setOnClickListener(this::hideEventBanner);
        eventImage.setOnClickListener(this::onEventClick);
        voucherButton.setOnClickListener(this::onVoucherClick);
    }

    private void onSeeAllClick(View v) {
        openPromoList();
    }

    private void onTrackPackageClick(View view) {
        openTracking();
    }

    private void onLoginRegisterClick(View view) {
        openLogin();
    }

    private void onSearchClick(View view) {
        openTracking();
    }

    private void onBranchClick(View view) {
        pickBranch();
    }

    private void onRouteClick(View view) {
        pickRoute();
    }

    private void onDateClick(View view) {
        pickDate();
    }

    private void onPassengerClick(View view) {
        openPassengerPicker();
    }

    private void onUpgradeClick(View view) {
        openMemberRegistration();
    }

    private void onSearchButtonClick(View view) {
        searchTravel();
    }

    private void hideEventBanner(View view) {
        eventLayout.setVisibility(View.GONE);
    }

    private void onEventClick(View view) {
        openEventWebview();
    }

    private void onVoucherClick(View view) {
        openVoucher();
    }

    /**
     * The listener runs once with the current "lintas_promo" data and again on every change.
     * Children are mapped to PromoFirebase in snapshot order and the slider is rebuilt each time.
     * Cancellation is ignored, so the last slider stays on screen.
     */
    private void loadFirebasePromos() {
        promoListener = promoReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Iterable<DataSnapshot> promos = dataSnapshot.getChildren();
                List<PromoFirebase> pojoList = new ArrayList<>();
                for (DataSnapshot promo : promos) {
                    pojoList.add(promo.getValue(PromoFirebase.class));
                }
                showPromoSlider(pojoList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The small event banner and the large image dialog are switched on separately; a remote
     * setting turns each one on only when it equals "1".
     */
    private void showEventPopups() {

        if (AppSettings.getPopupActive().equals("1")) {
            eventLayout.setVisibility(View.VISIBLE);
        } else {
            eventLayout.setVisibility(View.GONE);
        }

        if (AppSettings.getPopupBigActive().equals("1")) {
            showImageDialog(AppSettings.getUrlPopupBig());
        }

    }

    private void openVoucher() {
        Intent intent = new Intent(this, VoucherActivity.class);
        // The extra "cant_use" is always 1 when the voucher screen is opened from home.
        intent.putExtra("cant_use", 1);
        startActivity(intent);
    }

    private void openEventWebview() {
        startActivity(new Intent(getApplicationContext(), EventWebviewActivity.class));
    }

    private void openMemberRegistration() {
        startActivity(new Intent(this, MemberRegistrationActivity.class));
    }

    /**
     * Request code 10. The chosen shuttle type lets the branch list depend on outlet versus
     * pick-up mode.
     */
    private void pickBranch() {
        Intent intent = new Intent(this, CabangActivity.class);
        intent.putExtra("jenis", shuttleType);
        startActivityForResult(intent, 10);
    }

    private void pickRoute() {
        // The text check matters as well as the field: changing the shuttle type blanks branchText
        // but keeps the old selectedBranch, so the user must pick again.
        if (selectedBranch == null || branchText.getText().toString().isEmpty()) {
            UiUtils.showSnackbar(rootView, "Cabang belum dipilih");
            return;
        }

        Intent intent = new Intent(this, JurusanActivity.class);
        intent.putExtra("kode_cabang", selectedBranch.getKode());
        startActivityForResult(intent, 11);
    }

    /**
     * Returns silently until onLimitDateLoaded has set minDate. The calendar opens on minDate with
     * maxDate as the upper bound, both in Unix seconds (request code 12).
     */
    private void pickDate() {

        if (minDate <= 0) return;

        Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
        intent.putExtra("min_date", minDate);
        intent.putExtra("max_date", maxDate);
        intent.putExtra("pick_date", minDate);
        startActivityForResult(intent, 12);
    }

    private void openPassengerPicker() {
        startActivityForResult(new Intent(getApplicationContext(), PenumpangActivity.class), 13);
    }

    /**
     * Needs a branch, a route and a non-empty date, checked both by object and by visible text.
     * The passenger fields are not checked here, so passengerCount may still be 0.
     */
    private void searchTravel() {

        if (selectedBranch == null || branchText.getText().toString().isEmpty()
                || selectedRoute == null || routeText.getText().toString().isEmpty()
                || departureDate.isEmpty()
        ) {
            UiUtils.showSnackbar(rootView, "Data belum diisi");
            return;
        }

        // Any exception inside, including one from agen when the agent has not loaded yet, is
        // printed and no schedule screen opens.
        try {

            Intent intent = new Intent(this, JadwalActivity.class);
            travelSearch.logo_agen_big = agen.getLogo().getBig();
            travelSearch.logo_agen_small = agen.getLogo().getSmall();
            travelSearch.terms = agen.getTerms();
            // The agent code is fixed to "CPG", the same code onAgenLoaded selects.
            travelSearch.kode_agen = "CPG";
            travelSearch.id_jurusan = selectedRoute.getId();
            // departureDate is held as text in yyyy-MM-dd form; it is parsed and sent as Unix
            // seconds.
            travelSearch.tgl_berangkat = DateUtils.toUnixSeconds(DateUtils.parseDate(departureDate));
            travelSearch.nama_pemesan = UserPrefs.getInstance(this).getFullName();
            travelSearch.alamat_pemesan = "";
            travelSearch.email_pemesan = UserPrefs.getInstance(this).getEmail();
            travelSearch.telp_pemesan = UserPrefs.getInstance(this).getPhone();
            travelSearch.nomor_kursi = "";
            travelSearch.nama_penumpang = passengerName;
            travelSearch.channel = "";
            travelSearch.payment = "";
            travelSearch.payment_name = "";
            travelSearch.harga = 0;
            travelSearch.agen = getString(R.string.app_name);
            travelSearch.cabang = selectedRoute.getCabangAsal();
            travelSearch.tujuan = selectedRoute.getCabangTujuan();
            travelSearch.jml_penumpang = passengerCount;
            travelSearch.harga_jemput = "";
            travelSearch.harga_antar = "";
            travelSearch.alamat_jemput = "";
            travelSearch.kodepos_jemput = "";
            travelSearch.alamat_antar = "";
            travelSearch.kodepos_antar = "";
            travelSearch.ispp = 0;
            travelSearch.balik = 0;
            travelSearch.isTravel = selectedRoute.getIsTravel();

            intent.putExtra("com.veltanix.android.mgoCARI_TRAVEL", travelSearch);
            startActivityForResult(intent, 20);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both topic calls are asynchronous, and only success is logged.
     */
    private void subscribeTopics() {
        FirebaseMessaging.getInstance().subscribeToTopic("promo").addOnSuccessListener((Void v) -> logSubscribe(v));
        FirebaseMessaging.getInstance().unsubscribeFromTopic("test_notif").addOnSuccessListener((Void v) -> logUnsubscribe(v));
    }

    private static void logSubscribe(Void aVoid) {
        Logger.logInfo("Firebase", "subscribe to promo");
    }

    private static void logUnsubscribe(Void aVoid) {
        Logger.logInfo("Firebase", "unsubscribe to test_notif");
    }

    /**
     * Each selection blanks the branch and route text, so a route picked for one mode cannot be
     * reused after switching. Position 0 maps to type 1 and position 1 to type 2.
     */
    private void setupShuttleSpinner() {

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_row, shuttleOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shuttleSpinner.setAdapter(adapter);
        shuttleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                branchText.setText("");
                routeText.setText("");
                switch (position) {
                    case 0:
                        shuttleType = 1;
                        break;
                    case 1:
                        shuttleType = 2;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Without a network only a toast is shown and the pull-to-refresh indicator stops. No dialog
     * opens, and the agent and date range are not requested.
     */
    private void startLoading(boolean empty) {

        if (!UiUtils.isNetworkAvailable()) {
            UiUtils.showToast(getString(R.string.message_no_network_connection));
            swipeRefresh.setRefreshing(false);
            return;
        }

        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage("Loading ...");
        loadingDialog.show();

        loadAgen();

    }

    /**
     * Builds an OAuth-signed agent URL that asks for ticketing and terms (both 1). On failure the
     * exception message is logged and returned instead of a URL.
     */
    private String buildAgenUrl() {

        try {
            String apiUrl = "https://api.travel-booking.example/v2/agen.json";
            OAuthRequest request = new OAuthRequest(this, apiUrl);
            request.addIntParam("ticketing", 1);
            request.addIntParam("terms", 1);

            return request.buildSignedUrl(1);

        } catch (Exception e) {
            Logger.logError(e.getMessage());
            return e.getMessage();
        }


    }

    public void loadAgen() {
        disposables.add(ApiRequests.getAgen(buildAgenUrl()).subscribe(response -> onAgenLoaded(response), error -> onAgenError(error)));
    }

    /**
     * An agent failure still goes on to request the date range, so the date picker can work
     * without an agent. The dialog is closed here and again by the limit-date callbacks.
     */
    private void onAgenError(Throwable t) {
        loadingDialog.dismiss();
        t.printStackTrace();

        disposables.add(ApiRequests.getLimitDate().subscribe(response -> onLimitDateLoaded(response), error -> onLimitDateError(error)));
    }

    /**
     * Scans every returned agent for code "CPG", compared case-insensitively. If several match,
     * the last one wins. If none matches, agen keeps its earlier value and nothing is cached in
     * AppSettings. The date range is requested in every case.
     */
    private void onAgenLoaded(AgenResponse response) {

        int size = response.getTiketux().getResults().getAgen().size();

        // Only the agent with code "CPG" is used by this app
        for (int i = 0; i < size; i++) {

            if (response.getTiketux().getResults().getAgen().get(i).getKode().equalsIgnoreCase("CPG")) {
                agen = response.getTiketux().getResults().getAgen().get(i);
                // Moves the displayed departure date to the agent's minimum ticketing date before
                // the agent's details are cached.
                updateMinDate();

                AppSettings.setAgenName(agen.getNama());
                AppSettings.setAgenTerms(agen.getTerms());
                AppSettings.setAgenLogoSmall(agen.getLogo().getSmall());
                AppSettings.setAgenLogoBig(agen.getLogo().getBig());
                Logger.logError("CPG", "SET");
            }

        }

        disposables.add(ApiRequests.getLimitDate().subscribe(this::onLimitDateLoaded, this::onLimitDateError));

    }

    /**
     * Parses the start and end dates of the response into Unix seconds. This is the step that
     * enables pickDate.
     */
    private void onLimitDateLoaded(LimitDateResponse response) {
        loadingDialog.dismiss();
        swipeRefresh.setRefreshing(false);
        minDate = DateUtils.toUnixSeconds(DateUtils.parseDate(response.getTiketux().getResult().getStart_date()));
        maxDate = DateUtils.toUnixSeconds(DateUtils.parseDate(response.getTiketux().getResult().getEnd_date()));
    }

    private void onLimitDateError(Throwable t) {
        loadingDialog.dismiss();
        swipeRefresh.setRefreshing(false);
    }

    private void openLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TOP reuses a login screen already in the back stack instead of stacking another
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void openTracking() {
        Intent intent = new Intent(getApplicationContext(), TrackingPaketActivity.class);
        intent.putExtra("resi", resiInput.getText().toString());
        startActivity(intent);
    }

    private void openPromoList() {
        startActivity(new Intent(getApplicationContext(), ListAllPromoActivity.class));
    }

    /**
     * Uses the phone number from private_pref; an empty string is sent when none is stored. The
     * result shows as, for example, "120 Point".
     */
    private void fetchPoints() {
        disposables.add(ApiRequests.getPoint(prefs.getString("com.veltanix.android.mgophone", "")).subscribe(this::onPointsLoaded, this::showConnectionError));
    }

    private void showConnectionError(Throwable t) {
        t.printStackTrace();
        UiUtils.showToast("Gagal Terhubung ke server");
    }

    private void onPointsLoaded(PointResponse response) {
        pointText.setText((response.getTiketux().getResult().getPoint() + " Point"));
    }

    /**
     * A local broadcast with action "notifReceiver" triggers an inbox refresh while this screen is
     * alive; it is unregistered in onDestroy.
     */
    BroadcastReceiver notifReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshInbox();
        }
    };

    private void refreshInbox() {
        disposables.add(ApiRequests.getInbox(prefs.getString("com.veltanix.android.mgophone", "")).subscribe(this::onInboxLoaded, this::showConnectionError));
    }

    /**
     * Stores the unread total under "Notif_unread" and redraws the menu grid so it reflects the
     * new count. Failures are printed and otherwise ignored.
     */
    private void onInboxLoaded(InboxResponse response) {
        try {
            getPrefs().edit().putInt("Notif_unread", response.getTiketux().getTotalUnread()).apply();
            menuAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchPromos() {
        disposables.add(ApiRequests.getPromoList().subscribe(this::onPromosLoaded, this::showConnectionError));
    }

    /**
     * The adapter is reattached on every load, including pull-to-refresh. The empty-state text
     * shows only when the list has zero items.
     */
    private void onPromosLoaded(PromoListReponse response) {
        promoItems = response.getTiketux().getResult().getPromo();
        promoAdapter.setPromos(promoItems);
        promoList.setAdapter(promoAdapter);

        if (promoItems.size() > 0)
            emptyText.setVisibility(View.GONE);
        else
            emptyText.setVisibility(View.VISIBLE);
    }

    private static void onDeviceRegistered() {
    }

    /**
     * The token is saved to prefs only when it differs from the stored one. The device is
     * registered in both branches, so registration is repeated on every onCreate.
     */
    public void registerFcmToken() {

        String newFcmToken = FirebaseInstanceId.getInstance().getToken();
        fcmToken = newFcmToken;
        SharedPreferences prefs = getSharedPreferences("private_pref", Context.MODE_PRIVATE);

        if (!getPrefs().getString("gcmtokenkey", "").equals(newFcmToken)) {

            prefs.edit().putString("gcmtokenkey", newFcmToken).apply();
            Logger.logError("GCM Token From activity", "" + newFcmToken);
            registerDevice();
        } else {
            Logger.logError("FCMID still same", "" + newFcmToken);
            registerDevice();
        }
    }

    /**
     * Reading the device ID can throw, for example a SecurityException when the phone-state
     * permission is missing. The catch lets registration go ahead with deviceId left as it was,
     * possibly null.
     */
    private void registerDevice() {

        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            disposables.add(ApiRequests.registerDevice(
                    fcmToken,
                    Build.MODEL,
                    deviceId,
                    getPrefs().getString("com.veltanix.android.mgophone", "")
            ).subscribe(HomeActivity::onDeviceRegistered, Throwable::printStackTrace)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static HomeActivity getInstance() {
        return instance;
    }

    /**
     * The three arrays are parallel and indexed by the loop over icons, so they must stay the same
     * length (four here). The last item gets isnew 10 and the others 0.
     */
    private void setupMenu() {

        int[] icons = new int[]{
                R.drawable.ic_menu_booking_white,
                R.drawable.ic_person_white,
                R.drawable.ic_inbox_white,
                R.drawable.ic_payment_white
        };

        String[] names = new String[]{
                "TRANSAKSI",
                "AKUN SAYA",
                "INBOX",
                "CARA BAYAR"
        };

        int[] news = new int[]{
                0,
                0,
                0,
                10
        };

        for (int i = 0; i < icons.length; i++) {
            Menu menu = new Menu();
            menu.img = icons[i];
            menu.name = names[i];
            menu.isnew = news[i];
            // Items are appended to the menus field, so only one call per activity instance gives
            // four entries.
            menus.add(menu);
        }

        menuAdapter.setMenus(menus);
        menuList.setAdapter(menuAdapter);

    }

    /**
     * Keeps the yyyy-MM-dd text for the search and shows a long, readable form of today's date.
     * onRefresh calls it again to reset any date the user picked.
     */
    private void setDefaultDate() {
        departureDate = DateUtils.formatWithPattern("yyyy-MM-dd", DateUtils.getNow());
        dateText.setText(DateUtils.formatLongDate(DateUtils.formatWithPattern("yyyy-MM-dd", DateUtils.getNow())));
    }

    /**
     * The null check always passes after setDefaultDate. Converting the agent's minimum date from
     * Unix seconds overwrites any date chosen earlier.
     */
    private void updateMinDate() {

        if (departureDate != null) {
            departureDate = DateUtils.formatDate(DateUtils.dateFromUnixSeconds(agen.getTicketingLimit().minDate));
        }

        dateText.setText(DateUtils.formatLongDate(departureDate));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers change nothing. A successful result with no data shows a toast
        // instead.
        if (resultCode != RESULT_OK) return;

        if (data == null) {
            UiUtils.showToast("Gagal mengambil data");
            return;
        }

        // Codes 10 to 13 match the branch, route, date and passenger pickers. A new branch clears
        // the route text, so searchTravel and pickRoute demand a fresh route.
        switch (requestCode) {
            case 10:
                selectedBranch = data.getParcelableExtra("cabang");
                branchText.setText(selectedBranch.getNama());
                routeText.setText("");
                break;
            case 11:
                selectedRoute = data.getParcelableExtra("jurusan");
                routeText.setText(selectedRoute.getCabangTujuan());
                break;
            case 12:
                departureDate = data.getStringExtra("tgl_berangkat");
                dateText.setText(DateUtils.formatLongDate(departureDate));
                break;
            case 13:
                passengerName = data.getStringExtra("nama_penumpang");
                passengerCount = data.getIntExtra("jml_penumpang", 0);
                // The passenger field shows the returned name, not the count.
                passengerCountText.setText(passengerName);
                break;
        }

    }

    /**
     * firebasePromos is replaced so that the slide positions received by onPageClick index the
     * same list. The slide list is rebuilt from scratch and auto-scrolls every 4000 ms, with the
     * dots at the bottom centre.
     */
    private void showPromoSlider(List<PromoFirebase> promoList) {

        firebasePromos = promoList;
        indicatorSlides = new ArrayList<>();

        for (int i = 0; i < promoList.size(); i++) {
            banners.add(promoList.get(i).getBanner());
            indicatorSlides.add(new Page("Test", promoList.get(i).getBanner(), this));
        }

        cn.lightsky.infiniteindicator.IndicatorConfiguration config = new cn.lightsky.infiniteindicator.IndicatorConfiguration.Builder()
                .imageLoader(new GlideImageLoader())
                .isAutoScroll(true)
                .onPageChangeListener(this)
                .onPageClickListener(this)
                .internal(4000L)
                .position(cn.lightsky.infiniteindicator.IndicatorConfiguration.IndicatorPosition.Center_Bottom).build();

        promoIndicator.init(config);
        promoIndicator.notifyDataChange(indicatorSlides);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Opens the browser URL of the promo at this position in firebasePromos. An index or URL
     * problem is caught and printed, and nothing opens.
     */
    @Override
    public void onPageClick(int position, Page page) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(firebasePromos.get(position).getUrl_browser()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request hides the voucher card; a success decides both cards from the first result
     * entry.
     */
    private void fetchUserDetail() {
        disposables.add(ApiRequests.getDetailUser(UserPrefs.getInstance(this).getPhone()).subscribe(this::onUserDetailLoaded, this::hideVoucherCard));
    }

    /**
     * The voucher card shows only for a non-null, non-empty list, as in "Anda mempunyai 2
     * voucher". The member card shows only when id_member is null. Every branch sets the upgrade
     * title from the server message.
     */
    private void onUserDetailLoaded(DetailUserResponse response) {

        if (response.getTiketux().getResult().get(0).getVoucher() != null) {
            if (response.getTiketux().getResult().get(0).getVoucher().size() > 0) {

                voucherCard.setVisibility(View.VISIBLE);
                voucherTitle.setText("Anda mempunyai " + response.getTiketux().getResult().get(0).getVoucher().size() + " voucher");
            } else {
                voucherCard.setVisibility(View.GONE);
            }
        } else {
            voucherCard.setVisibility(View.GONE);
        }

        if (response.getTiketux().getResult().get(0).getId_member() == null) {
            memberCard.setVisibility(View.VISIBLE);
            upgradeTitle.setText(response.getTiketux().getResult().get(0).getPesan());

        } else if (response.getTiketux().getResult().get(0).getStatus().equalsIgnoreCase("Pending")) {
            memberCard.setVisibility(View.GONE);
            upgradeTitle.setText(response.getTiketux().getResult().get(0).getPesan());
        } else if (response.getTiketux().getResult().get(0).getStatus().equalsIgnoreCase("Rejected")) {
            memberCard.setVisibility(View.GONE);
            upgradeTitle.setText(response.getTiketux().getResult().get(0).getPesan());
        } else {
            memberCard.setVisibility(View.GONE);
            upgradeTitle.setText(response.getTiketux().getResult().get(0).getPesan());
        }


    }

    private void hideVoucherCard(Throwable t) {
        voucherCard.setVisibility(View.GONE);
    }

    /**
     * Resets the date to today, reloads the agent, date range, promos and user detail. Points and
     * the Firebase slider are not requested again.
     */
    @Override
    public void onRefresh() {
        setDefaultDate();
        startLoading(true);
        fetchPromos();
        fetchUserDetail();
    }

    /**
     * Undoes each registration made in onCreate, so no callback reaches views of a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        if (!disposables.isDisposed())
            disposables.dispose();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifReceiver);
        promoReference.removeEventListener(promoListener);

        super.onDestroy();
    }

    /**
     * requestFeature must run before setContentView, or Android throws. The spinner hides whether
     * the image loads or fails. Returning false lets Glide still put the result or error into the
     * view. Tapping the image opens the action URL only when one is configured.
     */
    private void showImageDialog(String urlImage) {

        final Dialog imageDialog = new Dialog(HomeActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_image, null);

        final ProgressBar pbLoading = sheetView.findViewById(R.id.progress);
        final TextView message = sheetView.findViewById(R.id.message);
        final TextView title = sheetView.findViewById(R.id.titles);
        final Button cancel = sheetView.findViewById(R.id.button_ok);
        final ImageView ivImageDialog = sheetView.findViewById(R.id.ivImageDialog);
        imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(sheetView);

        if (!AppSettings.getUrlPopupBigAction().isEmpty()) {
            ivImageDialog.setOnClickListener(this::openUrl);
        }

        Glide
                .with(HomeActivity.this)
                .load(urlImage)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        pbLoading.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        pbLoading.setVisibility(View.GONE);

                        return false;
                    }
                })
                .into(ivImageDialog);

        imageDialog.show();
        // The window background is cleared only after show, once the decor view exists, so the
        // dialog layout alone defines what is visible.
        imageDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        cancel.setOnClickListener(v -> dismissDialog(imageDialog, v));

    }

    /**
     * Opens the big popup's action URL with a plain ACTION_VIEW intent.
     */
    private void openUrl(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppSettings.getUrlPopupBigAction()));
        startActivity(intent);
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
