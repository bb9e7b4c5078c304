/*
 * Exercises the paged promo list. Scrolling to the bottom asks for the next page, and a failed
 * page shows a row with a retry button. Scrolling to the last promo doubles as proof that paging
 * still works, both after a second list is destroyed and after a failed load. A promo opens its
 * detail, whose button starts the route search for that promo.
 */
package com.veltanix.android.mgo.activities.home.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.reservasi.LintasActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.function.Predicate;

import standin.StandInServer;

/** J36: all promos, paged two at a time (3 pages of the 5 running promos), and a promo's detail. */
public class ListAllPromoActivityTest extends Harness {

    private RecyclerView allPromos() {
        configured();
        RecyclerView list = launch(ListAllPromoActivity.class).findViewById(R.id.rv_promo);
        // Four items means the first two pages of two promos each have arrived.
        waitFor("first pages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return list;
    }

    /** The bottom row once the user has scrolled down to one that matches. */
    private View scrollTo(RecyclerView list, String what, Predicate<View> wanted) {
        // A one-element array lets the polling lambda hand the found row back to the caller.
        View[] row = new View[1];
        waitFor(what, () -> {
            // Jumping to the last adapter position on each poll brings the end into view, which is
            // what asks the list for its next page; the bottom child is then tested.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            row[0] = list.getChildAt(list.getChildCount() - 1);
            return row[0] != null && wanted.test(row[0]);
        });
        return row[0];
    }

    private View scrollTo(RecyclerView list, String promo) {
        return scrollTo(list, promo, row -> row.findViewById(R.id.txt_namaPromo) != null
                && promo.equals(((TextView) row.findViewById(R.id.txt_namaPromo)).getText().toString()));
    }

    @Test
    public void pagesLoadOnAndAPromoOpensTheSearchOnItsRoute() {
        RecyclerView list = allPromos();
        View row = scrollTo(list, "Antar Jemput Hemat");
        assertEquals("Diskon Harga Hingga Rp. 25.000", ((TextView) row.findViewById(R.id.txt_Diskon)).getText().toString());
        row.performClick();
        DetailPromoActivity detail = follow(DetailPromoActivity.class);
        assertEquals("Antar Jemput Hemat", text(detail, R.id.txt_namaPromo));
        View terms = detail.findViewById(R.id.exp_termcond);
        // The terms section starts collapsed at zero height and only gets a height after its
        // toggle is tapped.
        assertEquals(0, terms.getHeight());
        click(detail, R.id.btn_termcond);
        waitFor("terms open", () -> terms.getHeight() > 0);
        assertEquals("Setiap hari", text(detail, R.id.txt_hariBerlaku));

        click(detail, R.id.btnProsesGntJdl);
        LintasActivity search = follow(LintasActivity.class);
        waitFor("route", () -> search.findViewById(R.id.keberangkatan) != null);
        // The detail's route text must equal the search's origin and destination joined by " - ".
        assertEquals(text(detail, R.id.txt_asalTujuan), text(search, R.id.keberangkatan) + " - " + text(search, R.id.tujuan));
    }

    @Test
    public void pagesStillLoadAfterASecondListWasClosed() {
        RecyclerView list = allPromos();
        // A second list is created and destroyed while the first stays open; the first must still
        // load its remaining pages.
        Robolectric.buildActivity(ListAllPromoActivity.class).setup().pause().stop().destroy();
        scrollTo(list, "Antar Jemput Hemat");
    }

    @Test
    public void failedLastPageLoadsOnRetryAndEndsTheList() throws Exception {
        RecyclerView list = allPromos();
        // Kept so the server can come back on the same port the app was configured with.
        int port = new URL(server).getPort();
        StandInServer.stop();
        View error = scrollTo(list, "error row", row -> row.findViewById(R.id.btnRepeat) != null);
        waitForToast("Gagal Terhubung ke server");
        StandInServer.start(port);
        error.findViewById(R.id.btnRepeat).performClick();
        scrollTo(list, "Antar Jemput Hemat");
        // Clears earlier toasts so the final null check sees only toasts raised by the scrolling
        // below.
        ShadowToast.reset();
        list.scrollToPosition(0);
        idleFor(100);
        list.scrollToPosition(4);
        idleFor(100);
        // Scrolling up and back down after the last page must add no rows beyond the five promos
        // and raise no error toast.
        assertEquals(5, list.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstPageFailureIsReported() {
        StandInServer.stop();
        configured();
        RecyclerView list = launch(ListAllPromoActivity.class).findViewById(R.id.rv_promo);
        waitForToast("Gagal Terhubung ke server");
        // When the first page fails, no adapter is ever set.
        assertNull(list.getAdapter());
    }
}
