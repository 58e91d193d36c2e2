/*
 * Returns a new Calendar set to the current time in the default time zone and locale.
 */
package com.vellero.airpurifier.utils;

import java.util.Calendar;

public class CalendarUtil {

	private CalendarUtil() {
	}

	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}
}
