/*
 * Shows the user's inbox messages in a pull-to-refresh list fetched from the server. onCreate
 * wires the views and starts the first load with the loader shown, and a swipe calls onRefresh,
 * which reloads without that loader. Each load checks connectivity first. fetchInbox then
 * subscribes to the inbox request and routes the result to handleResponse or handleError, and both
 * stop the spinners before doing anything else. markRead sends a separate request whose result is
 * ignored, and every subscription joins one composite that onDestroy disposes.
 */
package com.veltanix.android.mgo.activities.home.inbox;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.models.Inbox;
import com.veltanix.android.mgo.response.InboxResponse;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.views.adapters.InboxAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import java.util.ArrayList;
import java.util.List;

public class InboxActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LoadingIndicator loadingIndicator;
    private TextView notFoundText;
    private ImageView labelImage;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private InboxAdapter adapter;
    /**
     * Holds every request subscription so onDestroy can cancel them all at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private List<Inbox> inboxList = new ArrayList<>();
    /**
     * Set from the value toggleLoading returns when a request ends.
     */
    private boolean loading = false;
    private SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv_inbox);
        loadingIndicator = findViewById(R.id.loading_indicator);
        notFoundText = findViewById(R.id.et_not_found);
        labelImage = findViewById(R.id.label);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);


        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        adapter = new InboxAdapter(this,this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.color.colorShadowTop));
        UiUtils.setupToolbar(toolbar, "Inbox", this);

        // Private preferences file, from which fetchInbox reads the argument for its request.
        prefs = getSharedPreferences("private_pref", MODE_PRIVATE);

        // The first load shows the full-screen loader because the swipe spinner is not active yet.
        loadData(true);

    }


    /**
     * showLoader is true only for the first load. A swipe refresh passes false because
     * SwipeRefreshLayout already shows its own spinner, which is why the offline branch stops that
     * spinner only when showLoader is false.
     */
    private void loadData(boolean showLoader) {
        if (!UiUtils.isNetworkAvailable()) {
            if (loading) {
                loading = toggleLoading(loadingIndicator, true);
            }
            if (!showLoader) {
                swipeRefresh.setRefreshing(false);
            }
        } else {
            if (showLoader)
                toggleLoading(loadingIndicator, true);
            fetchInbox();
        }
    }


    private void fetchInbox() {
        // Sends the string saved under this preference key, or an empty string when nothing is
        // saved there.
        disposables.add(ApiRequests.getInbox(prefs.getString("com.veltanix.android.mgophone", ""))
                .subscribe(response -> handleResponse(response),
                        error -> handleError(error)));
    }

    private void handleError(Throwable error) {
        swipeRefresh.setRefreshing(false);
        loading = toggleLoading(loadingIndicator, false);
        error.printStackTrace();
        UiUtils.showToast("Gagal Terhubung ke server");
    }


    private void handleResponse(InboxResponse inboxResponse) {
        swipeRefresh.setRefreshing(false);
        loading = toggleLoading(loadingIndicator, false);
        // A non-empty result replaces the list and attaches the adapter. An empty one leaves the
        // previous list in place and only reveals the not-found text.
        if (inboxResponse.getTiketux().getResult().size() > 0) {
            inboxList = inboxResponse.getTiketux().getResult();
            adapter.setInboxes(inboxList);
            recyclerView.setAdapter(adapter);

        } else {
            notFoundText.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Marks the message with this push id read on the server. Success is ignored and failures are
     * only printed.
     */
    public void markRead(String pushId) {
        disposables.add(ApiRequests.markInboxRead(pushId)
                .subscribe(() -> doNothing(),
                        Throwable::printStackTrace));
    }

    /**
     * Empty completion callback for markRead, since a successful mark needs no change to the
     * screen.
     */
    private static void doNothing() {
    }


    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onDestroy() {
        // Disposing stops pending callbacks from touching views after the activity is destroyed.
        if (!disposables.isDisposed())
            disposables.dispose();

        super.onDestroy();
    }


}
