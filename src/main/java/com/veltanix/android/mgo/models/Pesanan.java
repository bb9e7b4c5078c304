/*
 * Turns JSON objects into Unpaid or Paid models by copying each value by key, including nested
 * image objects and a penumpang array that is split into three parallel string arrays. getInstance
 * keeps one shared instance, and the first Context it was given, in static fields. The parse
 * methods read neither field, so they can be called in any order. A missing key or a value of the
 * wrong type stops parsing at that point: the message is logged and the partly filled model is
 * returned.
 */
package com.veltanix.android.mgo.models;

import android.content.Context;

import com.veltanix.android.mgo.utils.Logger;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pesanan implements DisplayableItem, Serializable {
    protected static Context mContext;
    protected static Pesanan mInstance;

    public Pesanan() {
    }

    public Pesanan(Context context) {
        mContext = context;
    }

    /**
     * The first call creates the instance and stores its Context; later calls return that same
     * object and ignore their argument. Being synchronized stops two threads from both seeing null
     * and each creating an instance.
     */
    public static synchronized Pesanan getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Pesanan(context);
        }
        return mInstance;
    }

    /**
     * Keys are read in a fixed order, and the first one that is absent or can't be converted
     * throws, so every later field keeps its Unpaid default. The result is null only if new
     * Unpaid() itself throws.
     */
    public Unpaid renderUnpaid(JSONObject data) {
        Unpaid unpaid = null;

        try {
            unpaid = new Unpaid();
            unpaid.kodeBooking = data.getString("kodeBooking");
            unpaid.kodePembayaran = data.getString("kodePembayaran");
            // getInt also accepts a numeric string, so "15000" and 15000 both give 15000.
            unpaid.harga = data.getInt("hargaTiket");
            unpaid.hargaTotal = data.getInt("totalHarga");
            unpaid.biayaAdmin = data.getInt("biayaAdmin");
            unpaid.diskon = data.getInt("diskon");
            unpaid.cabangAsal = data.getString("cabangAsal");
            unpaid.cabangTujuan = data.getString("cabangTujuan");
            unpaid.kotaAsal = data.getString("kotaAsal");
            unpaid.kotaTujuan = data.getString("kotaTujuan");
            unpaid.tanggalBerangkat = data.getString("tanggalBerangkat");
            unpaid.jamBerangkat = data.getString("jamBerangkat");
            unpaid.waktuPesan = data.getString("waktuPesan");
            unpaid.agen = data.getString("agen");

            JSONObject agenImages = data.getJSONObject("agenImages");
            unpaid.agenPhotoBig = agenImages.getString("big");
            unpaid.agenPhotoMedium = agenImages.getString("medium");
            unpaid.agenPhotoSmall = agenImages.getString("small");

            // Entry j of each array comes from the j-th penumpang element, so two elements give
            // three arrays of length 2. An empty list gives zero-length arrays.
            JSONArray daftarPenumpang = data.getJSONArray("penumpang");
            unpaid.penumpangNama = new String[daftarPenumpang.length()];
            unpaid.penumpangNomorKursi = new String[daftarPenumpang.length()];
            unpaid.penumpangNomorTiket = new String[daftarPenumpang.length()];

            for (int j = 0; j < daftarPenumpang.length(); j++) {
                JSONObject penumpang = daftarPenumpang.getJSONObject(j);
                unpaid.penumpangNama[j] = penumpang.getString("nama");
                unpaid.penumpangNomorKursi[j] = penumpang.getString("nomorKursi");
                unpaid.penumpangNomorTiket[j] = penumpang.getString("nomorTiket");
            }

            unpaid.statusPembayaran = data.getInt("statusPembayaran");
            unpaid.jenisPembayaran = data.getString("jenisPembayaran");
            unpaid.paymentChannel = data.getString("paymentChannel");
            unpaid.batasPembayaran = data.getString("batasPembayaran");
            unpaid.paymentUrl = data.getString("paymentUrl");
            // Only the android entry of paymentImages is kept.
            unpaid.paymentImage = data.getJSONObject("paymentImages").getString("android");

            // getString returns the value's JSON text, and an empty object or array is exactly two
            // characters long. Both therefore skip the map, and payment_data keeps its Unpaid
            // default.
            if (data.getString("paymentData").length() > 2) { // bukan "[]" atau "{}"
                // A TreeMap sorts its keys, so keys va and bank come back as bank then va,
                // whatever order the JSON had.
                unpaid.payment_data = new TreeMap<String, String>();
                JSONObject paymentData = data.getJSONObject("paymentData");
                Iterator keysToCopyIterator = paymentData.keys();

                while (keysToCopyIterator.hasNext()) {
                    String key = (String) keysToCopyIterator.next();
                    String value = paymentData.getString(key);
                    unpaid.payment_data.put(key, value);
                    Logger.logInfo(key + "=" + value);
                }
            }
        } catch (Exception e) {
            // Only the message is logged and nothing is rethrown, so the return value alone does
            // not tell a complete model from a partial one.
            Logger.logError(e.getMessage());
        }

        return unpaid;
    }

    /**
     * Uses the same approach as renderUnpaid with a different key set: it adds the four Pemesan
     * fields and waktuPembayaran, and reads no paymentUrl, batasPembayaran or paymentData. The
     * penumpang arrays are read last here, so any earlier failure leaves all three unset.
     */
    public Paid renderPaid(JSONObject data) {
        Paid paid = null;

        try {
            paid = new Paid();
            paid.kodeBooking = data.getString("kodeBooking");
            paid.agen = data.getString("agen");

            JSONObject agenImages = data.getJSONObject("agenImages");
            paid.agenPhotoBig = agenImages.getString("big");
            paid.agenPhotoMedium = agenImages.getString("medium");
            paid.agenPhotoSmall = agenImages.getString("small");

            paid.hargaTiket = data.getInt("hargaTiket");
            paid.biayaAdmin = data.getInt("biayaAdmin");
            paid.totalHarga = data.getInt("totalHarga");
            paid.diskon = data.getInt("diskon");
            paid.cabangAsal = data.getString("cabangAsal");
            paid.cabangTujuan = data.getString("cabangTujuan");
            paid.kotaAsal = data.getString("kotaAsal");
            paid.kotaTujuan = data.getString("kotaTujuan");
            paid.tanggalBerangkat = data.getString("tanggalBerangkat");
            paid.jamBerangkat = data.getString("jamBerangkat");
            paid.waktuPesan = data.getString("waktuPesan");
            paid.namaPemesan = data.getString("namaPemesan");
            paid.alamatPemesan = data.getString("alamatPemesan");
            paid.emailPemesan = data.getString("emailPemesan");
            paid.telpPemesan = data.getString("telpPemesan");

            paid.statusPembayaran = data.getInt("statusPembayaran");
            paid.waktuPembayaran = data.getString("waktuPembayaran");
            paid.jenisPembayaran = data.getString("jenisPembayaran");
            paid.kodePembayaran = data.getString("kodePembayaran");
            paid.paymentImage = data.getJSONObject("paymentImages").getString("android");

            JSONArray daftarPenumpang = data.getJSONArray("penumpang");
            paid.penumpangNama = new String[daftarPenumpang.length()];
            paid.penumpangNomorKursi = new String[daftarPenumpang.length()];
            paid.penumpangNomorTiket = new String[daftarPenumpang.length()];

            for (int j = 0; j < daftarPenumpang.length(); j++) {
                JSONObject penumpang = daftarPenumpang.getJSONObject(j);
                paid.penumpangNama[j] = penumpang.getString("nama");
                paid.penumpangNomorKursi[j] = penumpang.getString("nomorKursi");
                paid.penumpangNomorTiket[j] = penumpang.getString("nomorTiket");
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }

        return paid;
    }
}
