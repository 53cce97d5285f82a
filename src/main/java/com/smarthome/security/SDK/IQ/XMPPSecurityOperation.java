/*
 * Implements ISecurityOperation by turning each request into a gateway command frame through CMD
 * and writing that frame to the debug log under the tag DIGITALHOME_PROTOCOL. The constructor
 * keeps the connection and the gateway mac in fields. queryDeploymentState is the one method that
 * checks the connection before building. Device strings become the frame's address field, and the
 * fixed action and content codes come from CMD's constants.
 */
package com.smarthome.security.SDK.IQ;

import android.util.Log;

import com.smarthome.security.SDK.CMD.CMD;
import com.smarthome.security.SDK.ISecurityOperation;

import org.jivesoftware.smack.XMPPConnection;

public class XMPPSecurityOperation implements ISecurityOperation{
	private XMPPConnection mXmppConnection = null;
	private String to = null;
	public XMPPSecurityOperation(XMPPConnection xmppConnection, String mac) {
		mXmppConnection = xmppConnection;
		to = mac;
	}
	@Override
	public void queryDeploymentState(String devices) {
		// Builds nothing when the connection is null or disconnected. The command targets the
		// given address with the default content.
		if (mXmppConnection != null && mXmppConnection.isConnected()) {
			String cmd = CMD.getQueryDeploymentStateCmd(devices, CMD.DEFUALT_CONTENT);
			Log.d("DIGITALHOME_PROTOCOL", cmd);
		}
	}

	@Override
	public void queryAlermFileVersion() {
		// Addresses every device with ALL_DEVICE "FF" and the default content, so no argument is
		// needed.
		String cmd = CMD.getQueryAlermFileVersionCmd(CMD.ALL_DEVICE, CMD.DEFUALT_CONTENT);
		Log.d("DIGITALHOME_PROTOCOL", cmd);
	}

	@Override
	public void deployment(String devices) {
		// deployment and withdrawDeployment share one builder and differ only in the action code,
		// "00" versus "01".
		String cmd = CMD.deployment(devices, CMD.ACTION_DEPLOYMENT, CMD.DEFUALT_CONTENT);
		Log.d("DIGITALHOME_PROTOCOL", cmd);
	}

	@Override
	public void withdrawDeployment(String devices) {
		String cmd = CMD.deployment(devices, CMD.ACTION_WITHDRAW_DEPLOYMENT, CMD.DEFUALT_CONTENT);
		Log.d("DIGITALHOME_PROTOCOL", cmd);
	}

	@Override
	public void cancleAlerm(String devices) {
		String cmd = CMD.getCancleAlermCMD(devices, CMD.DEFUALT_CONTENT);
		Log.d("DIGITALHOME_PROTOCOL", cmd);
	}

	@Override
	public void getActionPic(String url) {
		String cmd = CMD.getActionPic(url);
		Log.d("DIGITALHOME_PROTOCOL", cmd);
	}

	@Override
	public void getActionVideo(String url) {
		String cmd = CMD.getActionVideo(url);
		Log.d("DIGITALHOME_PROTOCOL", cmd);
	}

	@Override
	public void updateSetting(String probe, String triggerCameraNumber,
			String isTriggerRecord, String recordTime,
			String isTriggerCapture, String captureInterval,
			String captureTimes, String isTriggerAlarmOut, String alarmTime) {
		// The probe becomes the address; CMD zero-pads each remaining value to its field width.
		String cmd = CMD.creatSecuritySettingCMD(
				probe, 
				triggerCameraNumber, 
				isTriggerRecord, 
				recordTime, 
				isTriggerCapture, 
				captureInterval, 
				captureTimes, 
				isTriggerAlarmOut, 
				alarmTime);
		Log.d("DIGITALHOME_PROTOCOL", cmd);
	}
	@Override
	public void deleteAlermMsg(String devices, String alermIds) {
		// alermIds must consist of hex-digit characters, since CMD parses each one as a single
		// digit.
		String cmd = CMD.getDeleteMsgById(devices,alermIds);
		Log.d("DIGITALHOME_PROTOCOL", cmd);
	}
}
