// Stand-in for the support library's android.support.v4.app.Fragment, which no registry here serves.
// Glide 3.7.0 refers to it (SupportRequestManagerFragment); the app itself uses AndroidX fragments.
// Only the members Glide references.
package android.support.v4.app;

import android.app.Activity;

public class Fragment {

    private FragmentActivity activity;
    private final FragmentManager childFragmentManager = new FragmentManager();

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Always null: the stand-in has no nested fragments of its own.
     */
    public final Fragment getParentFragment() {
        return null;
    }

    public final FragmentManager getChildFragmentManager() {
        return childFragmentManager;
    }

    public void onAttach(Activity activity) {
        this.activity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public void onDetach() {
        activity = null;
    }

    /** Lifecycle hook for subclasses; the stand-in keeps no state for it. */
    public void onStart() {
        // nothing to do
    }

    /** Lifecycle hook for subclasses; the stand-in keeps no state for it. */
    public void onStop() {
        // nothing to do
    }

    /** Lifecycle hook for subclasses; the stand-in keeps no state for it. */
    public void onDestroy() {
        // nothing to do
    }

    /** Lifecycle hook for subclasses; the stand-in keeps no state for it. */
    public void onLowMemory() {
        // nothing to do
    }
}
