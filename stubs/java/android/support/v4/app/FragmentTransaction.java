// Stand-in for the support library's android.support.v4.app.FragmentTransaction, which no registry
// here serves. Glide 3.7.0 refers to it. Only the members Glide references.
package android.support.v4.app;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final Map<String, Fragment> added = new LinkedHashMap<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        added.put(tag, fragment);
        return this;
    }

    /**
     * Applies the additions at once and returns the number of fragments added.
     */
    public int commitAllowingStateLoss() {
        manager.fragmentsByTag.putAll(added);
        return added.size();
    }
}
