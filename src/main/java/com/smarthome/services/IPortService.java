/*
 * Contract to list all Port records and save one; extends IBaseService.
 */
package com.smarthome.services;

import com.smarthome.model.Port;

import java.util.List;

public interface IPortService extends IBaseService {

	public List<Port> queryAllPort();

	public Port save(Port port);

}
