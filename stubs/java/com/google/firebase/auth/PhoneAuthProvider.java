// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth): the SMS code is issued
// by the stand-in server (POST <standin_server_url>auth/send), which prints it in its log; a test
// reads it with GET auth/code?phone=<number>.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.StandInClient;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    public static final String PROVIDER_ID = "phone";
    private static PhoneAuthProvider instance;

    /** Callbacks of verifyPhoneNumber, run on the activity's main thread. */
    public abstract static class OnVerificationStateChangedCallbacks {

        /**
         * This stub never calls it, since it has no instant verification or SMS auto-retrieval;
         * Firebase calls it when the number is verified without a typed code.
         */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        /**
         * This is abstract here, so every subclass must implement it; in Firebase it has an empty
         * default body. That callbacks class also has onCodeAutoRetrievalTimeOut, which is absent
         * here.
         */
        public abstract void onCodeSent(String verificationId, ForceResendingToken token);
    }

    /** Lets a later verifyPhoneNumber replace the session it came from. */
    public static class ForceResendingToken implements Parcelable {

        public static final Parcelable.Creator<ForceResendingToken> CREATOR = new Parcelable.Creator<ForceResendingToken>() {
            @Override
            public ForceResendingToken createFromParcel(Parcel source) {
                return new ForceResendingToken(source.readString());
            }

            @Override
            public ForceResendingToken[] newArray(int size) {
                return new ForceResendingToken[size];
            }
        };

        private final String verificationId;

        ForceResendingToken(String verificationId) {
            this.verificationId = verificationId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(verificationId);
        }
    }

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) instance = new PhoneAuthProvider();
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * Asks the server off the main thread to send a code to the number; onCodeSent follows, or
     * onVerificationFailed. There is no automatic SMS retrieval, so the timeout is not used.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        new Thread(() -> {
            try {
                Map<String, String> form = new HashMap<>();
                form.put("phone", phoneNumber);
                if (token != null) form.put("resend", token.verificationId);
                StandInClient.Reply reply = StandInClient.post("auth/send", form);
                if (reply.code == 200) {
                    String id = JsonParser.parseString(reply.body).getAsJsonObject().get("verification_id").getAsString();
                    activity.runOnUiThread(() -> callbacks.onCodeSent(id, new ForceResendingToken(id)));
                    return;
                }
                FirebaseException failure = reply.code == 400
                        ? new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER", reply.body)
                        : reply.code == 429 ? new FirebaseTooManyRequestsException(reply.body)
                        : new FirebaseException("HTTP " + reply.code + ": " + reply.body);
                activity.runOnUiThread(() -> callbacks.onVerificationFailed(failure));
            } catch (IOException e) {
                activity.runOnUiThread(() -> callbacks.onVerificationFailed(new FirebaseException(e.toString())));
            }
        }, "firebase-auth-verify").start();
    }
}
