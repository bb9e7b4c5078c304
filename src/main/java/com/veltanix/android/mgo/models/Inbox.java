/*
 * Holds one message with a getter for every field and a single mutator, setStatus, so a screen can
 * change the read state locally. It implements Parcelable through CREATOR, and writeToParcel and
 * the Parcel constructor move the eight strings by position.
 */
package com.veltanix.android.mgo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One inbox message from fcm/inbox.php. status is "Unread" or "Read"; data holds the booking code
 * for reservation and otp messages. The Parcel order must match writeToParcel.
 */
public class Inbox implements Parcelable {
    private String push_id;
    private String push_type;
    private String title;
    private String message;
    private String images;
    private String status;
    private String receive_date;
    private String data;

    /**
     * All fields stay null here; only the Parcel constructor fills them within this class.
     */
    public Inbox() { }

    /**
     * There is one readString per field, in declared order. A missing or extra call misaligns
     * every later field; for example, status would receive the receive_date value.
     */
    protected Inbox(Parcel in) {
        this.push_id = in.readString();
        this.push_type = in.readString();
        this.title = in.readString();
        this.message = in.readString();
        this.images = in.readString();
        this.status = in.readString();
        this.receive_date = in.readString();
        this.data = in.readString();
    }

    public static final Creator<Inbox> CREATOR = new Creator<Inbox>() {
        @Override
        public Inbox createFromParcel(Parcel source) {
            return new Inbox(source);
        }

        @Override
        public Inbox[] newArray(int size) {
            return new Inbox[size];
        }
    };

    public String getPushId() {
        return push_id;
    }

    public String getPushType() {
        return push_type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImages() {
        return images;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field that can change after creation. The change stays in this object;
     * the server is told separately, for example through ApiRequests.markInboxRead.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceiveDate() {
        return receive_date;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor, with status sixth.
        dest.writeString(this.push_id);
        dest.writeString(this.push_type);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.images);
        dest.writeString(this.status);
        dest.writeString(this.receive_date);
        dest.writeString(this.data);
    }
}
