package com.smarthome.core.instruct;

/**
 * 消息回调
 *
 */
public abstract class InformationCallback
{
	/**
	 * 反馈信息
	 * @param info
	 *      0:设备名称
	 *      1:控件KeyName
	 *      2:指令Key列表，多个以"@"连接
	 */
	public abstract void feedback(String info);
}
