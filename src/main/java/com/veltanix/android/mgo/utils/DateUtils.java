/*
 * Converts between Unix seconds, Date objects and date strings, and formats dates with Indonesian
 * month and weekday names. The name formatters are static fields that stay null until the matching
 * set*Names method runs, so setMonthNames must be called before formatIndonesianDate or
 * formatDayMonth. The parsing helpers expect yyyy-MM-dd text, or yyyy-MM-dd HH:mm:ss for timeAgo.
 * They handle failure differently: one returns an empty string, one returns the current time, and
 * timeAgo returns null. Each call builds a fresh SimpleDateFormat, so the configured name formats
 * are the only shared formatting state.
 */
package com.veltanix.android.mgo.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {
	protected static Calendar calendar;
	/**
	 * Null until setMonthNames runs; getMonthFormat returns it as is.
	 */
	protected static DateFormat monthFormat;
	protected static DateFormat shortMonthFormat;
	protected static DateFormat weekdayFormat;
	protected static DateFormat shortWeekdayFormat;

	public static Date dateFromUnixSeconds(long timeStamp) {
		// Multiplies in long arithmetic, so values past the int range still convert; for example,
		// 1 becomes 1000 ms.
		return new Date(timeStamp * 1000L);
	}

	public static Date orNow(Date date) {
		return date == null ? new Date() : date;
	}

	public static long toUnixSeconds(Date date) {
		// Integer division truncates toward zero, so 1999 ms gives 1 second.
		return date.getTime() / 1000L;
	}

	public static String formatDate(Date date){
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String formatWithPattern(String pattern, Date date){
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatIndonesianDate(String strDate){
		String result;
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = simpledateformat.parse(strDate);
			// Day and year come from plain patterns and the month from the configured monthFormat.
			// Any failure, including a null monthFormat, is caught and yields "".
			result = formatWithPattern("dd",date) + " " + getMonthFormat().format(date)+ " " + formatWithPattern("yyyy",date);
		} catch (Exception e) {
			result = "";
			Logger.logError(e.getMessage());
		}
		return result;
	}

	public static String formatDayMonth(Date date){
		return formatWithPattern("dd",date) + " " + getMonthFormat().format(date);
	}

	public static Date parseDate(String strDate){
		// Starts as the current time, so an unparseable string returns now rather than null.
		Date date = new Date();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = simpledateformat.parse(strDate);
		}catch (Exception e){
			Logger.logError(e.getMessage());
		}
		return date;
	}

	public static DateFormat getMonthFormat() {
		return monthFormat;
	}

	public static void setMonthNames(String[] monthNames) {
		// Only the month names are replaced; the array is read from index 0 for January, so twelve
		// entries are expected.
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
		symbols.setMonths(monthNames);
		monthFormat = new SimpleDateFormat("MMMM", symbols);
	}
	public static void setShortMonthNames(String[] monthNames){
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
		symbols.setShortMonths(monthNames);
		shortMonthFormat = new SimpleDateFormat("MMM", symbols);
	}
	public static void setWeekdayNames(String[] weekdayNames){
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
		symbols.setWeekdays(weekdayNames);
		weekdayFormat = new SimpleDateFormat("EEEE", symbols);
	}
	public static void setShortWeekdayNames(String[] weekdayNames){
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
		symbols.setShortWeekdays(weekdayNames);
		shortWeekdayFormat = new SimpleDateFormat("EEE", symbols);
	}
	public static Date getNow() {
		calendar = Calendar.getInstance();
		return calendar.getTime();
	}
	public static String[] defaultMonthNames() {
		return new String[] { "Januari", "Februari", "Maret", "April",
				"Mei", "Juni", "Juli", "Agustus",
				"September", "Oktober", "November", "Desember" };
	}
	public static String[] defaultShortMonthNames() {
		return new String[] { "Jan", "Feb", "Mar", "Apr",
				"Mei", "Jun", "Jul", "Agu",
				"Sep", "Okt", "Novr", "Des" };
	}
	// Index 0 is a placeholder: weekday symbols are indexed from Calendar.SUNDAY (1)
	public static String[] defaultWeekdayNames() {
		return new String[] { "#", "Minggu", "Senin", "Selasa", "Rabu",
				"Kamis", "Jumat", "Sabtu" };
	}
	public static String[] defaultShortWeekdayNames() {
		return new String[] { "#", "Min", "Sen", "Sel", "Rab",
				"Kam", "Jum", "Sab" };
	}

	public static String formatLongDate(String fullDate){
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = simpledateformat.parse(fullDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Uses the default locale's month names, not the ones set through setMonthNames.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
		return sdf.format(date);
	}

	public static String timeAgo(String myTime){
		String time = null;
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = simpledateformat.parse(myTime);

			Date aktual = new Date();

			long diffInMilis = aktual.getTime() - date.getTime();

			long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diffInMilis);
			long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diffInMilis);
			long diffHours = TimeUnit.MILLISECONDS.toHours(diffInMilis);
			long diffDays = TimeUnit.MILLISECONDS.toDays(diffInMilis);

			// The branches go from the smallest unit upward. For example, 90 seconds gives
			// diffSeconds 90 and diffMinutes 1, so the result is "1 Menit lalu", and 25 hours
			// gives "1 Hari lalu". A future time gives a negative difference and lands in the
			// first branch.
			if(diffSeconds<60){
				time = diffSeconds + " Detik lalu";
			}else if(diffMinutes<60){
				time = diffMinutes + " Menit lalu";
			}else if(diffHours<24){
				time = diffHours + " Jam lalu";
			}else if(diffDays<7){
				time = diffDays + " Hari lalu";
			}else{
				// A week or older: show the full date instead
				String[] split = myTime.split(" ");
				// Only the date part before the space is reformatted; the time of day is dropped.
				String part1 = split[0];
				time = formatLongDate(part1);
				String part2 = split[1];
			}
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e("ConvTimeE", e.getMessage());
		}
		return time;
	}

	public static String normalizeDate(String strDate){
		String result;
		// The single-letter M and d accept months and days with or without a leading zero, and the
		// output pads them to two digits, so a month of 3 becomes 03.
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-M-d");
		try {
			Date date = simpledateformat.parse(strDate);
			result = DateUtils.formatWithPattern("yyyy",date) + "-" + DateUtils.formatWithPattern("MM",date) + "-" + DateUtils.formatWithPattern("dd",date);
		} catch (Exception e) {
			result = "";
			Logger.logError(e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
