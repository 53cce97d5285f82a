/*
 * Receives broadcasts from the Baidu push service and passes them on. A pushed message goes to the
 * registered NotiyMessage callback, a tapped notification opens MessageActivity with its content,
 * and a successful RECEIVE result is packed into an intent for Phonev2HomePage and handed to the
 * callback. The callback lives in a static field, so it is shared by getInstance's singleton and
 * by any other instance that delivers a broadcast.
 */
package com.smarthome.phone;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.smarthome.phone.message.MessageActivity;
import com.smarthome.utils.NetworkDetect;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * Set true each time a notification tap opens MessageActivity; nothing in this class resets
	 * it.
	 */
	public static boolean sCloseDuplicateFlag = false;
	private static PushMessageReceiver pushMessageReceiver;
	AlertDialog.Builder builder;

	/**
	 * Static, so a callback registered through one instance is seen by every instance, including
	 * those created only to deliver a broadcast.
	 */
	public static NotiyMessage mNotiyMessage;

	public interface NotiyMessage {
		public void handlerIntent(Intent receiverIntent);
		public void viewMessageTip(String message);
	}

	public void registerMessage(NotiyMessage notiyMessage) {
		mNotiyMessage = notiyMessage;
	}

	/**
	 * Clears the callback whichever caller registered it.
	 */
	public void unregisterMessage() {
		mNotiyMessage = null;
	}

	public static PushMessageReceiver getInstance() {
		if (pushMessageReceiver == null) {
			pushMessageReceiver = new PushMessageReceiver();
		}
		return pushMessageReceiver;
	}

	/**
	 * Drops only the cached singleton; a registered callback stays in place until
	 * unregisterMessage.
	 */
	public static void destory(){
		if (pushMessageReceiver != null) {
			pushMessageReceiver = null;
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);

		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			// Without a registered callback the message is only logged.
			String message = intent.getExtras().getString("message_string");
			Log.d("push", message);
			if (mNotiyMessage != null) {
				mNotiyMessage.viewMessageTip(message);
			}
		}

		else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Intent aIntent = new Intent();
			// The flags are distinct bits, so adding them equals OR-ing them; NEW_TASK is needed
			// because a receiver's context is not an activity.
			aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP);
			aIntent.setClass(context, MessageActivity.class);
			aIntent.addCategory("android.intent.category.LAUNCHER");
			String content = intent.getStringExtra("notification_content");
			aIntent.putExtra("message", content);
			context.startActivity(aIntent);
			sCloseDuplicateFlag = true;
		} 
		else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent
					.getStringExtra("method");
			int error = intent.getIntExtra(
					"error_msg", 0);
			// The raw content bytes are decoded with the platform default charset.
			String content = new String(intent
					.getByteArrayExtra("content"));
			Log.d(TAG, "onMessage: method : "
					+ method);
			Log.d(TAG, "onMessage: result : " + error);
			Log.d(TAG, "onMessage: content : "
					+ content);

			// A non-zero error is only logged; on success the intent goes to the callback instead
			// of being started, so nothing opens when no callback is registered.
			if (error == 0) {
				Intent responseIntent = new Intent(
						"bccsclient.action.RESPONSE");
				responseIntent.putExtra("method", method);
				responseIntent.putExtra("errcode", error);
				responseIntent.putExtra("content", content);
				responseIntent.setClass(context, Phonev2HomePage.class);
				responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (mNotiyMessage != null) {
					mNotiyMessage.handlerIntent(responseIntent);
				}
			}
		}
	}

	/**
	 * Unlike onReceive, this starts Phonev2HomePage directly on success. On error, nothing happens
	 * when there is no network or the code is 30607; otherwise push registration is retried after
	 * 2000 ms.
	 */
	private void paraseContent(final Context context, int errorCode,
			String content, String method) {
		
		if (errorCode == 0) {
			Intent responseIntent = new Intent(
					"bccsclient.action.RESPONSE");
			responseIntent.putExtra("method", method);
			responseIntent.putExtra("errcode", errorCode);
			responseIntent.putExtra("content", content);
			responseIntent.setClass(context, Phonev2HomePage.class);
			responseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(responseIntent);
		} 
		else {
			String netContent = NetworkDetect.checkNetworkInfo(context);
			if (netContent.equals("NO NETWORK") || errorCode == 30607) {
				// 如果网络没连上
			} else {
				// The Handler binds to the calling thread's Looper, which for onReceive is the
				// main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() { // 2秒后重新注册
					public void run() {
						PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
					}
				}, 2000);
			}
		}
	}
}
