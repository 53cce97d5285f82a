/*
 * Persists and lists monitor records through the greenDAO MonitorDao from the shared session,
 * returning null from either method when no session exists.
 */
package com.smarthome.services.impl;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.MonitorDao;
import com.smarthome.model.Monitor;
import com.smarthome.services.IMonitorService;

import java.util.List;

public class MonitorService implements IMonitorService {

	
	/**
	 * 获取MonitorDao
	 */
	private MonitorDao getDao() {
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;
		return session.getMonitorDao();
	}
	
	@Override
	public List<Monitor> getMonitor() {
		MonitorDao monitorDao = getDao();
		return monitorDao!=null?getDao().loadAll():null;
	}

	@Override
	public Monitor save(Monitor monitor) {
		MonitorDao monitorDao = getDao();
		if(monitorDao != null){
			// The row id from insert is written back so the caller's object carries its new key.
			long id = monitorDao.insert(monitor);
			monitor.setId(id);
		}else
			monitor = null;
		return monitor;
	}

}
