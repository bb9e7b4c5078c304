// Stand-in for cn.lightsky.infiniteindicator (InfiniteIndicator), written from its callers in this app.
package cn.lightsky.infiniteindicator;

/** One slide: a caller's tag, the image source handed to the ImageLoader, and its click listener. */
public class Page {
    public String data;
    public Object res;
    public OnPageClickListener onPageClickListener;

    public Page(String data, Object res, OnPageClickListener onPageClickListener) {
        this.data = data;
        this.res = res;
        this.onPageClickListener = onPageClickListener;
    }
}
