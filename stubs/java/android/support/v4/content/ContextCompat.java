// Stand-in for the support library's android.support.v4.content.ContextCompat, which no registry here
// serves. betterspinner (MaterialBetterSpinner) calls getDrawable; it delegates to AndroidX.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
