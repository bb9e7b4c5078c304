/*
 * Parcelable schedule entry holding a code, departure time, seat layout, seat and booking counts,
 * ticket price, an open_sale value and a list of PromoJadwal promos. writeToParcel and the Parcel
 * constructor share one fixed field order. The four Integer fields go through writeValue and
 * readValue so that null survives, and the promo list goes last through the nested CREATOR.
 * PromoJadwal follows the same pattern with four strings.
 */
package com.veltanix.android.mgo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Jadwal implements Parcelable {
    private String kode;
    private String jam_berangkat;
    private String layout_kursi;
    private Integer jumlah_kursi;
    private Integer jumlah_booking;
    private Integer harga_tiket;
    /**
     * Stays null until it is set or unparcelled; a null list is parcelled as -1 and read back as
     * null.
     */
    private List<PromoJadwal> promo = null;
    /**
     * Boxed Integer, so it is null until setOpen_sale is called or a parcel supplies it.
     */
    private Integer open_sale;


    /**
     * Leaves every field null, for filling through the setters.
     */
    public Jadwal() {
    }

    public Integer getOpen_sale() {
        return open_sale;
    }

    public void setOpen_sale(Integer open_sale) {
        this.open_sale = open_sale;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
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

    public List<PromoJadwal> getPromo() {
        return promo;
    }

    public void setPromo(List<PromoJadwal> promo) {
        this.promo = promo;
    }

    /**
     * Promo attached to a schedule. All four values, including nominal and kursi, are kept as
     * strings, so any numeric use must parse them first.
     */
    public static class PromoJadwal implements Parcelable {
        private String nama_promo;
        private String kode_promo;
        private String nominal;
        private String kursi;

        public String getNamaPromo() {
            return nama_promo;
        }

        public void setNamaPromo(String namaPromo) {
            this.nama_promo = namaPromo;
        }

        public String getKodePromo() {
            return kode_promo;
        }

        public void setKodePromo(String kodePromo) {
            this.kode_promo = kodePromo;
        }

        public String getNominal() {
            return nominal;
        }

        public void setNominal(String nominal) {
            this.nominal = nominal;
        }

        public String getKursi() {
            return kursi;
        }

        public void setKursi(String kursi) {
            this.kursi = kursi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nama_promo);
            dest.writeString(kode_promo);
            dest.writeString(nominal);
            dest.writeString(kursi);
        }

        public PromoJadwal() {
        }

        /**
         * Reads the four strings in the same order that writeToParcel above writes them.
         */
        protected PromoJadwal(Parcel in) {
            nama_promo = in.readString();
            kode_promo = in.readString();
            nominal = in.readString();
            kursi = in.readString();
        }

        /**
         * Used by createTypedArrayList in the Jadwal constructor to rebuild each promo.
         */
        public static final Creator<PromoJadwal> CREATOR = new Creator<PromoJadwal>() {
            @Override
            public PromoJadwal createFromParcel(Parcel in) {
                return new PromoJadwal(in);
            }

            @Override
            public PromoJadwal[] newArray(int size) {
                return new PromoJadwal[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. These writes define the parcel layout that the Jadwal(Parcel) constructor
     * must mirror.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kode);
        dest.writeString(jam_berangkat);
        dest.writeString(layout_kursi);
        dest.writeValue(jumlah_kursi);
        dest.writeValue(jumlah_booking);
        dest.writeValue(harga_tiket);
        // open_sale is written before promo although it is declared after it; what matters is that
        // the constructor reads in this same order.
        dest.writeValue(open_sale);
        dest.writeTypedList(promo);
    }

    /**
     * Mirrors writeToParcel: the three strings, then the four Integers, then the promo list. A
     * change to one side without the other misreads every later field.
     */
    protected Jadwal(Parcel in) {
        kode = in.readString();
        jam_berangkat = in.readString();
        layout_kursi = in.readString();
        // The cast is needed because readValue returns Object; a null written by writeValue comes
        // back as null.
        jumlah_kursi = (Integer) in.readValue(Integer.class.getClassLoader());
        jumlah_booking = (Integer) in.readValue(Integer.class.getClassLoader());
        harga_tiket = (Integer) in.readValue(Integer.class.getClassLoader());
        open_sale = (Integer) in.readValue(Integer.class.getClassLoader());
        promo = in.createTypedArrayList(PromoJadwal.CREATOR);
    }

    /**
     * Android looks up this static field by name when it rebuilds a Jadwal, or an array of them,
     * from a Parcel.
     */
    public static final Creator<Jadwal> CREATOR = new Creator<Jadwal>() {
        @Override
        public Jadwal createFromParcel(Parcel in) {
            return new Jadwal(in);
        }

        @Override
        public Jadwal[] newArray(int size) {
            return new Jadwal[size];
        }
    };
}
