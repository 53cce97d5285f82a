/*
 * Writes a string to a file as bytes in the platform default charset, and reads a UTF-8 text file
 * back into one string. WriteFile2SD creates any missing parent directories and recreates the file
 * before writing, while WriteFile treats null content as empty and writes into an existing or
 * newly created file. Write failures are printed, not thrown, and readFile returns null for a null
 * path, a missing file or a failed read.
 */
package com.smarthome.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**写文件工具类
 */
public class FileUtil {
	public static void WriteFile2SD(String content, String path) {
		// getBytes() with no argument uses the platform default charset, while readFile decodes as
		// UTF-8.
		byte[] buffer = content.getBytes();
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			} else {
				// Deleting and recreating means the new content never follows leftover bytes of
				// the old file.
				file.delete();
				file.createNewFile();
			}
			
			out = new FileOutputStream(file);
			out.write(buffer);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void WriteFile(String content, String path) {
		FileOutputStream out = null;
		if (content == null) {
			content = "";
		}
		// Replacing null with an empty string means a null argument leaves an empty file rather
		// than failing at getBytes().
		byte[] buffer = content.getBytes();
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}

			out = new FileOutputStream(file);
			out.write(buffer);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String readFile(String path) {
		String content = null;
		InputStreamReader read = null;
		if (path != null) {
			StringBuffer sbBuffer = new StringBuffer();
			try {
				String encoding = "UTF8";
				File file = new File(path);
				if (file.exists()) {
					read = new InputStreamReader(new FileInputStream(file),
							encoding);// 考虑到编码格式
					BufferedReader bufferedReader = new BufferedReader(read);
					String lineTxt = null;
					// readLine() strips line terminators, so lines are joined with no separator: a
					// file holding "a\nb" reads back as "ab".
					while ((lineTxt = bufferedReader.readLine()) != null) {
						sbBuffer.append(lineTxt);
					}
					// Assigned only after the loop completes, so an exception mid-read leaves the
					// result null, not a partial string.
					content = sbBuffer.toString();
				}
			} catch (Exception e) {
			} finally {
				if (read != null) {
					try {
						read.close();
					} catch (IOException e) {
					}
				}
				
				if (read != null) {
					try {
						read.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return content;
	}
}
