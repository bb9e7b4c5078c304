// Stand-in for cn.lightsky.infiniteindicator (InfiniteIndicator), written from its callers in this app.
package cn.lightsky.infiniteindicator;

/** Told which page was tapped; position is the index in the list given to notifyDataChange. */
public interface OnPageClickListener {
    void onPageClick(int position, Page page);
}
