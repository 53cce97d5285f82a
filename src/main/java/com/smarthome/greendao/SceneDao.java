/*
 * Maps Scene objects to tb_scene, an eleven-column SQLite table with a Long _id key, through
 * greenDAO's AbstractDao. bindValues writes the fields into a reused statement, binding each
 * nullable field only when it is set. The two readEntity overloads read columns offset through
 * offset + 10 in the order createTable declares them. The DAO stores its DaoSession and gives it
 * to each entity in attachEntity, so scenes handled here carry a session reference.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.Scene;

/** 
 * DAO for table "tb_scene".
*/
public class SceneDao extends AbstractDao<Scene, Long> {

	public static final String TABLENAME = "tb_scene";

	/**
	 * Properties of entity Scene.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinals 0 to 10 are cursor positions relative to the read offset; the SQLiteStatement
		 * parameters in bindValues run from 1 to 11.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Scene_number = new Property(1, String.class, "scene_number", false, "SCENE_NUMBER");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
		public final static Property Prio = new Property(4, String.class, "prio", false, "PRIO");
		public final static Property Room = new Property(5, String.class, "room", false, "ROOM");
		/**
		 * Holds the PROPERTY column; the field shares its name with the Property type it is
		 * declared with.
		 */
		public final static Property Property = new Property(6, String.class, "property", false, "PROPERTY");
		public final static Property Scene = new Property(7, String.class, "scene", false, "SCENE");
		public final static Property Delay = new Property(8, String.class, "delay", false, "DELAY");
		public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
		/**
		 * Integer, so an unset isedit is stored as NULL in ISEDIT.
		 */
		public final static Property Isedit = new Property(10, Integer.class, "isedit", false, "ISEDIT");
	};

	/**
	 * Kept only for attachEntity, which passes it to each attached Scene.
	 */
	private DaoSession daoSession;

	public SceneDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// With ifNotExists true, an existing tb_scene is left untouched; otherwise execSQL throws
		// if it exists. _id INTEGER PRIMARY KEY aliases the rowid, so SQLite generates ids for
		// rows inserted without one.
		db.execSQL("CREATE TABLE " + constraint + "'tb_scene' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'SCENE_NUMBER' TEXT," + // 1: scene_number
				"'NAME' TEXT," + // 2: name
				"'TYPE' INTEGER," + // 3: type
				"'PRIO' TEXT," + // 4: prio
				"'ROOM' TEXT," + // 5: room
				"'PROPERTY' TEXT," + // 6: property
				"'SCENE' TEXT," + // 7: scene
				"'DELAY' TEXT," + // 8: delay
				"'STATUS' TEXT," + // 9: status
				"'ISEDIT' INTEGER);"); // 10: isedit
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_scene'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Scene entity) {
		// The statement is reused, so earlier values are cleared and every null field skipped
		// below is stored as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves parameter 1 unbound, letting SQLite assign the key.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String scene_number = entity.getScene_number();
		if (scene_number != null) {
			stmt.bindString(2, scene_number);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

		// TYPE is an Integer widened to long; null skips the binding.
		Integer type = entity.getType();
		if (type != null) {
			stmt.bindLong(4, type);
		}

		String prio = entity.getPrio();
		if (prio != null) {
			stmt.bindString(5, prio);
		}

		String room = entity.getRoom();
		if (room != null) {
			stmt.bindString(6, room);
		}

		String property = entity.getProperty();
		if (property != null) {
			stmt.bindString(7, property);
		}

		String scene = entity.getScene();
		if (scene != null) {
			stmt.bindString(8, scene);
		}

		String delay = entity.getDelay();
		if (delay != null) {
			stmt.bindString(9, delay);
		}

		String status = entity.getStatus();
		if (status != null) {
			stmt.bindString(10, status);
		}

		// Isedit is likewise widened for bindLong, at the last parameter, 11.
		Integer isedit = entity.getIsedit();
		if (isedit != null) {
			stmt.bindLong(11, isedit);
		}
	}

	/**
	 * The base attach step runs first, then the entity receives this DAO's session.
	 */
	@Override
	protected void attachEntity(Scene entity) {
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
	public Scene readEntity(Cursor cursor, int offset) {
		// Column i is read at offset + i, so with offset 0 the STATUS column comes from index 9
		// and ISEDIT from 10. Any NULL becomes a null field.
		Scene entity = new Scene( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
			cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Scene entity, int offset) {
		// Same column order as the constructor call above, applied to an existing Scene through
		// its setters.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setScene_number(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
		entity.setPrio(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setRoom(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setProperty(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setScene(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setDelay(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setIsedit(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Scene entity, long rowId) {
		// Writes the row id produced by the insert into the Scene and returns it as the key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Scene entity) {
		// A null Scene gives a null key rather than an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// True means entities expose setters, which updateKeyAfterInsert and the refreshing
		// readEntity use.
		return true;
	}

}
