// Stand-in for com.google.firebase.FirebaseException (firebase-common), the base of Firebase errors.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String detailMessage) {
        super(detailMessage);
    }
}
