/*
 * Parses gateway replies of the timing type and hands them to the registered ITimingCallback. The
 * callback defaults to a NullTimingCallback, so dispatch needs no null checks. Update
 * acknowledgements call updateSuccess or updateFail; trigger notices call onTimingOccured and
 * broadcast the timer id.
 */
package com.smarthome.timer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.instruct.bw.GatewayDataParser;
import com.smarthome.tag.TAG;

public class TimingParser extends GatewayDataParser {

	private NullTimingCallback mNull = new NullTimingCallback();
	private ITimingCallback mCallback = mNull;

	public void registerCallback(ITimingCallback callback) {
		mCallback = callback;
	}

	public void unRegisterCallback() {
		mCallback = mNull;
	}

	@Override
	public void parseData(String rec) {

		Log.d(TAG.TAG_TIMER, "从网关返回的命令：@#$%" + rec);

		// rec arrives without the @#$% prefix: two chars of type, two chars of action, four chars
		// of length, then the payload. A string shorter than the substrings below throws.
		String type = rec.substring(0, 2);
		if (!"80".equals(type)) {
			Log.d(TAG.TAG_TIMER, "类型  [ " + type + " ]不是定时类型!");
			return;
		}

		String action = rec.substring(2, 4);
		if (!"01".equals(action)) {
			Log.d(TAG.TAG_TIMER, "动作  [ " + action + " ]，不是透传动作！");
			return;
		}

		String length = rec.substring(4, 8);
		// A length of 0010 means a 4-char status follows: 0100 for success and 0101 for failure.
		if ("0010".equals(length)) {
			String cmd = rec.substring(8, 12);

			if ("0100".equals(cmd)) {
				Log.d(TAG.TAG_TIMER, "配置文件更新成功");
				mCallback.updateSuccess();
			} else if ("0101".equals(cmd)) {
				Log.d(TAG.TAG_TIMER, "配置文件更新失败");
				mCallback.updateFail();
			} else {
				Log.d(TAG.TAG_TIMER, "命令[ " + cmd + " ]不是定时命令！");
			}
		} else {
			
			String cmd = rec.substring(8, 10);
			
			Log.d(TAG.TAG_TIMER, "长度[ " + length + " ], cmd[ " + cmd + " ]");
			
			if(cmd.equals("10")){
				
				// 通知回调定时已触发
				mCallback.onTimingOccured();
				
				// Everything after the 10 code is the timer id, e.g. "8001000C10abc" gives "abc".
				String timerId = rec.substring(10, rec.length());
				Log.d(TAG.TAG_TIMER, "接收到定时触发命令, timer id = " + timerId);
				
				LocalBroadcastManager.getInstance(SmartHomeSDK.getContext());
				Intent intent = new Intent();
				intent.setAction("com.smarthome.broadcast.ACTION.timer");
				intent.putExtra("timer.type", 4096);
				intent.putExtra("timer.data", timerId);
				SmartHomeSDK.getContext().sendBroadcast(intent);
			}
		}
	}
}
