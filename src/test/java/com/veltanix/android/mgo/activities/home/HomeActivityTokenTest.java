package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.android.mgo.Harness;

import org.junit.Test;

/** J5 from Home: the signed-in user's device is registered with the push token and the phone. */
public class HomeActivityTokenTest extends Harness {

    private JsonObject devices() {
        try {
            return JsonParser.parseString(http("GET", "standin/state", null)).getAsJsonObject().getAsJsonObject("devices");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeRegistersThePushTokenWithThePhone() {
        signedInMember();
        launch(HomeActivity.class);
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor("device registration", () -> devices().has(token));
        assertEquals(MEMBER_PHONE, devices().getAsJsonObject(token).get("indication").getAsString());
        assertEquals(Build.MODEL, devices().getAsJsonObject(token).get("device").getAsString());
        assertEquals(token, prefs().getString("gcmtokenkey", ""));
    }
}
