package com.veltanix.android.mgo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.veltanix.android.mgo.R;

/**
 * Shown by the splash screen when link_lintas.version_code is newer than this build. It asks the
 * user to update and opens the app's store page.
 */
public class UpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        findViewById(R.id.btn_update).setOnClickListener(v -> onUpdateClick(v));
    }

    private void onUpdateClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }
}
