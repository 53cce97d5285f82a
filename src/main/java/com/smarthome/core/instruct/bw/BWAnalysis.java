/*
 * Takes the hex text the virtual gateway sends, cuts it into frames at each @#$% delimiter and
 * routes each frame by its first two characters. Frames from the COM0–COM3, DALI and IP channels
 * lose their header and go to a fresh BaiweiParser, and its result is stored in the matching
 * channel field. Gateway authentication, security and timing frames are passed whole to
 * AuthParser, SecurityParser or TimingParser. Gateway status frames are reported through the
 * registered InformationCallback. Input of 12 characters or fewer is held back and joined to the
 * front of the next call.
 */
package com.smarthome.core.instruct.bw;

import android.text.TextUtils;
import android.util.Log;

import com.smarthome.core.authentication.AuthParser;
import com.smarthome.core.instruct.IAnalysis;
import com.smarthome.core.instruct.InformationCallback;
import com.smarthome.security.SDK.ISecurityCallBack;
import com.smarthome.security.SDK.SecurityParser;
import com.smarthome.timer.ITimingCallback;
import com.smarthome.timer.TimingParser;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: BWAnalysis
 * @Description: 协议解析
 */
public class BWAnalysis implements IAnalysis {
	private String mRemain = "";// 留到下次解析的数据
	private InformationCallback mCallback = null;// 信息返回接口
	private SecurityParser mSecurityParser = null;// 安防数据解析器
	private TimingParser mTimingParser = null;// 定时数据解析器
	private AuthParser mAuthParser = null;// 认证数据解析器

	private String mCom0Rec = "";
	private String mCom1Rec = "";
	private String mCom2Rec = "";
	private String mCom3Rec = "";
	private String mDaliRec = "";
	private String mIPRec = "";

	/* 以设备ID作为主键 */
	private ConcurrentHashMap<String, String> recMap = null;

	private boolean head = false;
	private String mCom0Head = "";

	private int count = 0;
	private String addRec = "";
	private int len;
	private String lenStr;
	private int addlen;
	private String addLenStr;
	private int j;

	/**
	 * BWAnalysis
	 * 
	 * @Description : 初始化数据接收集合
	 */
	public BWAnalysis() {
		recMap = new ConcurrentHashMap<String, String>();
		// The three frame parsers live as long as this object, and the register and unregister
		// methods below only forward callbacks to them.
		mSecurityParser = new SecurityParser();
		mTimingParser = new TimingParser();
		mAuthParser = new AuthParser();
	}

	/**
	 * 注册安防SDK的回调函数.
	 * 
	 * @param callBack
	 */
	public void registerSecurityCallBack(ISecurityCallBack callBack) {
		mSecurityParser.registerSecurityCallBack(callBack);
	}

	/**
	 * 注销安防SDK的回调函数.
	 */
	public void unRegisterSecurityCallBack() {
		mSecurityParser.unRegisterSecurityCallBack();
	}

	/**
	 * 注册定时SDK的回调函数
	 */
	public void registerTimingCallback(ITimingCallback callback) {
		mTimingParser.registerCallback(callback);
	}

	/**
	 * 注销定时SDK的回调函数
	 */
	public void unRegisterTimingCallback() {
		mTimingParser.unRegisterCallback();
	}

