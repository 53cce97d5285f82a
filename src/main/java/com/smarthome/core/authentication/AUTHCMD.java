/*
 * Builds the outgoing command strings of the gateway's authentication channel. Each static builder
 * hex-encodes its text inputs through HexUtil.printHexString and RC4-encrypts any passwords it
 * carries. It then joins the header "@#$%", "10", "03", a four-digit uppercase hex length, the
 * function code and the body. The ACTION_* codes are the same ones AuthParser compares replies
 * against, and AUTH_SUCCESS/AUTH_FAIL are the result codes it expects back. The builders keep no
 * state between calls.
 */
package com.smarthome.core.authentication;

import android.util.Log;

import com.smarthome.control.certification.RC4Tool;
import com.smarthome.core.instruct.utils.HexUtil;

/**
 * 认证协议
 *
 * 报文格式：@#$% + 10 + 03 + 4位十六进制长度 + 功能码 + 数据体
 *
 * 权限用十六进制表示，从右到左第n位对应n级。1:表示有权限，0:表示无权限
 *
 * 		功能码
 * 01	认证函数
 * 02	添加用户
 * 03	删除用户
 * 04	重设密码
 * 05	修改用户密码
 * 06	查询所有用户
 * 07  被踢掉 用户在其他地方登陆
 * 08  同步时间
 */
public class AUTHCMD {
	
	
    /**
     * Field names of the form-style body, stored already hex-encoded so they join the hex-encoded
     * user name directly; the password value itself is appended exactly as RC4Tool returns it.
     */
    private static final String CONST_USERNAME = HexUtil.printHexString("username=".getBytes());
    private static final String CONST_PWD = HexUtil.printHexString("&password=".getBytes());
    private static final String CONST_NEW_PWD = HexUtil.printHexString("&newpassword=".getBytes());
    
	
	/**
	 * Function codes placed right after the length field; AuthParser reads the same two characters
	 * at offset 8 of a reply (header removed) to route it.
	 */
	public static final String ACTION_AUTH = "01";
	public static final String ACTION_ADD_USER = "02";
	public static final String ACTION_DELETE_USER = "03";
	public static final String ACTION_RESET_PWD = "04";
	public static final String ACTION_MODIFIY_USER_PWD ="05";
	public static final String ACTION_QUERY_USER= "06";
	
	/**
	 * Only received: no builder here emits 07, and AuthParser turns it into a network-state
	 * broadcast.
	 */
	public static final String ACTION_LOGIN_IN_OTHER_PLACE= "07";
	
	public static final String ACTION_SYNC_DATE= "08";
	
	
	/**
	 * Result codes: AuthParser reads them at offset 10 of most replies, but for time sync it
	 * compares the whole remaining body with them.
	 */
	public static final String AUTH_SUCCESS = "00";
	public static final String AUTH_FAIL = "01";
	
