/*
 * Drives the search tab of LintasActivity end to end and checks its rules. searchTab and
 * searchTabController open tab 0 and wait until the origin field is enabled. Fields are then
 * filled through their pickers: pick taps a field and a list row, tapDay taps a calendar day, and
 * the passenger list takes adds, deletes and ticks. Pressing search starts KursiActivity, and its
 * CariTravel extra is read back. Other tests cover lifecycle cases by counting calendar views in
 * the window, use the promo extras, restart the server with changed data, or call the activity's
 * fragment and broadcast paths directly.
 */
package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.timessquare.CalendarPickerView;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.fragments.PassengerListFragment;
import com.veltanix.android.mgo.models.CariTravel;
import com.veltanix.android.mgo.models.Penumpang;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import io.paperdb.Paper;

/** J19: the search tab (CariTravelFragment and its picker fragments) leads to the seats; its rules. */
public class LintasActivityTest extends SearchHarness {

    @Test
    public void searchTabFilledThroughItsPickersOpensTheSeats() {
        signedInBooker();
        LintasActivity a = searchTab(new Intent());
        pick(a, R.id.keberangkatan, R.id.recycler_view, "Pasteur");
        pick(a, R.id.tujuan, R.id.recycler_view, "Blok M");
        click(a, R.id.tgl_berangkat);
        // The calendar opens after a delay: 600 ms is enough for it to show, while leaving within
        // 100 ms keeps it closed, as dateFieldLeftWithinHalfASecondOpensNoCalendar checks.
        idleFor(600);
        tapDay(a, daysFromToday(1));
        assertEquals(daysText(1), text(a, R.id.tgl_berangkat));
        // The row label includes the free seat count, but the field keeps only the time.
        pick(a, R.id.jadwal_berangkat, R.id.recycler, "Pukul 10:00 Tersedia 10 Kursi");
        assertEquals("Pukul 10:00", text(a, R.id.jadwal_berangkat));

        click(a, R.id.penumpang);
        idle();
        // Adds the second passenger and a throwaway one, deletes the throwaway, then ticks the
        // booker and the kept passenger.
        addDeleteAndPick(a, "Budi", "Rina Wati");
        a.onBackPressed();
        idle();
        // The field joins names with ", ", while the extra sent to the seats joins them with a
        // bare comma, as the next assertions show.
        assertEquals("Budi, Rina Wati", text(a, R.id.penumpang));

        click(a, R.id.button_search);
        Intent toSeats = waitForStart(KursiActivity.class);
        CariTravel search = (CariTravel) toSeats.getSerializableExtra(PKG + "CARI_TRAVEL");
        // On route 2, the 10:00 departure has the code ending in 1000, and origin and destination
        // are the branch names.
        assertEquals("2 BDG1-JKT2-1000 Pasteur > Blok M", search.id_jurusan + " " + search.kode_jadwal + " " + search.cabang + " > " + search.tujuan);
        assertEquals("Budi,Rina Wati x2", search.nama_penumpang + " x" + search.jml_penumpang);
        assertTrue(toSeats.hasExtra(PKG + "JADWAL"));
    }

    @Test
    public void promoOpensTheTabOnThePromoRoute() {
        signedInBooker();
        // The promo extras preset the route, so origin and destination are filled without a
        // picker.
        LintasActivity a = searchTab(promo());
        assertEquals("Pasteur > Blok M", text(a, R.id.keberangkatan) + " > " + text(a, R.id.tujuan));
        click(a, R.id.tgl_berangkat);
        idleFor(600);
        tapDay(a, daysFromToday(1));
        pick(a, R.id.jadwal_berangkat, R.id.recycler, "Pukul 20:00 Tersedia 10 Kursi");
        click(a, R.id.penumpang);
        idle();
        tapRow(a, R.id.recycler_view, "Budi");
        a.onBackPressed();
        idle();
        click(a, R.id.button_search);
        CariTravel search = (CariTravel) waitForStart(KursiActivity.class).getSerializableExtra(PKG + "CARI_TRAVEL");
        // The 20:00 departure gets the code ending in 2000, and only the booker was ticked, so the
        // count is 1.
        assertEquals("2 BDG1-JKT2-2000 Budi x1", search.id_jurusan + " " + search.kode_jadwal + " " + search.nama_penumpang + " x" + search.jml_penumpang);
    }

