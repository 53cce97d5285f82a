/*
 * Stores rooms, the links between rooms and devices, and per-room device sort orders, using three
 * greenDAO DAOs fetched from the shared GreenDaoManager session on every call. Room devices tie a
 * room id to a device id, so the device-centred lookups go from a device name through the separate
 * device service to its id and then to the link row. Deleting a room also removes its room-device
 * links, but not its sort rows. Some methods return null when no session exists while others call
 * the DAO directly.
 */
package com.smarthome.services.impl;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.RoomDao;
import com.smarthome.greendao.RoomDeviceDao;
import com.smarthome.greendao.RoomDeviceSortDao;
import com.smarthome.model.Room;
import com.smarthome.model.RoomDevice;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ServiceManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 保存以及查询用户房间数据的DAO类
 * 
 * 
 */
public class RoomService implements IRoomService {

	/**
	 * A null session makes this getter return null; the callers that check it then return null or
	 * do nothing.
	 */
	private RoomDao getRoomDao() {
		
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getRoomDao();
	}
	
	private RoomDeviceSortDao getRoomDeviceSortDao() {
		
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getRoomDeviceSortDao();
	}
	
	private RoomDeviceDao getRoomDeviceDao() {
		
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getRoomDeviceDao();
	}
	
	
	@Override
	public List<Room> getAll() {
		RoomDao roomDao = getRoomDao();
		return roomDao!=null?getRoomDao().loadAll():null;
	}
	
	
	@Override
	public Room save(Room room) {
		RoomDao roomDao = getRoomDao();
		if(roomDao != null){
			// insert returns the new row id, which is copied into the room so the caller sees its
			// key.
			long id = roomDao.insert(room);
			room.setId(id);
			return room;
		}
		return null;
	}
	
	@Override
	public Room getRoomByName(String name) {
		RoomDao roomDao = getRoomDao();
		if(roomDao != null){
			// First room whose name equals the argument, or null.
			List<Room> list =  roomDao.queryBuilder().where(RoomDao.Properties.Name.eq(name)).list();
			if(list != null && list.size()>0){
				return list.get(0);
			}
		}
		return null;
	}
	
	@Override
	public RoomDevice getRoomDeviceById(Long deviceId) {
		RoomDeviceDao roomDeviceDao = getRoomDeviceDao();
		if(roomDeviceDao != null){
			// A device can sit in several rooms; this returns only the first link found for the
			// device id.
			List<RoomDevice> list =  roomDeviceDao.queryBuilder().where(RoomDeviceDao.Properties.Device_id.eq(deviceId)).list();
			if(list!=null && list.size()>0){
				return list.get(0);
			}
		}
		return null;
	}
	@Override
	public RoomDevice getRoomDeviceByDeviceName(String deviceName) {
		RoomDeviceDao roomDeviceDao = getRoomDeviceDao();
		if(roomDeviceDao != null){
			// Resolves the name to a device through the device service, then reuses the id lookup,
			// so the result is that device's first room link.
			SmartControlDevice sd = ServiceManager.getDeviceService().getDevice(deviceName);
			Long id = sd.getId();
			return getRoomDeviceById(id);
		}
		return null;
	}
	@Override
	public List<SmartControlDevice> getDeviceByRoomName(String roomName) {
		RoomDeviceDao roomDeviceDao = getRoomDeviceDao();
		if(roomDeviceDao != null){
			Room room = getRoomByName(roomName);
			if(room != null){
				// Devices are collected only from links whose device reference resolves; an
				// existing room with no links gives an empty list, while an unknown room or no
				// session gives null.
				List<SmartControlDevice> list = new ArrayList<SmartControlDevice>();
				List<RoomDevice> roomdeviceList = roomDeviceDao.queryBuilder().where(RoomDeviceDao.Properties.Room_id.eq(room.getId())).list();
				if(roomdeviceList != null){
					for(RoomDevice roomDevice : roomdeviceList){
						SmartControlDevice device = roomDevice.getSmartControlDevice();
						if(device!= null)
						list.add(device);
					}
					return list;
				}else{
					return list;
				}
			}
		}
		return null;
	}
	
	/*
	 * 查询某个房间中的设备排序，按排序号升序
	 */
	@Override
	public List<RoomDeviceSort> queryRoomDeviceSortByRoom(long roomId) {

		RoomDeviceSortDao roomDao = getRoomDeviceSortDao();
		if (roomDao != null) {
			// Sorted by the sort column ascending, e.g. rows with sort 3, 1, 2 come back as 1, 2,
			// 3; the plural-named variant below returns the same rows unordered.
			return roomDao.queryBuilder().where(RoomDeviceSortDao.Properties.Room_id.eq(roomId)).orderAsc
					(RoomDeviceSortDao.Properties.Sort).list();
		}
		return null;
	}

	@Override
	public List<RoomDeviceSort> queryRoomDeviceSortByRoom(String roomName) {
		return null;
	}

	/*
	 * 保存单个设备
	 */
	@Override
	public RoomDevice saveRoomDevice(RoomDevice roomDevice) {
		// Writes the generated id back so later updates and deletes by key reach this row.
		long id =getRoomDeviceDao().insert(roomDevice);
		roomDevice.setId(id);
		return roomDevice;
	}

	/*
	 * 根据房间id设备不同属性获取设备列表
	 */
	@Override
	public List<RoomDevice> getDeviceByRoomidAndProperty(long roomId,
			String property) {
		return getRoomDeviceDao().queryBuilder().where(RoomDeviceDao.Properties.Room_id.eq(roomId), RoomDeviceDao.Properties.Property.eq(property)).list();
	}

