/*
 * Requests an app can make of the security gateway; XMPPSecurityOperation implements each one by
 * building the matching CMD frame. devices fills the frame's address field, and url is the whole
 * content of a picture or video fetch.
 */
package com.smarthome.security.SDK;

public interface ISecurityOperation {
	//查询指定设备布防状态
	public void queryDeploymentState(String devices);
	//查询报警信息以及配置信息的版本号
	public void queryAlermFileVersion();
	//布防
	public void deployment(String devices);
	//撤防
	public void withdrawDeployment(String devices);
	//取消报警
	public void cancleAlerm(String devices);
	//取图片
	public void getActionPic(String url);
	//取视频
	public void getActionVideo(String url);
	//更新设置
	public void updateSetting(String probe,
								String triggerCameraNumber,
								String isTriggerRecord,
								String recordTime,
								String isTriggerCapture,
								String captureInterval,
								String captureTimes,
								String isTriggerAlarmOut,
								String alarmTime);
	//撤销网关主动推送的报警信息
	public void deleteAlermMsg(String devices, String alermIds);
}
