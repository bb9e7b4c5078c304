/*
 * Subclasses the Firebase instance ID service without overriding any callback.
 */
package com.veltanix.android.mgo.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
