/*
 * Mutable record of thirteen values that can cross Android component boundaries as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two lists must change together. Every field
 * is a String except is_travel, an Integer written with writeValue so that a null survives the
 * round trip.
 */
package com.veltanix.android.mgo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Jurusan implements Parcelable {
    private String id;
    private String kode;
    private String cabang_asal;
    private String kota_asal;
    private String cabang_tujuan;
    private String kota_tujuan;
    /**
     * harga_tiket is text here, while JadwalTerdekat keeps a field of the same name as an Integer,
     * so moving a value between the two needs conversion.
     */
    private String harga_tiket;
    private String flag_aktif;
    private Integer is_travel;
    private String alamat_asal;
    private String url_map_asal;
    private String alamat_tujuan;
    /**
     * This is the only field with an initializer; the Parcel constructor overwrites it with
     * whatever was written, including null.
     */
    private String url_map_tujuan = "";

    /**
     * Leaves every field null except url_map_tujuan, which starts as an empty string.
     */
    public Jurusan() { }

    protected Jurusan(Parcel in) {
        this.id = in.readString();
        this.kode = in.readString();
        this.cabang_asal = in.readString();
        this.kota_asal = in.readString();
        this.cabang_tujuan = in.readString();
        this.kota_tujuan = in.readString();
        this.harga_tiket = in.readString();
        this.flag_aktif = in.readString();
        // readValue returns Object, hence the cast; a null written by writeValue comes back as
        // null, which readInt could not represent.
        this.is_travel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alamat_asal = in.readString();
        this.url_map_asal = in.readString();
        this.alamat_tujuan = in.readString();
        this.url_map_tujuan = in.readString();
    }

    /**
     * Android reads this static CREATOR field to rebuild Jurusan objects from a Parcel;
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<Jurusan> CREATOR = new Creator<Jurusan>() {
        @Override
        public Jurusan createFromParcel(Parcel source) {
            return new Jurusan(source);
        }

        // Only allocates the array; every slot is null until filled.
        @Override
        public Jurusan[] newArray(int size) {
            return new Jurusan[size];
        }
    };

    /**
     * Accessors from here through setUrl_map_tujuan keep the snake_case field names, while the
     * remaining accessors use camel case.
     */
    public String getAlamat_asal() {

        return alamat_asal;
    }

    public void setAlamat_asal(String alamat_asal) {
        this.alamat_asal = alamat_asal;
    }

    public String getUrl_map_asal() {

        return url_map_asal;
    }

    public void setUrl_map_asal(String url_map_asal) {
        this.url_map_asal = url_map_asal;
    }

    public String getAlamat_tujuan() {

        return alamat_tujuan;
    }

    public void setAlamat_tujuan(String alamat_tujuan) {
        this.alamat_tujuan = alamat_tujuan;
    }

    public String getUrl_map_tujuan() {

        return url_map_tujuan;
    }

    public void setUrl_map_tujuan(String url_map_tujuan) {
        this.url_map_tujuan = url_map_tujuan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKode() {
        return this.kode;
    }

    public void setKode(String kode) { this.kode = kode; }

    public String getCabangAsal() {
        return cabang_asal;
    }

    public void setCabangAsal(String cabangAsal) {
        this.cabang_asal = cabangAsal;
    }

    public String getKotaAsal() {
        return kota_asal;
    }

    public void setKotaAsal(String kotaAsal) {
        this.kota_asal = kotaAsal;
    }

    public String getCabangTujuan() {
        return cabang_tujuan;
    }

    public void setCabangTujuan(String cabangTujuan) {
        this.cabang_tujuan = cabangTujuan;
    }

    public String getKotaTujuan() {
        return kota_tujuan;
    }

    public void setKotaTujuan(String kotaTujuan) {
        this.kota_tujuan = kotaTujuan;
    }

    public String getHargaTiket() {
        return harga_tiket;
    }

    public void setHargaTiket(String hargaTiket) {
        this.harga_tiket = hargaTiket;
    }

    public String getFlagAktif() {
        return flag_aktif;
    }

    public void setFlagAktif(String flagAktif) {
        this.flag_aktif = flagAktif;
    }

    public Integer getIsTravel() {
        return is_travel;
    }

    public void setIsTravel(Integer isTravel) {
        this.is_travel = isTravel;
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order of the Parcel constructor; moving or inserting a line
        // without the matching change there shifts every later field onto the wrong value.
        dest.writeString(this.id);
        dest.writeString(this.kode);
        dest.writeString(this.cabang_asal);
        dest.writeString(this.kota_asal);
        dest.writeString(this.cabang_tujuan);
        dest.writeString(this.kota_tujuan);
        dest.writeString(this.harga_tiket);
        dest.writeString(this.flag_aktif);
        // writeValue records the value's type along with it, which is what lets readValue restore
        // either an Integer or null.
        dest.writeValue(this.is_travel);
        dest.writeString(this.alamat_asal);
        dest.writeString(this.url_map_asal);
        dest.writeString(this.alamat_tujuan);
        dest.writeString(this.url_map_tujuan);
    }
}
