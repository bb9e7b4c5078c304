/*
 * Holds a single kecamatan string with a plain getter and setter.
 */
package com.veltanix.android.mgo.models;

public class Kecamatan {
    private String kecamatan;

    public String getKecamatan() {
        return kecamatan;
    }

    public void setKecamatan(String kecamatan) {
        this.kecamatan = kecamatan;
    }
}
