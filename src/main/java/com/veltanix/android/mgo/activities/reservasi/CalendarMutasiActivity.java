package com.veltanix.android.mgo.activities.reservasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.squareup.timessquare.CalendarPickerView;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.response.LimitDateResponse;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.UiUtils;

import java.util.Date;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Reschedule (mutasi) date picker. It gets the CariTravel of the ticket to move (isMutasi 1); the
 * picked day, from today within the server's open-date range, becomes tgl_berangkat and
 * JadwalActivity lists that day's schedules with the same extra.
 */
public class CalendarMutasiActivity extends BaseActivity implements CalendarPickerView.OnDateSelectedListener {
    private Toolbar toolbar;
    private CalendarPickerView calendarView;
    private CariTravel cariTravel;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        toolbar = findViewById(R.id.toolbar);
        calendarView = findViewById(R.id.calendar_view);
        UiUtils.setupToolbar(toolbar, "Pilih Tanggal Berangkat", this);

        cariTravel = (CariTravel) getIntent().getSerializableExtra("com.veltanix.android.mgoCARI_TRAVEL");
        calendarView.setOnDateSelectedListener(this);
        // The picker can't be measured before init(), so it stays hidden until the range arrives.
        calendarView.setVisibility(View.GONE);

        disposables.add(ApiRequests.getLimitDate()
                .subscribe(this::onLimitDateLoaded, this::onLimitDateError));
    }

    /**
     * The range starts at today or at start_date, whichever is later, and ends before end_date
     * (the same bounds HomeActivity gives CalendarActivity).
     */
    private void onLimitDateLoaded(LimitDateResponse response) {
        Date now = DateUtils.getNow();
        Date start = DateUtils.parseDate(response.getTiketux().getResult().getStart_date());
        try {
            calendarView
                    .init(start.after(now) ? start : now, DateUtils.parseDate(response.getTiketux().getResult().getEnd_date()))
                    .setShortWeekdays(DateUtils.defaultShortWeekdayNames());
            calendarView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            onLimitDateError(e);
        }
    }

    private void onLimitDateError(Throwable error) {
        error.printStackTrace();
        UiUtils.showSnackbar(calendarView, "Gagal terhubung ke server");
    }

    @Override
    public void onDateSelected(Date date) {
        cariTravel.tgl_berangkat = DateUtils.toUnixSeconds(date);
        Intent intent = new Intent(this, JadwalActivity.class);
        intent.putExtra("com.veltanix.android.mgoCARI_TRAVEL", cariTravel);
        startActivity(intent);
    }

    /**
     * Not fired in single selection mode; should it be, a tap on a day still continues.
     */
    @Override
    public void onDateUnselected(Date date) {
        onDateSelected(date);
    }

    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) disposables.dispose();
        super.onDestroy();
    }
}
