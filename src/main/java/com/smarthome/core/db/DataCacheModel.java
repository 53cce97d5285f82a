/*
 * Two integer constants, 1 and 2, naming database and memory cache modes.
 */
package com.smarthome.core.db;

public interface DataCacheModel {
	public static final int DATA_CACHE_DB = 1;
	public static final int DATA_CACHE_MEMORY = 2;
}
