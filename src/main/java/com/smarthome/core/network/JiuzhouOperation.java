/*
 * Builds control instructions for the older smart modules. Each method picks a command code and a
 * payload, calls InstructionUtil.createControlInstruction, converts the hex result to bytes and
 * logs it. The instruction text and bytes are kept in the shared fields ins and sync, so every
 * call overwrites the previous result, and calls on one instance from several threads share them.
 * queryCoordinatorIp2 is the only method that returns bytes, and ProcessIP's sender thread calls
 * it repeatedly.
 */
package com.smarthome.core.network;

import android.util.Log;

import com.smarthome.core.instruct.bw.InstructionUtil;
import com.smarthome.core.instruct.utils.HexUtil;

/**
 * 旧智能设备基本操作的实现类
 */
public class JiuzhouOperation extends Operation {
	/**
	 * Holds the bytes of the last built instruction, replaced by every builder call.
	 */
	private byte[] sync = null;
	private String ins = null;
	
	/**************************************************智能模块1-2控***************************************************/
	/** 打开1-2路电器 **/
	@Override
	public void turnOn(String type, String id) {
		String channel = null;
		String channelState = null;
		// The digits after the first eight select the channel, and the first eight form the
		// address. Example: id 1234567801 gives tmp 01, channel 02 and state 02, so the payload is
		// 123456780202.
		String tmp = id.substring(8);
		if(tmp.equals("00")){
			channel = "01";
		}else if(tmp.equals("01")){
			channel = "02";
		}else if(tmp.equals("02")){
			channel = "04";
		}else if(tmp.equals("03")){	
			channel = "08";
		}
		// The on state sets the same bit as the channel, which matches JiuzhouConst.ChannelState.
		if(tmp.equals("00")){
			channelState = "01";
		}else if(tmp.equals("01")){
			channelState = "02";
		}else if(tmp.equals("02")){
			channelState = "04";
		}else if(tmp.equals("03")){
			channelState = "08";
		}
		// Command 03 matches JiuzhouConst.Command.CONTROL_STATE.
		ins = InstructionUtil.createControlInstruction("03",type, id
				.substring(0, 8) + channel + channelState);
		sync = HexUtil.hexString2Bytes(ins);
		Log.d(JiuzhouConst.LOG_TAG, HexUtil.printHexString(sync));
		
	}

	/** 关闭1-2路电器 **/
	@Override
	public void turnOff(String type, String id) {
		String channel = null;
		String tmp = id.substring(8);
		if(tmp.equals("00")){
			channel = "01";
		}else if(tmp.equals("01")){
			channel = "02";
		}else if(tmp.equals("02")){
			channel = "04";
		}else if(tmp.equals("03")){	
			channel = "08";
		}
		// Off clears every state bit, while the channel byte still names which channel is
		// switched.
		String channelState = "00";
		ins = InstructionUtil.createControlInstruction("03",type, id
				.substring(0, 8) + channel + channelState);
		sync = HexUtil.hexString2Bytes(ins);
		Log.d(JiuzhouConst.LOG_TAG, HexUtil.printHexString(sync));
	}

	/**************************************************智能窗帘电机***************************************************/

	/**
	 * 打开智能窗帘电机
	 * 
	 * @param type
	 *            产品类型
	 */
	public void turnOn(String type) {
		// Command 04 matches CONTROL_SAME_TYPE_STATE and takes only the type, with a fixed payload
		// ending in 01 for open (00 in turnOff).
		ins = InstructionUtil.createControlInstruction("04", type,
				"0000000001");
		sync = HexUtil.hexString2Bytes(ins);
		Log.d(JiuzhouConst.LOG_TAG, HexUtil.printHexString(sync));
	}

	/**
	 * 关闭智能窗帘电机
	 * 
	 * @param type
	 *            产品类型
	 */
	public void turnOff(String type) {
		ins = InstructionUtil.createControlInstruction("04", type,
				"0000000000");
		sync = HexUtil.hexString2Bytes(ins);
		Log.d(JiuzhouConst.LOG_TAG, HexUtil.printHexString(sync));
	}

	/**************************************************智能窗帘电机***************************************************/
	/**
	 * 查询设备在线状态
	 */
	public void queryState(String type) {
		// Command 08 matches QUERY_SAME_TYPE_STATE, with a four-byte zero address.
		ins = InstructionUtil.createControlInstruction("08", type,
				"00000000");
		sync = HexUtil.hexString2Bytes(ins);
		Log.d(JiuzhouConst.LOG_TAG, HexUtil.printHexString(sync));
	}

	/** 绑定设备 **/
	@Override
	public void bind(String type) {
	}

	/** 解绑设备 **/
	@Override
	public void unbind(String type) {
	}

	/**
	 * 查询网络通路上的所有设备
	 */
	@Override
	public void queryNetDev() {
		// Command 05 matches QUERY_DEVICE, and its type and address are the same zeros as
		// Reserved.TYPE_RESERVED and TAG_ID_RESERVED.
		ins = InstructionUtil.createControlInstruction("05", "0000",
				"00000000");
		sync = HexUtil.hexString2Bytes(ins);
		Log.d(JiuzhouConst.LOG_TAG, HexUtil.printHexString(sync));
	}

	
	@Override
	public void queryCoordinatorIp() {
	}
	
	/**
	 * 查询网关IP
	 */
	public byte[] queryCoordinatorIp2() {
		// E0 matches QUERY_COORDINATOR_IP with an empty type and payload. The built bytes are only
		// logged, and the returned array comes from a fixed hex string. When that string is split
		// on 9D9D, it leaves the 6-digit E0 piece that ProcessIP.parseIp skips.
		ins = InstructionUtil.createControlInstruction("E0", "","");
		sync = HexUtil.hexString2Bytes(ins);
		Log.d(JiuzhouConst.LOG_TAG, HexUtil.printHexString(sync));
		return HexUtil.hexString2Bytes("9D9D05E000");
	}
	
	/**
	 * 两开一关打开
	 */
	@Override
	public void turnOnTwoInOne(String type, String id) {
	}
	/**
	 * 两开一关关闭
	 */
	@Override
	public void turnOffTwoInOne(String type, String id) {
	}

	/**
	 * 两开一关无动作
	 */
	@Override
	public void turnNoneTwoInOne(String type, String id, String left,
			String right) {
	}

	/**
	 * 两开一关动作
	 */
	@Override
	public void turnTwoInOne(String type, String id, String which,
			String action, String lr) {
	}

	/**
	 * 进入红外学习
	 */
	@Override
	public void enterInfraredSingnalLearning(String type, String id,String which, String action) {
	}
}
