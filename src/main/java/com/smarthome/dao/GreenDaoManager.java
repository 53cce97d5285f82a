/*
 * Keeps the app's greenDAO database objects as static state. init opens smarthome.db, builds the
 * DaoMaster and a cached session, and destory releases them. init must run before getDaoSession,
 * which returns null before init and after destory.
 */
package com.smarthome.dao;

import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.greendao.ConfigFileDao;
import com.smarthome.greendao.DaoMaster;
import com.smarthome.greendao.DaoSession;
import com.smarthome.model.ConfigFile;

import java.util.List;

/**
 * 数据库管理类
 */
public class GreenDaoManager {

    private static final String DB_NAME = "smarthome.db";

    private static DaoMaster.OpenHelper helper = null;

    private static DaoMaster daoMaster = null;

    private static DaoSession daoSession = null;

    private GreenDaoManager() {
    }

    public synchronized static void init() {
        // DevOpenHelper drops and recreates every table when the schema version rises, so stored
        // rows do not survive a version bump.
        helper = new DaoMaster.DevOpenHelper(SmartHomeSDK.getContext(), DB_NAME, null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();
    }

    public static synchronized void clearDB() {
        // Removes every stored config file row except the one named "security".
        ConfigFileDao configFileDao = getDaoSession().getConfigFileDao();
        List<ConfigFile> configFiles = configFileDao.loadAll();
        if (configFiles != null) {
            for (ConfigFile configFile : configFiles) {
                if (!"security".equals(configFile.getName())) {
                    configFileDao.delete(configFile);
                }
            }
        }
        
        // Clears the cached session's entity cache, not the fresh session used for the deletes
        // above.
        daoSession.clear();
    }

    public static DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public static DaoSession getDaoSession() {
        // Builds a new session on each call rather than returning the cached daoSession, so entity
        // caches are not shared between callers.
        return daoMaster == null ? null : daoMaster.newSession();
    }

    public synchronized static void destory() {
        Log.d("DIGITALHOME_DATABASE", "回收数据库资源");
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        if (helper != null) {
            // Closing the helper also closes the database that daoMaster was built on, so
            // daoMaster is dropped right after.
            helper.close();
            helper = null;
        }
        if (daoMaster != null) {
            daoMaster = null;
        }
    }
}
