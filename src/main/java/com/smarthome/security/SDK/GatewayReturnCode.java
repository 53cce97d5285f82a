/*
 * Two-hex-character status codes returned by the gateway: success, failure and busy.
 */
package com.smarthome.security.SDK;

public interface GatewayReturnCode {
	public final static String SUCCESS = "FF";
	public final static String FAIL = "00";
	public final static String SYSTEM_BUSY = "E0";
}
