/*
 * Maps Room objects to tb_room, a SQLite table of a Long _id key and a nullable NAME, through
 * greenDAO's AbstractDao. bindValues writes a Room into a reused statement, and the readEntity
 * overloads build or refresh one from a cursor row, starting at a given column offset.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.Room;

/** 
 * DAO for table "tb_room".
*/
public class RoomDao extends AbstractDao<Room, Long> {

	public static final String TABLENAME = "tb_room";

	/**
	 * Properties of entity Room.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
	};

	public RoomDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// _id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts without an id get one
		// generated.
		db.execSQL("CREATE TABLE " + constraint + "'tb_room' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NAME' TEXT);"); // 1: name
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_room'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Room entity) {
		// Old bindings are cleared because the statement is reused; a null id or name is then
		// skipped and stored as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Room readEntity(Cursor cursor, int offset) {
		// Reads _id at offset and NAME at offset + 1, mapping NULL to null, so these columns can
		// sit anywhere in a wider cursor.
		Room entity = new Room( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Room entity, int offset) {
		// Same column order as the constructor call above, but overwriting the fields of an
		// existing Room.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Room entity, long rowId) {
		// Places the generated row id into the inserted Room and returns it as the key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Room entity) {
		// A null Room gives a null key instead of throwing.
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
