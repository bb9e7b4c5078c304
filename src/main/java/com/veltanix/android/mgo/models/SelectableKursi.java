/*
 * Adds a selection flag to a PetaLayout cell, built by copying an existing one.
 */
package com.veltanix.android.mgo.models;

public class SelectableKursi extends PetaLayout {

    private boolean isSelected = false;

    /**
     * Every field is read through the getters and passed in constructor order, so the new object
     * is a snapshot: later setter calls on petaLayout do not reach it, and changes to this copy do
     * not reach petaLayout.
     */
    public SelectableKursi(PetaLayout petaLayout, boolean isSelected) {
        super(petaLayout.getRow(),
                petaLayout.getCol(),
                petaLayout.getStatus(),
                petaLayout.getLabel(),
                petaLayout.getNotiket(),
                petaLayout.getNamapenumpang(),
                petaLayout.getTglberangkat(),
                petaLayout.getKodejadwal(),
                petaLayout.getKodebooking(),
                petaLayout.getIscetaktiket(),
                petaLayout.getJenispembayaran(),
                petaLayout.getIsboarding(),
                petaLayout.getKodepromo(),
                petaLayout.getNamapromo(),
                petaLayout.getNominal(),
                petaLayout.getRes_kursi());
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