	/**
	 * Login command with body username=<hex name>&password=<RC4 output>; returns null when either
	 * argument is null, so callers must check before sending.
	 */
	public static String getAuthCMD(String userName, String pwd) {
		String result = null;
		
		Log.d("DIGITALHOME_PROTOCOL", "rc4: username=" + userName);
		

		if (userName != null && pwd != null){
			userName = HexUtil.printHexString(userName.getBytes());
			String pwdRc4 = null;
			try {
				pwdRc4 = new RC4Tool().Encrytor(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
//			计算长度
			int length = "@#$%".length() + "10".length() + "03".length()
					+ 4 + ACTION_AUTH.length() + CONST_USERNAME.length()
					+ userName.length() + CONST_PWD.length() + pwdRc4.length();
			// The length counts characters of the whole message, including the header and the four
			// length digits themselves, not bytes; a total of 60 becomes "3c" here.
			String len = Integer.toHexString(length);
			// Uppercased and left-padded with zeros to four digits, so 60 is sent as 003C.
			len = len.toUpperCase();
//			长度补位
			if (len.length() == 1) {
				len = "000" + len;
			} else if (len.length() == 2) {
				len = "00" + len;
			} else if (len.length() == 3) {
				len = "0" + len;
			}

			// The order of the pieces must match the sum above; anything added to the body has to
			// be added to the length as well.
			result = "@#$%" + "10"
					+ "03" + len + ACTION_AUTH +CONST_USERNAME+userName+CONST_PWD+pwdRc4;
		}
		
		return result;
	}
	
	/**
	 * Same framing as getAuthCMD with code 02; the body is built first so its length enters the
	 * sum as a single term. Returns null if either argument is null.
	 */
	public static String getAddUser(String username, String passwd) {
		
		String result = null;
		if (username == null || passwd == null){
			return result;
		}
		
		
		username = HexUtil.printHexString(username.getBytes());
		try {
			passwd = new RC4Tool().Encrytor(passwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		String cmd = new StringBuilder(CONST_USERNAME).append(username)
				.append(CONST_PWD).append(passwd)
				.toString();
		
		int length = "@#$%".length() + "10".length() + "03".length()
				+ 4 + ACTION_ADD_USER.length() + cmd.length();

		String len = Integer.toHexString(length);
		len = len.toUpperCase();
		if (len.length() == 1) {
			len = "000" + len;
		} else if (len.length() == 2) {
			len = "00" + len;
		} else if (len.length() == 3) {
			len = "0" + len;
		}

		result = "@#$%" + "10"
				+ "03" + len + ACTION_ADD_USER
				+ cmd;
		return result;
	}
	
	/**
	 * The body is only the hex-encoded user name. Example: a name whose hex form is 8 characters
	 * gives 4+2+2+4+2+8 = 22 = 0x16, sent as length 0016.
	 */
	public static String getDeleteUser(String userName) {
		String result = null;
		if (userName == null)
			return result;

		userName = HexUtil.printHexString(userName.getBytes());
		
		int length = "@#$%".length() + "10".length() + "03".length()
				+ 4 + ACTION_DELETE_USER.length() + userName.length();

		String len = Integer.toHexString(length);
		len = len.toUpperCase();
		if (len.length() == 1) {
			len = "000" + len;
		} else if (len.length() == 2) {
			len = "00" + len;
		} else if (len.length() == 3) {
			len = "0" + len;
		}

		result = "@#$%" + "10"
				+ "03" + len + ACTION_DELETE_USER
				+ userName;
		
		return result;
	}
	
	
	/**
	 * Identical to getDeleteUser apart from code 04; AuthParser has no branch for a 04 reply, so
	 * its answer is only logged as unrecognised.
	 */
	public static String getResetUser(String userName) {
		String result = null;
		if (userName == null)
			return result;

		userName = HexUtil.printHexString(userName.getBytes());
		
		int length = "@#$%".length() + "10".length() + "03".length()
				+ 4 + ACTION_RESET_PWD.length() + userName.length();

		String len = Integer.toHexString(length);
		len = len.toUpperCase();
		if (len.length() == 1) {
			len = "000" + len;
		} else if (len.length() == 2) {
			len = "00" + len;
		} else if (len.length() == 3) {
			len = "0" + len;
		}

		result = "@#$%" + "10"
				+ "03" + len + ACTION_RESET_PWD
				+ userName;
		
		return result;

	}
	
	/**
	 * Body is username=<hex>&password=<old RC4>&newpassword=<new RC4>; returns null when any
	 * argument is null or when either encryption throws.
	 */
	public static String getModifyPwd(String userName, String pwd, String newPwd){
		String result = null;
		if (userName == null || pwd == null || newPwd == null)
			return result;

		userName = HexUtil.printHexString(userName.getBytes());
		
		try {
			pwd = new RC4Tool().Encrytor(pwd);
			newPwd = new RC4Tool().Encrytor(newPwd);
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		
		
		
		String cmd = new StringBuilder(CONST_USERNAME).append(userName)
				.append(CONST_PWD).append(pwd)
				.append(CONST_NEW_PWD).append(newPwd)
				.toString();
		
		int length = "@#$%".length() + "10".length() + "03".length()
				+ 4 + ACTION_MODIFIY_USER_PWD.length() + cmd.length();

		String len = Integer.toHexString(length);
		len = len.toUpperCase();
		if (len.length() == 1) {
			len = "000" + len;
		} else if (len.length() == 2) {
			len = "00" + len;
		} else if (len.length() == 3) {
			len = "0" + len;
		}

		result = "@#$%" + "10"
				+ "03" + len + ACTION_MODIFIY_USER_PWD
				+ cmd;
		return result;
	}
	
	/**
	 * Sends the requesting user's hex name with code 06; the user list in the reply is decoded by
	 * AuthParser.parseUsers.
	 */
	public static String getQueryUsers(String userName){
		String result = null;
		if (userName == null)
			return result;

		userName = HexUtil.printHexString(userName.getBytes());
		
		int length = "@#$%".length() + "10".length() + "03".length()
				+ 4 + ACTION_QUERY_USER.length() + userName.length();

		String len = Integer.toHexString(length);
		len = len.toUpperCase();
		if (len.length() == 1) {
			len = "000" + len;
		} else if (len.length() == 2) {
			len = "00" + len;
		} else if (len.length() == 3) {
			len = "0" + len;
		}

		result = "@#$%" + "10"
				+ "03" + len + ACTION_QUERY_USER
				+ userName;
		
		return result;
	}
	
	/**
	 * Sends the current Unix time in whole seconds as decimal digits, then hex-encoded; the
	 * division truncates, so 12,345 ms becomes 12.
	 */
	public static String getSyncDate(){
		long date = System.currentTimeMillis()/1000;
		String dateStr = String.valueOf(date);
		dateStr = HexUtil.printHexString(dateStr.getBytes());
		
		int length = "@#$%".length() + "10".length() + "03".length()
				+ 4 + ACTION_SYNC_DATE.length() + dateStr.length();

		String len = Integer.toHexString(length);
		len = len.toUpperCase();
		if (len.length() == 1) {
			len = "000" + len;
		} else if (len.length() == 2) {
			len = "00" + len;
		} else if (len.length() == 3) {
			len = "0" + len;
		}

		return "@#$%" + "10"
				+ "03" + len + ACTION_SYNC_DATE
				+ dateStr;
	}

}
