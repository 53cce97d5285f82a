package com.smarthome;

import com.smarthome.core.instruct.IConstruction;

/**
 * All smart home modules are defined in ModuleDefinition interface.
 */

public interface ModuleDefinition extends IConstruction {
	/**
	 * Definition of gateway module.
	 */
	int MODULE_GATEWAY = 1;
	/**
	 * Definition of control module.
	 */
	int MODULE_CONTROL = 2;
	/**
	 * Definition of monitor module.
	 */
	int MODULE_MONITOR = 3;
	/**
	 * Definition of security module.
	 */
	int MODULE_SECURITY = 4;
	/**
	 * Definition of timing module.
	 */
	int MODULE_TIMING = 5;
	/**
	 * Definition of downloader module.
	 */
	int MODULE_DOWNLOAD = 6;
}
