/*
 * Serializable subclass of Pesanan that adds public mutable fields, all strings, string arrays or
 * ints, with no accessors or checks.
 */
package com.veltanix.android.mgo.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one and
 * previously serialized instances stop deserializing.
 */
public class Paid extends Pesanan implements Serializable {
    public String kodeBooking;
    public String waktuPesan;
    public String tanggalBerangkat;
    public String jamBerangkat;
    public String kotaAsal;
    public String kotaTujuan;
    public String cabangAsal;
    public String cabangTujuan;
    /**
     * The penumpang arrays are separate fields; nothing here keeps their lengths equal.
     */
    public String[] penumpangNama;
    public String[] penumpangNomorKursi;
    public String namaPemesan;
    public String alamatPemesan;
    public String telpPemesan;
    public String emailPemesan;
    /**
     * The int amounts default to 0, so an unset amount cannot be told apart from a real zero.
     */
    public int hargaTiket;
    public int biayaAdmin;
    public int diskon;
    public int totalHarga;
    public int statusPembayaran;
    public String jenisPembayaran;
    public String kodePembayaran;
    public String waktuPembayaran;
    public String paymentImage;
    public String[] penumpangNomorTiket;
    public String agen;
    public String agenPhotoBig;
    public String agenPhotoMedium;
    public String agenPhotoSmall;
}
