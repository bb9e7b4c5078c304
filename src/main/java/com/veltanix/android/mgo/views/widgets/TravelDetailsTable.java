/*
 * Builds a booking summary for one CariTravel as rows of text cells, appends them to a given
 * TableLayout, then writes a longer version of the same data to the log. fillTable picks one of
 * four row sets, depending on which of harga_jemput and harga_antar are empty strings. It turns
 * each String array into a TableRow through createRow and finally calls logTravel. A one-element
 * array becomes a bold header row, and a three-element array holds a label, a colon and a value.
 * Views use the static context, so an instance must exist before createRow runs.
 */
package com.veltanix.android.mgo.views.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.utils.DateUtils;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.Logger;

import java.util.Date;

public class TravelDetailsTable {

    /**
     * Set by getInstance on its first call, and not touched by the public constructor.
     */
    public static TravelDetailsTable instance;
    /**
     * The application context, shared by every instance, so no screen is kept once it closes. The
     * public constructor overwrites it.
     */
    public static Context context;
    /**
     * Holds the row set of the most recent fillTable call; logTravel builds its own local array
     * and leaves this one alone.
     */
    private String[][] rows;

    /**
     * Only the first call creates the instance; later calls return it and ignore their context
     * argument, so the static context stays as set by the last constructor run.
     */
    public static synchronized TravelDetailsTable getInstance(Context context) {
        return (instance == null) ? instance = new TravelDetailsTable(context) : instance;
    }

    public TravelDetailsTable(Context context){
        TravelDetailsTable.context = context.getApplicationContext();
    }

