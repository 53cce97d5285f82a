/*
 * Maps Port objects to tb_port, a two-column SQLite table holding a Long _id key and a nullable
 * integer PORT, through greenDAO's AbstractDao. bindValues writes the two fields into a reused
 * statement, and readEntity reads them back by position relative to a cursor offset.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.Port;

/** 
 * DAO for table "tb_port".
*/
public class PortDao extends AbstractDao<Port, Long> {

	public static final String TABLENAME = "tb_port";

	/**
	 * Properties of entity Port.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Integer rather than int, so an unset port is stored as NULL; bindValues widens it to
		 * long for bindLong.
		 */
		public final static Property Port = new Property(1, Integer.class, "port", false, "PORT");
	};

	public PortDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'tb_port' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'PORT' INTEGER);"); // 1: port
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_port'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Port entity) {
		// Clearing first means a null field leaves its parameter unbound, which SQLite stores as
		// NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		// Without an id, SQLite assigns the next rowid because _id is INTEGER PRIMARY KEY.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Integer port = entity.getPort();
		if (port != null) {
			stmt.bindLong(2, port);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Port readEntity(Cursor cursor, int offset) {
		// offset is the index of _id in the cursor and PORT sits at offset + 1; NULL values become
		// null fields.
		Port entity = new Port( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Port entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setPort(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Port entity, long rowId) {
		// Writes the id SQLite generated on insert back into the Port, so the caller's object now
		// carries its key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Port entity) {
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
