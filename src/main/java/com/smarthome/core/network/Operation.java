package com.smarthome.core.network;

/**
 * 旧智能设备基本操作的接口
 */
public abstract class Operation {
	/*********************************************智能模块**************************************************/
	/**
	 * 打开智能模块
	 * 
	 * @param type
	 *            参数
	 */
	public abstract void turnOn(String type, String id);
	
	/**
	 * 关闭智能模块
	 * 
	 * @param type
	 *            参数
	 */
	public abstract void turnOff(String type, String id);
	/*********************************************智能窗帘电机**************************************************/
	/**
	 * 打开智能窗帘电机
	 * 
	 * @param type
	 *            参数
	 */
	public abstract void turnOn(String type);
	
	/**
	 * 关闭智能窗帘电机
	 * 
	 * @param type
	 *            参数
	 */
	public abstract void turnOff(String type);
	
	/*********************************************智能模块通用**************************************************/
	/**
	 * 查询智能设备在线状态
	 * 
	 * @param type
	 *            参数
	 */
	public abstract void queryState(String type);
	/**
	 * 绑定
	 * @param type
	 */
	public abstract void bind(String type);
	/**
	 * 解绑
	 * @param type
	 */
	public abstract void unbind(String type);
	/**
	 * 查询网络通道所有设备
	 */
	public abstract void queryNetDev();
	
	/**
	 * 查询网关ip
	 */
	public abstract void queryCoordinatorIp();
	
	/**
	 * 两开一关打开
	 */
	public abstract void turnOnTwoInOne(String type,String id);
	/**
	 * 两开一关关闭
	 */
	public abstract void turnOffTwoInOne(String type,String id);
	
	/**
	 * 两开一关无动作
	 */
	public abstract void turnNoneTwoInOne(String type,String id,String code,String obj);
	/**
	 * 两开一关动作
	 */
	public abstract void turnTwoInOne(String type,String id,String code,String obj,String on);
	

	/**
	 * 进入红外信号学习
	 */
	public abstract void enterInfraredSingnalLearning(String type,String id,String code,String obj);
	
}
