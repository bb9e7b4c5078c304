/*
 * Holds an order awaiting payment as public fields, on top of what Pesanan declares. These cover
 * the payment deadline and code, the agent and their photos, fees and discount, the route and
 * schedule, passenger names, seats and tickets, and the payment channel. Serializable lets the
 * whole object travel as one value.
 */
package com.veltanix.android.mgo.models;

import java.io.Serializable;
import java.util.TreeMap;

public class Unpaid extends Pesanan implements Serializable {
    public String batasPembayaran;

    public String kodePembayaran;

    public String agen;

    public String agenPhotoBig;

    public String agenPhotoSmall;

    public int biayaAdmin;

    public int statusPembayaran;

    public int diskon;

    public String agenPhotoMedium;
    public String cabangAsal ;
    public String cabangTujuan;
    public String jamBerangkat;
    public String kodeBooking;
    public String[] penumpangNama;
    public String[] penumpangNomorKursi;
    public String[] penumpangNomorTiket;
    public String kotaTujuan;
    public String kotaAsal;
    public String tanggalBerangkat;
    public String waktuPesan;

    public String jenisPembayaran;
    public String paymentImage;
    public String paymentChannel;
    public String paymentUrl;
    /**
     * Being a TreeMap, payment_data keeps its entries sorted by key.
     */
    public TreeMap<String,String> payment_data;
    public int harga;
    public int hargaTotal;
}