	/**
	 * registerDeviceInfoCallback(注册信息返回的回调函数)
	 * 
	 * @param callback
	 * @return void
	 */
	public void registerDeviceInfoCallback(InformationCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * unregisterDeviceInfoCallback(取消信息的回调函数)
	 * 
	 * @return void
	 */
	public void unregisterDeviceInfoCallback() {
		mCallback = null;
		// The map is cleared and then dropped, and the null check lets this method be called more
		// than once without failing.
		if (recMap != null) {
			recMap.clear();
			recMap = null;
		}
	}

	/**
	 * 
	 * parseData(更新数据并解析)
	 * 
	 * @param rec
	 *            虚拟网关返回的16进制字符串,一般来说是一条完整指令，但是也可能是两个或多个指令信息组成
	 * @return : void
	 */
	@Override
	public void parseData(String rec) {

		Log.d("DIGITALHOME_PROTOCOL", "从网关返回的数据：" + rec);

		// Prepends data held over from the previous call, so that a short fragment is completed by
		// the next chunk.
		if (mRemain != "") {
			rec = mRemain + rec;
			mRemain = "";
		}

		// 最小长度12
		if (rec.length() <= 12) {
			mRemain = rec;
			return;
		} 
			
		// The delimiter is matched as the literal text @#$%, and any empty pieces it leaves, such
		// as one before a leading delimiter, are skipped below.
		String args[] = rec.split("\\@\\#\\$\\%");
		for (int i = 0; i < args.length; i++) {
			if (TextUtils.isEmpty(args[i])) {
				continue;
			}
			// Every frame header puts the source in characters 0–1, the message type in 2–3 and a
			// hex length in 4–7, so the payload starts at index 8.
			if (hasDataFromCom0(args[i].substring(0, 2))) {// 来自COM0的数据
				mCom0Rec = args[i].substring(8);
				mCom0Rec = parser(mCom0Rec, "0");
			} else if (hasDataFromCom1(args[i].substring(0, 2))) {// 来自COM1的数据
				mCom1Rec = args[i].substring(8);
				mCom1Rec = parser(mCom1Rec, "1");
			} else if (hasDataFromCom2(args[i].substring(0, 2))) {// 来自COM2的数据
				mCom2Rec = args[i].substring(8);
				mCom2Rec = parser(mCom2Rec, "2");
			} else if (hasDataFromCom3(args[i].substring(0, 2))) {// 来自COM3的数据
				mCom3Rec = args[i].substring(8);
				mCom3Rec = parser(mCom3Rec, "3");
			} else if (hasDataFromDali(args[i].substring(0, 2))) {// 来自Dali的数据
				mDaliRec = args[i].substring(8);
				mDaliRec = parser(mDaliRec, "4");
			} else if (hasDataFromIp(args[i].substring(0, 2))) {// 来自IP的数据
				// IP frames carry eight more header characters, which are passed to the parser as
				// the port in place of a fixed channel number.
				String port = args[i].substring(8, 16);
				mIPRec = args[i].substring(16);
				mIPRec = parser(mIPRec, port);
			} else if(hasDataFromGW(args[i].substring(0, 2))&&args[i].substring(2, 4).equals("02")){//GW信息
				byte[] gw = args[i].getBytes();
				int realLen = gw.length;
				// The length field is hex: 0011 gives 17, and after the 4 delimiter characters are
				// subtracted the frame needs at least 13 bytes to be accepted.
				int expectLen = Integer.parseInt(args[i].substring(4, 8),16);
				int delen = "@#$%".length();
				if(realLen>=expectLen-delen){	//数据完整
					// 001100@#$%100100,1.01
					if(args[i].substring(8, 10).equals("00") && mCallback != null){
						mCallback.feedback(args[i].substring(8, 10));
					}
				} else{
					Log.d("DIGITALHOME_PROTOCOL", "丢弃错误的指令："+args[i]);
				}
				
			} else if(hasDataFromGW(args[i].substring(0, 2))&&args[i].substring(2, 4).equals("03")){//认证信息
				mAuthParser.parseData(args[i]);
			} else if(hasDataFromIPC(args[i].substring(0, 2))&&args[i].substring(2, 4).equals("01")){//IPC信息
				// IPC信息在此不做处理
			} else if(hasDataFromSecurity(args[i].substring(0, 2))&&args[i].substring(2, 4).equals("02")){
				mSecurityParser.parseData(args[i]);
			} else if(hasDataFromTiming(args[i].substring(0, 2))&&args[i].substring(2, 4).equals("01")){
				mTimingParser.parseData(args[i]);
			} else{
				Log.d("DIGITALHOME_PROTOCOL", "丢弃错误的指令："+args[i]);
				mRemain = "";
			}
		}

	}

	/**
	 * parser(分发信息处理任务)
	 * 
	 * @param data
	 *            参数
	 * @param port
	 *            参数
	 * @return String 返回类型
	 */
	private String parser(String data, String port) {
		// Prints to standard output in addition to the Log call at the start of parseData.
		System.out.println("parser data = " + data + " ,port = " + port);
		// A new BaiweiParser is created for each frame, so no instance is reused between frames,
		// and its return value replaces the channel's stored field.
		return new BaiweiParser().parseData(data, port);
	}

	/**
	 * hasDataFromCom0(判断是否来自COM0的数据)
	 * 
	 * @param rec
	 * @return boolean 返回类型
	 */
	private boolean hasDataFromCom0(String rec) {
		return rec.startsWith("00");
	}

	/**
	 * hasDataFromCom1(判断是否来自COM1的数据)
	 * 
	 * @param rec
	 * @return boolean 返回类型
	 */
	private boolean hasDataFromCom1(String rec) {
		return rec.startsWith("01");
	}

	/**
	 * hasDataFromCom2(判断是否来自COM2的数据)
	 * 
	 * @param rec
	 * @return boolean 返回类型
	 */
	private boolean hasDataFromCom2(String rec) {
		return rec.startsWith("02");
	}

	/**
	 * hasDataFromCom3(判断是否来自COM3的数据)
	 * 
	 * @param rec
	 * @return boolean 返回类型
	 */
	private boolean hasDataFromCom3(String rec) {
		return rec.startsWith("03");
	}

	/**
	 * hasDataFromDali(判断是否来自Dali的数据)
	 * 
	 * @param rec
	 * @return boolean 返回类型
	 */
	private boolean hasDataFromDali(String rec) {
		// Each check compares only the two-character prefix it is given, and DALI frames use 40.
		return rec.startsWith("40");
	}

	/**
	 * hasDataFromIp(判断是否来自IP的数据)
	 * 
	 * @param rec
	 * @return boolean 返回类型
	 */
	private boolean hasDataFromIp(String rec) {
		return rec.startsWith("60");
	}
	
	/**
	 * hasDataFromGW(判断是否来自GW的数据)
	 * 
	 * @param rec
	 * @return boolean 返回类型
	 */
	private boolean hasDataFromGW(String rec) {
		// Prefix 10 serves both status frames of type 02 and authentication frames of type 03, and
		// any other type with this prefix falls through to the discard branch.
		return rec.startsWith("10");
	}
	
	/**
	 * hasDataFromIPC(判断是否来自IPC的数据)
	 * 
	 * @param rec
	 * @return boolean 返回类型
	 */
	private boolean hasDataFromIPC(String rec) {
		return rec.startsWith("20");
	}

	/**
	 * 
	 * 有来自安防的数据
	 * 
	 * @param rec
	 * @return boolean
	 */
	private boolean hasDataFromSecurity(String rec) {
		return rec.startsWith("70");
	}

	/**
	 * 
	 * 有来自定时的数据
	 * 
	 * @param rec
	 * @return boolean
	 */
	private boolean hasDataFromTiming(String rec) {
		return rec.startsWith("80");
	}
	
}
