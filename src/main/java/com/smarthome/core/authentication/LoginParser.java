/*
 * Handles the gateway's reply to a login command and records the outcome on the configured User.
 * parseData takes the full message including its header and checks the function code and result.
 * It cancels the login timer, sets the login state and, on success, the jurisdiction, then
 * announces the result with a local broadcast on com.smarthome.authentication. A successful login
 * also starts the network heartbeat thread.
 */
package com.smarthome.core.authentication;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.instruct.bw.GatewayDataParser;
import com.smarthome.core.network.NetworkManager;
import com.smarthome.services.AuthenticationManager;

public class LoginParser extends GatewayDataParser {

	/**
	 * Captured once in the constructor, so a different user object placed in Configuration later
	 * is not updated by this parser.
	 */
	private User mUser;

	/**
	 * 登录状态：初始化
	 */
	public static final int	LOGIN_STATE_INIT = 0;
	/**
	 * 登录状态：正在登录中
	 */
	public static final int	LOGIN_STATE_LOGINING = 1;
	/**
	 * 登录状态：登录成功
	 */
	public static final int	LOGIN_STATE_LOGIN_SUCCESS = 2;
	/**
	 * 登录状态：登录失败
	 */
	public static final int	LOGIN_STATE_LOGIN_FAIL = 3;
	/**
	 * 登录状态：登录访问网关超时
	 */
	public static final int	LOGIN_STATE_LOGIN_TIMEOUT = 4;
	/**
	 * 登录状态：已经登录
	 */
	public static final int	LOGIN_STATE_ALREADY_LOGIN = 5;
	/**
	 * 登录状态：登录异常，用户不存在
	 */
	public static final int	LOGIN_STATE_NOT_EXIST_USER = 6;
	/**
	 * 登录状态：登录异常，密码错误
	 */
	public static final int	LOGIN_STATE_WRONG_PASSWORD = 7;
	
	
	public LoginParser() {
		mUser = Configuration.getConfiguration().getUser();//getUser在配置类中。
	}
	
	public void parseData(String rec) {

		Log.d("DIGITALHOME_PROTOCOL", "解析从网关返回的登陆命令 >" + rec);

		// Offsets include the header: 0-4 "@#$%", 4-8 type and channel, 8-12 length, 12-14
		// function code, 14-16 result, 16-18 detail; shorter messages are ignored.
		if (rec.length() >= 16) {
			String event = rec.substring(12, 14);

			// 代表登陆命令
			if ("01".equals(event)) {

				String result = rec.substring(14, 16);

				// Result 01 is a failure, and the detail code picks the reason; an unknown detail
				// code leaves the previous state in place but still broadcasts the failure.
				if ("01".equals(result)) {
					AuthenticationManager.getManager().cancelLoginTimer();
					String exception = rec.substring(16, 18);
					if ("00".equals(exception)) {
						mUser.setDesc(LoginParser.LOGIN_STATE_ALREADY_LOGIN);
					} else if ("01".equals(exception)) {
						mUser.setDesc(LoginParser.LOGIN_STATE_NOT_EXIST_USER);
					} else if ("02".equals(exception)) {
						mUser.setDesc(LoginParser.LOGIN_STATE_WRONG_PASSWORD);
					}

					Intent intent = new Intent("com.smarthome.authentication");
					intent.putExtra("result", "01");
					intent.putExtra("action", "01");

					LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
				} else if ("00".equals(result)) {
					AuthenticationManager.getManager().cancelLoginTimer();
					
					mUser.setDesc(LoginParser.LOGIN_STATE_LOGIN_SUCCESS);
					
					
					Intent intent = new Intent("com.smarthome.authentication");
					intent.putExtra("result", "00");
					intent.putExtra("action", "01");
					
					String auth = rec.substring(16, 18);
					
					// Two hex digits give levels 0-255; e.g. "03" stores 3, the bit AuthTool
					// tests, while "00" grants every permission.
					int j = Integer.parseInt(auth, 16);
					
					mUser.setJurisdiction(j);
					
					// The heartbeat is started before the success broadcast is sent.
					NetworkManager.getManager().startHeartThread();
					Log.d("DIGITALHOME_PROTOCOL", "认证成功，启动心跳线程");
					
					LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
				}
			}
		}

	}

	
}
