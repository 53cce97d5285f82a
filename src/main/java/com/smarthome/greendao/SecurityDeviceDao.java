/*
 * Maps SecurityDevice objects to rows of the SQLite table tb_security_device and back, for use by
 * the greenDAO AbstractDao base class. Properties fixes each field's ordinal and column name.
 * createTable lays the columns out in that ordinal order, bindValues writes each field to
 * statement parameter ordinal+1, and both readEntity methods read column offset+ordinal, so all
 * four must change together. The _id column is the key: readKey and getKey return it, and
 * updateKeyAfterInsert copies the new row id back into the entity after an insert. Booleans are
 * stored as INTEGER 1 or 0, and a null field of any type is stored as SQL NULL.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.smarthome.model.SecurityDevice;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "tb_security_device".
*/
public class SecurityDeviceDao extends AbstractDao<SecurityDevice, Long> {

    /**
     * createTable and dropTable spell this name out in their own SQL instead of using the
     * constant, so a rename has to be made in all three places.
     */
    public static final String TABLENAME = "tb_security_device";

    /**
     * Properties of entity SecurityDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. Only Id is flagged as the key, and it maps to the "_id" column rather than to an
         * upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SensorName = new Property(1, String.class, "sensorName", false, "SENSOR_NAME");
        public final static Property SensorOldName = new Property(2, String.class, "sensorOldName", false, "SENSOR_OLD_NAME");
        public final static Property SensorMac = new Property(3, String.class, "sensorMac", false, "SENSOR_MAC");
        public final static Property SensorType = new Property(4, String.class, "sensorType", false, "SENSOR_TYPE");
        public final static Property SensorSignal = new Property(5, String.class, "sensorSignal", false, "SENSOR_SIGNAL");
        /**
         * Declared as Boolean here, but the column is INTEGER. bindValues and readEntity convert
         * between the two.
         */
        public final static Property Sensor24h = new Property(6, Boolean.class, "sensor24h", false, "SENSOR24H");
        public final static Property CtrlValue = new Property(7, String.class, "ctrlValue", false, "CTRL_VALUE");
        public final static Property MinValue = new Property(8, String.class, "minValue", false, "MIN_VALUE");
        public final static Property MaxValue = new Property(9, String.class, "maxValue", false, "MAX_VALUE");
        public final static Property AlarmName = new Property(10, String.class, "alarmName", false, "ALARM_NAME");
        public final static Property AlarmOldName = new Property(11, String.class, "alarmOldName", false, "ALARM_OLD_NAME");
        public final static Property AlarmMac = new Property(12, String.class, "alarmMac", false, "ALARM_MAC");
        public final static Property AlarmType = new Property(13, String.class, "alarmType", false, "ALARM_TYPE");
        public final static Property AlarmTime = new Property(14, String.class, "alarmTime", false, "ALARM_TIME");
        public final static Property IsElectronic = new Property(15, String.class, "isElectronic", false, "IS_ELECTRONIC");
        public final static Property IsAlarm = new Property(16, Boolean.class, "isAlarm", false, "IS_ALARM");
        public final static Property AlarmMsg = new Property(17, String.class, "alarmMsg", false, "ALARM_MSG");
        public final static Property PowerMsg = new Property(18, String.class, "powerMsg", false, "POWER_MSG");
        public final static Property Alarmed = new Property(19, Boolean.class, "alarmed", false, "ALARMED");
        /**
         * Sn is the last of 21 properties at ordinal 20, so the highest parameter index in
         * bindValues is 21 and the highest column read is offset+20.
         */
        public final static Property Sn = new Property(20, String.class, "sn", false, "SN");
    };


    /**
     * Passes only the config to the base class. The second constructor also passes the owning
     * DaoSession.
     */
    public SecurityDeviceDao(DaoConfig config) {
        super(config);
    }
    
    public SecurityDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS
        // 'tb_security_device' (...)", so running it against a database that already has the table
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, INTEGER PRIMARY KEY makes '_id' an alias of the rowid. No column is NOT NULL,
        // so every other field can be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'tb_security_device' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SENSOR_NAME' TEXT," + // 1: sensorName
                "'SENSOR_OLD_NAME' TEXT," + // 2: sensorOldName
                "'SENSOR_MAC' TEXT," + // 3: sensorMac
                "'SENSOR_TYPE' TEXT," + // 4: sensorType
                "'SENSOR_SIGNAL' TEXT," + // 5: sensorSignal
                "'SENSOR24H' INTEGER," + // 6: sensor24h
                "'CTRL_VALUE' TEXT," + // 7: ctrlValue
                "'MIN_VALUE' TEXT," + // 8: minValue
                "'MAX_VALUE' TEXT," + // 9: maxValue
                "'ALARM_NAME' TEXT," + // 10: alarmName
                "'ALARM_OLD_NAME' TEXT," + // 11: alarmOldName
                "'ALARM_MAC' TEXT," + // 12: alarmMac
                "'ALARM_TYPE' TEXT," + // 13: alarmType
                "'ALARM_TIME' TEXT," + // 14: alarmTime
                "'IS_ELECTRONIC' TEXT," + // 15: isElectronic
                "'IS_ALARM' INTEGER," + // 16: isAlarm
                "'ALARM_MSG' TEXT," + // 17: alarmMsg
                "'POWER_MSG' TEXT," + // 18: powerMsg
                "'ALARMED' INTEGER," + // 19: alarmed
                "'SN' TEXT);"); // 20: sn
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_security_device'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SecurityDevice entity) {
        // The statement object is reused from one entity to the next. Clearing it first means a
        // parameter skipped because its field is null binds as NULL, instead of keeping the value
        // from the previous entity.
        stmt.clearBindings();
 
        // SQLiteStatement parameters are 1-based, one above the Property ordinal. For example, id
        // (ordinal 0) binds to 1, and sn (ordinal 20) binds to 21.
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite chooses the rowid itself.
            stmt.bindLong(1, id);
        }
 
        String sensorName = entity.getSensorName();
        if (sensorName != null) {
            stmt.bindString(2, sensorName);
        }
 
        String sensorOldName = entity.getSensorOldName();
        if (sensorOldName != null) {
            stmt.bindString(3, sensorOldName);
        }
 
        String sensorMac = entity.getSensorMac();
        if (sensorMac != null) {
            stmt.bindString(4, sensorMac);
        }
 
        String sensorType = entity.getSensorType();
        if (sensorType != null) {
            stmt.bindString(5, sensorType);
        }
 
        String sensorSignal = entity.getSensorSignal();
        if (sensorSignal != null) {
            stmt.bindString(6, sensorSignal);
        }
 
        Boolean sensor24h = entity.getSensor24h();
        if (sensor24h != null) {
            // true binds 1 and false binds 0, while null stays unbound and becomes NULL. The
            // column therefore holds three distinct states.
            stmt.bindLong(7, sensor24h ? 1L: 0L);
        }
 
        String ctrlValue = entity.getCtrlValue();
        if (ctrlValue != null) {
            stmt.bindString(8, ctrlValue);
        }
 
        String minValue = entity.getMinValue();
        if (minValue != null) {
            stmt.bindString(9, minValue);
        }
 
        String maxValue = entity.getMaxValue();
        if (maxValue != null) {
            stmt.bindString(10, maxValue);
        }
 
        String alarmName = entity.getAlarmName();
        if (alarmName != null) {
            stmt.bindString(11, alarmName);
        }
 
        String alarmOldName = entity.getAlarmOldName();
        if (alarmOldName != null) {
            stmt.bindString(12, alarmOldName);
        }
 
        String alarmMac = entity.getAlarmMac();
        if (alarmMac != null) {
            stmt.bindString(13, alarmMac);
        }
 
        String alarmType = entity.getAlarmType();
        if (alarmType != null) {
            stmt.bindString(14, alarmType);
        }
 
        String alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            stmt.bindString(15, alarmTime);
        }
 
        String isElectronic = entity.getIsElectronic();
        if (isElectronic != null) {
            stmt.bindString(16, isElectronic);
        }
 
        Boolean isAlarm = entity.getIsAlarm();
        if (isAlarm != null) {
            stmt.bindLong(17, isAlarm ? 1L: 0L);
        }
 
        String alarmMsg = entity.getAlarmMsg();
        if (alarmMsg != null) {
            stmt.bindString(18, alarmMsg);
        }
 
        String powerMsg = entity.getPowerMsg();
        if (powerMsg != null) {
            stmt.bindString(19, powerMsg);
        }
 
        Boolean alarmed = entity.getAlarmed();
        if (alarmed != null) {
            stmt.bindLong(20, alarmed ? 1L: 0L);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(21, sn);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. Offset is where this entity's columns start in the cursor
        // row, which is 0 unless other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SecurityDevice readEntity(Cursor cursor, int offset) {
        // Argument order must match both the Property ordinals and the SecurityDevice
        // constructor's parameter order. getShort != 0 turns a stored 1 into true and 0 into
        // false, and a NULL column gives null instead.
        SecurityDevice entity = new SecurityDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sensorName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sensorOldName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sensorMac
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sensorType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sensorSignal
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // sensor24h
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ctrlValue
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // minValue
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // maxValue
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // alarmName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // alarmOldName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // alarmMac
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // alarmType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // alarmTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isElectronic
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isAlarm
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // alarmMsg
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // powerMsg
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // alarmed
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // sn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SecurityDevice entity, int offset) {
        // Refills an existing instance in place with the same column rules. A NULL column
        // overwrites the field with null rather than leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSensorName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSensorOldName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSensorMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSensorType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSensorSignal(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSensor24h(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setCtrlValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMinValue(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMaxValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAlarmName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAlarmOldName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAlarmMac(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAlarmType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAlarmTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsElectronic(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsAlarm(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setAlarmMsg(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPowerMsg(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAlarmed(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setSn(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SecurityDevice entity, long rowId) {
        // Because _id aliases the rowid, the row id returned by the insert equals the stored key.
        // For example, inserting with a null id where SQLite picks row 5 sets the entity's id to
        // 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SecurityDevice entity) {
        // A null entity returns null instead of throwing. An entity whose id is still null also
        // returns null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements keyed on _id for this entity.
        return true;
    }
    
}
