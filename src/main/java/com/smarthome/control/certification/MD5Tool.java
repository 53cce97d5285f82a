/*
 * Streams a file through MessageDigest MD5 in 4096-byte chunks and returns the digest as uppercase
 * hex, or null on any failure.
 */
package com.smarthome.control.certification;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import com.smarthome.core.instruct.utils.HexUtil;

public class MD5Tool {

	/** 文件的MD5，十六进制文本；失败返回null */
	public String getFileMD5(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[4096];
			int len;
			// Only the first len bytes of each read are hashed, so a short last read adds no stale
			// bytes.
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			return HexUtil.printHexString(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
