/*
 * Holds a voucher's code, value, name, type and expiry date behind getters and setters, with no
 * logic of its own. Each accessor mirrors its underscored field name, so getKode_voucher reads
 * kode_voucher.
 */
package com.veltanix.android.mgo.models;

public class VoucherNew {

    private String kode_voucher;
    private int nilai_voucher;
    private String nama_voucher;
    private String jenis_voucher;
    private String expired_date;

    public String getKode_voucher() {
        return kode_voucher;
    }

    public void setKode_voucher(String kode_voucher) {
        this.kode_voucher = kode_voucher;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public void setExpired_date(String expired_date) {
        this.expired_date = expired_date;
    }

    public String getNama_voucher() {
        return nama_voucher;
    }

    public void setNama_voucher(String nama_voucher) {
        this.nama_voucher = nama_voucher;
    }

    public String getJenis_voucher() {
        return jenis_voucher;
    }

    public void setJenis_voucher(String jenis_voucher) {
        this.jenis_voucher = jenis_voucher;
    }

    /**
     * Returns 0 until set, since an int field has no empty state.
     */
    public int getNilai_voucher() {
        return nilai_voucher;
    }

    public void setNilai_voucher(int nilai_voucher) {
        this.nilai_voucher = nilai_voucher;
    }
}
