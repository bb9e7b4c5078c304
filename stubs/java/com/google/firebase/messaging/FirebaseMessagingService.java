// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging). There is
// no push channel here: a push is delivered by calling onMessageReceived on the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    /** Called for each push; subclasses handle it. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMessaging", "Message received: " + remoteMessage.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
