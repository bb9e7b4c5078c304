package com.veltanix.android.mgo.models;

import java.io.Serializable;

/**
 * A passenger kept in the Paper book (the booker as "PEMESAN", others as "PENUMPANG_n"). The
 * booker has id "0". isSelected is only the list's check state.
 */
public class Penumpang implements Serializable {
    public String id;
    public String namaDepan;
    public String namaBelakang;
    public String email;
    public String telepon;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getNamaDepan() {
        return namaDepan;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
