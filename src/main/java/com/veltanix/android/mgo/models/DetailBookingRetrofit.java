/*
 * Mutable holder for a booking's full detail record. Besides the fields DetailBooking has, it
 * holds the orderer's name, address, phone and email, the schedule code, the branch locations, the
 * sales channel, an OTP, an info string, id_jurusan, and mutasi and refund flags for each
 * passenger. It has no Parcelable or Serializable support and no logic beyond plain getters and
 * setters named after the snake_case fields. The amounts are primitive ints, so a value that was
 * never set reads as 0 rather than null.
 */
package com.veltanix.android.mgo.models;

import java.util.List;

public class DetailBookingRetrofit {

    /**
     * info, otp and id_jurusan start as empty strings, so their getters return non-null unless a
     * setter is given null. Every other String field starts null.
     */
    private String info = "";
    private String otp = "";

    private String kode_booking;
    private String cabang_asal;
    private String cabang_tujuan;
    private String lokasi_cabang_asal;
    private String lokasi_cabang_tujuan;
    private String tgl_berangkat;
    private String jam_berangkat;
    private String waktu_pesan;
    private String status;
    private String nama_pemesan;
    private String alamat_pemesan;
    private String telp_pemesan;
    private String email_pemesan;
    private String kode_jadwal;
    private String kode_pembayaran;
    /**
     * Primitive ints default to 0, so a real zero amount cannot be told apart from one that was
     * never set.
     */
    private int harga_tiket;
    private int discount;
    private int harga_total;
    private String jenis_pembayaran;
    private String payment_channel;
    private String sales_channel;
    private String batas_pembayaran;
    /**
     * Starts null, with no empty-list default, so callers of getPenumpang must check for null.
     */
    private List<PenumpangBean> penumpang;

    public String getId_jurusan() {
        return id_jurusan;
    }

    public void setId_jurusan(String id_jurusan) {
        this.id_jurusan = id_jurusan;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour; it starts as an empty string
     * like info and otp.
     */
    private String id_jurusan = "";

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Starts null, unlike id_jurusan.
     */
    private String payment_url;

    public String getLokasi_cabang_asal() {
        return lokasi_cabang_asal;
    }

    public void setLokasi_cabang_asal(String lokasi_cabang_asal) {
        this.lokasi_cabang_asal = lokasi_cabang_asal;
    }

    public String getLokasi_cabang_tujuan() {
        return lokasi_cabang_tujuan;
    }

    public void setLokasi_cabang_tujuan(String lokasi_cabang_tujuan) {
        this.lokasi_cabang_tujuan = lokasi_cabang_tujuan;
    }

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

    public String getNama_pemesan() {
        return nama_pemesan;
    }

    public void setNama_pemesan(String nama_pemesan) {
        this.nama_pemesan = nama_pemesan;
    }

    public String getAlamat_pemesan() {
        return alamat_pemesan;
    }

    public void setAlamat_pemesan(String alamat_pemesan) {
        this.alamat_pemesan = alamat_pemesan;
    }

    public String getTelp_pemesan() {
        return telp_pemesan;
    }

    public void setTelp_pemesan(String telp_pemesan) {
        this.telp_pemesan = telp_pemesan;
    }

    public String getEmail_pemesan() {
        return email_pemesan;
    }

    public void setEmail_pemesan(String email_pemesan) {
        this.email_pemesan = email_pemesan;
    }

    public String getKode_jadwal() {
        return kode_jadwal;
    }

    public void setKode_jadwal(String kode_jadwal) {
        this.kode_jadwal = kode_jadwal;
    }

    public String getKode_pembayaran() {
        return kode_pembayaran;
    }

    public void setKode_pembayaran(String kode_pembayaran) {
        this.kode_pembayaran = kode_pembayaran;
    }

    /**
     * harga_tiket, discount and harga_total are stored independently; nothing here checks that the
     * total matches the price minus the discount.
     */
    public int getHarga_tiket() {
        return harga_tiket;
    }

    public void setHarga_tiket(int harga_tiket) {
        this.harga_tiket = harga_tiket;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getHarga_total() {
        return harga_total;
    }

    public void setHarga_total(int harga_total) {
        this.harga_total = harga_total;
    }

    public String getJenis_pembayaran() {
        return jenis_pembayaran;
    }

    public void setJenis_pembayaran(String jenis_pembayaran) {
        this.jenis_pembayaran = jenis_pembayaran;
    }

    public String getPayment_url() {
        return payment_url;
    }

    public void setPayment_url(String payment_url) {
        this.payment_url = payment_url;
    }

    public String getPayment_channel() {
        return payment_channel;
    }

    public void setPayment_channel(String payment_channel) {
        this.payment_channel = payment_channel;
    }

    public String getSales_channel() {
        return sales_channel;
    }

    public void setSales_channel(String sales_channel) {
        this.sales_channel = sales_channel;
    }

    /**
     * Starts null, and its placement among the methods has no effect.
     */
    private String waktu_bayar;

    public String getWaktu_bayar() {
        return waktu_bayar;
    }

    public void setWaktu_bayar(String waktu_bayar) {
        this.waktu_bayar = waktu_bayar;
    }

    public String getBatas_pembayaran() {
        return batas_pembayaran;
    }

    public void setBatas_pembayaran(String batas_pembayaran) {
        this.batas_pembayaran = batas_pembayaran;
    }

    /**
     * Returns the stored list reference itself, so changes made through it change this object.
     */
    public List<PenumpangBean> getPenumpang() {
        return penumpang;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show up here.
     */
    public void setPenumpang(List<PenumpangBean> penumpang) {
        this.penumpang = penumpang;
    }

    /**
     * One passenger line holding a name, seat number and ticket number, plus int flags for mutasi
     * and for a refund request. The class has no parcel support.
     */
    public static class PenumpangBean {
        private String nama;
        private String no_kursi;
        private String no_tiket;
        /**
         * The flags are primitive ints and read 0 until they are set; no range is enforced.
         */
        private int flag_mutasi;
        private int flag_request_refund;

        public int getFlag_mutasi() {
            return flag_mutasi;
        }

        public void setFlag_mutasi(int flag_mutasi) {
            this.flag_mutasi = flag_mutasi;
        }

        public int getFlag_request_refund() {
            return flag_request_refund;
        }

        public void setFlag_request_refund(int flag_request_refund) {
            this.flag_request_refund = flag_request_refund;
        }

        public String getNama() {
            return nama;
        }

        public void setNama(String nama) {
            this.nama = nama;
        }

        public String getNo_kursi() {
            return no_kursi;
        }

        public void setNo_kursi(String no_kursi) {
            this.no_kursi = no_kursi;
        }

        public String getNo_tiket() {
            return no_tiket;
        }

        public void setNo_tiket(String no_tiket) {
            this.no_tiket = no_tiket;
        }
    }
}
