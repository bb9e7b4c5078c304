// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth): what signInWithCredential
// takes; the only kind here is PhoneAuthCredential.
package com.google.firebase.auth;

public abstract class AuthCredential {

    /** The sign-in provider, "phone" for the stand-in's credentials. */
    public abstract String getProvider();
}
