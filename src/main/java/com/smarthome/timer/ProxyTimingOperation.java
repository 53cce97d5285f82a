/*
 * Tells the gateway to reload its timer file by logging the 01 command from genCommand and
 * queueing it as a device control task.
 */
package com.smarthome.timer;

import android.util.Log;

import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.tag.TAG;

public class ProxyTimingOperation extends ATimingOperation {

	@Override
	public void update() {
		String cmd = genCommand("01");
		Log.d(TAG.TAG_TIMER, "发送到网关: " + cmd);
		CentralAdministration.getServer().addDeviceControlTask(cmd);
	}
}
