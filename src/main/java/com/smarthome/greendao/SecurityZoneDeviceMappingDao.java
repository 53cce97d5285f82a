/*
 * Maps SecurityZoneDeviceMapping objects to rows of tb_security_zone_device_mapping for greenDAO's
 * AbstractDao. Each row holds name, mac, type, an isAlarm flag kept as INTEGER 1 or 0, and a
 * required security_zone_id. Unlike the other fields, security_zone_id is a primitive long with a
 * NOT NULL column, so it is bound and read without any null handling. The field with ordinal n
 * uses bind index n + 1 and cursor column offset + n.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.SecurityZoneDeviceMapping;

/** 
 * DAO for table "tb_security_zone_device_mapping".
*/
public class SecurityZoneDeviceMappingDao extends AbstractDao<SecurityZoneDeviceMapping, Long> {

	public static final String TABLENAME = "tb_security_zone_device_mapping";

	/**
	 * Properties of entity SecurityZoneDeviceMapping.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
		public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
		public final static Property IsAlarm = new Property(4, Boolean.class, "isAlarm", false, "IS_ALARM");
		/**
		 * Uses long.class rather than Long.class, so this property is typed as never null,
		 * matching the NOT NULL column.
		 */
		public final static Property Security_zone_id = new Property(5, long.class, "security_zone_id", false, "SECURITY_ZONE_ID");
	};

	public SecurityZoneDeviceMappingDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// NOT NULL on SECURITY_ZONE_ID means SQLite refuses a row without it, so bindValues always
		// binds this slot.
		db.execSQL("CREATE TABLE " + constraint + "'tb_security_zone_device_mapping' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NAME' TEXT," + // 1: name
				"'MAC' TEXT," + // 2: mac
				"'TYPE' TEXT," + // 3: type
				"'IS_ALARM' INTEGER," + // 4: isAlarm
				"'SECURITY_ZONE_ID' INTEGER NOT NULL );"); // 5: security_zone_id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_security_zone_device_mapping'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, SecurityZoneDeviceMapping entity) {
		// The statement is reused, so clearing it makes each skipped nullable field go in as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String mac = entity.getMac();
		if (mac != null) {
			stmt.bindString(3, mac);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(4, type);
		}

		Boolean isAlarm = entity.getIsAlarm();
		if (isAlarm != null) {
			// A true isAlarm binds 1, false binds 0, and null leaves slot 5 NULL.
			stmt.bindLong(5, isAlarm ? 1L: 0L);
		}
		// Bound with no null check, unlike the fields above, because the column is declared NOT
		// NULL.
		stmt.bindLong(6, entity.getSecurity_zone_id());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SecurityZoneDeviceMapping readEntity(Cursor cursor, int offset) {
		// The last column is read straight with getLong and has no isNull check, matching the
		// primitive property.
		SecurityZoneDeviceMapping entity = new SecurityZoneDeviceMapping( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0,
			cursor.getLong(offset + 5) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SecurityZoneDeviceMapping entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setIsAlarm(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
		// Refresh path: the zone id is set directly, the same way the constructor path reads it.
		entity.setSecurity_zone_id(cursor.getLong(offset + 5));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(SecurityZoneDeviceMapping entity, long rowId) {
		// Copies the row id SQLite reports after insert onto the entity.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(SecurityZoneDeviceMapping entity) {
		// Returns null for a null entity or one without an id.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// True lets AbstractDao modify these objects in place, through the setters used in this
		// class.
		return true;
	}

}
