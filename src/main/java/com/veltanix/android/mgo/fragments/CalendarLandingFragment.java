package com.veltanix.android.mgo.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltanix.android.mgo.R;

/**
 * A placeholder screen that passes its four arguments unchanged to a CalendarFragment inserted
 * into R.id.content_fake.
 */
public class CalendarLandingFragment extends BaseFragment {

    private boolean pickDate = false;
    private CalendarFragment calendarFragment;
    private long minDate, maxDate, selectedDate;
    private CountDownTimer attachTimer;

    public static CalendarLandingFragment newInstance(long selectedDate, boolean pickDate, long minDate, long maxDate) {
        Bundle args = new Bundle();

        CalendarLandingFragment fragment = new CalendarLandingFragment();
        args.putLong("com.veltanix.android.mgoselectedDate", selectedDate);
        args.putBoolean("com.veltanix.android.mgopickDate", pickDate);
        args.putLong("com.veltanix.android.mgominDate", minDate);
        args.putLong("com.veltanix.android.mgomaxDate", maxDate);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_landing, null);

        // The same keys as CalendarFragment, so each value is forwarded as received.
        minDate = getArguments().getLong("com.veltanix.android.mgominDate");
        maxDate = getArguments().getLong("com.veltanix.android.mgomaxDate");
        selectedDate = getArguments().getLong("com.veltanix.android.mgoselectedDate");
        pickDate = getArguments().getBoolean("com.veltanix.android.mgopickDate");

        // Attach the calendar after a short delay
        attachTimer = new CountDownTimer(500, 100) {

            @Override
            public void onFinish() {
                cancel();
                // A calendar restored among this fragment's children is kept, not added again.
                if (getChildFragmentManager().findFragmentById(R.id.content_fake) != null) return;
                // Built only when the timer ends, 500 ms after onCreateView, using the values
                // captured above.
                calendarFragment = CalendarFragment.newInstance(selectedDate, pickDate, minDate, maxDate);
                // A view made again from saved state starts its own timer, so a commit after the
                // state was saved loses nothing.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.content_fake, calendarFragment)
                        .commitAllowingStateLoss();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The calendar's container goes with the view; a new view starts its own timer.
        attachTimer.cancel();
        super.onDestroyView();
    }

}
