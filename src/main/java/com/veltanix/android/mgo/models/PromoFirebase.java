/*
 * Holds a promo's browser URL, banner and name so they can be passed between Android components as
 * a Parcelable.
 */
package com.veltanix.android.mgo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PromoFirebase implements Parcelable{

    private String url_browser;

    private String banner;

    private String nama;

    public String getUrl_browser() {
        return url_browser;
    }

    public void setUrl_browser(String url_browser) {
        this.url_browser = url_browser;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public PromoFirebase() {

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.banner);
        dest.writeString(this.nama);
        dest.writeString(this.url_browser);
    }

    protected PromoFirebase(Parcel in) {
        this.banner = in.readString();
        this.nama = in.readString();
        this.url_browser = in.readString();
    }

    /**
     * Android finds this public static CREATOR field to rebuild objects from a parcel.
     */
    public static final Parcelable.Creator<PromoFirebase> CREATOR = new Parcelable.Creator<PromoFirebase>() {
        @Override
        public PromoFirebase createFromParcel(Parcel source) {
            return new PromoFirebase(source);
        }

        @Override
        public PromoFirebase[] newArray(int size) {
            return new PromoFirebase[size];
        }
    };
}
