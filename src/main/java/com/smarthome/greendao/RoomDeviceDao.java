/*
 * Maps RoomDevice objects to tb_room_device, a SQLite table pairing a room id with a device id
 * plus optional category and property text, through greenDAO's AbstractDao. ROOM_ID and DEVICE_ID
 * are NOT NULL primitive longs, so they are always bound and read directly, while the other
 * columns map NULL to null. The DAO keeps the DaoSession it was built with and hands it to each
 * entity it attaches, so a RoomDevice loaded or inserted here holds a session reference.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.RoomDevice;

/** 
 * DAO for table "tb_room_device".
*/
public class RoomDeviceDao extends AbstractDao<RoomDevice, Long> {

	public static final String TABLENAME = "tb_room_device";

	/**
	 * Properties of entity RoomDevice.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Primitive long for both id columns matches their NOT NULL constraints in createTable.
		 */
		public final static Property Room_id = new Property(1, long.class, "room_id", false, "ROOM_ID");
		public final static Property Device_id = new Property(2, long.class, "device_id", false, "DEVICE_ID");
		public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
		public final static Property Property = new Property(4, String.class, "property", false, "PROPERTY");
	};

	/**
	 * Held only so attachEntity can pass it on; the base constructor receives it too.
	 */
	private DaoSession daoSession;

	public RoomDeviceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'tb_room_device' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'ROOM_ID' INTEGER NOT NULL ," + // 1: room_id
				"'DEVICE_ID' INTEGER NOT NULL ," + // 2: device_id
				"'CATEGORY' TEXT," + // 3: category
				"'PROPERTY' TEXT);"); // 4: property
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_room_device'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, RoomDevice entity) {
		// The statement is reused, so clearing ensures skipped nullable fields end up NULL rather
		// than carrying values from the previous row.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// Bound unconditionally: the getters give primitives for these NOT NULL columns, so there
		// is no null case to skip.
		stmt.bindLong(2, entity.getRoom_id());
		stmt.bindLong(3, entity.getDevice_id());

		String category = entity.getCategory();
		if (category != null) {
			stmt.bindString(4, category);
		}

		String property = entity.getProperty();
		if (property != null) {
			stmt.bindString(5, property);
		}
	}

	/**
	 * Runs the base class's attach step first, then gives the entity this DAO's session.
	 */
	@Override
	protected void attachEntity(RoomDevice entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public RoomDevice readEntity(Cursor cursor, int offset) {
		// ROOM_ID and DEVICE_ID at offset + 1 and offset + 2 are read without an isNull check, in
		// line with their NOT NULL constraint; the other columns turn NULL into null.
		RoomDevice entity = new RoomDevice( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.getLong(offset + 1),
			cursor.getLong(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, RoomDevice entity, int offset) {
		// Refreshes an existing instance using the same offsets as the constructor call above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setRoom_id(cursor.getLong(offset + 1));
		entity.setDevice_id(cursor.getLong(offset + 2));
		entity.setCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setProperty(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(RoomDevice entity, long rowId) {
		// Copies the row id generated by the insert into the entity and returns it as its key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(RoomDevice entity) {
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
