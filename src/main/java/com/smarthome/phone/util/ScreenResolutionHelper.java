/*
 * Reads the default display's height and width in pixels through the WindowManager of the held
 * context.
 */
package com.smarthome.phone.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * 获取屏幕分辨率帮助类
 * 
 * 
 */
public class ScreenResolutionHelper {
	
	private Context mContext = null;
	
	public ScreenResolutionHelper(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * 返回屏幕高度
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int getDisPlayHeight(){
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getHeight();
	}
	
	/**
	 * 返回屏幕宽度
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public int getDisPlayWidth(){
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}
	
	/**
	 * Drops the context reference. After this, both getters throw NullPointerException, so call it
	 * only once the helper is no longer needed.
	 */
	public void destory(){
		mContext = null;
	}

}
