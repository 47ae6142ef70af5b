/*
 * Date helpers built on "yyyy.MM.dd" strings and on a clock shifted 8 hours ahead of epoch
 * milliseconds. The string-arithmetic methods parse and format in the device time zone, while
 * currentTimeMillis, the stamp methods, getCurrentDay and the day comparisons work on the shifted
 * clock and treat it as GMT. On that clock a day boundary falls where the shifted value is a
 * multiple of 86,400 seconds. Parse failures are printed and give null, false, 0 or 1 depending on
 * the method.
 */
package com.ralnevan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	
	/**
	 * Minutes; subtracting -480 minutes adds 480 × 60,000 = 28,800,000 ms, the 8-hour shift.
	 */
	public final static int TIMEZONEOFFSET = -480;
	public final static int SECONDS_OF_DAY = 86400;
	
	

	public static String getTheDayAfterByIndex(String titleData, int index) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd");
		try {
			Date date = simpledate.parse(titleData);
			cal.setTime(date);
			// Adding carries across month and year ends. Unparsable input returns null.
			cal.add(Calendar.DATE, index);
			date = cal.getTime();

			return simpledate.format(date);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return null;

	}

	public static String getChineseDayAfterByIndex(String titleData, int index) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd");
		try {
			Date date = simpledate.parse(titleData);
			cal.setTime(date);
			cal.add(Calendar.DATE, index);
			date = cal.getTime();
			// Parsing still uses the dotted pattern; only the output switches to the 年月日 pattern.
			SimpleDateFormat s = new SimpleDateFormat("yyyy年MM月dd日");
			return s.format(date);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static boolean compareDateWithCurrent(String fromSt) {
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd");
		// The date is read on the shifted clock, as GMT, whatever the device's zone.
		simpledate.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		try {
			Date fromDate = simpledate.parse(fromSt);
			long a = fromDate.getTime();
			long b = currentTimeMillis();
			int day = SECONDS_OF_DAY * 1000;
			// The day index is millis / 86,400,000, and the result is true when both values share
			// an index. Both are on the 8-hour shifted clock.
			long date1 = a / day;
			long date2 = b / day;

			if (date1 == date2) {
				return true;
			}
			return false;
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	public static boolean compareDateWithCurrent(long time) {
		long a = time;
		long b = currentTimeMillis();
		// The given time is divided as is, so it must already be on the shifted clock to line up
		// with the current day index.
		int day = SECONDS_OF_DAY * 1000;
		long date1 = a / day;
		long date2 = b / day;

		if (date1 == date2) {
			return true;
		}
		return false;
	}
	
	
	public static String getDayByTime(long value){
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(value);
		// Formats in the device zone with no shift, unlike getCurrentDay.
		return simpledate.format(c.getTime());
	}


	public static String getCurrentStringTime() {
		SimpleDateFormat simpledate = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();// current time
		return simpledate.format(date);
	}

	public static String getCurrentDay() {

		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd");
		// The shifted millis are written as GMT, so the offset is not added twice.
		simpledate.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTimeMillis());// 当前日期的时间戳
		return simpledate.format(c.getTime());
	}


	public static long currentTimeMillis() {
		Date date = new Date();
		// Example: a Date of 0 ms gives 28,800,000; every shifted method depends on this value.
		return date.getTime() - TIMEZONEOFFSET * 60 * 1000;
	}

	public static long currentTimeStamp() {
		return currentTimeMillis() / 1000;
	}

	/**
	 * Returns the same value as currentTimeStamp.
	 */
	public static long getCurrentStamp() {
		return currentTimeMillis() / 1000;
	}

	public static long getCurrentZeroTimeStamp() {
		long currentSt = getCurrentStamp();
		// Floors to the start of the shifted day: 90,000 s gives 90,000 − 3,600 = 86,400.
		return currentSt - currentSt % SECONDS_OF_DAY ;
	}

	public static long getTimeStampByDate(String stdate) {

		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd");
		Calendar c = Calendar.getInstance();
		long aDate = 0;
		try {
			Date date1 = simpledate.parse(stdate);
			c.setTime(date1);
			// The date is parsed as midnight in the device zone, then shifted by 28,800 s and
			// floored to a multiple of 86,400. In a UTC+8 zone that midnight already lands on a
			// multiple; zones east of UTC+8 land on the previous shifted day, for example UTC+12
			// gives −43,200 + 28,800 = −14,400 past the day start. A parse failure returns 0.
			aDate = c.getTimeInMillis() / 1000-TIMEZONEOFFSET*60;
			aDate = aDate - aDate % SECONDS_OF_DAY;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return aDate;
	}
	
	public static String getTheDayBeforeByIndex(String titleData, int index) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd");
		try {
			Date date = simpledate.parse(titleData);
			cal.setTime(date);
			// The index is negated, so a negative index moves forward.
			cal.add(Calendar.DATE, -index);
			date = cal.getTime();

			return simpledate.format(date);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return null;

	}
	
	public  String compareDate(String sdate1, String sdate2) {
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
		try {
			simpledate.parse(sdate1);
			simpledate.parse(sdate2);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static int getValueOfWeek(String stDate){
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd");
		int weekValue = 1;
		try {
			Date date = simpledate.parse(stDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the starting 1 is also
			// returned when parsing fails, which reads as Sunday.
			weekValue = cal.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return weekValue;
	}
}
