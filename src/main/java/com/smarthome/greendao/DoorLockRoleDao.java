/*
 * Stores DoorLockRole rows, each a user name and a member role under an integer key, in
 * tb_doorlock_role. The Properties ordinals, the table column order, the statement bind indexes
 * and the cursor offsets all describe the same three positions: id, user_name and member_role.
 * Adding or reordering a column therefore means changing each of them.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.DoorLockRole;

/** 
 * DAO for table "tb_doorlock_role".
*/
public class DoorLockRoleDao extends AbstractDao<DoorLockRole, Long> {

	public static final String TABLENAME = "tb_doorlock_role";

	/**
	 * Properties of entity DoorLockRole.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Each Property gives the position, Java type, property name, primary-key flag and column
		 * name, in that order; only Id is the key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property User_name = new Property(1, String.class, "user_name", false, "USER_NAME");
		public final static Property Member_role = new Property(2, String.class, "member_role", false, "MEMBER_ROLE");
	};

	public DoorLockRoleDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Column names are quoted with single quotes, which SQLite accepts as identifiers here.
		db.execSQL("CREATE TABLE " + constraint + "'tb_doorlock_role' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'USER_NAME' TEXT," + // 1: user_name
				"'MEMBER_ROLE' TEXT);"); // 2: member_role
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_doorlock_role'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, DoorLockRole entity) {
		// Cleared first so that a skipped null field is stored as NULL, not as a value left over
		// from an earlier bind.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String user_name = entity.getUser_name();
		if (user_name != null) {
			stmt.bindString(2, user_name);
		}

		String member_role = entity.getMember_role();
		if (member_role != null) {
			stmt.bindString(3, member_role);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the key column; a NULL key gives null.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public DoorLockRole readEntity(Cursor cursor, int offset) {
		// A NULL in any column becomes a null field on the new entity.
		DoorLockRole entity = new DoorLockRole( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, DoorLockRole entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUser_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setMember_role(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(DoorLockRole entity, long rowId) {
		// Writes the rowid SQLite assigned back into the entity, so the entity carries its key
		// after insert.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(DoorLockRole entity) {
		// A null entity yields null, so callers need no null check before asking for a key.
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
