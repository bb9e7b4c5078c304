/*
 * Carries one booking's details between Android components as a Parcelable: booking code, origin
 * and destination, departure date and time, status, payment data, amounts and a list of Penumpang
 * passengers. writeToParcel writes the fields in a fixed order and the Parcel constructor reads
 * them back in exactly that order, so the two must always change together. Nested passengers go
 * through their own writeToParcel and CREATOR in the same way. The getters and setters expose
 * camel-case names over the snake_case fields.
 */
package com.veltanix.android.mgo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DetailBooking implements Parcelable {
    private String kode_booking;
    private String cabang_asal;
    private String cabang_tujuan;
    private String tgl_berangkat;
    private String jam_berangkat;
    private String waktu_pesan;
    private String status;
    private String kode_pembayaran;
    /**
     * The amounts are boxed Integers so they can be null; they travel through writeValue and
     * readValue, which write a type tag first and so carry null through unchanged.
     */
    private Integer harga_tiket;
    private Integer discount;
    private Integer harga_total;
    /**
     * Stays null until it is set or unparcelled; a null list is written as -1 and read back as
     * null, so callers of getPenumpang must handle null.
     */
    private List<Penumpang> penumpang = null;
    private String jenis_pembayaran;
    private String payment_url;
    private String payment_channel;
    private String waktu_bayar;
    private String batas_pembayaran;

    /**
     * Leaves every field null, for filling through the setters.
     */
    public DetailBooking() {
    }

    /**
     * Reads in the same order that writeToParcel writes; adding or moving a field on only one side
     * shifts every later read onto the wrong value.
     */
    protected DetailBooking(Parcel in) {
        kode_booking = in.readString();
        cabang_asal = in.readString();
        cabang_tujuan = in.readString();
        tgl_berangkat = in.readString();
        jam_berangkat = in.readString();
        waktu_pesan = in.readString();
        status = in.readString();
        kode_pembayaran = in.readString();
        // The cast is needed because readValue returns Object; a null written by writeValue comes
        // back as null, never as 0.
        harga_tiket = (Integer) in.readValue(Integer.class.getClassLoader());
        discount = (Integer) in.readValue(Integer.class.getClassLoader());
        harga_total = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds each passenger through Penumpang.CREATOR; it matches the writeTypedList call in
        // writeToParcel.
        penumpang = in.createTypedArrayList(Penumpang.CREATOR);
        jenis_pembayaran = in.readString();
        payment_url = in.readString();
        payment_channel = in.readString();
        waktu_bayar = in.readString();
        batas_pembayaran = in.readString();
    }

    /**
     * Android looks up this static field by name when it rebuilds a DetailBooking from a Parcel,
     * for example from an Intent extra.
     */
    public static final Creator<DetailBooking> CREATOR = new Creator<DetailBooking>() {
        @Override
        public DetailBooking createFromParcel(Parcel in) {
            return new DetailBooking(in);
        }

        @Override
        public DetailBooking[] newArray(int size) {
            return new DetailBooking[size];
        }
    };

    public String getKodeBooking() {
        return kode_booking;
    }

    public void setKodeBooking(String kodeBooking) {
        this.kode_booking = kodeBooking;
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

    public String getTglBerangkat() {
        return tgl_berangkat;
    }

    public void setTglBerangkat(String tglBerangkat) {
        this.tgl_berangkat = tglBerangkat;
    }

    public String getJamBerangkat() {
        return jam_berangkat;
    }

    public void setJamBerangkat(String jamBerangkat) {
        this.jam_berangkat = jamBerangkat;
    }

    public String getWaktuPesan() {
        return waktu_pesan;
    }

    public void setWaktuPesan(String waktuPesan) {
        this.waktu_pesan = waktuPesan;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKodePembayaran() {
        return kode_pembayaran;
    }

    public void setKodePembayaran(String kodePembayaran) {
        this.kode_pembayaran = kodePembayaran;
    }

    /**
     * getHarga and setHarga read and write harga_tiket, the per-ticket price field, not
     * harga_total.
     */
    public Integer getHarga() {
        return harga_tiket;
    }

    public void setHarga(Integer harga) {
        this.harga_tiket = harga;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getHargaTotal() {
        return harga_total;
    }

    public void setHargaTotal(Integer hargaTotal) {
        this.harga_total = hargaTotal;
    }

    public List<Penumpang> getPenumpang() {
        return penumpang;
    }

    public void setPenumpang(List<Penumpang> penumpang) {
        this.penumpang = penumpang;
    }

    public String getJenisPembayaran() {
        return jenis_pembayaran;
    }

    public void setJenisPembayaran(String jenisPembayaran) {
        this.jenis_pembayaran = jenisPembayaran;
    }

    public String getPaymentUrl() {
        return payment_url;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.payment_url = paymentUrl;
    }

    public String getPaymentChannel() {
        return payment_channel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.payment_channel = paymentChannel;
    }

    public String getWaktuBayar() {
        return waktu_bayar;
    }

    public void setWaktuBayar(String waktuBayar) {
        this.waktu_bayar = waktuBayar;
    }

    public String getBatasPembayaran() {
        return batas_pembayaran;
    }

    public void setBatasPembayaran(String batasPembayaran) {
        this.batas_pembayaran = batasPembayaran;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. The order of the writes below defines the parcel layout that the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kode_booking);
        dest.writeString(cabang_asal);
        dest.writeString(cabang_tujuan);
        dest.writeString(tgl_berangkat);
        dest.writeString(jam_berangkat);
        dest.writeString(waktu_pesan);
        dest.writeString(status);
        dest.writeString(kode_pembayaran);
        dest.writeValue(harga_tiket);
        dest.writeValue(discount);
        dest.writeValue(harga_total);
        // Writes the element count and then each passenger through Penumpang.writeToParcel, or
        // writes -1 when the list is null.
        dest.writeTypedList(penumpang);
        dest.writeString(jenis_pembayaran);
        dest.writeString(payment_url);
        dest.writeString(payment_channel);
        dest.writeString(waktu_bayar);
        dest.writeString(batas_pembayaran);
    }

    /**
     * One passenger entry made of three strings: name, seat number and ticket number. They are
     * parcelled in the same order in both directions.
     */
    public static class Penumpang implements Parcelable {
        private String nama;
        private String no_kursi;
        private String no_tiket;

        public String getNama() {
            return nama;
        }

        public void setNama(String nama) {
            this.nama = nama;
        }

        public String getNoKursi() {
            return no_kursi;
        }

        public void setNoKursi(String noKursi) {
            this.no_kursi = noKursi;
        }

        public String getNoTiket() {
            return no_tiket;
        }

        public void setNoTiket(String noTiket) {
            this.no_tiket = noTiket;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nama);
            dest.writeString(no_kursi);
            dest.writeString(no_tiket);
        }

        public Penumpang() {
        }

        /**
         * Must read nama, no_kursi and no_tiket in the same order that writeToParcel above writes
         * them.
         */
        protected Penumpang(Parcel in) {
            nama = in.readString();
            no_kursi = in.readString();
            no_tiket = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer constructor to rebuild each list element.
         */
        public static final Creator<Penumpang> CREATOR = new Creator<Penumpang>() {
            @Override
            public Penumpang createFromParcel(Parcel in) {
                return new Penumpang(in);
            }

            @Override
            public Penumpang[] newArray(int size) {
                return new Penumpang[size];
            }
        };
    }
}
