package com.smarthome.utils;

public class RegexUtils {

	/** 全为数字 */
	public static boolean checkDigit(String str) {
		return str.matches("\\d+");
	}

	/** 非负数，小数位不超过maxDecimals位 */
	public static boolean checkDecimals(String str, int maxDecimals) {
		return str.matches("\\d+(\\.\\d{1," + maxDecimals + "})?");
	}
}
