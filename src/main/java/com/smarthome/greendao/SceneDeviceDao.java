/*
 * Maps SceneDevice objects to rows of the tb_scene_config SQLite table for greenDAO's AbstractDao,
 * which calls these overrides when it inserts, loads, refreshes and keys entities. Each field has
 * one fixed slot in four places: its Properties ordinal n, its create-table column n, statement
 * bind index n + 1 and cursor column offset + n, so all four must change together. Rows are also
 * fetched by their SCENE_ID value through a query that is built once per DAO and then reused.
 */
package com.smarthome.greendao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import com.smarthome.model.SceneDevice;

/** 
 * DAO for table "tb_scene_config".
*/
public class SceneDeviceDao extends AbstractDao<SceneDevice, Long> {

	public static final String TABLENAME = "tb_scene_config";

	/**
	 * Properties of entity SceneDevice.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinal 0 is the key; the true flag marks it as the primary key, stored in the "_id"
		 * column.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Operation = new Property(2, String.class, "operation", false, "OPERATION");
		public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
		public final static Property Interval = new Property(4, String.class, "interval", false, "INTERVAL");
		public final static Property Idx = new Property(5, Integer.class, "idx", false, "IDX");
		public final static Property Scene_id = new Property(6, Long.class, "scene_id", false, "SCENE_ID");
	};

	/**
	 * Built lazily by _queryScene_Devices and kept for the DAO's lifetime; because every thread
	 * shares it, it is only created while holding the DAO's lock.
	 */
	private Query<SceneDevice> scene_DevicesQuery;

	public SceneDeviceDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// If ifNotExists is false and the table already exists, SQLite rejects the statement and
		// execSQL throws.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'tb_scene_config' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NAME' TEXT," + // 1: name
				"'OPERATION' TEXT," + // 2: operation
				"'VALUE' TEXT," + // 3: value
				"'INTERVAL' TEXT," + // 4: interval
				"'IDX' INTEGER," + // 5: idx
				"'SCENE_ID' INTEGER);"); // 6: scene_id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_scene_config'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, SceneDevice entity) {
		// The statement is reused across entities, so clearing it first means any slot left
		// unbound below goes to SQLite as NULL instead of the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves slot 1 NULL, so SQLite picks the INTEGER PRIMARY KEY itself;
		// updateKeyAfterInsert then copies that row id back.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String operation = entity.getOperation();
		if (operation != null) {
			stmt.bindString(3, operation);
		}

		String value = entity.getValue();
		if (value != null) {
			stmt.bindString(4, value);
		}

		String interval = entity.getInterval();
		if (interval != null) {
			stmt.bindString(5, interval);
		}

		Integer idx = entity.getIdx();
		if (idx != null) {
			stmt.bindLong(6, idx);
		}

		Long scene_id = entity.getScene_id();
		if (scene_id != null) {
			// Worked mapping for the last field: Scene_id has ordinal 6, binds at index 7 and is
			// read back from cursor column offset + 6.
			stmt.bindLong(7, scene_id);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this table's columns start in the cursor row, and the key is the first
		// of them.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SceneDevice readEntity(Cursor cursor, int offset) {
		// Each column is checked with isNull before it is read, so an SQL NULL becomes a null
		// field rather than 0 or an empty string.
		SceneDevice entity = new SceneDevice( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SceneDevice entity, int offset) {
		// Refresh path: overwrites every field of an existing object in place, in the same column
		// order as the constructor call above.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setOperation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setInterval(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setIdx(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setScene_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(SceneDevice entity, long rowId) {
		// The insert's row id becomes the entity's id, so the object can later be updated or
		// deleted by key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(SceneDevice entity) {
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

	/** Internal query to resolve the "devices" to-many relationship of Scene. */
	public List<SceneDevice> _queryScene_Devices(Long scene_id) {
		// The lock covers only the lazy build, so two threads cannot both create the shared query;
		// running the query happens outside the lock.
		synchronized (this) {
			if (scene_DevicesQuery == null) {
				QueryBuilder<SceneDevice> queryBuilder = queryBuilder();
				queryBuilder.where(Properties.Scene_id.eq(null));
				scene_DevicesQuery = queryBuilder.build();
			}
		}
		// The built query has one parameter, at index 0. forCurrentThread gives the calling thread
		// its own instance, so setting that parameter here does not disturb the same query running
		// on another thread.
		Query<SceneDevice> query = scene_DevicesQuery.forCurrentThread();
		query.setParameter(0, scene_id);
		return query.list();
	}

}
