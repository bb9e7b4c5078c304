/*
 * Tests DateUtils on four things: parsing yyyy-MM-dd text, round trips through Unix seconds, dates
 * written with Indonesian month names, and timeAgo's "… lalu" wording. The month names are static
 * state, so they are installed once before any test runs.
 */
package com.veltanix.android.mgo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** Date rules the screens rest on: Unix seconds, yyyy-MM-dd, Indonesian month names, "… lalu". */
public class DateUtilsTest {

    @BeforeClass
    public static void indonesianNames() {
        // as BaseActivity.onCreate sets them
        DateUtils.setMonthNames(DateUtils.defaultMonthNames());
    }

    @Test
    public void departureDateSurvivesTheRoundTripThroughUnixSeconds() {
        Date picked = DateUtils.parseDate("2024-03-07");
        long seconds = DateUtils.toUnixSeconds(picked);
        assertEquals(picked.getTime() / 1000L, seconds);
        assertEquals("2024-03-07", DateUtils.formatDate(DateUtils.dateFromUnixSeconds(seconds)));
        // 1999 ms gives 1 second, not 2, so the conversion drops the remainder instead of rounding
        // it.
        assertEquals(1L, DateUtils.toUnixSeconds(new Date(1999)));
    }

    @Test
    public void indonesianDatesUseTheMonthNames() {
        assertEquals("07 Maret 2024", DateUtils.formatIndonesianDate("2024-03-07"));
        assertEquals("25 Desember", DateUtils.formatDayMonth(DateUtils.parseDate("2024-12-25")));
        // Text that does not parse as yyyy-MM-dd gives an empty string rather than an exception.
        assertEquals("", DateUtils.formatIndonesianDate("besok"));
    }

    @Test
    public void timeAgoPicksTheLargestWholeUnitAndFallsBackToTheDateAfterAWeek() {
        // The timestamp string drops its milliseconds, and time passes before timeAgo runs, so the
        // count may come out as 31.
        assertTrue(ago(30).matches("3[01] Detik lalu"));
        assertEquals("5 Menit lalu", ago(5 * 60));
        // 119 minutes is shown as 1 hour, so each unit counts whole units only and is not rounded.
        assertEquals("1 Jam lalu", ago(119 * 60));
        assertEquals("23 Jam lalu", ago(23 * 3600 + 60));
        assertEquals("6 Hari lalu", ago(6 * 86400 + 60));
        // A timestamp far in the past leaves the relative units and is shown as the long form of
        // its date part.
        assertEquals(DateUtils.formatLongDate("2024-03-07"), DateUtils.timeAgo("2024-03-07 10:15:00"));
        assertTrue(DateUtils.formatLongDate("2024-03-07").matches("07 \\S+ 2024"));
    }

    private static String ago(long seconds) {
        Date then = new Date(System.currentTimeMillis() - seconds * 1000L);
        // Builds the "yyyy-MM-dd HH:mm:ss" text that timeAgo parses, in the default time zone.
        return DateUtils.timeAgo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(then));
    }
}
