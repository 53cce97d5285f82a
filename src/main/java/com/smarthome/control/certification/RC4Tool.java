/*
 * Encrypts a serial string with RC4 and returns the result through HexUtil.printHexString, and
 * decrypts raw bytes back. Both methods share one Cipher and the cipherByte field, and each call
 * re-initialises the cipher with the same key, so every call starts the keystream afresh and an
 * instance should serve one call at a time.
 */
package com.smarthome.control.certification;

import android.util.Log;

import com.smarthome.core.instruct.utils.HexUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class RC4Tool {
	private static final String Algorithm = "RC4";// 定义 加密算法
	private static final String KEY = "RC4_KEY_PLACEHOLDER";
	private SecretKey deskey = new SecretKeySpec(KEY.getBytes(), Algorithm); // 创建密钥
	private Cipher cipher;
	private byte[] cipherByte;

	public RC4Tool() throws NoSuchAlgorithmException, NoSuchPaddingException {
		cipher = Cipher.getInstance(Algorithm); // 创建密码器
	}

	// 加密
	public String Encrytor(String sn) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		cipher.init(Cipher.ENCRYPT_MODE, deskey); // 初始化
		// Appends the last six digits of the current millisecond time, so repeated calls with the
		// same sn usually encrypt different text.
		String date = sn + generate();
		Log.d("DIGITALHOME_PROTOCOL", date);
		byte[] src = date.getBytes(); // 加密内容
		cipherByte = cipher.doFinal(src);
		String s = HexUtil.printHexString(cipherByte);
		return s;

	}

	// 解密
	public byte[] Decryptor(byte[] buff) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {
		cipher.init(Cipher.DECRYPT_MODE, deskey); // 初始化
		cipherByte = cipher.doFinal(buff);
		return cipherByte;
	}

	// 取当前毫秒时间的后6位
	private String generate() {
		long time = System.currentTimeMillis();
		int len = String.valueOf(time).length();
		// For a time of 1234567890123, which has 13 digits, this takes substring(7, 13) and gives
		// 890123.
		return String.valueOf(time).substring(len - 6, len);
	}
}
