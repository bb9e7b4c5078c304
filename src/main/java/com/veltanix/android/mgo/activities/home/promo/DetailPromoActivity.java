/*
 * Shows the details of one promo and lets the user go on to route selection for it. The caller
 * uses the "pass" extra to say which model it sent: "1" means a PromoList3 under "dataPromo", and
 * "2" means a PromoList2 under "dataPromos". onCreate fills the views through one of two bindPromo
 * overloads that set the same fields. The process button later checks the same pass value, reads
 * route ids from that model and starts LintasActivity. Any other pass value binds nothing and
 * leaves the button doing nothing.
 */
package com.veltanix.android.mgo.activities.home.promo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.activities.reservasi.LintasActivity;
import com.veltanix.android.mgo.models.PromoList2;
import com.veltanix.android.mgo.models.PromoList3;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.UiUtils;

public class DetailPromoActivity extends BaseActivity {
    private Toolbar toolbar;
    private Button btnTermCond;
    private Button btnProses;
    private ExpandableRelativeLayout expTermCond;
    private ImageView imgPromo;
    private TextView txtNamaPromo;
    private TextView txtDiskon;
    private TextView txtPromoPeriod;
    private TextView txtAsaltujuan;
    private TextView txtHariBerlaku;
    private TextView txtTglBerakhir;
    /**
     * Only one of these two models is set, chosen by pass.
     */
    private PromoList3 dataPromo;
    private PromoList2 dataPromos;
    /**
     * Route fields copied from the bound promo just before they are sent to LintasActivity.
     */
    private String idJurusan;
    private String cabangAsal;
    private String cabangTujuan;
    /**
     * Holds "1" or "2" as sent by the caller. openRoute reads it again to pick the same model.
     */
    private String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailpromo);
        btnTermCond = findViewById(R.id.btn_termcond);
        expTermCond = findViewById(R.id.exp_termcond);
        toolbar = findViewById(R.id.toolbar);
        imgPromo = findViewById(R.id.img_promo);
        txtNamaPromo = findViewById(R.id.txt_namaPromo);
        txtDiskon = findViewById(R.id.txt_Diskon);
        txtPromoPeriod = findViewById(R.id.txt_promoPeriod);
        txtAsaltujuan = findViewById(R.id.txt_asalTujuan);
        txtHariBerlaku = findViewById(R.id.txt_hariBerlaku);
        txtTglBerakhir = findViewById(R.id.txt_tglBerakhir);
        btnProses = findViewById(R.id.btnProsesGntJdl);

        UiUtils.setupToolbar(toolbar, "promo", this);
        pass = getIntent().getStringExtra("pass");

        if (pass.equals("1")) {
            dataPromo = getIntent().getParcelableExtra("dataPromo");
            bindPromo(dataPromo);
        }else if (pass.equals("2")){
            dataPromos = getIntent().getParcelableExtra("dataPromos");
            bindPromo(dataPromos);
        }

        // onProcessClick ignores the clicked view and only opens the route.
        btnProses.setOnClickListener(v -> onProcessClick(v));

    }

    private void onProcessClick(View view) {
        openRoute();
    }



        /**
         * Both branches send the same three extras plus pass "promo", so LintasActivity gets a
         * promo's route in the same form whichever model was shown.
         */
        private void openRoute() {
        if (pass.equals("1")){
            idJurusan = dataPromo.getIdJurusan();
            cabangAsal = dataPromo.getCabangAsal();
            cabangTujuan = dataPromo.getCabangTujuan();

            Intent intent = new Intent(getApplicationContext(), LintasActivity.class);
            intent.putExtra("idJurusan", idJurusan);
            intent.putExtra("cabangAsal", cabangAsal);
            intent.putExtra("cabangTujuan", cabangTujuan);
            intent.putExtra("pass", "promo");
            startActivity(intent);
        }
            else if (pass.equals("2")){
            idJurusan = dataPromos.getIdJurusan();
            cabangAsal = dataPromos.getCabangAsal();
            cabangTujuan = dataPromos.getCabangTujuan();

            Intent intent = new Intent(getApplicationContext(), LintasActivity.class);
            intent.putExtra("idJurusan", idJurusan);
            intent.putExtra("cabangAsal", cabangAsal);
            intent.putExtra("cabangTujuan", cabangTujuan);
            intent.putExtra("pass", "promo");
            startActivity(intent);
        }
    }

    /**
     * Fills the views from a PromoList3. The discount is cut to an int before Rupiah formatting,
     * so any fraction is dropped, and both promo dates go through the Indonesian date formatter.
     */
    private void bindPromo(PromoList3 promoList) {
        Glide.with(getApplicationContext())
                .load(promoList.getImages())
                .centerCrop()
                .into(imgPromo);
        txtNamaPromo.setText(promoList.getNamaPromo());
        txtDiskon.setText("Diskon Hingga " + InputUtils.formatRupiah(promoList.getDiscount().intValue()));
        txtPromoPeriod.setText("Promo Dimulai : " + DateUtils.formatIndonesianDate(promoList.getTglMulaiPromo()));
        txtAsaltujuan.setText(promoList.getCabangAsal() + " - " + promoList.getCabangTujuan());
        txtHariBerlaku.setText(promoList.getHariBerlaku());
        txtTglBerakhir.setText(DateUtils.formatIndonesianDate(promoList.getTglAkhirPromo()));
    }

    /**
     * Same binding as the PromoList3 overload, but for a PromoList2.
     */
    private void bindPromo(PromoList2 promoList) {
        Glide.with(getApplicationContext())
                .load(promoList.getImages())
                .centerCrop()
                .into(imgPromo);
        txtNamaPromo.setText(promoList.getNamaPromo());
        txtDiskon.setText("Diskon Hingga " + InputUtils.formatRupiah(promoList.getDiscount().intValue()));
        txtPromoPeriod.setText("Promo Dimulai : " + DateUtils.formatIndonesianDate(promoList.getTglMulaiPromo()));
        txtAsaltujuan.setText(promoList.getCabangAsal() + " - " + promoList.getCabangTujuan());
        txtHariBerlaku.setText(promoList.getHariBerlaku());
        txtTglBerakhir.setText(DateUtils.formatIndonesianDate(promoList.getTglAkhirPromo()));
    }

    /**
     * Opens or collapses the terms-and-conditions panel on each call. Its single View parameter
     * matches the signature a layout onClick attribute requires, and this class sets no listener
     * for it.
     */
    public void expTermnCond(View view) {
        expTermCond.toggle();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen and returns to the caller.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