	@Override
	public List<RoomDeviceSort> queryRoomDeviceSortsByRoom(long roomId) {
		RoomDeviceSortDao roomDao = getRoomDeviceSortDao();
		if (roomDao != null) {
			return roomDao.queryBuilder().where(RoomDeviceSortDao.Properties.Room_id.eq(roomId)).list();
		}
		return null;
	}
	
	@Override
	public List<RoomDeviceSort> queryRoomDeviceSortsByRoomAndCategory(int roomId, String category) {
		RoomDeviceSortDao roomDao = getRoomDeviceSortDao();
		if (roomDao != null) {
			return roomDao.queryBuilder().where(RoomDeviceSortDao.Properties.Room_id.eq(roomId),RoomDeviceSortDao.Properties.Category.eq(category)).list();
		}
		return null;
	}
	@Override
	public List<RoomDevice> getDeviceByRoomidAndCategory(long roomId,
			String category) {
		QueryBuilder<RoomDevice> qBuilder = getRoomDeviceDao().queryBuilder();
		// -1 acts as a wildcard: roomId -1 with category X returns the category-X links of every
		// room, while any other id adds the room filter.
		if(roomId == -1){
			qBuilder.where(RoomDeviceDao.Properties.Category.eq(category));
		}else{
			qBuilder.where(RoomDeviceDao.Properties.Room_id.eq(roomId),RoomDeviceDao.Properties.Category.eq(category));
		}
		return qBuilder.list();
	}

	@Override
	public List<Room> getRoomsContainDeviceByDeviceId(long deviceId) {
		List<Room> roomList = new ArrayList<Room>();
		List<RoomDevice> roomDeviceList = getRoomDeviceDao().queryBuilder().where
				(RoomDeviceDao.Properties.Device_id.eq(deviceId)).list();
		if ( roomDeviceList != null ) {
			for (RoomDevice roomDeivce : roomDeviceList) {
				Room room = roomDeivce.getRoom();
				if ( room != null ) {
					// Links whose room no longer resolves are skipped, so the list holds only
					// rooms that load.
					roomList.add(roomDeivce.getRoom());
				}
			}
		}
		return roomList;
	}
	@Override
	public void deleteRoomDeviceSort(RoomDeviceSort roomDeviceSort) {
		RoomDeviceSortDao roomDeviceSortDao = getRoomDeviceSortDao();
		if(roomDeviceSortDao != null)
			roomDeviceSortDao.delete(roomDeviceSort);
	}

	@Override
	public RoomDeviceSort saveRoomDeviceSort(RoomDeviceSort roomDeviceSort) {
		RoomDeviceSortDao roomDeviceSortDao = getRoomDeviceSortDao();
		if(roomDeviceSortDao != null){
			// insertOrReplace lets a sort row whose key is already set be saved again, overwriting
			// the stored row instead of adding a duplicate.
			long  id = roomDeviceSortDao.insertOrReplace(roomDeviceSort);
			roomDeviceSort.setId(id);
		}else
			roomDeviceSort = null;
		return roomDeviceSort;
	}

	@Override
	public List<RoomDeviceSort> queryRoomDeviceSortByRoomAndProperty(
			long roomId, String property) {
		RoomDeviceSortDao roomDeviceSortDao = getRoomDeviceSortDao();
		if(roomDeviceSortDao != null){
			// The property argument is matched against the device name column, not a property
			// column.
			return roomDeviceSortDao.queryBuilder().where(RoomDeviceSortDao.Properties.Room_id.eq(roomId),RoomDeviceSortDao.Properties.DeviceName.eq(property)).list();
		}
		return null;
	}

	@Override
	public List<RoomDevice> queryAllRoomDevice() {
		RoomDeviceDao roomDeviceDao = getRoomDeviceDao();
		return roomDeviceDao.loadAll();
	}

	@Override
	public void updateRoom(Room room) {
		RoomDao roomDao = getRoomDao();
		if(roomDao != null)
			roomDao.update(room);
	}

	@Override
	public RoomDevice updateRoomDevice(RoomDevice roomDevice) {
		RoomDeviceDao roomDeviceDao = getRoomDeviceDao();
		if(roomDeviceDao != null){
			roomDeviceDao.update(roomDevice);
		}
		return roomDevice;
	}

	@Override
	public void deleteRoom(Long roomId) {
		RoomDao roomDao = getRoomDao();
		if(roomDao != null){
			// The room row goes first, then its device links are swept by room id.
			roomDao.deleteByKey(roomId);
			//同时删除该房间下的所有设备
			deleteRoomDeviceByRoomId(roomId);
		}
	}

	@Override
	public void deleteRoomDevice(Long id) {
		RoomDeviceDao dao = getRoomDeviceDao();
		if(dao != null)
			dao.deleteByKey(id);
	}

	@Override
	public void deleteRoomDeviceByRoomId(Long roomId) {
		RoomDeviceDao dao = getRoomDeviceDao();
		if(dao!=null){
			// Loads every room-device link and filters by room id in memory, deleting each match
			// by its own key.
			List<RoomDevice> roomDeviceList = queryAllRoomDevice();
			if(roomDeviceList != null){
				for(RoomDevice roomDevice:roomDeviceList){
					if(roomDevice.getRoom_id() == roomId.longValue()){
						dao.deleteByKey(roomDevice.getId());
					}
				}
			}
		}
	}

}
