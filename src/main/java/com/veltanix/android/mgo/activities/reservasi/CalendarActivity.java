/*
 * Shows a date picker bounded by the "min_date" and "max_date" extras, with "pick_date"
 * preselected, and returns the tapped date to the caller as a formatted string. readExtras must
 * run before applyDateRange, because the range is built from the fields that readExtras fills.
 * When no bundle exists, all three fields stay 0.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.squareup.timessquare.CalendarPickerView;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.UiUtils;

import java.util.Date;

public class CalendarActivity extends BaseActivity implements CalendarPickerView.OnDateSelectedListener {
    private Toolbar toolbar;
    private CalendarPickerView calendarView;
    /**
     * Raw values taken from the extras; each one becomes a Date through
     * DateUtils.dateFromUnixSeconds.
     */
    private long minDate, maxDate, pickDate;
    private boolean dateSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        toolbar = findViewById(R.id.toolbar);
        calendarView = findViewById(R.id.calendar_view);

        readExtras();
        UiUtils.setupToolbar(toolbar, "Pilih Tanggal Berangkat", this);

        calendarView.setOnDateSelectedListener(this);
        applyDateRange();
    }

    private void readExtras(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            minDate = bundle.getLong("min_date");
            maxDate = bundle.getLong("max_date");
            pickDate = bundle.getLong("pick_date");
        }
    }

    private void applyDateRange(){
        try {
            // A min_date of 0 makes the range start at the current time instead of at that date.
            // getLong also returns 0 when the extra is missing.
            if (minDate == 0) {
                calendarView
                        .init(DateUtils.getNow(), DateUtils.dateFromUnixSeconds(maxDate))
                        .withSelectedDate(DateUtils.dateFromUnixSeconds(pickDate))
                        .setShortWeekdays(DateUtils.defaultShortWeekdayNames());
            } else {
                calendarView
                        .init(DateUtils.dateFromUnixSeconds(minDate), DateUtils.dateFromUnixSeconds(maxDate))
                        .setShortWeekdays(DateUtils.defaultShortWeekdayNames())
                        .withSelectedDate(DateUtils.dateFromUnixSeconds(pickDate));
            }
        } catch (Exception e){
            // A failure while building the range or selecting the date is only printed, and the
            // activity stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSelected(Date date) {
        Intent intent = new Intent();
        // The result carries the date as a DateUtils.formatDate string under "tgl_berangkat", not
        // as a Date or a timestamp.
        intent.putExtra("tgl_berangkat", DateUtils.formatDate(date));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDateUnselected(Date date) {

    }
}
