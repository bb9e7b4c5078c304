/*
 * Plain mutable holder of nine values, six strings and three Integer counts, each read and written
 * through a getter and setter that stores the value unchanged with no checks or conversion. The
 * fields use snake_case while the accessors use camel case, so cabang_asal sits behind
 * getCabangAsal and setCabangAsal.
 */
package com.veltanix.android.mgo.models;

public class JadwalTerdekat {
    private String kode;
    /**
     * distance is kept as a String, so sorting or arithmetic on it needs parsing by the caller;
     * compareTo on text would put "10" before "9".
     */
    private String distance;
    private String cabang_asal;
    private String cabang_tujuan;
    private String jam_berangkat;
    private String layout_kursi;
    /**
     * The three Integer fields start null, so unboxing a getter's result into an int before its
     * setter has run throws NullPointerException.
     */
    private Integer jumlah_kursi;
    private Integer jumlah_booking;
    private Integer harga_tiket;

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public String getDistance() {

        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCabangAsal() {
        return cabang_asal;
    }

    public void setCabangAsal(String cabangAsal) {
        this.cabang_asal = cabangAsal;
    }

    public String getCabangTujuan() {
        return cabang_tujuan;
    }

    public void setCabangTujuan(String cabangTujuan) {
        this.cabang_tujuan = cabangTujuan;
    }

    public String getJamBerangkat() {
        return jam_berangkat;
    }

    public void setJamBerangkat(String jamBerangkat) {
        this.jam_berangkat = jamBerangkat;
    }

    public String getLayoutKursi() {
        return layout_kursi;
    }

    public void setLayoutKursi(String layoutKursi) {
        this.layout_kursi = layoutKursi;
    }

    public Integer getJumlahKursi() {
        return jumlah_kursi;
    }

    public void setJumlahKursi(Integer jumlahKursi) {
        this.jumlah_kursi = jumlahKursi;
    }

    public Integer getJumlahBooking() {
        return jumlah_booking;
    }

    public void setJumlahBooking(Integer jumlahBooking) {
        this.jumlah_booking = jumlahBooking;
    }

    public Integer getHargaTiket() {
        return harga_tiket;
    }

    public void setHargaTiket(Integer hargaTiket) {
        this.harga_tiket = hargaTiket;
    }
}
