/*
 * Maps SecurityZone objects to rows of tb_security_zone through greenDAO's AbstractDao, which
 * calls these overrides to insert, load, refresh and key them. The state field is a Boolean kept
 * in an INTEGER column as 1 or 0; apart from the key, the other fields are text. The field with
 * ordinal n uses bind index n + 1 and cursor column offset + n.
 */
package com.smarthome.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.smarthome.model.SecurityZone;

/** 
 * DAO for table "tb_security_zone".
*/
public class SecurityZoneDao extends AbstractDao<SecurityZone, Long> {

	public static final String TABLENAME = "tb_security_zone";

	/**
	 * Properties of entity SecurityZone.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
		/**
		 * Declared as Boolean but stored in an INTEGER column; it is the only field here that
		 * bindValues and readEntity convert.
		 */
		public final static Property State = new Property(3, Boolean.class, "state", false, "STATE");
		public final static Property Delay = new Property(4, String.class, "delay", false, "DELAY");
		public final static Property Handled = new Property(5, String.class, "handled", false, "HANDLED");
	};

	public SecurityZoneDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The column order must follow Properties, because binding and reading are both
		// positional.
		db.execSQL("CREATE TABLE " + constraint + "'tb_security_zone' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'NAME' TEXT," + // 1: name
				"'TYPE' TEXT," + // 2: type
				"'STATE' INTEGER," + // 3: state
				"'DELAY' TEXT," + // 4: delay
				"'HANDLED' TEXT);"); // 5: handled
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'tb_security_zone'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, SecurityZone entity) {
		// Clearing the reused statement first means each null field below reaches SQLite as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(3, type);
		}

		Boolean state = entity.getState();
		if (state != null) {
			// Worked values: a state of true binds 1, false binds 0, and null leaves slot 4 NULL.
			stmt.bindLong(4, state ? 1L: 0L);
		}

		String delay = entity.getDelay();
		if (delay != null) {
			stmt.bindString(5, delay);
		}

		String handled = entity.getHandled();
		if (handled != null) {
			stmt.bindString(6, handled);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public SecurityZone readEntity(Cursor cursor, int offset) {
		// Column offset + 3 is decoded as getShort != 0, so a stored 1 gives true and NULL gives
		// null; the other columns are passed through or become null.
		SecurityZone entity = new SecurityZone( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
			cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0,
			cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) //
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, SecurityZone entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		// Refresh path: uses the same decoding as the constructor above, applied to an existing
		// object.
		entity.setState(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
		entity.setDelay(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setHandled(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(SecurityZone entity, long rowId) {
		// The row id from the insert becomes the entity's id; SQLite assigned it whenever the id
		// was bound as NULL.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(SecurityZone entity) {
		// Returns null both for a null entity and for one with no id yet.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// True lets AbstractDao change these objects in place, as the setters in
		// updateKeyAfterInsert and the refresh path do.
		return true;
	}

}
