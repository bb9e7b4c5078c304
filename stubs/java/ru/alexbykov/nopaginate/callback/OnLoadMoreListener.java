// Stand-in for ru.alexbykov.nopaginate (NoPaginate), written from its callers in this app.
package ru.alexbykov.nopaginate.callback;

/** Asked for the next page when the list is scrolled near its end. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
