/*
 * Carries a text label and a status for one timeline entry so it can be passed between Android
 * components as a Parcel. writeToParcel writes the text and then the status ordinal, and the
 * Parcel constructor reads them back in that same order. It maps the ordinal back through
 * TimelinePaketStatus.values().
 */
package com.veltanix.android.mgo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TimelinePaket implements Parcelable {

    private String text;
    private TimelinePaketStatus mStatus;

    public TimelinePaket() {

    }

    public TimelinePaket(String text, TimelinePaketStatus status) {
        this.text = text;
        this.mStatus = status;
    }

    public String getText() {
        return text;
    }

    public TimelinePaketStatus getmStatus() {
        return mStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // -1 marks a missing status
        dest.writeInt(this.mStatus == null ? -1 : this.mStatus.ordinal());
    }

    /**
     * Reads must follow the write order exactly. Because the status travels as an ordinal,
     * reordering the TimelinePaketStatus constants changes what stored values mean; COMPLETE is
     * written as 2 today.
     */
    protected TimelinePaket(Parcel in) {
        this.text = in.readString();
        int tmpMStatus = in.readInt();
        this.mStatus = tmpMStatus == -1 ? null : TimelinePaketStatus.values()[tmpMStatus];
    }

    /**
     * Parcelable needs this CREATOR to rebuild entries and arrays when the system unparcels them.
     */
    public static final Creator<TimelinePaket> CREATOR = new Creator<TimelinePaket>() {
        @Override
        public TimelinePaket createFromParcel(Parcel source) {
            return new TimelinePaket(source);
        }

        @Override
        public TimelinePaket[] newArray(int size) {
            return new TimelinePaket[size];
        }
    };
}
