/*
 * Reformats server date strings. The trimmed input is tried against each server form in turn with
 * strict parsing, and the first that fits yields a Date written with the requested pattern and
 * locale. The public methods differ only in which display pattern and locale they pass.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static final String TAG = "DateUtil";

	/** The forms the server writes its dates in ("2020-03-02 14:05:09", "2020-03-02", ...), longest first. */
	private static final String[] SERVER_DATE_FORMATS = {
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm",
			"yyyy-MM-dd",
			"yyyyMMddHHmmss",
			"yyyyMMdd"
	};

	private static final String NORMAL_DATE = "yyyy년 MM월 dd일";
	private static final String NORMAL_DATE_EN = "MMM dd, yyyy";
	private static final String NORMAL_TIME = " HH:mm";

	/**
	 * @return the server date src written with pattern, or src itself when it is not a date
	 */
	public static String dateFormat(String src, String pattern) {
		return format(src, pattern, Locale.getDefault());
	}

	public static String dateNormalDateTimeFormat(String src) {
		return format(src, NORMAL_DATE + NORMAL_TIME, Locale.KOREAN);
	}

	public static String dateNormalDateTimeFormatEn(String src) {
		return format(src, NORMAL_DATE_EN + NORMAL_TIME, Locale.ENGLISH);
	}

	public static String dateNormalFormat(String src, boolean withTime) {
		return format(src, withTime ? NORMAL_DATE + NORMAL_TIME : NORMAL_DATE, Locale.KOREAN);
	}

	public static String dateNormalFormatEn(String src, boolean withTime) {
		return format(src, withTime ? NORMAL_DATE_EN + NORMAL_TIME : NORMAL_DATE_EN, Locale.ENGLISH);
	}

	private static String format(String src, String pattern, Locale locale) {
		if (src == null) {
			return "";
		}
		Date date = parse(src.trim());
		if (date == null) {
			LogMgr.d(TAG, "not a date : " + src);
			// Input that is not a date comes back untrimmed, exactly as passed.
			return src;
		}
		return new SimpleDateFormat(pattern, locale).format(date);
	}

	private static Date parse(String src) {
		for (String serverFormat : SERVER_DATE_FORMATS) {
			// Locale.US makes every form parse the same way on any device locale.
			SimpleDateFormat parser = new SimpleDateFormat(serverFormat, Locale.US);
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them over.
			parser.setLenient(false);
			try {
				// parse(String) may stop before the end of the text, so a shorter form would
				// accept a date-time and drop its time; that is why the longest forms are tried
				// first.
				return parser.parse(src);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}
}
