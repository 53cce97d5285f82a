/*
 * Device-layer contract. SmartControlDevice records and their Instruct entries are saved, fetched,
 * filtered by room, category, property or port, updated and deleted. Commands or instructions can
 * also be sent to a device. Key lookups come in pairs, taking either a property number string or a
 * device. Some state queries return a DeviceState and others return void. test reports through the
 * nested Callback.
 */
package com.smarthome.services;

import com.smarthome.core.db.DeviceState;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.List;
import java.util.Map;

public interface IDeviceService {
    
	public SmartControlDevice save(SmartControlDevice devciec);

	public void queryDevicesState(String selfDevNumber);

	public void test(String msg, Callback clb);


	public void onKeyOn();

	public void onKeyOff();

	public void deleteDevice(SmartControlDevice device);

	public SmartControlDevice getDevice(String number);

	public SmartControlDevice getDeviceByNumber(String number);

	public List<SmartControlDevice> getAllDevice();

	public List<SmartControlDevice> getDeviceListByName(String name);

	public void deleteAllDevices();

	public List<SmartControlDevice> queryDevicesByRoom(String roomName);

	/**
	 * properties is varargs, so a caller may pass zero, one or many property strings.
	 */
	public List<SmartControlDevice> queryDevicesByRoomAndProperty(long roomId, String... properties);

	public List<SmartControlDevice> queryDevicesByCategory(String cat);
	
	public Instruct saveInstruct(Instruct instruct);
        
	public List<Instruct> queryInstructs(SmartControlDevice device);
	
	public Instruct updateInstruct(Instruct instruct);
	
	/**
	 * This overload takes a device and returns a list; the one below takes an Instruct and returns
	 * a single Instruct.
	 */
	public List<Instruct> deleteInstruct(SmartControlDevice device);
	
	public Instruct deleteInstruct(Instruct instruct);
	
	public SmartControlDevice update(SmartControlDevice device);
	
	public void queryAllDeviceState();
	
	/**
	 * cmds is varargs, so one call can carry several command strings for the same device.
	 */
	public void controlDeviceCommand(SmartControlDevice device, String... cmds);
	
	public void controlDeviceInstruct(SmartControlDevice device, String... insts);
	
	/**
	 * Same as the two-argument form, but also takes an Instruct alongside the instruction strings.
	 */
	public void controlDeviceInstruct(SmartControlDevice device, Instruct instruct, String... insts);
	
	public DeviceState queryDeviceState(SmartControlDevice device);
	
	public List<SmartControlDevice> getDevicesByNumber(String propertyNumber);
	
	public List<Instruct> getInfraredKeys(String propertyNumber);
	
	public List<Instruct> getInfraredKeys(SmartControlDevice device);
	
	public List<Instruct> getZigbeeKeys(String propertyNumber);
	
	public List<Instruct> getZigbeeKeys(SmartControlDevice device);
	
	public Map<String, String> getInfraredKeysMap(SmartControlDevice device);
	
	public Map<String, String> getInfraredKeysMap(String deviceProperty);
	
	public boolean isContentInstruct(List<Instruct> list, String inst);
	
	public List<Integer> queryAllComPort();
	
	public List<SmartControlDevice> queryDevicesByCom(Long portName);
	
	public Map<String, Instruct> getInstructsOnDevice(SmartControlDevice device);
	
	public Instruct getInInfraredKeyByDeviceAndKeyName(SmartControlDevice device, String keyName);
	
	/**
	 * Callback type taken by test; it receives one String in recv.
	 */
	public static interface Callback {
		void recv(String s);
	}
	

}
