/*
 * Holds the app's in-memory list of smart devices and its list of rooms in one shared instance,
 * obtained through getInstance and discarded with destroy. Devices are found by linear scans over
 * a copy-on-write list, keyed by name, number, id, port or position. When several devices share a
 * key, the first one in list order wins. Rooms are kept in a plain list that callers can read,
 * replace or extend.
 */
package com.smarthome.core.db;

import android.content.Context;

import com.smarthome.model.Room;
import com.smarthome.model.SmartControlDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class CommonDeviceCache {

	/**
	 * Lazily created by getInstance; after destroy, the next getInstance call builds a fresh,
	 * empty cache.
	 */
	private static CommonDeviceCache sInstance = null;
	private final CopyOnWriteArrayList<SmartControlDevice> mDeviceList = new CopyOnWriteArrayList<SmartControlDevice>();
	private ArrayList<Room> mRoomList = new ArrayList<Room>();

	private CommonDeviceCache() {

	}

	public static CommonDeviceCache getInstance() {
		if (sInstance == null) {
			sInstance = new CommonDeviceCache();
		}
		return sInstance;
	}

	public static void destroy() {
		if (sInstance != null) {
			sInstance = null;
		}
	}

	/**
	 * Returns the first room whose name matches, or null when none does; the same lookup as
	 * getRoom.
	 */
	public Room getDeviceSequenceByRoom(Context context, String roomName) {

		for (Room room : mRoomList) {
			if (room.getName().equals(roomName)) {
				return room;
			}
		}

		return null;

	}

	public void saveDeviceSequence(Context context) {
	}

	public void preserveDeviceSequence(Context context) {
		saveDeviceSequence(context);
	}

	/**
	 * add device
	 * 
	 * @param devName
	 * @param Device
	 */
	public void addDevice(String devName, SmartControlDevice Device) {
		// The name argument is not used and nothing stops duplicates, so adding a device twice
		// makes it appear twice in the list.
		mDeviceList.add(Device);
	}

	public void removeDevice(String devName) {
		// The device is found first and removed afterwards, so only the first device with a
		// matching name is removed.
		SmartControlDevice device = null;
		for (SmartControlDevice dev : mDeviceList) {
			if (dev.getName().equals(devName)) {
				device = dev;
				break;
			}
		}
		if (device != null) {
			mDeviceList.remove(device);
		}
	}

	public SmartControlDevice getDevice(String devName) {
		for (SmartControlDevice dev : mDeviceList) {
			if (dev.getName().equals(devName)) {
				return dev;
			}
		}
		return null;
	}

	public SmartControlDevice getDeviceByNumber(String number) {
		for (SmartControlDevice dev : mDeviceList) {
			if (dev.getNumber().equals(number)) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * Replaces the device in the slot of the first name match, keeping its position; when no name
	 * matches, nothing is stored.
	 */
	public void setDevice(String devName, SmartControlDevice device) {

		int index = -1;
		for (int i = 0; i < mDeviceList.size(); i++) {
			if (mDeviceList.get(i).getName().equals(devName)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			mDeviceList.set(index, device);
		}

	}

	/**
	 * get device by index
	 * 
	 * @param index
	 * @return
	 */
	public SmartControlDevice getDevice(int index) {
		return (SmartControlDevice) mDeviceList.get(index);
	}
	

	/**
	 * get devices's size
	 * 
	 * @return
	 */
	public int size() {
		return mDeviceList.size();
	}

	/**
	 * get all devices
	 * 
	 * @return
	 */
	public List<SmartControlDevice> getAllDevices() {
		// Returns the live list rather than a copy, so changes made by callers reach the cache;
		// iterating it walks a snapshot taken when iteration starts.
		return mDeviceList;
	}

	/**
	 * get all device by port
	 * 
	 * @param port
	 * @return
	 */
	public List<SmartControlDevice> getDevices(int port) {

		List<SmartControlDevice> list = new ArrayList<SmartControlDevice>();
		int size = mDeviceList.size();
		for (int i = 0; i < size; i++) {
			SmartControlDevice Device = (SmartControlDevice) mDeviceList.get(i);
			if (port == Device.getPort()) {
				list.add(Device);
			}
		}
		return list;
	}

	/**
	 * devName must not be null, since equals is called on it; returns -1 when no device has that
	 * name.
	 */
	public int getIndexByName(String devName) {
		int len = mDeviceList.size();
		for (int i = 0; i < len; i++) {
			if (devName.equals((mDeviceList.get(i).getName()))) {
				return i;
			}
		}
		return -1;
	}

	public SmartControlDevice getDeviceByName(String deviceName) {
		for (SmartControlDevice dev : mDeviceList) {
			if (dev.getName().equals(deviceName)) {
				return dev;
			}
		}
		return null;
	}
	
	public int getIndexById(String devId) {
		int len = mDeviceList.size();
		for (int i = 0; i < len; i++) {
			// devId must not be null; returns the position of the first device whose id matches,
			// or -1.
			if (devId.equals((mDeviceList.get(i).getId()))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * get the ports in use, marked with 1 at each port index
	 * 
	 * @return
	 */
	public int[] getAllPorts() {
		// Index i is set to 1 when some device uses port i, so ports must lie in 0..3 or this
		// write throws; for example, devices on ports 0 and 2 give [1,0,1,0].
		int[] ports = new int[4];
		int count = mDeviceList.size();
		for (int i = 0; i < count; i++) {
			SmartControlDevice device = mDeviceList.get(i);
			int port = device.getPort();
			ports[port] = 1;
		}

		return ports;

	}

	/**
	 * 获取rommlist的数据
	 * 
	 * @return
	 */
	public ArrayList<Room> getRoomList() {

		return mRoomList;

	}

	/**
	 * 设置rommlist的数据
	 * 
	 * @param roomList
	 */
	public void setRoomList(ArrayList<Room> roomList) {
		// Stores the caller's list itself, so later changes to it by that caller show up here, and
		// the earlier list is no longer touched.
		mRoomList = roomList;
	}

	public ArrayList<String> getCategroy() {

		ArrayList<String> categroyList = new ArrayList<String>();

		// The set drops repeated categories and keeps them in order of first appearance, so
		// lights, curtains, lights gives [lights, curtains].
		CopyOnWriteArraySet<String> tmp = new CopyOnWriteArraySet<String>();
		for (int i = 0; i < mDeviceList.size(); i++) {

			tmp.add(mDeviceList.get(i).getCategory());

		}

		Iterator<String> iterator = tmp.iterator();

		while (iterator.hasNext()) {

			String categroy = iterator.next();

			categroyList.add(categroy);

		}

		return categroyList;
	}

	/**
	 * 添加房间
	 * 
	 * @param room
	 *            房间
	 * 
	 */
	public void addRoom(Room room) {
		mRoomList.add(room);
	}

	 
	public Room getRoom( String roomName ) {
		for(Room room : mRoomList ) {
			if(room.getName().equals(roomName)) {
				return room;
			}
		}
		
		return null;
	}

}
