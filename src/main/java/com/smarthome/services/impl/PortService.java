/*
 * Persists and lists ports through the greenDAO PortDao from the shared session; its DAO getter is
 * public, unlike the other services.
 */
package com.smarthome.services.impl;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.PortDao;
import com.smarthome.model.Port;
import com.smarthome.services.IPortService;

import java.util.List;

public class PortService implements IPortService {
	
	public PortDao getPortDao(){
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getPortDao();
	}
	
	@Override
	public List<Port> queryAllPort() {
		PortDao portDao = getPortDao();
		return portDao!=null?portDao.loadAll():null;
	}

	@Override
	public Port save(Port port) {
		PortDao portDao = getPortDao();
		if(portDao!=null){
			// The generated row id is written into the port before it is returned; with no session
			// the method returns null instead.
			long id = portDao.insert(port);
			port.setId(id);
		}else
			port = null;
		return port;
	}
	

}
