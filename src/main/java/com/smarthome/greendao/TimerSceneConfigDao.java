/*
 * Maps TimerSceneConfig objects to rows of the tb_timer_scene_config SQLite table through
 * greenDAO's AbstractDao, which calls these hooks to bind, read and key entities. Properties, the
 * CREATE TABLE columns, the bind indexes and the cursor offsets share one column order. Unlike a
 * DAO that overrides attachEntity, this one gives loaded entities no session, so they get only the
 * base class's attach handling.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.TimerSceneConfig;

/** 
 * DAO for table "tb_timer_scene_config".
*/
public class TimerSceneConfigDao extends AbstractDao<TimerSceneConfig, Long> {

	public static final String TABLENAME = "tb_timer_scene_config";

	/**
	 * Properties of entity TimerSceneConfig.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Property positions match the cursor offsets 0 to 3; Id alone is the primary key, stored
		 * as _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Idx = new Property(1, Integer.class, "idx", false, "IDX");
		public final static Property Timer_id = new Property(2, long.class, "timer_id", false, "TIMER_ID");
		public final static Property Scene_id = new Property(3, long.class, "scene_id", false, "SCENE_ID");
	};

	/**
	 * The session goes only to the base class; no field keeps it here.
	 */
	public TimerSceneConfigDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id is an INTEGER PRIMARY KEY, so SQLite fills it when it is left unbound; TIMER_ID and
		// SCENE_ID reject NULL.
		db.execSQL("CREATE TABLE " + constraint + "'tb_timer_scene_config' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'IDX' INTEGER," + // 1: idx
				"'TIMER_ID' INTEGER NOT NULL ," + // 2: timer_id
				"'SCENE_ID' INTEGER NOT NULL );"); // 3: scene_id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_timer_scene_config'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, TimerSceneConfig entity) {
		// Prevents a reused statement from carrying over the last entity's id or idx when the
		// current one is null.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer idx = entity.getIdx();
		if (idx != null) {
			stmt.bindLong(2, idx);
		}
		// Both link ids are primitive longs, so they are bound on every call.
		stmt.bindLong(3, entity.getTimer_id());
		stmt.bindLong(4, entity.getScene_id());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads the key at the entity's starting offset, giving null when _id is NULL.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public TimerSceneConfig readEntity(Cursor cursor, int offset) {
		// Boxed id and idx are checked with isNull; the NOT NULL link columns are read directly.
		TimerSceneConfig entity = new TimerSceneConfig( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
			cursor.getLong(offset + 2),
			cursor.getLong(offset + 3) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, TimerSceneConfig entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setIdx(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setTimer_id(cursor.getLong(offset + 2));
		entity.setScene_id(cursor.getLong(offset + 3));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(TimerSceneConfig entity, long rowId) {
		// Stores the SQLite row id as the entity's id, so an entity inserted as row 7 gets id 7.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(TimerSceneConfig entity) {
		// A null entity or one not yet inserted gives a null key.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// true allows UPDATE statements for entities of this table.
		return true;
	}

}
