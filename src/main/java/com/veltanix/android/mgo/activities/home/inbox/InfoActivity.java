/*
 * Shows one inbox message in full: title, body, received date and an optional image. The message
 * arrives as a Parcelable extra. loadInboxFromIntent reads it before onCreate fills the views, so
 * that call must stay ahead of the setText calls.
 */
package com.veltanix.android.mgo.activities.home.inbox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.models.Inbox;
import com.veltanix.android.mgo.utils.UiUtils;

public class InfoActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView title;
    private TextView message;
    private TextView tgl;
    private ImageView imageView;
    private Inbox inbox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        tgl = findViewById(R.id.tgl);
        imageView = findViewById(R.id.iv_image);


        UiUtils.setupToolbar(toolbar, "Info", this);
        loadInboxFromIntent();

        title.setText(inbox.getTitle());
        message.setText(inbox.getMessage());
        tgl.setText(inbox.getReceiveDate());

        // An empty images value hides the image view. Otherwise Glide loads the image
        // center-cropped into it.
        if (!inbox.getImages().isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(inbox.getImages())
                    .centerCrop()
                    .into(imageView);
        }else {
            imageView.setVisibility(View.GONE);
        }


    }


    /**
     * Reads the Inbox stored under the "jadwal" extra. With no extras the field keeps its current
     * value.
     */
    private void loadInboxFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            inbox = extras.getParcelable("jadwal");
        }

    }

}
