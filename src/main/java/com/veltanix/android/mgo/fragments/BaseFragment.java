/*
 * Gives fragments one-line access to the hosting BaseActivity: toolbar, shared preferences,
 * loading indicator, snackbars, fragment replacement and removal, the return-to-home flag and
 * tracking. Each call is forwarded unchanged.
 */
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


    /**
     * getActivity() is null while the fragment is detached, so any of these helpers then throws
     * NullPointerException.
     */
    public Toolbar getToolbar() {
        return ((BaseActivity) getActivity()).getToolbar();
    }



    public SharedPreferences getPreferences() {
        return ((BaseActivity) getActivity()).getPrefs();
    }


    /**
     * Returns whatever toggleLoading reports, with no logic added here.
     */
    public boolean setLoading(LoadingIndicator loadingIndicator, boolean show) {
        return ((BaseActivity) getActivity()).toggleLoading(loadingIndicator, show);
    }


    public void showSnackbar(View rootView, String message, boolean isLong) {
        ((BaseActivity) getActivity()).showSnackbar(rootView, message, isLong);
    }

    /**
     * The resource id overload goes to showSnackbarRes, so the activity resolves the string.
     */
    public void showSnackbar(View rootView, int resId, boolean isLong) {
        ((BaseActivity) getActivity()).showSnackbarRes(rootView, resId, isLong);
    }

    /**
     * resId names the container view to replace, such as the R.id.content that AntarJemputFragment
     * passes.
     */
    public void replaceContent(int resId, Fragment fragment) {
        ((BaseActivity) getActivity()).replaceFragment(resId, fragment);
    }



    public void removeFragment(int containerId) {
        ((BaseActivity) getActivity()).removeFragment(containerId);
    }


    public void setReturnToHome(boolean returnToHome) {
        ((BaseActivity) getActivity()).setReturnToHome(returnToHome);
    }

    public void trackEvent(String category, String action, String label) {
        ((BaseActivity) getActivity()).trackEvent(category, action, label);
    }


    public void trackScreen(String screen) {
        ((BaseActivity) getActivity()).trackScreen(screen);
    }

}
