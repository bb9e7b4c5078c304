package com.veltanix.android.mgo.fragments;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

/**
 * Every helper casts r() to BaseActivity. Hosting a subclass in any other kind of activity makes
 * these calls throw ClassCastException.
 */
public class BaseFragment extends Fragment {


    public Toolbar getToolbar() {
        return ((BaseActivity) r()).getToolbar();
    }



    public SharedPreferences getPreferences() {
        return ((BaseActivity) r()).getPreferences();
    }


    public boolean setLoading(LoadingIndicator loadingIndicator, boolean isDarkTheme) {
        return ((BaseActivity) r()).setLoading(loadingIndicator, isDarkTheme);
    }


    public void showSnackbar(View rootView, String message, boolean isDarkTheme) {
        ((BaseActivity) r()).showSnackbar(rootView, message, isDarkTheme);
    }

    public void showSnackbar(View rootView, int resId, boolean isDarkTheme) {
        ((BaseActivity) r()).showSnackbar(rootView, resId, isDarkTheme);
    }

    public void replaceContent(int resId, Fragment fragment) {
        ((BaseActivity) r()).replaceContent(resId, fragment);
    }



    public void setToolbarTitle(int resId) {
        ((BaseActivity) r()).setToolbarTitle(resId);
    }


    public void setDrawerEnabled(boolean enabled) {
        ((BaseActivity) r()).setDrawerEnabled(enabled);
    }

    /**
     * "what" is passed through unchanged to BaseActivity.showDialog.
     */
    public void showDialog(String title, String message, String what) {
        ((BaseActivity) r()).showDialog(title, message, what);
    }


    public void showToast(String message) {
        ((BaseActivity) r()).showToast(message);
    }

}
