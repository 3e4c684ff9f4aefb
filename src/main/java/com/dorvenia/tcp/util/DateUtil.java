package com.dorvenia.tcp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats and strictly parses times as yyyy-MM-dd HH:mm:ss in the JVM's default time zone. Each
 * call builds its own SimpleDateFormat, so concurrent calls share no formatter state.
 */
public class DateUtil {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date) {
		return new SimpleDateFormat(PATTERN).format(date);
	}

	/**
	 * 按format的格式解析时间，格式不符时抛出ParseException
	 */
	public static Date parse(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		format.setLenient(false);
		return format.parse(text);
	}
}