    @Test
    public void promoScheduleWaitsForTheDestinationOfANewOrigin() {
        signedInBooker();
        LintasActivity a = searchTab(promo());
        pick(a, R.id.keberangkatan, R.id.recycler_view, "Pasteur");
        // Picking a new origin clears the destination, and the schedule stays disabled until a
        // destination is picked again.
        assertFalse("schedule before a destination", a.findViewById(R.id.jadwal_berangkat).isEnabled());
        pick(a, R.id.tujuan, R.id.recycler_view, "Blok M");
        assertTrue(a.findViewById(R.id.jadwal_berangkat).isEnabled());
    }

    @Test
    public void dateFieldLeftWithinHalfASecondOpensNoCalendar() {
        signedInBooker();
        LintasActivity a = searchTab(new Intent());
        click(a, R.id.tgl_berangkat);
        idleFor(100);
        a.onBackPressed();
        idleFor(600);
        // calendars searches the whole view tree, so a calendar shown in a dialog or a fragment is
        // counted too.
        assertEquals(0, calendars(a.getWindow().getDecorView()));
    }

    @Test
    public void calendarOpenedJustBeforeTheAppIsLeftShowsOnReturn() {
        signedInBooker();
        ActivityController<LintasActivity> c = searchTabController();
        click(c.get(), R.id.tgl_berangkat);
        idleFor(100);
        // The app is left 100 ms after the tap, before the calendar has opened; the state is
        // saved, and the calendar is expected to show once the app resumes.
        c.pause().stop().saveInstanceState(new Bundle());
        idleFor(600);
        c.restart().resume();
        idle();
        assertEquals(1, calendars(c.get().getWindow().getDecorView()));
    }

    @Test
    public void rotatingWithTheCalendarOpenKeepsOneCalendar() {
        signedInBooker();
        ActivityController<LintasActivity> c = searchTabController();
        click(c.get(), R.id.tgl_berangkat);
        idleFor(600);
        // Recreating the activity with the calendar open must restore exactly one calendar, not
        // drop it or add a second.
        c.recreate();
        idleFor(600);
        assertEquals(1, calendars(c.get().getWindow().getDecorView()));
    }

    @Test
    public void departureWithinThreeHoursOfNowIsOnlySoldAtTheOutlet() throws Exception {
        LocalTime now = LocalTime.now();
        // A departure one minute from now, held at 23:59 when now is later than 23:58, so the time
        // never wraps past midnight; the HH:mm format matches the schedule rows.
        String soon = (now.isAfter(LocalTime.of(23, 58)) ? LocalTime.of(23, 59) : now.plusMinutes(1)).format(DateTimeFormatter.ofPattern("HH:mm"));
        // Restarts the server with this extra time added to route 2.
        moreDepartures("2", soon);
        signedInBooker();
        LintasActivity a = searchTab(promo());
        // Opened from a promo, the date field starts on today, so the new departure is listed.
        assertEquals(daysText(0), text(a, R.id.tgl_berangkat));
        pick(a, R.id.jadwal_berangkat, R.id.recycler, "Pukul " + soon + " Tersedia 10 Kursi");
        assertEquals("Kursi jadwal ini hanya tersedia di Outlet", ShadowToast.getTextOfLatestToast());
        // The refused departure leaves the field empty instead of keeping the time.
        assertEquals("no departure set", "", text(a, R.id.jadwal_berangkat));
    }

