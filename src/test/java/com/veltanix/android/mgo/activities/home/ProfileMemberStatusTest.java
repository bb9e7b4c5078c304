/*
 * Checks what the account screen shows for a non-member phone under different member statuses from
 * the server. sitiHasStatus rewrites the server's data file with the chosen status and restarts
 * the StandInServer on the same port from a temporary copy. A Rejected status must show the
 * warning text and the upgrade layout, and the default data gives the upgrade layout only. With
 * the server stopped, a connection toast appears, the shimmer is hidden and the name from the
 * local session still shows.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;

import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

/** J7 branches: what the account screen shows for each member status from customer/detail.php. */
public class ProfileMemberStatusTest extends Harness {

    /**
     * In the server data this phone's member has no member status unless sitiHasStatus sets one.
     */
    private static final String SITI = "081298765432";

    /** Restarts the stand-in server with Siti's member status set in its data. */
    private void sitiHasStatus(String status) throws Exception {
        // Every member whose no_telp matches gets the new status; the source data file itself is
        // left unchanged.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement member : data.getAsJsonArray("members")) {
            if (SITI.equals(member.getAsJsonObject().get("no_telp").getAsString())) {
                member.getAsJsonObject().addProperty("status", status);
            }
        }
        // A temporary copy holds the changed data and is deleted when the JVM exits.
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The server reads standin.data as it starts, so the property must be set between stop and
        // start.
        StandInServer.stop();
        System.setProperty("standin.data", file.getPath());
        try {
            // The same port is reused because the app's configured server address already includes
            // it.
            StandInServer.start(new URL(server).getPort());
        } finally {
            // Clearing the property in finally means later restarts use the default data, even if
            // this start fails.
            System.clearProperty("standin.data");
        }
    }

    private ProfileActivity profileOfSiti() {
        signedIn(SITI, "Siti Aminah", "siti@example.com");
        return launch(ProfileActivity.class);
    }

    private void waitForShown(ProfileActivity profile, int id) {
        waitFor("status shown", () -> profile.findViewById(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rejectedRegistrationAsksForTheFormAgain() throws Exception {
        sitiHasStatus("Rejected");
        ProfileActivity profile = profileOfSiti();
        waitForShown(profile, R.id.rl_warning);
        assertEquals("Data tidak lengkap / data tidak sesuai mohon isi form member kembali.", text(profile, R.id.text_warning));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_upgrade).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.card_status_member).getVisibility());
    }

    @Test
    public void nonMemberIsOfferedTheUpgradeOnly() {
        // No status is set here, so the default data gives the non-member case.
        ProfileActivity profile = profileOfSiti();
        waitForShown(profile, R.id.layout_upgrade);
        assertEquals(View.GONE, profile.findViewById(R.id.rl_warning).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.card_status_member).getVisibility());
    }

    @Test
    public void unreachableServerIsReportedAndTheProfileStillShows() {
        // The server is stopped before the screen opens, so the member detail request fails.
        StandInServer.stop();
        ProfileActivity profile = profileOfSiti();
        waitForToast("Gagal Terhubung ke server");
        // The shimmer must be hidden after the failure, so the screen does not stay in its loading
        // state.
        assertEquals(View.GONE, profile.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals("Siti Aminah", text(profile, R.id.txtName));
    }
}
