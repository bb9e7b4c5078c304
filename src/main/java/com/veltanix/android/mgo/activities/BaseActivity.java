/*
 * Base class for the app's screens. onCreate resolves the application, its analytics tracker and a
 * private SharedPreferences file, and resets the shared DateUtils name tables. Subclasses then
 * call one of the toolbar helpers after setContentView. Back presses and the toolbar home button
 * both go through navigateBack, whose outcome depends on the finishOnBack, returnToHome and
 * skipHomeNavigation flags. The remaining methods are small helpers for fragments, snackbars, a
 * loading indicator, the soft keyboard and analytics hits.
 */
package com.veltanix.android.mgo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.mgo.BaseApplication;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected Tracker tracker;
    protected androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    protected BaseApplication app;
    /**
     * Checked first in navigateBack, so when true the screen just finishes even if returnToHome is
     * also set.
     */
    protected boolean finishOnBack = false;
    protected boolean returnToHome = false;
    /**
     * When true the toolbar home button does nothing here, while the hardware back button still
     * navigates normally.
     */
    protected boolean skipHomeNavigation = false;
    /**
     * When true, onBackPressed reads drawerLayout, which this class never assigns, so a subclass
     * that passes true to setupToolbar must set drawerLayout itself.
     */
    protected boolean hasDrawer;
    protected SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        app = (BaseApplication) getApplication();

        prefs = getSharedPreferences("private_pref",
                Context.MODE_PRIVATE);

        tracker = app.getTracker();

        // These setters write shared state in DateUtils, so each screen creation resets the month
        // and weekday names to their defaults.
        DateUtils.setMonthNames(DateUtils.defaultMonthNames());
        DateUtils.setShortMonthNames(DateUtils.defaultShortMonthNames());
        DateUtils.setWeekdayNames(DateUtils.defaultWeekdayNames());
        DateUtils.setShortWeekdayNames(DateUtils.defaultShortWeekdayNames());
    }

    /**
     * Must run after setContentView, since it looks up R.id.toolbar in the current layout.
     */
    protected void setupToolbar(boolean showHamburger) {


        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        hasDrawer = showHamburger;
    }

    /**
     * Same toolbar setup as setToolbarTitle, plus storing showHome into skipHomeNavigation, so
     * passing true makes the home arrow a no-op. All three title helpers pass false and so clear
     * hasDrawer.
     */
    protected void setupTitle(String title, boolean showHome) {
        setupToolbar(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(title);
        skipHomeNavigation = showHome;
    }

    protected void setToolbarTitle(String title) {
        setupToolbar(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(title);
    }

    protected void setTitleRes(int titleRes) {
        setupToolbar(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(getResources().getString(titleRes));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setReturnToHome(boolean value) {
        returnToHome = value;
    }

    /**
     * Each event hit carries a fixed value of 1 along with its category, action and label.
     */
    public void trackEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(1L)
                .build());
    }

    public void trackScreen(String screen) {
        // The screen name is set on the tracker itself, so it also applies to later hits sent
        // through it until it is changed.
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        // With a drawer, an open drawer is closed before navigating back.
        if (hasDrawer) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                navigateBack();
            }
        } else {
            navigateBack();
        }
    }

    /**
     * Precedence is finishOnBack, then returnToHome, then the default back behaviour. With
     * returnToHome, HomeActivity is started and finishAffinity closes this activity and those
     * below it with the same affinity, so back does not land on an older screen.
     */
    private void navigateBack() {
        if (finishOnBack) {
            finish();
        } else if (returnToHome) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finishAffinity();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow shares the back handling; super is still called and its result returned
        // in every case.
        if (item.getItemId() == android.R.id.home) {
            if (!skipHomeNavigation)
                navigateBack();
        }

        return super.onOptionsItemSelected(item);
    }

    public void replaceFragment(int resId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(resId, fragment);
        // Added to the back stack with no name, so the default back press pops this replacement
        // and restores the previous fragment.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void removeFragment(int id) {
        // Does nothing if no fragment sits in that container; the removal is not added to the back
        // stack.
        if (getSupportFragmentManager().findFragmentById(id) != null)
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(id)).commit();
    }

    /**
     * Returns the show argument unchanged, so callers can store the new loading state in the same
     * statement.
     */
    public boolean toggleLoading(LoadingIndicator loading, boolean show) {
        if (show) {
            loading.setVisibility(View.VISIBLE);
            return true;
        } else {
            loading.setVisibility(View.GONE);
            return false;
        }
    }

    public void showSnackbar(View view, String message, boolean isLong) {

        if (isLong) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showSnackbarRes(View view, int message, boolean isLong) {
        if (isLong) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void hideKeyboard(EditText editText, Activity activity) {
        // Uses the given activity rather than this one for the system service; the flags value 0
        // hides the keyboard with no extra conditions.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