    @Test
    public void normalPricesAreNotStruckThroughAfterScrollingPastThePromos() throws Exception {
        // Adds 24 departures on route 1, one every ten minutes from 20:00 to 23:50, so the
        // schedule list is longer than a screen.
        eveningDepartures("1");
        signedInBooker();
        LintasActivity a = searchTab(new Intent());
        pick(a, R.id.keberangkatan, R.id.recycler_view, "Pasteur");
        pick(a, R.id.tujuan, R.id.recycler_view, "Kuningan");
        click(a, R.id.tgl_berangkat);
        idleFor(600);
        tapDay(a, daysFromToday(1));
        click(a, R.id.jadwal_berangkat);
        idle();
        // Waits until the list shows its first rows before scrolling.
        row(a, R.id.recycler, "Pukul 05:00 Tersedia 10 Kursi");
        // struckAfterScrolling scrolls in 40 px steps to the end, then collects the rows shown
        // with a struck-through price; none may remain.
        assertEquals("[]", struckAfterScrolling(a, R.id.recycler).toString());
    }

    @Test
    public void atMostThreePassengersCanBeTicked() {
        signedInBooker();
        String[] stored = {"Siti", "Ani", "Dewi"};
        for (int i = 1; i <= stored.length; i++) {
            Penumpang p = new Penumpang();
            p.id = String.valueOf(i);
            p.namaDepan = stored[i - 1];
            Paper.book().write("PENUMPANG_" + i, p);
        }
        // The size is written as four, one more than the three passengers stored at keys 1 to 3.
        Paper.book().write("PENUMPANG_SIZE", stored.length + 1);
        LintasActivity a = searchTab(new Intent());
        click(a, R.id.penumpang);
        idle();
        for (String name : new String[]{"Budi", "Siti", "Ani", "Dewi"}) tapRow(a, R.id.recycler_view, name);
        // The booker and the three stored passengers make four rows; the fourth tick is refused,
        // so only three names fill the field.
        assertFalse(((CheckBox) row(a, R.id.recycler_view, "Dewi").findViewById(R.id.selected)).isChecked());
        assertEquals("Budi, Siti, Ani", text(a, R.id.penumpang));
    }

    @Test
    public void removeFragmentTakesAwayWhatReplaceFragmentPut() {
        signedInBooker();
        LintasActivity a = searchTab(new Intent());
        Fragment picker = new Fragment();
        // Only the fragment's attachment is checked; the container is one the activity's layout
        // already holds.
        a.replaceFragment(R.id.edit_mode_fragment_container, picker);
        idle();
        a.removeFragment(R.id.edit_mode_fragment_container);
        idle();
        assertFalse(picker.isAdded());
    }

    @Test
    public void closedTabNoLongerTakesPushTokens() {
        signedInBooker();
        Robolectric.buildActivity(LintasActivity.class, new Intent(app, LintasActivity.class).putExtra(PKG + "TAB_CURR_ITEM", 0))
                .setup().pause().stop().destroy();
        // The token broadcast arrives only after the tab has been destroyed.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("tokenReceiver").putExtra("token", "token-after-close"));
        idle();
        // The token key stays unset, so the destroyed tab no longer handles the broadcast.
        assertEquals("", prefs().getString("gcmtokenkey", ""));
    }

    @Test
    public void branchAndRouteInATwoWordCityArePicked() throws Exception {
        // The server is restarted with the destination city's branches filed under a two-word city
        // name.
        cityRenamed("Jakarta", "Jakarta Selatan");
        signedInBooker();
        LintasActivity a = searchTab(new Intent());
        pick(a, R.id.keberangkatan, R.id.recycler_view, "Pasteur");
        pick(a, R.id.tujuan, R.id.recycler_view, "Blok M");
        assertEquals("Pasteur > Blok M", text(a, R.id.keberangkatan) + " > " + text(a, R.id.tujuan));
    }

    @Test
    public void passengerBelowADeletedOneIsTickedByItsCheckbox() {
        signedInBooker();
        LintasActivity a = searchTab(new Intent());
        click(a, R.id.penumpang);
        idle();
        addPassenger(a, "Dewi");
        addPassenger(a, "Rina Wati");
        deletePassenger(a, "Dewi");
        // The click goes to the checkbox itself, not the row, on the row that moved up after the
        // deletion.
        row(a, R.id.recycler_view, "Rina Wati").findViewById(R.id.selected).performClick();
        idle();
        a.onBackPressed();
        idle();
        assertEquals("Rina Wati", text(a, R.id.penumpang));
    }

