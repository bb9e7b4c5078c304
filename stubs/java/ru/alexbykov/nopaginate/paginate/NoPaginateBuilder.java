// Stand-in for ru.alexbykov.nopaginate (NoPaginate), written from its callers in this app.
package ru.alexbykov.nopaginate.paginate;

import androidx.recyclerview.widget.RecyclerView;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.item.ErrorItem;
import ru.alexbykov.nopaginate.item.LoadingItem;

/** Collects the settings of a {@link NoPaginate}; made by {@link NoPaginate#with(RecyclerView)}. */
public final class NoPaginateBuilder {

    private final RecyclerView recyclerView;
    private OnLoadMoreListener onLoadMoreListener;
    private int loadingTriggerThreshold;
    private ErrorItem errorItem;
    private LoadingItem loadingItem;

    NoPaginateBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public NoPaginateBuilder setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        return this;
    }

    /** How many rows before the last one the next page is asked for (0 = at the last row). */
    public NoPaginateBuilder setLoadingTriggerThreshold(int loadingTriggerThreshold) {
        this.loadingTriggerThreshold = loadingTriggerThreshold;
        return this;
    }

    public NoPaginateBuilder setCustomErrorItem(ErrorItem errorItem) {
        this.errorItem = errorItem;
        return this;
    }

    public NoPaginateBuilder setCustomLoadingItem(LoadingItem loadingItem) {
        this.loadingItem = loadingItem;
        return this;
    }

    /** Wraps the list's current adapter and starts watching the scroll. */
    public NoPaginate build() {
        return new NoPaginate(recyclerView, onLoadMoreListener, loadingTriggerThreshold, errorItem, loadingItem);
    }
}
