// Stands in for PushManager of the push service SDK (no jar served). The push server is outside, so startWork answers
// as the service does: a bind result broadcast (action RECEIVE, method_bind) to this app, with app, channel and user
// ids made from the api key and the app's package.
package com.baidu.android.pushservice;

import java.util.List;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {

	private static final String TAG = "DIGITALHOME_PUSH";

	public static void startWork(Context context, int loginType, String loginValue) {
		String appid = id(loginValue);
		String userid = id(context.getPackageName() + "/" + loginValue);
		String channelid = id(userid + "/" + loginType);
		String content = "{\"response_params\":{\"appid\":\"" + appid + "\",\"channel_id\":\"" + channelid + "\",\"user_id\":\"" + userid + "\"}}";
		Log.d(TAG, "bind " + content);
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.getBytes());
		context.sendBroadcast(intent);
	}

	private static String id(String seed) {
		return Long.toString(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
	}

	public static void setTags(Context context, List<String> tags) {
		Log.d(TAG, "tags " + tags);
	}

	public static void activityStarted(Activity activity) {
		Log.d(TAG, "started " + activity.getClass().getSimpleName());
	}

	public static void activityStoped(Activity activity) {
		Log.d(TAG, "stopped " + activity.getClass().getSimpleName());
	}
}
