/*
 * Lets the user pick passengers for a trip from the local database and passes the choice on.
 * onCreate reads the schedule and search from the extras and subscribes to all stored records.
 * Each load rebuilds the adapter, whose click callback stores the selected name and count. The
 * done menu item either returns that choice to the caller, when no search was passed, or writes it
 * into the search and opens seat selection. The add button opens the add-passenger screen and
 * reloads on success, and delete confirmations arriving over EventBus remove the record from the
 * database and then from the adapter.
 */
package com.veltanix.android.mgo.activities.reservasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.db.DbRxHelper;
import com.veltanix.android.mgo.db.dao.PenumpangDao;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.db.init.LintasDb;
import com.veltanix.android.mgo.models.AlertDialogAction;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Jadwal;
import com.veltanix.android.mgo.models.PenumpangTemp;
import com.veltanix.android.mgo.utils.UiUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.adapters.PenumpangAdapter;
import com.veltanix.android.mgo.views.widgets.DividerItemDecoration;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class PenumpangActivity extends BaseActivity implements View.OnClickListener {

	private Toolbar toolbar;
	private TextView messageView;
	private LoadingIndicator loadingIndicator;
	private RecyclerView recyclerView;
	private PenumpangAdapter penumpangAdapter;
	private FloatingActionButton addButton;
	private LintasDb db;
	private PenumpangDao penumpangDataAccess;
	/**
	 * Rebuilt from the database records on each non-empty load and shared with the adapter.
	 */
	private ArrayList<PenumpangTemp> penumpangTemps = new ArrayList<>();
	private ArrayList<Record> penumpangEntities = new ArrayList<>();
	private CompositeDisposable disposables = new CompositeDisposable();
	private CariTravel cariTravel;
	private Jadwal jadwal;
	private boolean isSelected = false;
	private TextView penumpangTextView;
	/**
	 * Empty means nothing picked yet; the done action refuses to continue until an item click sets
	 * it.
	 */
	private String namaPenumpang = "";
	private int jumlahPenumpang = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_penumpang_new);
		toolbar = findViewById(R.id.toolbar);
		messageView = findViewById(R.id.message);
		loadingIndicator = findViewById(R.id.loading_indicator);
		recyclerView = findViewById(R.id.recycler_view);
		addButton = findViewById(R.id.button_tambah);
		penumpangTextView = findViewById(R.id.penumpang);

		UiUtils.setupToolbar(toolbar, "Pilih Penumpang", this);

		db = LintasDb.getInstance();
		penumpangDataAccess = db.getPenumpangDao();

		penumpangEntities = new ArrayList<>();

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));

		addButton.setOnClickListener(this);

		loadIntentExtras();

		loadPenumpang();
	}

	private void loadIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			jadwal = bundle.getParcelable("com.veltanix.android.mgoJADWAL");
			cariTravel = (CariTravel) bundle.getSerializable("com.veltanix.android.mgoCARI_TRAVEL");
		}
	}

	/**
	 * Load data penumpang dari database lokal
	 */
	private void loadPenumpang() {
		// The subscription is kept in disposables so onDestroy can cancel a load that is still
		// running.
		disposables.add(DbRxHelper.getAll(penumpangDataAccess)
				.subscribe(this::displayPenumpang, Throwable::printStackTrace));
	}

	/**
	 * Set data penumpang ke adapter
	 */
	private void displayPenumpang(List<Record> penumpangs) {
		// An empty result leaves the list and any earlier adapter untouched.
		if (penumpangs.size() > 0) {
			if (penumpangTemps != null) {
				penumpangTemps.clear();
			}

			for (int i = 0; i < penumpangs.size(); i++) {
				PenumpangTemp penumpangTemp = new PenumpangTemp();
				penumpangTemp.setPenumpang_id(penumpangs.get(i).getId());
				penumpangTemp.setNamaPenumpang(penumpangs.get(i).getNamaPenumpang());
				penumpangTemp.setNo_telepon(penumpangs.get(i).getTelepon());
				penumpangTemp.setSelected(false);
				penumpangTemps.add(penumpangTemp);
			}
			// A new adapter is created on every load, so the click listener below has to be
			// attached again each time.
			penumpangAdapter = new PenumpangAdapter(this, this, penumpangTemps);
			penumpangAdapter.setPenumpangs(penumpangTemps);
			recyclerView.setAdapter(penumpangAdapter);

			penumpangAdapter.setItemClickListener(
					(nama, jumlah) -> {
						onPenumpangSelected(nama, jumlah);
					}
			);
		}
	}

	private void onPenumpangSelected(String nama, int jumlah) {
		setPenumpangSelected(nama, jumlah);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_done) {
			if (!namaPenumpang.isEmpty()) {
				// Started without a search (HomeActivity, for result): hand the pick back instead.
				if (cariTravel == null) {
					setResult(RESULT_OK, new Intent().putExtra("nama_penumpang", namaPenumpang).putExtra("jml_penumpang", jumlahPenumpang));
					finish();
					return true;
				}
				// The chosen name and count are written into the search object before it is passed
				// to KursiActivity.
				cariTravel.nama_penumpang = namaPenumpang;
				cariTravel.jml_penumpang = jumlahPenumpang;

				Intent intent = new Intent(this, KursiActivity.class);
				intent.putExtra("com.veltanix.android.mgoCARI_TRAVEL", cariTravel);
				intent.putExtra("com.veltanix.android.mgoJADWAL", jadwal);
				// This activity stays on the back stack, and the event still falls through to
				// super below.
				startActivity(intent);
			} else {
				UiUtils.showToast("Penumpang belum dipilih");
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Request code 10 is matched in onActivityResult; only RESULT_OK triggers a reload, so
		// cancelling the add screen leaves the list as it is.
		startActivityForResult(new Intent(this, PenumpangTambahActivity.class), 10);
		trackEvent(UserPrefs.getInstance(this).getFullName() + ": Tambah penumpang", "Klik", "Tambah penumpang");
	}

	/* Activity returns */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				loadPenumpang();
			}
		}
	}

	/**
	 * Updates both the stored choice and its label; nothing clears the choice, so it stays until
	 * another item is clicked.
	 */
	public void setPenumpangSelected(String nama, int jumlah) {
		namaPenumpang = nama;
		jumlahPenumpang = jumlah;
		penumpangTextView.setText(namaPenumpang);
	}

	/* Updates from EventBus */
	public void onEvent(AlertDialogAction event) {
		// Only a positive answer to a DELETE_PENUMPANG dialog acts; the key must hold the numeric
		// record id because it goes through Integer.parseInt.
		if (event.action.equals("POSITIVE")) {
			if (event.type.equals("DELETE_PENUMPANG")) {
				int penumpangId = Integer.parseInt(event.key);
				// The adapter is updated only after the database delete completes, so a failed
				// delete is printed and the row stays shown.
				disposables.add(DbRxHelper.deleteById(penumpangDataAccess, penumpangId)
						.subscribe(() -> deletePenumpang(event), Throwable::printStackTrace));
			}
		}
	}

	private void deletePenumpang(AlertDialogAction event) {
		// Removes the row whose id matches the same parsed key.
		penumpangAdapter
				.removePenumpang(Integer.parseInt(event.key));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration lasts only while resumed, so delete events posted while paused are not
		// delivered here.
		EventBus.getDefault().register(this);
		trackScreen("Pilih penumpang");
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Release the pending subscriptions
		if (!disposables.isDisposed()) {
			disposables.dispose();
		}
		super.onDestroy();
	}
}
