package com.veltanix.android.mgo.response;

import com.google.gson.annotations.SerializedName;
import com.veltanix.android.mgo.models.Inbox;

import java.util.List;

/**
 * fcm/inbox.php: the messages in result, and the number of unread ones in total_unread.
 */
public class InboxResponse {

    @SerializedName(value = "tiketux")
    private Tiketux tiketux;

    public Tiketux getTiketux() {
        return tiketux;
    }

    public static class Tiketux extends TiketuxResponse.Tiketux<List<Inbox>> {
        @SerializedName(value = "total_unread")
        private int totalUnread;

        public int getTotalUnread() {
            return totalUnread;
        }
    }
}
