// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth): phone sign-in checked by the
// stand-in server (POST <standin_server_url>auth/verify).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import com.google.firebase.StandInClient;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /**
     * Has the server check the credential's verification id and SMS code off the main thread. The
     * task (listeners run on the main thread) gets the signed-in user, or a
     * FirebaseAuthInvalidCredentialsException for a wrong code.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        new Thread(() -> {
            try {
                Map<String, String> form = new HashMap<>();
                form.put("verification_id", String.valueOf(phone.getVerificationId()));
                form.put("code", String.valueOf(phone.getSmsCode()));
                StandInClient.Reply reply = StandInClient.post("auth/verify", form);
                if (reply.code == 200) {
                    FirebaseUser user = new FirebaseUser(JsonParser.parseString(reply.body).getAsJsonObject().get("id_token").getAsString());
                    currentUser = user;
                    source.setResult(() -> user);
                } else if (reply.code == 400) {
                    source.setException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", reply.body));
                } else {
                    source.setException(new FirebaseException("HTTP " + reply.code + ": " + reply.body));
                }
            } catch (IOException e) {
                source.setException(new FirebaseException(e.toString()));
            }
        }, "firebase-auth-sign-in").start();
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
