/*
 * Drives a signed-in member's Home screen against the StandInServer and checks the header, the
 * voucher card, pull-to-refresh, the promo strip, the promo slider, the menu tiles and teardown.
 * The home helper launches the screen and waits for the points text, because most cards fill in
 * only after the server answers. The refresh test stops and restarts the server on the same port
 * so the screen's configured address stays valid. The teardown test reads LocalBroadcastManager's
 * private receiver map and the slider's ViewPager after destroy to prove neither the inbox
 * receiver nor late slides outlive the screen.
 */
package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.inbox.InboxActivity;
import com.veltanix.android.mgo.activities.home.promo.DetailPromoActivity;
import com.veltanix.android.mgo.activities.home.promo.ListAllPromoActivity;
import com.veltanix.android.mgo.activities.reservasi.VoucherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

import standin.StandInServer;

/** J14 dashboard, J15 promos and J17 menu of a signed-in Home. */
public class HomeActivityTest extends HomeHarness {

    /**
     * Non-empty points text is the signal that the member's data has arrived, so callers can
     * assert on the header straight away.
     */
    private HomeActivity home() {
        HomeActivity home = launch(HomeActivity.class);
        waitFor("points", () -> !text(home, R.id.txtuserPoin).isEmpty());
        return home;
    }

    private static boolean refreshing(HomeActivity home) {
        return home.<SwipeRefreshLayout>findViewById(R.id.swipeRefreshLayout).isRefreshing();
    }

    /** What the pull-down gesture does: the spinner shows and the screen's listener runs. */
    private static void pull(HomeActivity home) {
        home.<SwipeRefreshLayout>findViewById(R.id.swipeRefreshLayout).setRefreshing(true);
        // SwipeRefreshLayout does not call its listener when setRefreshing(true) is called from
        // code, so onRefresh is invoked by hand to copy the user's gesture.
        home.onRefresh();
    }

    @Test
    public void dashboardShowsTheMemberAndPullToRefreshReloadsTheCards() throws Exception {
        signedInMember();
        HomeActivity home = home();
        assertTrue(shown(home, R.id.relUdahLogin));
        assertEquals("Budi Santoso", text(home, R.id.txtNameProfile));
        assertEquals("1250 Point", text(home, R.id.txtuserPoin));
        waitFor("voucher card", () -> shown(home, R.id.card_voucher));
        assertEquals("Anda mempunyai 2 voucher", text(home, R.id.title_voucher));
        assertFalse(shown(home, R.id.card_member));

        // The port is read before stopping so the server can come back on the same port the app
        // already points at.
        int port = new URL(server).getPort();
        StandInServer.stop();
        pull(home);
        // With the server down, the refresh must still clear the voucher card and stop the
        // spinner; a spinner left running would fail this wait.
        waitFor("voucher card hidden, spinner stopped", () -> !shown(home, R.id.card_voucher) && !refreshing(home));
        StandInServer.start(port);
        pull(home);
        waitFor("voucher card again", () -> shown(home, R.id.card_voucher) && !refreshing(home));
        // When offline, the spinner is asserted right after the pull with no wait, so onRefresh
        // must stop it before it returns.
        offline();
        pull(home);
        assertFalse(refreshing(home));
    }

    @Test
    public void destroyedHomeStopsHearingInboxBroadcastsAndPromoSlides() throws Exception {
        signedInMember();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        // The slider's first child is its ViewPager, captured before destroy so its adapter can
        // still be checked afterwards.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.infinite_anim_circle)).getChildAt(0);
        controller.destroy();
        // LocalBroadcastManager has no public way to list receivers, so its private mReceivers map
        // is read by reflection to prove notifReceiver was unregistered on destroy.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(app))).containsKey(home.notifReceiver));
        // Runs the main looper for about one second in 20 ms steps so any delayed slide loading
        // gets its chance to run before the check below.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        assertNull("slides reached the destroyed screen", pager.getAdapter());
    }

    @Test
    public void promoStripOpensThePromoAndTheSliderOpensItsAddress() {
        signedInMember();
        HomeActivity home = home();
        RecyclerView strip = home.findViewById(R.id.rv_promo);
        waitFor("promo strip", () -> strip.getAdapter() != null && strip.getChildCount() > 0);
        assertEquals(5, strip.getAdapter().getItemCount());
        strip.getChildAt(0).findViewById(R.id.iv_banner).performClick();
        DetailPromoActivity detail = follow(DetailPromoActivity.class);
        assertEquals("Diskon Pagi Bandung - Jakarta", text(detail, R.id.txt_namaPromo));

        ViewGroup slider = home.findViewById(R.id.infinite_anim_circle);
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        // Three slides are expected, and at least one page must be laid out before its child views
        // can be clicked.
        waitFor("slides", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        String[] addresses = {"https://shuttle.example/promo/pagi", "https://shuttle.example/promo/mudik",
                "https://shuttle.example/antar-jemput"};
        // ViewPager keeps neighbouring pages as children, so the visible page is the child whose
        // left edge equals the scroll offset; for current item 1 that page should open the second
        // address.
        int page = pager.getCurrentItem();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        assertEquals(addresses[page], viewed());
    }

    @Test
    public void promoStripReloadsAfterASecondHomeWasClosed() {
        signedInMember();
        HomeActivity home = home();
        RecyclerView strip = home.findViewById(R.id.rv_promo);
        waitFor("promo strip", () -> strip.getAdapter() != null && strip.getChildCount() > 0);
        // A second Home goes through its full lifecycle and is destroyed, and then the first must
        // still refresh and open a promo from its strip.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        pull(home);
        waitFor("promo strip again", () -> !refreshing(home));
        strip.getChildAt(0).findViewById(R.id.iv_banner).performClick();
        assertEquals("Diskon Pagi Bandung - Jakarta", text(follow(DetailPromoActivity.class), R.id.txt_namaPromo));
    }

    @Test
    public void menuTilesAndShortcutsOpenTheirScreens() {
        signedInMember();
        HomeActivity home = home();
        waitFor("voucher card", () -> shown(home, R.id.card_voucher));
        // Each row pairs a menu tile title (String) or a view id (Integer) with the screen it must
        // start; for example "INBOX" is clicked as a tile and must start InboxActivity.
        Object[][] targets = {{"TRANSAKSI", ListRiwayatActivity.class}, {"AKUN SAYA", ProfileActivity.class},
                {"INBOX", InboxActivity.class}, {"CARA BAYAR", ListCaraBayarActivity.class},
                {R.id.txtLihatSemua, ListAllPromoActivity.class}, {R.id.btnLacakPaket, TrackingPaketActivity.class},
                {R.id.btn_voucher, VoucherActivity.class}};
        for (Object[] t : targets) {
            // Titles go through the menu RecyclerView, while ids go through tap, which also
            // asserts the view is visible.
            if (t[0] instanceof String) tile(home, (String) t[0]).findViewById(R.id.CardView).performClick();
            else tap(home, (Integer) t[0]);
            waitForStart((Class<? extends Activity>) t[1]);
        }
    }
}
