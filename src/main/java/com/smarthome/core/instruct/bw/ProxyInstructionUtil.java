/*
 * Builds proxy-gateway packet strings laid out as HEAD, devType, action, a four-hex-digit length,
 * an optional eight-digit IP, then the command. createCmd is the entry point: it sends NETIP
 * packets to the private overload, which inserts the IP, and all others to the public createIns.
 * The length field counts every character of the packet, including its own four.
 */
package com.smarthome.core.instruct.bw;

public class ProxyInstructionUtil {

	public static final String HEAD = ProxyConst.HEAD;

	/**
	 * @param devType
	 *            充当网关的设备类型，如MONITOR
	 * @param action
	 *            进行的活动，如HEART_BEAT
	 * @param command
	 *            发送的nameval数据，如101536001
	 * @return
	 */
	public static String createIns(String devType, String action, String command) {
		int len = HEAD.length() + devType.length() + action.length() + command.length();
		// Adds 4 for the length field itself. Example: HEAD 4 + devType 2 + action 2 + command 9 =
		// 17, plus 4 = 21, hex "15", padded below to "0015"; totals above 0xFFFF yield five digits
		// and are not cut.
		String tmp_len = Integer.toHexString(len + 4).toUpperCase();// len;
		if (tmp_len.length() == 1) {
			tmp_len = "000" + tmp_len;
		} else if (tmp_len.length() == 2) {
			tmp_len = "00" + tmp_len;
		} else if (tmp_len.length() == 3) {
			tmp_len = "0" + tmp_len;
		}
		String str = HEAD + devType + action + tmp_len + command;
		return str;
	}

	/**
	 * 生成发送到代理网关的数据包命令字符串，TYPE_NETIP类型时附带IP地址
	 * 
	 * @param devType
	 *            设备类型值
	 * @param action
	 *            动作类型
	 * @param command
	 *            命令主体
	 * @return 数据包命令字符串
	 */
	public static String createCmd(String devType, int comNumber, String action, String command) {
		if (devType.equals(ProxyConst.DevType.TYPE_NETIP)) {
			// comNumber is only read on this branch, and the result is null when it is not a
			// seven- or eight-digit hex value.
			return createIns(devType, comNumber, action, command);
		} else {
			return createIns(devType, action, command);
		}
	}

	/**
	 * 生成带IP地址的数据包命令字符串
	 * 
	 * @param comNumber
	 *            IP地址，hex长度须为7或8位
	 * @return 数据包命令字符串，IP地址无效时为null
	 */
	private static String createIns(String devType, int comNumber, String action, String command) {
		String tmp = null;
		tmp = Integer.toHexString(comNumber);
		tmp = tmp.toUpperCase();
		// IP地址为8位Hex, 缺位补0
		if (tmp.length() == ProxyConst.IP_LEN || tmp.length() == ProxyConst.IP_LEN - 1) {
			// Adds IP_LEN because the padded IP always takes exactly eight characters, whether it
			// had seven or eight digits.
			int len = HEAD.length() + devType.length() + action.length() + command.length() + ProxyConst.IP_LEN;
			String tmp_len = Integer.toHexString(len + 4).toUpperCase();// len;
			if (tmp_len.length() == 1) {
				tmp_len = "000" + tmp_len;
			} else if (tmp_len.length() == 2) {
				tmp_len = "00" + tmp_len;
			} else if (tmp_len.length() == 3) {
				tmp_len = "0" + tmp_len;
			}
			StringBuilder sb = new StringBuilder();

			sb.append(HEAD).append(devType).append(action).append(tmp_len);
			if (tmp.length() == ProxyConst.IP_LEN) {
				sb.append(tmp);
			} else if (tmp.length() == ProxyConst.IP_LEN - 1) {
				// A seven-digit IP gets one leading zero so the field stays eight characters wide.
				sb.append("0" + tmp);
			}
			sb.append(command);
			return sb.toString();
		}
		return null;
	}

}
