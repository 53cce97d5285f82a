/*
 * Contract to save a Monitor and to list Monitor records.
 */
package com.smarthome.services;

import com.smarthome.model.Monitor;

import java.util.List;

public interface IMonitorService  {

	public Monitor save(Monitor monitor);

	public List<Monitor> getMonitor();
}
