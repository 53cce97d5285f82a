/*
 * Builds an outgoing command for a device. The gateway code comes from the device port, a single
 * data item uses type 01, and a second item overrides the type.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.core.instruct.IPackaging;
import com.smarthome.model.SmartControlDevice;

public class BaibeiPackaging implements IPackaging{
	@Override
	public String packaging(SmartControlDevice device, String... data) {
		if (device == null || data == null) return null;
		
		if (data.length == 1) {
			String gwCode = ProxyConst.getHeadArgment(device.getPort());
			return ProxyInstructionUtil.createCmd(gwCode, device.getPort(), "01", data[0]);
		} else if (data.length == 2) {
			String gwCode = ProxyConst.getHeadArgment(device.getPort());
			return ProxyInstructionUtil.createCmd(gwCode, device.getPort(), data[1], data[0]);
		}
		
		return null;
	}

}
