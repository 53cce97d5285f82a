/*
 * Turns each received broadcast into a handler message that carries the intent's extras plus its
 * action string, so the broadcast is handled on the handler's thread. The helper methods read that
 * bundle and action back out of such a message.
 */
package com.smarthome.phone.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SimpleHandlerReceiver extends BroadcastReceiver {

	private static final String ACTION = "action";
	/**
	 * Message code used by the one-argument constructor; pass another code when one handler serves
	 * several receivers.
	 */
	public static final int defualtHandler = 0xA8E1;

	private Handler mHandler = null;
	private int mWhat = 0;

	public SimpleHandlerReceiver(Handler handler) {
		this.mHandler = handler;
		this.mWhat = defualtHandler;
	}

	public SimpleHandlerReceiver(Handler handler, int what) {
		this.mHandler = handler;
		this.mWhat = what;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Message msg = new Message();
			msg.what = mWhat;

			Bundle bundle = intent.getExtras();
			// An intent without extras still gets a fresh bundle, so the action can always be
			// stored.
			if (bundle == null) {
				bundle = new Bundle();
			}
			// Stored under the key "action", which overwrites any extra of that name.
			bundle.putString(ACTION, intent.getAction());
			msg.setData(bundle);

			mHandler.sendMessage(msg);
		}
	}

	public Bundle getBundle(Message msg) {
		return msg == null ? null : msg.getData();
	}

	public String getAction(Bundle bundle) {
		return bundle == null ? null : bundle.getString(ACTION);
	}

}
