/*
 * Logcat tag constants, one per feature area such as login, timers, scenes or config sync; every
 * value starts with DIGITALHOME_ so the app's logs can be filtered together. Interface fields are
 * implicitly public static final, so callers use them as TAG.TAG_TIMER without implementing the
 * interface.
 */
package com.smarthome.tag;

/**
 * LogCat打印的标签
 */
public interface TAG {

	/**
	 * 载入数据库
	 */
	String TAG_DATABASE = "DIGITALHOME_DATABASE";

	String TAG_SERVICES = "DIGITALHOME_SERVICES";

	String TAG_LOGIN = "DIGITALHOME_LOGIN";
	
	String TAG_SETTINGS = "DIGITALHOME_SETTINGS";

	String TAG_HOUSE = "DIGITALHOME_HOUSE";
	
	String TAG_AUTH = "DIGITALHOME_AUTH";
	
	String TAG_SECURITY = "DIGITALHOME_SECURITY";
	
	String TAG_GUARD = "DIGITALHOME_GUARD";
	
	String TAG_TIMER = "DIGITALHOME_TIMER";

	String TAG_OFFLINE_MSG = "DIGITALHOME_OFFLINE_MSG";
	
	String TAG_PROTOCOL = "DIGITALHOME_PROTOCOL";
	
	/** 场景 */
	String TAG_SCENERY = "DIGITALHOME_SCENERY";
	
	String TAG_CONTROL = "DIGITALHOME_CONTROL";
	
	/** 监控 */
	String TAG_MONITOR = "DIGITALHOME_MONITOR";
	
	/** 门锁 */
	String TAG_DOORLOCK = "DIGITALHOME_DOORLOCK";
	
	String TAG_UPDATE = "DIGITALHOME_UPDATE";
	
	String TAG_DOWNLOAD = "DIGITALHOME_DOWNLOAD";
	
	String TAG_HOMEPAGE = "DIGITALHOME_HOMEPAGE";
	
	String TAG_DI = "DIGITALHOME_DI";
	/** 检查同步配置文件的过程 */
	String TAG_SYNC_CONFIG = "DIGITALHOME_SYNC_CONFIG_FILE";
}
