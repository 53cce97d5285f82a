/*
 * Maps SecurityAlarm objects to rows of tb_security_alarm for greenDAO's AbstractDao, which drives
 * insert, load, refresh and key handling through these overrides. Apart from the key, the fields
 * are text, except isDeal and isNew, which are Booleans kept in INTEGER columns as 1 or 0. The
 * field with ordinal n uses bind index n + 1 and cursor column offset + n, matching the column
 * order in createTable and Properties.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.SecurityAlarm;

/** 
 * DAO for table "tb_security_alarm".
*/
public class SecurityAlarmDao extends AbstractDao<SecurityAlarm, Long> {

	public static final String TABLENAME = "tb_security_alarm";

	/**
	 * Properties of entity SecurityAlarm.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Time = new Property(1, String.class, "time", false, "TIME");
		public final static Property AlarmType = new Property(2, String.class, "alarmType", false, "ALARM_TYPE");
		public final static Property DevMac = new Property(3, String.class, "devMac", false, "DEV_MAC");
		public final static Property DeviceName = new Property(4, String.class, "deviceName", false, "DEVICE_NAME");
		public final static Property Message = new Property(5, String.class, "message", false, "MESSAGE");
		/**
		 * Both Boolean properties are declared with Boolean.class but created as INTEGER columns;
		 * bindValues and readEntity convert between the two.
		 */
		public final static Property IsDeal = new Property(6, Boolean.class, "isDeal", false, "IS_DEAL");
		public final static Property IsNew = new Property(7, Boolean.class, "isNew", false, "IS_NEW");
	};

	public SecurityAlarmDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Keep the column order here the same as in Properties, because bind indexes and cursor
		// offsets are positional.
		db.execSQL("CREATE TABLE " + constraint + "'tb_security_alarm' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'TIME' TEXT," + // 1: time
				"'ALARM_TYPE' TEXT," + // 2: alarmType
				"'DEV_MAC' TEXT," + // 3: devMac
				"'DEVICE_NAME' TEXT," + // 4: deviceName
				"'MESSAGE' TEXT," + // 5: message
				"'IS_DEAL' INTEGER," + // 6: isDeal
				"'IS_NEW' INTEGER);"); // 7: isNew
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without IF EXISTS, dropping a table that is not there makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_security_alarm'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, SecurityAlarm entity) {
		// The statement is reused, so clearing it means every null field below is inserted as NULL
		// rather than a stale value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String time = entity.getTime();
		if (time != null) {
			stmt.bindString(2, time);
		}

		String alarmType = entity.getAlarmType();
		if (alarmType != null) {
			stmt.bindString(3, alarmType);
		}

		String devMac = entity.getDevMac();
		if (devMac != null) {
			stmt.bindString(4, devMac);
		}

		String deviceName = entity.getDeviceName();
		if (deviceName != null) {
			stmt.bindString(5, deviceName);
		}

		String message = entity.getMessage();
		if (message != null) {
			stmt.bindString(6, message);
		}

		Boolean isDeal = entity.getIsDeal();
		if (isDeal != null) {
			// true binds 1 and false binds 0, while a null isDeal leaves slot 7 NULL, so the
			// column can hold three states.
			stmt.bindLong(7, isDeal ? 1L: 0L);
		}

		Boolean isNew = entity.getIsNew();
		if (isNew != null) {
			stmt.bindLong(8, isNew ? 1L: 0L);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SecurityAlarm readEntity(Cursor cursor, int offset) {
		// The Booleans come back as getShort(...) != 0, so 1 reads as true, 0 as false, any other
		// nonzero number also as true, and NULL stays null.
		SecurityAlarm entity = new SecurityAlarm( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0,
			cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SecurityAlarm entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setAlarmType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDevMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setDeviceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setMessage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		// Uses the same decoding as the constructor path, here to refresh an existing object in
		// place.
		entity.setIsDeal(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
		entity.setIsNew(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(SecurityAlarm entity, long rowId) {
		// Copies the SQLite row id onto the entity after insert; when the id was null, SQLite
		// chose it because slot 1 was left NULL.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(SecurityAlarm entity) {
		// Returns null for a null entity and also for one whose id has never been set.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// True tells AbstractDao that these objects may be changed in place; updateKeyAfterInsert
		// and the three-argument readEntity both do so.
		return true;
	}

}
