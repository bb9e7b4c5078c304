// Stand-in for com.google.firebase.auth.PhoneAuthCredential (firebase-auth).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/** A verification id with the SMS code typed for it; Parcelable as the real one, for intent extras. */
public class PhoneAuthCredential extends AuthCredential implements Parcelable {

    public static final Parcelable.Creator<PhoneAuthCredential> CREATOR = new Parcelable.Creator<PhoneAuthCredential>() {
        @Override
        public PhoneAuthCredential createFromParcel(Parcel source) {
            return new PhoneAuthCredential(source.readString(), source.readString());
        }

        @Override
        public PhoneAuthCredential[] newArray(int size) {
            return new PhoneAuthCredential[size];
        }
    };

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    public String getSmsCode() {
        return smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the verification id and the code are parcelled; Firebase's credential holds more,
        // such as the phone number.
        dest.writeString(verificationId);
        dest.writeString(smsCode);
    }
}
