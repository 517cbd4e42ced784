/*
 * Formats epoch-second strings for display as Chinese relative or absolute times. Both methods
 * convert to milliseconds and compare the time's year and month with the current ones. They then
 * choose a pattern on one shared SimpleDateFormat, which is why applyPattern runs right before
 * every format call. Any parse or format failure is caught and yields "".
 */
package com.ts.wxt.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimeFormatUtils {

	/**
	 * A single formatter is reused, and each call changes its pattern.
	 */
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat formatter = new SimpleDateFormat();

	/**
	 * 相对时间日期转换
	 * 
	 * @param t
	 * @return 返回时间格式如：1月1日 22:22
	 */
	public static String formatRelativeTime(String t) {
		String date = "";
		try {
			// The input is in seconds, so "60" becomes 60000 ms.
			long time = Long.parseLong(t) * 1000;
			long now = System.currentTimeMillis();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTimeInMillis(now);
			int currentYear = currentCalendar.get(Calendar.YEAR);
			int currentMonth = currentCalendar.get(Calendar.MONTH);
			// An earlier year gets the full date, including the year.
			if (currentYear > year) {
				// Y.M.D
				formatter.applyPattern("yyyy.MM.dd HH:mm");
				date = formatter.format(new Date(time));
			} else if (currentMonth > month) {
				// MM.DD
				formatter.applyPattern("MM月dd日 HH:mm");
				date = formatter.format(new Date(time));
			} else {
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
				// Within the same month, a gap of 0 or less shows 今天, 1 shows 昨天, 2 shows 前天, and
				// 3 or more shows month and day. For example, a time on day 10 viewed on day 13
				// gives a gap of 3, which uses "MM.dd HH:mm".
				int distanceDay = currentDay - day;
				if (distanceDay <= 0) {
					formatter.applyPattern("HH:mm");
					date = "今天 " + formatter.format(new Date(time));
				} else if (distanceDay > 0 && distanceDay <= 1) {
					formatter.applyPattern("HH:mm");
					date = "昨天 " + formatter.format(new Date(time));
				} else if (distanceDay > 1 && distanceDay <= 2) {
					formatter.applyPattern("HH:mm");
					date = "前天 " + formatter.format(new Date(time));
				} else if (distanceDay > 2) {
					formatter.applyPattern("MM.dd HH:mm");
					date = formatter.format(new Date(time));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 相对时间日期转换; 示例 1月1日 22:22
	 * 
	 * @param t
	 * @return
	 */
	public static String formatMonthDay(String t) {
		String date = "";
		try {
			long time = Long.parseLong(t) * 1000;
			long now = System.currentTimeMillis();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTimeInMillis(now);
			int currentYear = currentCalendar.get(Calendar.YEAR);
			int currentMonth = currentCalendar.get(Calendar.MONTH);
			if (currentYear > year) {
				formatter.applyPattern("yyyy年MM月dd日 HH:mm");
				date = formatter.format(new Date(time));
			} else if (currentMonth > month) {
				formatter.applyPattern("MM月dd日 HH:mm");
				date = formatter.format(new Date(time));
			} else {
				formatter.applyPattern("MM月dd日 HH:mm");
				date = formatter.format(new Date(time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
}
