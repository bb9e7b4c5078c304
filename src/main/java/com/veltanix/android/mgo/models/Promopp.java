/*
 * Serializable public-field holder with Promo's fields minus prioritas, kuota and kuota_id.
 */
package com.veltanix.android.mgo.models;

import java.io.Serializable;

public class Promopp implements Serializable {

    public String nama;
    public String kursi;
    public String kode;
    public int potongan;
    public int ispp;
}
