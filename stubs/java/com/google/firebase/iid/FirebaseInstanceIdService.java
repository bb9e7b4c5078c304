// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseInstanceIdService extends Service {

    /** Called when the token changes; subclasses send it on. */
    public void onTokenRefresh() {
        Log.d("FirebaseInstanceId", "Token refreshed: " + FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
