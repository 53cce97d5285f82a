/*
 * Builds the text command frames sent to the security gateway. Each builder joins the marker
 * "@#$%", a two-character version, a two-character flag, a four-digit uppercase hex length, then
 * the address, action code and content. The length counts every character of the finished frame,
 * including its own four digits. SecurityParser compares replies against the same action codes.
 * getPointLengthHexString left-pads each fixed-width field, and tenStringToHexString expands
 * message ids for the delete command.
 */
package com.smarthome.security.SDK.CMD;

public class CMD {
	//用户返回
	public static final String RETURNCODE_SUCCESS = "FF";
	public static final String RETURNCODE_FAIL = "00";
	public static final String RETURNCODE_ERROR = "EF";
	//全部设备 255
	public static final String ALL_DEVICE = "FF";
	//没有附件
	public static final String FILE_NONE = "00";
	//图片
	public static final String FILE_IMG = "02";
	//视频
	public static final String FILE_VIDEO = "01";
	//操作
	//解析
	public static final String ACTION_PARSE = "02";
	//透传
	public static final String ACTION_TRANSPORT = "01";
	
	/**
	 * ACTION_HEART has the same value "00" as ACTION_DEPLOYMENT, and ACTION_PARSE the same "02" as
	 * ACTION_ALERM, so the action field alone cannot tell these pairs apart.
	 */
	public static final String ACTION_HEART = "00";
	//布防
	public static final String ACTION_DEPLOYMENT = "00";
	//撤防
	public static final String ACTION_WITHDRAW_DEPLOYMENT = "01";
	//安防告警返回-主动告警
	public static final String ACTION_ALERM = "02";
	//取消故障报警
	public static final String ACTION_WITHDRAW_ALERM = "04";
	//查询指定设备布防状态
	public static final String ACTION_QUERY_DEVICE_STATE = "05";
	//查询安防报警信息的版本号
	public static final String ACTION_QUERY_ALERM_FILE_VERSION = "06";
	//修改安防设置
	public static final String ACTION_UPDATE_SECURITY_SETTING = "07";
	//删除安防报警信息
	public static final String ACTION_DELETE_ALERM_MSG = "08";
	//报警类型
	//报警消息
	public static final String MSG_TYPE_ALERM = "01";
	//附件消息
	public static final String MSG_TYPE_INFO = "02";
	//默认字段
	public static final String DEFUALT_CONTENT = "FF";
	
