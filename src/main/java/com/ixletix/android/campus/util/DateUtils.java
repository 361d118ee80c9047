package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

	/**
	 * The class holds only static helpers and is not instantiated.
	 */
	private DateUtils() {

	}

	public final static class FORMAT {
		public static final String LONG_TIME = "ccc M/d · h:mm a";
		public static final String SHORT_TIME = "hh:mm a";
                public static final String PLACEMENTS = "MMMM d, yyyy";
		public static final String PLACEMENTS_DATA_DATE = "yyyy-MM-dd HH:mm:ss";
	}

	public static Date getFirstDateOfWeek() {
		return getFirstDateOfWeek(null);
	}

	/**
	 * Passing null measures from the current time.
	 */
	public static Date getFirstDateOfWeek(Date date) {
		Calendar cal = Calendar.getInstance(Locale.US);
		if (date != null) {
			cal.setTime(date);
		}
		// In Locale.US the first day of the week is Sunday. Setting DAY_OF_WEEK moves within the
		// same week, so the result is that Sunday at 00:00:00. A null date uses the current time.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTime();
	}

	public static int getCurrentYearWeeksNumber() {
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.set(Calendar.MONTH, Calendar.DECEMBER);
		cal.set(Calendar.DAY_OF_MONTH, 31);
		int ordinalDay = cal.get(Calendar.DAY_OF_YEAR);
		int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// This is the number of Sunday-first weeks that hold a day of the year, computed from the
		// day of year of December 31 and its weekday, with Sunday as 0. For a 365-day year ending
		// on a Thursday the result is (365-4+12)/7 = 53.
		return (ordinalDay - weekDay + 12) / 7;
	}

	public static int getYearWeeksNumber(Date date) {
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(date);
		cal.set(Calendar.MONTH, Calendar.DECEMBER);
		cal.set(Calendar.DAY_OF_MONTH, 31);
		int ordinalDay = cal.get(Calendar.DAY_OF_YEAR);
		int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return (ordinalDay - weekDay + 12) / 7;
	}

	/**
	 * The time of day is the current time, not midnight.
	 */
	public static Date getFirstDateOfCurrentYear() {
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		return cal.getTime();
	}

	/**
	 * Only the month and day change, so the time of day of the input is kept.
	 */
	public static Date getFirstDateOfYear(Date date) {
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		return cal.getTime();
	}

	public static int getCurrentWeekNumber() {
		Calendar cal = Calendar.getInstance(Locale.US);
		return cal.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * In Locale.US weeks start on Sunday and week 1 contains January 1, so late-December dates can
	 * report week 1.
	 */
	public static int getWeekNumber(Date date) {
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(date);
		return cal.get(Calendar.WEEK_OF_YEAR);
	}

	public static int getCurrentDayOfWeekNumber() {
		Calendar cal = Calendar.getInstance(Locale.US);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayOfWeekNumber(Date date) {
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	private static Calendar getCalendarFrom(@NonNull Date date) {
		Calendar result = Calendar.getInstance(Locale.US);
		result.setTime(date);
		return result;
	}

	/**
	 * The comparison uses year, month and day in the device default zone, so two instants on the
	 * same UTC day can compare as different dates.
	 */
	public static boolean isSameDate(@NonNull Date source, @NonNull Date target) {
		Calendar sourceCal = getCalendarFrom(source);
		Calendar targetCal = getCalendarFrom(target);

		return sourceCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR)
				&& sourceCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH)
				&& sourceCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Convert passed date objects to string
	 * 
	 * @param date
	 *            - date to format
	 * @param format
	 *            - date display format
	 * @return formatted datetime string
	 */
	public static String getFormattedDateTime(Date date, String format) {
		// SimpleDateFormat is not thread-safe. A new instance per call lets these static methods
		// run on any thread.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
		return dateFormat.format(date);
	}

	/**
	 * Method is used to get formatted datetime string from input string
	 * 
	 * @param inputDate
	 *            - input datetime
	 * @param format
	 *            - date display format
	 * @return formatted datetime string
	 */
	public static String getFormattedDateTime(String inputDate, String format) {
		Date date;
		try {
			// DateFormat.parse(String) may stop before the end of the text, so a trailing ".123"
			// or zone suffix is ignored. The input is read in the device default zone. Parse
			// failure gives "".
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
					.parse(inputDate);

		} catch (ParseException e) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
		return dateFormat.format(date);
	}

	/**
	 * Method is used to get formatted datetime string from input string
	 * 
	 * @param inputDate
	 *            - input datetime
	 * @param inputFormat
	 *            - format of the input datetime
	 * @param format
	 *            - date display format
	 * @return formatted datetime string
	 */
	public static String getFormattedDateTime(String inputDate,
			String inputFormat, String format) {
		Date date;
		try {
			// The input is read in the device default zone. A parse failure is logged and gives
			// "".
			date = new SimpleDateFormat(inputFormat, Locale.US)
					.parse(inputDate);

		} catch (ParseException e) {
			CampusLogger.logE(DateUtils.class.getSimpleName(), e.getMessage());
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
		return dateFormat.format(date);
	}

	/**
	 * Add and return time
	 * 
	 * @param date
	 *            - date to add
	 * @param field
	 *            - value to add represented as instance of Calendar class
	 *            (example: Calendar.MONTH)
	 * @param value
	 *            - value to add
	 * @return sum
	 */
	public static Date addAndReturn(Date date, int field, int value) {
		// Calendar.add carries overflow into larger fields. Adding 1 MONTH to January 31 gives the
		// last day of February.
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(date);
		calendar.add(field, value);
		return calendar.getTime();
	}

	/**
	 * Convert input date string in format "yyyy-MM-dd'T'HH:mm:ss" ->
	 * "Day M/d/yy hh:mm a" Example -> 2014-08-27T17:13:43 to WED 8/27/14
	 * 05:13 PM
	 * 
	 * @param inputDateString
	 *            - date string to be formated
	 * @return formated date string
	 */
	public static String getActivityReportDateString(String inputDateString) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
					.parse(inputDateString);

		} catch (ParseException e) {
			return "";
		}
		// The date is parsed and printed in the same device zone, so no zone conversion happens.
		// The day and AM/PM markers are upper-cased.
		return new SimpleDateFormat("EEE M/d/yy hh:mm a", Locale.US)
				.format(date).toUpperCase();
	}

	/**
	 * get Long representation of DateTime with timezones conversion
	 * 
	 * @param context
	 *            - application context
	 * @param dateInString
	 *            - time in String format
	 * @return DateTime with timezones conversions in milliseconds or -1 if
	 *         error occurs during parsing date
	 */
	public static long getDateTimeWithTimezonesInMs(Context context,
			String dateInString) {
		int offset = 0;
		try {
			// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown
			// configured name is treated as a UTC server zone rather than failing.
			TimeZone timezone = TimeZone.getTimeZone(CampusConfig
					.getInstance(context).getTimeZoneName());
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			// Convert string to date
			Date date = df.parse(dateInString);
            // Offset of the device timezone, including daylight saving time
            offset = TimeZone.getDefault().getRawOffset()
                    + (TimeZone.getDefault().inDaylightTime(
                    date) ? TimeZone
                    .getDefault().getDSTSavings() : 0);
            int timezoneOffset = timezone.getRawOffset()
                    + (timezone.inDaylightTime(date) ? timezone
                    .getDSTSavings() : 0);
            // We should consider only "difference" between the server timezone and the device's time
            offset = offset - timezoneOffset;
			// The result is the parsed value plus the device offset minus the server offset. With
			// device UTC+3, server UTC-5 and input "…T17:00:00", the parse gives 14:00Z, the
			// offset is 3h-(-5h)=8h, and the result is 22:00Z, which is 17:00 in the server zone.
			return date.getTime()+ offset;
		} catch (ParseException ex) {
			return -1;
		}
	}
        
        /**
	 * get Long representation of DateTime with timezones conversion
	 * 
	 * @param context
	 *            - application context
	 * @param dateInString
	 *            - time in String format
         * @param timeFormat
	 *            - format of the time string
	 * @return DateTime with timezones conversions in milliseconds or -1 if
	 *         error occurs during parsing date
	 */
        public static long getDateTimeWithTimezonesInMs(Context context,
			String dateInString, String timeFormat) {
		// The offset fits in an int because zone offsets are at most a few hours in milliseconds.
		int offset = 0;
                long time =-1;
		try {
			TimeZone timezone = TimeZone.getTimeZone(CampusConfig
					.getInstance(context).getTimeZoneName());
			SimpleDateFormat df = new SimpleDateFormat(timeFormat, Locale.US);
			// Convert string to date
			Date date = df.parse(dateInString);
            // Offset of the device timezone, including daylight saving time
            offset = TimeZone.getDefault().getRawOffset()
                    + (TimeZone.getDefault().inDaylightTime(
                    date) ? TimeZone
                    .getDefault().getDSTSavings() : 0);
            int timezoneOffset = timezone.getRawOffset()
                    + (timezone.inDaylightTime(date) ? timezone
                    .getDSTSavings() : 0);
            // We should consider only "difference" between the server timezone and the device's time
            offset = offset - timezoneOffset;
            time =date.getTime();
		} catch (ParseException ex) {
			return -1;
		}
		return time + offset;
	}

	/**
	 * Method for retrieving time in GMT+0 timezone in format
	 * "yyyy-MM-dd'T'HH:mm:ss.SSS" in string format
	 * 
	 * @return time in GMT+0 in string format
	 */
	public static String getNativeBltTimestamp() {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		Date date = Calendar.getInstance().getTime();
                // Offset of the device timezone, including daylight saving time
                int offset = TimeZone.getDefault().getRawOffset()
                        + (TimeZone.getDefault().inDaylightTime(GregorianCalendar.getInstance().getTime()) ? TimeZone.getDefault().getDSTSavings() : 0);
                // The formatter runs in the device zone, so shifting the instant back by the
                // device offset makes it print GMT digits. At 12:00Z on a UTC+2 device the local
                // time is 14:00; after the 2h shift the formatter prints 12:00.
                date.setTime(date.getTime() - offset);
		return sdf.format(date);
	}

	/**
	 * Method returns discussion time string in format
	 * "EEE, MMM d, yyyy 'at' hh:mm aaa" representation of timestamp
	 * 
	 * @param timestamp
	 *            - timestamp to create time string
	 * @return string representation of timestamp
	 */
	public static String getNativeBltDiscussionTime(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, MMM d, yyyy 'at' hh:mm aaa", Locale.US);
		Date date = Calendar.getInstance().getTime();
                // Offset of the device timezone, including daylight saving time
                int offset = TimeZone.getDefault().getRawOffset()
                        + (TimeZone.getDefault().inDaylightTime(new Date(timestamp)) ? TimeZone.getDefault().getDSTSavings() : 0);
                date.setTime(timestamp - offset);
		return sdf.format(date);
	}

	/**
	 * Method returns timestamp from string with format
	 * "yyyy-MM-dd'T'HH:mm:ss.SSS" if it possible
	 * 
	 * @param timeAsString
	 *            - time string to parse
	 * @return timestamp representation of string, and -1 in other case
	 */
	public static long getNativeBltDateTime(String timeAsString) {
		if (timeAsString == null) {
			return -1;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		// Both patterns are parsed as GMT. The pattern with milliseconds is tried first and the
		// one without is the fallback. A null input or a string that fits neither pattern returns
		// -1.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date date = sdf.parse(timeAsString);
			return date.getTime();
		} catch (ParseException e) {
			sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				Date date = sdf.parse(timeAsString);
				return date.getTime();
			} catch (ParseException ex) {
				return -1;
			}
		}
	}

	/**
	 * Method returns time string from time in milliseconds represented time .
	 * For example: millis = 88861500 (24 * 3600 + 41 * 60 + 1 seconds and 500 ms)
	 * In this case we'll return "24:41:01" string
	 * 
	 * @param context
	 *            - context to get the format strings
	 * @param millis
	 *            - time in milliseconds to convert
	 * @param isTimeWithHours
	 *            - whether hours are included in the result
	 * @return string with time
	 */
	public static String getNativeBltTimeForPlayer(Context context, int millis,
			boolean isTimeWithHours) {
		long hours = TimeUnit.MILLISECONDS.toHours(millis);
		millis -= TimeUnit.HOURS.toMillis(hours);
		// When isTimeWithHours is false, whole hours are dropped, not folded into minutes.
		// 3,725,000 ms shows as minutes 02 and seconds 05.
		long min = TimeUnit.MILLISECONDS.toMinutes(millis);
		millis -= TimeUnit.MINUTES.toMillis(min);
		long sec = TimeUnit.MILLISECONDS.toSeconds(millis);

		String ssec = (sec < 10 ? "0" : "") + sec;
		String smin = (min < 10 ? "0" : "") + min;
		String shours = (hours < 10 ? "0" : "") + hours;
		if (isTimeWithHours) {
			return context.getString(
					R.string.native_content_video_time_format_with_hours,
					shours, smin, ssec);
		} else {
			return context
					.getString(
							R.string.native_content_video_time_format_without_hours,
							smin, ssec);
		}

	}

	/**
	 * Method to get grades timestamp as string
	 * 
	 * @param timestamp
	 *            - timestamp
	 * @return string representation of timestamp for grades report
	 */
	public static String getGradesTime(long timestamp) {
		return getGradesTime(timestamp, "MM/dd/yy hh:mm a z");
	}

	/**
	 * Method to get grades time string from time string
	 * 
	 * @param time
	 *            - time string
	 * @return - grades string representation of time
	 */
	public static String getGradesTime(String time) {
		long timestamp = getNativeBltDateTime(time);
		if (timestamp == -1) {
			return "";
		}
		return getGradesTime(timestamp);
	}

	/**
	 * Method to get time string for live session
	 * 
	 * @param timestamp
	 *            - timestamp
	 * @return timezone format for live session
	 */
	public static String getLiveSessionTime(long timestamp) {
		// Only the zone name is formatted here, to choose the layout below.
		SimpleDateFormat sdf = new SimpleDateFormat("z", Locale.US);
		String timezoneName = sdf.format(getCurrentTimezoneDate(timestamp));
		// Zones without a short abbreviation format as "GMT+05:30" or similar. That longer name
		// goes on its own line, and three-letter names stay on the time line.
		if (timezoneName.length() > 3) {
			return getGradesTime(timestamp, "h:mm a\nz");
		} else {
			return getGradesTime(timestamp, "h:mm a z");
		}

	}

	/**
	 * Method to get date string for live session
	 * 
	 * @param timestamp
	 *            - timestamp
	 * @return date format for live session
	 */
	public static String getLiveSessionDate(long timestamp) {
		return getGradesTime(timestamp, "MM/dd/yy");
	}

	/**
	 * Method to get grades timestamp with specific format and time zone as
	 * string
	 * 
	 * @param timestamp
	 *            - timestamp
	 * @param format
	 *            - time format
	 * @return string representation of timestamp
	 */
	private static String getGradesTime(long timestamp, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		return sdf.format(getCurrentTimezoneDate(timestamp));
	}

	/**
	 * Method to convert GMT+0 timestamp to current timezone date
	 * 
	 * @param timestamp
	 *            - timestamp
	 * @return date for current timezone
	 */
	private static Date getCurrentTimezoneDate(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		calendar.setTimeZone(TimeZone.getDefault());
		// A Date holds only the instant, so the zone set here does not carry over. The caller's
		// formatter applies the device default zone when it prints.
		return calendar.getTime();
	}

	/**
	 * Method returns time difference between current system time and past date.
	 * 
	 * @param date
	 *            - past date to calculate difference
	 * @return double time difference in whole seconds;
	 */
	public static double getTimeInterval(Date date) {
		// The subtraction and division are done on longs, so the fraction is dropped before
		// widening to double. 1999 ms gives 1.0.
		return (Calendar.getInstance().getTime().getTime() - date.getTime()) / 1000;
	}
        
        /**
	 * Method returns time difference between current system time and past date.
	 * 
	 * @param date
	 *            - past date in milliseconds to calculate difference
	 * @return long time difference in milliseconds;
	 */
	public static long getTimeIntervalMs(long date) {
		return (Calendar.getInstance().getTimeInMillis() - date);
	}

	/**
	 * Method to get human readable interval to display in different places
	 * (example: "a few seconds ago", "1 minute ago", "an hour ago" and etc
	 * 
	 * @param context
	 *            - application context
	 * @param date
	 *            - date to calculate
	 * @return string with date difference as readable string
	 */
	public static String getReadableTimeInterval(Context context, Date date) {
		String plural;
		double difference = getTimeInterval(date);
		// A date in the future gives a negative interval.
		if (difference < 0) {
			return "soon";
		} else if (difference < 45) {
			return "a few seconds ago";
		} else if (difference < 45 * 60) {
			// Rounding sets where each unit starts. 60–89 s gives "a minute" and 90 s gives "2
			// minutes". At 45 min (2700 s) the hour branch rounds 0.75 up to "an hour".
			long minutes = Math.round(difference / 60.0);
			String minuteString;
			if (minutes > 1) {
				minuteString = String.valueOf(minutes);
			} else {
				minuteString = "a";
			}
			plural = minutes > 1 ? "s" : "";
			return context.getString(R.string.notifications_format_minutes,
					minuteString, plural);
		} else if (difference < 22 * 3600) {
			long hours = Math.round(difference / 3600);
			String hourString;
			if (hours > 1) {
				hourString = String.valueOf(hours);
			} else {
				hourString = "an";
			}
			plural = hours > 1 ? "s" : "";
			return context.getString(R.string.notifications_format_hours,
					hourString, plural);
		} else if (difference < 26 * 24 * 3600) {
			// Days run from 22 h to 26 days, and 22 h rounds to 1, which gives "a day". Months are
			// counted as 31 days and years as 365 days. The month branch ends at 341 days, which
			// rounds to "a year".
			long days = Math.round(difference / (24 * 3600));
			String dayString;
			if (days > 1) {
				dayString = String.valueOf(days);
			} else {
				dayString = "a";
			}
			plural = days > 1 ? "s" : "";
			return context.getString(R.string.notifications_format_days,
					dayString, plural);
		} else if (difference < 11 * 31 * 24 * 3600.0) {
			long months = Math.round(difference / (31 * 24 * 3600.0));
			String monthString;
			if (months > 1) {
				monthString = String.valueOf(months);
			} else {
				monthString = "a";
			}
			plural = months > 1 ? "s" : "";
			return context.getString(R.string.notifications_format_months,
					monthString, plural);
		} else {
			long years = Math.round(difference / (365 * 24 * 3600.0));
			String monthString;
			if (years > 1) {
				monthString = String.valueOf(years);
			} else {
				monthString = "a";
			}
			plural = years > 1 ? "s" : "";
			return context.getString(R.string.notifications_format_years,
					monthString, plural);
		}
	}

        /**
	 * get string representation of time specified in milliseconds
	 * 
	 * @param timestamp
	 *            - time in milliseconds
	 * @return DateTime if time less that 7 days if not return date
	 */
	public static String getTimeForMeetings(long timestamp) {
	final long difference = Calendar.getInstance().getTimeInMillis() - timestamp;
        String pattern = "MMMM dd, yyyy";
        // A future timestamp gives a negative difference, so toDays is at most 0 and the
        // weekday-and-time pattern is used.
        if (TimeUnit.MILLISECONDS.toDays(difference) < 7) {
    pattern = "EEEE, hh:mm a";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		return sdf.format(getCurrentTimezoneDate(timestamp));
	}
        
       
}
