/*
 * Shared constants for the SDK: an action name and a bundle key, two static paths left null until
 * assigned at runtime, and the parts of the config-file server addresses together with the JSON
 * file names. Those files are written to SYSTEM_CACHE_PATH and then uploaded.
 */
package com.smarthome.core.config;

public class SystemConst {

    public static final String ACTION_GUARD = "com.smarthome.guard.ACTION";

    public static final String BUNDLE_KEY_NOTIFICATION = "bundle.KEY.NOTIFICAITON";

    /**
     * 工程文件路径
     * 用来保存工程参数文件，需要sdk使用方传过来
     */
    public static String SYSTEM_FILES_PATH = null;
    /**
     * 平台缓存配置文件路径
     */
    public static String SYSTEM_CACHE_PATH = null;

    /**
     * File names here are joined to SYSTEM_CACHE_PATH with File.separator to form the local cache
     * path. For example, ControlJsonTool writes CONTROL there and then uploads it under that same
     * name.
     */
    public interface ConfigFileUrl {

        /** 配置文件服务器地址前缀 */
        String URL_CONFIG_PREFIX = "http://";
        /** 配置文件服务器地址后缀 */
        String URL_CONFIG_SUFFIX = ":80/digitalhomephonev2/configfile/";
        /** 配置文件上传地址后缀 */
        String URL_UPLOAD_SUFFIX = "/cgi-bin/cgipostfile.cgi/";
        /** Action文件夹 */
        String ACTION_FOLDER = "shm";

        /**
         * The remaining names each identify one JSON file that is kept in the cache directory.
         */
        String CONFIG = "config.json";

        String CONTROL = "control.json";

        String MONITOR = "ipc.json";

        String SECURITY_DEVICE = "security.json";

        String DOORLOCK = "doorlock.json";

        String DOORLOCKCONTROL = "doorlockcontrol.json";

        String ROOM = "room.json";

        String SCENE = "scene.json";

        String CRONTAB = "crontab.json";

        String SECURITY_ALARM = "securitynote.json";

        String DOORLOCK_ALEART = "doorlocknote.json";
    }
}
