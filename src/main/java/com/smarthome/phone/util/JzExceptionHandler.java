/*
 * Records an uncaught exception and then ends the process. uncaughtException builds a plain-text
 * report with the time, the app_version string resource, the exception message and its stack
 * frames, and logs it. It writes the report to a timestamped file in external storage, then calls
 * System.exit. If that file cannot be opened, the same bytes go to a private app file instead. The
 * stored context supplies the resource string and the fallback file, so it must stay usable until
 * crash handling finishes.
 */
package com.smarthome.phone.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.smarthome.phone.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理程序打包完成后，发生crash的情况
 * 
 *
 */
public class JzExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final String LOG_TAG = "异常处理";
	private Context mContext = null;

	/**
	 * @parameter act
	 *            传入调用的Activity,出现错误后直接退出该activity
	 * */
	public JzExceptionHandler(Context act) {
		mContext = act;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.d(LOG_TAG, "uncaughtException");
		// The report has to be written before handleException, because System.exit does not return
		// and nothing after it would run.
		SaveCrashReport(ex);
		handleException();
	}

	private void SaveCrashReport(Throwable ex) {

		StringBuffer exceptionStr = new StringBuffer(2048);
		exceptionStr.append("Time:\r\n");

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());

		exceptionStr.append(date);
		exceptionStr.append("\r\n\r\n");
		exceptionStr.append("App Version:\r\n");
		exceptionStr.append(mContext.getString(R.string.app_version));
		exceptionStr.append("\r\n\r\n");

		exceptionStr.append("Error Info:\r\n");
		// A null message is appended as the text null. Only this throwable's own frames are listed
		// below; frames of its causes are not.
		exceptionStr.append(ex.getMessage());
		exceptionStr.append("\r\n\r\n");

		exceptionStr.append("Error Stack:\r\n");

		final StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString());
			exceptionStr.append("\r\n");
		}

		Log.d(LOG_TAG, exceptionStr.toString());
		File sdcardDir = Environment.getExternalStorageDirectory().getAbsoluteFile();

		// The same formatted time goes into the report and, with ':' turned into '-' and ' ' into
		// '_', into the file name, so names follow the pattern bw_yyyy-MM-dd_HH-mm-ss.txt.
		String mFileName = "";
		// build log file path
		mFileName = sdcardDir.getPath() + "/bw_" + date.replace(':', '-').replace(' ', '_') + ".txt";
		Log.d(LOG_TAG, "file path: " + mFileName);
		// write log file
		writeFileToSdcard(mFileName, exceptionStr.toString());
	}

	private void writeFileToSdcard(String fileName, String message) {
		FileOutputStream fout = null;
		byte[] bytes = message.getBytes();
		Log.e(LOG_TAG, message);
		try {
			fout = new FileOutputStream(fileName);
			// Write the string to the file
			fout.write(bytes);
			fout.close();
		} catch (FileNotFoundException e1) {
			Log.e(LOG_TAG, "FileNotFoundException");
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
				}
			}
			// maybe there is no sdcard
			try {
				// This fallback runs only when the external path cannot be opened. MODE_PRIVATE
				// replaces any earlier content, so only the latest report is kept in this file.
				fout = mContext.openFileOutput("dh_log", Context.MODE_PRIVATE);
				fout.write(bytes);
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			Log.e(LOG_TAG, "IOException");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void handleException() {
		Log.d(LOG_TAG, "handleException");
		System.exit(10);
	}
}
