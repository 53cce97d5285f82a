/*
 * Base for timing operations: subclasses implement update, and genCommand builds the gateway
 * frame, giving "@#$%8001000E01" for type 01 and an empty string for any other type.
 */
package com.smarthome.timer;

public abstract class ATimingOperation {
	
	protected String genCommand(String type){
		StringBuilder sb = new StringBuilder();
		if ("01".equals(type)) {
			sb.append("@#$%");
			sb.append("80");	//定时业务码
			sb.append("01");	//透传动作
			sb.append("000E");	//长度 16进制
			sb.append(type);
		}
		
		return sb.toString();
	}
	
	/**
	 * 更新定时文件的动作
	 */
	abstract public void update();
}
