/*
 * Hosts SeatSelectionFragment for the chosen schedule and search, both taken from the intent
 * extras. The bundle is read without a null check, so callers must send both the
 * "com.veltanix.android.mgoJADWAL" parcelable and the "com.veltanix.android.mgoCARI_TRAVEL"
 * serializable.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.os.Bundle;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.fragments.SeatSelectionFragment;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;

public class KursiActivity extends BaseActivity {

    private CariTravel cariTravel;
    private Jadwal jadwal;
    private SeatSelectionFragment kursiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kursi);
        setupToolbar(false);
        getSupportActionBar().setTitle(R.string.toolbar_title_beli_tiket);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        jadwal = bundle.getParcelable("com.veltanix.android.mgoJADWAL");
        cariTravel = (CariTravel) bundle.getSerializable("com.veltanix.android.mgoCARI_TRAVEL");

        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores it by itself, so this branch only reads the reference back under
        // "mKursiFragment" instead of adding a second copy.
        if(savedInstanceState == null) {
            kursiFragment = SeatSelectionFragment.newInstance(cariTravel, jadwal);
            getSupportFragmentManager().beginTransaction().add(R.id.content,kursiFragment).commit();
        }else{
            kursiFragment = (SeatSelectionFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mKursiFragment");
        }
    }
}
