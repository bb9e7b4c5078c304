/*
 * Tests how the push service turns data pushes into notifications for a signed-in user. Each push
 * is a JSON object under the "message" data key, handed straight to onMessageReceived. The
 * notification posted under a given id is then read from the shadow NotificationManager. Checks
 * cover channel, title, text and tap target, plus counts of "notifReceiver" local broadcasts.
 * Promo and event pushes are also checked against the fake server's push_logs. A signed-out user
 * gets no notification and no broadcast.
 */
package com.veltanix.android.mgo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.activities.home.inbox.InboxActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J13: data pushes become notifications per type for a signed-in user. */
public class MyFirebaseMessagingServiceTest extends Harness {

    /**
     * broadcasts counts the "notifReceiver" broadcasts, and reported counts the promo and event
     * pushes expected in push_logs; JUnit builds a new instance per test, so both start at zero
     * each time.
     */
    private int broadcasts, reported;
    /**
     * Sent as each push's push_id; a test changes it between pushes to tell their messages apart.
     */
    private String pushId = "77";

    @Before
    public void countBroadcasts() {
        // Registered before every test, so each notifReceiver broadcast during the test adds one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("notifReceiver"));
    }

    /** Delivers a push as Firebase does and returns the notification posted under the id, or null. */
    private Notification push(String type, String image, String browser, int id) {
        JsonObject m = new JsonObject();
        m.addProperty("push_type", type);
        m.addProperty("title", "Judul " + type);
        m.addProperty("message", "Isi " + type);
        m.addProperty("push_id", pushId);
        m.addProperty("request_code", "RC1");
        // No image gives an empty string; otherwise the URL points at the test server.
        m.addProperty("images", image == null ? "" : server + "img/" + image);
        m.addProperty("url_browser", browser);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", m.toString()).build());
        idle();
        // Only promo and event pushes are reported, so only those wait for push_logs to reach the
        // running count; reports copies the count so the lambda sees a fixed value.
        if (type.equals("promo") || type.equals("event")) {
            int reports = ++reported;
            waitFor("report " + reports, () -> state().getAsJsonArray("push_logs").size() == reports);
        }
        // Returns null when nothing was posted under that id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static Intent tap(Notification n) {
        // The intent saved in the PendingIntent is the one a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static void check(Notification n, String channel, String type, Class<?> target) {
        assertEquals(channel, n.getChannelId());
        assertEquals("Judul " + type, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Isi " + type, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // An OTP push has no tap target, so target is null and the target check is skipped.
        if (target != null) assertEquals(target.getName(), tap(n).getComponent().getClassName());
    }

    @Test
    public void promoPushShowsNotificationAndIsReported() {
        signedInMember();
        Notification n = push("promo", "promo.png", "", 23);
        check(n, "Promo", "promo", HomeActivity.class);
        assertEquals(1, broadcasts);
        JsonObject log = state().getAsJsonArray("push_logs").get(0).getAsJsonObject();
        assertEquals("77", log.get("push_id").getAsString());
        assertEquals(MEMBER_PHONE, log.get("indication").getAsString());
    }

    @Test
    public void eachTypeHasItsChannelIdAndTarget() throws Exception {
        signedInMember();
        Notification n = push("reservation", "booking.png", "", 21);
        check(n, "Reservation", "reservation", InboxActivity.class);
        // A reservation push tells Inbox it came from a notification by setting the NOTIF extra to
        // 1.
        assertEquals(1, tap(n).getIntExtra(PKG + "NOTIF", -1));
        Notification voucher = push("voucher", null, "", 22);
        check(voucher, "Voucher", "voucher", InboxActivity.class);
        // Firing both content intents must start Inbox twice, once for each notification.
        n.contentIntent.send();
        voucher.contentIntent.send();
        waitForStart(InboxActivity.class);
        waitForStart(InboxActivity.class);
        check(push("notif", null, "", 24), "Notification", "notif", InboxActivity.class);
        n = push("otp", null, "", 25);
        check(n, "OTP", "otp", null);
        // An OTP notification has no content intent, so tapping it opens nothing.
        assertNull(n.contentIntent);
        check(push("event", "event.png", "", 26), "Event", "event", HomeActivity.class);
        // An event push with no image, posted under id 22, is expected on the Voucher channel
        // while still opening Home.
        check(push("event", null, "", 22), "Voucher", "event", HomeActivity.class);
        // A non-empty url_browser makes the tap open that URL with ACTION_VIEW instead of an app
        // screen.
        n = push("promo", null, "https://shuttle.example/promo/pagi", 23);
        assertEquals(Intent.ACTION_VIEW, tap(n).getAction());
        assertEquals("https://shuttle.example/promo/pagi", tap(n).getDataString());
        // Seven pushes give seven broadcasts; of these, only the two events and the promo are
        // reported, hence 3 logs.
        assertEquals(7, broadcasts);
        assertEquals(3, state().getAsJsonArray("push_logs").size());
    }

    @Test
    public void laterPushOfTheSameTypeOpensItsOwnMessage() {
        signedInMember();
        push("notif", null, "", 24);
        pushId = "78";
        // The second notif push under id 24 opens push_id 78, so the tap intent carries the newer
        // push's extras, not the first one's.
        assertEquals("78", tap(push("notif", null, "", 24)).getStringExtra(PKG + "push_id"));
    }

    @Test
    public void signedOutUserGetsNothing() {
        configured();
        // With no signed-in user, nothing is posted under the id, and a notif push does not wait
        // for a report.
        assertNull(push("notif", null, "", 24));
        assertEquals(0, broadcasts);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
