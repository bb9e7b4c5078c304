/*
 * Carries the same sixteen promo values as PromoList2, in the same parcel order, as a separate
 * Parcelable type. An object is filled either by setters after the no-argument constructor or by
 * CREATOR from a parcel. Writing and reading follow one fixed sequence, so the two sides must
 * always change together.
 */
package com.veltanix.android.mgo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PromoList3 implements Parcelable {

    private String kode_promo;

    private String nama_promo;

    /**
     * A nullable Integer; a parcel keeps the null because the value is written with writeValue.
     */
    private Integer harga_tiket;

    private Integer discount;

    private String keterangan;

    private String id_jurusan;

    private String cabang_asal;

    private String cabang_tujuan;

    private String tgl_mulai_promo;

    private String tgl_akhir_promo;

    private String jam_mulai_promo;

    private String jam_akhir_promo;

    private String jenis_mobil;

    private String nomor_kursi;

    private String hari_berlaku;

    private String images;

    public String getKodePromo() {
        return kode_promo;
    }

    public void setKodePromo(String kode_promo) {
        this.kode_promo = kode_promo;
    }

    public String getNamaPromo() {
        return nama_promo;
    }

    public void setNamaPromo(String nama_promo) {
        this.nama_promo = nama_promo;
    }

    public Integer getHargaTiket() {
        return harga_tiket;
    }

    public void setHargaTiket(Integer harga_tiket) {
        this.harga_tiket = harga_tiket;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getIdJurusan() {
        return id_jurusan;
    }

    public void setIdJurusan(String id_jurusan) {
        this.id_jurusan = id_jurusan;
    }

    public String getCabangAsal() {
        return cabang_asal;
    }

    public void setCabangAsal(String cabang_asal) {
        this.cabang_asal = cabang_asal;
    }

    public String getCabangTujuan() {
        return cabang_tujuan;
    }

    public void setCabangTujuan(String cabang_tujuan) {
        this.cabang_tujuan = cabang_tujuan;
    }

    public String getTglMulaiPromo() {
        return tgl_mulai_promo;
    }

    public void setTglMulaiPromo(String tgl_mulai_promo) {
        this.tgl_mulai_promo = tgl_mulai_promo;
    }

    public String getTglAkhirPromo() {
        return tgl_akhir_promo;
    }

    public void setTglAkhirPromo(String tgl_akhir_promo) {
        this.tgl_akhir_promo = tgl_akhir_promo;
    }

    public String getJamMulaiPromo() {
        return jam_mulai_promo;
    }

    public void setJamMulaiPromo(String jam_mulai_promo) {
        this.jam_mulai_promo = jam_mulai_promo;
    }

    public String getJamAkhirPromo() {
        return jam_akhir_promo;
    }

    public void setJamAkhirPromo(String jam_akhir_promo) {
        this.jam_akhir_promo = jam_akhir_promo;
    }

    public String getJenisMobil() {
        return jenis_mobil;
    }

    public void setJenisMobil(String jenis_mobil) {
        this.jenis_mobil = jenis_mobil;
    }

    public String getNomorKursi() {
        return nomor_kursi;
    }

    public void setNomorKursi(String nomor_kursi) {
        this.nomor_kursi = nomor_kursi;
    }

    public String getHariBerlaku() {
        return hari_berlaku;
    }

    public void setHariBerlaku(String hari_berlaku) {
        this.hari_berlaku = hari_berlaku;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kode_promo);
        dest.writeString(this.nama_promo);
        // The price and discount use writeValue, which writes a type tag first, so null and 0 stay
        // distinct.
        dest.writeValue(this.harga_tiket);
        dest.writeValue(this.discount);
        dest.writeString(this.keterangan);
        dest.writeString(this.id_jurusan);
        dest.writeString(this.cabang_asal);
        dest.writeString(this.cabang_tujuan);
        dest.writeString(this.tgl_mulai_promo);
        dest.writeString(this.tgl_akhir_promo);
        dest.writeString(this.jam_mulai_promo);
        dest.writeString(this.jam_akhir_promo);
        dest.writeString(this.jenis_mobil);
        dest.writeString(this.nomor_kursi);
        dest.writeString(this.hari_berlaku);
        dest.writeString(this.images);
    }

    /**
     * Lets callers create an empty instance and fill it with setters.
     */
    public PromoList3() {

    }

    protected PromoList3(Parcel in) {
        this.kode_promo = in.readString();
        this.nama_promo = in.readString();
        // The cast is needed because readValue returns Object; a null written earlier comes back
        // as null.
        this.harga_tiket = (Integer) in.readValue(Integer.class.getClassLoader());
        this.discount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.keterangan = in.readString();
        this.id_jurusan = in.readString();
        this.cabang_asal = in.readString();
        this.cabang_tujuan = in.readString();
        this.tgl_mulai_promo = in.readString();
        this.tgl_akhir_promo = in.readString();
        this.jam_mulai_promo = in.readString();
        this.jam_akhir_promo = in.readString();
        this.jenis_mobil = in.readString();
        this.nomor_kursi = in.readString();
        this.hari_berlaku = in.readString();
        this.images = in.readString();
    }

    /**
     * Android reflects on the public static CREATOR field to turn a parcel back into a PromoList3,
     * or to allocate an array of them.
     */
    public static final Parcelable.Creator<PromoList3> CREATOR = new Parcelable.Creator<PromoList3>() {
        @Override
        public PromoList3 createFromParcel(Parcel source) {
            return new PromoList3(source);
        }

        @Override
        public PromoList3[] newArray(int size) {
            return new PromoList3[size];
        }
    };

}
