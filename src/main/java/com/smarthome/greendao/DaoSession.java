/*
 * Builds one session over a single SQLiteDatabase that owns a data access object for each of 23
 * entity types, from smart-control devices, houses and rooms through scenes, timers, security
 * zones, monitors, door locks and ports. The constructor copies each type's DaoConfig from the
 * supplied map and gives each copy an identity scope of the requested type. It then builds the DAO
 * on that copy with this session, and registers the DAO under its entity class so the generic
 * AbstractDaoSession calls can route an entity to its DAO. The configs and DAOs are final and
 * created once, so every getter returns the same instance for the session's lifetime. clear()
 * empties the identity scopes held by the configs and leaves the database untouched.
 */
package com.smarthome.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.smarthome.model.ConfigFile;
import com.smarthome.model.DoorLockAleartMsg;
import com.smarthome.model.DoorLockControl;
import com.smarthome.model.DoorLockRole;
import com.smarthome.model.House;
import com.smarthome.model.HouseDeviceConfig;
import com.smarthome.model.HouseSceneConfig;
import com.smarthome.model.Instruct;
import com.smarthome.model.Monitor;
import com.smarthome.model.Port;
import com.smarthome.model.Room;
import com.smarthome.model.RoomDevice;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SecurityAlarm;
import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SecurityZone;
import com.smarthome.model.SecurityZoneDeviceMapping;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.model.Timer;
import com.smarthome.model.TimerDeviceConfig;
import com.smarthome.model.TimerSceneConfig;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The base session keeps the class-to-DAO map that registerDao fills. Its generic calls take an
 * entity object and look up the DAO by the entity's class, so an entity type only works through
 * those calls if it is registered in the constructor below.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the shared configs. Each carries the table metadata and,
     * after initIdentityScope, this session's entity cache, which clear() later empties.
     */
    private final DaoConfig smartControlDeviceDaoConfig;
    private final DaoConfig instructDaoConfig;
    private final DaoConfig houseDaoConfig;
    private final DaoConfig houseDeviceConfigDaoConfig;
    private final DaoConfig houseSceneConfigDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig roomDeviceDaoConfig;
    private final DaoConfig roomDeviceSortDaoConfig;
    private final DaoConfig sceneDaoConfig;
    private final DaoConfig sceneDeviceDaoConfig;
    private final DaoConfig timerDaoConfig;
    private final DaoConfig timerDeviceConfigDaoConfig;
    private final DaoConfig timerSceneConfigDaoConfig;
    private final DaoConfig securityZoneDaoConfig;
    private final DaoConfig securityDeviceDaoConfig;
    private final DaoConfig securityZoneDeviceMappingDaoConfig;
    private final DaoConfig securityAlarmDaoConfig;
    private final DaoConfig monitorDaoConfig;
    private final DaoConfig configFileDaoConfig;
    private final DaoConfig doorLockRoleDaoConfig;
    private final DaoConfig doorLockAleartMsgDaoConfig;
    private final DaoConfig doorLockControlDaoConfig;
    private final DaoConfig portDaoConfig;

    /**
     * There is one DAO per entity type, each bound to the matching config above and to this
     * session. They are assigned once in the constructor and never replaced, so callers may keep a
     * reference for as long as they use the session.
     */
    private final SmartControlDeviceDao smartControlDeviceDao;
    private final InstructDao instructDao;
    private final HouseDao houseDao;
    private final HouseDeviceConfigDao houseDeviceConfigDao;
    private final HouseSceneConfigDao houseSceneConfigDao;
    private final RoomDao roomDao;
    private final RoomDeviceDao roomDeviceDao;
    private final RoomDeviceSortDao roomDeviceSortDao;
    private final SceneDao sceneDao;
    private final SceneDeviceDao sceneDeviceDao;
    private final TimerDao timerDao;
    private final TimerDeviceConfigDao timerDeviceConfigDao;
    private final TimerSceneConfigDao timerSceneConfigDao;
    private final SecurityZoneDao securityZoneDao;
    private final SecurityDeviceDao securityDeviceDao;
    private final SecurityZoneDeviceMappingDao securityZoneDeviceMappingDao;
    private final SecurityAlarmDao securityAlarmDao;
    private final MonitorDao monitorDao;
    private final ConfigFileDao configFileDao;
    private final DoorLockRoleDao doorLockRoleDao; // 门禁
    private final DoorLockAleartMsgDao doorLockAleartMsgDao; // 门禁
    private final DoorLockControlDao doorLockControlDao; // 门禁联动
    private final PortDao portDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each of the 23 DAO classes used below. A
     * missing entry makes get return null, and the following clone call then throws
     * NullPointerException, so no session is built. The same type argument is applied to every
     * config, so all DAOs in one session share one caching policy.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The super call must come first in Java. It also sets up the base session where
        // registerDao later stores its class-to-DAO entries.
        super(db);

        // Cloning leaves the map's shared config unchanged, so another session built from the same
        // map gets its own identity scope instead of sharing this session's cached entities.
        // initIdentityScope has to run on the copy before the DAO is constructed, because the DAO
        // takes its identity scope from the config it is given.
        smartControlDeviceDaoConfig = daoConfigMap.get(SmartControlDeviceDao.class).clone();
        smartControlDeviceDaoConfig.initIdentityScope(type);

        instructDaoConfig = daoConfigMap.get(InstructDao.class).clone();
        instructDaoConfig.initIdentityScope(type);

        houseDaoConfig = daoConfigMap.get(HouseDao.class).clone();
        houseDaoConfig.initIdentityScope(type);

        houseDeviceConfigDaoConfig = daoConfigMap.get(HouseDeviceConfigDao.class).clone();
        houseDeviceConfigDaoConfig.initIdentityScope(type);

        houseSceneConfigDaoConfig = daoConfigMap.get(HouseSceneConfigDao.class).clone();
        houseSceneConfigDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        roomDeviceDaoConfig = daoConfigMap.get(RoomDeviceDao.class).clone();
        roomDeviceDaoConfig.initIdentityScope(type);

        roomDeviceSortDaoConfig = daoConfigMap.get(RoomDeviceSortDao.class).clone();
        roomDeviceSortDaoConfig.initIdentityScope(type);

        sceneDaoConfig = daoConfigMap.get(SceneDao.class).clone();
        sceneDaoConfig.initIdentityScope(type);

        sceneDeviceDaoConfig = daoConfigMap.get(SceneDeviceDao.class).clone();
        sceneDeviceDaoConfig.initIdentityScope(type);

        timerDaoConfig = daoConfigMap.get(TimerDao.class).clone();
        timerDaoConfig.initIdentityScope(type);

        timerDeviceConfigDaoConfig = daoConfigMap.get(TimerDeviceConfigDao.class).clone();
        timerDeviceConfigDaoConfig.initIdentityScope(type);

        timerSceneConfigDaoConfig = daoConfigMap.get(TimerSceneConfigDao.class).clone();
        timerSceneConfigDaoConfig.initIdentityScope(type);

        securityZoneDaoConfig = daoConfigMap.get(SecurityZoneDao.class).clone();
        securityZoneDaoConfig.initIdentityScope(type);

        securityDeviceDaoConfig = daoConfigMap.get(SecurityDeviceDao.class).clone();
        securityDeviceDaoConfig.initIdentityScope(type);

        // Every config follows the same two-step pattern, clone then initIdentityScope. Skipping
        // the second step for one type would leave that DAO without the scope its config is
        // expected to carry.
        securityZoneDeviceMappingDaoConfig = daoConfigMap.get(SecurityZoneDeviceMappingDao.class).clone();
        securityZoneDeviceMappingDaoConfig.initIdentityScope(type);

        securityAlarmDaoConfig = daoConfigMap.get(SecurityAlarmDao.class).clone();
        securityAlarmDaoConfig.initIdentityScope(type);

        monitorDaoConfig = daoConfigMap.get(MonitorDao.class).clone();
        monitorDaoConfig.initIdentityScope(type);

        configFileDaoConfig = daoConfigMap.get(ConfigFileDao.class).clone();
        configFileDaoConfig.initIdentityScope(type);

        doorLockRoleDaoConfig = daoConfigMap.get(DoorLockRoleDao.class).clone(); // 门禁
        doorLockRoleDaoConfig.initIdentityScope(type);

        doorLockAleartMsgDaoConfig = daoConfigMap.get(DoorLockAleartMsgDao.class).clone(); // 门禁
        doorLockAleartMsgDaoConfig.initIdentityScope(type);

        doorLockControlDaoConfig = daoConfigMap.get(DoorLockControlDao.class).clone(); // 门禁联动
        doorLockControlDaoConfig.initIdentityScope(type);

        // This is the last config prepared. All 23 copies now exist and are scoped before any DAO
        // is constructed below.
        portDaoConfig = daoConfigMap.get(PortDao.class).clone();
        portDaoConfig.initIdentityScope(type);

        // DAO construction starts only after every config has its identity scope, so each DAO
        // picks up a ready scope. Passing this gives each DAO a handle to the session that owns
        // it.
        smartControlDeviceDao = new SmartControlDeviceDao(smartControlDeviceDaoConfig, this);
        instructDao = new InstructDao(instructDaoConfig, this);
        houseDao = new HouseDao(houseDaoConfig, this);
        houseDeviceConfigDao = new HouseDeviceConfigDao(houseDeviceConfigDaoConfig, this);
        houseSceneConfigDao = new HouseSceneConfigDao(houseSceneConfigDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        roomDeviceDao = new RoomDeviceDao(roomDeviceDaoConfig, this);
        roomDeviceSortDao = new RoomDeviceSortDao(roomDeviceSortDaoConfig, this);
        sceneDao = new SceneDao(sceneDaoConfig, this);
        sceneDeviceDao = new SceneDeviceDao(sceneDeviceDaoConfig, this);
        timerDao = new TimerDao(timerDaoConfig, this);
        timerDeviceConfigDao = new TimerDeviceConfigDao(timerDeviceConfigDaoConfig, this);
        timerSceneConfigDao = new TimerSceneConfigDao(timerSceneConfigDaoConfig, this);
        securityZoneDao = new SecurityZoneDao(securityZoneDaoConfig, this);
        securityDeviceDao = new SecurityDeviceDao(securityDeviceDaoConfig, this);
        securityZoneDeviceMappingDao = new SecurityZoneDeviceMappingDao(securityZoneDeviceMappingDaoConfig, this);
        securityAlarmDao = new SecurityAlarmDao(securityAlarmDaoConfig, this);
        monitorDao = new MonitorDao(monitorDaoConfig, this);
        configFileDao = new ConfigFileDao(configFileDaoConfig, this);
        doorLockRoleDao = new DoorLockRoleDao(doorLockRoleDaoConfig, this); // 门禁
        doorLockAleartMsgDao = new DoorLockAleartMsgDao(doorLockAleartMsgDaoConfig, this); // 门禁
        doorLockControlDao = new DoorLockControlDao(doorLockControlDaoConfig, this); // 门禁联动
        portDao = new PortDao(portDaoConfig, this);

        // Each entity class must be paired with its own DAO. A generic session call with, say, a
        // Room entity is routed to whatever DAO is registered under Room.class, so a mismatched
        // pair would send rows to the wrong table mapping.
        registerDao(SmartControlDevice.class, smartControlDeviceDao);
        registerDao(Instruct.class, instructDao);
        registerDao(House.class, houseDao);
        registerDao(HouseDeviceConfig.class, houseDeviceConfigDao);
        registerDao(HouseSceneConfig.class, houseSceneConfigDao);
        registerDao(Room.class, roomDao);
        registerDao(RoomDevice.class, roomDeviceDao);
        registerDao(RoomDeviceSort.class, roomDeviceSortDao);
        registerDao(Scene.class, sceneDao);
        registerDao(SceneDevice.class, sceneDeviceDao);
        registerDao(Timer.class, timerDao);
        registerDao(TimerDeviceConfig.class, timerDeviceConfigDao);
        registerDao(TimerSceneConfig.class, timerSceneConfigDao);
        registerDao(SecurityZone.class, securityZoneDao);
        registerDao(SecurityDevice.class, securityDeviceDao);
        registerDao(SecurityZoneDeviceMapping.class, securityZoneDeviceMappingDao);
        registerDao(SecurityAlarm.class, securityAlarmDao);
        registerDao(Monitor.class, monitorDao);
        registerDao(ConfigFile.class,configFileDao);
        registerDao(DoorLockRole.class,doorLockRoleDao); // 门禁
        registerDao(DoorLockAleartMsg.class,doorLockAleartMsgDao); // 门禁
        registerDao(DoorLockControl.class, doorLockControlDao); // 门禁
        registerDao(Port.class, portDao);
    }

    /**
     * This empties the entity cache of each of the 23 configs built in the constructor. After it,
     * a load by key builds a fresh object from the database instead of returning the cached
     * instance. Objects handed out earlier keep their current field values, and no rows are
     * changed.
     */
    public void clear() {
        smartControlDeviceDaoConfig.getIdentityScope().clear();
        instructDaoConfig.getIdentityScope().clear();
        houseDaoConfig.getIdentityScope().clear();
        houseDeviceConfigDaoConfig.getIdentityScope().clear();
        houseSceneConfigDaoConfig.getIdentityScope().clear();
        roomDaoConfig.getIdentityScope().clear();
        roomDeviceDaoConfig.getIdentityScope().clear();
        roomDeviceSortDaoConfig.getIdentityScope().clear();
        sceneDaoConfig.getIdentityScope().clear();
        sceneDeviceDaoConfig.getIdentityScope().clear();
        timerDaoConfig.getIdentityScope().clear();
        timerDeviceConfigDaoConfig.getIdentityScope().clear();
        timerSceneConfigDaoConfig.getIdentityScope().clear();
        securityZoneDaoConfig.getIdentityScope().clear();
        securityDeviceDaoConfig.getIdentityScope().clear();
        securityZoneDeviceMappingDaoConfig.getIdentityScope().clear();
        securityAlarmDaoConfig.getIdentityScope().clear();
        monitorDaoConfig.getIdentityScope().clear();
        configFileDaoConfig.getIdentityScope().clear();
        doorLockRoleDaoConfig.getIdentityScope().clear(); // 门禁
        doorLockAleartMsgDaoConfig.getIdentityScope().clear(); // 门禁
        doorLockControlDaoConfig.getIdentityScope().clear(); // 门禁
        portDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so two calls on one session
     * return the same object. That object shares the session's identity scope with every other
     * caller.
     */
    public SmartControlDeviceDao getSmartControlDeviceDao() {
        return smartControlDeviceDao;
    }

    public InstructDao getInstructDao() {
        return instructDao;
    }

    public HouseDao getHouseDao() {
        return houseDao;
    }

    public HouseDeviceConfigDao getHouseDeviceConfigDao() {
        return houseDeviceConfigDao;
    }

    public HouseSceneConfigDao getHouseSceneConfigDao() {
        return houseSceneConfigDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public RoomDeviceDao getRoomDeviceDao() {
        return roomDeviceDao;
    }

    public RoomDeviceSortDao getRoomDeviceSortDao() {
        return roomDeviceSortDao;
    }

    public SceneDao getSceneDao() {
        return sceneDao;
    }

    public SceneDeviceDao getSceneDeviceDao() {
        return sceneDeviceDao;
    }

    public TimerDao getTimerDao() {
        return timerDao;
    }

    public TimerDeviceConfigDao getTimerDeviceConfigDao() {
        return timerDeviceConfigDao;
    }

    public TimerSceneConfigDao getTimerSceneConfigDao() {
        return timerSceneConfigDao;
    }

    public SecurityZoneDao getSecurityZoneDao() {
        return securityZoneDao;
    }

    public SecurityDeviceDao getSecurityDeviceDao() {
        return securityDeviceDao;
    }

    public SecurityZoneDeviceMappingDao getSecurityZoneDeviceMappingDao() {
        return securityZoneDeviceMappingDao;
    }

    public SecurityAlarmDao getSecurityAlarmDao() {
        return securityAlarmDao;
    }

    public MonitorDao getMonitorDao() {
        return monitorDao;
    }

    /**
     * These one-line getters behave like the ones above, each returning the final field set in the
     * constructor.
     */
    public ConfigFileDao getConfigFileDao(){return configFileDao;}

    public DoorLockRoleDao getDoorLockRoleDao(){return doorLockRoleDao;} // 门禁

    public DoorLockAleartMsgDao getDoorLockAleartMsgDao(){return doorLockAleartMsgDao;} // 门禁

    public DoorLockControlDao getDoorLockControlDao() {return doorLockControlDao;} // 门禁联动

    /**
     * Adding an entity type to this session takes a config field and a DAO field, a clone with
     * initIdentityScope, a DAO construction, a registerDao line, a clear() line and a getter.
     * Leaving any one out breaks the pattern the other 23 types follow.
     */
    public PortDao getPortDao() {return portDao;}
}
