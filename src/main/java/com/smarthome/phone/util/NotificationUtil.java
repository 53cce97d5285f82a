/*
 * Cancels posted notifications through the system NotificationManager, either one matched by tag
 * and id or every one this app has shown.
 */
package com.smarthome.phone.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {
	private static final String NOTIFY_TAG_TIMER = "tag.timer";
	private static final String NOTIFY_TAG_ALARM = "tag.alarm";
	private static final String NOTIFY_TAG_GUARD = "tag.guard";

	public static final int NOTIFY_ID_TIMER = 1;
	public static final int NOTIFY_ID_ALARM = 2;
	public static final int NOTIFY_ID_GUARD = 3;

	/**
	 * 通过id移除单条未处理通知消息
	 * 
	 * @param context
	 * @param id
	 */
	public static void removeNotify(Context context, int id, String tag) {
		// 获取manager对象
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is cancelled only when both the tag and the id equal those it was posted
		// with, so a caller must pass the same tag as well as one of the NOTIFY_ID_ values.
		nm.cancel(tag, id);

	}

	/**
	 * 移除所有未处理的Notification
	 * 
	 * @param context
	 */
	public static void removeAllNotify(Context context) {
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

}
