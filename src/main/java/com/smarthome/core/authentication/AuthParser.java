/*
 * Decodes authentication-channel replies from the gateway, which arrive with the "@#$%" header
 * already removed, and turns them into local broadcasts. parseData checks type "10" and channel
 * "03", reads the four-digit hex length and the two-digit function code, then routes the reply. A
 * kick-out notice becomes a network-state broadcast, and time-sync replies go to the sync
 * callbacks. Login replies go back to LoginParser with the header restored, and user-management
 * replies go through AuthMsgCallback, which tags each broadcast with the function code as an
 * integer.
 */
package com.smarthome.core.authentication;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.control.certification.RC4Tool;
import com.smarthome.core.instruct.bw.GatewayDataParser;
import com.smarthome.core.instruct.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthParser extends GatewayDataParser {

	/**
	 * Nothing in this class replaces it, so every result handled here ends up as a local
	 * broadcast.
	 */
	private IAutchCallback mCallback = new AuthMsgCallback();
	/**
	 * Created once, so it keeps updating the User that Configuration held when this parser was
	 * built.
	 */
	private LoginParser mLoginParser;
	
	public AuthParser() {
		mLoginParser = new LoginParser();
	}
	
	private byte[] string2ByteArray(String byteStr){
		return null;
	}
	
	/**
	 * Expects comma-separated records of name&hexPassword&id. Each password is hex-decoded,
	 * RC4-decrypted and stripped of its last six characters, and the entry is stored as "name
	 * password id". An exception ends the loop, and the finally block still returns the entries
	 * gathered before it, so one bad record drops itself and every record after it.
	 */
	private List<String> parseUsers(String byteStr){
		Log.d("DIGITALHOME_AUTH", "所有用户,byte：" + byteStr + " 长度 " + byteStr.length());

		List<String> users = new ArrayList<String>();
		
		try {
			
			RC4Tool rc4 = new RC4Tool();
			String[] usersSplit = byteStr.split(",");
			
			for (String u : usersSplit) {
				String username = u.split("&")[0];
				String passwd = u.split("&")[1];
				String id = u.split("&")[2];
				
				 
				HexUtil.hexString2Bytes(passwd);
				passwd = new String(rc4.Decryptor(HexUtil.hexString2Bytes(passwd)));
				users.add(username + " " + passwd.substring(0, passwd.length()-6) + " " + id);
				Log.d("DIGITALHOME_AUTH", "用户：" + username + " " + id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return users;
		}
	}
	
	/**
	 * rec starts at the type code: offsets 0-2 type, 2-4 channel, 4-8 hex length, 8-10 function
	 * code, 10-12 result, then the body.
	 */
	public void parseData(String rec) {
		
		Log.d("DIGITALHOME_AUTH", "从网关返回的认证数据：@#$%" + rec);
		String type = rec.substring(0, 2);
	
		/** 确定回复网关认证 */
		if (!"10".equals(type)) {
			Log.d("DIGITALHOME_AUTH", "type [ " + type + " ]不是网关类型！");
			return;
		}
		
		String action = rec.substring(2, 4);
		
		/** 确定是认证命令 */
		if (!"03".equals(action)) {
			Log.d("DIGITALHOME_AUTH", "action [ " + action + " ]不是认证命令");
			return;
		}
		
		String length = rec.substring(4, 8);
		// The declared length includes the four header characters missing from rec, so subtracting
		// them makes len the end offset of the body in rec; e.g. 0x0012 = 18 gives len 14 and body
		// rec[12,14).
		int len = Integer.parseInt(length, 16);
		Log.d("DIGITALHOME_AUTH", "收到的命令长度为: " + len);
		len -= "@#$%".length();
		
		String authCMD = rec.substring(8, 10);
		
		// 被踢掉，通知网络状态变化
		if (AUTHCMD.ACTION_LOGIN_IN_OTHER_PLACE.equals(authCMD)) {
			Log.d("DIGITALHOME_AUTH", "悲剧了，被踢掉了T_T");
			
			// Uses the network-state action rather than the auth action, with state 35; nothing
			// after the function code is read.
			Intent intent = new Intent("com.smarthome.NETWORKSTATE");
			intent.putExtra("state", 35);
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
			return;
		}
		else if(AUTHCMD.ACTION_SYNC_DATE.equals(authCMD)){//同步时间
			
			if(rec.length() < 12){ //如果长度小于这个 ，则说明有异常情况出现
				return;
			}
			
			// Unlike the other replies, the whole rest of rec is compared, so "00" or "01" must be
			// the entire body; anything else that is not wrapped in # is dropped without a
			// callback.
			final String result = rec.substring(10);
			if(AUTHCMD.AUTH_SUCCESS.equals(result)){//成功
				mCallback.onSyncDateState(1);
				return;
			}else if(AUTHCMD.AUTH_FAIL.equals(result)){//失败
				mCallback.onSyncDateState(0);
				return;
			}else if(result.startsWith("#") && result.endsWith("#")){//成功，并返回当前时间，#xxxxxx#
				// The digits between the # marks are seconds, and multiplying by 1000 gives the
				// milliseconds onSyncDate takes, e.g. #42# → 42000; non-numeric content throws
				// NumberFormatException out of parseData.
				String date = result.substring(1, result.length()-1);
				final long dateMillis = Long.parseLong(date)*1000;
				
				// Delivered on a new thread after a five-second sleep, so parseData returns at
				// once; an interrupt only shortens the wait, and the callback still runs.
				new Thread(new Runnable() {
					
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mCallback.onSyncDate(dateMillis);
					}
				}).start();
				
				return;
			}
			
			return;
		}
		
		// Reached only for codes other than 07 and 08; the result code then selects which group of
		// branches handles the function code.
		String success = rec.substring(10, 12);
		
		String result = rec.substring(12, len);
		

		if (AUTHCMD.AUTH_SUCCESS.equals(success)) {
			Log.d("DIGITALHOME_AUTH", "操作成功，网关返回：" + result);

			if (AUTHCMD.ACTION_AUTH.equals(authCMD)) {
				
				// LoginParser reads offsets of the full message, so the removed header is put
				// back; it handles both outcomes itself, which is why the failure branch forwards
				// the reply too.
				mLoginParser.parseData("@#$%" + rec);
				
			} else if (AUTHCMD.ACTION_ADD_USER.equals(authCMD)) {
				
				mCallback.onAddUserReturn(true);
				
			} else if (AUTHCMD.ACTION_DELETE_USER.equals(authCMD)) {
				
				mCallback.onDeleteUserReturn(true);
				
			} else if (AUTHCMD.ACTION_MODIFIY_USER_PWD.equals(authCMD)) {
				
				mCallback.onModifyPasswdReturn(true);
				
			} else if (AUTHCMD.ACTION_QUERY_USER.equals(authCMD)) {

				// Only this success path parses the body; the failure path reports an empty list.
				mCallback.onQueryAllUserReturn(true, parseUsers(result));
				
			} else {
				// Reset-password (04) replies also end here, since no branch handles them.
				Log.d("DIGITALHOME_AUTH", "不能识别认证命令  [ " + authCMD + " ]");
			}

		} else if (AUTHCMD.AUTH_FAIL.equals(success)) {

			Log.d("DIGITALHOME_AUTH", "操作失败，网关返回：" + result);
			
			if (AUTHCMD.ACTION_AUTH.equals(authCMD)) {
				
				mLoginParser.parseData("@#$%" + rec);
				
			} else if (AUTHCMD.ACTION_ADD_USER.equals(authCMD)) {
				
				mCallback.onAddUserReturn(false);
				
			} else if (AUTHCMD.ACTION_DELETE_USER.equals(authCMD)) {
				
				mCallback.onDeleteUserReturn(false);
				
			} else if (AUTHCMD.ACTION_MODIFIY_USER_PWD.equals(authCMD)) {
				
				mCallback.onModifyPasswdReturn(false);
				
			} else if (AUTHCMD.ACTION_QUERY_USER.equals(authCMD)) {

				mCallback.onQueryAllUserReturn(false, new ArrayList<String>());
				
			} else {
				Log.d("DIGITALHOME_AUTH", "不能识别认证命令  [ " + authCMD + " ]");
			}

		} else {
			Log.d("DIGITALHOME_AUTH", "不能识别操作结果！" + success);
		}
	}
	
	
	/**
	 * Publishes each result on com.smarthome.broadcast.ACTION.auth. User-management results carry
	 * auth.type equal to the function code (2 add, 3 delete, 5 modify, 6 query) plus auth.result,
	 * while the time-sync broadcasts use their own extras and no auth.type.
	 */
	class AuthMsgCallback implements IAutchCallback{

		public void onAddUserReturn(boolean result) {
			Intent intent = new Intent("com.smarthome.broadcast.ACTION.auth");
			intent.putExtra("auth.type", 2);
			intent.putExtra("auth.result", result);
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
		}

		public void onDeleteUserReturn(boolean result) {
			Intent intent = new Intent("com.smarthome.broadcast.ACTION.auth");
			intent.putExtra("auth.type", 3);
			intent.putExtra("auth.result", result);
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
		}

		public void onQueryAllUserReturn(boolean result, List<String> list) {
			Intent intent = new Intent("com.smarthome.broadcast.ACTION.auth");
			intent.putExtra("auth.type", 6);
			intent.putExtra("auth.result", result);
			// The cast needs an ArrayList; both parseUsers and the failure branch supply one.
			intent.putStringArrayListExtra("auth.data", (ArrayList<String>) list);
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
		}

		public void onModifyPasswdReturn(boolean result) {
			Intent intent = new Intent("com.smarthome.broadcast.ACTION.auth");
			intent.putExtra("auth.type", 5);
			intent.putExtra("auth.result", result);
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
		}

		@Override
		public void onSyncDate(long millis) {
			Intent intent = new Intent("com.smarthome.broadcast.ACTION.auth");
			intent.putExtra("auth.sync.date", millis);
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
		}
		
		/**
		 * 1 for success and 0 for failure, as parseData maps them from the result codes.
		 */
		public void onSyncDateState(int state) {
			Intent intent = new Intent("com.smarthome.broadcast.ACTION.auth");
			intent.putExtra("auth.sync.date.state", state);
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
		}
	}
	
	
	

}
