package com.veltanix.android.mgo.fragments;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

/**
 * Every helper casts getActivity() to BaseActivity. Hosting a subclass in any other kind of activity makes
 * these calls throw ClassCastException.
 */
public class BaseFragment extends Fragment {


    public Toolbar getToolbar() {
        return ((BaseActivity) getActivity()).getToolbar();
    }



    public SharedPreferences getPreferences() {
        return ((BaseActivity) getActivity()).getPrefs();
    }


    public boolean setLoading(LoadingIndicator loadingIndicator, boolean isDarkTheme) {
        return ((BaseActivity) getActivity()).toggleLoading(loadingIndicator, isDarkTheme);
    }


    public void showSnackbar(View rootView, String message, boolean isDarkTheme) {
        ((BaseActivity) getActivity()).showSnackbar(rootView, message, isDarkTheme);
    }

    public void showSnackbar(View rootView, int resId, boolean isDarkTheme) {
        ((BaseActivity) getActivity()).showSnackbarRes(rootView, resId, isDarkTheme);
    }

    public void replaceContent(int resId, Fragment fragment) {
        ((BaseActivity) getActivity()).replaceFragment(resId, fragment);
    }



    public void setToolbarTitle(int resId) {
        ((BaseActivity) getActivity()).removeFragment(resId);
    }


    public void setDrawerEnabled(boolean enabled) {
        ((BaseActivity) getActivity()).setReturnToHome(enabled);
    }

    /**
     * "what" is passed through unchanged to BaseActivity.trackEvent.
     */
    public void showDialog(String title, String message, String what) {
        ((BaseActivity) getActivity()).trackEvent(title, message, what);
    }


    public void showToast(String message) {
        ((BaseActivity) getActivity()).trackScreen(message);
    }

}
