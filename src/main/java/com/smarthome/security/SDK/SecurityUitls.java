/*
 * Turns a 12-character alarm time (two-digit year, month, day, hour, minute and second) into a
 * readable timestamp prefixed with "20"; any other input gives null.
 */
package com.smarthome.security.SDK;

public class SecurityUitls {
	public static String formatSecurityAlermMsg(String string) {
		if(string==null || string.length() != 12){
			
		}else{
			StringBuffer formatedMsg = new StringBuffer();
			// For "AABBCCDDEEFF" the result is "20AA-BB-CC DD:EE:FF".
			formatedMsg.append("20");
			formatedMsg.append(string.substring(0, 2));
			formatedMsg.append("-");
			formatedMsg.append(string.substring(2, 4));
			formatedMsg.append("-");
			formatedMsg.append(string.substring(4, 6));
			formatedMsg.append(" ");
			formatedMsg.append(string.substring(6, 8));
			formatedMsg.append(":");
			formatedMsg.append(string.substring(8, 10));
			formatedMsg.append(":");
			formatedMsg.append(string.substring(10, 12));
			return formatedMsg.toString();
		}
		return null;
	}
}
