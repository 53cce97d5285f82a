/*
 * Process-wide wrapper around one SharedPreferences file that reads typed values with fixed
 * defaults and writes each value with a synchronous commit. getInstance must run before any other
 * method because it binds the file. All accessors are synchronized on the single instance.
 */
package com.smarthome.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferenceHelper {
	
	private static SharedPreferences sp = null;
	

	private static SharedPreferenceHelper mInstance = null;

	private SharedPreferenceHelper() {

	}

	public static SharedPreferenceHelper getInstance(Context ctx,
			String preferenceName) {
		if (mInstance == null) {
			mInstance = new SharedPreferenceHelper();
		}
		// The file is bound only on the first call. Any later preferenceName is ignored, and every
		// caller shares that first file.
		if (sp == null) {
			sp = ctx.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		}
		return mInstance;
	}

	public synchronized String getString(String key) {
		// A key stored with another type throws ClassCastException, which is caught so the default
		// comes back. The defaults are "" here, false for getBoolean and -1 for getInt.
		String value = "";

		if (sp != null) {
			try {
				value = sp.getString(key, value);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public synchronized boolean putString(String key, String value) {
		boolean isOk = false;

		if (sp != null) {
			// Null is stored as an empty string, which getString cannot tell apart from a missing
			// key.
			if (value == null)
				value = "";
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// commit writes before returning and reports success. The method also returns false
			// when no file is bound.
			isOk = editor.commit();
		}
		return isOk;
	}

	public synchronized boolean getBoolean(String key) {
		boolean value = false;
		if (sp != null) {
			try {
				value = sp.getBoolean(key, value);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public synchronized boolean putBoolean(String key, boolean value) {
		boolean isOk = false;
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			isOk = editor.commit();
		}
		return isOk;
	}

	public synchronized int getInt(String key) {
		int vaule = -1;
		if (sp != null) {
			try {
				vaule = sp.getInt(key, vaule);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return vaule;
	}

	public synchronized boolean putInt(String key, int value) {
		boolean isOk = false;
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			isOk = editor.commit();
		}
		return isOk;
	}

	/**
	 * 从SharedPreferences 中删除key值
	 * 
	 * @param key
	 */
	public synchronized void remove(String key) {
		// Unlike the other methods, this one does not check sp, so it relies on getInstance having
		// run first.
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

}
