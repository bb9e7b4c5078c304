// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (firebase-auth).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** A wrong SMS code or a malformed phone number. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
