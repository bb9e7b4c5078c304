// Stand-in for com.google.firebase.FirebaseTooManyRequestsException (firebase-common).
package com.google.firebase;

/** Too many requests from this device; the stand-in phone sign-in raises it on HTTP 429. */
public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String detailMessage) {
        super(detailMessage);
    }
}
