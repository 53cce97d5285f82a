package com.smarthome.utils;

/**
 * Json字符串判断工具类
 */
public class JsonTools {
	/**
	 * 判断字符是否为null或""字符串,是则返回"null"字符串
	 * @param src 源字符串
	 * @return  源字符串不是null或""字符串，返回其本身，否则返回"null"
	 */
	public static String null2string(String src) {
		String ret = "null";
		// Null and "" both map to the literal "null"; anything else, even whitespace, is returned
		// unchanged.
		if (src == null || "".equals(src)) {
			ret = "null";
		} else {
			ret = src;
		}
		return ret;
	}

	/**
	 * 判断字符是否为null或"null"字符串(不区分大小写),是则为null
	 * @param src 源字符串
	 * @return 源字符串不是null或"null"字符串，返回其本身，否则返回null
	 */
	public static String null2object(String src) {
		String ret = null;
		// Case-insensitive, so "NULL" and "Null" also become null.
		if (src == null || "null".equals(src.toLowerCase())) {
			ret = null;
		} else {
			ret = src;
		}
		return ret;
	}

}
