/*
 * Mutable holder of a name, an int penumpang_id, a no_telepon string and a selection flag, with
 * plain getters and setters.
 */
package com.veltanix.android.mgo.models;

public class PenumpangTemp {
    private String namaPenumpang;
    private int penumpang_id;
    private String no_telepon;
    /**
     * Starts false, and penumpang_id starts at 0, until their setters run.
     */
    private boolean isSelected;

    public int getPenumpang_id() {
        return penumpang_id;
    }

    public void setPenumpang_id(int penumpang_id) {
        this.penumpang_id = penumpang_id;
    }

    public String getNamaPenumpang() {
        return namaPenumpang;
    }

    public void setNamaPenumpang(String namaPenumpang) {
        this.namaPenumpang = namaPenumpang;
    }

    public String getNo_telepon() {
        return no_telepon;
    }

    public void setNo_telepon(String no_telepon) {
        this.no_telepon = no_telepon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
