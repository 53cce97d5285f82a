/*
 * Maps RoomDeviceSort objects to tb_room_device_sort through greenDAO's AbstractDao, keyed by a
 * Long _id. Every column is nullable, so bindValues skips each null field and leaves its parameter
 * unbound, and readEntity turns every NULL back into a null field. Properties ordinals, the CREATE
 * TABLE column list, bind indexes and cursor offsets follow one order, which must stay aligned
 * when a column is added or moved.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.RoomDeviceSort;

/** 
 * DAO for table "tb_room_device_sort".
*/
public class RoomDeviceSortDao extends AbstractDao<RoomDeviceSort, Long> {

	public static final String TABLENAME = "tb_room_device_sort";

	/**
	 * Properties of entity RoomDeviceSort.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Room_id here is the wrapper Long and ROOM_ID has no NOT NULL constraint, so a row may
		 * have no room, unlike the primitive room id in tb_room_device.
		 */
		public final static Property Room_id = new Property(1, Long.class, "room_id", false, "ROOM_ID");
		public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
		public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
		public final static Property Sort = new Property(4, Integer.class, "sort", false, "SORT");
		public final static Property Category = new Property(5, String.class, "category", false, "CATEGORY");
	};

	public RoomDeviceSortDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// With ifNotExists true an existing tb_room_device_sort is left as it is; with false
		// execSQL throws. _id is SQLite's rowid alias.
		db.execSQL("CREATE TABLE " + constraint + "'tb_room_device_sort' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'ROOM_ID' INTEGER," + // 1: room_id
				"'DEVICE_NAME' TEXT," + // 2: deviceName
				"'TYPE' INTEGER," + // 3: type
				"'SORT' INTEGER," + // 4: sort
				"'CATEGORY' TEXT);"); // 5: category
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_room_device_sort'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, RoomDeviceSort entity) {
		// Cleared because the statement is reused: a skipped null field must bind as NULL, not as
		// an earlier row's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// A null room id leaves parameter 2 unbound, so ROOM_ID is stored as NULL.
		Long room_id = entity.getRoom_id();
		if (room_id != null) {
			stmt.bindLong(2, room_id);
		}

		String deviceName = entity.getDeviceName();
		if (deviceName != null) {
			stmt.bindString(3, deviceName);
		}

		// TYPE and SORT are Integers widened to long for bindLong; null skips the binding.
		Integer type = entity.getType();
		if (type != null) {
			stmt.bindLong(4, type);
		}

		Integer sort = entity.getSort();
		if (sort != null) {
			stmt.bindLong(5, sort);
		}

		String category = entity.getCategory();
		if (category != null) {
			stmt.bindString(6, category);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public RoomDeviceSort readEntity(Cursor cursor, int offset) {
		// Column i is read at offset + i; for example, with offset 3, SORT is read from cursor
		// index 7. Every NULL becomes null.
		RoomDeviceSort entity = new RoomDeviceSort( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, RoomDeviceSort entity, int offset) {
		// Same offsets as the constructor call above, applied through setters to an existing
		// instance.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setRoom_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setSort(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setCategory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(RoomDeviceSort entity, long rowId) {
		// Puts the row id from the insert into the entity and returns it as the key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(RoomDeviceSort entity) {
		// A null entity yields null rather than an exception.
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
