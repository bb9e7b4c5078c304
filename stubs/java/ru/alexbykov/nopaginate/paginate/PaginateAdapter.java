// Stand-in for ru.alexbykov.nopaginate (NoPaginate), written from its callers in this app.
package ru.alexbykov.nopaginate.paginate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.alexbykov.nopaginate.callback.OnRepeatListener;
import ru.alexbykov.nopaginate.item.ErrorItem;
import ru.alexbykov.nopaginate.item.LoadingItem;

/** The user's adapter plus one footer row (error or loading) while one of them is shown. */
final class PaginateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LOADING = Integer.MAX_VALUE - 1;
    private static final int TYPE_ERROR = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> userAdapter;
    private final ErrorItem errorItem;
    private final LoadingItem loadingItem;
    private final OnRepeatListener repeatListener;
    private boolean loading;
    private boolean error;

    @SuppressWarnings("unchecked")
    PaginateAdapter(RecyclerView.Adapter userAdapter, ErrorItem errorItem, LoadingItem loadingItem,
                    OnRepeatListener repeatListener) {
        this.userAdapter = userAdapter;
        this.errorItem = errorItem;
        this.loadingItem = loadingItem;
        this.repeatListener = repeatListener;
    }

    void setFooter(boolean loading, boolean error) {
        this.loading = loading;
        this.error = error;
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        return (loading || error) && position == userAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return userAdapter.getItemCount() + (loading || error ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return error ? TYPE_ERROR : TYPE_LOADING;
        }
        return userAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ERROR) {
            return errorItem.onCreateViewHolder(parent, viewType);
        } else if (viewType == TYPE_LOADING) {
            return loadingItem.onCreateViewHolder(parent, viewType);
        }
        return userAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ERROR) {
            errorItem.onBindViewHolder(holder, position, repeatListener);
        } else if (type == TYPE_LOADING) {
            loadingItem.onBindViewHolder(holder, position);
        } else {
            userAdapter.onBindViewHolder(holder, position);
        }
    }
}
