/*
 * Static helpers for network checks, the loading indicator, toolbar setup and short user messages.
 * The network check and toasts use the application context from BaseApplication, so they need no
 * activity.
 */
package com.veltanix.android.mgo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.mgo.BaseApplication;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

public class UiUtils {

    public static boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the loading flag so a caller can store it in the same statement.
     */
    public static boolean setLoading(LoadingIndicator loadingIndicator, boolean loading) {

        // GONE, not INVISIBLE, so the hidden indicator also takes up no layout space.
        if (loading) {
            loadingIndicator.setVisibility(View.VISIBLE);
            return true;
        } else {
            loadingIndicator.setVisibility(View.GONE);
            return false;
        }
    }

    public static void setupToolbar(Toolbar toolbar, String title, androidx.appcompat.app.AppCompatActivity activity) {
        // setSupportActionBar must run first, because the getSupportActionBar calls that follow
        // act on the toolbar installed here.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(title);
        // Shows the up arrow while hiding the home icon, so only the arrow and the title appear.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    public static void showToast(String message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showIndefiniteSnackbar(View view, String message) {
        // An indefinite snackbar stays on screen until it is dismissed or replaced.
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).show();
    }
}
