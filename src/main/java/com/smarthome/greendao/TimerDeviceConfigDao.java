/*
 * Maps TimerDeviceConfig objects to rows of the tb_timer_device_config SQLite table through
 * greenDAO's AbstractDao, which calls the hooks here when it inserts, loads and updates entities.
 * bindValues writes an entity into a prepared statement, readKey and the two readEntity methods
 * read a cursor row back, and updateKeyAfterInsert copies the new row id into the entity.
 * Properties, createTable, the bind indexes and the cursor offsets all share one column order, so
 * they must change together. Each loaded entity also gets the DAO's session.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.TimerDeviceConfig;

/** 
 * DAO for table "tb_timer_device_config".
*/
public class TimerDeviceConfigDao extends AbstractDao<TimerDeviceConfig, Long> {

	public static final String TABLENAME = "tb_timer_device_config";

	/**
	 * Properties of entity TimerDeviceConfig.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * The first Property argument is the column position, which equals the cursor offset and
		 * the bind index minus one; Id is the only primary key and maps to _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Idx = new Property(1, Integer.class, "idx", false, "IDX");
		public final static Property Timer_id = new Property(2, long.class, "timer_id", false, "TIMER_ID");
		public final static Property Device_id = new Property(3, long.class, "device_id", false, "DEVICE_ID");
		public final static Property Instruct_id = new Property(4, long.class, "instruct_id", false, "INSTRUCT_ID");
	};

	/**
	 * Kept only so attachEntity can give it to each entity this DAO attaches.
	 */
	private DaoSession daoSession;

	public TimerDeviceConfigDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// An INTEGER PRIMARY KEY column makes SQLite assign the row id when _id is left unbound;
		// IDX may hold NULL, while the three link ids are NOT NULL.
		db.execSQL("CREATE TABLE " + constraint + "'tb_timer_device_config' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'IDX' INTEGER," + // 1: idx
				"'TIMER_ID' INTEGER NOT NULL ," + // 2: timer_id
				"'DEVICE_ID' INTEGER NOT NULL ," + // 3: device_id
				"'INSTRUCT_ID' INTEGER NOT NULL );"); // 4: instruct_id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_timer_device_config'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, TimerDeviceConfig entity) {
		// Clearing matters on a reused statement: without it, a null id or idx would keep the
		// previous entity's value instead of being bound as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind indexes are one-based, so id is 1 and instruct_id is 5.
			stmt.bindLong(1, id);
		}

		Integer idx = entity.getIdx();
		if (idx != null) {
			stmt.bindLong(2, idx);
		}
		// The link ids come from primitive longs, so they are bound on every call and can never be
		// NULL here.
		stmt.bindLong(3, entity.getTimer_id());
		stmt.bindLong(4, entity.getDevice_id());
		stmt.bindLong(5, entity.getInstruct_id());
	}

	@Override
	protected void attachEntity(TimerDeviceConfig entity) {
		super.attachEntity(entity);
		// After the base class attaches the entity, hands it the session through its
		// __setDaoSession hook.
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor, so a joined query can read it
		// after other columns.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public TimerDeviceConfig readEntity(Cursor cursor, int offset) {
		// Only id and idx are checked with isNull, since they are the boxed, nullable fields; the
		// other three columns are NOT NULL.
		TimerDeviceConfig entity = new TimerDeviceConfig( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
			cursor.getLong(offset + 2),
			cursor.getLong(offset + 3),
			cursor.getLong(offset + 4) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, TimerDeviceConfig entity, int offset) {
		// Refills an existing instance in place, using the same offsets as the constructor call
		// above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setIdx(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setTimer_id(cursor.getLong(offset + 2));
		entity.setDevice_id(cursor.getLong(offset + 3));
		entity.setInstruct_id(cursor.getLong(offset + 4));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(TimerDeviceConfig entity, long rowId) {
		// rowId is the _id SQLite assigned, e.g. 42, so the entity now holds key 42 and later
		// updates and deletes find its row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(TimerDeviceConfig entity) {
		// Gives null for a null entity and for one that was never inserted.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// true lets the base class issue UPDATE statements for this table.
		return true;
	}

}
