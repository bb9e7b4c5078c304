/*
 * Shows the tracking history of one package as a scrolling timeline. onCreate reads the layout
 * orientation and the line-padding flag from the launching intent and builds a matching
 * LinearLayoutManager. It then requests tracking data for the "resi" extra through
 * ApiRequests.trackPackage. The detail list in the response goes to a new TimelinePaketAdapter
 * together with the orientation and padding flag. The orientation is also kept across
 * instance-state saves, and the request is disposed in onDestroy.
 */
package com.veltanix.android.mgo.activities.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.LacakPaket;
import com.veltanix.android.mgo.models.TimelinePaket;
import com.veltanix.android.mgo.models.TimelinePaketOrientation;
import com.veltanix.android.mgo.response.LacakPaketResponse;
import com.veltanix.android.mgo.views.adapters.TimelinePaketAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimelineTrackingPaketActivity extends BaseActivity {

    private static final String EXTRA_ORIENTATION = "EXTRA_ORIENTATION";
    private static final String EXTRA_WITH_LINE_PADDING = "EXTRA_WITH_LINE_PADDING";

    private List<TimelinePaket> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private TimelinePaketAdapter adapter;
    /**
     * Null when the launching intent has no orientation extra; createLayoutManager then falls back
     * to vertical.
     */
    private TimelinePaketOrientation orientation;
    private boolean withLinePadding;

    private Toolbar toolbar;
    private SharedPreferences prefs;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private String resi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_tracking_paket);
        setTitleRes(R.string.action_tracking_paket);

        prefs = getPrefs();

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);

        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // TrackingPaketActivity passes only "resi", so when launched from there orientation is
        // null and withLinePadding is false.
        orientation = (TimelinePaketOrientation) getIntent().getSerializableExtra(EXTRA_ORIENTATION);
        withLinePadding = getIntent().getBooleanExtra(EXTRA_WITH_LINE_PADDING, false);

        setTitle(getResources().getString(R.string.action_tracking_paket));

        recyclerView.setLayoutManager(createLayoutManager());
        // Tells RecyclerView that adapter content changes do not change the list's own size, so it
        // can skip a full relayout for them.
        recyclerView.setHasFixedSize(true);


        resi = getIntent().getStringExtra("resi");

        loadTimeline();
    }


    private void loadTimeline() {
        // The receipt number is read from the intent again at request time; the response goes to
        // showItems and any error to showError.
        disposables.add(
                ApiRequests.trackPackage(getIntent().getStringExtra("resi"))
                        .subscribe(this::showItems, this::showError)
        );
    }

    private void showError(Throwable e) {
        // A failure is only printed; the list stays empty and no message is shown.
        e.printStackTrace();
    }

    private LinearLayoutManager createLayoutManager() {
        // Only HORIZONTAL gives a horizontal list; null or any other value gives a vertical one.
        if (orientation == TimelinePaketOrientation.HORIZONTAL) {
            return new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        }
        else {
            return new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        }
    }

    private void showItems(LacakPaketResponse response) {

        List<LacakPaket.Detail> detailList = response.getTiketux().getResult().getDetail();
        // A new adapter is built for each response, so the latest result replaces the list
        // content.
        adapter = new TimelinePaketAdapter(detailList, orientation, withLinePadding);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null orientation is not saved, so onRestoreInstanceState only replaces the field when
        // a value was stored.
        if (orientation != null) {
            outState.putSerializable(EXTRA_ORIENTATION, orientation);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_ORIENTATION)) {
                orientation = (TimelinePaketOrientation) savedInstanceState.getSerializable(
                        EXTRA_ORIENTATION);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a pending request so showItems cannot run after the activity is
        // destroyed.
        if (!disposables.isDisposed()) disposables.dispose();

        super.onDestroy();
    }
}
