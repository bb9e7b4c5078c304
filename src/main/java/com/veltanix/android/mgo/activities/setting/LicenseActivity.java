/*
 * Shows a list of library names, each followed by its licence text, in a vertical RecyclerView
 * driven by DisplayableItemAdapter, reusing the changelog layout. buildLicenses creates the list
 * once in onCreate, and addLicense turns each library into a header item followed by a licence
 * item, so the adapter sees alternating rows. Each time the screen resumes, the name "License" is
 * passed to trackScreen.
 */
package com.veltanix.android.mgo.activities.setting;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.models.ChangelogHeader;
import com.veltanix.android.mgo.models.ChangelogLicense;
import com.veltanix.android.mgo.models.DisplayableItem;
import com.veltanix.android.mgo.views.adapters.DisplayableItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Open-source licences screen: each library the app uses as a header followed by its licence.
 */
public class LicenseActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private DisplayableItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelog);
        setTitleRes(R.string.setting_license);

        recyclerView = findViewById(R.id.recycler_view);

        // This tells RecyclerView that its own size does not depend on the adapter's contents, so
        // it can skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is built only here; the 14 libraries give 28 rows, a header and then a licence
        // for each.
        adapter = new DisplayableItemAdapter(this, buildLicenses());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back from another screen
        // reports the screen again.
        trackScreen("License");
    }

    /**
     * The order of the calls is the display order; to add a library, add one addLicense call.
     */
    private List<DisplayableItem> buildLicenses() {
        List<DisplayableItem> displayableItems = new ArrayList<DisplayableItem>();
        addLicense(displayableItems, "AndroidX (Android Jetpack)", "Apache License 2.0");
        addLicense(displayableItems, "Material Components for Android", "Apache License 2.0");
        addLicense(displayableItems, "Retrofit", "Apache License 2.0");
        addLicense(displayableItems, "OkHttp", "Apache License 2.0");
        addLicense(displayableItems, "RxJava / RxAndroid", "Apache License 2.0");
        addLicense(displayableItems, "Gson", "Apache License 2.0");
        addLicense(displayableItems, "Glide", "BSD License, part MIT and Apache License 2.0");
        addLicense(displayableItems, "EventBus", "Apache License 2.0");
        addLicense(displayableItems, "Paper", "Apache License 2.0");
        addLicense(displayableItems, "Android Times Square", "Apache License 2.0");
        addLicense(displayableItems, "MaterialDateTimePicker", "Apache License 2.0");
        addLicense(displayableItems, "Shimmer for Android", "BSD License");
        addLicense(displayableItems, "MaterialBetterSpinner", "Apache License 2.0");
        addLicense(displayableItems, "MaterialEditText", "Apache License 2.0");
        return displayableItems;
    }

    /**
     * Each call appends exactly two items, so the list is always twice the number of calls long
     * and every header keeps its licence row.
     */
    private static void addLicense(List<DisplayableItem> items, String library, String license) {
        items.add(new ChangelogHeader(library));
        items.add(new ChangelogLicense(license));
    }
}
