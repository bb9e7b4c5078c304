// Stand-in for cn.lightsky.infiniteindicator (InfiniteIndicator), written from its callers in this app.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

/** Loads the image of one page into the slider's ImageView. */
public interface ImageLoader {
    void load(Context context, ImageView targetView, Object res);
}
