/*
 * Checks the inbox screen against the server's inbox data. Each message row gets an icon by its
 * type and unread rows get a distinct background. Tapping a row opens the message and has the
 * server mark only that one read. The helpers row and status find a message by title, one in the
 * visible list and one in the server state, and both throw an AssertionError instead of returning
 * null when the title is absent.
 */
package com.veltanix.android.mgo.activities.home.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;

import org.junit.Test;

/** J35: the member's inbox, read marking on the server, and the message view. */
public class InboxActivityTest extends Harness {

    /** The row showing this title. */
    public static View row(RecyclerView list, String title) {
        // Only rows currently attached to the RecyclerView are searched, so a message scrolled out
        // of view counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) return row;
        }
        throw new AssertionError("no message " + title);
    }

    /** The status of the message with this title in the stand-in server's state. */
    public static String status(JsonObject state, String title) {
        for (JsonElement m : state.getAsJsonArray("inbox")) {
            JsonObject message = m.getAsJsonObject();
            if (message.get("title").getAsString().equals(title)) return message.get("status").getAsString();
        }
        throw new AssertionError("no message " + title);
    }

    private static int background(View row) {
        // Assumes the row background is a plain ColorDrawable; any other drawable makes this cast
        // fail.
        return ((ColorDrawable) row.findViewById(R.id.background_list).getBackground()).getColor();
    }

    private static int icon(View row) {
        // Compares the resource id the icon was created from, so each message type is matched to
        // its drawable without comparing pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void messagesShowByTypeAndATapMarksOneReadAndOpensIt() {
        signedInMember();
        InboxActivity inbox = launch(InboxActivity.class);
        RecyclerView list = inbox.findViewById(R.id.rv_inbox);
        // Waiting for three bound rows keeps the title lookups below from running before the
        // adapter has filled the list.
        waitFor("messages", () -> list.getChildCount() == 3);
        View promo = row(list, "Diskon Pagi"), voucher = row(list, "Voucher Baru"), info = row(list, "Jadwal Baru");
        assertEquals(R.drawable.ic_promo_grey, icon(promo));
        assertEquals(R.drawable.ic_voucher_grey, icon(voucher));
        assertEquals(R.drawable.ic_info_grey, icon(info));
        assertEquals(inbox.getColor(R.color.colorUnread), background(voucher));
        assertEquals(Color.WHITE, background(info));
        assertEquals("20 May 2024", ((TextView) info.findViewById(R.id.tgl)).getText().toString());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.iv_img_notif).getVisibility());
        assertEquals(View.GONE, voucher.findViewById(R.id.iv_img_notif).getVisibility());

        voucher.findViewById(R.id.layout_list).performClick();
        InfoActivity message = follow(InfoActivity.class);
        assertEquals("Voucher Baru", text(message, R.id.title));
        assertEquals("Voucher HEMAT25 senilai Rp25.000 sudah masuk ke akun anda.", text(message, R.id.message));
        // The read mark is sent after the message opens, so the test polls the server state until
        // the voucher message reads Read.
        waitFor("read on the server", () -> status(state(), "Voucher Baru").equals("Read"));
        idle();
        // After the list rebinds, the opened message's row has lost its unread background.
        assertEquals(Color.WHITE, background(row(list, "Voucher Baru")));
        // The other message must stay Unread, showing that the tap marked a single message.
        assertEquals("Unread", status(state(), "Diskon Pagi"));
    }
}