	/**
	  * 布防或者撤防
	  * @param Address 设备地址
	  * @param action 操作
	  * @param content 内容
	  * @return CMD
	  */
	public static String deployment(String Address,String action,String content){
		String verson = "70";
		String flag = "01";
		// Length trace for address "01", action "00" and content "FF": 4 + 2 + 2 + 2 + 2 + 2 + 4 =
		// 18 = 0x12. That gives the field "0012" and the 18-character frame "@#$%700100120100FF".
		int length = "@#$%".length() + verson.length() + flag.length() + action.length() + Address.length()+ content.length()+4;
		String tmp_len = Integer.toHexString(length).toUpperCase();
		// Pads to four digits; a length above 0xFFFF would give five digits, because padding never
		// shortens.
		tmp_len = getPointLengthHexString(tmp_len, 4);
		return "@#$%"+verson+flag+tmp_len+Address+action+content;
	}
	/**
	  * 查询指定设备布防信息
	  * @param Address 设备地址
	  * @param content 内容
	  * @return CMD
	  */
	public static String getQueryDeploymentStateCmd(String Address,String content){
		String verson = "70";
		String flag = "01";
		// Same frame as deployment with the action fixed to "05"; SecurityParser passes a "05"
		// reply to queryDeviceState.
		String action = ACTION_QUERY_DEVICE_STATE;
		int length = "@#$%".length() + verson.length() + flag.length() + action.length() + Address.length()+ content.length()+4;
		String tmp_len = Integer.toHexString(length).toUpperCase();
		tmp_len = getPointLengthHexString(tmp_len, 4);
		return "@#$%"+verson+flag+tmp_len+Address+action+content;
	}
	/**
	  * 查询告警信息文件版本
	  * @return CMD
	  */
	public static String getQueryAlermFileVersionCmd(String Address,String content){
		String verson = "70";
		String flag = "01";
		// Action "06"; the reply's state field and the text after it become the type and version
		// given to queryConfigVersion.
		String action = ACTION_QUERY_ALERM_FILE_VERSION;
		int length = "@#$%".length() + verson.length() + flag.length() + action.length() + Address.length()+ content.length()+4;
		String tmp_len = Integer.toHexString(length).toUpperCase();
		tmp_len = getPointLengthHexString(tmp_len, 4);
		return "@#$%"+verson+flag+tmp_len+Address+action+content;
	}
	/**
	  * 取消指定的故障报警
	  * @return CMD
	  */
	public static String getCancleAlermCMD(String Address,String content){
		String verson = "70";
		String flag = "01";
		String action = ACTION_WITHDRAW_ALERM;
		int length = "@#$%".length() + verson.length() + flag.length() + action.length() + Address.length()+ content.length()+4;
		String tmp_len = Integer.toHexString(length).toUpperCase();
		tmp_len = getPointLengthHexString(tmp_len, 4);
		return "@#$%"+verson+flag+tmp_len+Address+action+content;
	}
	/**
	  * 更新告警信息的设置
	  * @return CMD
	  */
	public static String creatSecuritySettingCMD(
			String Address, 
			String isTriggerCamera, 
			String isTriggerRecord, 
			String recordDuration, 
			String isTriggerCapture, 
			String captureInterval, 
			String captureNumber, 
			String isTriggerAlerm, 
			String alermDuration
			){
		String verson = "70";
		String flag = "01";
		String action = ACTION_UPDATE_SECURITY_SETTING;
		// Address is counted as 2 characters and each setting at its padded width (26 in all).
		// With the four-digit length field itself, that makes 40 = 0x28, so the field is "0028".
		int length = "@#$%".length() + verson.length() + flag.length() + action.length() + 2+2+2+4+2+4+4+2+4+4;
		String tmp_len = Integer.toHexString(length).toUpperCase();
		tmp_len = getPointLengthHexString(tmp_len, 4);
		// Each setting is left-padded to the width counted in the length above. Padding never
		// truncates, so the fixed "0028" holds only when every value fits its width. The eight
		// widths total 24, the split SecurityParser uses on a "07" reply.
		return "@#$%"
				+verson
				+flag
				+tmp_len
				+Address
				+action
				+getPointLengthHexString(isTriggerCamera , 2)
				+getPointLengthHexString(isTriggerRecord, 2)
				+getPointLengthHexString(recordDuration, 4)
				+getPointLengthHexString(isTriggerCapture, 2)
				+getPointLengthHexString(captureInterval, 4)
				+getPointLengthHexString(captureNumber, 4)
				+getPointLengthHexString(isTriggerAlerm, 2)
				+getPointLengthHexString(alermDuration, 4)
				;
	}
	/**
	  * 取告警信息图片
	  * @return CMD
	  */
	public static String getActionPic(String urlPic){
		String verson = "10";
		String flag = "02";
		// A picture fetch uses version "10", flag "02" and action "10", with no address. For a
		// 20-character URL: 4 + 2 + 2 + 2 + 20 + 4 = 34 = 0x22, giving "0022".
		String action = "10";
		int length = "@#$%".length() + verson.length() + flag.length() + action.length() + urlPic.length()+4;
		String tmp_len = Integer.toHexString(length).toUpperCase();
		tmp_len = getPointLengthHexString(tmp_len, 4);
		return "@#$%"+verson+flag+tmp_len+action+urlPic;
	}
	/**
	  * 取告警信息视频
	  * @return CMD
	  */
	public static String getActionVideo(String urlVideo){
		String verson = "10";
		String flag = "02";
		// Uses the same version, flag and action as getActionPic, so for equal URLs both methods
		// return identical frames.
		String action = "10";
		int length = "@#$%".length() + verson.length() + flag.length() + action.length() + urlVideo.length()+4;
		String tmp_len = Integer.toHexString(length).toUpperCase();
		tmp_len = getPointLengthHexString(tmp_len, 4);
		return "@#$%"+verson+flag+tmp_len+action+urlVideo;
	}
	
	/**
	  * 删除网关中的指定的告警信息
	  * @return CMD
	  */
	public static String getDeleteMsgById(String Address,String msg){
		// Each message-id character becomes two digits, so the length below counts the converted
		// id; for "1A" the result is "010a".
		msg = tenStringToHexString(msg);
		if(msg == null){
			return null;
		}
		String verson = "70";
		String flag = "01";
		String action = ACTION_DELETE_ALERM_MSG;
		int length = "@#$%".length() + verson.length() + flag.length() + action.length() + Address.length()+ msg.length()+4;
		String tmp_len = Integer.toHexString(length).toUpperCase();
		tmp_len = getPointLengthHexString(tmp_len, 4);
		return "@#$%"+verson+flag+tmp_len+Address+action+msg;
	}
	
	/**
	 * Left-pads with "0" up to pointLength; a string already that long or longer comes back
	 * unchanged. For example, ("12", 4) gives "0012" and ("12345", 4) stays "12345".
	 */
	private static String getPointLengthHexString(String string,int pointLength){
		if(string.length()<pointLength){
			int cLength = pointLength - string.length();
			for(int i = 0 ; i< cLength ; i++){
				string = "0" + string ;
			}
		}
		return string;
	}
	private static String tenStringToHexString(String msg) {
		if(msg != null || msg.length() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < msg.length(); i++) {
				// Each character is read as one hex digit, so any other character throws
				// NumberFormatException. The value is rewritten as two lowercase digits: 'B' gives
				// 11, then "0b".
				long x = Long.parseLong(String.valueOf(msg.charAt(i)), 16);
				String hexString = getPointLengthHexString(Integer.toHexString((int) x),2);
				sb.append(hexString);
			}
			return sb.toString();
		}
		return null;
	}
}
