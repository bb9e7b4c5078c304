// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The user signed in by phone, with the id token the stand-in server issued at sign-in. */
public class FirebaseUser {

    private final String idToken;

    FirebaseUser(String idToken) {
        this.idToken = idToken;
    }

    /** The sign-in's id token; the stand-in server issues one per sign-in, so a refresh returns it too. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
