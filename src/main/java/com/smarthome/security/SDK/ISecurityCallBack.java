/*
 * Receives the fields SecurityParser cuts out of gateway replies, all as strings of hex
 * characters. For alerm, alermMsg is set when the message type is "01", and a one-element picUrls
 * or videoUrls when it is "02"; the others stay null. getwayReturn gets a two-character status and
 * the command "07".
 */
package com.smarthome.security.SDK;

public interface ISecurityCallBack {
	//布防
	public void deployment(String device,String state);
	//撤防
	public void withdrawDeployment(String device,String state);
	//网关主动报警（非布防主动报警）
	public void alerm(String msgId,String msgType,String deviceInfo, String[] picUrls , String[] videoUrls,String alermMsg);
	//取消报警
	public void withdrawAlerm(String device,String state);
	//网关返回指定设备布防状态
	public void queryDeviceState(String device,String state);
	//查询报警信息以及配置信息的版本号
	public void queryConfigVersion(String type,String versionInfo);
	//网关返回查询配置的时候，通过此接口返回配置信息
	public void updateSecuritySetting(String probe,
										String triggerCameraNumber,
										String isTriggerRecord,
										String recordTime,
										String isTriggerCapture,
										String captureInterval,
										String captureTimes,
										String isTriggerAlarmOut,
										String alarmTime);
	//网关对配置命令只返回状态码时调用
	public void getwayReturn(String contentType,String cmd);
}
