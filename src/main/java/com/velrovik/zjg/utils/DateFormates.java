/*
 * Turns a Date into Chinese relative-time text, and parses UTC ISO-8601 timestamps that carry
 * milliseconds.
 */
package com.velrovik.zjg.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormates {

	private static final long minute = 60 * 1000;// 1分钟
	private static final long hour = 60 * minute;// 1小时
	private static final long day = 24 * hour;// 1天
	/**
	 * A month is fixed at 31 days and a year at 12 such months, or 372 days, so long spans count
	 * slightly fewer years than calendar years do.
	 */
	private static final long month = 31 * day;// 月
	private static final long year = 12 * month;// 年

	/**
	 * 返回文字描述的日期
	 */
	public static String getTimeFormatText(Date date) {
		if (date == null) {
			return null;
		}
		// Units are checked from largest to smallest, and integer division truncates. A 90-minute
		// gap is 5,400,000 ms, which is above hour (3,600,000) but below day, so it gives 1 hour.
		// Gaps of one minute or less, and future dates with a negative gap, fall through to the
		// just-now text.
		long diff = new Date().getTime() - date.getTime();
		long r = 0;
		if (diff > year) {
			r = (diff / year);
			return r + "年前";
		}
		if (diff > month) {
			r = (diff / month);
			return r + "个月前";
		}
		if (diff > day) {
			r = (diff / day);
			return r + "天前";
		}
		if (diff > hour) {
			r = (diff / hour);
			return r + "个小时前";
		}
		if (diff > minute) {
			r = (diff / minute);
			return r + "分钟前";
		}
		return "刚刚";
	}

	/**
	 * 字符串转换时间类型
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date stringToDate(String strDate) {

		// Only the form with milliseconds and a Z (UTC) parses; any other input returns null.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;

	}
}