    /**
     * Rows are added after whatever the table already holds, so calling this twice on the same
     * table shows the summary twice.
     */
    public void fillTable(TableLayout table, CariTravel dataTravel) {
        // tgl_berangkat is taken as seconds since the epoch, and only its day, month and year are
        // shown.
        Date mDate = DateUtils.dateFromUnixSeconds(dataTravel.tgl_berangkat);

        // The four branches cover every empty and non-empty combination of the two strings, so
        // rows is always assigned. A null harga_jemput or harga_antar throws NullPointerException
        // at equals. Only this branch adds harga_voucher into the shown Diskon. In every branch
        // Pembayaran shows "-" when diskon equals harga, for example 150000 and 150000.
        if (dataTravel.harga_jemput.equals("") && dataTravel.harga_antar.equals("")){
            rows = new String[][] {{"Data Keberangkatan"},
                    {"Operator ", ":", dataTravel.agen},
                    {"Keberangkatan ", ":", dataTravel.cabang},
                    {"Tujuan ", ":", dataTravel.tujuan},
                    {"Penumpang ", ":", dataTravel.jml_penumpang + " Orang"},
                    {"Tanggal ", ":", DateUtils.formatWithPattern("dd-MM-yyyy", mDate)},
                    {"Jam ", ":", dataTravel.jam_berangkat},
                    {"No. kursi ", ":", dataTravel.nomor_kursi},
                    {"Harga Tiket"},
                    {"Harga ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga))},
                    {"Diskon ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.diskon + dataTravel.harga_voucher))},
                    {"Biaya layanan ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.biaya_layanan))},
                    {"Total ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.total_bayar))},
                    {"Pembayaran ", ":", (dataTravel.diskon == dataTravel.harga)? "-" : dataTravel.payment_name},

                    {"Data Pemesan"},
                    {"Nama ", ":", dataTravel.nama_pemesan},
                    {"Email ", ":", dataTravel.email_pemesan},
                    {"Hanphone ", ":", dataTravel.telp_pemesan},
                    {"Penumpang ", ":", dataTravel.nama_penumpang}
            };
        }else if (!dataTravel.harga_jemput.equals("") && dataTravel.harga_antar.equals("")){
            // Same as the first set, except that Diskon leaves out harga_voucher and one more row
            // for harga_jemput goes before the Data Pemesan header.
            rows = new String[][]{{"Data Keberangkatan"},
                    {"Operator ", ":", dataTravel.agen},
                    {"Keberangkatan ", ":", dataTravel.cabang},
                    {"Tujuan ", ":", dataTravel.tujuan},
                    {"Penumpang ", ":", dataTravel.jml_penumpang + " Orang"},
                    {"Tanggal ", ":", DateUtils.formatWithPattern("dd-MM-yyyy", mDate)},
                    {"Jam ", ":", dataTravel.jam_berangkat},
                    {"No. kursi ", ":", dataTravel.nomor_kursi},
                    {"Harga Tiket"},
                    {"Harga ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga))},
                    {"Diskon ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.diskon))},
                    {"Biaya layanan ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.biaya_layanan))},
                    {"Total ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.total_bayar))},
                    {"Pembayaran ", ":", (dataTravel.diskon == dataTravel.harga)? "-" : dataTravel.payment_name},
                    {"Maximal Biaya Jemput ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga_jemput))},
                    {"Data Pemesan"},
                    {"Nama ", ":", dataTravel.nama_pemesan},
                    {"Email ", ":", dataTravel.email_pemesan},
                    {"Hanphone ", ":", dataTravel.telp_pemesan},
                    {"Penumpang ", ":", dataTravel.nama_penumpang}
            };
        }else if (dataTravel.harga_jemput.equals("") && !dataTravel.harga_antar.equals("")){
            // The mirror of the previous case: one extra row for harga_antar.
            rows = new String[][]{{"Data Keberangkatan"},
                    {"Operator ", ":", dataTravel.agen},
                    {"Keberangkatan ", ":", dataTravel.cabang},
                    {"Tujuan ", ":", dataTravel.tujuan},
                    {"Penumpang ", ":", dataTravel.jml_penumpang + " Orang"},
                    {"Tanggal ", ":", DateUtils.formatWithPattern("dd-MM-yyyy", mDate)},
                    {"Jam ", ":", dataTravel.jam_berangkat},
                    {"No. kursi ", ":", dataTravel.nomor_kursi},
                    {"Harga Tiket"},
                    {"Harga ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga))},
                    {"Diskon ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.diskon))},
                    {"Biaya layanan ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.biaya_layanan))},
                    {"Total ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.total_bayar))},
                    {"Pembayaran ", ":", (dataTravel.diskon == dataTravel.harga)? "-" : dataTravel.payment_name},
                    {"Maximal Biaya Antar ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga_antar))},
                    {"Data Pemesan"},
                    {"Nama ", ":", dataTravel.nama_pemesan},
                    {"Email ", ":", dataTravel.email_pemesan},
                    {"Hanphone ", ":", dataTravel.telp_pemesan},
                    {"Penumpang ", ":", dataTravel.nama_penumpang}
            };
        }else if (!dataTravel.harga_jemput.equals("") && !dataTravel.harga_antar.equals("")){
            // When both are set, each of the two extra rows gets the same suffix appended after
            // its formatted amount.
            rows = new String[][]{{"Data Keberangkatan"},
                    {"Operator ", ":", dataTravel.agen},
                    {"Keberangkatan ", ":", dataTravel.cabang},
                    {"Tujuan ", ":", dataTravel.tujuan},
                    {"Penumpang ", ":", dataTravel.jml_penumpang + " Orang"},
                    {"Tanggal ", ":", DateUtils.formatWithPattern("dd-MM-yyyy", mDate)},
                    {"Jam ", ":", dataTravel.jam_berangkat},
                    {"No. kursi ", ":", dataTravel.nomor_kursi},
                    {"Harga Tiket"},
                    {"Harga ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga))},
                    {"Diskon ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.diskon))},
                    {"Biaya layanan ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.biaya_layanan))},
                    {"Total ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.total_bayar))},
                    {"Pembayaran ", ":", (dataTravel.diskon == dataTravel.harga)? "-" : dataTravel.payment_name},
                    {"Maximal Biaya Jemput ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga_jemput)) + " *Langsung Dibayarkan Ke Sopir"},
                    {"Maximal Biaya Antar ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga_antar)) + " *Langsung Dibayarkan Ke Sopir"},
                    {"Data Pemesan"},
                    {"Nama ", ":", dataTravel.nama_pemesan},
                    {"Email ", ":", dataTravel.email_pemesan},
                    {"Hanphone ", ":", dataTravel.telp_pemesan},
                    {"Penumpang ", ":", dataTravel.nama_penumpang}
            };
        }

        // One TableRow per array, in array order, so headers and their rows appear in the order
        // written above.
        for (int i = 0; i < rows.length; i++) {
            table.addView(createRow(rows[i]));
        }
        // Logging runs only after every row has been added, so an exception while building rows
        // skips it.
        logTravel(dataTravel);
    }
    
    private void logTravel(CariTravel dataTravel){
        Date mDate = DateUtils.dateFromUnixSeconds(dataTravel.tgl_berangkat);
        // Unlike the table, which shows total_bayar, the logged total is worked out here, e.g.
        // harga 100000 - diskon 10000 + biaya_layanan 5000 = 95000; voucher amounts are not
        // subtracted.
        int tot_price = dataTravel.harga - dataTravel.diskon + dataTravel.biaya_layanan;

        // This local array hides the rows field, so the table's row set is not replaced. It adds
        // booking, payment and route fields that the table does not show.
        String[][] rows = new String[][] {{"Data Keberangkatan"},
                {"Operator ", ":", dataTravel.agen},
                {"Keberangkatan ", ":", dataTravel.cabang},
                {"Tujuan ", ":", dataTravel.tujuan},
                {"Penumpang ", ":", dataTravel.jml_penumpang + " Orang"},
                {"Tanggal ", ":", DateUtils.formatWithPattern("dd-MM-yyyy", mDate)},
                {"Jam ", ":", dataTravel.jam_berangkat},
                {"No. kursi ", ":", dataTravel.nomor_kursi},
                {"Harga Tiket"},
                {"Harga ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.harga))},
                {"Diskon ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.diskon))},
                {"Biaya layanan ", ":", InputUtils.formatRupiah(String.valueOf(dataTravel.biaya_layanan))},
                {"Total ", ":", InputUtils.formatRupiah(String.valueOf(tot_price))},
                {"Pembayaran ", ":", (dataTravel.diskon == dataTravel.harga)? "-" : dataTravel.payment_name},

                {"Data Pemesan"},
                {"Nama ", ":", dataTravel.nama_pemesan},
                {"Email ", ":", dataTravel.email_pemesan},
                {"Hanphone ", ":", dataTravel.telp_pemesan},
                {"Penumpang ", ":", dataTravel.nama_penumpang},

                {"Kode Agen ", ":", dataTravel.kode_agen},
                {"Kode Jadwal ", ":", dataTravel.kode_jadwal},
                {"Alamat pemesan ", ":", dataTravel.alamat_pemesan},
                {"Channel ", ":", dataTravel.channel},
                {"Payment name ", ":", dataTravel.payment_name},
                {"Payment ", ":", dataTravel.payment},
                {"Promo ", ":", dataTravel.promo + ""},
                {"Voucher ", ":", dataTravel.voucher + ""},
                {"id_layout ", ":", dataTravel.id_layout + ""},
                {"kuota_session ", ":", dataTravel.kuota_session + ""},
                {"kode_diskon ", ":", dataTravel.kode_diskon + ""},
                {"ispp ", ":", dataTravel.ispp + ""},
                {"balik ", ":", dataTravel.balik + ""},
                {"id_jurusan", ":", dataTravel.id_jurusan + ""}
        };

        // Each cell is logged on its own line with a " + " prefix, so a three-cell row gives three
        // log lines: label, colon and value.
        for (int i = 0; i < rows.length; i++) {
            for (int j=0; j < rows[i].length; j++){
                Logger.logInfo(" + " + rows[i][j]);
            }
        }
    }

    /**
     * Each cell becomes a TextView at 13 sp, built with the static application context rather than
     * the table's own context.
     */
    private TableRow createRow(String[] data) {
        TableRow row = new TableRow(context);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixels, so this is a 16 px top gap that is not scaled by density; only
        // header cells use these params.
        layoutParams.setMargins(0, 16, 0,0);

        for (int i = 0; i < data.length; i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(13);
            // Index 2 is the value cell, and the leading space moves it off the colon in the cell
            // before it.
            if (i == 2)
                tv.setText(" " + data[i]);
            else
                tv.setText(data[i]);

            // Single-cell rows are section headers
            if (data.length < 2) {
                // These params are built for each row, and a header row has one cell, so no two
                // views share them.
                tv.setLayoutParams(layoutParams);
                // The bold font marks headers, and every other cell gets the regular font below;
                // each getFont call looks the font resource up again for each cell.
                tv.setTypeface(ResourcesCompat.getFont(context, R.font.poppins_bold));
            } else {
                tv.setTypeface(ResourcesCompat.getFont(context, R.font.poppins));
            }
            row.addView(tv);
        }
        return row;
    }
}
