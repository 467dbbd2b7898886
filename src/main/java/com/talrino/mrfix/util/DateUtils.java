/*
 * Formats and parses dates with shared SimpleDateFormat instances built for the default locale, or
 * with a pattern the caller passes in. Parsing uses the ParsePosition overload, which returns null
 * on a mismatch instead of throwing and reads from index 0, ignoring trailing text such as a time
 * after the date.
 */
package com.talrino.mrfix.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 与日期时间有关的工具方法
 */
public final class DateUtils {

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	public static final SimpleDateFormat dateFormatNoPad = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());

	/**
	 * The k pattern gives hours 1-24, so midnight prints as 24; the h pattern in the 12-hour
	 * formats gives 1-12 with no AM/PM marker.
	 */
	public static final SimpleDateFormat timeFormat24 = new SimpleDateFormat("kk:mm:ss", Locale.getDefault());

	public static final SimpleDateFormat shortTimeFormat24 = new SimpleDateFormat("k:m:s", Locale.getDefault());

	public static final SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());

	public static final SimpleDateFormat shortTimeFormat12 = new SimpleDateFormat("h:m:s", Locale.getDefault());

	public static String formatDate(Date date) {

		return dateFormat.format(date);
	}

	public static Calendar parseCalendar(String date) {
		Calendar c = Calendar.getInstance();
		ParsePosition position = new ParsePosition(0);
		Date cdate = dateFormat.parse(date, position);
		c.setTime(cdate);
		return c;
	}

	public static Date currentDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int year = c.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1. The text is rebuilt without padding, e.g.
		// month 3 day 5 as "-3-5", and parsed back with the matching no-pad pattern, which yields
		// today at midnight local time.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		String date = year + "-" + month + "-" + day;
		ParsePosition position = new ParsePosition(0);
		return dateFormatNoPad.parse(date, position);
	}

	public static Date parseWithPattern(String date, String pattern) {
		ParsePosition position = new ParsePosition(0);
		Locale locale = Locale.getDefault();
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
		return dateFormat.parse(date, position);
	}
}
