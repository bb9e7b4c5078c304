/*
 * Hosts the booking history list by placing a BookingListFragment in the content container under a
 * back-enabled action bar.
 */
package com.veltanix.android.mgo.activities.home;

import android.os.Bundle;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.fragments.BookingListFragment;

public class ListRiwayatActivity extends BaseActivity {

    private BookingListFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listriwayat);

        setReturnToHome(false);
        getSupportActionBar().setTitle("Riwayat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it; in that case historyFragment stays null.
        if (savedInstanceState == null) {
            historyFragment = BookingListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content, historyFragment).commit();
        }

    }
}
