/*
 * Shows the passengers to choose from, rebuilt from Paper storage rather than from the arguments.
 * bindViews reads the PEMESAN entry as index 0, then PENUMPANG_1 up to PENUMPANG_size-1. It copies
 * the selection flags from the argument list by position and hands the list to PassengerAdapter.
 * Between onResume and onPause the fragment receives EventBus events. A confirmed delete removes
 * the stored entry, lowers PENUMPANG_SIZE and shifts later entries down one key. The add button
 * opens PenumpangTambahActivity with request code 10, and the returned passenger is inserted only
 * into the adapter.
 */
package com.veltanix.android.mgo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.PenumpangTambahActivity;
import com.veltanix.android.mgo.models.AlertDialogAction;
import com.veltanix.android.mgo.models.ConnectionEvent;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.adapters.PassengerAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import de.greenrobot.event.EventBus;

import io.paperdb.Paper;

import java.util.ArrayList;

import org.json.JSONObject;

public class PassengerListFragment extends BaseFragment implements
 View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

  private LoadingIndicator loadingIndicator;
  private TextView messageView;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout refreshLayout;
  private PassengerAdapter adapter;
  private FloatingActionButton addButton;
  /**
   * Passengers from the arguments; only their selection flags are used.
   */
  private ArrayList<Penumpang> passengers;
  /**
   * The list the adapter displays; the adapter holds this same list.
   */
  private ArrayList<Penumpang> selectedPassengers;

  private boolean loading = false;

  /**
   * The key must match the one bindViews reads.
   */
  public static PassengerListFragment newInstance(ArrayList<Penumpang> passengers) {
    PassengerListFragment fragment = new PassengerListFragment();

    Bundle args = new Bundle();
    args.putSerializable("passengerList", passengers);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_penumpang, null);

    // bindViews reads the arguments, so newInstance must have set them before the view is created.
    bindViews(view);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  private void bindViews(View view) {
    passengers = (ArrayList<Penumpang>) getArguments().getSerializable("passengerList");
    messageView = view.findViewById(R.id.message);
    loadingIndicator = view.findViewById(R.id.loading_indicator);
    recyclerView = view.findViewById(R.id.recycler_view);
    refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    addButton = view.findViewById(R.id.button_tambah);

    selectedPassengers = new ArrayList<>();

    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(
            new DividerItemDecoration(getActivity(), R.drawable.divider));
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setColorSchemeResources(R.color.colorPrimary);

    addButton.setOnClickListener(this);

    // PENUMPANG_SIZE counts the PEMESAN entry too: a size of 3 loads PEMESAN, PENUMPANG_1 and
    // PENUMPANG_2, and a missing size (-1) loads PEMESAN alone.
    Penumpang pemesan = Paper.book().read("PEMESAN");
    selectedPassengers.add(pemesan);
    int size = Paper.book().read("PENUMPANG_SIZE", -1);
    if (size != -1) {
      for (int i = 1; i < size; i++) {
        Penumpang p = Paper.book().read("PENUMPANG_" + i);
        selectedPassengers.add(p);
      }
    }

    if (passengers != null) {
      for (int i = 0; i < passengers.size(); i++) {
        // Matching is by index, so the argument list must not be longer than the stored list, or
        // get(i) throws.
        if (passengers.get(i).isSelected() != selectedPassengers.get(i).isSelected()) {
          selectedPassengers.get(i).setIsSelected(passengers.get(i).isSelected());
        }
      }
    }

    adapter = new PassengerAdapter(getActivity(), this, selectedPassengers);
    Logger.logInfo("Size: " + selectedPassengers.size());
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Registered only while resumed, so events posted while paused are not delivered here.
    EventBus.getDefault().register(this);

    trackScreen("Pilih penumpang");
  }

  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @SuppressWarnings("unused")
  public void onEvent(ConnectionEvent connectionEvent) {
    // Every connection event first clears the loading indicator and the refresh spinner.
    loading = setLoading(loadingIndicator, false);
    refreshLayout.setRefreshing(false);

    if (connectionEvent.status.equals("OK")) {
      if (connectionEvent.type.equals("LIST")) {
      } else if (connectionEvent.type.equals("DELETE")) {
        // The snackbar comes before the removal, so a response missing penumpangId still shows its
        // message; the JSONException is then only logged.
        JSONObject response = connectionEvent.response;

        try {
          showSnackbar(addButton, response.getString("messages"), false);
          adapter.removePassenger(response.getString("penumpangId"));
          String msg = UserPrefs.getInstance(getActivity()).getFullName() + ": Hapus penumpang";
          trackEvent(msg, "Klik", "Hapus");
        } catch (Exception e) {
          Logger.logError(e.getMessage());
        }
      }
    } else if (connectionEvent.status.equals("ERROR")) {
      // On ERROR, the message is shown in the snackbar and messageView is made visible.
      showSnackbar(addButton, connectionEvent.message, false);
      messageView.setVisibility(View.VISIBLE);
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(AlertDialogAction alertDialogAction) {
    if (alertDialogAction.action.equals("POSITIVE")) {
      switch (alertDialogAction.type) {
        case "DELETE_PENUMPANG":
          try {
            // The key is the passenger's index as text; the size is read before the delete so the
            // shift loop uses the old count.
            int size = Paper.book().read("PENUMPANG_SIZE", -1);
            Paper.book().delete("PENUMPANG_" + alertDialogAction.key);
            if (size != -1) {
              Paper.book().write("PENUMPANG_SIZE", size - 1);
            }
            adapter.removePassenger(alertDialogAction.key);
            // The list is read back by index, so the later passengers move down one key.
            for (int i = Integer.parseInt(alertDialogAction.key); i < size - 1; i++) {
              // With a size of 4 and key 1, the new size is 3 and i runs 1 and 2: PENUMPANG_2
              // moves to key 1 and PENUMPANG_3 to key 2, while the old PENUMPANG_3 stays stored
              // past the new size.
              Penumpang next = Paper.book().read("PENUMPANG_" + (i + 1));
              // Runs after the adapter removal, so adapter index i already holds the item that was
              // at i+1; both it and the stored copy get id i.
              next.id = adapter.getPassengers().get(i).id = String.valueOf(i);
              Paper.book().write("PENUMPANG_" + i, next);
            }
          } catch (Exception e) {
            // A non-numeric key or a missing entry ends up here; writes already made are kept.
            Logger.logError(e.getMessage());
          }
          break;
      }
    }
  }

  @Override
  public void onRefresh() {
    messageView.setVisibility(View.GONE);
    // The list already holds what is stored, so the pull only ends the refresh.
    refreshLayout.setRefreshing(false);
  }

  @Override
  public void onClick(View view) {
    // Request code 10 is the one onActivityResult checks.
    startActivityForResult(new Intent(getActivity(), PenumpangTambahActivity.class), 10);

    String msg = UserPrefs.getInstance(getActivity()).getFullName();
    trackEvent(msg + ": Tambah penumpang", "Klik", "Tambah penumpang");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 10) {
      if (resultCode == Activity.RESULT_OK){
        int position = data.getIntExtra("com.veltanix.android.mgoPOSITION", 0);
        Penumpang p = (Penumpang) data.getSerializableExtra("com.veltanix.android.mgoPENUMPANG");

        // The returned position counts from 1 and is turned into an adapter index, e.g. position 3
        // goes to index 2; nothing is written to Paper here.
        adapter.addPassenger(position - 1, p);
        adapter.notifyItemInserted(position - 1);
      }
    }
  }
}
