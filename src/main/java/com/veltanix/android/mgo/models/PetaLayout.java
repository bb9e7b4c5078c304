/*
 * Holds one cell of a layout grid as plain values: a row and column, a status and label, a set of
 * further String details, one nullable Integer and one int. The constructor fills every field, and
 * setters can change them one at a time afterwards. SelectableKursi builds on this class by
 * copying every field through the getters.
 */
package com.veltanix.android.mgo.models;

public class PetaLayout {

    /**
     * Row and column are kept as text, so ordering cells by number needs parsing first: compared
     * as strings, "10" sorts before "9".
     */
    private String row;
    private String col;
    private String status;
    private String label;
    private String notiket;
    private String namapenumpang;
    private String tglberangkat;
    private String kodejadwal;
    private String kodebooking;
    /**
     * Flag-like values such as this one and isboarding are Strings, so any check against them
     * compares text rather than a boolean.
     */
    private String iscetaktiket;
    private String jenispembayaran;
    private String isboarding;
    private String kodepromo;
    private String namapromo;
    /**
     * This is a boxed Integer, so it may be null; assigning getNominal() to an int then throws a
     * NullPointerException.
     */
    private Integer nominal;
    /**
     * This is a primitive int, unlike nominal, so it can never be null.
     */
    private int res_kursi;

    /**
     * All sixteen arguments are positional and fourteen are Strings, so passing two Strings in the
     * wrong order still compiles and silently swaps those fields. SelectableKursi depends on this
     * exact order when it copies a PetaLayout.
     */
    public PetaLayout(String row, String col, String status, String label, String notiket, String namapenumpang, String tglberangkat, String kodejadwal, String kodebooking, String iscetaktiket, String jenispembayaran, String isboarding, String kodepromo, String namapromo, Integer nominal, int res_kursi) {
        this.row = row;
        this.col = col;
        this.status = status;
        this.label = label;
        this.notiket = notiket;
        this.namapenumpang = namapenumpang;
        this.tglberangkat = tglberangkat;
        this.kodejadwal = kodejadwal;
        this.kodebooking = kodebooking;
        this.iscetaktiket = iscetaktiket;
        this.jenispembayaran = jenispembayaran;
        this.isboarding = isboarding;
        this.kodepromo = kodepromo;
        this.namapromo = namapromo;
        this.nominal = nominal;
        this.res_kursi = res_kursi;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNotiket() {
        return notiket;
    }

    public void setNotiket(String notiket) {
        this.notiket = notiket;
    }

    public String getNamapenumpang() {
        return namapenumpang;
    }

    public void setNamapenumpang(String namapenumpang) {
        this.namapenumpang = namapenumpang;
    }

    public String getTglberangkat() {
        return tglberangkat;
    }

    public void setTglberangkat(String tglberangkat) {
        this.tglberangkat = tglberangkat;
    }

    public String getKodejadwal() {
        return kodejadwal;
    }

    public void setKodejadwal(String kodejadwal) {
        this.kodejadwal = kodejadwal;
    }

    public String getKodebooking() {
        return kodebooking;
    }

    public void setKodebooking(String kodebooking) {
        this.kodebooking = kodebooking;
    }

    public String getIscetaktiket() {
        return iscetaktiket;
    }

    public void setIscetaktiket(String iscetaktiket) {
        this.iscetaktiket = iscetaktiket;
    }

    public String getJenispembayaran() {
        return jenispembayaran;
    }

    public void setJenispembayaran(String jenispembayaran) {
        this.jenispembayaran = jenispembayaran;
    }

    public String getIsboarding() {
        return isboarding;
    }

    public void setIsboarding(String isboarding) {
        this.isboarding = isboarding;
    }

    public String getKodepromo() {
        return kodepromo;
    }

    public void setKodepromo(String kodepromo) {
        this.kodepromo = kodepromo;
    }

    public String getNamapromo() {
        return namapromo;
    }

    public void setNamapromo(String namapromo) {
        this.namapromo = namapromo;
    }

    public Integer getNominal() {
        return nominal;
    }

    public void setNominal(Integer nominal) {
        this.nominal = nominal;
    }

    public int getRes_kursi() {
        return res_kursi;
    }

    public void setRes_kursi(int res_kursi) {
        this.res_kursi = res_kursi;
    }

}
