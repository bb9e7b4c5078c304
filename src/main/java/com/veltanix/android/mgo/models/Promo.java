/*
 * Serializable holder with public fields for one promo; its int fields read as 0 until assigned.
 */
package com.veltanix.android.mgo.models;

import java.io.Serializable;

public class Promo implements Serializable {

    public int prioritas;
    public String nama;
    public String kursi;
    public String kode;
    public int kuota;
    public int potongan;
    public String kuota_id;
    public int ispp;
}
