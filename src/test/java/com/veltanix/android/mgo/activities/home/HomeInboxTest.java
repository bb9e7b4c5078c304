/*
 * Checks the INBOX tile's unread badge and how inbox messages become read. A push is delivered
 * straight to MyFirebaseMessagingService, and the badge must then appear. After two messages are
 * opened the badge must go on the next push, because the server then marks them read. A second
 * test books a trip first so that a payment message exists; opening that message must show the
 * booking and mark it read.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.inbox.InboxActivity;
import com.veltanix.android.mgo.activities.home.inbox.InboxActivityTest;
import com.veltanix.android.mgo.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The inbox tile's unread badge, refreshed when a push arrives, and messages counted read on the server. */
public class HomeInboxTest extends BookingHarness {

    private void push() {
        // The service is created through Robolectric and its onMessageReceived is called directly,
        // with the payload as a JSON string in the data key "message" and push_type notif.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData("message", "{\"push_type\":\"notif\",\"title\":\"Info\",\"message\":\"Halo\"}").build());
    }

    /**
     * The badge counts as shown only when roundNotif is VISIBLE; INVISIBLE and GONE both read as
     * hidden.
     */
    private static boolean badge(HomeActivity home) {
        return HomeHarness.tile(home, "INBOX").findViewById(R.id.roundNotif).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pushShowsTheUnreadBadgeUntilTheMessagesAreRead() {
        signedInMember();
        HomeActivity home = launch(HomeActivity.class);
        // Four tiles must be bound before tile() can find the INBOX row, since it searches only
        // rows that are already laid out.
        waitFor("menu", () -> home.<RecyclerView>findViewById(R.id.rvMenu).getChildCount() == 4);
        assertFalse(badge(home));
        push();
        waitFor("badge", () -> badge(home));

        HomeHarness.tile(home, "INBOX").findViewById(R.id.CardView).performClick();
        RecyclerView list = follow(InboxActivity.class).findViewById(R.id.rv_inbox);
        waitFor("messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        for (String title : new String[]{"Diskon Pagi", "Voucher Baru"}) {
            InboxActivityTest.row(list, title).findViewById(R.id.layout_list).performClick();
            waitFor(title + " read", () -> InboxActivityTest.status(state(), title).equals("Read"));
        }
        // A fresh push makes the screen count unread messages again; without it the badge would
        // not be re-checked.
        push();
        waitFor("badge gone", () -> !badge(home));
    }

    @Test
    public void bookingMessageOpensTheBookingAndCountsRead() throws Exception {
        // Booking before sign-in adds a "Menunggu pembayaran <kode>" message to the inbox, which
        // is why four messages are expected here instead of three.
        String kode = book(1, "1").get("kodeBooking").getAsString();
        String title = "Menunggu pembayaran " + kode;
        signedInMember();
        RecyclerView list = launch(InboxActivity.class).findViewById(R.id.rv_inbox);
        waitFor("messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        View row = InboxActivityTest.row(list, title);
        // A message created moments ago shows its age in seconds, for example "3 Detik lalu".
        assertTrue(HomeHarness.text(row, R.id.tgl).matches("\\d+ Detik lalu"));
        row.findViewById(R.id.layout_list).performClick();
        BookingDetailActivity detail = follow(BookingDetailActivity.class);
        waitFor("booking", () -> HomeHarness.text(detail, R.id.kode_booking).contains(kode));
        waitFor("read", () -> InboxActivityTest.status(state(), title).equals("Read"));
    }
}
