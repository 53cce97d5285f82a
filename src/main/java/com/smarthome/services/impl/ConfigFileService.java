/*
 * Saves and looks up ConfigFile records through the DAO from GreenDaoManager's shared session.
 * Each call fetches the DAO afresh, and when no session exists both methods return null without
 * touching the database.
 */
package com.smarthome.services.impl;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.ConfigFileDao;
import com.smarthome.greendao.DaoSession;
import com.smarthome.model.ConfigFile;
import com.smarthome.services.IConfigFileService;

import java.util.List;

public class ConfigFileService implements IConfigFileService {

    private ConfigFileDao getDao() {
        DaoSession session = GreenDaoManager.getDaoSession();
        return session == null ? null : session.getConfigFileDao();
    }

    @Override
    public ConfigFile save(ConfigFile configFile) {
        ConfigFileDao dao = getDao();
        if (dao != null) {
            // insertOrReplace overwrites any row with the same key, and the returned row id is
            // written back into the caller's entity.
            long id = dao.insertOrReplace(configFile);
            configFile.setId(id);
        } else {
            configFile = null;
        }
        return configFile;
    }

    @Override
    public ConfigFile getConfigFileByName(String configFileName) {
        ConfigFileDao dao = getDao();
        if (dao != null) {
            List<ConfigFile> configFileLst = dao.queryBuilder()
                .where(ConfigFileDao.Properties.Name.eq(configFileName))
                .list();
            // Names are not forced unique here, so the first matching row is returned, and no
            // match gives null.
            if (configFileLst != null && configFileLst.size() > 0) {
                return configFileLst.get(0);
            }
        }
        return null;
    }
}
