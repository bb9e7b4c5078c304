// Stand-in for the support library's android.support.v4.app.FragmentManager, which no registry here
// serves. Glide 3.7.0 refers to it. Keeps added fragments by tag; only the members Glide references.
package android.support.v4.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {

    final Map<String, Fragment> fragmentsByTag = new HashMap<>();

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        return fragmentsByTag.get(tag);
    }
}
