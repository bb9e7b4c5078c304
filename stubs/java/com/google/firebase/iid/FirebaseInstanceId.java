// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): the push token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltanix.android.mgo.BaseApplication;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /** The token of this install: made on first use and kept in the app's preferences. */
    public synchronized String getToken() {
        SharedPreferences prefs = BaseApplication.getAppContext().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
