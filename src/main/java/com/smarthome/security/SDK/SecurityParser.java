/*
 * Decodes one gateway reply string and reports its fields to the registered ISecurityCallBack.
 * parseData skips frames shorter than 14 characters or not starting with version "70", then checks
 * the declared length. It cuts device, command and state at fixed offsets and dispatches on the
 * command code. Register a callback first: without one, frames are still decoded but nothing is
 * reported. The input is returned in every case.
 */
package com.smarthome.security.SDK;

import android.util.Log;

public class SecurityParser {
	private ISecurityCallBack callBack = null;
	public void registerSecurityCallBack(ISecurityCallBack callBack){
		this.callBack = callBack;
	}
	public void unRegisterSecurityCallBack(){
		callBack = null;
	}
	public String parseData(String recData){
		if(recData.length() < 14){
			Log.d("DIGITALHOME_SECURITY", "包含不能解析的字符：" + recData);
		}else{
			//分析数据是否发送到Android端
			if(!recData.substring(0, 2).equals("70")){
				//70之外的包头不需要解析
			}else{//此段为包头为70的解析
				Log.d("DIGITALHOME_SECURITY", "网关返回消息：" + recData);
				String lengthString = recData.substring(4, 8);
				// The declared length counts the "@#$%" marker, which the received string lacks,
				// so four is subtracted. For "700100120100FF", 0x12 = 18 gives 14, the string is
				// long enough, and deployment("01", "FF") is called.
				int length = Integer.parseInt(lengthString, 16) - "@#$%".length();
				// A string shorter than its declared length is returned without dispatching; the
				// comparison counts bytes, not characters.
				if(recData.getBytes().length < length){
					return recData;
				}else{
					String device = recData.substring(8, 10);
					String cmd = recData.substring(10, 12);
					String state = recData.substring(12, 14);
					if("00".equals(cmd)){ //布防回应
						if(callBack!=null){
							callBack.deployment(device, state);
						}
					}else if("01".equals(cmd)){//撤防回应
						if(callBack!=null){
							callBack.withdrawDeployment(device, state);
						}
					}else if("04".equals(cmd)){//取消故障报警回应
						if(callBack!=null){
							callBack.withdrawAlerm(device,state);
						}
					}else if("05".equals(cmd)){ //查询设备布防状态回应
						if(callBack!=null){
							callBack.queryDeviceState(device, state);
						}
					}else if("06".equals(cmd)){ // 查询安防配置版本信息
						if(callBack!=null){
							String type = recData.substring(12 , 14);
							String version = recData.substring(14);
							callBack.queryConfigVersion(type, version);
						}
					}else if("02".equals(cmd)){ // 网关主动模块内容
						String alermMsg = null;
						String[] picUrls = null;
						String[] videoUrls = null;
						// An alarm frame carries an eight-character message id and a two-character
						// type, so it needs at least 22 characters.
						String msgId = recData.substring(12, 20);
						String msgType = recData.substring(20, 22);	//消息类型
						if("01".equals(msgType)){// 告警消息
							// The text after the type is formatted as a 12-digit timestamp; any
							// other length gives a null message.
							alermMsg = SecurityUitls.formatSecurityAlermMsg(recData.substring(22));
						}else if("02".equals(msgType)){//附件信息
							// The flag matches CMD's FILE_IMG "02" and FILE_VIDEO "01", and the
							// rest of the string is one URL. "00" or an unknown flag leaves both
							// arrays null.
							String actionFlag = recData.substring(22, 24);
							if(!"00".equals(actionFlag)){
								if("02".equals(actionFlag)){
									picUrls = new String[1];
									picUrls[0] =recData.substring(24);
								}else if("01".equals(actionFlag)){
									videoUrls = new String[1];
									videoUrls[0] = recData.substring(24);
								}
							}
						}
						Log.d("DIGITALHOME_SECURITY", msgId+","+msgType+","+alermMsg);
						if(callBack!=null){
							callBack.alerm(msgId, msgType, device, picUrls, videoUrls, alermMsg);
						}
					}else if("07".equals(cmd)){//查询网关配置信息返回
						String content = recData.substring(12);
						// Two characters of content are a bare status reply. Twenty-four
						// characters are a settings reply, split at widths 2,2,4,2,4,4,2,4. Other
						// lengths are dropped.
						if(content.length() == 2){
							if(callBack!=null){
								callBack.getwayReturn(content, cmd);
							}
						}else if(content.length() == 24){
							String probe = device;
							String triggerCameraNumber = content.substring(0, 2);
							String isTriggerRecord = content.substring(2, 4);
							String recordTime = content.substring(4, 8);
							String isTriggerCapture =content.substring(8, 10);
							String captureInterval = content.substring(10, 14);
							String captureTimes = content.substring(14, 18);
							String isTriggerAlarmOut = content.substring(18, 20);
							String alarmTime = content.substring(20, 24);
							if(callBack!=null){
								callBack.updateSecuritySetting(probe, triggerCameraNumber, isTriggerRecord, recordTime, isTriggerCapture, captureInterval, captureTimes, isTriggerAlarmOut, alarmTime);
							}
						}
					}
				}
			}
		}
		return recData;
	}
}
