/*
 * Central greenDAO entry point for schema version 1070. It lists each table's DAO three times, in
 * createAllTables, in dropAllTables and in the constructor's registrations, and these three lists
 * must stay in step: a table added to one list but not the others ends up missing, left behind or
 * unusable. It also builds DaoSession objects over a single SQLiteDatabase. OpenHelper hands the
 * version to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the stored
 * version is older. DevOpenHelper handles that upgrade by wiping and rebuilding every table.
 */
package com.smarthome.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it sends an existing
     * database at a lower version through onUpgrade, which with DevOpenHelper deletes all stored
     * data.
     */
    public static final int SCHEMA_VERSION = 1070;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created in this order; onCreate passes ifNotExists as false because a fresh
        // database has none of them yet.
        SmartControlDeviceDao.createTable(db, ifNotExists);
        InstructDao.createTable(db, ifNotExists);
        HouseDao.createTable(db, ifNotExists);
        HouseDeviceConfigDao.createTable(db, ifNotExists);
        HouseSceneConfigDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        RoomDeviceDao.createTable(db, ifNotExists);
        RoomDeviceSortDao.createTable(db, ifNotExists);
        SceneDao.createTable(db, ifNotExists);
        SceneDeviceDao.createTable(db, ifNotExists);
        TimerDao.createTable(db, ifNotExists);
        TimerDeviceConfigDao.createTable(db, ifNotExists);
        TimerSceneConfigDao.createTable(db, ifNotExists);
        SecurityZoneDao.createTable(db, ifNotExists);
        SecurityDeviceDao.createTable(db, ifNotExists);
        SecurityZoneDeviceMappingDao.createTable(db, ifNotExists);
        SecurityAlarmDao.createTable(db, ifNotExists);
        MonitorDao.createTable(db, ifNotExists);
        ConfigFileDao.createTable(db, ifNotExists);
        DoorLockRoleDao.createTable(db, ifNotExists);
        DoorLockAleartMsgDao.createTable(db, ifNotExists);
        DoorLockControlDao.createTable(db, ifNotExists);
        PortDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Mirrors the createAllTables list; onUpgrade passes ifExists as true so that the drop
        // covers the whole list.
        SmartControlDeviceDao.dropTable(db, ifExists);
        InstructDao.dropTable(db, ifExists);
        HouseDao.dropTable(db, ifExists);
        HouseDeviceConfigDao.dropTable(db, ifExists);
        HouseSceneConfigDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        RoomDeviceDao.dropTable(db, ifExists);
        RoomDeviceSortDao.dropTable(db, ifExists);
        SceneDao.dropTable(db, ifExists);
        SceneDeviceDao.dropTable(db, ifExists);
        TimerDao.dropTable(db, ifExists);
        TimerDeviceConfigDao.dropTable(db, ifExists);
        TimerSceneConfigDao.dropTable(db, ifExists);
        SecurityZoneDao.dropTable(db, ifExists);
        SecurityDeviceDao.dropTable(db, ifExists);
        SecurityZoneDeviceMappingDao.dropTable(db, ifExists);
        SecurityAlarmDao.dropTable(db, ifExists);
        MonitorDao.dropTable(db, ifExists);
        ConfigFileDao.dropTable(db, ifExists);
        DoorLockRoleDao.dropTable(db, ifExists);
        DoorLockAleartMsgDao.dropTable(db, ifExists);
        DoorLockControlDao.dropTable(db, ifExists);
        PortDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because onUpgrade from SQLiteOpenHelper is not implemented here and must come
     * from a subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Fixing the version here means every helper opens the database at SCHEMA_VERSION,
            // whatever the caller passes.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Removes every table, including the "security" config row that
            // GreenDaoManager.clearDB keeps; onCreate then rebuilds the tables empty at the new
            // version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass call below adds that DAO's configuration to daoConfigMap, which
        // every session built by newSession uses; a DAO left out here gets no configuration in any
        // session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(SmartControlDeviceDao.class);
        registerDaoClass(InstructDao.class);
        registerDaoClass(HouseDao.class);
        registerDaoClass(HouseDeviceConfigDao.class);
        registerDaoClass(HouseSceneConfigDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(RoomDeviceDao.class);
        registerDaoClass(RoomDeviceSortDao.class);
        registerDaoClass(SceneDao.class);
        registerDaoClass(SceneDeviceDao.class);
        registerDaoClass(TimerDao.class);
        registerDaoClass(TimerDeviceConfigDao.class);
        registerDaoClass(TimerSceneConfigDao.class);
        registerDaoClass(SecurityZoneDao.class);
        registerDaoClass(SecurityDeviceDao.class);
        registerDaoClass(SecurityZoneDeviceMappingDao.class);
        registerDaoClass(SecurityAlarmDao.class);
        registerDaoClass(MonitorDao.class);
        registerDaoClass(ConfigFileDao.class);
        registerDaoClass(DoorLockRoleDao.class);
        registerDaoClass(DoorLockAleartMsgDao.class);
        registerDaoClass(DoorLockControlDao.class);
        registerDaoClass(PortDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of this session, so reading the
        // same row twice returns the same object; GreenDaoManager.getDaoSession calls this on
        // every use, so each caller gets its own cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example IdentityScopeType.None to turn off
        // entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

}
