package com.veltanix.android.mgo.models;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * Booking state is passed around whole through Serializable, so every field type must stay
 * serializable.
 */
public class CariTravel implements Serializable{
    public int biaya_layanan;
    /** Percentage of a percent-fee channel, 0 for a flat one. */
    public double persen_layanan;

    public String id_jurusan;

    /**
     * Only these two fields start with a value. Other strings start null and other ints start at 0
     * until a caller assigns them.
     */
    public int isMutasi = 0;
    public String noTiketMutasi = "";

    public int ispp;

    public String kode_booking;
    public String logo_payment;

    public String kuota_session;

    public String kode_agen;
    public String logo_agen_small;
    public String logo_agen_big;
    public int diskon;
    public String kode_diskon;

    public String agen;

    public int isTravel;

    public String harga_jemput;
    public String harga_antar;

    public int balik;

    public String channel;

    public String nomor_kursi;

    public String alamat_jemput;
    public String kodepos_jemput;
    public String alamat_antar;
    public String kodepos_antar;

    //total bayar
    public int total_bayar;
    //nama pemesan
    public String nama_pemesan;
    //alamat pemesan
    public String alamat_pemesan;
    //no telfon pemesan
    public String telp_pemesan;
    public int harga;
    //kode pembayaran
    public String kode_pembayaran;

    /**
     * TreeMap keeps payment_data keys sorted and rejects null keys under its natural ordering.
     */
    public TreeMap<String, String> payment_data;

    //email pemesan
    public String email_pemesan;

    //payment
    public String payment;

    //batas pembayaran
    public String batas_pembayaran;
    //cabang
    public String cabang;
    //tujuan cabang
    public String tujuan;
    //payment name
    public String payment_name;
    //payment url
    public String payment_url;
    //voucher code
    public String voucher;
    //promo
    public String promo;
    //terms
    public String terms;
    //payment terms
    public String payment_terms;

    //identitas penumpang
    public String nama_penumpang;
    public String[] no_tiket;

    //tgl berangkat
    public long tgl_berangkat;
    //jam berangkat
    public String jam_berangkat;
    //kode jadwal
    public String kode_jadwal;
    //jumlah penumpang
    public int jml_penumpang;

    public int harga_voucher;

    //layout
    public String id_layout;
}
