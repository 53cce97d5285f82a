/*
 * Listener that NetworkManager notifies with each changed connection-state code.
 */
package com.smarthome.core.network;

public interface IConnectStateCallback {

	void connectState(int state);
	
}
