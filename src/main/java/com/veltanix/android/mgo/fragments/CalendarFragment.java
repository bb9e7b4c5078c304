/*
 * Shows a date picker whose range, selected date and target slot come from its arguments, and
 * passes each date the user taps to the shared travel search screen. The stored values go through
 * DateUtils.dateFromUnixSeconds, and the picker is set up once while the view is created. Any
 * exception thrown while setting the range or the selection is only logged.
 */
package com.veltanix.android.mgo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarPickerView;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.Logger;

import java.util.Date;

public class CalendarFragment extends BaseFragment implements CalendarPickerView.OnDateSelectedListener {

    private CalendarPickerView calendarView;
    /**
     * True sends picked dates to slot 1 of setTanggal, and false sends them to slot 2.
     */
    private boolean pickDate = false;
    
    /**
     * A minDate of 0 means the range starts now instead of at a stored date.
     */
    private long minDate, maxDate, selectedDate;

    public static CalendarFragment newInstance(long selectedDate, boolean pickDate, long minDate, long maxDate) {
        Bundle args = new Bundle();

        CalendarFragment fragment = new CalendarFragment();
        args.putLong("com.veltanix.android.mgoselectedDate", selectedDate);
        args.putBoolean("com.veltanix.android.mgopickDate", pickDate);
        args.putLong("com.veltanix.android.mgominDate", minDate);
        args.putLong("com.veltanix.android.mgomaxDate", maxDate);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, null);
        setupCalendar(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setupCalendar(View view) {
        calendarView = view.findViewById(R.id.calendar_view);

        minDate = getArguments().getLong("com.veltanix.android.mgominDate");
        maxDate = getArguments().getLong("com.veltanix.android.mgomaxDate");
        selectedDate = getArguments().getLong("com.veltanix.android.mgoselectedDate");
        pickDate = getArguments().getBoolean("com.veltanix.android.mgopickDate");

        // The listener is registered before the range and selection are applied.
        calendarView.setOnDateSelectedListener(this);

        selectInitialDates();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("Pilih tanggal");
    }

    private void selectInitialDates() {
        try {
            // For example, newInstance(sel, true, 0, max) gives a range from DateUtils.getNow() up
            // to max, with sel preselected.
            if (minDate == 0) {
                calendarView
                        .init(DateUtils.getNow(), DateUtils.dateFromUnixSeconds(maxDate))
                        .withSelectedDate(DateUtils.dateFromUnixSeconds(selectedDate))
                        .setShortWeekdays(DateUtils.defaultShortWeekdayNames());
            }
            else {
                calendarView
                        .init(DateUtils.dateFromUnixSeconds(minDate), DateUtils.dateFromUnixSeconds(maxDate))
                        .setShortWeekdays(DateUtils.defaultShortWeekdayNames())
                        .withSelectedDate(DateUtils.dateFromUnixSeconds(selectedDate));
            }
        }
        catch (Exception e) {
            // If an exception is thrown, the picker keeps whatever state it had when the exception
            // was thrown.
            Logger.logError(e.getMessage());
        }
    }

    @Override
    public void onDateSelected(Date date) {
        if (pickDate) {
            // Both branches call the same shared CariTravelFragment instance and differ only in
            // which date slot they set.
            CariTravelFragment.getInstance().setTanggal(date, 1);
        }
        else {
            CariTravelFragment.getInstance().setTanggal(date, 2);
        }
    }

    /**
     * Unselecting a date is ignored, so the search screen keeps the last date it was given.
     */
    @Override
    public void onDateUnselected(Date date) {

    }
}
