/*
 * Contract for rooms, the RoomDevice links between rooms and devices, and the RoomDeviceSort
 * entries kept per room. Lookups go by room id, room name, category, property or device id. Room
 * ids appear as long, Long and, in queryRoomDeviceSortsByRoomAndCategory, as int.
 */
package com.smarthome.services;

import com.smarthome.model.Room;
import com.smarthome.model.RoomDevice;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.model.SmartControlDevice;

import java.util.List;

public interface IRoomService {

	public Room save(Room r);

	public Room getRoomByName(String name);

	public RoomDevice saveRoomDevice(RoomDevice rd);

	public RoomDeviceSort saveRoomDeviceSort(RoomDeviceSort rd);

	public List<RoomDeviceSort> queryRoomDeviceSortByRoom(long roomId);

	public List<RoomDevice> getDeviceByRoomidAndCategory(long roomId, String category);

	public List<RoomDevice> getDeviceByRoomidAndProperty(long roomId, String property);

	public RoomDevice updateRoomDevice(RoomDevice rd);

	public void deleteRoomDeviceSort(RoomDeviceSort rds);

	public void updateRoom(Room r);

	public List<Room> getAll();

	public void deleteRoom(Long id);

	public void deleteRoomDevice(Long deviceId);

	public RoomDevice getRoomDeviceByDeviceName(String name);

	public List<RoomDevice> queryAllRoomDevice();

	/**
	 * Overload of queryRoomDeviceSortByRoom keyed by room name instead of a long id.
	 */
	public List<RoomDeviceSort> queryRoomDeviceSortByRoom(String roomName);

	public List<RoomDeviceSort> queryRoomDeviceSortByRoomAndProperty(long roomId, String property);

	public List<RoomDeviceSort> queryRoomDeviceSortsByRoomAndCategory(int roomId, String cat);

	public List<Room> getRoomsContainDeviceByDeviceId(long deviceId);

	public RoomDevice getRoomDeviceById(Long id);

	public List<SmartControlDevice> getDeviceByRoomName(String roomName);

	public List<RoomDeviceSort> queryRoomDeviceSortsByRoom(long roomId);

	/**
	 * Takes a room id, while deleteRoomDevice takes a device id.
	 */
	public void deleteRoomDeviceByRoomId(Long roomId);

}
