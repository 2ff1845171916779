package cn.com.synefen.fetionwidget.weathertimewidget.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formatting time with desired pattern
 * 
 */
public class TimeFormatter {
	/**
	 * format current time, according to time style
	 * 
	 * @param context
	 *            application context
	 * @return formatted time
	 */
	public static String formatCurrentTime(final Context context) {
		// "h" gives 1-12 without a leading zero, so 13:05 shows as "1:05"; "HH" gives 00-23.
		String timeFormat = "h:mm";
		if (DateFormat.is24HourFormat(context)) {
			timeFormat = "HH:mm";
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		return DateFormat.format(timeFormat, calendar).toString();
	}

	/**
	 * format current date
	 * 
	 * @param format
	 *            date pattern
	 * @return formatted date
	 */
	public static String formatDate(final String format) {
		Date date = new Date();
		SimpleDateFormat sd = new SimpleDateFormat(format);
		return sd.format(date);
	}
}
