/*
 * Stores and queries a household's house layouts together with the device and scene configurations
 * attached to them, through greenDAO DAOs taken from the shared GreenDaoManager session. Each call
 * fetches the session anew through one of three private lookups, and most methods do nothing or
 * return null or -1 when that session is null. Lookups by name return the first matching row.
 * deleteHouse links the house table to the device configs: it removes the house row and then
 * detaches that house's device configs by clearing their house reference instead of deleting them.
 */
package com.smarthome.services.impl;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.HouseDao;
import com.smarthome.greendao.HouseDeviceConfigDao;
import com.smarthome.greendao.HouseSceneConfigDao;
import com.smarthome.model.House;
import com.smarthome.model.HouseDeviceConfig;
import com.smarthome.model.HouseSceneConfig;
import com.smarthome.services.IHouseService;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 用户的户型Dao
 * 
 * 
 */
public class HouseService implements IHouseService {

	
	private List<HouseDeviceConfig> mDeivceConfigCache = null;
	
	
	/**
	 * Fetches the DAO from the current session on every call, so a null session makes each caller
	 * that checks it fall back to its no-op, null or -1 result.
	 */
	private HouseDao getHouseDao() {
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getHouseDao();
	}
	
	
	private HouseDeviceConfigDao getHouseDeviceConfigDao() {
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getHouseDeviceConfigDao();
	}
	
	private HouseSceneConfigDao getHouseSceneConfigDao(){
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getHouseSceneConfigDao();
	}
	
	@Override
	public List<House> getAllHouse() {
		HouseDao userCacheDao = getHouseDao();
		if (userCacheDao != null) {
			return getHouseDao().loadAll();
		}
		return null;
	}
	@Override
	public void deleteAllHouse() {
		HouseDao HouseDao = getHouseDao();
		if (HouseDao != null) {
			getHouseDao().deleteAll();
		}
	}
	
	@Override
	public List<HouseDeviceConfig> getAllDeviceConfigs() {
		// Two empty cases are kept apart: null when no session exists, an empty list when the DAO
		// hands back no list.
		HouseDeviceConfigDao houseDeviceConfigDao = getHouseDeviceConfigDao();
		if (houseDeviceConfigDao != null) {
			List<HouseDeviceConfig> houseDeviceConfigList = houseDeviceConfigDao.loadAll();
			if (houseDeviceConfigList != null) {
				return houseDeviceConfigList;
			} else {
				return new ArrayList<HouseDeviceConfig>();
			}
		}
		return null;
	}
	
	@Override
	public List<HouseSceneConfig> getAllSceneConfigs() {
		HouseSceneConfigDao houseDeviceConfigDao = getHouseSceneConfigDao();
		if (houseDeviceConfigDao != null) {
			List<HouseSceneConfig> houseDeviceConfigList = houseDeviceConfigDao.loadAll();
			if (houseDeviceConfigList != null) {
				return houseDeviceConfigList;
			} else {
				return new ArrayList<HouseSceneConfig>();
			}
		}
		return null;
	}
	
	@Override
	public House getHouseById(long id) {
		HouseDao houseDAO = getHouseDao();
		if (houseDAO != null) {
			return getHouseDao().load(id);
		}
		return null;
	}

	@Override
	public House getHouseByName(String name) {
		
		// Names are not enforced unique here; when several rows share a name the first row the
		// query returns wins, and null means no match or no session.
		House house = null;
		HouseDao houseDAO = getHouseDao();
		if (houseDAO != null) {
			List<House> houseList = getHouseDao().queryBuilder().where(
					HouseDao.Properties.Name.eq(name)).list();
			if (houseList != null && houseList.size() > 0) {
				house = houseList.get(0);
			}
		}
		return house;
	}

	@Override
	public void updateHouse(House newHouse) {
		
		HouseDao houseDAO = getHouseDao();
		if (houseDAO != null) {
			// insertOrReplace writes the row whether or not its key already exists, so this also
			// stores a house that was never added.
			getHouseDao().insertOrReplace(newHouse);
		}
	}

	@Override
	public long addHouse(House newHouse) {
		HouseDao houseDAO = getHouseDao();
		if (houseDAO != null) {
			// Returns the row id greenDAO assigns on insert; the -1 below signals that no session
			// was available.
			return getHouseDao().insert(newHouse);
		}
		
		return -1;
	}

	@Override
	public void deleteHouse(String name) {
		
		if ( name != null ) {
			HouseDao houseDAO = getHouseDao();
			HouseDeviceConfigDao houseDeviceConfigDAO = getHouseDeviceConfigDao();
			if (houseDAO != null && houseDeviceConfigDAO != null) {
				// The house is found by name, so with duplicate names only the first match is
				// deleted.
				House newHouse =  getHouseByName(name);
				if (newHouse == null)
					return;
				// 删除房子
				getHouseDao().delete(newHouse);
				// 解除房子对应设备的关联
				List<HouseDeviceConfig> houseDeviceList = getDeviceConfigs(newHouse);
				if (houseDeviceList != null) {
					for (HouseDeviceConfig houseDeviceConfig : houseDeviceList) {
						houseDeviceConfig.setHouse(null);
						houseDeviceConfigDAO.update(houseDeviceConfig);
					}
				}
			}
		} 
	}

