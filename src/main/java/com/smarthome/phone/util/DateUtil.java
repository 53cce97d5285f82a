package com.smarthome.phone.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换
 */
public class DateUtil {

	public static String milliseconds2YMDHM(long milliseconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(milliseconds));
	}
}
