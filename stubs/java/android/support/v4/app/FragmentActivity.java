// Stand-in for the support library's android.support.v4.app.FragmentActivity, which no registry here
// serves. Glide 3.7.0 refers to it; the app's activities are AndroidX ones. Only the members Glide
// references.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
