/*
 * Contract to look up a ConfigFile by file name and to save one.
 */
package com.smarthome.services;

import com.smarthome.model.ConfigFile;

public interface IConfigFileService  {
	
	public ConfigFile getConfigFileByName(String filename);
	
	public ConfigFile save(ConfigFile configFile);

}