    @Test
    public void longPressOnAPassengerAsksToDeleteWithoutTickingIt() {
        signedInBooker();
        LintasActivity a = searchTab(new Intent());
        click(a, R.id.penumpang);
        idle();
        addPassenger(a, "Dewi");
        View dewi = row(a, R.id.recycler_view, "Dewi");
        long down = SystemClock.uptimeMillis();
        // The down and up events share one down time, and the press is held 200 ms past the
        // long-press timeout, so the view sees a long press.
        dewi.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        dewi.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertTrue("delete asked", ShadowDialog.getLatestDialog().isShowing());
        // A long press must only open the delete dialog, not tick the passenger as a tap does.
        assertFalse(((CheckBox) dewi.findViewById(R.id.selected)).isChecked());
    }

    @Test
    public void pullingThePassengerListEndsItsRefresh() {
        signedInBooker();
        LintasActivity a = searchTab(new Intent());
        click(a, R.id.penumpang);
        idle();
        row(a, R.id.recycler_view, "Budi");
        SwipeRefreshLayout pull = a.findViewById(R.id.swipeRefreshLayout);
        // Refreshing is set by hand, and onRefresh is called on the list fragment directly instead
        // of by a swipe gesture.
        pull.setRefreshing(true);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PassengerListFragment) ((PassengerListFragment) f).onRefresh();
        }
        idle();
        assertFalse(pull.isRefreshing());
    }

    /** The tab as the menu opens it, or with the extras given; ready once the agent has loaded. */
    private LintasActivity searchTab(Intent extras) {
        // The given extras are added first and the tab index last, so tab 0 always opens.
        LintasActivity a = launch(LintasActivity.class, new Intent(app, LintasActivity.class).putExtras(extras).putExtra(PKG + "TAB_CURR_ITEM", 0));
        // The origin field is enabled once the agent data has loaded, and the tests start only
        // after that.
        waitFor("agent", () -> a.findViewById(R.id.keberangkatan).isEnabled());
        return a;
    }

    /** The search tab as searchTab opens it, through its controller, to leave it, return or rotate. */
    private ActivityController<LintasActivity> searchTabController() {
        // Same launch as searchTab without extras, but it keeps the controller so a test can
        // pause, stop, restart or recreate the activity.
        ActivityController<LintasActivity> c = Robolectric.buildActivity(LintasActivity.class,
                new Intent(app, LintasActivity.class).putExtra(PKG + "TAB_CURR_ITEM", 0)).setup();
        waitFor("agent", () -> c.get().findViewById(R.id.keberangkatan).isEnabled());
        return c;
    }

    /** How many calendars the view holds. */
    private static int calendars(View v) {
        // Counts this view if it is a calendar, then adds the counts of all its children
        // recursively.
        int count = v instanceof CalendarPickerView ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            count += calendars(((ViewGroup) v).getChildAt(i));
        }
        return count;
    }

    /** What DetailPromoActivity sends for the promo of route 2. */
    private static Intent promo() {
        // Route 2 with its origin and destination branches, marked as a promo.
        return new Intent().putExtra("idJurusan", "2").putExtra("cabangAsal", "Pasteur")
                .putExtra("cabangTujuan", "Blok M").putExtra("pass", "promo");
    }

    /**
     * Tapping the field opens its picker; idle lets the picker show its list before the row is
     * tapped.
     */
    private void pick(LintasActivity a, int field, int list, String row) {
        click(a, field);
        idle();
        tapRow(a, list, row);
    }

    private static String daysText(int days) {
        // Formats a date the way the date field shows it, for comparing with its text.
        return com.veltanix.android.mgo.utils.DateUtils.formatDayMonth(daysFromToday(days));
    }
}
