/*
 * Persists HouseDeviceConfig records in tb_house_device_config. Each record holds a rectangle
 * given by left, top, right and bottom, an edited flag, a serial number, a device name, and
 * device_id and house_id values. Unlike the plain DAOs, it keeps the DaoSession it was built with
 * and hands it to each entity passed to attachEntity. IS_EDITED is the one column declared NOT
 * NULL and held as a primitive int, so it is always written and read without a null check, while
 * every other column may be NULL.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.HouseDeviceConfig;

/** 
 * DAO for table "tb_house_device_config".
*/
public class HouseDeviceConfigDao extends AbstractDao<HouseDeviceConfig, Long> {

	public static final String TABLENAME = "tb_house_device_config";

	/**
	 * Properties of entity HouseDeviceConfig.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Ordinals run from 0 to 9 and match the table's column order and the cursor offsets; a
		 * statement parameter index is the ordinal plus one.
		 */
		public final static Property Left = new Property(1, Integer.class, "left", false, "LEFT");
		public final static Property Top = new Property(2, Integer.class, "top", false, "TOP");
		public final static Property Right = new Property(3, Integer.class, "right", false, "RIGHT");
		public final static Property Bottom = new Property(4, Integer.class, "bottom", false, "BOTTOM");
		/**
		 * The primitive type pairs with the column's NOT NULL constraint.
		 */
		public final static Property IsEdited = new Property(5, int.class, "isEdited", false, "IS_EDITED");
		public final static Property Sn = new Property(6, String.class, "sn", false, "SN");
		public final static Property DeviceName = new Property(7, String.class, "deviceName", false, "DEVICE_NAME");
		public final static Property Device_id = new Property(8, Long.class, "device_id", false, "DEVICE_ID");
		public final static Property House_id = new Property(9, Long.class, "house_id", false, "HOUSE_ID");
	};

	/**
	 * Held so that attachEntity can pass it on to each entity.
	 */
	private DaoSession daoSession;

	public HouseDeviceConfigDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// LEFT and RIGHT are SQL keywords, so quoting is what lets them serve as column names.
		db.execSQL("CREATE TABLE " + constraint + "'tb_house_device_config' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'LEFT' INTEGER," + // 1: left
				"'TOP' INTEGER," + // 2: top
				"'RIGHT' INTEGER," + // 3: right
				"'BOTTOM' INTEGER," + // 4: bottom
				"'IS_EDITED' INTEGER NOT NULL ," + // 5: isEdited
				"'SN' TEXT," + // 6: sn
				"'DEVICE_NAME' TEXT," + // 7: deviceName
				"'DEVICE_ID' INTEGER," + // 8: device_id
				"'HOUSE_ID' INTEGER);"); // 9: house_id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_house_device_config'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, HouseDeviceConfig entity) {
		// Nullable fields are skipped when null, so clearing first is what stores them as NULL
		// instead of an earlier row's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer left = entity.getLeft();
		if (left != null) {
			stmt.bindLong(2, left);
		}

		Integer top = entity.getTop();
		if (top != null) {
			stmt.bindLong(3, top);
		}

		Integer right = entity.getRight();
		if (right != null) {
			stmt.bindLong(4, right);
		}

		Integer bottom = entity.getBottom();
		if (bottom != null) {
			stmt.bindLong(5, bottom);
		}
		// Bound unconditionally, because the primitive int cannot be null and the column rejects
		// NULL.
		stmt.bindLong(6, entity.getIsEdited());

		String sn = entity.getSn();
		if (sn != null) {
			stmt.bindString(7, sn);
		}

		String deviceName = entity.getDeviceName();
		if (deviceName != null) {
			stmt.bindString(8, deviceName);
		}

		Long device_id = entity.getDevice_id();
		if (device_id != null) {
			stmt.bindLong(9, device_id);
		}

		Long house_id = entity.getHouse_id();
		if (house_id != null) {
			stmt.bindLong(10, house_id);
		}
	}

	@Override
	protected void attachEntity(HouseDeviceConfig entity) {
		// The base class attaches the entity first; then the entity gets the session this DAO
		// holds.
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the column at offset, which is the key; a NULL key reads as null.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public HouseDeviceConfig readEntity(Cursor cursor, int offset) {
		// Positions 1 to 4 hold the rectangle, 5 the edited flag, 6 and 7 the text fields, and 8
		// and 9 the two ids; for example, with offset 2 the flag is read from column 7.
		HouseDeviceConfig entity = new HouseDeviceConfig( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
			cursor.getInt(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
			cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
			cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, HouseDeviceConfig entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setLeft(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setTop(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setRight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setBottom(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		// No null check here, matching the NOT NULL column.
		entity.setIsEdited(cursor.getInt(offset + 5));
		entity.setSn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setDeviceName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setDevice_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
		entity.setHouse_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(HouseDeviceConfig entity, long rowId) {
		// The rowid SQLite assigned on insert becomes the entity's id.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(HouseDeviceConfig entity) {
		// Returns null both for a null entity and for one whose id is still unset.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
