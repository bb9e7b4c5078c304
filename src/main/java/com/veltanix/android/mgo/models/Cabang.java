/*
 * Holds a branch record with read-only getters and implements Parcelable, so a branch can be
 * passed in Intents or Bundles. writeToParcel writes the seven strings, and CREATOR rebuilds the
 * object through the Parcel constructor, which reads them back in the same sequence.
 */
package com.veltanix.android.mgo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A branch from cabang.php. flag_aktif "1" marks an active branch; is_travel is "1" for
 * door-to-door service and "0" for an outlet. The Parcel order must match writeToParcel.
 */
public class Cabang implements Parcelable {
    private String kode;
    private String nama;
    private String alamat;
    private String kota;
    private String flag_aktif;
    private String is_travel;
    private String url_map;

    /**
     * All fields start null, and nothing in this class assigns them except the Parcel constructor.
     */
    public Cabang() { }

    /**
     * The strings are read by position. A new field has to be added at the same place here and in
     * writeToParcel, or every later value shifts into the wrong field.
     */
    protected Cabang(Parcel in) {
        this.kode = in.readString();
        this.nama = in.readString();
        this.alamat = in.readString();
        this.kota = in.readString();
        this.flag_aktif = in.readString();
        this.is_travel = in.readString();
        this.url_map = in.readString();
    }

    public static final Creator<Cabang> CREATOR = new Creator<Cabang>() {
        @Override
        public Cabang createFromParcel(Parcel source) {
            return new Cabang(source);
        }

        @Override
        public Cabang[] newArray(int size) {
            return new Cabang[size];
        }
    };

    public String getKode() {
        return kode;
    }

    public String getNama() {
        return nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getKota() {
        return kota;
    }

    /**
     * The flag is returned raw as text; callers compare it with "1" themselves.
     */
    public String getFlagAktif() {
        return flag_aktif;
    }

    public String getIsTravel() {
        return is_travel;
    }

    public String getUrl_map() {
        return url_map;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kode);
        dest.writeString(this.nama);
        dest.writeString(this.alamat);
        dest.writeString(this.kota);
        dest.writeString(this.flag_aktif);
        dest.writeString(this.is_travel);
        dest.writeString(this.url_map);
    }
}
