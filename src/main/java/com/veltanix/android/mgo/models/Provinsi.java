/*
 * Holds a single provinsi string behind a getter and setter.
 */
package com.veltanix.android.mgo.models;

public class Provinsi {

    private String provinsi;

    public String getProvinsi() {
        return provinsi;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }
}