	@Override
	public boolean exsit(String houseName) {
		// A house counts as existing when a name lookup finds any row; with no session this
		// reports false.
		House newHouse =  getHouseByName(houseName);
		return newHouse != null;
	}
	
	@Override
	public List<HouseDeviceConfig> getDeviceConfigs(House newHouse) {
		HouseDeviceConfigDao houseDeviceConfigDAO = getHouseDeviceConfigDao();
		
		List<HouseDeviceConfig> ret = null;
		if (houseDeviceConfigDAO != null) {
			// Matches configs on the house_id column, so newHouse must carry a database id; a null
			// session yields null rather than an empty list.
			ret = houseDeviceConfigDAO.queryBuilder().where(HouseDeviceConfigDao.Properties.House_id.eq(newHouse.getId())).list();
		}

		return ret;
	}
	
	@Override
	public List<HouseSceneConfig> getSceneConfigs(House newHouse) {
		HouseSceneConfigDao houseSceneConfigDAO = getHouseSceneConfigDao();
		
		List<HouseSceneConfig> ret = null;
		if (houseSceneConfigDAO != null) {
			ret = houseSceneConfigDAO.queryBuilder().where(HouseSceneConfigDao.Properties.House_id.eq(newHouse.getId())).list();
		}

		return ret;
	}
	@Override
	public void deleteDevice(HouseDeviceConfig houseDeviceConfig) {
		HouseDeviceConfigDao houseDeviceConfigDAO = getHouseDeviceConfigDao();
		if (houseDeviceConfigDAO != null) {
			getHouseDeviceConfigDao().delete(houseDeviceConfig);	
		}
	}
	@Override
	public void deleteScene(HouseSceneConfig houseSceneConfig) {
		HouseSceneConfigDao houseSceneConfigDAO = getHouseSceneConfigDao();
		if (houseSceneConfigDAO != null) {
			getHouseSceneConfigDao().delete(houseSceneConfig);	
		}
	}
	@Override
	public long addDevice(HouseDeviceConfig houseDeviceConfig) {
		HouseDeviceConfigDao houseDeviceConfigDAO = getHouseDeviceConfigDao();
		if (houseDeviceConfigDAO != null) {
			return getHouseDeviceConfigDao().insert(houseDeviceConfig);	
		}
		return -1;
	}

	@Override
	public long addScene(HouseSceneConfig houseSceneConfig) {
		HouseSceneConfigDao houseSceneConfigDAO = getHouseSceneConfigDao();
		if (houseSceneConfigDAO != null) {
			return getHouseSceneConfigDao().insert(houseSceneConfig);	
		}
		return -1;
	}

	
	@Override
	public HouseDeviceConfig getDeviceByName(String deviceName) {
		HouseDeviceConfig houseCfg = null;
		if ( deviceName != null ) {
			// First config with this device name, or null when the name is null or nothing
			// matches.
			List<HouseDeviceConfig> houseDeviceConfigList = getHouseDeviceConfigDao().queryBuilder().where
					(HouseDeviceConfigDao.Properties.DeviceName.eq(deviceName)).list();
			if ( houseDeviceConfigList != null && houseDeviceConfigList.size() > 0 ) {
				houseCfg = houseDeviceConfigList.get(0);
			}
		}
		return houseCfg;
	}
	
	@Override
	public HouseSceneConfig getSceneByName(String senceName) {
		HouseSceneConfig houseCfg = null;
		if ( senceName != null ) {
			// Same first-match rule as getDeviceByName, applied to the scene name column.
			List<HouseSceneConfig> houseDeviceConfigList = getHouseSceneConfigDao().queryBuilder().where
					(HouseSceneConfigDao.Properties.SceneName.eq(senceName)).list();
			if ( houseDeviceConfigList != null && houseDeviceConfigList.size() > 0 ) {
				houseCfg = houseDeviceConfigList.get(0);
			}
		}
		return houseCfg;
	}
	
	@Override
	public void updateDevice(HouseDeviceConfig cfg) {
		getHouseDeviceConfigDao().update(cfg);
	}
	@Override
	public void updateScene(HouseSceneConfig cfg) {
		getHouseSceneConfigDao().update(cfg);
	}
	@Override
	public void deleteAllDeviceConfigs() {
		getHouseDeviceConfigDao().deleteAll();
	}

	@Override
	public void deleteAllSceneConfigs() {
		getHouseSceneConfigDao().deleteAll();
	}
}
