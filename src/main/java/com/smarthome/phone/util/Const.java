package com.smarthome.phone.util;

/**
 * 全局常量
 */
public class Const {
	/** 演示标志,由默认SharedPreferences里的KEY_IS_OPEN/KEY_IS_SERVER还原 */
	public static boolean is_open_demo = false;
	public static boolean is_demo_server = false;
	public static final String KEY_IS_OPEN = "is_open_demo";
	public static final String KEY_IS_SERVER = "is_demo_server";

	/** 系统文件路径(图片、模板等),启动时设为getFilesDir() */
	public static String SYSTEM_CACHE_PATH = null;

	/** 升级服务器,可用系统属性upgrade.server/upgrade.port改 */
	public static String UPGRADE_SERVER = System.getProperty("upgrade.server", "upgrade.vendor.example");
	public static String UPGRADE_SERVER_PORT = System.getProperty("upgrade.port", "80");
	public static final String UPGRADE_PATH = "/upgrade/";
}
