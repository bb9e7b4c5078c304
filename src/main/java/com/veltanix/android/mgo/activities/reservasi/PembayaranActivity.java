/*
 * Hosts a PaymentWebFragment built from the CariTravel search in the intent extras and places it
 * in the content container.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.os.Bundle;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.fragments.PaymentWebFragment;
import com.veltanix.android.mgo.models.CariTravel;

public class PembayaranActivity extends BaseActivity {
    private CariTravel cariTravel;
	private PaymentWebFragment pembayaranFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kursi);
        setToolbarTitle("Pembayaran");

        // Assumes the intent carries extras; the CariTravel is only used to build a new fragment.
        cariTravel = ( CariTravel ) getIntent().getExtras().getSerializable("com.veltanix.android.mgoCARI_TRAVEL");

		// Add the fragment on first creation, otherwise restore the saved one
		if( savedInstanceState == null ) {
			pembayaranFragment = PaymentWebFragment.newInstance(cariTravel);

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.content, pembayaranFragment)
					.commit();
		} else {
			// After recreation the fragment manager has already restored the fragment, so only a
			// reference is looked up from the saved state under this key.
			pembayaranFragment = (PaymentWebFragment) getSupportFragmentManager().getFragment(
					savedInstanceState,
					"mPembayaranFragment"
			);
		}
    }
}
