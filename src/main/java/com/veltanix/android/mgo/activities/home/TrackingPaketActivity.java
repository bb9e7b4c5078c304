/*
 * Looks up a package by receipt number and shows its receipt, sender, recipient, destination,
 * service and latest status. A search starts from the search icon, from the input's keyboard
 * action, or from a non-empty "resi" extra in the launching intent. Each of these calls search,
 * which shows the loading view, hides the keyboard and subscribes to ApiRequests.trackPackage. A
 * success fills the summary in showResult; a failure passes the typed text to
 * BookingDetailActivity as a booking code. The log button opens TimelineTrackingPaketActivity with
 * the same text.
 */
package com.veltanix.android.mgo.activities.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.HistoryTrackingPaket;
import com.veltanix.android.mgo.models.LacakPaket;
import com.veltanix.android.mgo.response.LacakPaketResponse;

import java.util.ArrayList;

public class TrackingPaketActivity extends BaseActivity {

    private ArrayList<HistoryTrackingPaket> history = new ArrayList<>();

    private SharedPreferences prefs;
    private AutoCompleteTextView keywordInput;
    private NestedScrollView mainContainer;
    private LinearLayout loadingLayout;

    private ImageView searchIcon;

    private TextView resiText, senderText, recipientText, branchText, serviceText, statusText;
    private CoordinatorLayout container;

    private Button logButton;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        setTitleRes(R.string.action_tracking_paket);

        prefs = getPrefs();

        container = findViewById(R.id.container);
        searchIcon = findViewById(R.id.btn_search);
        loadingLayout = findViewById(R.id.loading);
        keywordInput = findViewById(R.id.et_keyword);
        logButton = findViewById(R.id.button_log);
        resiText = findViewById(R.id.noResi);
        senderText = findViewById(R.id.nama_pengirim);
        recipientText = findViewById(R.id.nama_penerima);
        branchText = findViewById(R.id.cabang);
        serviceText = findViewById(R.id.jenis_Layanan);
        statusText = findViewById(R.id.status);
        mainContainer = findViewById(R.id.main_container);


        // The suggestion dropdown is placed under the view with id linearLayout instead of under
        // the input itself.
        keywordInput.setDropDownAnchor(R.id.linearLayout);

        String resi = getIntent().getStringExtra("resi");
        // A null or empty extra skips the automatic search; the text is placed in the input before
        // searching because showError and the log button read the input, not the argument.
        if (resi != null && !resi.isEmpty()) {
            keywordInput.setText(resi);
            search(resi);
        }

        logButton.setOnClickListener(this::onLogClick);
        searchIcon.setOnClickListener(this::onSearchClick);
        keywordInput.setOnEditorActionListener(this::onEditorAction);

    }

    private void onLogClick(View view) {
        openTrackingTimeline();
    }

    private void onSearchClick(View view) {
        search(keywordInput.getText().toString());
    }

    /**
     * Every editor action starts a search; returning false leaves the event unconsumed, so the
     * default handling of the action still runs.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        search(keywordInput.getText().toString());
        return false;
    }

    private void openTrackingTimeline() {
        Intent intent = new Intent(TrackingPaketActivity.this, TimelineTrackingPaketActivity.class);

        // The timeline gets the input text as it is at click time, which can differ from the
        // number last searched.
        intent.putExtra("resi", keywordInput.getText().toString());

        startActivity(intent);
    }

    private void search(String resi) {
        // The loading view replaces the results until showResult or showError hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        mainContainer.setVisibility(View.GONE);

        hideKeyboard();
        disposables.add(
                ApiRequests.trackPackage(resi)
                        .subscribe(this::showResult, this::showError)
        );

    }

    // When the number is not a package receipt, it is opened as a booking code instead.
    private void showError(Throwable e) {

        loadingLayout.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);

        Intent intent = new Intent(TrackingPaketActivity.this, BookingDetailActivity.class);

        // When the search came from the intent, this text equals the searched number because
        // onCreate copied the extra into the input first.
        intent.putExtra("kode_booking", keywordInput.getText().toString());

        startActivity(intent);
    }

    private void showResult(LacakPaketResponse response) {

        loadingLayout.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);

        resiText.setText(response.getTiketux().getResult().getNoResi());
        senderText.setText(response.getTiketux().getResult().getNamaPengirim());
        recipientText.setText(response.getTiketux().getResult().getNamaPenerima());
        branchText.setText(response.getTiketux().getResult().getTujuan());
        serviceText.setText(response.getTiketux().getResult().getJenisLayanan());
        // The status shown is the last detail entry: with three entries it is the one at index 2.
        // An empty list leaves the status text unchanged.
        if (!response.getTiketux().getResult().getDetail().isEmpty())
            statusText.setText(response.getTiketux().getResult().getDetail().get(response.getTiketux().getResult().getDetail().size() -1).getStatus());

    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is reported under a fixed name each time it comes to the foreground.
        trackScreen("Tracking Activity");
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught and printed, so search still sends its request.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a pending lookup so neither result handler runs on a destroyed
        // activity.
        if (!disposables.isDisposed()) disposables.dispose();

        super.onDestroy();
    }
}
