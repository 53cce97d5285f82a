/*
 * Builds command strings that ask for files. Each config getter passes a fixed three-code
 * instruction to ProxyInstructionUtil.createIns; all of them share the first two codes and differ
 * only in the last one. getOtherFile instead builds its command from a caller-supplied file name.
 * Every method only returns the string and sends nothing.
 */
package com.smarthome.core.filetransfer;

import com.smarthome.core.instruct.bw.ProxyInstructionUtil;
import com.smarthome.security.SDK.CMD.CMD;

public class XMPPFileDownloadCMD
{
	/**
	 * 获取网关版本指令
	 * @return
	 */
	public static String getVersionCfg()
	{
		return ProxyInstructionUtil.createIns("10",
				"02", "02");
	}
	
	/**
	 * 获取网关设备xml文件
	 * @return
	 */
	public static String getControlCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "03");
	}
	
	/**
	 * 获取网关房间xml文件
	 * @return
	 */
	public static String getRoomCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "05");
	}
	
	/**
	 * 获取网关场景xml文件
	 * @return
	 */
	public static String getSceneCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "06");
	}
	
	/**
	 * 定时设置
	 * @return
	 */
	public static String getTimerCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "09");
	}
	
	/**
	 * 监控设置xml文件
	 * @return
	 */
	public static String getMonitorCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "04");
	}
	
	/**
	 * 安全防范设备
	 * @return
	 */
	public static String getSecurityDeviceCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "07");
	}
	
	/**
	 * 安全防范报警事件
	 * @return
	 */
	public static String getSecurityAlermCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "08");
	}
	
	/**
	 * 门锁设备
	 * @return
	 */
	public static String getDoorLockCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "A0");
	}
	
	/**
	 * Uses the same three-code form as the door lock getter above, with A1 as the last code; the
	 * next getter uses A2.
	 */
	public static String getDoorLockAlarmCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "A1");
	}
	
	public static String getDoorLockControlCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "A2");
	}
	
	public static String getAllCfg()
	{
		return ProxyInstructionUtil.createIns("10", "02", "FF");
	}
	
	/**
	 * Unlike the fixed getters, the result here depends on the given file name, and it is built by
	 * CMD.getActionPic rather than createIns.
	 */
	public static String getOtherFile( String fileName )
	{
		return CMD.getActionPic( fileName );
	}
};
