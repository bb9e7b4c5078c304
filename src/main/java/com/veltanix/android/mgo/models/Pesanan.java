package com.veltanix.android.mgo.models;

import android.content.Context;

import com.veltanix.android.mgo.utils.Logger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a shared instance and Context in static fields, and turns order JSON into Unpaid or Paid
 * objects. Static fields are not part of Java serialization, so a serialized Pesanan carries
 * neither of them.
 */
public class Pesanan implements DisplayableItem, Serializable {
    protected static Context mContext;
    protected static Pesanan mInstance;

    public Pesanan() {
    }

    /**
     * mContext is static, so this constructor replaces the Context seen by every Pesanan, not just
     * this one.
     */
    public Pesanan(Context context) {
        mContext = context;
    }

    /**
     * Only the first call creates the instance. Later calls return it unchanged and ignore their
     * context argument. The method is synchronized so that two first calls cannot each create an
     * instance.
     */
    public static synchronized Pesanan getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Pesanan(context);
        }
        return mInstance;
    }

    /**
     * Any missing key or wrong type stops parsing at that key. The exception is logged, and the
     * partly filled Unpaid is returned with later fields left at their defaults. It is null only
     * if the Unpaid constructor itself throws.
     */
    public Unpaid renderUnpaid(JSONObject data) {
        Unpaid mPesanan = null;

        try {
            mPesanan = new Unpaid();
            mPesanan.kodeBooking = data.getString("kodeBooking");
            mPesanan.kodePembayaran = data.getString("kodePembayaran");
            // getInt throws if the key is absent or its value cannot be converted to a number.
            mPesanan.harga = data.getInt("hargaTiket");
            mPesanan.hargaTotal = data.getInt("totalHarga");
            mPesanan.biayaAdmin = data.getInt("biayaAdmin");
            mPesanan.diskon = data.getInt("diskon");
            mPesanan.cabangAsal = data.getString("cabangAsal");
            mPesanan.cabangTujuan = data.getString("cabangTujuan");
            mPesanan.kotaAsal = data.getString("kotaAsal");
            mPesanan.kotaTujuan = data.getString("kotaTujuan");
            mPesanan.tanggalBerangkat = data.getString("tanggalBerangkat");
            mPesanan.jamBerangkat = data.getString("jamBerangkat");
            mPesanan.waktuPesan = data.getString("waktuPesan");
            mPesanan.agen = data.getString("agen");

            JSONObject agenImages = data.getJSONObject("agenImages");
            mPesanan.agenPhotoBig = agenImages.getString("big");
            mPesanan.agenPhotoMedium = agenImages.getString("medium");
            mPesanan.agenPhotoSmall = agenImages.getString("small");

            // The three arrays share one length and one index, so slot j describes the same
            // passenger in each. An empty list gives zero-length arrays.
            JSONArray daftarPenumpang = data.getJSONArray("penumpang");
            mPesanan.penumpangNama = new String[daftarPenumpang.length()];
            mPesanan.penumpangNomorKursi = new String[daftarPenumpang.length()];
            mPesanan.penumpangNomorTiket = new String[daftarPenumpang.length()];

            for (int j = 0; j < daftarPenumpang.length(); j++) {
                JSONObject penumpang = daftarPenumpang.getJSONObject(j);
                mPesanan.penumpangNama[j] = penumpang.getString("nama");
                mPesanan.penumpangNomorKursi[j] = penumpang.getString("nomorKursi");
                mPesanan.penumpangNomorTiket[j] = penumpang.getString("nomorTiket");
            }

            mPesanan.statusPembayaran = data.getInt("statusPembayaran");
            mPesanan.jenisPembayaran = data.getString("jenisPembayaran");
            mPesanan.paymentChannel = data.getString("paymentChannel");
            mPesanan.batasPembayaran = data.getString("batasPembayaran");
            mPesanan.paymentUrl = data.getString("paymentUrl");
            mPesanan.paymentImage = data.getJSONObject("paymentImages").getString("android");

            // getString returns the value's JSON text, so a length of 2 or less covers an empty
            // array or object, and payment_data then stays unset. A non-empty value must be an
            // object, or getJSONObject throws here.
            if (data.getString("paymentData").length() > 2) { // bukan "[]" atau "{}"
                // TreeMap keeps the keys sorted, so the order of the source JSON is not kept.
                mPesanan.payment_data = new TreeMap<String, String>();
                JSONObject jpd = data.getJSONObject("paymentData");
                Iterator keysToCopyIterator = jpd.keys();

                while (keysToCopyIterator.hasNext()) {
                    String key = (String) keysToCopyIterator.next();
                    // getString turns numbers and booleans into their text form.
                    String value = jpd.getString(key);
                    mPesanan.payment_data.put(key, value);
                    Logger.logInfo(key + "=" + value);
                }
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }

        return mPesanan;
    }

    /**
     * Follows the same failure rule as renderUnpaid. Here the passengers are parsed last, so an
     * earlier failure leaves their arrays null. The price fields are named hargaTiket and
     * totalHarga, unlike harga and hargaTotal in Unpaid.
     */
    public Paid renderPaid(JSONObject data) {
        Paid mPesanan = null;

        try {
            mPesanan = new Paid();
            mPesanan.kodeBooking = data.getString("kodeBooking");
            mPesanan.agen = data.getString("agen");

            JSONObject agenImages = data.getJSONObject("agenImages");
            mPesanan.agenPhotoBig = agenImages.getString("big");
            mPesanan.agenPhotoMedium = agenImages.getString("medium");
            mPesanan.agenPhotoSmall = agenImages.getString("small");

            mPesanan.hargaTiket = data.getInt("hargaTiket");
            mPesanan.biayaAdmin = data.getInt("biayaAdmin");
            mPesanan.totalHarga = data.getInt("totalHarga");
            mPesanan.diskon = data.getInt("diskon");
            mPesanan.cabangAsal = data.getString("cabangAsal");
            mPesanan.cabangTujuan = data.getString("cabangTujuan");
            mPesanan.kotaAsal = data.getString("kotaAsal");
            mPesanan.kotaTujuan = data.getString("kotaTujuan");
            mPesanan.tanggalBerangkat = data.getString("tanggalBerangkat");
            mPesanan.jamBerangkat = data.getString("jamBerangkat");
            mPesanan.waktuPesan = data.getString("waktuPesan");
            mPesanan.namaPemesan = data.getString("namaPemesan");
            mPesanan.alamatPemesan = data.getString("alamatPemesan");
            mPesanan.emailPemesan = data.getString("emailPemesan");
            mPesanan.telpPemesan = data.getString("telpPemesan");

            mPesanan.statusPembayaran = data.getInt("statusPembayaran");
            mPesanan.waktuPembayaran = data.getString("waktuPembayaran");
            mPesanan.jenisPembayaran = data.getString("jenisPembayaran");
            mPesanan.kodePembayaran = data.getString("kodePembayaran");
            mPesanan.paymentImage = data.getJSONObject("paymentImages").getString("android");

            JSONArray daftarPenumpang = data.getJSONArray("penumpang");
            mPesanan.penumpangNama = new String[daftarPenumpang.length()];
            mPesanan.penumpangNomorKursi = new String[daftarPenumpang.length()];
            mPesanan.penumpangNomorTiket = new String[daftarPenumpang.length()];

            for (int j = 0; j < daftarPenumpang.length(); j++) {
                JSONObject penumpang = daftarPenumpang.getJSONObject(j);
                mPesanan.penumpangNama[j] = penumpang.getString("nama");
                mPesanan.penumpangNomorKursi[j] = penumpang.getString("nomorKursi");
                mPesanan.penumpangNomorTiket[j] = penumpang.getString("nomorTiket");
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }

        return mPesanan;
    }
}
