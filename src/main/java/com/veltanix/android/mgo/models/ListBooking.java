/*
 * Mutable holder of seven strings, kode_booking through status, each read and written through a
 * snake_case getter and setter that stores the value unchanged.
 */
package com.veltanix.android.mgo.models;

public class ListBooking {
    private String kode_booking;
    private String cabang_asal;
    private String cabang_tujuan;
    /**
     * tgl_berangkat, jam_berangkat and waktu_pesan are raw strings; sorting them with compareTo
     * only matches time order if every value shares one fixed-width format.
     */
    private String tgl_berangkat;
    private String jam_berangkat;
    private String waktu_pesan;
    /**
     * status is free text; nothing here restricts it to a known set of values.
     */
    private String status;

    public String getKode_booking() {
        return kode_booking;
    }

    public void setKode_booking(String kode_booking) {
        this.kode_booking = kode_booking;
    }

    public String getCabang_asal() {
        return cabang_asal;
    }

    public void setCabang_asal(String cabang_asal) {
        this.cabang_asal = cabang_asal;
    }

    public String getCabang_tujuan() {
        return cabang_tujuan;
    }

    public void setCabang_tujuan(String cabang_tujuan) {
        this.cabang_tujuan = cabang_tujuan;
    }

    /**
     * Returns the text as set, with no date parsing or validation.
     */
    public String getTgl_berangkat() {
        return tgl_berangkat;
    }

    public void setTgl_berangkat(String tgl_berangkat) {
        this.tgl_berangkat = tgl_berangkat;
    }

    public String getJam_berangkat() {
        return jam_berangkat;
    }

    public void setJam_berangkat(String jam_berangkat) {
        this.jam_berangkat = jam_berangkat;
    }

    public String getWaktu_pesan() {
        return waktu_pesan;
    }

    public void setWaktu_pesan(String waktu_pesan) {
        this.waktu_pesan = waktu_pesan;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
