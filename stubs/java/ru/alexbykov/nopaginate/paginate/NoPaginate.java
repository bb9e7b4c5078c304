// Stand-in for ru.alexbykov.nopaginate (NoPaginate), written from its callers in this app.
package ru.alexbykov.nopaginate.paginate;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.item.ErrorItem;
import ru.alexbykov.nopaginate.item.LoadingItem;

/**
 * Pages a RecyclerView with a LinearLayoutManager: when the last row (less the threshold) is
 * shown, and no load is running, no error is shown and more items exist, onLoadMore is called.
 * A loading or error row is added after the list's own rows while shown.
 */
public final class NoPaginate {

    private final RecyclerView recyclerView;
    private final OnLoadMoreListener onLoadMoreListener;
    private final int loadingTriggerThreshold;
    private final RecyclerView.Adapter userAdapter;
    private final PaginateAdapter paginateAdapter;
    private boolean loading;
    private boolean error;
    private boolean noMoreItems;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            checkScroll();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            paginateAdapter.notifyDataSetChanged();
        }
    };

    NoPaginate(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener, int loadingTriggerThreshold,
               ErrorItem errorItem, LoadingItem loadingItem) {
        this.recyclerView = recyclerView;
        this.onLoadMoreListener = onLoadMoreListener;
        this.loadingTriggerThreshold = loadingTriggerThreshold;
        userAdapter = recyclerView.getAdapter();
        paginateAdapter = new PaginateAdapter(userAdapter, errorItem, loadingItem, this::repeat);
        userAdapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(paginateAdapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public static NoPaginateBuilder with(RecyclerView recyclerView) {
        return new NoPaginateBuilder(recyclerView);
    }

    public void showLoading(boolean show) {
        loading = show;
        paginateAdapter.setFooter(loading, error);
    }

    public void showError(boolean show) {
        error = show;
        paginateAdapter.setFooter(loading, error);
    }

    /** true once the last page is in: no further onLoadMore calls. */
    public void setNoMoreItems(boolean noMoreItems) {
        this.noMoreItems = noMoreItems;
    }

    /** Stops watching the scroll and gives the list back its own adapter. */
    public void unbind() {
        recyclerView.removeOnScrollListener(scrollListener);
        userAdapter.unregisterAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(userAdapter);
    }

    private void repeat() {
        showError(false);
        onLoadMoreListener.onLoadMore();
    }

    private void checkScroll() {
        if (loading || error || noMoreItems) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisible != RecyclerView.NO_POSITION
                && lastVisible >= userAdapter.getItemCount() - 1 - loadingTriggerThreshold) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
