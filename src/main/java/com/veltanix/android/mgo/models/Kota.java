/*
 * Holds a single kota string with a plain getter and setter.
 */
package com.veltanix.android.mgo.models;

public class Kota {
    private String kota;

    public String getKota() {
        return kota;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }
}
