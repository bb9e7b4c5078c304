package com.veltanix.android.mgo.activities.reservasi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.db.entity.Record;
import com.veltanix.android.mgo.db.init.LintasDb;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.utils.DateUtils;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import io.paperdb.Paper;
import io.reactivex.schedulers.Schedulers;

/** Helpers of the search, schedule, passenger and seat tests: lists, calendar days, picker results. */
public abstract class SearchHarness extends Harness {

    /** The member signed in by SMS, as OtpActivity leaves it: booker in Paper, own row among the saved passengers. */
    protected void signedInBooker() {
        signedInMember();
        Penumpang booker = new Penumpang();
        booker.id = "0";
        booker.namaDepan = "Budi";
        booker.namaBelakang = "";
        booker.email = "budi@example.com";
        booker.telepon = MEMBER_PHONE;
        Paper.book().write("PEMESAN", booker);
        Record own = new Record();
        own.setCode("Budi Santoso");
        own.setName(MEMBER_PHONE);
        LintasDb.getInstance().getPenumpangDao().insert(own).subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** Lays the screen out on a phone-sized window, so lists create their rows. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The TextView under root whose text is exactly text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the list that shows text, once the list shows it. */
    protected View row(Activity a, int listId, String text) {
        waitFor("row " + text, () -> {
            layout(a);
            View list = a.findViewById(listId);
            return list != null && withText(list, text) != null;
        });
        View v = withText(a.findViewById(listId), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    protected void tapRow(Activity a, int listId, String text) {
        row(a, listId, text).performClick();
        idle();
    }

    protected void waitForText(Activity a, String text) {
        waitFor("text " + text, () -> withText(a.getWindow().getDecorView(), text) != null);
    }

    /** Taps the day in the calendar of the screen, scrolling month by month to it. */
    protected void tapDay(Activity a, int calendarId, Date day) {
        CalendarPickerView calendar = a.findViewById(calendarId);
        String wanted = DateUtils.formatDate(day);
        for (int month = 0; month < calendar.getCount(); month++) {
            calendar.setSelection(month);
            layout(a);
            CalendarCellView cell = cell(calendar, wanted);
            if (cell != null) {
                cell.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no day " + wanted);
    }

    private static CalendarCellView cell(View v, String day) {
        if (v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth() && day.equals(dayOf(v.getTag()))) {
            return (CalendarCellView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CalendarCellView found = cell(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The day of a calendar cell's descriptor (a class private to the calendar library). */
    private static String dayOf(Object descriptor) {
        try {
            Method getDate = descriptor.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return DateUtils.formatDate((Date) getDate.invoke(descriptor));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the picker's result to the screen that started it, as the system does when it finishes. */
    protected void deliver(Activity caller, Intent started, Activity picker) {
        assertNotNull("picker still open", picker.isFinishing() ? picker : null);
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    protected static Date daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return DateUtils.parseDate(DateUtils.formatDate(c.getTime()));
    }
}
