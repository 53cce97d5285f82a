/*
 * Converts between bytes and uppercase hex text and sums frame bytes modulo 256; printHexString
 * and checkSum format their output through int2HexString's zero-padded format.
 */
package com.smarthome.core.instruct.utils;

/**
 * 十六进制文本与字节互转，帧校验和
 */
public class HexUtil {

	public static String printHexString(byte[] b) {
		return printHexString(b, b.length);
	}

	/** 前len个字节转成大写十六进制文本，无分隔符 */
	public static String printHexString(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Masking with 0xFF turns a byte such as -1 into 255, so it prints as FF.
			sb.append(int2HexString(b[i] & 0xFF, 2));
		}
		return sb.toString();
	}

	public static byte[] hexString2Bytes(String hex) {
		// Two characters make one byte; a trailing odd character is ignored.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	public static long hexString2long(String hex) {
		return Long.parseLong(hex, 16);
	}

	/** 帧各字节之和模256，两位大写十六进制 */
	public static String checkSum(String hex) {
		int sum = 0;
		for (byte b : hexString2Bytes(hex)) {
			sum += b & 0xFF;
		}
		// Example: 0102FF sums to 1+2+255 = 258, and 258 % 256 = 2 gives 02.
		return int2HexString(sum % 256, 2);
	}

	/** 补零到width位的大写十六进制 */
	public static String int2HexString(int value, int width) {
		return String.format("%0" + width + "X", value);
	}
}
