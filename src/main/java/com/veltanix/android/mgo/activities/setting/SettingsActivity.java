/*
 * Hosts the activity_settings layout under the settings title and reports the screen to tracking
 * on each resume; its content is whatever that layout inflates.
 */
package com.veltanix.android.mgo.activities.setting;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;

public class SettingsActivity extends BaseActivity {

    private RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitleRes(R.string.action_settings);

        container = findViewById(R.id.container);
    }

    @Override
    public void onResume() {
        super.onResume();

        trackScreen("SettingsActivity");
    }
}
