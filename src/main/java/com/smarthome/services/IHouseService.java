/*
 * Contract for houses and the device and scene configurations tied to them. The add methods return
 * a long, lookups go by id or name, and the per-house lists take a House. deleteHouse takes its id
 * as a String, while getHouseById takes a long.
 */
package com.smarthome.services;

import com.smarthome.model.House;
import com.smarthome.model.HouseDeviceConfig;
import com.smarthome.model.HouseSceneConfig;

import java.util.List;

public interface IHouseService {

	public long addHouse(final House h);

	public long addDevice(final HouseDeviceConfig dc);

	public long addScene(final HouseSceneConfig sc);

	List<House> getAllHouse();

	House getHouseById(long id);

	public House getHouseByName(String n);

	public void updateHouse(House h);

	public void updateDevice(HouseDeviceConfig dc);

	public void updateScene(HouseSceneConfig sc);

	public void deleteHouse(String houseId);

	public void deleteDevice(HouseDeviceConfig dc);

	public HouseDeviceConfig getDeviceByName(String name);

	public void deleteScene(HouseSceneConfig sc);

	public boolean exsit(String name);

	public List<HouseDeviceConfig> getAllDeviceConfigs();

	public List<HouseDeviceConfig> getDeviceConfigs(House h);

	public void deleteAllHouse();

	public void deleteAllDeviceConfigs();

	public void deleteAllSceneConfigs();

	public HouseSceneConfig getSceneByName(String name);

	public List<HouseSceneConfig> getAllSceneConfigs();

	public List<HouseSceneConfig> getSceneConfigs(House h);
}
