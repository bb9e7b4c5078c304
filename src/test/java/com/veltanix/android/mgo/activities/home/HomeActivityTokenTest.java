/*
 * Launches Home for a signed-in member and checks, through the server state, that the device is
 * registered under the Firebase push token with the member's phone and Build.MODEL. It also checks
 * that the same token was saved in preferences under gcmtokenkey.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.veltanix.android.mgo.Harness;

import org.junit.Test;

/** J5 from Home: the signed-in user's device is registered with the push token and the phone. */
public class HomeActivityTokenTest extends Harness {

    @Test
    public void homeRegistersThePushTokenWithThePhone() {
        signedInMember();
        launch(HomeActivity.class);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Registration happens in the background, so the test polls until the server's devices
        // object holds a key equal to the token.
        waitFor("device registration", () -> state().getAsJsonObject("devices").has(token));
        JsonObject device = state().getAsJsonObject("devices").getAsJsonObject(token);
        assertEquals(MEMBER_PHONE, device.get("indication").getAsString());
        assertEquals(Build.MODEL, device.get("device").getAsString());
        assertEquals(token, prefs().getString("gcmtokenkey", ""));
    }
}
