/*
 * Hosts a tabbed pager with a custom tab bar in the action bar. It opens on the tab named by the
 * "com.veltanix.android.mgoTAB_CURR_ITEM" extra and meanwhile listens for a locally broadcast
 * token. onCreate registers the receiver, builds the toolbar view and connects pager, adapter and
 * tab bar. onDestroy unregisters the receiver, so the two calls form a pair over the activity's
 * lifetime. The pager's single page is CariTravelFragment.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.fragments.CariTravelFragment;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.views.widgets.CustomViewPager;
import com.veltanix.android.mgo.views.widgets.TabBarView;

import java.util.Locale;

public class LintasActivity extends BaseActivity {

    public CustomViewPager viewPager;

    private LayoutInflater inflater;
    private TabPagerAdapter pagerAdapter;
    private TabBarView tabBar;
    private int currentTab;
    private View toolbarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgo);
        setupToolbar(false);

        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        // getExtras is used without a null check, so the caller must always send a bundle; getInt
        // returns 0 when the bundle lacks this key.
        currentTab = getIntent().getExtras().getInt("com.veltanix.android.mgoTAB_CURR_ITEM");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewPager = findViewById(R.id.pager);

        toolbarView = inflater.inflate(R.layout.toolbar_tab, null);
        tabBar = toolbarView.findViewById(R.id.tab_bar);
        getSupportActionBar().setCustomView(toolbarView);
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the action bar shows
        // the tab bar view instead of a title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabBar.setViewPager(viewPager);
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Latest token received by tokenReceiver; the receiver also saves it in shared preferences.
     */
    private String gcmToken;

    /**
     * Handles "tokenReceiver" broadcasts. A non-null "token" extra is saved in the private
     * "private_pref" preferences under "gcmtokenkey" and copied to the field; a null one is
     * ignored. The local variable hides the field, which is why the code writes through
     * LintasActivity.this.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gcmToken = intent.getStringExtra("token");
            if (gcmToken != null) {
                SharedPreferences mSharedPreferences = getSharedPreferences("private_pref", Context.MODE_PRIVATE);
                mSharedPreferences.edit().putString("gcmtokenkey", gcmToken).apply();
                LintasActivity.this.gcmToken = gcmToken;
                Logger.logError("GCM Token from receiver", "received");
            }
        }
    };


    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){
        // Unregistering pairs with the registration in onCreate; without it the broadcast manager
        // would keep holding this destroyed activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onDestroy();
    }

    /**
     * Supplies pages, icons and titles to the pager and tab bar. getCount is the length of the
     * icon array, so adding a tab needs an icon here and a case in getItem.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter implements TabBarView.TabProvider {
        private int[] tabIcons = {R.drawable.ic_tab_search};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getPageIconResId(int position) {
            return tabIcons[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return CariTravelFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale locale = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.tab_title_cari).toUpperCase(locale);
                case 1:
                    return getString(R.string.tab_title_promo).toUpperCase(locale);
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabIcons.length;
        }
    }
}
